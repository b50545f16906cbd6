/*
 * Shows a form for choosing how a device rings (siren, internal speaker or off) and sends the
 * choice as SETTING commands over MQTT. Local state holds the chosen mode code, whether the siren
 * is picked, and a send phase that moves from START to PENDING to DONE. Pressing the button writes
 * PENDING into reserve3, publishes the mode and logs it. Each later profile whose reserve3 differs
 * reruns the effect, which reads reserve3 as the device's reply. Mode 231 needs a DONE and then a
 * DONE2, with a second publish in between, while mode 230 finishes on the first DONE; Exit resets
 * reserve3 to NULL and dismisses.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import kotlinx.coroutines.delay

/**
 * The profile supplies imei for the topic and myIdOnDevice and myNumber for every publish, and its
 * reserve3 is read as the device's reply; onUpdateProfile only ever receives copies with reserve3
 * changed, and onDismiss is called only from the Exit click.
 */
@Composable
fun DingDongSetting(
    profile: Profile, onUpdateProfile: (Profile) -> Unit, onInsertLog: (Item) -> Unit, onDismiss:() -> Unit ){

    // The first command sends this mode code; the siren and internal-speaker rows both use 231 and
    // differ only by isSirenSelected, while 230 is off. Starting at 231 with isSirenSelected true
    // makes the siren row the initial choice.
    var selectedMode by remember { mutableIntStateOf(231) }
    var sendingMode by remember { mutableStateOf("START") } //START,PENDING,DONE
    var isSirenSelected by remember { mutableStateOf(true) }    //for display select siren or doorChime in display item 1

    // Keyed on reserve3, so it reruns only when the passed profile carries a different reserve3
    // value; selectedMode and sendingMode are read as they are at that moment. Every branch also
    // requires PENDING, so a DONE already sitting in reserve3 does nothing before the button is
    // pressed.
    LaunchedEffect(profile.reserve3) {

        // if select USING OFF DING DONG from display item 1
        if (selectedMode ==230){
            // Off has no sub command, so the first DONE ends the exchange.
            if (profile.reserve3=="DONE" && sendingMode=="PENDING"){
                sendingMode="DONE"
            }
        }
        // select using siren or door chime from display item 1 0r 2
        else{
            if (profile.reserve3=="DONE" && sendingMode=="PENDING"){
                // the mode was accepted by the device, so after a short wait
                // send the sub command for siren or doorChime
                delay(1000)
                val selectedSubCmd = if (isSirenSelected) "641" else "640" // siren or doorChime
                // Uses the same topic and identity as the first publish. sendingMode stays PENDING
                // here, so the form keeps waiting until reserve3 changes again to DONE2.
                cmdPublish(
                    profile.imei+"/S","SETTING",selectedSubCmd, profile.myIdOnDevice,profile.myNumber,
                    {}, {})//send command
            }else if (profile.reserve3=="DONE2" && sendingMode=="PENDING"){
                // the sub command was accepted by the device,
                // so mark the sending as DONE to show the success text
                sendingMode="DONE" // close button is displayed instead of the waiting indicator
            }
        }

    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row (modifier= Modifier
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically)
        {
            Text(stringResource(R.string.txt_setting_profile_dingDong_title))

        }
        Spacer(modifier = Modifier.height(10.dp))

        Row (modifier= Modifier
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically)
        {
            // Because siren and internal speaker share mode 231, each row is selected only when
            // isSirenSelected also matches. Every row's click puts sendingMode back to START, so
            // the button can send again even after a DONE.
            RadioButton(selected = selectedMode==231 && isSirenSelected,
                onClick = {selectedMode=231;isSirenSelected=true;sendingMode="START"}
                )
            Text(stringResource(R.string.txt_setting_profile_dingDong_siren))
        }
        Row (modifier= Modifier
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically)
        {
            RadioButton(selected = selectedMode==231 && !isSirenSelected,
                onClick = {selectedMode=231;isSirenSelected=false;sendingMode="START"}
                )
            Text(stringResource(R.string.txt_setting_profile_dingDong_internal_sp))
        }

        Row (modifier= Modifier
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = selectedMode==230,
                onClick = {selectedMode=230;sendingMode="START"}
                )
            Text(stringResource(R.string.txt_setting_profile_dingDong_off))
        }
        HorizontalDivider()
        Spacer(modifier = Modifier.height(10.dp))

        // Shown only after the final reply for the chosen mode: DONE for 230, DONE2 for 231.
        if(sendingMode=="DONE") {Text(stringResource(R.string.txt_setting_profile_register_setting_into_system_successful))}
        Row (modifier= Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
            // While PENDING, a click matches neither branch and does nothing; the button only
            // shows the spinner.
            Button(
                onClick ={
                    if (sendingMode=="START"){
                        //send commend to  device
                        sendingMode="PENDING";
                        // Writing PENDING, before publishing, changes reserve3, so the device's
                        // later DONE is a new key and restarts the effect above.
                        onUpdateProfile(profile.copy(reserve3="PENDING")) //update to  profile
                        // Only the mode code goes out here; for 231 the 641 or 640 sub command is
                        // published later by the effect.
                        cmdPublish(profile.imei+"/S","SETTING",selectedMode.toString(),profile.myIdOnDevice,profile.myNumber, {}, {})
                        // userID falls back to 0 when myIdOnDevice is not a number. Example
                        // detail: "SETTING,DING_DONG,231".
                        onInsertLog(Item(deviceID=profile.id, userID=profile.myIdOnDevice.toIntOrNull()?:0, direction = "OUTPUT", itemType = "SAFE-LINK", itemTitle = "Send-Command", itemBody = "SETTING,DING_DONG,"+selectedMode)) //insert to log
                    }else if (sendingMode=="DONE"){
                        // Replaces the DONE or DONE2 reply in the profile with NULL before the
                        // form closes.
                        onUpdateProfile(profile.copy(reserve3="NULL"))
                        onDismiss()
                   }
                },
                shape = MaterialTheme.shapes.small) {

                    if (sendingMode=="PENDING"){
                        CircularProgressIndicator(color= Color.White)
                    }else{
                        val sendText=when (sendingMode){"START"-> stringResource(R.string.txt_send);"DONE"-> stringResource(R.string.txt_exit);else-> stringResource(R.string.txt_status_waiting)}
                            Text(text = sendText,style = MaterialTheme.typography.bodyMedium)
                    }

            }

        }
    }

}


/**
 * Renders the form in the preview with fixed profile values and callbacks that do nothing;
 * reserve3 is empty, so the effect never acts.
 */
@Preview
@Composable
private fun DingDongSettingPreview() {
    FutalTheme {
        DingDongSetting(
            profile = Profile(id=0, name="NWM1",  reserve1="",
                myNumber="0000000000", myIdOnDevice="1234", imei="000000000000000", reserve3="")
            ,onUpdateProfile={}
            ,onInsertLog={}
            ,onDismiss={}
        )

    }
}
