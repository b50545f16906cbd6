/*
 * Silences the activity's ringtone and cancels its vibration, but does nothing while the top
 * dialog is shown.
 */
package solnoNex.security.ui.notification

class StopAlertsAction(private val isTopDialogVisible: Boolean, private val activity: FullScreenActivity) {
    fun execute() {
        if (!isTopDialogVisible) {
            if (activity.ringtone?.isPlaying == true) {
                activity.ringtone?.stop()
            }
            activity.vibrator?.cancel()
        }
    }
}
