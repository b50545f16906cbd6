/*
 * Holds a composable lambda that renders the language settings content full-size with a no-op back
 * action.
 */
package solnoNex.security.ui.setting

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val languageSettingPreviewLambda: @Composable () -> Unit = {
    AppSettingLanguageContent(
        modifier = Modifier.fillMaxSize(),
        onNavigateUp = {}
    )
}
