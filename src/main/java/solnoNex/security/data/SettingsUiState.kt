/*
 * Immutable snapshot for the settings screen: stored setting rows plus voice switches, outgoing
 * volume (default 0.9), passcode, wizard time, authentication and view mode, each null until set.
 */
package solnoNex.security.data

data class SettingsUiState(
    val settingList: List<Setting> = listOf(),
    val isVoiceOutgoingMasterSwitchEnabled: Boolean = true,
    val isVoiceMasterSwitchEnabled: Boolean = true,
    val shouldModifyOutgoingVolumeLevel: Boolean = true,
    val outgoingVolumeSliderValue: Float = 0.9f,
    val appPassCode: String? = null,
    val wizardRegisterTime: String? = null,
    val authenticationMethod: String? = null,
    val viewMode: String? = null,
    val isLoading: Boolean = false
)
