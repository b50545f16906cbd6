package solnoNex.security.ui.profileSetting

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.deserializeStringToList
import solnoNex.security.data.serializeList
import solnoNex.security.mqtt.cmdPublish
import solnoNex.security.toolkit.ConfirmationDialog
import kotlinx.coroutines.delay

/**
 * Settings screen for wireless relays. With openEditDialog at -1 it lists the relays; with a value
 * of 0 or more it edits the scenario of the relay at that index.
 */
@Composable
fun WRelaySetting(
    profile:Profile,
    onUpdateProfile:(Profile)->Unit,
    onInsertLog:(Item)->Unit,
    onDismiss:()->Unit,
){
    // null and false both hide the header spinner; only true shows it.
    var loadingMode by remember { mutableStateOf<Boolean?>(null) }
    // Entries are colon-separated with five fields, for example "RW1:RW1:N:SERIAL:00". Null
    // entries and entries not starting with "RW" are dropped, and a null wRelays gives an empty
    // list.
    var wRelaysList: List<String> = deserializeStringToList(profile.wRelays?:"").filterNotNull().filter { it.startsWith("RW") }
    var isInLearnMode:Boolean by remember { mutableStateOf(false) }
    var learnModeLatch:Boolean by remember { mutableStateOf(false) }
    var openEditDialog:Int by remember { mutableIntStateOf(-1) }
    var shouldShowDeleteItem by remember { mutableStateOf(false) }

    // Sends command "35" once when the screen opens. The 100 ms delay lets the effect below run
    // its first pass and set loadingMode to false before this one sets it to true. Without the
    // delay this effect would set true first and that pass would clear it at once, so the spinner
    // would never show.
    LaunchedEffect(Unit) {
        cmdPublish(profile.imei + "/S", "SETTING", "35", profile.myIdOnDevice, profile.myNumber, {}, {})
        delay(100)
        loadingMode = true
    }

    // Any change of lastActiveTimestamp is taken as the device answering, which hides the spinner.
    LaunchedEffect(profile.lastActiveTimestamp) {
        loadingMode = false
    }

    // Keeps the stored list the same length as wRelayCounter, padding or trimming as needed. It
    // also moves the learn-mode flags one step each time the profile changes.
    LaunchedEffect(Unit, profile.wRelayCounter, profile.wRelays, profile.lastActiveTimestamp) {
        val updatedList = deserializeStringToList(profile.wRelays?:"").filterNotNull().filter { it.startsWith("RW") }
        val wRelaysListSize = updatedList.size
        // Pads with placeholder entries numbered from the current size. For example, with 1 stored
        // entry and a counter of 3 it adds "RW2:RW2:N:SERIAL:00" and "RW3:RW3:N:SERIAL:00".
        if(wRelaysListSize < profile.wRelayCounter){
            val newList = updatedList.toMutableList()
            for(i in wRelaysListSize until profile.wRelayCounter){
                newList.add("RW" + (i+1) + ":" + "RW" + (i+1) + ":N:SERIAL:00")
            }
            // Writing back changes profile.wRelays, which is a key of this effect, so the effect
            // runs again. On that run the sizes match and the else branch runs.
            onUpdateProfile(profile.copy(wRelays = serializeList(newList)))
            wRelaysList = newList
        }
        else if(wRelaysListSize > profile.wRelayCounter){
            // A negative counter is clamped to 0 because take() throws on a negative count.
            val newList = updatedList.take(if(profile.wRelayCounter >= 0) profile.wRelayCounter else 0)
            onUpdateProfile(profile.copy(wRelays = serializeList(newList)))
            wRelaysList = newList
        }
        else{ wRelaysList = updatedList }

        // The order matters. The first profile change after the learn button is pressed finds the
        // latch set, so it enters learn mode and "trigger now" shows. The next change clears both
        // flags. If the latch check ran first, learn mode would be left on when the flags are
        // cleared.
        if(isInLearnMode){
            isInLearnMode = false
            learnModeLatch = false
        }
        if(learnModeLatch){ isInLearnMode = true }

    }

    if(openEditDialog == -1){
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ){
            Row (modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically){
                Text(text = stringResource(R.string.txt_setting_profile_wirelessRelay_title))

                if(loadingMode == true){
                    Spacer(modifier = Modifier.width(10.dp))
                    CircularProgressIndicator()
                }
            }
            Spacer(modifier = Modifier.height(15.dp))

            // With a negative counter nothing is listed, not even the learn and close buttons.
            if(profile.wRelayCounter >= 0){
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ){

                    // Rows come from wRelayCounter, but the list can be shorter until the effect
                    // above pads it. The guard skips those rows so the index never goes past the
                    // list.
                    items(profile.wRelayCounter){index ->
                        if(index >= wRelaysList.size) return@items

                        Row (
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 5.dp, end = 5.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            // The code below indexes split[0] to split[4], so each entry must keep
                            // all five colon-separated fields.
                            val split = wRelaysList[index].split(":")
                            var relayName by remember { mutableStateOf(split[1]) }
                            Text(text = (index + 1).toString())

                            Spacer(modifier = Modifier.width(5.dp))

                            // Every keystroke writes the whole list back to the profile. Only the
                            // name field (index 1) changes; the other four fields are copied from
                            // the parsed entry.
                            OutlinedTextField(
                                value = relayName,
                                onValueChange = { newText ->
                                    relayName = newText.replace("""\/""".toRegex(), "").replace("\\/", "")
                                    val temp = wRelaysList.toMutableList()
                                    temp[index] = "${split[0]}:${relayName}:${split[2]}:${split[3]}:${split[4]}"
                                    onUpdateProfile(profile.copy(wRelays = serializeList(temp)))
                                },
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text(text = stringResource(R.string.txt_setting_profile_wirelessRelay_title)) },
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                                singleLine = true,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                                    unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                                    disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                                ),
                                trailingIcon = {
                                    Row {
                                        IconButton(onClick = {
                                            openEditDialog = index
                                        }){
                                            Icon(
                                                imageVector = Icons.Default.Edit,
                                                contentDescription = null,
                                                tint = MaterialTheme.colorScheme.primary
                                            )
                                        }

                                        // Delete is only offered while more than one relay exists.
                                        if(profile.wRelayCounter > 1){
                                            IconButton(onClick = {
                                                shouldShowDeleteItem = true
                                            }){
                                                Icon(
                                                    imageVector = Icons.Default.Delete,
                                                    contentDescription = null,
                                                    tint = MaterialTheme.colorScheme.error
                                                )
                                            }
                                        }
                                    }
                                }
                            )
                        }
                    }

                    item {
                        Row (
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 20.dp, end = 20.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            // Pressing the button arms the latch and sends command "19". The
                            // spinner shows until the next profile change turns on learn mode.
                            TextButton(onClick = {
                                learnModeLatch = true
                                cmdPublish(profile.imei + "/S", "SETTING","19",profile.myIdOnDevice,profile.myNumber,{onInsertLog(it)},{})
                            }) { }

                            if(learnModeLatch && !isInLearnMode){
                                Spacer(modifier = Modifier.width(10.dp))
                                CircularProgressIndicator()
                            }

                            if(isInLearnMode){
                                Spacer(modifier = Modifier.width(10.dp))
                                Text(text = stringResource(R.string.txt_setting_profile_wirelessRelay_triggerNow))
                            }

                        }
                    }

                    item {
                        Spacer(modifier = Modifier.height(10.dp))
                        Row (modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically){
                            Button(onClick = onDismiss, shape = MaterialTheme.shapes.small){}
                        }
                    }
                }
            }

            if(shouldShowDeleteItem){
                ConfirmationDialog(
                    question = R.string.delete_question,
                    haveButton = true,
                    onOkClick = {
                        onInsertLog(Item(imei = profile.imei, name = "EV", shortDescription = "9", timestamp = System.currentTimeMillis()))
                        shouldShowDeleteItem = false
                    },
                    onCancelClick = {
                        shouldShowDeleteItem = false
                    }
                ) { }
            }

        }
    }

    else if(openEditDialog >= 0){

        //it can be "start", "sending", and "done"
        var processLevel by remember { mutableStateOf("start") }

        // Scenario numbers start at 2.
        var selectedScenario by remember { mutableIntStateOf(2) }

        // 0 means there is no status text. The check before the status Text relies on this.
        val text = when(processLevel){
            "start" -> R.string.txt_send
            "sending" -> R.string.sending_command
            "done" -> R.string.txt_setting_profile_wirelessRelay_edit_done
            else -> 0
        }

        var minutesInTimer1 by remember { mutableStateOf(TextFieldValue("1")) }
        var hoursInTimer2 by remember { mutableStateOf(TextFieldValue("1")) }

        // Accepts values from 1 to 99. Elvis binds tighter than `in`, so text that does not parse
        // becomes 0 and fails the check.
        val shouldEnableSendButton = when(selectedScenario){
            9 -> {minutesInTimer1.text.toIntOrNull() ?: 0 in 1..99}
            10 -> {hoursInTimer2.text.toIntOrNull() ?: 0 in 1..99}
            else -> {true}
        }

        // Runs only when profile.reserve2 changes, and acts only while a send is waiting for an
        // answer.
        LaunchedEffect(profile.reserve2){
            //has not yet pushed the send button
            if(processLevel != "sending") return@LaunchedEffect

            if(profile.reserve2 == "SWITCH_SCENARIO_CONFIRM"){

                // For scenarios 9 and 10 the first confirm only acknowledges the switch. After 1 s
                // the timer value is sent below, and the later SWITCH_SCENARIO_TIMER_CONFIRM marks
                // the step done.
                when(selectedScenario){
                    2,3,4,5,7,8 -> {
                        processLevel = "done"
                        return@LaunchedEffect
                    }
                    9,10 -> {
                        delay(1000)
                    }

                    else -> return@LaunchedEffect
                }
            }
            else if(profile.reserve2 == "SWITCH_SCENARIO_TIMER_CONFIRM"){
                processLevel = "done"
                return@LaunchedEffect
            }
            else return@LaunchedEffect

            val value = if(selectedScenario == 9) minutesInTimer1.text else hoursInTimer2.text
            // The relay number is 1-based with a "0" in front. For example, index 0 with value "5"
            // sends "*60*01*5".
            cmdPublish(profile.imei + "/S", "SETTING", "*60*0${openEditDialog + 1}*${value}", profile.myIdOnDevice, profile.myNumber, {}, {})
        }

        LazyColumn (
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            item {
                Row (modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically){
                    Text(text = stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_define))
                    if(loadingMode == true){
                        Spacer(modifier = Modifier.width(10.dp))
                        CircularProgressIndicator()
                    }
                }
                Spacer(modifier = Modifier.height(15.dp))
            }
            item {
                Column (
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ){

                    // Cycles 2, 3, …, 9 and then back to 2. Each change resets the send state and
                    // both timer fields, so a new send can start.
                    TextButton(
                        onClick = {
                            selectedScenario = if(selectedScenario >= 9) 2 else selectedScenario + 1
                            processLevel = "start"
                            minutesInTimer1 = TextFieldValue("1")
                            hoursInTimer2 = TextFieldValue("1")
                        },
                    ){
                        Text(text = stringResource(R.string.scenario_nr, selectedScenario))
                        Text(text = " (${
                            when(selectedScenario){
                                2 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_2)
                                3 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_3)
                                4 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_4)
                                5 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_5)
                                6 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_6)
                                7 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_7)
                                8 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_8)
                                9 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_9)
                                10 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_10)


                                else -> {}
                            }
                        })", softWrap = true)
                    }

                    Text(text = when(selectedScenario){
                        2 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_description_2)
                        3 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_description_3)
                        4 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_description_4)
                        5 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_description_5)
                        6 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_description_6)
                        7 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_description_7)
                        8 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_description_8)
                        9 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_description_9)
                        10 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_description_10)
                        else -> ""
                    })

                    AnimatedVisibility (
                        visible = selectedScenario == 9,
                    ) {

                        OutlinedTextField(
                            value = minutesInTimer1,
                            onValueChange = { newText ->
                                minutesInTimer1 = newText
                            },
                            modifier = Modifier.fillMaxWidth(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                                unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                                disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                            ),
                            isError = !shouldEnableSendButton,
                            suffix = { Text(text = "(${minutesInTimer1.text.toIntOrNull() ?: 0}/100)") }
                        )

                    }

                    AnimatedVisibility (
                        visible = selectedScenario == 10,
                    ) {

                        OutlinedTextField(
                            value = hoursInTimer2,
                            onValueChange = { newText ->
                                hoursInTimer2 = newText
                            },
                            modifier = Modifier.fillMaxWidth(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                                unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                                disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                            ),
                            isError = !shouldEnableSendButton,
                            suffix = { Text(text = "(${hoursInTimer2.text.toIntOrNull() ?: 0}/100)") }
                        )

                    }

                    Row (
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ){
                        // The state is set to "sending" before publishing, so the button is
                        // disabled at once. A confirm arriving through reserve2 is then accepted
                        // by the effect above.
                        Button(
                            onClick = {
                                processLevel = "sending"
                                when(selectedScenario){
                                    2 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","45",profile.myIdOnDevice,profile.myNumber,{onInsertLog(it)},{})
                                    }
                                    3 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","46",profile.myIdOnDevice,profile.myNumber,{onInsertLog(it)},{})
                                    }
                                    4 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","47",profile.myIdOnDevice,profile.myNumber,{onInsertLog(it)},{})
                                    }
                                    5 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","48",profile.myIdOnDevice,profile.myNumber,{onInsertLog(it)},{})
                                    }
                                    6 -> {
                                        // Scenario 6 sends "*60*0" with no relay index.
                                        cmdPublish(profile.imei + "/S","SETTING","*60*0",profile.myIdOnDevice,profile.myNumber,{onInsertLog(it)},{})
                                    }
                                    7 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","50",profile.myIdOnDevice,profile.myNumber,{onInsertLog(it)},{})
                                    }
                                    8 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","49",profile.myIdOnDevice,profile.myNumber,{onInsertLog(it)},{})
                                    }
                                    9 -> {
                                        // The relay index is used three times. For example, index
                                        // 1, 5 minutes and scenario 9 give
                                        // "*12*+*245*5*@OUT*3*1*9*0": 1*2 with "45" added, the
                                        // minutes, then 1*2+1, the index and the scenario.
                                        cmdPublish(profile.imei + "/S","SETTING","*12*+*${openEditDialog*2}45*${minutesInTimer1.text}*@OUT*${openEditDialog*2 + 1}*$openEditDialog*$selectedScenario*0",profile.myIdOnDevice,profile.myNumber,{onInsertLog(it)},{})
                                    }
                                    10 -> {
                                        // Same layout as scenario 9, but with "46" after the
                                        // doubled index and the hours value.
                                        cmdPublish(profile.imei + "/S","SETTING","*12*+*${openEditDialog*2}46*${hoursInTimer2.text}*@OUT*${openEditDialog*2 + 1}*$openEditDialog*$selectedScenario*0",profile.myIdOnDevice,profile.myNumber,{onInsertLog(it)},{})
                                    }
                                    else -> {}
                                }
                            },
                            enabled = processLevel == "start" && shouldEnableSendButton,
                        ) {
                            if(processLevel == "sending"){
                                CircularProgressIndicator()
                                Spacer(modifier = Modifier.width(5.dp))
                            }
                            Text(text = stringResource(R.string.send))
                        }

                        if(text != 0){
                            Spacer(modifier = Modifier.width(10.dp))
                            Text(text = stringResource(text), color = MaterialTheme.colorScheme.error)
                        }
                    }

                }
            }
            item {
                Spacer(modifier = Modifier.height(10.dp))
            }
        }

    }

}
