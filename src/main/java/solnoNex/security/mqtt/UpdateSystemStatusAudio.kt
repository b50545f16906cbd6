/*
 * Plays the status audio through the service's own settings and MediaPlayer. It asks
 * playAudioSequence to send an SMS as well, and a non-numeric user index is passed as null.
 */
package solnoNex.security.mqtt

import android.content.Context
import solnoNex.security.data.InteractionMethod
import solnoNex.security.data.SystemState
import solnoNex.security.toolkit.playAudioSequence

internal suspend fun MqttService.updateSystemStatusAudio(context: Context, systemState: SystemState, method: InteractionMethod, whoDidThis: String) {
    playAudioSequence(
        context = context,
        settings = itemsRepository.getAllSettingsInstance(),
        mediaPlayer = this@updateSystemStatusAudio.mediaPlayer,
        systemState = systemState,
        method = method,
        userNumber = whoDidThis.toIntOrNull(),
        sendSmsMessage = true
    )
}
