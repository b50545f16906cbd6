/*
 * Supplies ready-made composable lambdas for the profile card: an options gear icon, ON/OFF and
 * yes/no button labels read from string resources, a cancel icon, and a preview that renders
 * FutalProfile with sample data. Each lambda is created once when the object initializes, and
 * callers share that instance. The preview keeps an isExpanded flag in remembered state and passes
 * it to FutalProfile as isSelectedProfile. The setPreviousProfileId callback flips that flag, so
 * each time FutalProfile invokes it the card recomposes with the opposite selection.
 */
package solnoNex.security.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import solnoNex.security.R
import solnoNex.security.data.AudioSetting
import solnoNex.security.data.Profile

/**
 * Shared composable lambdas used by the profile card and its preview.
 */
internal object ComposableSingletonsProfileCard {
    /**
     * The content description is a fixed English literal, while the button labels below come from
     * string resources; the tint uses the theme's primary color.
     */
    internal val optionsIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.Filled.Settings,
            contentDescription = "Options",tint = MaterialTheme.colorScheme.primary)
    }
    /**
     * The RowScope receiver lets this lambda fill any slot typed RowScope.() -> Unit, such as a
     * Material3 Button's content.
     */
    internal val onButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.txt_ON), style = MaterialTheme.typography.bodySmall)
    }
    internal val offButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.txt_OFF), style = MaterialTheme.typography.bodySmall)
    }
    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it.
     */
    internal val cancelIcon: @Composable RowScope.() -> Unit = @Composable {
        Icon(imageVector = Icons.Filled.Cancel, contentDescription = null)
    }
    internal val yesButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.txt_yes), style = MaterialTheme.typography.bodySmall)
    }
    internal val noButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.txt_no), style = MaterialTheme.typography.bodySmall)
    }
    internal val profileCardPreview: @Composable () -> Unit = @Composable {
        // The flag starts as true, so the preview first renders the card as the selected profile,
        // and remember keeps the flag across recompositions.
        var isExpanded by remember { mutableStateOf(true) }
        // The Profile holds fixed sample values only. wRelays starts with a comma.
        FutalProfile(
                profile = Profile(
                    id = 1,
                    name = "Storage",
                    simNumber = "1234",
                    model = "F750",
                    status = "ARM",
                    eventData = "ARM|SMS|1",
                    wRelays = ",RW1:Hall:N:SERIAL:01,RW2:Living:N:SERIAL:00",
                    config = "C1=7540 :C2= :Bat=Low:AC=0",
                    connectionMode = "NET"
                ),
                isSelectedProfile = isExpanded,
                vibrator = null,
                mediaPlayer = null,
                setEditMode = {},
                update = {},
                insertLog = {},
                setPreviousProfileId = { isExpanded = !isExpanded },
                outgoingVoiceState = AudioSetting())
    }
}
