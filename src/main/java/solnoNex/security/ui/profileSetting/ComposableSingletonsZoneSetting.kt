/*
 * Provides a reusable spacer and a preview for the wired zone screen. The preview Profile carries
 * comma-separated zone config values like AUTO or NC and notification states for nine zones. It
 * passes them to ZoneSetting with two no-op callbacks.
 */
package solnoNex.security.ui.profileSetting

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import solnoNex.security.data.Profile

// Capture-free composable lambdas used by the zone settings screen.
internal object ComposableSingletonsZoneSetting {

    /**
     * Adds 200 dp of blank space as a lazy list item.
     */
    internal val spacer200: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(200.dp)) }

    // Preview content with sample wired zones.
    internal val previewZoneSetting: @Composable () -> Unit = {
        ZoneSetting(
            Profile(
                1, "\u0641\u0631\u0648\u0634\u06af\u0627\u0647", "1234", "F450",
                zoneConfig = "AUTO,AUTO,NC,AUTO,AUTO,AUTO,AUTO,AUTO,AUTO",
                zoneNotification = "ENABLED,NOTIFIED,DISABLED,DISABLED,DISABLED,DISABLED,DISABLED,DISABLED,DISABLED",
            ),
            {},
            {}
        )
    }
}
