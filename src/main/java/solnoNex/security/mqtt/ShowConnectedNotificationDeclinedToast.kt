/*
 * Shows a long toast saying notification permission was declined.
 */
package solnoNex.security.mqtt

import android.widget.Toast

suspend fun MqttService.showConnectedNotificationDeclinedToast() {
    Toast.makeText(applicationContext, "Notification Permission Declined!", Toast.LENGTH_LONG).show()
}
