package solnoNex.security.ui.profileSetting

import android.util.Log
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.paddingNumberString
import solnoNex.security.mqtt.cmdPublish
import solnoNex.security.toolkit.AdvancedTimePicker
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Sends the personal remote time window (start and end as HHmmHHmm) to the device
 * and writes the sent command to the log.
 */
private fun personalSegmentSendWindow(
    profile: Profile,
    onInsertLog: (Item) -> Unit,
    sendInProgress: MutableState<Boolean>,
    startTime: MutableState<LocalTime>,
    endTime: MutableState<LocalTime>,
) {
    sendInProgress.value = true

    // Each field is padded to two digits to form HHmmHHmm, so 07:05 to 22:30 is sent as 07052230.
    val res = paddingNumberString(startTime.value.hour.toString()) +
            paddingNumberString(startTime.value.minute.toString()) +
            paddingNumberString(endTime.value.hour.toString()) +
            paddingNumberString(endTime.value.minute.toString())

    Log.d("FUTAL", "new personal remote time window = $res")

    // Both callbacks are empty, so the log entry below is written whether or not the publish
    // succeeds.
    cmdPublish(
        imei = "${profile.imei}/S",
        type = "SETTING",
        cmdText = "*17*${profile.passCode}*01*02*$res",
        reqId = profile.myIdOnDevice,
        requesterPhNo = profile.myNumber,
        onComplete = {},
        onException = {},
    )

    // A device id that is not numeric is logged as recipient 0.
    val item = Item(
        number = profile.id,
        recipient = profile.myIdOnDevice.toIntOrNull() ?: 0,
        subject = "OUTPUT",
        message = "SETTING,REMOTE_PERSONAL_WINDOW,REMOTE_PERSONAL_WINDOW",
        timestamp = "SAFE-LINK",
        messageType = "Send-Command",
    )

    onInsertLog(item)
}

@Composable
fun TimePickerRow(
    @StringRes labelResId: Int,
    defaultTime: LocalTime,
    onClockUpdate: (LocalTime) -> Unit
) {
    // Held with remember, so the dialog state survives recomposition but not a configuration
    // change.
    var shouldShowTimePickerDialog by remember { mutableStateOf(false) }
    val formatter = DateTimeFormatter.ofPattern("HH:mm")

    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)
            .clickable {
                shouldShowTimePickerDialog = true
            }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = stringResource(labelResId))
        Spacer(modifier = Modifier.width(30.dp))
        TextButton({ shouldShowTimePickerDialog = true }) {
            // Shows the caller's time; the label changes only when the caller passes a new
            // defaultTime after onClockUpdate.
            Text(text = formatter.format(defaultTime))
        }
    }

    if (shouldShowTimePickerDialog) {
        AdvancedTimePicker(
            defaultTime.hour,
            defaultTime.minute,
            { state: TimePickerState ->
                val time = LocalTime.of(state.hour, state.minute)
                // The picked time has zero seconds, since only hour and minute are taken.
                onClockUpdate(time)
                shouldShowTimePickerDialog = false
            }
        ) {
            // Dismissing closes the dialog without calling onClockUpdate, so the time stays
            // unchanged.
            shouldShowTimePickerDialog = false
        }
    }

}
