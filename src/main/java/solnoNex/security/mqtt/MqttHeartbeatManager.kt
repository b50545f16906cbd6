/*
 * Checks the MQTT link by publishing the current time to a PING topic this process also subscribes
 * to, then judging the timestamp stored in the repository setting MQTT_HEARTBEAT_TIMESTAMP.
 * startHeartbeatMonitor subscribes and launches one IO coroutine running mqttHeartBeatMonitor;
 * stopHeartbeatMonitor cancels it and unsubscribes. Each pass waits delayTimeMillis, publishes,
 * waits three seconds, then calls onValidTimestamp or onInValidTimeStamp.
 */
package solnoNex.security.mqtt

import android.util.Log
import solnoNex.security.data.ItemsRepository
import solnoNex.security.data.Setting
import solnoNex.security.data.isValidNumber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.eclipse.paho.mqttv5.client.IMqttToken
import org.eclipse.paho.mqttv5.client.MqttActionListener

object MqttHeartbeatManager {
    private var isHeartbeatRunning: Boolean = false
    private var heartbeatJob: Job? = null
    /**
     * The topic is fixed when the object initialises, so every start and stop in one process uses
     * the same topic.
     */
    private val uniqueTopic = System.currentTimeMillis().toString()
    private val topic = "PING/" + uniqueTopic
    private suspend fun mqttHeartBeatMonitor(
        delayTimeMillis: Long,
        validityTimeMillis: Long,
        repository: ItemsRepository,
        onValidTimestamp: () -> Unit,
        onInValidTimeStamp: () -> Unit
    ) {
        // This wait gives launch time to return and store heartbeatJob; the isActive check would
        // end the loop at once if it saw null.
        delay(1000)
        while (true) {
            // Controlla se il job è stato cancellato
            if (heartbeatJob?.isActive != true) break
            delay(delayTimeMillis)
            val now = System.currentTimeMillis().toString()
            Mqtt.publish(topic, now, 0, object : MqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                }
            })
            delay(3000)
            val mqttHeartBeatTimestampSettings: Setting? =
                repository.getSettingByName("MQTT_HEARTBEAT_TIMESTAMP")
            val mqttHeartBeatTimestamp: String? = mqttHeartBeatTimestampSettings?.fieldValue

            // A missing or non-numeric setting calls neither callback. Example: validity 10000 and
            // stored 1000000 give valid at now 1009000, but invalid at now 1010000, since the sum
            // is no longer greater.
            if (mqttHeartBeatTimestamp != null && mqttHeartBeatTimestamp.isValidNumber()) {
                val mqttHeartBeatTimestampLong: Long = mqttHeartBeatTimestamp.toLong()
                val now: Long = System.currentTimeMillis()
                if (mqttHeartBeatTimestampLong + validityTimeMillis > now) {
                    onValidTimestamp()
                } else {
                    onInValidTimeStamp()
                }
            }
        }
    }

    @JvmStatic
    fun startHeartbeatMonitor(
        delayTimeMillis: Long,
        validityTimeMillis: Long,
        itemsRepository: ItemsRepository,
        onValidTimestamp: () -> Unit,
        onInValidTimeStamp: () -> Unit
    ) {
        // The subscribe happens on every call, even while a monitor is already running.
        Mqtt.subscribe(topic, 0)

        if (!isHeartbeatRunning) {
            isHeartbeatRunning = true
            heartbeatJob = CoroutineScope(Dispatchers.IO).launch {
                Log.i("FUTAL", "START HBeat Module")
                mqttHeartBeatMonitor(
                    delayTimeMillis = delayTimeMillis,
                    validityTimeMillis = validityTimeMillis,
                    repository = itemsRepository,
                    onValidTimestamp = onValidTimestamp,
                    onInValidTimeStamp = onInValidTimeStamp
                )
                // This is reached only when the loop ends through its isActive check; a
                // cancellation thrown from a delay skips it.
                isHeartbeatRunning = false
                Mqtt.unsubscribe(topic)
                Log.i("FUTAL", "exit from HBeat Module")
            }
        }
    }

    fun stopHeartbeatMonitor() {
        heartbeatJob?.cancel()
        isHeartbeatRunning = false
        // The cancelled job ends at its delay and skips its own unsubscribe.
        Mqtt.unsubscribe(topic)
        Log.i("FUTAL", "STOP HBeat Module")
    }
}
