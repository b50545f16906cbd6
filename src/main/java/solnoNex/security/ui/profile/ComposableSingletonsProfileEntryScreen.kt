/*
 * Gathers composable lambdas for the profile entry screen. They cover save and delete button
 * contents that pair a label with an icon, required-field and passcode hints, contact-picker
 * icons, a device-model help block and two previews. Lambdas with a RowScope receiver fit
 * row-based button content slots, and the plain () -> Unit ones fit label or supporting-text
 * slots. profileEntryBodyPreview builds a ProfileDetails, wraps it in a ProfileUiState and hands
 * it to ProfileEntryBody with no-op callbacks. confirmationDialogPreview shows ConfirmationDialog
 * with sampleContent as its body.
 */
package solnoNex.security.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource

import solnoNex.security.R
import solnoNex.security.toolkit.ConfirmationDialog

/**
 * Shared composable lambdas used by the profile entry screen and its previews.
 */
internal object ComposableSingletonsProfileEntryScreen {
    /**
     * Text is emitted before Icon, so inside a row the label comes first and the icon follows it.
     */
    internal val saveButtonContent:  @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.txt_save), style = MaterialTheme.typography.bodyLarge)
        Icon(imageVector = Icons.Filled.Save,
            contentDescription = "Save")
    }
    /**
     * Same label-then-icon layout as saveButtonContent, with the delete string and icon.
     */
    internal val deleteButtonContent:  @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.delete), style = MaterialTheme.typography.bodyLarge)
        Icon(imageVector = Icons.Filled.Delete,
            contentDescription = "Delete")
    }
    // Renders nothing.
    internal val emptyContent: @Composable () -> Unit = @Composable {
    }
    /**
     * The Column inside the row's scope stacks the question-mark icon above the help text, and
     * both are centered horizontally.
     */
    internal val deviceModelHelpContent: @Composable RowScope.() -> Unit = @Composable {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                    imageVector = Icons.Filled.QuestionMark,
                    contentDescription = null
            )
            Text(
                text = stringResource(id = R.string.txt_device_model_Help),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
    /**
     * The icon has no content description, so accessibility services treat it as decorative.
     */
    internal val contactsIcon: @Composable RowScope.() -> Unit = @Composable {
        Icon(imageVector = Icons.Filled.Contacts,
            contentDescription = null)
    }
    /**
     * Hint text for the second SIM number field, read from its own string resource.
     */
    internal val simNumber2RequiredText: @Composable () -> Unit = @Composable {
        Text(
            text = stringResource(id = R.string.profile_simNumber2_req),
            style = MaterialTheme.typography.bodySmall
        )
    }
    /**
     * Identical to contactsIcon and kept as a separate lambda instance.
     */
    internal val secondContactsIcon: @Composable RowScope.() -> Unit = @Composable {
        Icon(imageVector = Icons.Filled.Contacts,
            contentDescription = null)
    }
    internal val devicePasscodeText: @Composable () -> Unit = @Composable {
        Text(
            text = stringResource(id = R.string.txt_device_passcode),
            style = MaterialTheme.typography.bodySmall
        )
    }
    internal val profileNameRequiredText: @Composable () -> Unit = @Composable {
        Text(
            text = stringResource(id = R.string.profile_name_req),
            style = MaterialTheme.typography.bodySmall
        )
    }
    /**
     * Unlike the save and delete contents, this label uses bodySmall and has no icon.
     */
    internal val confirmButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(id = R.string.txt_confirm),
            style = MaterialTheme.typography.bodySmall
        )
    }
    /**
     * Only the listed fields are set and the rest take ProfileDetails defaults. The model is
     * dual-SIM while only the first SIM number is filled.
     */
    internal val profileEntryBodyPreview: @Composable () -> Unit = @Composable {
        val details = ProfileDetails(
            name = "Home",
            passCode = "4321",
            model = "F650-DS",
            simNumber = "09000000001",
            connectionMode = "NET")
        // isEntryValid is passed as true alongside the sample details.
        val uiState = ProfileUiState(
                profileDetails = details,
                isEntryValid = true
        )
        // subScribeInfo is one flat array, and in this sample the entries alternate carrier and
        // phone number.
        ProfileEntryBody(
                profileUiState = uiState,
                onItemValueChange = {},
                onSaveClick = {},
                onNavigateUp = {},
                subScribeInfo = arrayOf("Irancell", "09000000001", "IR-MCI", "09000000002")
        )
    }
    /**
     * Used as the body passed to ConfirmationDialog in confirmationDialogPreview.
     */
    internal val sampleContent: @Composable () -> Unit = @Composable {
        Text("sample content")
    }
    internal val confirmationDialogPreview: @Composable () -> Unit = @Composable {

        // onConfirm and onCancel do nothing, so pressing either dialog button has no effect in
        // the preview.
        ConfirmationDialog(
            textResId = R.string.txt_device_confirm_to_add,
            onConfirm = {},
            onCancel = {},
            content = sampleContent
        )
    }
}
