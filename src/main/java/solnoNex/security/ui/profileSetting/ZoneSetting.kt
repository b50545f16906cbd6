/*
 * Shows one settings row per alarm zone (five when the profile model contains "F450", otherwise
 * eight), where each zone's mode can be chosen, its notification toggled and its mode sent to the
 * device over MQTT. Three state lists hold the local mode, a send-pending flag and the
 * notification status for each zone, all seeded from the profile's serialized strings. Choosing a
 * mode in the dropdown changes only local state. The send button publishes it and shows a spinner.
 * When the profile's zone string or last-active timestamp changes, pending rows are treated as
 * confirmed and written to the profile, and every spinner is cleared. Notification toggles are
 * saved to the profile at once.
 */
package solnoNex.security.ui.profileSetting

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
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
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
 * منطقة إعداد النظام
 *
 */
@Composable
fun ZoneSetting(
    profile: Profile,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit
) {
    val zoneConfig = remember {
        mutableStateListOf<ZoneConfig>().apply {
            addAll(deserializeZoneConfig(profile.zoneConfig))
        }
    }
    // Nine flags, which covers the highest zone index of 7. Sending sets a flag and the confirming
    // effect clears it.
    val zonePending = remember { mutableStateListOf(false, false, false, false, false, false, false,false,false) }
    val zonesCount = when {
        // Any model string containing "F450", anywhere in it, limits the screen to five zones.
        profile.model.contains("F450") -> 5
        else -> 8
    }

    val zoneNotificationConfig: SnapshotStateList<String> = remember {
        mutableStateListOf<String>().apply {
            // A null stored value falls back to nine "DISABLED" entries. Null entries in a stored
            // list become empty strings, which the row treats as not disabled.
            addAll(deserializeStringToList(profile.zoneNotification ?: serializeList(List(9) { "DISABLED" })).map { it.orEmpty() })
        }
    }
    // Runs on every recomposition. A stored list with fewer than zonesCount entries is replaced by
    // nine "DISABLED" values. For example, a stored list of 7 with 8 zones is reset, while a list
    // of 8 is kept.
    if (zoneNotificationConfig.size < zonesCount) {
        zoneNotificationConfig.clear()
        zoneNotificationConfig.addAll(List(9) { "DISABLED" })
    }

    val context = LocalContext.current
    // Also runs on first composition, when no row is pending, so it only loads the stored modes.
    // After that it reruns whenever either key changes.
    LaunchedEffect(profile.zoneConfig, profile.lastActiveTimestamp) {
        val newConfig = deserializeZoneConfig(profile.zoneConfig)
        // The refresh answers the pending rows: their values count as confirmed and are stored.
        if (zonePending.any { it }) {
            // Only indices present in the new list are overwritten. A pending row beyond its end
            // keeps no confirmed value.
            zonePending.forEachIndexed { i, pending -> if (pending && i < newConfig.size) newConfig[i] = zoneConfig[i] }
            onUpdateProfile(profile.copy(zoneConfig = serializeZoneConfig(newConfig)))
        }
         // A shorter list from the profile is ignored and the local modes stay as they are.
         if (newConfig.size >= zonesCount) {
             zoneConfig.clear()
             zoneConfig.addAll(newConfig)
         }
        // Clears every spinner, including rows whose send got no reply.
        zonePending.clear()
        zonePending.addAll(List(9) { false })
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Pads a short or empty list with AUTO before the rows are built, so zoneConfig[index]
        // below stays in range. For example, a stored list of 5 on an 8-zone model becomes eight
        // AUTO entries.
        if (zoneConfig.size < zonesCount) {
            zoneConfig.clear()
            zoneConfig.addAll(List(zonesCount) { ZoneConfig.AUTO })
        }
        // The notification list always has at least zonesCount entries here, because it is reset
        // to nine when it is shorter.
        items(zonesCount) { index ->
            val config = zoneConfig[index]
            val pending = zonePending[index]
            val notification = zoneNotificationConfig[index]
            // The notification callback shows a toast, stores the new status for this zone,
            // serializes the whole list and saves it to the profile right away. No device command
            // and no pending flag are involved.
            ZoneSettingRow(
                rowIndex = index,
                rowConfig = config,
                rowPending= pending,
                zoneNotificationConfig= notification,
                sendCommand = {
                    val dataCode = when (zoneConfig[index]) {
                        // Device codes for the zone's current local mode. For example, zone 3 set
                        // to NC gives subCmd "733", and zone 1 set to DOUBLE_ZONE gives "719".
                        ZoneConfig.OFF -> 0
                        ZoneConfig.AUTO -> 1
                        ZoneConfig.DETECTOR -> 2
                        ZoneConfig.NC -> 3
                        ZoneConfig.NO -> 4
                        ZoneConfig.WARN_UNLOCK -> 7
                        ZoneConfig.TWO_SENSE -> 8
                        ZoneConfig.DOUBLE_ZONE -> 9
                        ZoneConfig.PEDAL -> 6
                    }
                    zonePending[index] = true
                    cmdPublish(
                        topic = "${profile.imei}/S",
                        cmd = "SETTING",
                        subCmd = "7${index + 1}$dataCode",
                        myIdOnDevice = profile.myIdOnDevice,
                        myNumber = profile.myNumber,
                        // Logged once sent; a failed send clears the row's spinner.
                        {
                            // For example, zone 3 set to NC is logged with body
                            // "SETTING,ZONE_EDIT,3,NC".
                            onInsertLog(
                                Item(
                                    direction = "OUTPUT",
                                    deviceID = profile.id,
                                    userID = profile.myIdOnDevice.toIntOrNull() ?: 0,
                                    itemType = "SAFE-LINK",
                                    itemTitle = "Send-Command",
                                    itemBody = "SETTING,ZONE_EDIT,${index + 1},${zoneConfig[index].name}"
                                )
                            )
                        },
                        { zonePending[index] = false }
                    )
                },
                updateRowConfig = {
                        dataCode ->
                    val config = when(dataCode){
                        // Turns a dropdown position back into a mode. This is correct only while
                        // these positions match the order of ZoneConfig.entries that the row
                        // lists. Any other number is ignored.
                        0 -> ZoneConfig.AUTO
                        1 -> ZoneConfig.DETECTOR
                        2 -> ZoneConfig.PEDAL
                        3 -> ZoneConfig.NC
                        4-> ZoneConfig.NO
                        5-> ZoneConfig.WARN_UNLOCK
                        6-> ZoneConfig.TWO_SENSE
                        7-> ZoneConfig.DOUBLE_ZONE
                        8-> ZoneConfig.OFF
                        else -> null
                    }
                    if (config != null) {
                        // Changes only the local choice. It reaches the profile only after a send
                        // and the next confirming refresh.
                        zoneConfig[index] = config
                    }
                },
                updateZoneNotificationConfig = { notificationStatus ->
                    Toast.makeText(
                        context,
                        "${if (notificationStatus == "ENABLED") context.getText(R.string.txt_setting_profile_zone_activation_notification) else context.getText(R.string.txt_setting_profile_zone_deactivation_notification)} ${index + 1}",
                        Toast.LENGTH_LONG
                    ).show()
                    zoneNotificationConfig[index] = notificationStatus
                    val updatedConfig = serializeList(zoneNotificationConfig)
                    val updatedProfile = profile.copy(zoneNotification = updatedConfig)
                    onUpdateProfile(updatedProfile)
                }
            )
            // Each zone row is followed by a gap and a divider.
            Spacer(modifier = Modifier.height(5.dp))
            HorizontalDivider()
        }
        // Adds padding after the last row.
        item {
            Spacer(modifier = Modifier.height(5.dp))
        }
    }
}

/**
 * Lays out one zone: its one-based label, a mode dropdown, a notification toggle and a send
 * button. The row holds no state and reports every action through its callbacks.
 */
@Composable
fun ZoneSettingRow(
    rowIndex: Int = 0,
    rowConfig: ZoneConfig,
    rowPending: Boolean,
    zoneNotificationConfig: String,
    sendCommand: () -> Unit,
    updateRowConfig: (Int) -> Unit,
    updateZoneNotificationConfig: (String) -> Unit
) {

    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Z${rowIndex + 1}"
        )
        Spacer(Modifier.width(25.dp))
        Row(
            modifier = Modifier.weight(0.6f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The dropdown lists the mode names and passes the chosen position to updateRowConfig,
            // which maps it back to a mode.
            val items = ZoneConfig.entries.map { it.name }
            val selectedItem = rowConfig.name
            DropDownMenu(
                sourceList = items,
                defaultText = selectedItem,
                onItemSelected = updateRowConfig
            )
        }
        Spacer(Modifier.width(25.dp))
        Row(
            modifier = Modifier.weight(0.2f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Turns "ENABLED" or "NOTIFIED" off. Any other value, including "DISABLED" or an empty
            // string, turns the notification on.
            IconButton(onClick = {
                updateZoneNotificationConfig(
                    if (zoneNotificationConfig == "ENABLED" || zoneNotificationConfig == "NOTIFIED") {
                        "DISABLED"
                    } else {
                        "ENABLED"
                    }
                )
            }
            ) {
                // Only an exact "DISABLED" shows the plain add icon. "ENABLED", "NOTIFIED" or an
                // empty value show the red active icon.
                Icon(
                    imageVector = if (zoneNotificationConfig == "DISABLED") Icons.Filled.NotificationAdd else Icons.Filled.NotificationsActive,
                    contentDescription = "Notification",
                    tint = if (zoneNotificationConfig == "DISABLED") MaterialTheme.colorScheme.primary else Color.Red
                )
            }
        }
        Row(
            modifier = Modifier.weight(0.2f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            IconButton(onClick = sendCommand) {
                // The button stays clickable while the spinner shows, so tapping it again sends
                // the command again.
                if (rowPending) {
                    CircularProgressIndicator()
                } else {
                    Icon(
                        imageVector = Icons.AutoMirrored.Default.Send,
                        contentDescription = "upload"
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun ZoneSettingPreview() {
    // The preview renders the theme with no content.
    FutalTheme {

    }
}
