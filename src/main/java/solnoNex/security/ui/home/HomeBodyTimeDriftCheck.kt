/*
 * Loops with no exit condition, stamping the phone's current time and raising shouldShowTimeDrift
 * whenever validatePacketTimeStamp rejects it; it ends only through cancellation or an exception.
 */
package solnoNex.security.ui.home

import androidx.compose.runtime.MutableState
import solnoNex.security.data.getCurrentTime16
import solnoNex.security.data.validatePacketTimeStamp
import kotlinx.coroutines.delay

// Re-checks the clock against the device every five minutes.
suspend fun checkTimeDrift(shouldShowTimeDrift: MutableState<Boolean>) {
    while (true) {
        val currentPhoneTime = getCurrentTime16()
        val timeNotSynchronized = !validatePacketTimeStamp(currentPhoneTime)
        // Written on every pass, so the flag clears again once the timestamp validates.
        shouldShowTimeDrift.value = timeNotSynchronized
        delay(300000)
    }
}
