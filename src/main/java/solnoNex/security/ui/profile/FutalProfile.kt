/*
 * Draws one alarm panel profile as a card and turns taps into device commands. FutalProfile
 * decides the link mode from the profile's connection mode and the shared MQTT connection state.
 * It funnels every command button, relay toggle and zone tap through a local send that vibrates
 * and then calls handleCommand. ZoneView and ProfileEvent draw parts of the card: zone taps flow
 * back up into send, while user edits go out through onProfileValueChange, which FutalProfile
 * wires to update. The command buttons, relay rows and event line appear only while
 * isSelectedProfile is true.
 */
package solnoNex.security.ui.profile

import android.media.MediaPlayer
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.data.AudioSetting
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.QuickAccessList
import solnoNex.security.data.ZoneState
import solnoNex.security.data.deserializeStringToList
import solnoNex.security.data.deserializeZoneStates
import solnoNex.security.data.handleCommand
import solnoNex.security.data.serializeList
import solnoNex.security.mqtt.ConnectionState
import solnoNex.security.mqtt.Mqtt
import solnoNex.security.ui.theme.status_Theme_Alarm
import solnoNex.security.ui.theme.status_Theme_Arm
import solnoNex.security.ui.theme.status_Theme_Disarm
import solnoNex.security.ui.theme.status_Theme_Part
import solnoNex.security.ui.theme.status_Theme_Unknown

/**
 * One profile's card: name, model, status and zones; when selected, the command buttons. A
 * command goes by MQTT when the profile is in NET mode and the link is up, else by SMS.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FutalProfile(
    profile: Profile,
    isSelectedProfile: Boolean,
    vibrator: Vibrator?,
    mediaPlayer: MediaPlayer?,
    setEditMode: () -> Unit,
    update: (Profile) -> Unit,
    insertLog: (Item) -> Unit,
    setPreviousProfileId: (Int) -> Unit,
    outgoingVoiceState: AudioSetting,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // collectAsState subscribes to the shared Mqtt flow, so every card recomposes when the link
    // changes, and isConnModeNet is recomputed with it.
    val connectionState by Mqtt.connectionState.collectAsState()
    // Both conditions must hold: a NET profile whose MQTT link is down gets false here, the same
    // as an SMS profile.
    val isConnModeNet = profile.connectionMode == "NET" && connectionState == ConnectionState.CONNECTED
    // The defaults (turnOn false, partialArm -1, state ARM) fill the arguments that only relay and
    // zone commands use, so the plain buttons can pass just the command.
    fun send(quickAccess: QuickAccessList, turnOn: Boolean = false, partialArm: Int = -1, partialState: ZoneState = ZoneState.ARM) {
        // A null vibrator, as in the preview, skips the 50 ms pulse, but the command is still
        // sent.
        vibrator?.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        handleCommand(
            context = context, profile = profile, isConnModeNet = isConnModeNet, quickAccess = quickAccess,
            turnOn = turnOn, partialArm = partialArm, partialState = partialState, mediaPlayer = mediaPlayer,
            outgoingVoiceSetting = outgoingVoiceState, onUpdateLog = insertLog
        )
    }
    // Any status not listed, including an empty string, gets the unknown color; the three partial
    // states share one color.
    val statusColor = when (profile.status) {
        "ARM" -> status_Theme_Arm
        "DISARM" -> status_Theme_Disarm
        "ALARM" -> status_Theme_Alarm
        "PART", "PART1", "PART2" -> status_Theme_Part
        else -> status_Theme_Unknown
    }
    // A tap anywhere on the card reports this profile's id through setPreviousProfileId; the
    // preview uses this to toggle isExpanded.
    Card(modifier = modifier.fillMaxWidth().padding(8.dp).clickable { setPreviousProfileId(profile.id) }) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(profile.name, style = MaterialTheme.typography.titleLarge)
                    // A null or empty connection mode is shown as SMS, so model "F750" with mode
                    // "" reads "F750  SMS".
                    Text("${profile.model}  ${profile.connectionMode?.ifEmpty { null } ?: "SMS"}", style = MaterialTheme.typography.bodySmall)
                }
                Text(profile.status, color = statusColor, style = MaterialTheme.typography.titleMedium)
                IconButton(onClick = setEditMode, content = ComposableSingletonsProfileCard.optionsIcon)
            }
            // ZoneView picks the target state, and the tap goes out as a PT command with the
            // zero-based zone index, so tapping the first zone sends partialArm 0.
            ZoneView(profile, onProfileValueChange = update, onZoneStateChange = { zone, state ->
                send(QuickAccessList.PT, partialArm = zone, partialState = state)
            })
            if (isSelectedProfile) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Button(onClick = { send(QuickAccessList.Lock) }) { Text(stringResource(R.string.txt_profile_arm)) }
                    Button(onClick = { send(QuickAccessList.Unlock) }) { Text(stringResource(R.string.txt_profile_disarm)) }
                    OutlinedButton(onClick = { send(QuickAccessList.P1) }) { Text(stringResource(R.string.txt_profile_part1)) }
                    OutlinedButton(onClick = { send(QuickAccessList.P2) }) { Text(stringResource(R.string.txt_profile_part2)) }
                    OutlinedButton(onClick = { send(QuickAccessList.Status) }) { Text(stringResource(R.string.txt_status)) }
                }
                // `relay` holds the count, then the entries the panel reported ("R2:R2:N:SERIAL:01").
                val relayEntries = deserializeStringToList(profile.relay)
                // If the first entry is null or not a number, the count is 0 and no relay rows are
                // drawn.
                val relayCount = relayEntries.first()?.toIntOrNull() ?: 0
                val relays = listOf(QuickAccessList.R1, QuickAccessList.R2, QuickAccessList.R3, QuickAccessList.R4)
                val relayNames = listOf(R.string.txt_profile_relay1, R.string.txt_profile_relay2, R.string.txt_profile_relay3, R.string.txt_profile_relay4)
                // The count is capped by the four known relays: a count of 6 shows rows R1 to R4,
                // and a count of 2 shows R1 and R2.
                for (i in 0 until minOf(relayCount, relays.size)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(relayNames[i]), Modifier.weight(1f))
                        // The entry is matched by its "R<n>:" prefix and the fifth colon field is
                        // shown, so "R1:Hall:N:SERIAL:00" shows "00". A missing entry or fewer
                        // than five fields shows nothing.
                        relayEntries.firstOrNull { it?.startsWith("R${i + 1}:") == true }?.split(":")?.getOrNull(4)?.let { Text(it) }
                        OutlinedButton(onClick = { send(relays[i], turnOn = true) }, content = ComposableSingletonsProfileCard.onButtonText)
                        OutlinedButton(onClick = { send(relays[i], turnOn = false) }, content = ComposableSingletonsProfileCard.offButtonText)
                    }
                }
                ProfileEvent(profile, onProfileValueChange = update)
            }
        }
    }
}

/**
 * The last event (state, method and user from `eventData`) with the user's name and phone, which
 * can be edited and saved to the profile.
 */
@Composable
fun ProfileEvent(profile: Profile, onProfileValueChange: (Profile) -> Unit, modifier: Modifier = Modifier) {
    // For "ARM|SMS|1", the state is ARM, the method is SMS and the user is 1. A missing or
    // non-numeric user field gives 0, meaning no user.
    val event = profile.eventData.split("|")
    val user = event.getOrNull(2)?.toIntOrNull() ?: 0
    val names = deserializeStringToList(profile.userNames).toMutableList()
    val phones = deserializeStringToList(profile.userPhoneNumbers).toMutableList()
    var editing by remember { mutableStateOf(false) }
    // User numbers are 1-based, so user 1 reads index 0. The keys reset the typed name when the
    // stored list or the event's user changes.
    var name by remember(profile.userNames, user) { mutableStateOf(names.getOrNull(user - 1) ?: "") }
    var phone by remember(profile.userPhoneNumbers, user) { mutableStateOf(phones.getOrNull(user - 1) ?: "") }
    Column(modifier.padding(vertical = 6.dp)) {
        // With fewer than two event fields nothing is drawn, though the state above has already
        // been remembered.
        if (event.size < 2) return@Column
        Row(verticalAlignment = Alignment.CenterVertically) {
            // User 0 adds no name. A user whose name is blank appears as "#3".
            Text(
                "${stringResource(R.string.txt_event_with)}: ${event[0]} ${event[1]} ${if (user > 0) name.ifBlank { "#$user" } else ""}",
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.weight(1f).clickable(enabled = user in 1..names.size) { editing = true }
            )
        }
        if (editing) {
            OutlinedTextField(value = name, onValueChange = { name = it }, label = ComposableSingletonsProfileEvent.eventUsernameLabel)
            OutlinedTextField(value = phone, onValueChange = { phone = it }, label = ComposableSingletonsProfileEvent.eventUserphoneLabel)
            Row {
                // Commas are replaced with spaces before the lists are serialized, so a typed
                // comma cannot end up inside a stored name or phone entry.
                IconButton(onClick = {
                    names[user - 1] = name.replace(",", " ")
                    phones[user - 1] = phone.replace(",", " ")
                    onProfileValueChange(profile.copy(userNames = serializeList(names), userPhoneNumbers = serializeList(phones)))
                    editing = false
                }, content = ComposableSingletonsProfileEvent.saveToProfileIcon)
                // Cancel only closes the editor. The typed name stays in state and keeps showing
                // in the event line until the profile's names or the user change.
                IconButton(onClick = { editing = false }, content = ComposableSingletonsProfileEvent.cancelIcon)
            }
        }
    }
}

/**
 * The wired zones with their states; tapping one asks the device to arm a disarmed zone or disarm
 * an armed one.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ZoneView(
    profile: Profile,
    onProfileValueChange: (Profile) -> Unit,
    onZoneStateChange: (Int, ZoneState) -> Unit,
    modifier: Modifier = Modifier
) {
    // One chip is drawn for each parsed state, and names are matched by index, so a zone list
    // longer than the name list still shows every zone.
    val states = deserializeZoneStates(profile.zoneState)
    val names = deserializeStringToList(profile.zoneNames)
    FlowRow(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // A missing or blank name falls back to the 1-based zone number, so an unnamed third zone
        // reads "3: ARM". Any state other than ARM, including ALARM, requests ARM when tapped.
        states.forEachIndexed { index, state ->
            AssistChip(
                onClick = { onZoneStateChange(index, if (state == ZoneState.ARM) ZoneState.DISARM else ZoneState.ARM) },
                label = { Text("${names.getOrNull(index)?.ifBlank { null } ?: (index + 1)}: ${state.name}") }
            )
        }
    }
}
