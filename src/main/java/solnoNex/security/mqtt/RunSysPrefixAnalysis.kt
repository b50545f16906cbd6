/*
 * Handles a wireless zone trigger. It marks the zone WARNING and saves it at once. It notifies and
 * logs only when that zone's stored notification setting is ENABLED. After three seconds it resets
 * the zone to DISARM unless the system reports ALARM. The caller's array is changed in place and
 * serialized into a profile copy on each save.
 */
package solnoNex.security.mqtt

import android.content.Context

import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.SystemState
import solnoNex.security.data.ZoneState
import solnoNex.security.data.deserializeStringToList
import solnoNex.security.data.serializeList
import solnoNex.security.data.serializeStates
import solnoNex.security.ui.notification.sendNotification

import kotlinx.coroutines.delay

internal suspend fun runSysPrefixAnalysis(
    wirelessZoneStateArray: Array<ZoneState>,
    msbValue: Int,
    updateProfile: (Profile, Boolean) -> Unit,
    profile: Profile,
    context: Context,
    insertLog: (Item) -> Unit,
    refreshSystemState: () -> String
) {
    // Set zone state to WARNING and update profile
    wirelessZoneStateArray[msbValue - 1] = ZoneState.WARNING
    updateProfile(
        profile.copy(wirelessZoneState = serializeStates(wirelessZoneStateArray)),
        true
    )

    // Handle notification logic
    var shouldSendNotification = false
    // Used when the profile holds no setting: nine DISABLED entries, one per zone.
    val nullFiller = serializeList(List(9) { "DISABLED" })
    val notificationConfig = deserializeStringToList(profile.wirelessZoneNotification ?: nullFiller).toMutableList()
    var msgBody = context.getString(R.string.txt_notification_wzone_trigger)

    // A stored list with fewer than nine entries is replaced whole by DISABLED values, so no zone
    // notifies.
    if (notificationConfig.size < 9) {
        notificationConfig.clear()
        notificationConfig.addAll(List(9) { "DISABLED" })
    }

    // The zone number is appended to the text, so msbValue 4 adds "4". The index check skips
    // numbers beyond the list.
    if (msbValue - 1 in notificationConfig.indices && notificationConfig[msbValue - 1] == "ENABLED") {
        shouldSendNotification = true
        msgBody += msbValue
    }

    // Send notification if required
    if (shouldSendNotification) {
        sendNotification(context, profile, SystemState.UNKNOWN, msgBody)
        insertLog(
            Item(
                direction = "INPUT",
                deviceID = profile.id,
                userID = 0,
                itemType = "SAFE-LINK",
                itemTitle = "DIRECT",
                itemBody = msgBody.removeSuffix(", ")
            )
        )
    }

    // Delay, then reset zone state to DISARM unless the system is in alarm
    delay(3000)
    // During an alarm the zone stays WARNING and no further save follows.
    if (refreshSystemState() != "ALARM") {
        wirelessZoneStateArray[msbValue - 1] = ZoneState.DISARM
        updateProfile(
            profile.copy(wirelessZoneState = serializeStates(wirelessZoneStateArray)),
            true
        )
    }
}
