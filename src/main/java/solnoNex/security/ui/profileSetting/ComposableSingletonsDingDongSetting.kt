package solnoNex.security.ui.profileSetting

import androidx.compose.runtime.Composable

import solnoNex.security.data.Profile

// Capture-free composable lambdas used by the ding-dong settings screen.
internal object ComposableSingletonsDingDongSetting {

    // Preview content.
    internal val previewDingDongSetting: @Composable () -> Unit = {
        DingDongSetting(
            Profile(1, "\u0641\u0631\u0648\u0634\u06af\u0627\u0647", "1234", "F650"),
            {},
            {},
            {}
        )
    }
}
