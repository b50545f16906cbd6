/*
 * Backs the profile setting screen: it reads the itemId route argument, streams that profile from
 * the repository as a StateFlow, and keeps Compose state for the current sub-screen and a contacts
 * draft. Profile updates and log inserts are suspend calls forwarded to the repository, so callers
 * must run them in a coroutine.
 */
package solnoNex.security.ui.profileSetting

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import solnoNex.security.data.Item
import solnoNex.security.data.ItemsRepository
import solnoNex.security.data.Profile
import solnoNex.security.data.ProfileSettingUi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn

class ProfileSettingViewModel(
    savedStateHandle: SavedStateHandle,
    private val itemsRepository: ItemsRepository,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException during construction if the itemId argument is
     * missing.
     */
    private val itemId: Int = checkNotNull(savedStateHandle[ProfileSettingDestination.ITEMIDARG])

    /**
     * Null emissions are dropped, so collectors see a blank Profile() until a real one arrives;
     * upstream stops five seconds after the last subscriber leaves.
     */
    val profileState: StateFlow<Profile> = itemsRepository.getProfileStream(itemId)
        .filterNotNull()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(TIMEOUT_MILLIS),
            initialValue = Profile()
        )

    private val profileSettingUiState = mutableStateOf(ProfileSettingUi.Main)

    /**
     * Returns the holder itself, so callers can also write the sub-screen state directly.
     */
    fun getProfileSettingUiState(): MutableState<ProfileSettingUi> {
        return profileSettingUiState
    }

    fun setProfileSettingUiState(settingUiState: ProfileSettingUi) {
        profileSettingUiState.value = settingUiState
    }

    suspend fun updateProfile(profile: Profile, ignoreTimeStamp: Boolean) {
        itemsRepository.updateProfile(profile, ignoreTimeStamp)
    }

    suspend fun insertLog(item: Item) {
        itemsRepository.insertItem(item)
    }

    private val contactsUiStateHolder = mutableStateOf(ContactsUiState())

    private fun setContactsUiState(contactsUiState: ContactsUiState) {
        contactsUiStateHolder.value = contactsUiState
    }

    fun getContactsUiState(): ContactsUiState = contactsUiStateHolder.value

    /**
     * Each non-null argument replaces only its list's entry at index, via a fresh list and copy;
     * index must be below that list's size or set throws. For example, index 2 with name "A" and
     * other arguments null changes only userNameList[2].
     */
    fun updateContactsUiState(
        index: Int,
        name: String?,
        number: String?,
        isAdmin: String?
    ) {
        if (number != null) {
            val numberTemp = getContactsUiState().phoneNumberList.toMutableList().apply {
                set(index, number)
            }
            setContactsUiState(getContactsUiState().copy(phoneNumberList = numberTemp))
        }
        if (name != null) {
            val nameTemp = getContactsUiState().userNameList.toMutableList().apply {
                set(index, name)
            }
            setContactsUiState(getContactsUiState().copy(userNameList = nameTemp))
        }
        if (isAdmin != null) {
            val isAdminTemp = getContactsUiState().isAdminList.toMutableList().apply {
                set(index, isAdmin)
            }
            setContactsUiState(getContactsUiState().copy(isAdminList = isAdminTemp))
        }
    }

    fun updateContactsUiState(uiState: ContactsUiState) {
        setContactsUiState(uiState)
    }


    companion object {
        private const val TIMEOUT_MILLIS = 5_000L//5秒待機
    }
}
