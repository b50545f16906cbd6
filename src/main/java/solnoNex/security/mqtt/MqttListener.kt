/*
 * Callbacks the Mqtt object uses to report connection changes, messages and errors.
 */
package solnoNex.security.mqtt

interface MqttListener {
    fun onConnected()
    fun onDisconnected()
    fun onMessageArrived(topic: String?, message: String?)
    fun onError(error: String?)
}
