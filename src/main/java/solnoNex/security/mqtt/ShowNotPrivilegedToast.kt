/*
 * Shows the given not-privileged message as a long toast.
 */
package solnoNex.security.mqtt

import android.widget.Toast

suspend fun MqttService.showNotPrivilegedToast(notPrivileged: String) {
    Toast.makeText(applicationContext, notPrivileged, Toast.LENGTH_LONG).show()
}
