/*
 * Turns a command name into a framed text command and publishes it through the one MQTT v5 client
 * held by the Mqtt object. cmdPublish checks Mqtt.connectionState and builds the frame around
 * Keeloq.keeloqEncode. It then hands the frame to Mqtt.publish, whose listener ends in onSuccess
 * or onError. Mqtt.reconnect must run before anything can be sent: it replaces the client,
 * installs the callback that feeds the MqttListener, and moves connectionState from CONNECTING to
 * CONNECTED or DISCONNECTED. Until a client exists, publish fails at once, and subscribe and
 * unsubscribe do nothing.
 */
package solnoNex.security.mqtt

import android.util.Log
import solnoNex.security.data.Keeloq
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.eclipse.paho.mqttv5.client.IMqttToken
import org.eclipse.paho.mqttv5.client.MqttActionListener
import org.eclipse.paho.mqttv5.client.MqttAsyncClient
import org.eclipse.paho.mqttv5.client.MqttCallback
import org.eclipse.paho.mqttv5.client.MqttConnectionOptions
import org.eclipse.paho.mqttv5.client.MqttDisconnectResponse
import org.eclipse.paho.mqttv5.client.persist.MemoryPersistence
import org.eclipse.paho.mqttv5.common.MqttException
import org.eclipse.paho.mqttv5.common.MqttMessage
import org.eclipse.paho.mqttv5.common.packet.MqttProperties

/**
 * Every frame built below starts and ends with this separator, and its fixed header line is
 * separated by it too.
 */
const val CRLF: String = "\r\n"
/**
 * For a known command, exactly one of onSuccess or onError is called. An unknown cmd, or a
 * PART_ADD that does not split into three parts, leaves payload null, so neither callback runs.
 */
fun cmdPublish(
    topic:String,
    cmd: String,
    subCmd: String = "00",
    myIdOnDevice: String,
    myNumber: String,
    onSuccess: () -> Unit,
    onError: () -> Unit,
) {
    // The check reads the flow rather than the client, so a send while the state is CONNECTING or
    // DISCONNECTED goes straight to onError.
    if(Mqtt.connectionState.value == ConnectionState.CONNECTED){
        try {
            var payload: String? = null
            if(cmd.startsWith("PART_ADD")) {
                val configuration: List<String> = cmd.split(":")
                if ( configuration.size == 3) {
                    // The middle part is raised by one and an ARM flag is appended:
                    // "PART_ADD:2:ARM" gives "31" and "PART_ADD:2:OFF" gives "30". A non-numeric
                    // middle part throws NumberFormatException, which the catch below turns into
                    // onError.
                    val message: String = (configuration[1].toInt() + 1).toString() +
                            if (configuration[2] == "ARM") "1" else "0"
                    // Frame layout: CRLF, a fixed header line, "+FUTAL:AD", the device id, "NU",
                    // the number, a command tag, then the encoded message between two @ signs,
                    // then CRLF.
                    payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                            myNumber + "CMDPART_ADD@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                }
            }else {
                // Every branch builds the same frame as PART_ADD and differs only in the command
                // tag and the message passed to keeloqEncode.
                when (cmd) {
                    "STATUS" -> {
                        val message: String = "00"
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "REQ@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "SETTING" -> {
                        // The caller's subCmd is sent as the message, so a SETTING call without
                        // subCmd sends "00".
                        val message: String = subCmd
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "Act@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "ARM" -> {
                        val message: String = "SL"
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDFULL@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R1ON" -> {
                        val message: String = "ON" //Accendi Rele 1
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL01@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R2ON" -> {
                        val message: String = "ON" //Accendi Rele 2
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL02@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R3ON" -> {
                        val message: String = "ON" //Accendi Rele 3
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL03@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R4ON" -> {
                        val message: String = "ON" //Accendi Rele 4
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL04@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "WRON" -> {
                        val message: String = "ON" //Accendi Rele W1
                        // Here subCmd goes into the tag itself: subCmd "03" gives "CMDRELW03", and
                        // the default gives "CMDRELW00".
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDRELW" + subCmd + "@" + Keeloq.keeloqEncode(message) +
                                "@" + CRLF
                    }
                    "PART1" -> {
                        // PART1 and PART2 share the CMDPART tag and differ only in the message.
                        val message: String = "01" //Accendi Partizione 1
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDPART@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "PART2" -> {
                        val message: String = "02" //Accendi Partizione 2
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDPART@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R1OFF" -> {
                        val message: String = "OF" //Spegni Rele 1
                        payload =  CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL01@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R2OFF" -> {
                        val message: String = "OF" //Spegni Rele 2
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL02@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R3OFF" -> {
                        val message: String = "OF" //Spegni Rele 3
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL03@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R4OFF" -> {
                        val message: String = "OF" //Spegni Rele 4
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL04@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "WROFF" -> {
                        val message: String = "OF" //Spegni Rele W1
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDRELW" + subCmd + "@" + Keeloq.keeloqEncode(message) +
                                "@" + CRLF
                    }
                    "DISARM" -> {
                        // DISARM shares the CMDFULL tag with ARM; only the message differs.
                        val message: String = "SU"
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDFULL@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                }
            }
            if (payload!= null){
                // Commands go out at QoS 1, and the caller's callbacks run from the publish
                // result.
                Mqtt.publish(topic, payload, 1, object : MqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        onSuccess()
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        onError()
                    }
                })
            }
        }
        catch (e:Exception){
            // This catch covers toInt failures, anything thrown while building the frame, and
            // exceptions from Mqtt.publish other than MqttException.
            Log.e("FUTAL", e.message, e)
            onError()
        }
    } else onError()
}

/**
 * The one MQTT v5 link of the app. The broker is a setting: the system property
 * `mqtt.broker.uri`, else this machine's broker on the standard port.
 */
object Mqtt {
    /**
     * The value is read when the object initialises; a change takes effect only at the next
     * reconnect, which builds a new client from it.
     */
    var brokerUri: String = System.getProperty("mqtt.broker.uri") ?: "tcp://localhost:1883"

    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    /**
     * A read-only view of the private flow; only setConnectionState changes the value.
     */
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    @Volatile
    var reconnectInProcess: Boolean = false
        private set

    /**
     * reconnect replaces this client and disconnect nulls it; every other member reaches it
     * through ?.
     */
    private var client: MqttAsyncClient? = null
    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    private var listener: MqttListener? = null

    fun setConnectionState(state: ConnectionState) {
        _connectionState.value = state
    }

    fun setListener(mqttListener: MqttListener) {
        listener = mqttListener
    }

    /** Routes the client's events to the listener; set again on each new client. */
    fun setReceiverListener() {
        // This does nothing while client is null, so it must run after client is assigned, as
        // reconnect does.
        client?.setCallback(object : MqttCallback {
            override fun disconnected(disconnectResponse: MqttDisconnectResponse?) {
                // The state changes before the listener is told, so onDisconnected already sees
                // DISCONNECTED.
                setConnectionState(ConnectionState.DISCONNECTED)
                listener?.onDisconnected()
            }

            override fun mqttErrorOccurred(exception: MqttException?) {
                listener?.onError(exception?.message)
            }

            override fun messageArrived(topic: String?, message: MqttMessage?) {
                // Kotlin's String(ByteArray) decodes the payload as UTF-8; a null message reaches
                // the listener as null.
                listener?.onMessageArrived(topic, message?.payload?.let { String(it) })
            }

            override fun deliveryComplete(token: IMqttToken?) {}

            override fun connectComplete(reconnect: Boolean, serverURI: String?) {}

            override fun authPacketArrived(reasonCode: Int, properties: MqttProperties?) {}
        })
    }

    /** Drops any old client and connects a new one; this also makes the first connection. */
    @Synchronized
    fun reconnect() {
        // A call made while a connect is pending returns here without touching the state.
        if (reconnectInProcess) return
        reconnectInProcess = true
        setConnectionState(ConnectionState.CONNECTING)
        try {
            // The old client is forced off with no quiesce and a one-second timeout, then closed.
            // runCatching swallows any error, so a broken old client cannot block the new one.
            client?.let { old -> runCatching { if (old.isConnected) old.disconnectForcibly(0, 1000, false); old.close() } }
            // The client id carries the current millis, so each reconnect presents a new id.
            // MemoryPersistence keeps in-flight messages only in memory.
            val newClient = MqttAsyncClient(brokerUri, "FUTAL" + System.currentTimeMillis(), MemoryPersistence())
            client = newClient
            setReceiverListener()
            // Clean start drops any server session, so broker-side subscriptions from an earlier
            // client are not carried over. Connect times out after 10 s, and the keepalive is 30
            // s.
            val options = MqttConnectionOptions().apply {
                isCleanStart = true
                connectionTimeout = 10
                keepAliveInterval = 30
            }
            // connect is asynchronous; the flag and the state are settled in these callbacks, not
            // after this call returns.
            newClient.connect(options, null, object : MqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    reconnectInProcess = false
                    setConnectionState(ConnectionState.CONNECTED)
                    listener?.onConnected()
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    reconnectInProcess = false
                    setConnectionState(ConnectionState.DISCONNECTED)
                    listener?.onError(exception?.message)
                }
            })
        } catch (e: Exception) {
            reconnectInProcess = false
            setConnectionState(ConnectionState.DISCONNECTED)
            Log.e("FUTAL", "MQTT connect failed", e)
        }
    }

    fun disconnect() {
        // Without a client this returns without changing the state.
        val old = client ?: return
        // client is cleared first, so a publish made meanwhile fails with "MQTT not connected".
        client = null
        // This blocks the caller for up to two seconds while the disconnect completes; any error
        // is ignored.
        runCatching { if (old.isConnected) old.disconnect().waitForCompletion(2000); old.close() }
        setConnectionState(ConnectionState.DISCONNECTED)
    }

    fun publish(topic: String, payload: String, qos: Int, actionListener: MqttActionListener) {
        try {
            // With no client, onFailure is called at once on the caller's thread. An MqttException
            // is also routed to onFailure, while other exceptions reach the caller.
            client?.publish(topic, MqttMessage(payload.toByteArray()).apply { this.qos = qos }, null, actionListener)
                ?: actionListener.onFailure(null, IllegalStateException("MQTT not connected"))
        } catch (e: MqttException) {
            actionListener.onFailure(null, e)
        }
    }

    fun subscribe(topic: String, qos: Int) {
        // With no client this is a no-op, and errors are logged, not thrown; unsubscribe behaves
        // the same way.
        runCatching { client?.subscribe(topic, qos) }.onFailure { Log.e("FUTAL", "subscribe $topic", it) }
    }

    fun unsubscribe(topic: String) {
        runCatching { client?.unsubscribe(topic) }.onFailure { Log.e("FUTAL", "unsubscribe $topic", it) }
    }
}
