/*
 * Holds a reusable spacer and a preview for the wireless zone screen. The preview Profile has
 * comma-separated zone name, notification and config lists, with entries such as ENABLED or
 * NOTIFIED and AUTO or OFF. It passes them to WZoneSetting with no-op callbacks.
 */
package solnoNex.security.ui.profileSetting

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import solnoNex.security.data.Profile

// Capture-free composable lambdas used by the wireless zone settings screen.
internal object ComposableSingletonsWZoneSetting {

    /**
     * Adds 200 dp of blank space inside a lazy list.
     */
    internal val spacer200: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(200.dp)) }

    // Preview content with sample wireless zones.
    internal val previewWZoneSetting: @Composable () -> Unit = {
        WZoneSetting(
            Profile(
                1, "\u0641\u0631\u0648\u0634\u06af\u0627\u0647", "1234", "F450",
                wirelessZoneNames = ",,,,,,,,,,,,,",
                wirelessZoneNotification = "ENABLED,NOTIFIED,DISABLED,DISABLED,DISABLED,DISABLED,DISABLED,DISABLED,DISABLED",
                wirelessZoneConfig = "AUTO,AUTO,OFF,AUTO,AUTO,AUTO,AUTO,AUTO,AUTO"
            ),
            {},
            {}
        )
    }
}
