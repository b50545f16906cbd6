/*
 * Exposes the repository's profile and setting streams to the Notification screen as
 * lifecycle-scoped StateFlows, and passes profile updates and log inserts straight to the
 * repository. Each flow maps every repository emission into a UI state object, starts from an
 * empty or loading state, and keeps collecting only while it has subscribers plus a short grace
 * period.
 */
package solnoNex.security.ui.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import solnoNex.security.data.Item
import solnoNex.security.data.ItemsRepository
import solnoNex.security.data.Profile
import solnoNex.security.data.ProfilesUiState
import solnoNex.security.data.Setting
import solnoNex.security.data.SettingsUiState

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel to handle the Notification screen
 */
class NotificationViewModel(private val itemsRepository: ItemsRepository): ViewModel() {
    companion object {
        /**
         * Grace period for WhileSubscribed: upstream collection keeps running this many
         * milliseconds after the last subscriber leaves, so brief gaps such as a configuration
         * change do not restart the repository query.
         */
        private const val TIMEOUT_MILLIS = 5_000L
    }

    val notificationUiState: StateFlow<ProfilesUiState> =
        itemsRepository.getAllProfileStream().map { ProfilesUiState(it) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(TIMEOUT_MILLIS),
                initialValue = ProfilesUiState()
            )

    val settingsUiState: StateFlow<SettingsUiState> =
        itemsRepository.getAllSettings().map { settings ->
            fun getSettingValueWithDefault(settingsList: List<Setting>,
                                           name: String,
                                           defaultValue: String = "ON"): String {
                // When several rows share a fieldName, the first one wins. A missing setting
                // yields defaultValue, so a switch that was never stored reads as "ON" and counts
                // as enabled.
                return settingsList.firstOrNull { it.fieldName == name }?.fieldValue ?: defaultValue
            }
            SettingsUiState(
                settingList = settings,
                isVoiceOutgoingMasterSwitchEnabled = getSettingValueWithDefault(settings,"VOICE_OUTGOING_MASTER_SWITCH") != "OFF",
                isVoiceMasterSwitchEnabled = getSettingValueWithDefault(settings,"VOICE_MASTER_SWITCH") != "OFF",
                shouldModifyOutgoingVolumeLevel = getSettingValueWithDefault(settings,"VOICE_OUTGOING_VOLUME_CHECKBOX","ON") != "OFF",
                outgoingVolumeSliderValue = getSettingValueWithDefault(settings,"VOICE_OUTGOING_VOLUME_SLIDER","0.9f").toFloatOrNull() ?: 0.9f,
                isLoading = false
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(TIMEOUT_MILLIS),
            initialValue = SettingsUiState(isLoading = true)
        )

    /**
     * ignoreTimeStamp is passed through to the repository unchanged; its meaning is decided there.
     */
    suspend fun updateProfile(profile: Profile, ignoreTimeStamp: Boolean) {
        itemsRepository.updateProfile(profile, ignoreTimeStamp)
    }
    suspend fun insertLog(item: Item) {
        itemsRepository.insertItem(item)
    }
}
