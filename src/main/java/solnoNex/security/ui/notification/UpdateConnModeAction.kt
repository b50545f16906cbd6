package solnoNex.security.ui.notification

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import solnoNex.security.data.Profile
import solnoNex.security.mqtt.ConnectionState

class UpdateConnModeAction(private val profile: Profile, private val mqttConnState: State<ConnectionState>, private val isConnModeNet: MutableState<Boolean>) {
    fun execute() {
        // Network mode is on only when the live MQTT state reads CONNECTED and the profile's
        // connection mode is NET (written by the SMS net verification); otherwise false.
        isConnModeNet.value = mqttConnState.value == ConnectionState.CONNECTED && profile.connectionMode == "NET"
    }
}
