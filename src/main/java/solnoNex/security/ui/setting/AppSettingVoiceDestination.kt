/*
 * Navigation destination for the voice settings screen, with its route and title resource.
 */
package solnoNex.security.ui.setting

import solnoNex.security.R
import solnoNex.security.ui.navigation.NavigationDestination

object AppSettingVoiceDestination : NavigationDestination {
    override val route = "setting_voice_screen"
    override val titleRes = R.string.txt_setting_voice
}
