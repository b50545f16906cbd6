package solnoNex.security.ui.profileSetting

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.mqtt.cmdPublish

private fun isAddNewRemoteDialogShown(shouldShowAddNewRemoteDialog: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return shouldShowAddNewRemoteDialog.value
}

private fun setAddNewRemoteDialogShown(shouldShowAddNewRemoteDialog: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    shouldShowAddNewRemoteDialog.value = value
}

private fun selectedModeValue(selectedMode: androidx.compose.runtime.MutableIntState): Int {
    return selectedMode.intValue
}

private fun setSelectedModeValue(selectedMode: androidx.compose.runtime.MutableIntState, value: Int) {
    selectedMode.intValue = value
}

private fun processLevelValue(processLevel: androidx.compose.runtime.MutableState<String>): String {
    return processLevel.value
}

private fun setProcessLevel(processLevel: androidx.compose.runtime.MutableState<String>, value: String) {
    processLevel.value = value
}

private fun addNewRemoteConfirm(
    data: Profile,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit,
    processLevel: androidx.compose.runtime.MutableState<String>,
    selectedMode: androidx.compose.runtime.MutableIntState,
    shouldShowAddNewRemoteDialog: androidx.compose.runtime.MutableState<Boolean>,
) {
    // Only "start" and "done" act. Any other value, such as the "sending" set below, makes a
    // confirm tap do nothing, so the command cannot be sent twice.
    when (processLevelValue(processLevel)) {
        "start" -> {
            // This is set before publishing so that a second tap during the send falls through the
            // when above.
            setProcessLevel(processLevel, "sending")
            // Command 17 puts the device into add-remote mode with the selected mode
            cmdPublish(
                "${data.imei}/S",
                "SETTING",
                "*17*${data.passCode}*${selectedModeValue(selectedMode)}",
                data.myIdOnDevice,
                data.myNumber,
                { },
                { }
            )
            // Records on the profile that the add-remote sequence began. The "done" branch clears
            // this back to an empty string.
            onUpdateProfile(
                data.copy(
                    logCodeStatus = "ADD_REMOTE_START"
                )
            )
            // deviceId falls back to 0 when myIdOnDevice is not numeric.
            onInsertLog(
                Item(
                    profileId = data.id,
                    deviceId = data.myIdOnDevice.toIntOrNull() ?: 0,
                    order = "OUTPUT",
                    resultSender = "SAFE-LINK",
                    resultWho = "Send-Command",
                    resultData = "SETTING,REMOTE_ADD_NEW,REMOTE_ADD_NEW"
                )
            )
        }

        "done" -> {
            // Order matters here: the dialog closes and the level returns to "start", so reopening
            // the dialog sends command 17 again.
            setAddNewRemoteDialogShown(shouldShowAddNewRemoteDialog, false)
            setProcessLevel(processLevel, "start")
            onUpdateProfile(
                data.copy(
                    logCodeStatus = ""
                )
            )
        }
    }
}

private fun resetAddNewRemote(
    onUpdateProfile: (Profile) -> Unit,
    data: Profile,
    shouldShowAddNewRemoteDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    // This writes the literal text "NULL", not the empty string the "done" branch writes, so the
    // two exits leave different logCodeStatus values.
    onUpdateProfile(
        data.copy(
            logCodeStatus = "NULL"
        )
    )
    setAddNewRemoteDialogShown(shouldShowAddNewRemoteDialog, false)
}

@Composable
fun HeaderRow(
    remoteCounter: Int,
    loadingInProgress: Boolean,
    retrieveRemotes: () -> Unit
) {
    // Tapping anywhere on the row and tapping the icon button both trigger retrieveRemotes.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { retrieveRemotes() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text("${stringResource(R.string.txt_setting_profile_remotes_manage)}: $remoteCounter")
        Spacer(Modifier.width(25.dp))
        IconButton(onClick = retrieveRemotes) {
            // The spinner replaces the download icon while loading, so the button has no separate
            // disabled state.
            if (loadingInProgress) {
                CircularProgressIndicator()
            } else {
                Icon(Icons.Outlined.Download, "")
            }
        }
    }
}

@Composable
fun RemoteRow(
    it: Int,
    remote: String,
    remoteType: String,
    remoteAllowed: Int,
    imei: String,
    passCode: String,
    onRemoteAllowedChanged: (Int) -> Unit
) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // Only the row whose index equals remoteAllowed is checked, which makes the checkboxes act
        // as a single choice.
        val isChecked = it == remoteAllowed
        Checkbox(
            checked = isChecked,
            onCheckedChange = { checked ->
                if (checked) {
                    onRemoteAllowedChanged(it)
                    // The payload for passCode "1234" and row 2 is "*23*1234*2". Unlike command
                    // 17, this sends an empty id and number.
                    cmdPublish(
                        "$imei/S",
                        "SETTING",
                        "*${23}*$passCode*${it}",
                        "",
                        "",
                        {},
                        { }
                    )
                }
            }
        )
        // Falls back to the type when the remote has no name, or only whitespace.
        val label = if (remote.isBlank()) {
            remoteType
        } else {
            remote
        }
        Text(
            text = label,
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
fun AddRemoteRow(
    modifierRemotePadding: Modifier,
    remoteAddedId: String,
    focusManager: FocusManager,
    remoteId: MutableState<String>,
    enabled: Boolean
) {
    Row(
        modifier = modifierRemotePadding
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = stringResource(R.string.txt_setting_profile_remote_id_add_title),
            modifier = Modifier.weight(1f)
        )
        // When enabled, the field shows remoteAddedId but writes to remoteId. Pressing Done
        // empties remoteId and drops focus.
        if (enabled) {
            OutlinedTextField(
                value = remoteAddedId,
                onValueChange = { value ->
                    remoteId.value = value
                },
                modifier = Modifier.weight(1f),
                textStyle = MaterialTheme.typography.bodyLarge.copy(textAlign = TextAlign.Center),
                placeholder = {
                    Text(
                        text = stringResource(R.string.txt_setting_profile_remote_id_add_new),
                        style = MaterialTheme.typography.bodyLarge.copy(textAlign = TextAlign.Center),
                        modifier = Modifier.fillMaxWidth()
                    )
                },
                singleLine = true,
                enabled = enabled,
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        remoteId.value = ""
                        focusManager.clearFocus(force = true)
                    }
                )
            )
        } else {
            // When disabled, the row shows remoteId.value inside a button that can't be tapped.
            OutlinedButton(
                onClick = { },
                modifier = Modifier.weight(1f),
                enabled = false,
            ) {
                Text(
                    text = remoteId.value,
                    style = MaterialTheme.typography.bodyLarge.copy(textAlign = TextAlign.Center),
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
