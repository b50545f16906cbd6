/*
 * A Compose panel lets the user pick one of three silent-mode codes (280, 281, 282) and send the
 * chosen code to a device over MQTT. A local send phase moves from START to PENDING to DONE. The
 * profile's reserve3 field carries the same phase, so a watcher on reserve3 can turn a local
 * PENDING into DONE. Pressing the button in START marks the profile PENDING, publishes the command
 * and logs it. Pressing it in DONE clears reserve3 and calls onDismiss.
 */
package solnoNex.security.ui.profileSetting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.mqtt.cmdPublish
import solnoNex.security.ui.theme.FutalTheme

@Composable
fun SilentSetting(
    profile: Profile,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit,
    onDismiss: () -> Unit
){
    // Starts at 280, so the first option is preselected and its code is sent if the user never
    // touches the radio buttons.
    val selectedMode = remember { mutableIntStateOf(280) }
    // In START the button reads Send. In PENDING it shows a spinner and clicks do nothing. In DONE
    // the success text appears and the button reads Exit.
    val sendingMode = remember { mutableStateOf("START") }

    // Runs again each time reserve3 changes, but only moves PENDING to DONE. A reserve3 of "DONE"
    // present before any send leaves the phase at START.
    LaunchedEffect(profile.reserve3) {
        if (profile.reserve3 == "DONE"){
            if (sendingMode.value == "PENDING"){ sendingMode.value = "DONE"}
        }
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment. Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.txt_setting_profile_silent_select_mode)
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each option resets the phase to START. If the user picks 281 while a 280 send is
            // pending, a later reserve3 of "DONE" finds START and is ignored, and Send becomes
            // available again.
            RadioButton(
                selected = selectedMode.intValue == 280,
                onClick = { selectedMode.intValue = 280; sendingMode.value = "START" }
            )
            Text(stringResource(R.string.txt_setting_profile_silent_sp_siren))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = selectedMode.intValue == 281,
                onClick = { selectedMode.intValue = 281; sendingMode.value = "START" }
            )
            Text(stringResource(R.string.txt_setting_profile_silent_siren))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = selectedMode.intValue == 282,
                onClick = { selectedMode.intValue = 282; sendingMode.value = "START" }
            )
            Text(stringResource(R.string.txt_setting_profile_silent_mute))
        }
        HorizontalDivider()
        Spacer(modifier = Modifier.height(10.dp))
        // Shown only after the reserve3 watcher has moved the phase from PENDING to DONE.
        if (sendingMode.value == "DONE"){
            Text(stringResource(R.string.txt_setting_profile_register_setting_into_system_successful))
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The when has branches for START and DONE only, so presses during PENDING fall
            // through with no effect.
            Button(
                onClick = {
                    when(sendingMode.value){
                        "START" -> {
                            // The local phase is set before the profile update, so a reserve3
                            // change to DONE arriving right after it still finds PENDING. The
                            // publish goes to the topic "<imei>/S" with the mode code as its value
                            // and empty callbacks. The log entry records userID 0 when
                            // myIdOnDevice is not a number.
                            sendingMode.value = "PENDING"
                            // update profile before publishing, so a fast reply finds PENDING
                            onUpdateProfile(profile.copy(
                                reserve3 = "PENDING"
                            ))
                            // publish to mqtt server
                            cmdPublish(
                                "${profile.imei}/S", "SETTING", "${selectedMode.intValue}",
                                profile.myIdOnDevice, profile.myNumber, {}, {}
                            )
                            // add to log list
                            onInsertLog(Item(
                                deviceID = profile.id,
                                direction = "OUTPUT",
                                userID = profile.myIdOnDevice.toIntOrNull() ?: 0,
                                itemType = "SAFE-LINK",
                                itemTitle = "Send-Command",
                                itemBody = "SETTING,SILENT,${selectedMode.intValue}"
                            ))
                        }
                        "DONE" -> {
                            // Writes the literal string "NULL", not a Kotlin null, so reserve3 no
                            // longer reads "DONE" after the panel closes.
                            onUpdateProfile(profile.copy(reserve3 = "NULL"))
                            onDismiss()
                        }
                    }
                },
                shape = MaterialTheme.shapes.small
            ){
                // The PENDING check comes first, so the text chooser below only ever sees START or
                // DONE from the phases this panel sets.
                if (sendingMode.value == "PENDING"){
                    CircularProgressIndicator(color = Color.White)
                }
                else{
                    val sendText = when(sendingMode.value){
                        "START" -> stringResource(R.string.txt_send)
                        "DONE" -> stringResource(R.string.txt_exit)
                        else -> stringResource(R.string.txt_status_waiting)
                    }
                    Text(
                        sendText, style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun SilentSettingPreview(){
    // Renders only an empty themed surface; SilentSetting itself is not called here.
    FutalTheme {

    }
}
