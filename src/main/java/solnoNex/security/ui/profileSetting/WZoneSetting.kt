/*
 * Renders a settings list for a profile's wireless zones, where each row lets the user pick AUTO
 * or OFF, toggle a notification state, and publish the chosen setting to the device. WZoneSetting
 * holds three Compose state lists: zone configs decoded from profile.wirelessZoneConfig, per-row
 * pending flags, and notification strings decoded from profile.wirelessZoneNotification. It passes
 * each row's values and callbacks to WZoneSettingRow. A dropdown edit changes only local state,
 * while the send button publishes it over MQTT and marks the row pending until a profile refresh
 * or an error. Notification toggles are written back to the profile at once through
 * onUpdateProfile.
 */
package solnoNex.security.ui.profileSetting

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.NotificationAdd
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.ZoneConfig
import solnoNex.security.data.deserializeStringToList
import solnoNex.security.data.deserializeZoneConfig
import solnoNex.security.data.serializeList
import solnoNex.security.data.serializeZoneConfig
import solnoNex.security.mqtt.cmdPublish
import solnoNex.security.toolkit.DropDownMenu
import solnoNex.security.ui.theme.FutalTheme

/**
 * The profile's zone config and notification strings seed state once through remember without
 * keys, so later profile changes reach the zone list only through the LaunchedEffect below, and
 * never reach the notification list.
 */
@Composable
fun WZoneSetting(
    profile: Profile,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit,
) {

    // A snapshot state list, so assigning one entry from a row's dropdown recomposes the readers
    // of that entry; the profile itself is not changed by a dropdown edit.
    val wZoneConfig = remember {
        val list = mutableStateListOf<ZoneConfig>()
        val deserializeWZoneConfigArray = deserializeZoneConfig(profile.wirelessZoneConfig)
        list.addAll(deserializeWZoneConfigArray)
        list
    }

    // Nine flags, one per possible row index; rows read only indices below zonesCount, which is at
    // most 8.
    val zonePending = remember { mutableStateListOf(false, false, false, false, false, false, false, false, false) }

    // Models whose name contains "F450" show 5 wireless zones, and all other models show 8.
    val zonesCount = if (profile.model.contains("F450")) 5 else 8

    // (DISABLED / ENABLED / NOTIFIED)
    val zoneNotificationConfig = remember {
        val list = mutableStateListOf<String>()
        val wZoneNotification = profile.wirelessZoneNotification ?: run {
            // For first time, set all zone notification to DISABLED
            val wZoneNotifications = MutableList(9) { "DISABLED" }
            serializeList(wZoneNotifications)
        }
        // Null entries become empty strings, which the row treats as not DISABLED, so it shows the
        // active icon; one click then sets such an entry to ENABLED.
        val deserializeWZoneNotification = deserializeStringToList(wZoneNotification).map { it.orEmpty() }
        list.addAll(deserializeWZoneNotification)
        list
    }
    // Guarantees at least zonesCount entries so zoneNotificationConfig[rowIndex] stays in range.
    if (zoneNotificationConfig.size<zonesCount) {
        // A short stored list is replaced entirely by nine DISABLED entries rather than padded;
        // this runs during composition but changes state only when the list is short.
        zoneNotificationConfig.clear()
        val wZoneNotifications = MutableList(9) { "DISABLED" }
        zoneNotificationConfig.addAll(wZoneNotifications)
    }

    val context = LocalContext.current

    /**
     * Reset the status of zone pending upon any changes in the wirelessZoneConfig
     */
    LaunchedEffect(profile.wirelessZoneConfig, profile.lastActiveTimestamp) {
        // Decoded afresh each time either key changes; after the merge below, this array becomes
        // both the stored config and the local list.
        val deserializeWZoneArray = deserializeZoneConfig(profile.wirelessZoneConfig)
        // The refresh answers the pending rows: their values count as confirmed and are stored.
        if (zonePending.any { it }) {
            // Example: row 3 is pending with OFF chosen locally while the refreshed config still
            // decodes as AUTO, so index 2 of the array is overwritten with OFF before saving.
            // Pending indices past the decoded array's size are skipped.
            zonePending.forEachIndexed { i, pending -> if (pending && i < deserializeWZoneArray.size) deserializeWZoneArray[i] = wZoneConfig[i] }
            onUpdateProfile(profile.copy(wirelessZoneConfig = serializeZoneConfig(deserializeWZoneArray)))
        }
        // A decoded array shorter than zonesCount leaves the local list as it is, so a truncated
        // config doesn't drop rows that are still being read.
        if (deserializeWZoneArray.size>=zonesCount) {
            wZoneConfig.clear()
            wZoneConfig.addAll(deserializeWZoneArray)
        }
        // Cleared and refilled rather than reassigned, so the same remembered state list stays in
        // use, again with nine entries.
        zonePending.clear()
        zonePending.addAll(MutableList(9) { false })
    }

    LazyColumn(
        modifier            = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Runs inside the LazyColumn builder; if the config is short, every row is reset to AUTO
        // so that wZoneConfig[rowIndex] stays in range for all zonesCount rows.
        if (wZoneConfig.size<zonesCount) {
            wZoneConfig.clear()
            wZoneConfig.addAll(Array(zonesCount) { ZoneConfig.AUTO })
        }

        // Indices run from 0 until zonesCount; labels, the command and the log body all use
        // rowIndex + 1.
        items(count = zonesCount) {

            val rowIndex  = it
            val rowConfig = wZoneConfig[rowIndex]
            val rowPending= zonePending[rowIndex]
            val rowNotificationConfig = zoneNotificationConfig[rowIndex]

            // The pending flag set before publishing is cleared by a failed send, or else by the
            // LaunchedEffect when the profile's wirelessZoneConfig or lastActiveTimestamp changes.
            // The command is logged once sent.
            WZoneSettingRow(
                rowIndex                     = rowIndex,
                rowConfig                    = rowConfig,
                rowPending                   = rowPending,
                zoneNotificationConfig       = rowNotificationConfig,
                sendCommand                  = {
                    val newZoneConfig = when(wZoneConfig[rowIndex]) {
                        // Only AUTO and OFF map to a value; any other ZoneConfig returns from the
                        // lambda before the pending flag is set, so nothing is published.
                        ZoneConfig.AUTO -> 1
                        // Example: rowIndex 2 set to OFF builds subCmd "8" + 3 + 0, which is
                        // "830", published on topic imei + "/S".
                        ZoneConfig.OFF -> 0
                        else -> return@WZoneSettingRow
                    }
                    zonePending[rowIndex] = true
                    cmdPublish(
                        topic             = profile.imei + "/S",
                        cmd               = "SETTING",
                        subCmd            = "8" + (rowIndex + 1) + newZoneConfig,
                        myIdOnDevice      = profile.myIdOnDevice,
                        myNumber          = profile.myNumber,
                        onSuccess         = {
                            onInsertLog(
                                Item(
                                    deviceID          = profile.id,
                                    direction         = "OUTPUT",
                                    userID            = profile.myIdOnDevice.toIntOrNull() ?: 0,
                                    itemType          = "SAFE-LINK",
                                    itemTitle         = "Send-Command",
                                    itemBody          = "SETTING,WZONE_EDIT,${rowIndex + 1},${wZoneConfig[rowIndex].name}"
                                ))
                        },
                        onError           = { zonePending[rowIndex] = false }
                    )
                },
                updateRowConfig              = { newRowConfigIndex ->

                    val newRowConfig = when(newRowConfigIndex) {
                        // The Int follows the order of sourceList in WZoneSettingRow, so 0 is AUTO
                        // and 1 is OFF; any other value leaves the row unchanged.
                        0    -> ZoneConfig.AUTO
                        1    -> ZoneConfig.OFF
                        else -> null
                    }

                    newRowConfig?.also { wZoneConfig[rowIndex] = it }
                },
                updateZoneNotificationConfig   = { updatedZoneNotificationConfig ->

                    val text = (if (updatedZoneNotificationConfig == "ENABLED")
                                    context.getText(R.string.txt_setting_profile_wzone_activation_notification)
                                else
                                    context.getText(R.string.txt_setting_profile_wzone_deactivation_notification)
                                ).toString() + " " + (rowIndex+1)

                    Toast.makeText(
                        context,
                        text,
                        Toast.LENGTH_LONG
                    ).show()

                    zoneNotificationConfig[rowIndex] = updatedZoneNotificationConfig
                    val updatedWZoneNotifications = serializeList(zoneNotificationConfig)
                    onUpdateProfile(profile.copy(wirelessZoneNotification = updatedWZoneNotifications))
                }
            )

            // The spacer and divider follow every row, including the last one.
            Spacer(modifier = Modifier.height(5.dp))
            HorizontalDivider()
        }

        // Adds spacing after the final divider.
        item {
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}

/**
 * A stateless row: it draws only the values it is given and reports each user action through the
 * callbacks, leaving every state change to the caller.
 */
@Composable
fun WZoneSettingRow(
    rowIndex                     : Int = 0,
    rowConfig                    : ZoneConfig,
    rowPending                   : Boolean,
    zoneNotificationConfig       : String,
    sendCommand                  : () -> Unit,
    updateRowConfig              : (Int) -> Unit,
    updateZoneNotificationConfig : (String) -> Unit
){

    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Labels are one-based, so rowIndex 0 shows "WZ1".
        Text(text  = "WZ${rowIndex+1}")
        Spacer(modifier = Modifier.width(25.dp))


        // The weights 0.6, 0.2 and 0.2 split the width left after the label and the fixed 25.dp
        // spacers.
        Row(
            modifier = Modifier
                .weight(0.6f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // defaultText is the enum name, which matches an entry of sourceList for AUTO and OFF;
            // the selection is reported as an Int to updateRowConfig.
            DropDownMenu(
                sourceList = listOf("AUTO", "OFF"),
                defaultText = rowConfig.name,
                null,
                onItemSelected = updateRowConfig
            )
        }

        Spacer(modifier = Modifier.width(25.dp))

        Row(
            modifier = Modifier
                .weight(0.2f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // ENABLED or NOTIFIED switch to DISABLED, while DISABLED and any other value switch to
            // ENABLED, so this button never produces NOTIFIED.
            IconButton(
                onClick = {
                    val updatedZoneNotificationConfig =
                        if (
                            zoneNotificationConfig == "ENABLED" ||
                            zoneNotificationConfig == "NOTIFIED"
                        ) "DISABLED"
                        else "ENABLED"

                    updateZoneNotificationConfig(updatedZoneNotificationConfig)
                },
            ) {
                // Only an exact "DISABLED" shows the add icon in the theme's primary color; every
                // other value, including an empty string, shows the active icon tinted red.
                val isDeActive    : Boolean = (zoneNotificationConfig == "DISABLED")
                val imageVector   : ImageVector = if (isDeActive) Icons.Filled.NotificationAdd else Icons.Filled.NotificationsActive
                val contentColor  : Color = if (isDeActive) MaterialTheme.colorScheme.primary else Color.Red
                Icon(
                    imageVector        = imageVector,
                    contentDescription = "Notification",
                    tint               = contentColor
                )
            }

        }

        Row(
            modifier = Modifier
                .weight(0.2f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // While rowPending is true, the spinner replaces the send icon; onClick stays attached
            // to sendCommand in both cases.
            IconButton(onClick = sendCommand) {
                if (rowPending)
                    CircularProgressIndicator(
                    )
                else
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Send,
                        contentDescription = "upload"
                    )
            }
        }

    }

}

/**
 * The preview wraps empty content in the app theme.
 */
@ThemePreviews
@Composable
private fun WZoneSettingPreview(){
    FutalTheme {

    }
}
