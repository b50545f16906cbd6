/*
 * Navigation destination for the language settings screen, giving its route and title resource.
 */
package solnoNex.security.ui.setting

import solnoNex.security.R
import solnoNex.security.ui.navigation.NavigationDestination

object AppSettingLanguageDestination : NavigationDestination {
    override val route = "setting_language_screen"
    override val titleRes = R.string.txt_setting_Language
}
