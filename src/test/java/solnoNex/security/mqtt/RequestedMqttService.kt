package solnoNex.security.mqtt

import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Plays the host after the app called startMqttService: creates the service it asked for, reports
 * the network up to the callback the service registered, and waits up to 5 s, idling the main
 * looper, for the broker link.
 */
fun startRequestedMqttService(app: Application): ServiceController<MqttService> {
    val intent = shadowOf(app).nextStartedService
    assertEquals(MqttService::class.java.name, intent.component?.className)
    val controller = Robolectric.buildService(MqttService::class.java, intent).create().startCommand(0, 1)
    val cm = app.getSystemService(ConnectivityManager::class.java)!!
    shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
    val end = System.currentTimeMillis() + 5_000
    while (Mqtt.connectionState.value != ConnectionState.CONNECTED) {
        check(System.currentTimeMillis() < end) { "no broker link" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    return controller
}
