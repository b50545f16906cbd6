package solnoNex.security.ui.profile

/**
 * Per-slot values are stored as comma-separated strings, and each default sets the slot count:
 * nine commas give ten empty user entries and eight give nine zone entries. Related lists such as
 * userNames and userPhoneNumbers start with the same length, so one index refers to the same slot
 * in each.
 */
data class ProfileDetails (
    val id: Int = 0,
    val name: String = "",
    val passCode: String = "",
    val model: String = "",
    val firmwareVersion: String? = null,
    val adminType: String = "",
    val myIdOnDevice: String = "",
    val myNumber: String = "",
    val selectedOriginSim: Int = 0,
    val selectedDestinSim: Int = 0,
    val imei: String = "",
    val imeiDS: String = "",
    val simNumber: String = "",
    val simNumberDS: String = "",
    val status: String = "",
    val userImageUris: String = ",,,,,,,,,",
    val userNames: String = ",,,,,,,,,",
    val userIsAdminList: String = ",,,,,,,,,",
    val userIsUserList: String = ",,,,,,,,,",
    val userPhoneNumbers: String = ",,,,,,,,,",
    val statusUpdated: Boolean = false,
    val lastActiveTimestamp: Long = 0,
    val warningEventsTimeStamp: String? = null,
    val isExpandedView: Boolean = false,
    val eventData: String = "",
    val zoneState: String? = null,
    val zoneConfig: String? = null,
    val zoneNotification: String? = null,
    val zoneImageUris: String = ",,,,,,,,",
    val zoneNames: String = ",,,,,,,,",
    val wirelessZoneState: String? = null,
    val wirelessZoneNotification: String? = null,
    val wirelessZoneConfig: String? = null,
    val relay: String = "",
    val wRelayCounter: Int = 0,
    val wRelays: String? = null,
    val powerMode: String = "",
    val remoteCounter: Int = 0,
    val remotes: String? = null,
    val remoteUserNames: String = ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,",
    val remoteUserImageUris: String = ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,",
    val config: String? = null,
    val connectionMode: String? = "",
    val connectionStatus: String? = ""
)
