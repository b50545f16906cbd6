/*
 * Shows and edits the wireless relays of one profile, and sends the matching setting commands
 * through cmdPublish on the profile's imei + "/S" topic. In list view it reads the colon-separated
 * relay entries from profile.wRelays and keeps their count equal to wRelayCounter. It also lets
 * each relay be renamed and offers add and delete actions, whose progress is tracked by a latch
 * and a learn-mode flag that advance whenever profile.lastActiveTimestamp changes. Editing a row
 * switches the same composable to a scenario editor for that relay, which sends the chosen
 * scenario and then waits for profile.reserve2 to report confirmation. Every stored change goes
 * out through onUpdateProfile and sent commands are logged through onInsertLog, so both state
 * machines move only when new Profile values arrive. The functions after it perform related add,
 * delete, rename and scenario steps over explicit MutableState holders, and CheckBoxTextFieldRow
 * is a separate checkbox-and-field row.
 */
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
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
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.tooling.preview.Preview
import solnoNex.security.ui.theme.FutalTheme

/**
 * The view is chosen from openEditDialog: -1 draws the relay list, and 0 or more draws the
 * scenario editor for the relay at that index. The editor's state is remembered inside its own
 * branch, so going back to -1 forgets processLevel, selectedScenario and both timer fields.
 * Reopening therefore starts again at scenario 2 in "start".
 */
@Composable
fun WRelaySetting(
    profile:Profile,
    onUpdateProfile:(Profile)->Unit,
    onInsertLog:(Item)->Unit,
    onDismiss:()->Unit,
){
    // Starts as null. The header spinner tests loadingMode == true, so both null and false hide
    // it.
    var loadingMode by remember { mutableStateOf<Boolean?>(null) }
    // Rebuilt from profile.wRelays on every recomposition. Null entries and entries not starting
    // with "RW" are dropped, so the indexes used below refer to this filtered list, not to the raw
    // stored one.
    var wRelaysList: List<String> = deserializeStringToList(profile.wRelays?:"").filterNotNull().filter { it.startsWith("RW") }
    // True between the first and the second timestamp change after the add button is pressed. It
    // is cleared together with the latch.
    var isInLearnMode:Boolean by remember { mutableStateOf(false) }
    var learnModeLatch:Boolean by remember { mutableStateOf(false) }
    // -1 means list view. Any value of 0 or more is the zero-based index of the relay being
    // edited, and it appears in commands as openEditDialog + 1.
    var openEditDialog:Int by remember { mutableIntStateOf(-1) }
    // The holder itself is kept next to the delegated var so it can be passed to deleteWRelay,
    // which clears it to close the confirmation dialog.
    val shouldShowDeleteItemState = remember { mutableStateOf(false) }
    var shouldShowDeleteItem by shouldShowDeleteItemState

    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition. It publishes setting "35" with empty
        // callbacks, so nothing is logged for it.
        cmdPublish(profile.imei + "/S", "SETTING", "35", profile.myIdOnDevice, profile.myNumber, {}, {})
        // The spinner turns on after 100 ms and stays on until a later lastActiveTimestamp change
        // sets loadingMode to false.
        delay(100)
        loadingMode = true
    }

    // Any change of lastActiveTimestamp is taken as the device answering, which hides the spinner
    // and moves the learn-mode flags one step. Renames write only wRelays, so they do not.
    LaunchedEffect(profile.lastActiveTimestamp) {
        // This effect also runs on first composition, before the 100 ms delay above ends. So only
        // a later timestamp change hides the spinner.
        loadingMode = false

        // The order matters. The first device answer after the learn button is pressed finds the
        // latch set, so it enters learn mode and "trigger now" shows. The next answer clears both
        // flags. If the latch check ran first, learn mode would be left on when the flags are
        // cleared.
        if(isInLearnMode){
            isInLearnMode = false
            learnModeLatch = false
        }
        if(learnModeLatch){ isInLearnMode = true }
    }

    // Keeps the stored list the same length as wRelayCounter, padding or trimming as needed.
    LaunchedEffect(Unit, profile.wRelayCounter, profile.wRelays, profile.lastActiveTimestamp) {
        // The keys include lastActiveTimestamp, so the check runs again on every device answer as
        // well as when the counter or the stored string changes. It parses profile.wRelays afresh
        // instead of reading the wRelaysList var.
        val updatedList = deserializeStringToList(profile.wRelays?:"").filterNotNull().filter { it.startsWith("RW") }
        val wRelaysListSize = updatedList.size
        if(wRelaysListSize < profile.wRelayCounter){
            val newList = updatedList.toMutableList()
            // Example: wRelayCounter 3 with one stored entry appends "RW2:RW2:N:SERIAL:00" and
            // "RW3:RW3:N:SERIAL:00". The default name in field 1 repeats the id in field 0, and
            // both are numbered from 1.
            for(i in wRelaysListSize until profile.wRelayCounter){
                newList.add("RW" + (i+1) + ":" + "RW" + (i+1) + ":N:SERIAL:00")
            }
            // The padded list is written back through onUpdateProfile. When that profile returns,
            // the wRelays key changes and the effect runs again, now taking the equal-size branch.
            onUpdateProfile(profile.copy(wRelays = serializeList(newList)))
            wRelaysList = newList
        }
        else if(wRelaysListSize > profile.wRelayCounter){
            // Keeps the first wRelayCounter entries; for example, counter 2 with four stored
            // entries keeps the first two. A negative counter is clamped to 0 and empties the
            // list.
            val newList = updatedList.take(if(profile.wRelayCounter >= 0) profile.wRelayCounter else 0)
            onUpdateProfile(profile.copy(wRelays = serializeList(newList)))
            wRelaysList = newList
        }
        else{ wRelaysList = updatedList }

    }

    // List view. While a relay is being edited, the editor in the else-if branch replaces it
    // entirely.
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

            // A negative counter skips the whole LazyColumn, including the add and close buttons,
            // and leaves only the title row.
            if(profile.wRelayCounter >= 0){
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ){

                    // The row count follows wRelayCounter, not the list. While the stored list is
                    // still shorter, before the padding effect's update comes back, the extra
                    // indexes render nothing.
                    items(profile.wRelayCounter){index ->
                        if(index >= wRelaysList.size) return@items

                        Row (
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 5.dp, end = 5.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            // Each entry must split into at least five colon-separated fields.
                            // Field 1 is the shown name, and fields 0, 2, 3 and 4 are copied back
                            // unchanged when the name is edited.
                            val split = wRelaysList[index].split(":")
                            // Remembered without a key, so the field is seeded once from the
                            // stored name at this position. Later changes to profile.wRelays do
                            // not reset it; only typing updates it.
                            var relayName by remember { mutableStateOf(split[1]) }
                            Text(text = (index + 1).toString())

                            Spacer(modifier = Modifier.width(5.dp))

                            // On each keystroke every "/" is removed (for example, "Gate/1"
                            // becomes "Gate1"), this entry is rebuilt with the new name, and the
                            // whole list is written through onUpdateProfile. Nothing is published
                            // to the device here.
                            OutlinedTextField(
                                value = relayName,
                                onValueChange = { newText ->
                                    relayName = newText.replace("""\/""".toRegex(), "").replace("\\/", "")
                                    val updatedRelays = wRelaysList.toMutableList()
                                    updatedRelays[index] = "${split[0]}:${relayName}:${split[2]}:${split[3]}:${split[4]}"
                                    onUpdateProfile(profile.copy(wRelays = serializeList(updatedRelays)))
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
                                        // Stores this row's zero-based index, which switches the
                                        // same composable to the scenario editor for it.
                                        IconButton(onClick = {
                                            openEditDialog = index
                                        }){
                                            Icon(
                                                imageVector = Icons.Default.Edit,
                                                contentDescription = null,
                                                tint = MaterialTheme.colorScheme.primary
                                            )
                                        }

                                        // Delete shows on every row, but only while more than one
                                        // relay exists, so the last remaining relay cannot be
                                        // removed from here. Each button only raises the shared
                                        // confirmation flag, and the command sent on confirm
                                        // carries no row index.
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

                    // The add command's log entry is passed to cmdPublish as its first callback,
                    // so it is inserted only if cmdPublish calls that callback. The user id falls
                    // back to 0 when myIdOnDevice is not numeric.
                    item {
                        Row (
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 20.dp, end = 20.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            // Pressing the button arms the latch and sends command "19". The
                            // spinner shows until the next device answer turns on learn mode.
                            TextButton(onClick = {
                                learnModeLatch = true
                                cmdPublish(profile.imei + "/S", "SETTING","19",profile.myIdOnDevice,profile.myNumber,{onInsertLog(Item(direction = "OUTPUT", deviceID = profile.id, userID = profile.myIdOnDevice.toIntOrNull() ?: 0, itemType = "SAFE-LINK", itemTitle = "Send-Command", itemBody = "SETTING,WRELAY_ADD,WRELAY_ADD"))},{})
                            }, content = ComposableSingletonsWRelaySetting.addRelayButtonContent)

                            // The latch is set but learn mode is not yet on, which covers the time
                            // between pressing add and the first device answer. Once learn mode
                            // starts, the trigger-now text replaces this spinner.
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
                            // Leaves the screen through onDismiss without touching the profile.
                            Button(onClick = onDismiss, shape = MaterialTheme.shapes.small){ Text(text = stringResource(R.string.ln_close)) }
                        }
                    }
                }
            }

            // The dialog is drawn outside the LazyColumn, so it can show even when a negative
            // counter hides the list. Confirm goes through deleteWRelay, which clears the flag
            // before publishing; cancel only clears the flag.
            if(shouldShowDeleteItem){
                ConfirmationDialog(
                    textResId = R.string.delete_question,
                    confirmEnable = true,
                    onConfirm = {
                        deleteWRelay(profile, onInsertLog, shouldShowDeleteItemState)
                    },
                    onCancel = {
                        shouldShowDeleteItem = false
                    }
                ) { }
            }

        }
    }

    else if(openEditDialog >= 0){

        //it can be "start", "sending", and "done"
        var processLevel by remember { mutableStateOf("start") }

        // Scenario numbers run from 2 to 10 and start at 2 each time the editor opens. Only 9 and
        // 10 put the relay index into their commands; the others send a fixed code.
        var selectedScenario by remember { mutableIntStateOf(2) }

        // Maps the send state to a status text shown beside the send button. All three states have
        // a text, so the 0 result, which hides the status, applies only to an unexpected value.
        val statusResId = when(processLevel){
            "start" -> R.string.txt_send
            "sending" -> R.string.sending_command
            "done" -> R.string.txt_setting_profile_wirelessRelay_edit_done
            else -> 0
        }

        var minutesInTimer1 by remember { mutableStateOf(TextFieldValue("1")) }
        var hoursInTimer2 by remember { mutableStateOf(TextFieldValue("1")) }

        // Only the timer scenarios are validated: the text must parse to an integer from 1 to 99.
        // The elvis operator binds tighter than in, so "" or "abc" becomes 0 and fails, "99"
        // passes and "100" fails. The same flag marks the timer field as an error.
        val shouldEnableSendButton = when(selectedScenario){
            9 -> {minutesInTimer1.text.toIntOrNull() ?: 0 in 1..99}
            10 -> {hoursInTimer2.text.toIntOrNull() ?: 0 in 1..99}
            else -> {true}
        }

        // Second half of the send handshake, run again whenever profile.reserve2 changes. It
        // returns at once unless a send is in progress. While sending, the "SWITCH_SCENARIO_START"
        // written by the button, and any other unmatched value, fall to the final else and are
        // ignored.
        LaunchedEffect(profile.reserve2){
            //has not yet pushed the send button
            if(processLevel != "sending") return@LaunchedEffect

            if(profile.reserve2 == "SWITCH_SCENARIO_CONFIRM"){

                // On the first confirmation, scenarios 2–5, 7 and 8 finish. Scenarios 9 and 10
                // need a second command carrying the timer value. Scenario 6 matches no case and
                // stays in "sending" until the scenario changes or the editor closes.
                when(selectedScenario){
                    2,3,4,5,7,8 -> {
                        processLevel = "done"
                        return@LaunchedEffect
                    }
                    9,10 -> {
                        // If reserve2 changes again during this second, LaunchedEffect cancels
                        // this run and restarts with the new value, so the timer command below is
                        // not sent.
                        delay(1000)
                    }

                    else -> return@LaunchedEffect
                }
            }
            else if(profile.reserve2 == "SWITCH_SCENARIO_TIMER_CONFIRM"){
                // Any scenario still in "sending" finishes on this value; the scenario number is
                // not checked here.
                processLevel = "done"
                return@LaunchedEffect
            }
            else return@LaunchedEffect

            // Scenario 9 takes the minutes field, and 10, the only other case that reaches this
            // line, takes the hours field.
            val value = if(selectedScenario == 9) minutesInTimer1.text else hoursInTimer2.text
            // The relay number is written as "0" followed by index + 1. The relay at index 1 with
            // value "5" gives "*60*02*5", and index 9 gives "*60*010*5".
            cmdPublish(profile.imei + "/S", "SETTING", "*60*0${openEditDialog + 1}*${value}", profile.myIdOnDevice, profile.myNumber, {}, {})
        }

        // Scenario editor. Its title row reuses the shared loadingMode spinner from the list view.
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

                    // Cycles 2, 3, …, 10 and then back to 2. Each change resets the send state and
                    // both timer fields, so a new send can start.
                    TextButton(
                        onClick = {
                            selectedScenario = if(selectedScenario >= 10) 2 else selectedScenario + 1
                            processLevel = "start"
                            minutesInTimer1 = TextFieldValue("1")
                            hoursInTimer2 = TextFieldValue("1")
                        },
                    ){
                        // scenario_nr receives the scenario number as a format argument.
                        Text(text = stringResource(R.string.scenario_nr, selectedScenario))
                        Text(text = " (${
                            when(selectedScenario){
                                2 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_switch)
                                3 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_lock_on)
                                4 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_unlock_on)
                                5 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_alarm_on)
                                6 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_define)
                                7 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_part1_on)
                                8 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_part2_on)
                                9 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_timer1_on)
                                10 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_timer2_on)


                                else -> {}
                            }
                        })", softWrap = true)
                    }

                    // Description of the selected scenario. A number outside 2..10 would show an
                    // empty text.
                    Text(text = when(selectedScenario){
                        2 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_switch_description)
                        3 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_lock_on_description)
                        4 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_unlock_on_description)
                        5 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_alarm_on_description)
                        6 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_description)
                        7 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_part1_on_description)
                        8 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_part2_on_description)
                        9 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_timer1_on_description)
                        10 -> stringResource(R.string.txt_setting_profile_wirelessRelay_scenario_timer2_on_description)
                        else -> ""
                    })

                    // Minutes input for timer 1, shown only for scenario 9. Its suffix echoes the
                    // parsed number and shows 0 while the text does not parse.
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

                    // Hours input for timer 2, shown only for scenario 10, with the same
                    // validation and suffix as the minutes field.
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
                        // Enabled only in "start" with valid input, so each selection is sent
                        // once. After "done" it stays disabled until the scenario button resets
                        // processLevel or the editor is reopened.
                        Button(
                            onClick = {
                                processLevel = "sending"
                                // Written before publishing, so the device's confirm (type 59) finds it.
                                onUpdateProfile(profile.copy(reserve2 = "SWITCH_SCENARIO_START"))
                                val scenarioLog = Item(direction = "OUTPUT", deviceID = profile.id, userID = profile.myIdOnDevice.toIntOrNull() ?: 0, itemType = "SAFE-LINK", itemTitle = "Send-Command", itemBody = "SETTING,WRELAY_EDIT_SCENARIO,${openEditDialog + 1},$selectedScenario")
                                when(selectedScenario){
                                    // Scenarios 2–5, 7 and 8 each send a fixed code with no relay
                                    // index. In every branch the log item is passed as
                                    // cmdPublish's first callback.
                                    2 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","45",profile.myIdOnDevice,profile.myNumber,{onInsertLog(scenarioLog)},{})
                                    }
                                    3 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","46",profile.myIdOnDevice,profile.myNumber,{onInsertLog(scenarioLog)},{})
                                    }
                                    4 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","47",profile.myIdOnDevice,profile.myNumber,{onInsertLog(scenarioLog)},{})
                                    }
                                    5 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","48",profile.myIdOnDevice,profile.myNumber,{onInsertLog(scenarioLog)},{})
                                    }
                                    // Scenario 6 sends only the "*60*0" prefix, without the relay
                                    // number and value that the timer follow-up adds.
                                    6 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","*60*0",profile.myIdOnDevice,profile.myNumber,{onInsertLog(scenarioLog)},{})
                                    }
                                    7 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","50",profile.myIdOnDevice,profile.myNumber,{onInsertLog(scenarioLog)},{})
                                    }
                                    8 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","49",profile.myIdOnDevice,profile.myNumber,{onInsertLog(scenarioLog)},{})
                                    }
                                    9 -> {
                                        // The relay index is built into the command. For index 1
                                        // and minutes "5" the command is
                                        // "*12*+*245*5*@OUT*3*1*9*0". Here 245 is index*2 followed
                                        // by 45, 3 is index*2 + 1, and these are followed by the
                                        // raw index and the scenario.
                                        cmdPublish(profile.imei + "/S","SETTING","*12*+*${openEditDialog*2}45*${minutesInTimer1.text}*@OUT*${openEditDialog*2 + 1}*$openEditDialog*$selectedScenario*0",profile.myIdOnDevice,profile.myNumber,{onInsertLog(scenarioLog)},{})
                                    }
                                    // Same shape as scenario 9, with 46 after index*2 and the
                                    // hours value. For example, index 0 with "2" gives
                                    // "*12*+*046*2*@OUT*1*0*10*0".
                                    10 -> {
                                        cmdPublish(profile.imei + "/S","SETTING","*12*+*${openEditDialog*2}46*${hoursInTimer2.text}*@OUT*${openEditDialog*2 + 1}*$openEditDialog*$selectedScenario*0",profile.myIdOnDevice,profile.myNumber,{onInsertLog(scenarioLog)},{})
                                    }
                                    else -> {}
                                }
                            },
                            enabled = processLevel == "start" && shouldEnableSendButton,
                        ) {
                            // Shows a spinner inside the button while waiting for confirmation;
                            // the button itself is disabled at that time.
                            if(processLevel == "sending"){
                                CircularProgressIndicator()
                                Spacer(modifier = Modifier.width(5.dp))
                            }
                            Text(text = stringResource(R.string.txt_send))
                        }

                        if(statusResId != 0){
                            Spacer(modifier = Modifier.width(10.dp))
                            // The status text is drawn in the error colour in every state.
                            Text(text = stringResource(statusResId), color = MaterialTheme.colorScheme.error)
                        }
                    }

                }
            }
            item {
                Spacer(modifier = Modifier.height(10.dp))
                // Back to the relay list.
                Row (modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically){
                    // Setting -1 removes the editor branch from composition, which discards its
                    // remembered send state and inputs.
                    Button(onClick = { openEditDialog = -1 }, shape = MaterialTheme.shapes.small){ Text(text = stringResource(R.string.ln_close)) }
                }
            }
        }

    }

}

/**
 * Returns the current value held by isPressed. When called during composition, the read is tracked
 * like any other State read.
 */
private fun isPressedValue(isPressed: State<Boolean>): Boolean = isPressed.value

/**
 * Two-state handler over explicit holders; any other level, including "sending", does nothing. In
 * "start" it moves to "sending", publishes the scenario, marks reserve2 as "SWITCH_SCENARIO_START"
 * and logs. In "done" it closes the editor, resets to "start" and sets reserve2 to an empty
 * string.
 */
private fun onStartDoneClick(
    profile: Profile,
    updateProfile: (Profile) -> Unit,
    insertLog: (Item) -> Unit,
    processLevel: MutableState<String>,
    openEditDialog: MutableIntState,
    selectedScenario: MutableIntState
) {
    when (getProcessLevel(processLevel)) {
        "start" -> {
            setProcessLevel(processLevel, "sending")
            // Example: openEditDialog 2 with scenario 5 gives "*59*03*5". The callbacks are empty,
            // and the log is inserted directly below instead of through a callback.
            cmdPublish(
                profile.imei + "/S",
                "SETTING",
                "*59*0${getOpenEditDialog(openEditDialog) + 1}*${getSelectedScenario(selectedScenario)}",
                profile.myIdOnDevice,
                profile.myNumber,
                {},
                {}
            )
            // copy keeps every other field of the given profile and changes only reserve2.
            updateProfile(
                profile.copy(
                    reserve2 = "SWITCH_SCENARIO_START"
                )
            )

            // Packs the profile id, the numeric user id and the log body, then unpacks them into
            // the Item below. The user id is 0 when myIdOnDevice is null or not a number.
            val logInfo =
                profile.id to Pair(
                    profile.myIdOnDevice?.toIntOrNull() ?: 0,
                    "SETTING,WRELAY_EDIT_SCENARIO,${getOpenEditDialog(openEditDialog) + 1},${getSelectedScenario(selectedScenario)}"
                )

            val item = Item(
                direction = "OUTPUT",
                deviceID = logInfo.first,
                userID = logInfo.second.first,
                itemType = "SAFE-LINK",
                itemTitle = "Send-Command",
                itemBody = logInfo.second.second
            )

            insertLog.invoke(item)
        }

        "done" -> {
            // Closes the editor first, then readies the next send and clears reserve2.
            setOpenEditDialog(openEditDialog, -1)
            setProcessLevel(processLevel, "start")
            updateProfile(profile.copy(reserve2 = ""))
        }
    }
}

private fun onResetProfileClick(
    updateProfile: (Profile) -> Unit,
    profile: Profile,
    openEditDialog: MutableIntState
) {
    // Stores the text "NULL" in reserve2, not a Kotlin null, and then returns to the list view.
    updateProfile(profile.copy(reserve2 = "NULL"))
    setOpenEditDialog(openEditDialog, -1)
}

/**
 * A checkbox with a small label and, when shouldShowTextFiled is true, a numeric field beside it.
 * All state is owned by the caller through the values and change callbacks.
 */
@Composable
fun CheckBoxTextFieldRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    text: String,
    shouldShowTextFiled: Boolean,
    textFieldLabel: String,
    textFieldValue: TextFieldValue,
    onTextFieldValueChange: (TextFieldValue) -> Unit,
    textFieldInteractionSource: MutableInteractionSource
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(text = text, style = MaterialTheme.typography.bodySmall)
        Spacer(modifier = Modifier.width(10.dp))
        if (shouldShowTextFiled) {
            OutlinedTextField(value = textFieldValue,
                onValueChange = { newValue ->
                    // Accept at most two characters
                    if (newValue.text.length < 3) {
                        // Longer input is dropped rather than cut: typing a third digit into "12"
                        // leaves "12". The number keyboard is only a hint, so non-digit text of up
                        // to two characters is still forwarded.
                        onTextFieldValueChange(newValue)
                    }
                },
                label = { Text(text = textFieldLabel, style = MaterialTheme.typography.bodySmall) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                ),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                    unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                    disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                ),
                interactionSource = textFieldInteractionSource
            )
        }

    }
}

@Composable
@Preview
private fun WRelaySettingPreview() {
    // Wraps no content in FutalTheme, so the preview renders an empty themed area.
    FutalTheme {

    }
}

// Accessors for the state holders of the WRelaySetting screen.
private fun getLoadingMode(loadingMode: MutableState<Boolean?>): Boolean? = loadingMode.value

/**
 * The accessors only read or write the holder's value and do no checks. Callers must keep the
 * ranges used above: openEditDialog is -1 or an index, and processLevel is "start", "sending" or
 * "done".
 */
private fun setLoadingMode(loadingMode: MutableState<Boolean?>, value: Boolean?) {
    loadingMode.value = value
}

private fun getIsInLearnMode(isInLearnMode: MutableState<Boolean>): Boolean = isInLearnMode.value

private fun setIsInLearnMode(isInLearnMode: MutableState<Boolean>, value: Boolean) {
    isInLearnMode.value = value
}

private fun getLearnModeLatch(learnModeLatch: MutableState<Boolean>): Boolean = learnModeLatch.value

private fun setLearnModeLatch(learnModeLatch: MutableState<Boolean>, value: Boolean) {
    learnModeLatch.value = value
}

private fun getOpenEditDialog(openEditDialog: MutableIntState): Int = openEditDialog.intValue

private fun setOpenEditDialog(openEditDialog: MutableIntState, value: Int) {
    openEditDialog.intValue = value
}

private fun getShouldShowDeleteItem(shouldShowDeleteItem: MutableState<Boolean>): Boolean = shouldShowDeleteItem.value

private fun setShouldShowDeleteItem(shouldShowDeleteItem: MutableState<Boolean>, value: Boolean) {
    shouldShowDeleteItem.value = value
}

/**
 * Holds a plain String, unlike the TextFieldValue holders of the timer fields.
 * onWRelayValueChanged uses it for the relay name.
 */
private fun getTextFieldValue(textFieldValue: MutableState<String>): String = textFieldValue.value

private fun setTextFieldValue(textFieldValue: MutableState<String>, value: String) {
    textFieldValue.value = value
}

/**
 * Rename step over explicit holders: it stores newValue, replaces field 1 of eachRelaySpec,
 * rejoins the fields with ":", and writes the whole list. With spec
 * ["RW1","RW1","N","SERIAL","00"] and "Gate", the entry becomes "RW1:Gate:N:SERIAL:00". Slashes
 * are kept here.
 */
private fun onWRelayValueChanged(wRelaysList:List<String>,
    onUpdateProfile:(Profile)->Unit, profile: Profile,
    textFieldValue:MutableState<String>,
                                 eachRelaySpec:List<String>, index:Int, newValue:String){
    setTextFieldValue(textFieldValue, newValue)
    // index must lie within wRelaysList and eachRelaySpec must have at least two items, otherwise
    // set throws IndexOutOfBoundsException.
    val newList = wRelaysList.toMutableList().apply {
       set(index,
            eachRelaySpec.toMutableList().apply { this[1] = newValue }.joinToString(":"))
    }
    onUpdateProfile(profile.copy(wRelays = serializeList(newList)))
}

/**
 * Row of text buttons for one relay. EDIT opens the editor for index. DELETE shows only on the
 * last index (wRelayCounter - 1) and only raises the confirmation flag.
 */
@Composable
private fun WRelayRowItem(index:Int, profile: Profile, openEditDialog:MutableIntState,
                          shouldShowDeleteItem:MutableState<Boolean>) {
    Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        TextButton(
            onClick = remember(index){{openEditDialogFor(index, openEditDialog)}}) {
            Text(text = "EDIT")
        }
        if(index == profile.wRelayCounter - 1) {
            //The last item
            TextButton(onClick = remember {{setShouldShowDeleteItem(shouldShowDeleteItem, true)}}) {
                Text(text = "DELETE")
            }
        }
    }
}

private fun openEditDialogFor(index: Int, openEditDialog: MutableIntState) {
    setOpenEditDialog(openEditDialog, index)
}

/**
 * Arms learnModeLatch, publishes "351", and inserts the WRELAY_ADD log at once rather than through
 * a cmdPublish callback.
 */
private fun addWRelay(profile: Profile, onInsertLog: (Item) -> Unit, learnModeLatch: MutableState<Boolean>) {
    setLearnModeLatch(learnModeLatch, true)
    cmdPublish(
        "${profile.imei}/S",
        "SETTING",
        "351",
        profile.myIdOnDevice,
        profile.myNumber,
        {},
        {})
    onInsertLog(
        Item(
            deviceID = profile.id,
            userID = profile.myIdOnDevice.toIntOrNull() ?: 0,
            direction = "OUTPUT",
            itemType = "SAFE-LINK",
            itemTitle = "Send-Command",
            itemBody = "SETTING,WRELAY_ADD,WRELAY_ADD"
        )
    )
}

/**
 * Clears the confirmation flag first, so the dialog closes as soon as confirm is pressed. It then
 * publishes "350" and logs WRELAY_DELETE directly. No relay index is sent.
 */
private fun deleteWRelay(profile: Profile, onInsertLog: (Item) -> Unit, shouldShowDeleteItem: MutableState<Boolean>) {
    setShouldShowDeleteItem(shouldShowDeleteItem, false)
    cmdPublish(
        "${profile.imei}/S",
        "SETTING",
        "350",
        profile.myIdOnDevice,
        profile.myNumber,
        {},
        {})
    onInsertLog(
        Item(
            deviceID = profile.id,
            userID = profile.myIdOnDevice.toIntOrNull() ?: 0,
            direction = "OUTPUT",
            itemType = "SAFE-LINK",
            itemTitle = "Send-Command",
            itemBody = "SETTING,WRELAY_DELETE,WRELAY_DELETE"
        )
    )
}

private fun getProcessLevel(processLevel: MutableState<String>): String = processLevel.value

private fun setProcessLevel(processLevel: MutableState<String>, value: String) {
    processLevel.value = value
}

/**
 * Setting the scenario through this accessor does not reset processLevel or the timer fields,
 * which the scenario button does.
 */
private fun getSelectedScenario(selectedScenario: MutableIntState): Int = selectedScenario.intValue

private fun setSelectedScenario(selectedScenario: MutableIntState, value: Int) {
    selectedScenario.intValue = value
}

/**
 * The timer holders keep TextFieldValue, so callers parse .text, as shouldEnableSendButton does.
 */
private fun getMinutesInTimer1(minutesInTimer1: MutableState<TextFieldValue>): TextFieldValue = minutesInTimer1.value

private fun setMinutesInTimer1(minutesInTimer1: MutableState<TextFieldValue>, value: TextFieldValue) {
    minutesInTimer1.value = value
}

private fun getHoursInTimer2(hoursInTimer2: MutableState<TextFieldValue>): TextFieldValue = hoursInTimer2.value

private fun setHoursInTimer2(hoursInTimer2: MutableState<TextFieldValue>, value: TextFieldValue) {
    hoursInTimer2.value = value
}
