/*
 * Turns the repository's profile and settings streams into StateFlows the UI can collect, and
 * passes profile, setting and log writes back to the repository. Settings rows are found by field
 * name: a missing switch counts as enabled, and a missing lock or view value becomes null. Compose
 * state fields hold the splash, foreground, wizard and authentication status. Three derived flags
 * follow authenticationResult. Each flow keeps its upstream collection alive for TIMEOUT_MILLIS
 * after its last subscriber leaves, then stops until the next one arrives.
 */
package solnoNex.security.ui.home

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import solnoNex.security.data.Item
import solnoNex.security.data.ItemsRepository
import solnoNex.security.data.Profile
import solnoNex.security.data.ProfilesUiState
import solnoNex.security.data.Setting
import solnoNex.security.data.SettingsUiState
import solnoNex.security.data.SplashState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * View model to retrieve all items in the Room database.
 */
class HomeViewModel(private val itemsRepository: ItemsRepository) : ViewModel() {

    /**
     * Holds item ui state. The items are retrieved from [ItemsRepository] and mapped to
     * [ProfilesUiState]
     */
    val homeUiState: StateFlow<ProfilesUiState> =
        itemsRepository.getAllProfileStream().map { ProfilesUiState(it) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(TIMEOUT_MILLIS),
                initialValue = ProfilesUiState()
            )

    /** Update profile to repository */
    suspend fun updateProfile(profile: Profile) {
        // The second argument is always true from this view model.
        itemsRepository.updateProfile(profile, true)
    }

    /**
     * Holds settings ui state. The state is retrieved from [ItemsRepository]
     */

    val settingsUiState: StateFlow<SettingsUiState> =
        itemsRepository.getAllSettings().map { initialList ->
            SettingsUiState(
                settingList = initialList,
                // Voice
                isVoiceOutgoingMasterSwitchEnabled = getSettingValueWithDefault(
                    initialList,
                    "VOICE_OUTGOING_MASTER_SWITCH") != "OFF",
                isVoiceMasterSwitchEnabled = getSettingValueWithDefault(
                    initialList,
                    "VOICE_MASTER_SWITCH") != "OFF",
                shouldModifyOutgoingVolumeLevel = getSettingValueWithDefault(
                    initialList,
                    "VOICE_OUTGOING_VOLUME_CHECKBOX",
                    "ON") != "OFF",
                outgoingVolumeSliderValue = getSettingValueWithDefault(
                    initialList,
                    "VOICE_OUTGOING_VOLUME_SLIDER",
                    "0.9f")
                    .toFloatOrNull() ?: 0.9f,
                // Lock
                appPassCode = findSettingValue(
                    initialList,
                    "PASSWORD"),
                wizardRegisterTime = findSettingValue(
                    initialList,
                    "REGISTER_TIME"),
                authenticationMethod = findSettingValue(
                    initialList,
                    "AUTHENTICATION_METHOD"),
                // UI
                viewMode = findSettingValue(
                    initialList,
                    "VIEW_MODE"),
                isLoading = false
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(TIMEOUT_MILLIS),
            initialValue = SettingsUiState(isLoading = true)
        )

    /** Update or insert setting to repository */
    suspend fun upsertSetting(fieldName: String, fieldValue: String) {
        // fieldName must match a key read in settingsUiState, such as VOICE_MASTER_SWITCH or
        // PASSWORD, for the stored value to show up in that state.
        itemsRepository.upsertSetting(fieldName, fieldValue)
    }

    /** Insert item to repository */
    suspend fun insertLog(item: Item) {
        itemsRepository.insertItem(item)
    }

    /**
     * Each of these is snapshot state, so composables that read it recompose when it is assigned.
     */
    var shownSplash: SplashState by mutableStateOf(SplashState.Shown)
    var isAppInForeground by mutableStateOf(false)
    var requireToShowWizard: Boolean by mutableStateOf(false)
    /**
     * This is a plain field and not snapshot state, so changing it triggers no recomposition.
     */
    var isFirstUpdatePerformed = false

    /**
     * -1 selects authenticationInProcess and 0 selects authenticationSuccess. Any other value
     * selects authenticationPasscode: with a value of 7, success and in-process are both false, so
     * passcode is true.
     */
    var authenticationResult by mutableIntStateOf(-1)
    var requireAuthenticationLatch by mutableStateOf(false)
    /**
     * These recompute whenever authenticationResult changes, and exactly one of the three is
     * true at any time.
     */
    val authenticationSuccess by derivedStateOf { authenticationResult == 0 }
    val authenticationInProcess by derivedStateOf { authenticationResult == -1 }
    val authenticationPasscode by derivedStateOf { !authenticationSuccess && !authenticationInProcess }
    var authenticationFuse by mutableStateOf(false)

    /**
     * The settings lookups search the whole list on each emission and return the first row whose
     * fieldName matches.
     */
    companion object {
        // A missing name falls back to the default. Callers compare the result only with "OFF", so
        // a missing switch counts as enabled. For the slider, a stored value such as "abc" fails
        // toFloatOrNull and becomes 0.9f.
        private fun getSettingValueWithDefault(settingsList: List<Setting>, name: String, default: String = "ON"): String {
            return settingsList.find { it.fieldName == name }?.fieldValue ?: default
        }

        // Returns null when no row matches, with no default value.
        private fun findSettingValue(settingsList: List<Setting>, name: String): String? {
            return settingsList.find { it.fieldName == name }?.fieldValue
        }

        // Applies to both WhileSubscribed flows. This lets a brief loss of subscribers, shorter
        // than five seconds, pass without restarting the repository streams.
        private const val TIMEOUT_MILLIS = 5_000L
    }
}
