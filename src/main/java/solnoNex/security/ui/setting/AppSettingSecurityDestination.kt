/*
 * Navigation destination for the security settings screen, giving its route and title resource.
 */
package solnoNex.security.ui.setting

import solnoNex.security.R
import solnoNex.security.ui.navigation.NavigationDestination

object AppSettingSecurityDestination : NavigationDestination {
    override val route = "setting_security_screen"
    override val titleRes = R.string.txt_setting_security
}
