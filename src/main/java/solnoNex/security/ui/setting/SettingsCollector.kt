/*
 * Converts each stored settings list into a SettingsUiState, looking fields up by enum name.
 */
package solnoNex.security.ui.setting

import solnoNex.security.data.Setting
import solnoNex.security.data.SettingFields
import solnoNex.security.data.SettingsUiState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a downstream collector; each upstream list produces exactly one downstream emission, in
 * the same coroutine.
 */
class SettingsCollector(private val downstream: FlowCollector<SettingsUiState>) : FlowCollector<List<Setting>> {
    /**
     * Absent switches count as on, and an absent or non-numeric slider text gives 0.9: for example
     * "0.5" gives 0.5 but "abc" gives 0.9. Text fields stay null when absent, and with duplicate
     * names the first entry wins.
     */
    override suspend fun emit(value: List<Setting>) = downstream.emit(
        SettingsUiState(
            settingList = value,
            // A switch counts as on unless it is stored as exactly "OFF".
            isVoiceOutgoingMasterSwitchEnabled = value.find(SettingFields.VOICE_OUTGOING_MASTER_SWITCH) != "OFF",
            isVoiceMasterSwitchEnabled = value.find(SettingFields.VOICE_MASTER_SWITCH) != "OFF",
            shouldModifyOutgoingVolumeLevel = value.find(SettingFields.VOICE_OUTGOING_VOLUME_CHECKBOX) != "OFF",
            outgoingVolumeSliderValue = value.find(SettingFields.VOICE_OUTGOING_VOLUME_SLIDER)?.toFloatOrNull() ?: 0.9f,
            appPassCode = value.find(SettingFields.PASSWORD),
            wizardRegisterTime = value.find(SettingFields.REGISTER_TIME),
            authenticationMethod = value.find(SettingFields.AUTHENTICATION_METHOD),
            viewMode = value.find(SettingFields.VIEW_MODE),
            isLoading = false
        )
    )

    // The stored value of the field, or null when it is not stored.
    private fun List<Setting>.find(field: SettingFields) = firstOrNull { it.fieldName == field.name }?.fieldValue
}
