/*
 * Holds the setup wizard's Compose-observable state and passes persistence through to
 * ItemsRepository. The UI edits passcode entries through updateAuthenticationMethodUiState, which
 * rebuilds the whole UI state and recomputes its validity on every call. The save methods are
 * suspend functions, so callers must run them from a coroutine. Settings are written as string
 * key/value pairs, so numbers and enum values are stored as text.
 */
package solnoNex.security.ui.setupwizard

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import solnoNex.security.data.AuthenticationDetails
import solnoNex.security.data.AuthenticationMethod
import solnoNex.security.data.AuthenticationMethodUiState
import solnoNex.security.data.ItemsRepository
import solnoNex.security.data.Profile
import solnoNex.security.data.WizardLevelState
import kotlinx.coroutines.flow.Flow

class WizardViewModel(
    private var itemsRepository: ItemsRepository
) : ViewModel() {

    val levelState: MutableState<WizardLevelState> = mutableStateOf(WizardLevelState.Welcome)
    var appPassCode by mutableStateOf("")
    var isCheckMigrationPerformed by mutableStateOf(false)

    /**
     * The private setter means only updateAuthenticationMethodUiState can replace this value.
     */
    var authenticationMethodUiState by mutableStateOf(AuthenticationMethodUiState())
        private set

    var shouldNextClickEnabled by mutableStateOf(true)
        private set

    fun enableNextClick(enabled: Boolean) {
        shouldNextClickEnabled = enabled
    }

    fun updateAuthenticationMethodUiState(
        authenticationDetails: AuthenticationDetails = AuthenticationDetails()) {
        // A new object replaces the old one, so observers see a changed value; calling with no
        // argument resets to default details.
        authenticationMethodUiState = AuthenticationMethodUiState(
            authenticationDetails = authenticationDetails,
            isEntryValid =
            validatePassCodeInput(uiState = authenticationDetails)
        )
    }


    private fun validatePassCodeInput(
        uiState: AuthenticationDetails = authenticationMethodUiState.authenticationDetails
    ): Boolean {
        return with(uiState) {
            // Entry is valid only when both fields match and are not blank: "1234"/"1234" passes,
            // ""/"" fails, "1234"/"123" fails.
            primaryPassCode == repeatedPassCode && primaryPassCode.isNotBlank()
        }
    }

    fun getValueForKey(key: String): Flow<String> {
        return itemsRepository.getValueForKey(key)
    }

    suspend fun saveWizardRegisterTime(timeMillis: Long) {
        itemsRepository.upsertSetting("REGISTER_TIME", timeMillis.toString())
    }

    suspend fun savePassCode(newPassCode: String) {
        // The in-memory copy is set before the write, so it changes even if the write throws.
        appPassCode = newPassCode
        itemsRepository.upsertSetting("PASSWORD", newPassCode)
    }

    suspend fun saveAuthenticationMethod(authenticationMethod: AuthenticationMethod) {
        // The enum is stored by its constant name.
        itemsRepository.upsertSetting(
            "AUTHENTICATION_METHOD",
            authenticationMethod.name
        )
    }

    suspend fun saveProfile(profile: Profile) {
        itemsRepository.insertProfile(profile = profile)
    }

    suspend fun deleteRepo() {
        itemsRepository.deleteDataStore()
    }
}
