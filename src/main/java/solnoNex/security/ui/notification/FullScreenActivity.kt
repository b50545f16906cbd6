/*
 * Shows an alarm alert as a full-screen activity over the lock screen, built from the profile id,
 * message body and notification id carried in the launching intent. onCreate wakes the screen,
 * cancels the app's notifications, sets up the sound and vibration objects and hands off to the
 * Compose tree. The ringtone, vibrator, media player, audio manager and saved ring volume are
 * activity fields shared by the composables, onStop and onDestroy. When the looked-up profile has
 * status "ALARM", a call-style dialog covers the dimmed profile view and rings until the user
 * rejects it or sends a lock or unlock command. onStop silences everything and restores the ring
 * volume, and onDestroy releases the player.
 */
package solnoNex.security.ui.notification

import android.app.Activity
import android.app.NotificationManager
import android.app.KeyguardManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import solnoNex.security.R
import solnoNex.security.data.AudioSetting
import solnoNex.security.data.IncomingCallStatus
import solnoNex.security.data.Item
import solnoNex.security.data.NotificationType
import solnoNex.security.data.Profile
import solnoNex.security.data.QuickAccessList
import solnoNex.security.data.buildAlarmString
import solnoNex.security.data.deserializeZoneStates
import solnoNex.security.data.handleCommand
import solnoNex.security.mqtt.ConnectionState
import solnoNex.security.mqtt.Mqtt
import solnoNex.security.toolkit.DialogCover
import solnoNex.security.ui.AppViewModelProvider
import solnoNex.security.ui.profile.FutalProfile
import solnoNex.security.ui.theme.FutalTheme
import solnoNex.security.ui.theme.status_Theme_Alarm
import java.util.Locale
import kotlinx.coroutines.launch

class FullScreenActivity : AppCompatActivity() {

    /**
     * Internal rather than private, so code in the same module that holds this activity, like the
     * action built with this@FullScreenActivity in FullScreenContent, can reach these two fields.
     */
    internal var ringtone: Ringtone? = null
    internal var vibrator: Vibrator? = null
    private var mediaPlayer: MediaPlayer? = null
    private var audioManager: AudioManager? = null
    /**
     * Captured in onCreate before playRingtone raises the ring stream to its maximum, so onStop
     * can put it back; it stays null when no AudioManager is available.
     */
    private var originalRingtoneVolume: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs first in onCreate so the window can show over the keyguard and wake the display
        // before any content is set.
        turnScreenOnAndKeyguardOff(this)

        // A missing extra gives -1, and the profile lookup in FullScreenNotification then matches
        // only a profile whose id is -1; otherwise the profile is null and no dialog appears.
        val profileId = intent.getIntExtra("profile_id", -1)
        // getStringExtra returns null for a missing extra, and Kotlin's toString on a null String?
        // yields the text "null", so msgBody is never null.
        val msgBody = intent.getStringExtra("messageBody").toString()
        val notificationId = intent.getIntExtra("notification_id", -1)

        // Null when no entry's id matches, so the message line in ProfileBox, which needs UNKNOWN,
        // is not shown.
        val alertType = NotificationType.entries.find { it.id == notificationId }

        // getRingtone can return null, so every later use of ringtone goes through a safe call.
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        audioManager = ContextCompat.getSystemService(this, AudioManager::class.java)
        originalRingtoneVolume = audioManager?.getStreamVolume(AudioManager.STREAM_RING)
        vibrator = ContextCompat.getSystemService(this, Vibrator::class.java)
        // The player is shared with FutalProfile and handleCommand, and is released only in
        // onDestroy.
        mediaPlayer = MediaPlayer()

        val notificationManager = ContextCompat.getSystemService(this, NotificationManager::class.java)
        // Removes every notification this app has posted, including the one that launched this
        // screen.
        notificationManager?.cancelAll()

        setContent {
            FutalTheme {
                FullScreenNotification(profileId, alertType, msgBody = msgBody)
            }
        }
    }

    /**
     * Runs when the screen is no longer visible, so leaving it by any route silences sound and
     * vibration and undoes the volume raise made by playRingtone.
     */
    override fun onStop() {
        super.onStop()
        if (mediaPlayer?.isPlaying == true) mediaPlayer?.stop()
        if (ringtone?.isPlaying == true) ringtone?.stop()
        vibrator?.cancel()
        if (audioManager != null) {
            // If no volume was saved, the elvis return leaves onStop without calling
            // setStreamVolume; flag 0 changes the volume without showing the system volume panel.
            audioManager?.setStreamVolume(
                AudioManager.STREAM_RING,
                originalRingtoneVolume ?: return,
                0
            )
        }
    }

    /**
     * Only releases resources; the ring volume is restored in onStop, which comes before onDestroy
     * in a normal teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer?.isPlaying == true) mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        if (ringtone?.isPlaying == true) ringtone?.stop()
        ringtone = null
        vibrator?.cancel()
        vibrator = null
    }

    /**
     * Collects both view model flows as Compose state, so the profile lookup and the outgoing
     * voice setting are recomputed on every emission; until the profile list holds the id, profile
     * is null.
     */
    @Composable
    fun FullScreenNotification(
        profileId: Int,
        notificationType: NotificationType?,
        viewModel: NotificationViewModel = viewModel(factory = AppViewModelProvider.Factory),
        msgBody: String
    ) {
        val uiState by viewModel.notificationUiState.collectAsState()
        val settingsState by viewModel.settingsUiState.collectAsState()

        // Outgoing voice counts as enabled only when both switches are on; for example master true
        // and outgoing false gives false.
        val outgoingVoiceState = AudioSetting(
            settingsState.isVoiceOutgoingMasterSwitchEnabled && settingsState.isVoiceMasterSwitchEnabled,
            settingsState.shouldModifyOutgoingVolumeLevel,
            settingsState.outgoingVolumeSliderValue
        )
        val scope = rememberCoroutineScope()

        Scaffold(topBar = { }) { innerPadding ->
            val profile = uiState.profileList.find { it.id == profileId }
            FullScreenContent(
                profile = profile,
                notificationType = notificationType,
                modifier = Modifier.padding(innerPadding),
                msgBody = msgBody,
                onUpdateProfile = { scope.launch { UpdateProfileAction(viewModel, it).execute() } },
                onInsertLog = { scope.launch { InsertLogAction(viewModel, it).execute() } },
                outgoingVoiceSetting = outgoingVoiceState
            )
        }
    }

    /**
     * Renders FullScreenContent with a fixed sample profile whose status is "ALARM", so the call
     * dialog is drawn; both callbacks do nothing.
     */
    @Composable
    private fun FullScreenIntentPreview() {
        val profile = Profile(
            id = 1,
            name = "Storage",
            passCode = "1234",
            model = "F550",
            simNumber = "09000000000",
            simNumberDS = "",
            status = "ALARM",
            eventData = "ARM|SMS|1",
            zoneState = "ALARM,ARM,ARM,ALARM",
            wirelessZoneState = ",RW1:Hall:N:SERIAL:01,RW2:Living:N:SERIAL:00",
            config = "C1=7540 :C2= :Bat=Low:AC=0",
            connectionMode = "NET"
        )
        FutalTheme {
            FullScreenContent(
                profile = profile,
                notificationType = NotificationType.ALARM,
                msgBody = "unknown response",
                onUpdateProfile = { },
                onInsertLog = { },
                outgoingVoiceSetting = AudioSetting()
            )
        }
    }

    @Composable
    fun FullScreenContent(
        profile: Profile?,
        notificationType: NotificationType?,
        modifier: Modifier = Modifier,
        msgBody: String,
        onUpdateProfile: (Profile) -> Unit,
        onInsertLog: (Item) -> Unit,
        outgoingVoiceSetting: AudioSetting
    ) {
        // rememberSaveable keeps a dismissal across configuration changes, so the call dialog does
        // not come back after rotation once it has been rejected or answered.
        var isInfoDialogVisible by rememberSaveable { mutableStateOf(true) }
        // The dialog needs an exact "ALARM" status and no dismissal yet; a null profile gives
        // false. While it shows, the profile view behind it is drawn at 30 percent opacity.
        val isTopDialogVisible = profile?.status == "ALARM" && isInfoDialogVisible
        val alphaValue = if (isTopDialogVisible) 0.3f else 1f

        // Runs on first composition and again each time the dialog's visibility flips, passing the
        // new value and this activity to the action.
        LaunchedEffect(isTopDialogVisible) {
            StopAlertsAction(isTopDialogVisible, this@FullScreenActivity).execute()
        }

        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            ProfileBox(profile, isTopDialogVisible, notificationType, outgoingVoiceSetting, onUpdateProfile, onInsertLog, msgBody, alphaValue)
            // The null check is implied by isTopDialogVisible, but the compiler cannot smart-cast
            // profile through that val, so it is repeated here.
            if (isTopDialogVisible && profile != null) {
                IncomingCallBody(profile, outgoingVoiceSetting, onNavigateBack = { isInfoDialogVisible = false }, onInsertLog = onInsertLog)
            }
        }
    }

    @Composable
    fun ProfileBox(
        profile: Profile?,
        isTopDialogVisible: Boolean,
        notificationType: NotificationType?,
        outgoingVoiceSetting: AudioSetting,
        onUpdateProfile: (Profile) -> Unit,
        onInsertLog: (Item) -> Unit,
        msgBody: String,
        alpha: Float
    ) {
        val context = LocalContext.current
        Box(modifier = Modifier.fillMaxSize().alpha(alpha), contentAlignment = Alignment.TopStart) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Weights 0.9 and 0.1 split the column's height between the profile list and the
                // bottom bar with the close button.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().padding(10.dp).weight(0.9f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (profile != null) {
                        item {
                            // The profile is marked unselected while the call dialog covers it;
                            // the activity's vibrator and media player are handed down to it.
                            FutalProfile(profile = profile,
                                isSelectedProfile = !isTopDialogVisible,
                                vibrator = vibrator, mediaPlayer = mediaPlayer,
                                setEditMode = {}, update = onUpdateProfile,
                                insertLog = onInsertLog, setPreviousProfileId = {},
                                outgoingVoiceState = outgoingVoiceSetting)
                        }
                    } else item { }
                }
                Column(modifier = Modifier.fillMaxWidth().weight(0.1f), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    if (notificationType == NotificationType.UNKNOWN) {
                        // The raw message body is shown only for UNKNOWN alerts, clipped to one
                        // line with an ellipsis.
                        Text(text = msgBody, style = MaterialTheme.typography.bodyMedium, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    }
                    // Disabled while the call dialog is up, so the screen cannot be closed until
                    // the alert is rejected or answered.
                    Button(onClick = { (context as Activity).finish() }, modifier = Modifier.fillMaxWidth(), enabled = !isTopDialogVisible, shape = MaterialTheme.shapes.small) {
                        Icon(imageVector = Icons.Filled.Close, contentDescription = stringResource(R.string.ln_close))
                    }
                }
            }
        }
    }

    @Composable
    fun IncomingCallBody(
        profile: Profile,
        outgoingVoiceSetting: AudioSetting,
        onNavigateBack: () -> Unit,
        onInsertLog: (Item) -> Unit
    ) {
        // Silences only; the ring stream volume is left raised until onStop restores it.
        fun stopRingtone() {
            // Stop vibration
            vibrator?.cancel()

            // Stop ringtone
            if (ringtone?.isPlaying == true) ringtone?.stop()

            // Stop media player if playing
            if (mediaPlayer?.isPlaying == true) mediaPlayer?.stop()
        }

        fun playRingtone() {
            if (vibrator?.hasVibrator() == true) {
                // No delay, vibrate 500 ms, pause 200 ms, vibrate 300 ms; repeat index -1 plays
                // the pattern once, 1000 ms in total.
                val timings = longArrayOf(0, 500, 200L, 300L)
                val effect = VibrationEffect.createWaveform(timings, -1)
                vibrator?.vibrate(effect)
            }

            // Raise the ring stream to its maximum volume
            val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_RING)
            // Flag 0 raises the volume silently, without the system volume panel.
            maxVolume?.let { audioManager?.setStreamVolume(AudioManager.STREAM_RING, it, 0) }

            // The haptic generator needs API 31 and per-ringtone volume needs API 28; older
            // devices skip these steps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ringtone?.isHapticGeneratorEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ringtone?.volume = 1.0f
            // With a null ringtone the comparison gives null, not false, so play is skipped; a
            // failing play is logged and the vibration keeps going.
            if (ringtone?.isPlaying == false) {
                try { ringtone?.play() } catch (e: Exception) { e.printStackTrace() }
            }
        }

        val profileName = profile.name
        // Falls back to the second number when the first is empty or whitespace; for example ""
        // and "0912" gives "0912".
        val phoneNumber = profile.simNumber.ifBlank { profile.simNumberDS }
        // Plain remember, so the status starts at Ringing whenever this dialog enters the
        // composition, and the effect below starts ringing at once.
        val incomingCallStatus = remember { mutableStateOf(IncomingCallStatus.Ringing) }

        // Both zone strings are parsed and turned into alarm text; a blank result hides its line
        // in the dialog.
        val gsmZones = deserializeZoneStates(profile.zoneState)
        val wGsmZones = deserializeZoneStates(profile.wirelessZoneState)

        val context = LocalContext.current
        val gsmZoneString: String = buildAlarmString(context, gsmZones)
        val wGsmZoneString: String = buildAlarmString(context, wGsmZones)

        // Starts as DISCONNECTED until the MQTT flow emits, so early taps read NET mode as off.
        val mqttConnState = Mqtt.connectionState.collectAsState(ConnectionState.DISCONNECTED)
        val isConnModeNet = remember { mutableStateOf(false) }

        // NET mode is used only when the profile's connection mode is "NET" and the MQTT client is
        // currently connected.
        LaunchedEffect(Unit, mqttConnState.value, profile.connectionMode) {
            // The Unit key never changes, so the effect reruns only when the connection state or
            // the profile's connection mode changes.
            UpdateConnModeAction(profile, mqttConnState, isConnModeNet).execute()
        }

        // Rejected hides the dialog and stops the sounds. Connected only hides it, but hiding
        // flips isTopDialogVisible, which reruns the alert action launched in FullScreenContent.
        LaunchedEffect(incomingCallStatus.value) {
            when(incomingCallStatus.value) {
                IncomingCallStatus.Rejected -> {
                    onNavigateBack()
                    stopRingtone()
                }
                IncomingCallStatus.Connected -> onNavigateBack()
                IncomingCallStatus.Ringing -> playRingtone()
            }
        }

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Closing the cover silences the sounds before hiding, as rejecting does.
            DialogCover(onNavigateBack = { stopRingtone(); onNavigateBack() }, modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = stringResource(R.string.txt_notification_alarm_warning), style = MaterialTheme.typography.displayMedium, color = status_Theme_Alarm)
                    Text(text = "$profileName ($phoneNumber)", style = MaterialTheme.typography.titleLarge)
                    if (gsmZoneString.isNotBlank()) Text(text = gsmZoneString, style = MaterialTheme.typography.titleLarge)
                    if (wGsmZoneString.isNotBlank()) Text(text = wGsmZoneString, style = MaterialTheme.typography.titleLarge)
                    HorizontalDivider()
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                        // Admin type "PART1" or "PART2" picks the matching partial command; any
                        // other value, including an unknown one, sends the full lock.
                        val lockQuickAccess = when (profile.adminType) {
                            "PART1" -> QuickAccessList.P1
                            "PART2" -> QuickAccessList.P2
                            else -> QuickAccessList.Lock
                        }
                        // The status changes before the command is sent, so the dialog closes
                        // however handleCommand turns out. Locale.ENGLISH keeps the sub-command as
                        // ASCII "00" on every device locale.
                        TextButton(onClick = {
                            incomingCallStatus.value = IncomingCallStatus.Connected
                            handleCommand(context = context, profile = profile, isConnModeNet = isConnModeNet.value,
                                quickAccess = lockQuickAccess,
                                subCmd = String.format(Locale.ENGLISH, "%02d", 0),
                                mediaPlayer = mediaPlayer, outgoingVoiceSetting = outgoingVoiceSetting, onUpdateLog = onInsertLog)
                        }) { Text(text = stringResource(R.string.ln_lock_d2a_2), style = MaterialTheme.typography.titleLarge) }
                        // Unlock sends the same "00" sub-command and, unlike the lock button,
                        // ignores the admin type.
                        TextButton(onClick = {
                            incomingCallStatus.value = IncomingCallStatus.Connected
                            handleCommand(context = context, profile = profile, isConnModeNet = isConnModeNet.value,
                                quickAccess = QuickAccessList.Unlock,
                                subCmd = String.format(Locale.ENGLISH, "%02d", 0),
                                mediaPlayer = mediaPlayer, outgoingVoiceSetting = outgoingVoiceSetting, onUpdateLog = onInsertLog)
                        }) { Text(text = stringResource(R.string.ln_unlock_a2d_2), style = MaterialTheme.typography.titleLarge) }
                    }
                    // Only sets Rejected; the status effect above hides the dialog and stops the
                    // sounds.
                    TextButton(onClick = { incomingCallStatus.value = IncomingCallStatus.Rejected }, modifier = Modifier.size(64.dp), shape = CircleShape, colors = ButtonDefaults.buttonColors(containerColor = Color.Red)) {
                        Icon(imageVector = Icons.Default.Call, contentDescription = stringResource(R.string.ln_call), tint = Color.White)
                    }
                }
            }
        }
    }

    private fun turnScreenOnAndKeyguardOff(activity: Activity) {
        // From API 27 the activity methods replace the window flags; the older branch also keeps
        // the screen on while this window is visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        } else {
            activity.window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        val keyguardManager = activity.getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        // A null callback means the result of the dismiss request is not observed; nothing is
        // requested when the keyguard is already unlocked.
        if (keyguardManager.isKeyguardLocked) {
            keyguardManager.requestDismissKeyguard(activity, null)
        }
    }
}
