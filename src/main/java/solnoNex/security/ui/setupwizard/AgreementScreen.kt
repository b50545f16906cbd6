/*
 * Shows a setup-wizard step where the user must tick an acceptance box before moving on.
 * AgreementScreen holds the accepted flag and reports each change to its caller through
 * shouldEnableNextClick. AgreementText shows the title and five body paragraphs in a scrollable
 * column wrapped in DialogCover.
 */
package solnoNex.security.ui.setupwizard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.toolkit.DialogCover
import solnoNex.security.ui.theme.FutalTheme
import kotlin.system.exitProcess

@Composable
fun AgreementScreen(modifier: Modifier = Modifier, shouldEnableNextClick: (Boolean) -> Unit = { }) {
    // rememberSaveable keeps the flag across configuration changes such as rotation, and it starts
    // false.
    var isAgreementAccepted by rememberSaveable { mutableStateOf(false) }
    // The effect is keyed on the flag, so it runs on first composition, reporting false, and again
    // after every toggle; the default callback discards the value.
    LaunchedEffect(isAgreementAccepted) { shouldEnableNextClick(isAgreementAccepted) }
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        AgreementText()
        Spacer(Modifier.size(10.dp))
        // Making the whole row clickable lets a tap on the label toggle acceptance as well as a
        // tap on the box.
        Row(modifier = Modifier
            .padding(20.dp)
            .clickable { isAgreementAccepted = !isAgreementAccepted },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            // The handler ignores the new value it is given and flips the flag, the same as the
            // row's click handler.
            Checkbox(checked = isAgreementAccepted, onCheckedChange = {
                isAgreementAccepted = !isAgreementAccepted
            })
            Text(text = stringResource(R.string.txt_agreement_accept))
        }
    }
}

@Composable
fun AgreementText(modifier: Modifier = Modifier) {
    // fillMaxHeight(0.9f) caps the text at 90% of the height it is offered, and the long text
    // scrolls inside that area.
    Column(modifier = modifier
        .fillMaxHeight(0.9f)
        .verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Dismissing the agreement dialog closes the app
        DialogCover({ exitProcess(0) }, modifier) {
            Text(text = stringResource(R.string.txt_agreement_title),
                modifier = modifier.align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.size(10.dp))
            Text(text = stringResource(R.string.txt_agreement_B1))
            Text(text = stringResource(R.string.txt_agreement_B2))
            Text(text = stringResource(R.string.txt_agreement_B3))
            Text(text = stringResource(R.string.txt_agreement_B4))
            Text(text = stringResource(R.string.txt_agreement_B5))
        }
    }
}

/**
 * These annotations render the preview at several screen sizes and in both light and dark themes.
 */
@Composable
@PreviewScreenSizes
@PreviewLightDark
private fun AgreementScreenPreview() { FutalTheme { AgreementScreen() } }
