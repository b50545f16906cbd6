/*
 * Restarts the MQTT connection, then requests the status of every listed profile and saves each
 * reply, keeping inQueryMode true from start to finish. The three fixed delays add at least nine
 * seconds before the flag drops.
 */
package solnoNex.security.ui.home

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import solnoNex.security.data.ProfilesUiState
import solnoNex.security.data.queryProfilesStatus
import solnoNex.security.mqtt.Mqtt
import solnoNex.security.mqtt.startMqttService
import solnoNex.security.mqtt.stopMqttService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun runProfileStatusSync(
    context: Context,
    model: HomeViewModel,
    inQueryMode: MutableState<Boolean>,
    homeUiState: State<ProfilesUiState>,
    coroutineScope: CoroutineScope
) {
    inQueryMode.value = true
    Mqtt.disconnect()
    stopMqttService(context)
    delay(3000)
    // The service is started again only while the app is in the foreground; otherwise the query
    // still runs after the disconnect.
    if (model.isAppInForeground) {
        startMqttService(context)
    }
    delay(3000)
    // Snapshot taken here, so profiles added later are not queried.
    val profiles = homeUiState.value.profileList
    queryProfilesStatus(profiles) { updatedProfile ->
        coroutineScope.launch {
            model.updateProfile(updatedProfile)
        }
    }
    delay(3000)
    inQueryMode.value = false
}
