/*
 * Describes one stored profile as a Room entity. Each constructor parameter becomes a column of
 * the "profiles" table. Every field has a default, so a Profile can be built with only the values
 * at hand. All properties are read-only, so a change means building a new instance, for example
 * with copy(), and writing that back.
 */
package solnoNex.security.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, the id default of 0 lets Room assign a fresh key on insert. The comma-only
 * defaults act as lists of empty slots. Nine commas give ten empty entries, as in userNames, while
 * zoneNames and zoneImageUris start with eight commas, giving nine.
 */
@Entity(tableName = "profiles")
data class Profile(
    @PrimaryKey(autoGenerate = true)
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
    val imei: String = "0",
    val imeiDS: String = "0",
    val simNumber: String = "0",
    val simNumberDS: String = "0",
    val userImageUris: String = ",,,,,,,,,",
    val userNames: String = ",,,,,,,,,",
    val userIsAdminList: String = ",,,,,,,,,",
    val userIsUserList: String = ",,,,,,,,,",
    val userPhoneNumbers: String = ",,,,,,,,,",
    val status: String = "Unknown",
    val statusUpdated: Boolean = false,
    val lastActiveTimestamp:Long = 0,
    val warningEventsTimeStamp: String? = null,
    val eventData: String = "0",
    val zoneState: String? = null,
    val zoneConfig: String? = null,
    val zoneNotification: String? = null,
    val zoneImageUris: String = ",,,,,,,,",
    val zoneNames: String = ",,,,,,,,",
    val wirelessZoneState: String? = null,
    val wirelessZoneImageUris: String = ",,,,,,,,,",
    val wirelessZoneNames: String = ",,,,,,,,,",
    val wirelessZoneNotification: String? = null,
    val wirelessZoneConfig: String? = null,
    val relay: String = "0",
    val wRelayCounter: Int = 0,
    val wRelays: String? = null,
    val powerMode: String = "0",
    val remoteCounter: Int = 0,
    val remotes: String? = null,
    val remoteUserNames: String = ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,",
    val remoteUserImageUris: String = ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,",
    val config: String? = null,
    val connectionMode: String? = null,
    val connectionStatus: String? = null,
    val reserve1: String? = null,
    val reserve2: String? = null,
    val reserve3: String? = null,
    val reserve4: String? = null,
    val reserve5: String? = null
)
