/*
 * Starts and stops MqttService. The start uses startForegroundService, which relies on the service
 * calling startForeground in onCreate. A failed start is logged instead of thrown.
 */
package solnoNex.security.mqtt

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat

fun stopMqttService(context: Context) {
    val serviceIntent = Intent(context, MqttService::class.java)
    context.stopService(serviceIntent)
}

fun startMqttService(context: Context) {
    try {
        Log.i("FUTAL", "starting Foreground Service")
        val serviceIntent = Intent(context, MqttService::class.java)
        ContextCompat.startForegroundService(context, serviceIntent)
    } catch (e: Exception) {
        Log.e("FUTAL", "Error in starting Foreground Service", e)
    }
}
