/*
 * Maps the call status, read at each execute, to ringtone control, and for a rejected call also
 * leaves the screen through the supplied back callback.
 */
package solnoNex.security.ui.notification

import androidx.compose.runtime.MutableState

import solnoNex.security.data.IncomingCallStatus

// playRingtone and stopRingtone are the call screen's own ringtone helpers
class HandleCallStatusAction(private val onNavigateBack: () -> Unit, private val callStatus: MutableState<IncomingCallStatus>, private val playRingtone: () -> Unit, private val stopRingtone: () -> Unit) {
    fun execute() {
        when (callStatus.value) {
            IncomingCallStatus.Ringing -> playRingtone()
            IncomingCallStatus.Connected -> stopRingtone()
            IncomingCallStatus.Rejected -> {
                // The ringtone is stopped before navigating back, so the screen is never left with
                // it still playing.
                stopRingtone()
                onNavigateBack()
            }
        }
    }
}
