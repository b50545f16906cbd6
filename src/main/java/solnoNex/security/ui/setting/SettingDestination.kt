/*
 * Navigation destination for the main settings screen, with route and title.
 */
package solnoNex.security.ui.setting

import solnoNex.security.R
import solnoNex.security.ui.navigation.NavigationDestination

object SettingDestination : NavigationDestination {
    override val route = "setting_screen"
    override val titleRes = R.string.action_settings
}
