/*
 * Handles an alarm on one wireless zone. It marks the zone ALARM and hands both zone arrays to
 * saveAndAlert. After three seconds it asks for the current system state. It then sets the zone to
 * MEMORYALARM if the system still reports ALARM, or to DISARM otherwise, and saves again.
 */
package solnoNex.security.mqtt

import android.content.Context

import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.ZoneState
import solnoNex.security.data.serializeStates

import kotlinx.coroutines.delay

/**
 * msbValue is a one-based zone number, so zone 3 writes index 2 of the wireless array.
 */
suspend fun MqttService.runSysPrefixAlarm(
    wirelessZoneStateArray: Array<ZoneState>,
    msbValue: Int,
    context: Context,
    profile: Profile,
    zoneStateArray: Array<ZoneState>,
    updateProfile: (Profile, Boolean) -> Unit,
    insertLog: (Item) -> Unit,
    refreshSystemState: () -> String
) {
    // Update wireless zone state and handle alarm notifications
    wirelessZoneStateArray[msbValue - 1] = ZoneState.ALARM

    saveAndAlert(
        context = context,
        profile = profile,
        zoneState = zoneStateArray,
        wirelessZoneState = wirelessZoneStateArray,
        updateProfile = updateProfile,
        insertLog = insertLog
    )

    // Wait and update zone state based on the current system state
    delay(3000)
    val refreshState = refreshSystemState()
    // Any reply other than the exact string ALARM clears the zone.
    val newState = if (refreshState == "ALARM") ZoneState.MEMORYALARM else ZoneState.DISARM
    wirelessZoneStateArray[msbValue - 1] = newState
    // The caller's array is changed in place, so it also ends with this final zone state.
    updateProfile(profile.copy(wirelessZoneState = serializeStates(wirelessZoneStateArray)), true)
}
