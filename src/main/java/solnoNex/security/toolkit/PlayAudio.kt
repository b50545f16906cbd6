package solnoNex.security.toolkit

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import solnoNex.security.R
import solnoNex.security.data.AudioSetting
import solnoNex.security.data.InteractionMethod
import solnoNex.security.data.Setting
import solnoNex.security.data.SystemState
import solnoNex.security.data.WarningEvents
import solnoNex.security.data.callLookup
import solnoNex.security.data.cutWZoneLookup
import solnoNex.security.data.cutZoneLookup
import solnoNex.security.data.netLookup
import solnoNex.security.data.remoteLookup
import solnoNex.security.data.smsLookup

/**
 * Plays one raw clip when the switch of [audioSetting] is on, at its slider volume when its level
 * check box is set. The player is reset and reused; a null player gets a new one.
 */
fun playAudio(context: Context, audioSetting: AudioSetting, mediaPlayer: MediaPlayer?, audioResId: Int) {
    if (!audioSetting.masterSwitch) return
    playClips(context, mediaPlayer, listOf(audioResId), audioSetting.sliderValue.takeIf { audioSetting.shouldModifyLevel })
}

/**
 * Plays the clips for a state change one after another: the new-message cue when [sendSmsMessage],
 * then the warning of [warningEvent], or else the clip of [systemState] followed by who did it
 * (the `*Lookup` clips for [method] and [userNumber]). The incoming voice switches and the
 * category's switch, check box and slider in [settings] decide whether and how loud; [alsoSiren]
 * plays a warning under the alarm category's settings.
 */
fun playAudioSequence(
    context: Context,
    settings: List<Setting>,
    mediaPlayer: MediaPlayer?,
    systemState: SystemState,
    method: InteractionMethod,
    userNumber: Int?,
    isAdmin: Boolean = false,
    warningEvent: WarningEvents = WarningEvents.NONE,
    alsoSiren: Boolean = false,
    sendSmsMessage: Boolean = false
) {
    fun value(name: String, default: String) = settings.firstOrNull { it.fieldName == name }?.fieldValue ?: default
    if (value("VOICE_MASTER_SWITCH", "ON") != "ON" || value("VOICE_INCOMING_MASTER_SWITCH", "ON") != "ON") return

    val clips = mutableListOf<Int?>()
    if (sendSmsMessage) clips += R.raw.new_message_arrived
    val category = if (warningEvent != WarningEvents.NONE) {
        clips += when (warningEvent) {
            WarningEvents.AcLost -> R.raw.warning_ac_lost
            WarningEvents.AcLive -> R.raw.warning_ac_live
            WarningEvents.LowCredit -> R.raw.warning_low_credit
            WarningEvents.SystemNotArmed -> R.raw.warning_system_not_armed
            WarningEvents.WrongPassword -> R.raw.warning_password_error
            WarningEvents.ChangePassword -> R.raw.warning_password_changed
            WarningEvents.CutSpeaker -> R.raw.warning_cut_speaker
            WarningEvents.LowSystemBattery -> R.raw.warning_system_battery_low
            WarningEvents.LowRemoteBattery -> R.raw.warning_remote_low_battery
            WarningEvents.LowSensorBattery -> R.raw.warning_sensor_low_battery
            WarningEvents.HardwareZoneCut -> cutZoneLookup(userNumber)
            WarningEvents.WirelessZoneCut -> cutWZoneLookup(userNumber)
            WarningEvents.NONE -> null
        }
        if (alsoSiren) "ALARM" else "WARNING"
    } else {
        clips += when (systemState) {
            SystemState.ARM -> if (method == InteractionMethod.AFTERALARM) R.raw.system_do_arm_afteralarm else R.raw.system_is_arm
            SystemState.DISARM -> R.raw.system_is_disarm
            SystemState.PART, SystemState.PART1, SystemState.PART2 -> R.raw.system_is_part
            SystemState.ALARM -> R.raw.danger_alarm_is_triggered
            SystemState.WAITING, SystemState.UNKNOWN -> null
        }
        clips += when (method) {
            InteractionMethod.SMS -> smsLookup(userNumber, isAdmin)
            InteractionMethod.CALL -> callLookup(userNumber, isAdmin)
            InteractionMethod.NET -> netLookup(userNumber)
            InteractionMethod.REMOTE -> remoteLookup(userNumber)
            InteractionMethod.KEYPAD -> R.raw.by_keypad
            InteractionMethod.AFTERALARM, InteractionMethod.UNKNOWN -> null
        }
        when (systemState) {
            SystemState.DISARM -> "DISARM"
            SystemState.ALARM -> "ALARM"
            else -> "ARM"
        }
    }
    if (value("VOICE_INCOMING_${category}_MASTER_SWITCH", "ON") != "ON") return
    val volume = value("VOICE_INCOMING_${category}_VOLUME_SLIDER", "0.8").toFloatOrNull()
        .takeIf { value("VOICE_INCOMING_${category}_VOLUME_CHECKBOX", "ON") == "ON" }
    playClips(context, mediaPlayer, clips.filterNotNull(), volume)
}

/** Plays [clips] in order on one player; [volume] null keeps the player's volume. */
private fun playClips(context: Context, mediaPlayer: MediaPlayer?, clips: List<Int>, volume: Float?) {
    if (clips.isEmpty()) return
    val player = mediaPlayer ?: MediaPlayer()
    fun play(index: Int) {
        try {
            player.reset()
            context.resources.openRawResourceFd(clips[index]).use {
                player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            volume?.let { player.setVolume(it, it) }
            player.setOnCompletionListener { if (index + 1 < clips.size) play(index + 1) }
            player.prepare()
            player.start()
        } catch (e: Exception) {
            Log.e("FUTAL", "playAudio failed", e)
        }
    }
    play(0)
}
