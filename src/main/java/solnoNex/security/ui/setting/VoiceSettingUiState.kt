/*
 * Holds the voice screen's state: switches, volume checkboxes and slider levels for outgoing
 * commands and four incoming report types.
 */
package solnoNex.security.ui.setting

/**
 * Every default is on, with sliders at 0.9f. The screen's rebuild starts from these values.
 */
data class VoiceSettingUiState(
    val masterSwitch: Boolean = true,

    val outgoingMasterSwitch: Boolean = true,
    val outgoingCheckBox: Boolean = true,
    val outgoingSlider: Float = 0.9f,
    val incomingMasterSwitch: Boolean = true,

    val incomingArmSwitch: Boolean = true,
    val incomingArmCheckBox: Boolean = true,
    val incomingArmSlider: Float = 0.9f,

    val incomingDisarmSwitch: Boolean = true,
    val incomingDisarmCheckBox: Boolean = true,
    val incomingDisarmSlider: Float = 0.9f,

    val incomingWarningSwitch: Boolean = true,
    val incomingWarningCheckBox: Boolean = true,
    val incomingWarningSlider: Float = 0.9f,

    val incomingAlarmSwitch: Boolean = true,
    val incomingAlarmCheckBox: Boolean = true,
    val incomingAlarmSlider: Float = 0.9f
)
