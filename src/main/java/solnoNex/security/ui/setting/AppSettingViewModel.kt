/*
 * Holds the state for the settings screens. It turns the repository's stored settings into one
 * shared SettingsUiState stream, and keeps two Compose-observed states: one for pass code entry
 * and one for voice options. Each save method suspends while it writes one key/value pair through
 * upsertSetting, then updates the matching Compose state. The keys written here are enum names or
 * literals that SettingsCollector looks up by the same name, which is how a saved value comes back
 * through the stream.
 */
package solnoNex.security.ui.setting

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import solnoNex.security.data.AuthenticationDetails
import solnoNex.security.data.AuthenticationMethod
import solnoNex.security.data.AuthenticationMethodUiState
import solnoNex.security.data.ItemsRepository
import solnoNex.security.data.SettingFields
import solnoNex.security.data.SettingsUiState

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class AppSettingViewModel(
    private var itemsRepository: ItemsRepository,
) : ViewModel() {
    /**
     * Upstream runs while the UI collects and for 5 seconds after the last collector leaves, so a
     * gap shorter than that does not restart it. Until the first list arrives, collectors see the
     * default SettingsUiState().
     */
    private val settingsUiState = itemsRepository.getAllSettings().SettingsFlow().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(TIMEOUT_MILLIS),
        initialValue = SettingsUiState()
    )

    /**
     * Returns the same StateFlow instance on every call, so all callers share one upstream
     * collection.
     */
    fun getSettingsUiState() = settingsUiState

    /**
     * Holds current authentication method ui state
     */
    var authenticationMethodUiState by mutableStateOf(AuthenticationMethodUiState())
        /**
         * Writes go only through updateAuthenticationMethodUiState, which keeps isEntryValid in
         * step with the details.
         */
        private set

    /**
     * Voice switches and sliders as last saved by saveVoiceSetting; this class does not fill it
     * from the settings stream.
     */
    var voiceSettingUiState by mutableStateOf(VoiceSettingUiState())
        private set

    /**
     * Replaces the whole state; calling with no argument resets it to a fresh
     * VoiceSettingUiState().
     */
    fun updateVoiceSettingUiState(voiceSettingDetails: VoiceSettingUiState = VoiceSettingUiState()) {
        voiceSettingUiState = voiceSettingDetails
    }

    /**
     * Recomputes isEntryValid from the given details on every call, so the flag never lags behind
     * typed input. With no argument, the details are reset to a fresh AuthenticationDetails().
     */
    fun updateAuthenticationMethodUiState(authenticationDetails: AuthenticationDetails = AuthenticationDetails()) {
        authenticationMethodUiState = AuthenticationMethodUiState(
            authenticationDetails = authenticationDetails,
            isEntryValid = validatePassCodeInput(authenticationDetails)
        )
    }

    /**
     * Validates the input for the user pass code.
     *
     * @param uiState details of the user pass code to be validated
     * @return True if the pass code is valid, that is both the pass code and the repeated pass code have the same contents
     * and the pass code isn't blank.
     */
    private fun validatePassCodeInput(uiState: AuthenticationDetails = authenticationMethodUiState.authenticationDetails): Boolean {
        // Example: "1234" and "1234" pass; "1234" and "1243" fail; "   " twice fails, because
        // blank text is rejected even when both fields match.
        return with(uiState) {
            primaryPassCode == repeatedPassCode && primaryPassCode.isNotBlank()
        }
    }

    /**
     * Stores the text under the key PASSWORD, which SettingsCollector reads back as appPassCode,
     * then resets the entry details. The reset runs only after upsertSetting returns, so a thrown
     * error leaves the typed values in place.
     */
    suspend fun savePassCode(newPassCode: String) {
        itemsRepository.upsertSetting("PASSWORD", newPassCode)
        updateAuthenticationMethodUiState()
    }

    /**
     * Stores the enum constant's name, which SettingsCollector reads back as authenticationMethod.
     * It then blanks both pass code fields but keeps the rest of the details, which makes
     * isEntryValid false.
     */
    suspend fun saveAuthenticationMethod(authenticationMethod: AuthenticationMethod) {
        itemsRepository.upsertSetting("AUTHENTICATION_METHOD", authenticationMethod.name)
        updateAuthenticationMethodUiState(
            authenticationMethodUiState.authenticationDetails.copy(
                primaryPassCode = "",
                repeatedPassCode = ""
            )
        )
    }

    suspend fun saveVoiceSetting(settingFields: SettingFields, voiceSettingDetails: VoiceSettingUiState){
        // Only the named field is written, even though the whole details object is passed.
        // Booleans become "ON" or "OFF", the text SettingsCollector compares against.
        when(settingFields){
            SettingFields.VOICE_MASTER_SWITCH -> {
                val value = if(voiceSettingDetails.masterSwitch) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_MASTER_SWITCH.name, value)
            }
            SettingFields.VOICE_OUTGOING_MASTER_SWITCH -> {
                val value = if(voiceSettingDetails.outgoingMasterSwitch) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_OUTGOING_MASTER_SWITCH.name, value)
            }
            SettingFields.VOICE_OUTGOING_VOLUME_CHECKBOX -> {
                val value = if(voiceSettingDetails.outgoingCheckBox) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_OUTGOING_VOLUME_CHECKBOX.name, value)
            }
            SettingFields.VOICE_OUTGOING_VOLUME_SLIDER -> {
                // Sliders are stored as their toString() text. SettingsCollector parses the
                // outgoing one back with toFloatOrNull and falls back to 0.9 when that fails.
                itemsRepository.upsertSetting(SettingFields.VOICE_OUTGOING_VOLUME_SLIDER.name, voiceSettingDetails.outgoingSlider.toString())
            }
            SettingFields.VOICE_INCOMING_MASTER_SWITCH -> {
                val value = if(voiceSettingDetails.incomingMasterSwitch) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_MASTER_SWITCH.name, value)
            }
            SettingFields.VOICE_INCOMING_ARM_MASTER_SWITCH -> {
                val value = if(voiceSettingDetails.incomingArmSwitch) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_ARM_MASTER_SWITCH.name, value)
            }
            SettingFields.VOICE_INCOMING_ARM_VOLUME_CHECKBOX -> {
                val value = if(voiceSettingDetails.incomingArmCheckBox) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_ARM_VOLUME_CHECKBOX.name, value)
            }
            SettingFields.VOICE_INCOMING_ARM_VOLUME_SLIDER -> {
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_ARM_VOLUME_SLIDER.name, voiceSettingDetails.incomingArmSlider.toString())
            }
            SettingFields.VOICE_INCOMING_DISARM_MASTER_SWITCH -> {
                val value = if(voiceSettingDetails.incomingDisarmSwitch) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_DISARM_MASTER_SWITCH.name, value)
            }
            SettingFields.VOICE_INCOMING_DISARM_VOLUME_CHECKBOX -> {
                val value = if(voiceSettingDetails.incomingDisarmCheckBox) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_DISARM_VOLUME_CHECKBOX.name, value)
            }
            SettingFields.VOICE_INCOMING_DISARM_VOLUME_SLIDER -> {
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_DISARM_VOLUME_SLIDER.name, voiceSettingDetails.incomingDisarmSlider.toString())
            }
            SettingFields.VOICE_INCOMING_WARNING_MASTER_SWITCH -> {
                val value = if(voiceSettingDetails.incomingWarningSwitch) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_WARNING_MASTER_SWITCH.name, value)
            }
            SettingFields.VOICE_INCOMING_WARNING_VOLUME_CHECKBOX -> {
                val value = if(voiceSettingDetails.incomingWarningCheckBox) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_WARNING_VOLUME_CHECKBOX.name, value)
            }
            SettingFields.VOICE_INCOMING_WARNING_VOLUME_SLIDER -> {
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_WARNING_VOLUME_SLIDER.name, voiceSettingDetails.incomingWarningSlider.toString())
            }
            SettingFields.VOICE_INCOMING_ALARM_MASTER_SWITCH -> {
                val value = if(voiceSettingDetails.incomingAlarmSwitch) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_ALARM_MASTER_SWITCH.name, value)
            }
            SettingFields.VOICE_INCOMING_ALARM_VOLUME_CHECKBOX -> {
                val value = if(voiceSettingDetails.incomingAlarmCheckBox) "ON" else "OFF"
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_ALARM_VOLUME_CHECKBOX.name, value)
            }
            SettingFields.VOICE_INCOMING_ALARM_VOLUME_SLIDER -> {
                itemsRepository.upsertSetting(SettingFields.VOICE_INCOMING_ALARM_VOLUME_SLIDER.name, voiceSettingDetails.incomingAlarmSlider.toString())
            }
            // Non-voice fields are neither saved nor reflected in the ui state
            else -> return
        }
        // Reached only after a voice field was written, so the UI state shows values that have
        // been persisted.
        updateVoiceSettingUiState(voiceSettingDetails)
    }

    companion object {
        private const val TIMEOUT_MILLIS = 5_000L
    }

}
