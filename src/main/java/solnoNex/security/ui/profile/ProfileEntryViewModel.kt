/*
 * Keeps the profile entry form's state for a Compose screen, checks it again after every edit, and
 * saves finished profiles through the repository. The UI sends edited ProfileDetails to
 * updateUiState, which builds a fresh ProfileUiState with a validity flag. To save, the caller
 * converts the details with toProfile and calls saveProfile from a coroutine. toProfileDetails and
 * toProfileUiState copy a stored Profile back into form state without reversing toProfile's
 * cleanup.
 */
package solnoNex.security.ui.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import solnoNex.security.data.ItemsRepository
import solnoNex.security.data.Profile
import solnoNex.security.toolkit.convertPersianNumbersToEnglish

class ProfileEntryViewModel(private val itemsRepository: ItemsRepository) : ViewModel() {

    /**
     * Compose state, so screens reading profileUiState recompose when the value is replaced; it
     * starts as the default ProfileUiState, whose isEntryValid is false.
     */
    private val profileUiStateHolder: MutableState<ProfileUiState> =
        mutableStateOf(ProfileUiState())

    private fun setProfileUiState(uiState: ProfileUiState) {
        profileUiStateHolder.value = uiState
    }

    /**
     * Holds current item ui state
     */
    val profileUiState: ProfileUiState
        get() = profileUiStateHolder.value

    /**
     * Updates the [profileUiState] with the value provided in the argument.
     * This method also triggers a validation for input values.
     */
    fun updateUiState(profileDetails: ProfileDetails) {
        // Validity is computed from the incoming details rather than the stored state, so the flag
        // always describes exactly the details it is stored with.
        setProfileUiState(
            ProfileUiState(
                profileDetails = profileDetails,
                isEntryValid = validateProfileInput(profileDetails)
            )
        )
    }

    /**
     * Inserts a [Profile] through the repository
     */
    suspend fun saveProfile(profile: Profile) {
        // This only writes to the repository and leaves the UI state unchanged; being suspend, it
        // must be called from a coroutine.
        itemsRepository.insertProfile(profile)
    }

    /**
     * The default argument reads the current state, but the only call here passes the new details
     * explicitly.
     */
    private fun validateProfileInput(uiState: ProfileDetails = profileUiState.profileDetails): Boolean {
        return with(uiState) {
            // Checks the raw, uncleaned input: name "Home", simNumber blank, simNumberDS "0912"
            // and passCode "1234" passes, while a passCode of "12345" or a name of spaces fails.
            name.isNotBlank() && (simNumber.isNotBlank() || simNumberDS.isNotBlank()) && passCode.length == 4
        }
    }
}


/**
 * Cleans the SIM numbers and passCode before storage. For "+98 (912) 123-4567", removing spaces,
 * dashes and parentheses gives "+989121234567", then replacing "+98" gives "09121234567". A blank
 * status is stored as "UNKNOWN"; all other fields are copied unchanged.
 */
fun ProfileDetails.toProfile(): Profile {
    return Profile(
        id = id,
        name = name,
        passCode=passCode.convertPersianNumbersToEnglish(),
        imei = imei,
        imeiDS = imeiDS,
        simNumber = (
            simNumber.filterNot { it == ' ' || it == '-' || it == '(' || it == ')' }
                .replace("+98", "0")
        ).convertPersianNumbersToEnglish(),

        simNumberDS = (
            simNumberDS.filterNot { it == ' ' || it == '-' || it == '(' || it == ')' }
                .replace("+98", "0")
        ).convertPersianNumbersToEnglish(),
        myNumber=myNumber,
        myIdOnDevice=myIdOnDevice,
        adminType=adminType,
        userIsAdminList=userIsAdminList,
        userIsUserList=userIsUserList,
        userNames=userNames,
        userPhoneNumbers=userPhoneNumbers,
        userImageUris = userImageUris,
        model=model,
        firmwareVersion=firmwareVersion,
        status = status.ifBlank { "UNKNOWN" },
        statusUpdated=statusUpdated,
        lastActiveTimestamp= lastActiveTimestamp,
        warningEventsTimeStamp=warningEventsTimeStamp,
        eventData = eventData,
        zoneState = zoneState,
        zoneConfig = zoneConfig,
        zoneNotification = zoneNotification,
        zoneImageUris = zoneImageUris,
        zoneNames = zoneNames,
        wirelessZoneState = wirelessZoneState,
        wirelessZoneNotification = wirelessZoneNotification,
        wirelessZoneConfig = wirelessZoneConfig,
        relay = relay,
        wRelayCounter=wRelayCounter,
        wRelays=wRelays,
        powerMode=powerMode,
        remoteCounter=remoteCounter,
        remotes=remotes,
        remoteUserImageUris = remoteUserImageUris,
        remoteUserNames =remoteUserNames,
        selectedOriginSim=selectedOriginSim,
        selectedDestinSim=selectedDestinSim,
        connectionMode=connectionMode,
        connectionStatus=connectionStatus,
        config=config,
        wirelessZoneImageUris = wirelessZoneImageUris,
        wirelessZoneNames = wirelessZoneNames,
        reserve1 = reserve1, reserve2 = reserve2, reserve3 = reserve3, reserve4 = reserve4, reserve5 = reserve5
    )
}

/**
 * isEntryValid defaults to false, so a loaded profile counts as invalid until updateUiState runs
 * or the caller passes true.
 */
fun Profile.toProfileUiState(isEntryValid: Boolean = false): ProfileUiState = ProfileUiState(
    profileDetails = this.toProfileDetails(),
    isEntryValid = isEntryValid
)


/**
 * Copies fields back one to one, so cleaned numbers and a stored "UNKNOWN" status come back into
 * the form as they were saved.
 */
fun Profile.toProfileDetails(): ProfileDetails = ProfileDetails(
    id = id,
    name = name,
    passCode = passCode,
    model = model,
    firmwareVersion = firmwareVersion,
    adminType=adminType,
    myNumber = myNumber,
    myIdOnDevice=myIdOnDevice,
    imei=imei,
    imeiDS=imeiDS,
    simNumber = simNumber,
    simNumberDS = simNumberDS,
    status=status,
    statusUpdated=statusUpdated,
    lastActiveTimestamp= lastActiveTimestamp,
    warningEventsTimeStamp=warningEventsTimeStamp,
    eventData = eventData,
    zoneState = zoneState,
    zoneConfig = zoneConfig,
    zoneNotification = zoneNotification,
    zoneImageUris = zoneImageUris,
    zoneNames = zoneNames,
    wirelessZoneState = wirelessZoneState,
    wirelessZoneConfig = wirelessZoneConfig,
    wirelessZoneNotification = wirelessZoneNotification,
    relay = relay,
    wRelayCounter=wRelayCounter,
    wRelays=wRelays,
    powerMode=powerMode,
    remoteCounter=remoteCounter,
    remotes=remotes,
    remoteUserImageUris = remoteUserImageUris,
    remoteUserNames =remoteUserNames,
    selectedOriginSim=selectedOriginSim,
    selectedDestinSim=selectedDestinSim,
    connectionMode=connectionMode,
    connectionStatus=connectionStatus,
    config=config,
    userPhoneNumbers=userPhoneNumbers,
    userIsUserList=userIsUserList,
    userIsAdminList=userIsAdminList,
    userNames=userNames,
    userImageUris = userImageUris,
    wirelessZoneImageUris = wirelessZoneImageUris,
    wirelessZoneNames = wirelessZoneNames,
    reserve1 = reserve1, reserve2 = reserve2, reserve3 = reserve3, reserve4 = reserve4, reserve5 = reserve5,
)
