/*
 * Defines the profile setting destination, whose route takes an itemId path argument, producing
 * "profile_setting/{itemId}", that ProfileSettingViewModel reads.
 */
package solnoNex.security.ui.profileSetting

import solnoNex.security.R
import solnoNex.security.ui.navigation.NavigationDestination

object ProfileSettingDestination : NavigationDestination {
    override val route: String = "profile_setting"
    override val titleRes: Int = R.string.profile_setting_title
    const val ITEMIDARG: String = "itemId"
    val routeWithArgs = "$route/{$ITEMIDARG}"
}
