package solnoNex.security.ui.profile

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import solnoNex.security.data.ItemsRepository
import solnoNex.security.mqtt.Mqtt
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * ViewModel to retrieve, update and delete a profile
 */
class ProfileEditViewModel (
    savedStateHandle: SavedStateHandle,
    private val itemsRepository: ItemsRepository
) : ViewModel() {

    var profileUiState by mutableStateOf(ProfileUiState())
        private set

    //Retrieve itemId from nav argument
    private val itemId: Int = checkNotNull(savedStateHandle[ProfileEditDestination.ITEMIDARG])

    /**
     * Only the first non-null profile is taken, so later repository emissions never overwrite
     * edits in progress.
     */
    init {
        viewModelScope.launch {

            // Update the UI state using the [Profile] retrieved from [ItemsRepository]
            profileUiState = itemsRepository.getProfileStream(itemId)
                .filterNotNull()
                .first()
                .toProfileUiState(true)
        }
    }

    /**
     * Update the profile in the [ItemsRepository]
     */
    suspend fun updateProfile() {
        // Invalid input makes this a silent no-op; the caller gets no signal.
        if (validateInput(profileUiState.profileDetails)) {
            itemsRepository.updateProfile(profileUiState.profileDetails.toProfile(), true)

        }
    }

    suspend fun deleteProfile() {
        // Suspends the caller until the lookup, both unsubscribes and the delete have finished;
        // the database calls suspend rather than block the calling thread.
        coroutineScope {
            Log.d("FUTAL", "Attempt to find profile based on itemId")
            // When no profile exists for itemId, nothing is unsubscribed or deleted.
            val profile = itemsRepository.getProfileStream(itemId).first()?: return@coroutineScope
            Log.d("FUTAL", "profile found, proceed deleting..")
            // Both device topics are dropped before the record goes, e.g. IMEI "123" gives "123/S"
            // and "123/P".
            Mqtt.unsubscribe(profile.imei+"/S")
            Mqtt.unsubscribe(profile.imei+"/P")
            itemsRepository.deleteProfile(profile)
            Log.d("FUTAL", "deleting profile completed")
        }
    }

    /**
     * Updates the [profileUiState] with the value provided in the argument. This method also triggers
     * a validation for input values.
     */
    fun updateUiState(profileDetails: ProfileDetails) {
        profileUiState =
            ProfileUiState(profileDetails = profileDetails, isEntryValid = validateInput(profileDetails))
    }

    /**
     * Defaults to the current UI state, as used by updateProfile.
     */
    private fun validateInput(uiState: ProfileDetails = profileUiState.profileDetails): Boolean {
        return with(uiState) {
            // Name and one of the two SIM numbers need a non-whitespace character; the passcode must
            // be exactly 4 characters.
            name.isNotBlank() && (simNumber.isNotBlank() || simNumberDS.isNotBlank()) && passCode.length == 4
        }
    }
}
