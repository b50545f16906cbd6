package solnoNex.security.ui.profileSetting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.tooling.preview.Preview
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.isValidNumber
import solnoNex.security.data.serializeList
import solnoNex.security.mqtt.cmdPublish
import solnoNex.security.ui.theme.FutalTheme

// Send and delete handlers for the remote edit segment, a parser that pulls R-values
// out of a string, and a preview.

@Preview(showBackground = true)
@Composable
private fun RemoteSettingPreview() {
    FutalTheme {
        RemoteSetting(
            profile = Profile(),
            onUpdateProfile = {},
            onInsertLog = {})
    }
}

private fun editSegmentSend(
    remoteUsernameList: MutableList<String>,
    onUpdateProfile: (Profile) -> Unit,
    profile: Profile,
    subCmd: String,
    currentRemoteSelection: String,
    onInsertLog: (Item) -> Unit,
    sendPending: MutableState<Boolean>,
    userNameTextFieldValue: MutableState<String>,
    selectedRow: MutableState<String>,
    selectedModeOfRemoteType: MutableIntState,
) {
    // Set before any check, so it is true even when the row or name is invalid and nothing is
    // stored.
    sendPending.value = true

    if (
        userNameTextFieldValue.value != "" &&
        isValidNumber(selectedRow.value)
    ) {
        // Rows are 1-based, so row "3" writes index 2 of the list.
        val indexTag = selectedRow.value.toInt() - 1

        // Row numbers start at 1; anything below that aborts the send.
        if (indexTag < 0) return

        remoteUsernameList[indexTag] = userNameTextFieldValue.value
        onUpdateProfile(
            profile.copy(remoteUsername = serializeList(remoteUsernameList))
        )
    }

    // Published whether or not the username branch above ran.
    cmdPublish(
        profile.imei + "/S", "SETTING", subCmd, profile.myIdOnDevice,
        profile.myNumber, {}, {}
    )

    // The log records the remote selection and mode, not subCmd itself.
    onInsertLog(
        Item(
            imeiNumber = profile.id,
            type = "OUTPUT",
            productId = profile.myIdOnDevice.toIntOrNull() ?: 0,
            productCategory = "SAFE-LINK",
            productName = "Send-Command",
            productJsonData = "SETTING,REMOTE_EDIT_TYPE," +
                    currentRemoteSelection + "," +
                    selectedModeOfRemoteType.intValue
        )
    )
}

private fun editSegmentDelete(
    profile: Profile,
    onInsertLog: (Item) -> Unit,
    onUpdateProfile: (Profile) -> Unit,
    removePending: MutableState<Boolean>,
    selectedRow: MutableState<String>
) {
    removePending.value = true

    // An invalid row returns after removePending is already set, so nothing is published, logged
    // or saved.
    if (!isValidNumber(selectedRow.value.trim())) return

    cmdPublish(
        profile.imei + "/S", "SETTING",
        "*24*" + selectedRow.value.trim(),
        profile.myIdOnDevice, profile.myNumber, {}, {}
    )

    onInsertLog(
        Item(
            imeiNumber = profile.id,
            type = "OUTPUT",
            productId = profile.myIdOnDevice.toIntOrNull() ?: 0,
            productCategory = "SAFE-LINK",
            productName = "Send-Command",
            productJsonData = "SETTING,REMOTE_DELETE," + selectedRow.value
        )
    )

    // The profile records the deleted row only after the command is published and logged.
    onUpdateProfile(
        profile.copy(
            remoteDeletedRow = selectedRow.value
        )
    )
}

// Collects the values of "R...=value" entries in a ':'-separated string;
// values that are not numbers count as 0.
fun extractRxValues(inputString: String): List<Int> {
    val rxValues = mutableListOf<Int>()
    val parts = inputString.split(":")
    for (part in parts) {
        if (part.startsWith("R") && part.contains("=")) {
            val keyValue = part.split("=")
            // Entries with more than one '=' are skipped; "R1=5:R2=x:T=3" gives [5, 0].
            if (keyValue.size == 2) {
                val value = keyValue[1].toIntOrNull() ?: 0
                rxValues.add(value)
            }
        }
    }
    return rxValues
}
