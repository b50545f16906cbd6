/*
 * Draws one full-width row with a text-style skip button on the left and a filled next button on
 * the right. Both labels come from string resources, and clicks go straight to the caller's
 * lambdas. Only the next button can be disabled.
 */
package solnoNex.security.ui.setupwizard

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun NavigationButtonsRow(
    @StringRes nextButtonTextRes: Int,
    @StringRes skipButtonTextRes: Int,
    onSkipClick: () -> Unit,
    onNextClick: () -> Unit,
    modifier: Modifier = Modifier,
    shouldNextClickEnabled: Boolean = true
) {
    // The caller's modifier comes first, so its constraints apply before the padding and full
    // width. SpaceBetween pushes the two buttons to opposite edges.
    Row(
        modifier = modifier
            .padding(8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This button has no enabled flag, so skip stays clickable whatever shouldNextClickEnabled
        // is.
        TextButton(onClick = onSkipClick) {
            Text(
                text = stringResource(skipButtonTextRes),
                style = MaterialTheme.typography.bodyLarge
            )
        }

        // When shouldNextClickEnabled is false, the Material3 Button ignores taps and onNextClick
        // is not invoked.
        Button(
            onClick = onNextClick,
            enabled = shouldNextClickEnabled,
            shape = MaterialTheme.shapes.extraSmall
        ) {
            Text(
                text = stringResource(nextButtonTextRes),
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
