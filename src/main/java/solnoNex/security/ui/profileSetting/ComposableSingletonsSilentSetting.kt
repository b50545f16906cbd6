package solnoNex.security.ui.profileSetting

import androidx.compose.runtime.Composable

import solnoNex.security.data.Profile

// Capture-free composable lambdas used by the silent settings screen.
internal object ComposableSingletonsSilentSetting {

    // Preview content.
    internal val previewSilentSetting: @Composable () -> Unit = {
        SilentSetting(
            Profile(1, "\u0641\u0631\u0648\u0634\u06af\u0627\u0647", "1234", "F650"),
            {},
            {},
            {}
        )
    }
}
