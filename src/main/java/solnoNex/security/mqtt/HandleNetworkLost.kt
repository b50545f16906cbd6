/*
 * Stops heartbeat monitoring, disconnects the client, then posts an error notification.
 */
package solnoNex.security.mqtt

suspend fun MqttService.handleNetworkLost(){   
    MqttHeartbeatManager.stopHeartbeatMonitor()
    
    Mqtt.disconnect()
    createErrorNotification()
}
