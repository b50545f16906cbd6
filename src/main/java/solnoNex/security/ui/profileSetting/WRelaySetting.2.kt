package solnoNex.security.ui.profileSetting

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.mqtt.cmdPublish
import solnoNex.security.ui.theme.FutalTheme

private fun isPressedValue(isPressed: State<Boolean>): Boolean = isPressed.value

private fun onStartDoneClick(
    profile: Profile,
    updateProfile: (Profile) -> Unit,
    insertLog: (Item) -> Unit,
    processLevel: MutableState<String>,
    openEditDialog: MutableIntState,
    selectedScenario: MutableIntState
) {
    // Any other level, such as "sending", does nothing. Only the "done" branch returns the level
    // to "start".
    when (processLevelValue(processLevel)) {
        "start" -> {
            // Moving to "sending" before publishing means a repeated tap matches neither branch
            // and cannot send the command twice.
            setProcessLevelValue(processLevel, "sending")
            // With openEditDialog 0 and selectedScenario 3 this publishes "*59*01*3" to the topic
            // imei + "/S". Both callbacks are empty, so a failed publish is not reported here.
            cmdPublish(
                profile.imei + "/S",
                "SETTING",
                "*59*0${openEditDialogValue(openEditDialog) + 1}*${selectedScenarioValue(selectedScenario)}",
                profile.myIdOnDevice,
                profile.myNumber,
                {},
                {}
            )
            // The done branch clears this key to "".
            updateProfile(
                profile.copy(
                    changeKey = "SWITCH_SCENARIO_START"
                )
            )

            // A null or non-numeric myIdOnDevice is logged as device id 0.
            val logInfo =
                profile.id to Pair(
                    profile.myIdOnDevice?.toIntOrNull() ?: 0,
                    "SETTING,WRELAY_EDIT_SCENARIO,${openEditDialogValue(openEditDialog) + 1},${selectedScenarioValue(selectedScenario)}"
                )

            val item = Item(
                itemTitle = "OUTPUT",
                serverTitle = logInfo.first,
                idOnDevice = logInfo.second.first,
                outputConnectMethod = "SAFE-LINK",
                outputCmdType = "Send-Command",
                outputCmd = logInfo.second.second
            )

            insertLog.invoke(item)
        }

        "done" -> {
            setOpenEditDialogValue(openEditDialog, -1)
            setProcessLevelValue(processLevel, "start")
            updateProfile(profile.copy(changeKey = ""))
        }
    }
}

private fun onResetProfileClick(
    updateProfile: (Profile) -> Unit,
    profile: Profile,
    openEditDialog: MutableIntState
) {
    // Reset stores the literal "NULL", which is not the empty key that the done branch writes.
    updateProfile(profile.copy(changeKey = "NULL"))
    setOpenEditDialogValue(openEditDialog, -1)
}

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
        // The field only exists while the flag is set, so its value lives with the caller.
        if (shouldShowTextFiled) {
            // An edit that would reach three characters, such as a longer paste, is dropped whole
            // rather than cut short. The number keyboard is only a hint, so other characters can
            // still get through.
            OutlinedTextField(value = textFieldValue,
                onValueChange = { newValue ->
                    // Accept at most two characters
                    if (newValue.text.length < 3) {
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
    FutalTheme {

    }
}
