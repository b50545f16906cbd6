/*
 * Clears the shared in-progress flag by setting it to false.
 */
package solnoNex.security.ui.profileSetting

import androidx.compose.runtime.MutableState

fun resetSendInProgress(sendInProgress: MutableState<Boolean>) {
    sendInProgress.value = false
}
