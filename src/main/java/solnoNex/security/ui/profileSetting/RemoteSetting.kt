/*
 * Builds the remote-control settings screen for one device profile with Jetpack Compose: a header
 * that asks the device for its remote list, a dialog that steps through adding a remote, an edit
 * panel for one remote at a time and a personal time-window panel. Every device action goes
 * through cmdPublish to the topic made of the profile's imei plus "/S", with command "SETTING" and
 * a star-separated subcommand, and most are paired with an "OUTPUT" log entry passed to
 * onInsertLog. The screen keeps no profile copy of its own: changes go up through onUpdateProfile
 * and come back as a new Profile. A change of lastActiveTimestamp is what clears the loading and
 * pending spinners. Local state lives in remembered MutableState objects that are passed by
 * reference into private helpers, which read and write them outside composition.
 */
package solnoNex.security.ui.profileSetting

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.mqtt.cmdPublish
import kotlinx.coroutines.delay
import kotlin.math.roundToInt
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import solnoNex.security.R
import solnoNex.security.toolkit.CheckBoxRow
import solnoNex.security.toolkit.ConfirmationDialog
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material3.Button
import androidx.compose.ui.graphics.Color
import solnoNex.security.data.minutesToTime
import solnoNex.security.data.toMinutesOfDay
import solnoNex.security.toolkit.TimeRangePickerScreen
import java.time.LocalTime
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePickerState
import solnoNex.security.data.paddingNumberString
import solnoNex.security.toolkit.AdvancedTimePicker
import java.time.format.DateTimeFormatter
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.compose.ui.platform.LocalContext
import solnoNex.security.data.deserializeStringToList
import solnoNex.security.data.storageIntent
import solnoNex.security.data.storagePermission
import solnoNex.security.toolkit.DropDownMenu
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableIntState
import solnoNex.security.data.serializeList
import solnoNex.security.toolkit.copyImageToAppDirectory
import solnoNex.security.toolkit.saveBitmapToAppDirectory
import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import androidx.compose.ui.tooling.preview.Preview
import solnoNex.security.data.isValidNumber
import solnoNex.security.ui.theme.FutalTheme

/**
 * Root composable of the screen, laid out as a LazyColumn of three items: the header, the
 * add-remote row, and the edit and personal segments. The segments appear only when the profile
 * reports at least one remote.
 */
@Composable
fun RemoteSetting(
    profile: Profile,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit
) {
    // Set to true by retrieveRemotes and cleared only by the lastActiveTimestamp effect below.
    // Both publish callbacks are empty, so a failed publish does not clear it.
    val retrieveLoadingInProgress: MutableState<Boolean> = remember { mutableStateOf(false) }

    // Asks the device for its remote list and marks loading until the profile is refreshed
    fun retrieveRemotes() {
        retrieveLoadingInProgress.value = true
        // Unlike the other subcommands in this screen, this one carries no passCode field.
        cmdPublish(
            topic = profile.imei + "/S",
            cmd = "SETTING",
            subCmd = "*17*",
            myIdOnDevice = profile.myIdOnDevice,
            myNumber = profile.myNumber,
            onSuccess = {},
            onError = {}
        )
        // Logs only that the request was issued; nothing here waits for or reads the reply.
        Log.d("FUTAL", "Request Remote List")
    }

    // Keyed on Unit, so it runs each time RemoteSetting enters composition. It waits 100 ms before
    // the first request.
    LaunchedEffect(Unit) {
        delay(100L)
        retrieveRemotes()
    }

    // This effect also runs on first composition. It has no suspension point, so it sets the flag
    // to false before the delayed request above sets it to true. After that, the flag drops
    // whenever the profile arrives with a new lastActiveTimestamp.
    LaunchedEffect(profile.lastActiveTimestamp) {
        retrieveLoadingInProgress.value = false
    }

    // Each item is one lazy slot, so the divider stays with the block above it.
    LazyColumn(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        item {
            // The whole header row and its icon both call retrieveRemotes; the icon turns into a
            // spinner while a request is in flight.
            HeaderRow(
                profile.remoteCounter,
                loadingInProgress = retrieveLoadingInProgress.value,
                retrieveRemotes = { retrieveRemotes() }
            )
            HorizontalDivider()
        }
        item {
            // The add row is always shown, even when remoteCounter is 0, so a first remote can be
            // added.
            AddNewRemoteRow(profile = profile, onUpdateProfile, onInsertLog)
            HorizontalDivider()
        }
        item {
            // EditSegment builds its row picker from 1..remoteCounter. A count of 0 or below would
            // give it an empty list, so both segments are hidden in that case.
            if (profile.remoteCounter > 0) {
                EditSegment(profile, onUpdateProfile, onInsertLog)
                Spacer(Modifier.height(10.dp))
                HorizontalDivider()
                PersonalSegment(profile, onInsertLog)
            }
        }
    }
}

/**
 * Row that opens a dialog for adding a remote. Confirm publishes command 17 with the mode; the
 * device reports its progress back through the profile's reserve2.
 */
@Composable
fun AddNewRemoteRow(
    profile: Profile,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit
) {
    // The state object is kept apart from its delegated var so it can be handed to
    // addNewRemoteConfirm and resetAddNewRemote, which close the dialog from outside this
    // composable.
    val shouldShowAddNewRemoteDialogState = remember { mutableStateOf(false) }
    var shouldShowAddNewRemoteDialog by shouldShowAddNewRemoteDialogState

    // Tapping anywhere on the row or on the plus icon opens the dialog.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { shouldShowAddNewRemoteDialog = true },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(stringResource(R.string.txt_setting_profile_remote_add_new))
        IconButton(onClick = { shouldShowAddNewRemoteDialog = true }) {
            Icon(imageVector = Icons.Default.Add, contentDescription = null)
        }
    }

    // The remembered states below are created inside this branch. They are dropped when the dialog
    // closes, so every opening starts again at mode 0 and stage "start".
    if (shouldShowAddNewRemoteDialog) {
        val selectedModeState = remember { mutableIntStateOf(0) }
        var selectedMode by selectedModeState
        // Progress of adding a remote: "start", "sending", "waitForKey", "done"
        val processLevelState = remember { mutableStateOf("start") }
        var processLevel by processLevelState

        // Picks the confirm button label for the current stage, e.g. "waitForKey" shows the
        // waiting text. A stage string outside the four listed gives a resource id of 0.
        val confirmResId = when (processLevel) {
            "waitForKey" -> R.string.txt_status_waiting
            "done" -> R.string.txt_notification_got_it
            "start" -> R.string.txt_start
            "sending" -> R.string.sending_command
            else -> 0
        }

        // The device reports its progress through reserve2
        LaunchedEffect(profile.reserve2) {
            // The effect also runs when the dialog opens and again after confirm writes
            // "ADD_REMOTE_START". That value, like any other value not listed, leaves the stage as
            // it is.
            when (profile.reserve2) {
                "ADD_REMOTE_WAIT_FOR_KEY" -> processLevel = "waitForKey"
                "ADD_REMOTE_DONE" -> processLevel = "done"
            }
        }

        // The same confirm button serves two purposes, keyed by stage. Cancel is available at
        // every stage and always goes through resetAddNewRemote.
        ConfirmationDialog(
            titleResId = R.string.txt_setting_profile_remote_add_new,
            textResId = R.string.txt_setting_profile_remotes_manage,
            confirmResId = confirmResId,
            cancelResId = R.string.txt_cancel,
            // Confirm acts only at "start" (publish) and "done" (close); from "sending" on, only a
            // reply in reserve2 moves the dialog on.
            confirmEnable = processLevel == "start" || processLevel == "done",
            onConfirm = {
                addNewRemoteConfirm(profile, onUpdateProfile, onInsertLog, processLevelState, selectedModeState, shouldShowAddNewRemoteDialogState)
            },
            onCancel = {
                resetAddNewRemote(onUpdateProfile, profile, shouldShowAddNewRemoteDialogState)
            }
        ) {
            // The dialog body follows the stage. Only "start" takes input; the later stages just
            // show status text.
            when (processLevel) {
                "start" -> {
                    // The four rows act as one radio group: each click sets selectedMode to its
                    // own index 0..3, so exactly one is checked. That index becomes the last field
                    // of the subcommand built in addNewRemoteConfirm.
                    CheckBoxRow(
                        selectedMode == 0,
                        { selectedMode = 0 },
                        stringResource(R.string.txt_setting_profile_remotes_admin)
                    )
                    CheckBoxRow(
                        selectedMode == 1,
                        { selectedMode = 1 },
                        stringResource(R.string.txt_setting_profile_remotes_part1)
                    )
                    CheckBoxRow(
                        selectedMode == 2,
                        { selectedMode = 2 },
                        stringResource(R.string.txt_setting_profile_remotes_part2)
                    )
                    CheckBoxRow(
                        selectedMode == 3,
                        { selectedMode = 3 },
                        stringResource(R.string.txt_setting_profile_remotes_personal)
                    )
                }

                "sending" -> Text(stringResource(R.string.please_wait))
                "waitForKey" -> Text(stringResource(R.string.txt_setting_profile_remote_add_trigger_now))
                "done" -> Text(stringResource(R.string.txt_setting_profile_remote_add_done))
            }
        }
    }
}

/**
 * These thin wrappers over the dialog's state objects let the non-composable confirm and cancel
 * handlers read and change stage, mode and visibility.
 */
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

/**
 * Runs on each confirm click and branches on the current stage. Only "start" and "done" do
 * anything, and the button is enabled only in those two stages. The stage state is shared with the
 * composable, so changing it here recomposes the dialog.
 */
private fun addNewRemoteConfirm(
    data: Profile,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit,
    processLevel: androidx.compose.runtime.MutableState<String>,
    selectedMode: androidx.compose.runtime.MutableIntState,
    shouldShowAddNewRemoteDialog: androidx.compose.runtime.MutableState<Boolean>,
) {
    when (processLevelValue(processLevel)) {
        "start" -> {
            // The stage moves to "sending" first, which disables the confirm button before the
            // publish and so prevents a second command from a double tap.
            setProcessLevel(processLevel, "sending")
            // Records on the profile that the add-remote sequence began, before the publish, so a
            // fast reply finds it. The "done" branch clears this back to an empty string.
            onUpdateProfile(
                data.copy(
                    reserve2 = "ADD_REMOTE_START"
                )
            )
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
            // userID falls back to 0 when myIdOnDevice is not an integer, e.g. an empty string.
            onInsertLog(
                Item(
                    deviceID = data.id,
                    userID = data.myIdOnDevice.toIntOrNull() ?: 0,
                    direction = "OUTPUT",
                    itemType = "SAFE-LINK",
                    itemTitle = "Send-Command",
                    itemBody = "SETTING,REMOTE_ADD_NEW,REMOTE_ADD_NEW"
                )
            )
        }

        "done" -> {
            // Closing the dialog and clearing reserve2 together means the next opening does not
            // see a stale "ADD_REMOTE_DONE" and jump straight to "done".
            setAddNewRemoteDialogShown(shouldShowAddNewRemoteDialog, false)
            setProcessLevel(processLevel, "start")
            onUpdateProfile(
                data.copy(
                    reserve2 = ""
                )
            )
        }
    }
}

/**
 * Cancel path for every stage. It publishes nothing to the device; it only marks reserve2 and
 * hides the dialog.
 */
private fun resetAddNewRemote(
    onUpdateProfile: (Profile) -> Unit,
    data: Profile,
    shouldShowAddNewRemoteDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    // This writes the literal text "NULL", not the empty string the "done" branch writes, so the
    // two exits leave different reserve2 values.
    onUpdateProfile(
        data.copy(
            reserve2 = "NULL"
        )
    )
    // Hiding the dialog also drops its remembered stage and mode.
    setAddNewRemoteDialogShown(shouldShowAddNewRemoteDialog, false)
}

/**
 * Stateless header: the caller owns the loading flag and the request function, so this row only
 * reports clicks and shows the count.
 */
@Composable
fun HeaderRow(
    remoteCounter: Int,
    loadingInProgress: Boolean,
    retrieveRemotes: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { retrieveRemotes() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The count shown comes straight from profile.remoteCounter as the caller passes it.
        Text("${stringResource(R.string.txt_setting_profile_remotes_manage)}: $remoteCounter")
        Spacer(Modifier.width(25.dp))
        IconButton(onClick = retrieveRemotes) {
            if (loadingInProgress) {
                CircularProgressIndicator()
            } else {
                // The icon is replaced by a spinner until the caller's flag is cleared.
                Icon(Icons.Outlined.Download, "")
            }
        }
    }
}

/**
 * Row for one remote with a checkbox that is checked only when rowIndex equals remoteAllowed, so
 * at most one row in a list is checked.
 */
@Composable
fun RemoteRow(
    rowIndex: Int,
    remote: String,
    remoteType: String,
    remoteAllowed: Int,
    imei: String,
    passCode: String,
    onRemoteAllowedChanged: (Int) -> Unit
) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // Unchecking a checked row does nothing, because the handler below acts only when checked
        // is true.
        val isChecked = rowIndex == remoteAllowed
        Checkbox(
            checked = isChecked,
            onCheckedChange = { checked ->
                if (checked) {
                    // The caller is told first, then the device gets "*23*" plus passCode and
                    // rowIndex; for rowIndex 2 the subcommand ends in "*2". This publish passes
                    // empty strings for the id and number.
                    onRemoteAllowedChanged(rowIndex)
                    cmdPublish(
                        "$imei/S",
                        "SETTING",
                        "*23*$passCode*$rowIndex",
                        "",
                        "",
                        {},
                        { }
                    )
                }
            }
        )
        // A blank name, whether empty or only spaces, falls back to the remote type, so the row is
        // never left without a label.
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

/**
 * Row with an ID entry that is editable only when enabled. The text field shows remoteAddedId but
 * writes into remoteId, so typed text appears only if the caller passes remoteId's value back as
 * remoteAddedId.
 */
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
        // When disabled, a disabled button shows the current remoteId value in place of the field.
        if (enabled) {
            // On the keyboard's Done action, the field empties remoteId and force-clears focus,
            // which hides the keyboard.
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
            // onClick is empty and enabled is false, so this button is display only.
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

// Collapsible personal settings: start and end time pickers, a time range slider
// and a button that sends the command.
@Composable
fun PersonalSegment(
    profile: Profile,
    onInsertLog: (Item) -> Unit
) {
    // Starts collapsed with the full day 00:00 to 23:59 selected. Closing and reopening the panel
    // keeps the chosen times because these states are remembered outside AnimatedVisibility.
    val isCollapsed = remember { mutableStateOf(true) }
    val startTime = remember { mutableStateOf(LocalTime.of(0, 0)) }
    val endTime = remember { mutableStateOf(LocalTime.of(23, 59)) }
    // The slider works in minutes of the day: 23 * 60 + 59 = 1439, so the default range is
    // 0..1439.
    val sliderRange = remember { mutableStateOf(0f..(23 * 60 + 59).toFloat()) }

    // Update times when the slider changes
    LaunchedEffect(sliderRange.value) {
        // The slider range is the single source of truth; the pickers only write to it, and both
        // times follow from it here, rounded to the nearest minute.
        startTime.value = minutesToTime(sliderRange.value.start.roundToInt())
        // A slider value of 90.4 rounds to 90, which is 01:30.
        endTime.value = minutesToTime(sliderRange.value.endInclusive.roundToInt())
    }

    // Tapping the row or its arrow toggles the panel; the arrow points down while collapsed.
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                isCollapsed.value = !isCollapsed.value
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.txt_setting_profile_remotes_personal_setting)
        )
        IconButton(
            onClick = {
                isCollapsed.value = !isCollapsed.value
            }
        ) {
            Icon(
                imageVector = if (isCollapsed.value) Icons.Outlined.ExpandMore else Icons.Outlined.ExpandLess,
                contentDescription = ""
            )
        }
    }

    Spacer(modifier = Modifier.width(25.dp))

    // Showing and hiding animate vertically, so the content below slides instead of jumping.
    AnimatedVisibility(
        visible = !isCollapsed.value,
        enter = expandVertically(),
        exit = shrinkVertically()
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = stringResource(id = R.string.txt_setting_profile_remotes_time_window)
            )

            Spacer(modifier = Modifier.width(25.dp))
            // A start before the current end keeps the end. Otherwise the range shrinks to one
            // minute after the new start. Example: end 08:00 (480) and a picked start of 09:00
            // (540) gives 540..541, so the times become 09:00 to 09:01.
            TimePickerRow(
                labelResId = R.string.txt_setting_profile_remotes_from,
                defaultTime = startTime.value,
                onClockUpdate = { newTime ->
                    sliderRange.value =
                        if (newTime.toMinutesOfDay() < endTime.value.toMinutesOfDay()) {
                            newTime.toMinutesOfDay().toFloat()..sliderRange.value.endInclusive
                        } else {
                            newTime.toMinutesOfDay().toFloat()..(newTime.toMinutesOfDay() + 1).toFloat()
                        }
                }
            )

            Spacer(modifier = Modifier.width(25.dp))
            // An end after the current start keeps the start. Otherwise the range becomes the
            // minute before the new end. Example: start 10:00 (600) and a picked end of 09:00
            // (540) gives 539..540, so the times become 08:59 to 09:00.
            TimePickerRow(
                labelResId = R.string.txt_setting_profile_remotes_to,
                defaultTime = endTime.value,
                onClockUpdate = { newTime ->
                    sliderRange.value =
                        if (newTime.toMinutesOfDay() > startTime.value.toMinutesOfDay()) {
                            sliderRange.value.start..newTime.toMinutesOfDay().toFloat()
                        } else {
                            (newTime.toMinutesOfDay() - 1).toFloat()..newTime.toMinutesOfDay().toFloat()
                        }
                }
            )

            // Moving the slider writes the range directly; the effect above then updates both
            // pickers.
            TimeRangePickerScreen(
                sliderRange = sliderRange.value,
                onUpdateSliderRange = { sliderRange.value = it }
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The flag is remembered here inside the expanded panel and is handed to
                // resetSendInProgress whenever lastActiveTimestamp changes.
                val isSending = remember { mutableStateOf(false) }
                LaunchedEffect(profile.lastActiveTimestamp) {
                    resetSendInProgress(isSending)
                }
                // Keyed on profile and onInsertLog, so the click handler always publishes with the
                // current imei and passCode. startTime and endTime are state objects read at click
                // time, so they need no key.
                val onSend = remember(profile, onInsertLog) {
                    {
                        personalSegmentSendWindow(profile, onInsertLog, isSending, startTime, endTime)
                    }
                }

                // The button has no enabled flag tied to isSending; only its content switches to a
                // spinner.
                Button(
                    onClick = onSend,
                    shape = MaterialTheme.shapes.small
                ) {
                    if (!isSending.value) {
                        Text(
                            text = stringResource(R.string.txt_send),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                        Icon(Icons.AutoMirrored.Filled.Send, "send command")
                    } else {
                        CircularProgressIndicator(color = Color.White)
                    }
                }
            }
        }
    }

}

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
    // Set before publishing; nothing in this function clears it, so the spinner stays until the
    // screen's lastActiveTimestamp effect runs.
    sendInProgress.value = true

    // Builds start hour, start minute, end hour and end minute in that order, each passed through
    // paddingNumberString and joined with no separator.
    val res = paddingNumberString(startTime.value.hour.toString()) +
            paddingNumberString(startTime.value.minute.toString()) +
            paddingNumberString(endTime.value.hour.toString()) +
            paddingNumberString(endTime.value.minute.toString())

    Log.d("FUTAL", "new personal remote time window = $res")

    // The subcommand is "*17*", the passCode, the fixed fields "01" and "02", then the time
    // string. The same "*17*" prefix is used by the add-remote and edit commands.
    cmdPublish(
        topic = "${profile.imei}/S",
        cmd = "SETTING",
        subCmd = "*17*${profile.passCode}*01*02*$res",
        myIdOnDevice = profile.myIdOnDevice,
        myNumber = profile.myNumber,
        onSuccess = {},
        onError = {},
    )

    // The log body names the action but does not carry the time window itself.
    val item = Item(
        deviceID = profile.id,
        userID = profile.myIdOnDevice.toIntOrNull() ?: 0,
        direction = "OUTPUT",
        itemBody = "SETTING,REMOTE_PERSONAL_WINDOW,REMOTE_PERSONAL_WINDOW",
        itemType = "SAFE-LINK",
        itemTitle = "Send-Command",
    )

    onInsertLog(item)
}

/**
 * Shows a label and the time as "HH:mm" (24-hour). Tapping either one opens AdvancedTimePicker at
 * defaultTime. Confirming builds a LocalTime from the picker's hour and minute and reports it;
 * dismissing closes the picker with no report.
 */
@Composable
fun TimePickerRow(
    @StringRes labelResId: Int,
    defaultTime: LocalTime,
    onClockUpdate: (LocalTime) -> Unit
) {
    var shouldShowTimePickerDialog by remember { mutableStateOf(false) }
    // The pattern is rebuilt on every recomposition; "HH" gives 00 to 23, so 9:05 pm shows as
    // 21:05.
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
            Text(text = formatter.format(defaultTime))
        }
    }

    // The dialog flag is local to each TimePickerRow, so the From and To pickers open
    // independently.
    if (shouldShowTimePickerDialog) {
        AdvancedTimePicker(
            defaultTime.hour,
            defaultTime.minute,
            { state: TimePickerState ->
                val time = LocalTime.of(state.hour, state.minute)
                // The row does not store the new time itself; it shows whatever defaultTime the
                // caller passes back after onClockUpdate.
                onClockUpdate(time)
                shouldShowTimePickerDialog = false
            }
        ) {
            shouldShowTimePickerDialog = false
        }
    }

}

/**
 * Edit panel for one remote chosen by row number. On a row change it loads that remote's stored
 * name, image and mode from the profile. Send and delete publish commands and set pending spinners
 * that clear on the next lastActiveTimestamp change. Image picks from the gallery or camera are
 * written into the profile's image list at the selected row.
 */
@Composable
fun EditSegment(
    profile: Profile,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit,
) {
    var isCollapsed = remember { mutableStateOf(true) }
    var removePending = remember { mutableStateOf(false) }
    var sendPending = remember { mutableStateOf(false) }
    // Row numbers are kept as strings starting at "1", because the dropdown and the command
    // builder both work with text.
    val selectedRow = remember { mutableStateOf("1") }
    val userImageUri = remember { mutableStateOf<Uri?>(null) }

    // storagePermission() supplies the permission string and storageIntent() the intent that the
    // gallery button uses.
    val storagePermission = storagePermission()

    val imageIntent = storageIntent()
    val context = LocalContext.current
    // Both lists are rebuilt from the profile on every recomposition and reassigned again in the
    // row effect. Index i holds the data for row i + 1, and callers change these copies and then
    // serialize them back into the profile.
    var remoteImagesUriList = deserializeStringToList(profile.remoteUserImageUris).toMutableList()
    var remoteUsernameList = deserializeStringToList(profile.remoteUserNames).toMutableList()

    val userNameTextFieldValue = remember { mutableStateOf("") }

    val remotes =profile.remotes
    // A null remotes string is treated as empty, which gives an empty list, so no stored mode is
    // loaded.
    val extractedValues = extractRxValues(remotes ?: "")
    val selectedModeOfRemoteType =  remember { mutableIntStateOf(0) }

    // Any reply that moves lastActiveTimestamp clears both the send and delete spinners.
    LaunchedEffect(profile.lastActiveTimestamp) {
        removePending.value = false
        sendPending.value = false
    }
    // After the count changes, for example after a delete, the selection goes back to row 1, so it
    // stays within the dropdown's 1..remoteCounter.
    LaunchedEffect(profile.remoteCounter) {
        selectedRow.value = "1"
    }

   LaunchedEffect(selectedRow.value,profile.remoteCounter){
       // Reload the stored remote lists before reading the selected entry
       remoteImagesUriList = deserializeStringToList(profile.remoteUserImageUris).toMutableList()
       remoteUsernameList = deserializeStringToList(profile.remoteUserNames).toMutableList()
       // A non-numeric row counts as row 1, so the index is 0; row "3" gives index 2.
       val indexTag = (selectedRow.value.toIntOrNull() ?: 1).plus(-1)
       // Each of the three lists is checked on its own, and an index past a list's end keeps the
       // previous value. With two stored names and row 3, the name field keeps what it showed
       // before.
       if (indexTag in  remoteUsernameList.indices) {
           // A null stored name shows as an empty field.
           userNameTextFieldValue.value = remoteUsernameList[indexTag] ?: ""
       }
       if (indexTag in  remoteImagesUriList.indices) {
           // A null stored image sets the URI to null, so AsyncImage shows its placeholder.
           userImageUri.value = remoteImagesUriList[indexTag]?.let { Uri.parse(it) }
       }
       if(indexTag in extractedValues.indices){
           // The element is already an Int, so toInt() returns it unchanged; it selects one of the
           // four radio buttons 0..3.
           selectedModeOfRemoteType.intValue = extractedValues[indexTag].toInt()
       }
    }

    // Gallery result: handled by onActivityResult, which copies the picked image and stores it for
    // the selected row.
    val launchGalleryForResult = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            onActivityResult(
                context = context,
                remoteImagesUriList = remoteImagesUriList,
                onUpdateProfile = onUpdateProfile,
                profile = profile,
                userImageUri = userImageUri,
                selectedRow = selectedRow,
                result = result,
            )
        },
    )

    // Camera result: the preview contract returns a Bitmap, or null if cancelled, and
    // onBitmapPicked saves it.
    val takePicturePreviewLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicturePreview(),
        onResult = { bitmap ->
            onBitmapPicked(
                context = context,
                remoteImagesUriList = remoteImagesUriList,
                onUpdateProfile = onUpdateProfile,
                profile = profile,
                userImageUri = userImageUri,
                selectedRow = selectedRow,
                bitmap = bitmap,
            )
        },
    )
    // Opens the gallery when the storage permission is granted. If it is refused, the launcher
    // still opens the gallery when a read-grant check on a MediaStore image URI passes; otherwise
    // it shows a toast.
    val launchGalleryPermission = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            if (isGranted) {
                launchGalleryForResult.launch(imageIntent)
            } else {
                // Handle permission denied state
                val uri =
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
                // Both permission-name arguments are null, so only the read URI grant for the
                // current calling pid and uid is checked.
                val hasImageReadAccess = context.checkUriPermission(
                    uri,
                    null,
                    null,
                    Binder.getCallingPid(),
                    Binder.getCallingUid(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION,
                ) == PackageManager.PERMISSION_GRANTED
                if (hasImageReadAccess) {
                    launchGalleryForResult.launch(imageIntent)
                } else {
                    Toast.makeText(context, "Storage Permission Denied!", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        },
    )
    // Permission launcher for camera
    val launchCameraPermission = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            if (isGranted) {
                // The camera opens only after a grant; on refusal a toast is shown and no image is
                // changed.
                takePicturePreviewLauncher.launch()
            } else {
                Toast.makeText(context, "Camera Permission Denied!", Toast.LENGTH_SHORT).show()
            }
        },
    )

    // Clicking the row toggles the panel. Picking from the dropdown always expands it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { isCollapsed.value = !isCollapsed.value },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(

            text = stringResource(id = R.string.txt_setting_profile_remote_edit),

            )
        Spacer(modifier = Modifier.width(25.dp))
        // Remembered per remoteCounter, so the list is rebuilt when the count changes; a count of
        // 3 gives "1", "2", "3".
        val remoteCounterList = remember(profile.remoteCounter) {
            mutableStateOf((1..profile.remoteCounter).map { it.toString() })
        }


            Row(modifier = Modifier.weight(0.7f), horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                // The menu reports a zero-based index, and adding 1 turns it into the row number;
                // index 0 selects "1". That change triggers the row effect above, which loads the
                // row's data.
                DropDownMenu(remoteCounterList.value, selectedRow.value, null,
                    onItemSelected = {index->
                        selectedRow.value = (index+1).toString()
                        isCollapsed.value = false
                    })
            }

        IconButton(onClick = {
            isCollapsed.value = !isCollapsed.value
        }) {
            Icon(
                imageVector = if (isCollapsed.value) {
                    Icons.Outlined.ExpandMore
                } else {
                    Icons.Outlined.ExpandLess
                },
                contentDescription = "",
            )
        }
    }
    AnimatedVisibility(
        visible = !isCollapsed.value,
        enter = expandVertically(),
        exit = shrinkVertically(),
    ) {
        // All state objects and launchers are passed down, so the content shares them with
        // EditSegment and with the effects that fill them.
        EditSegmentContent(
            profile = profile,
            userNameTextFieldValue = userNameTextFieldValue,
            selectedModeOfRemoteType,
            userImageUri = userImageUri,
            context = context,
            storagePermission = storagePermission,
            launchGalleryForResult = launchGalleryForResult,
            imageIntent = imageIntent,
            launchGalleryPermission = launchGalleryPermission,
            takePicturePreviewLauncher = takePicturePreviewLauncher,
            launchCameraPermission = launchCameraPermission,
            selectedRow = selectedRow,
            onInsertLog = onInsertLog,
            onUpdateProfile = onUpdateProfile,
            remoteUsernameList = remoteUsernameList,
            sendPending = sendPending,
            removePending = removePending,
        )
    }
}

// Helper accessors for the edit segment's Compose state, plus the callbacks that pick or
// capture a remote image and write it back into the profile's remote image list.

private fun readIsCollapsed(isCollapsed: MutableState<Boolean>):Boolean{
    return isCollapsed.value
}

private fun writeIsCollapsed(isCollapsed: MutableState<Boolean>,newCollapsed:Boolean){
    isCollapsed.value = newCollapsed
}

private fun readRemovePending(removePending: MutableState<Boolean>):Boolean{
    return removePending.value
}

private fun writeRemovePending(removePending: MutableState<Boolean>,newRemovePending:Boolean){
    removePending.value = newRemovePending
}

private fun readSendPending(sendPending: MutableState<Boolean>):Boolean{
    return sendPending.value
}

private fun writeSendPending(sendPending: MutableState<Boolean>,newSendPending:Boolean){
    sendPending.value = newSendPending
}

private fun readSelectedRow(selectedRow: MutableState<String>):String{
    return selectedRow.value
}

private fun writeSelectedRow(selectedRow: MutableState<String>,newSelectedRow:String){
    selectedRow.value = newSelectedRow
}

private fun readUserImageUri(userImageUri: MutableState<Uri?>):Uri?{
    return userImageUri.value
}

private fun writeUserImageUri(userImageUri: MutableState<Uri?>,newUserImageUri:Uri?){
    userImageUri.value = newUserImageUri
}

private fun readUserNameTextFieldValue(userNameTextFieldValue: MutableState<String>):String{
    return userNameTextFieldValue.value
}

private fun writeUserNameTextFieldValue(userNameTextFieldValue: MutableState<String>,newUserNameTextFieldValue:String){
    userNameTextFieldValue.value = newUserNameTextFieldValue
}

private fun readSelectedModeOfRemoteType(selectedModeOfRemoteType: MutableIntState):Int{
    return selectedModeOfRemoteType.intValue
}

private fun writeSelectedModeOfRemoteType(selectedModeOfRemoteType: MutableIntState,newSelectedModeOfRemoteType:Int){
    selectedModeOfRemoteType.intValue = newSelectedModeOfRemoteType
}

/**
 * Acts only on RESULT_OK with a non-null data URI; a cancelled or empty result changes nothing.
 * The image is copied with copyImageToAppDirectory, and its result becomes the shown image.
 */
private fun onActivityResult(
    context: Context,
    remoteImagesUriList: MutableList<String?>,
    onUpdateProfile: (Profile) -> Unit,
    profile: Profile,
    userImageUri: MutableState<Uri?>,
    selectedRow: MutableState<String>,
    result: ActivityResult
) {
    if (result.resultCode == Activity.RESULT_OK)
        (result.data?.data)?.let { imageUri ->
            writeUserImageUri(userImageUri,copyImageToAppDirectory(context, imageUri,true))
        // Rows are numbered from 1, the list from 0
        selectedRow.value.toIntOrNull()?.minus(1)?.let { index ->
            if (index in remoteImagesUriList.indices) {
                // Replaces the list entry only when the row falls within the stored list, so a row
                // with no stored slot updates the preview but not the profile.
                remoteImagesUriList[index] = readUserImageUri(userImageUri).toString()
                // The whole list is serialized back into remoteUserImageUris, so all other rows'
                // images are kept.
                onUpdateProfile(profile.copy(remoteUserImageUris = serializeList(
                    remoteImagesUriList)))
            }
        }
    }
}

/**
 * A null bitmap, as after a cancelled capture, skips everything. Otherwise the bitmap is saved
 * with saveBitmapToAppDirectory, and the returned URI is shown and stored for the selected row.
 */
private fun onBitmapPicked(
    context: Context,
    remoteImagesUriList: MutableList<String?>,
    onUpdateProfile: (Profile) -> Unit,
    profile: Profile,
    userImageUri: MutableState<Uri?>,
    selectedRow: MutableState<String>,
    bitmap: Bitmap?
){
    bitmap?.let { saveBitmapToAppDirectory(context, it, false) }?.let { uri ->
        writeUserImageUri(userImageUri,uri)
        // Rows are numbered from 1, the list from 0
        selectedRow.value.toIntOrNull()?.minus(1)?.let { index ->
            if (index in remoteImagesUriList.indices) {
                // Same bounds rule as the gallery path: a row outside the list is shown but not
                // persisted.
                remoteImagesUriList[index] = readUserImageUri(userImageUri).toString()
                onUpdateProfile(
                    profile.copy(
                        remoteUserImageUris = serializeList(
                            remoteImagesUriList
                        )
                    )
                )
            }
        }
    }
}

private fun readSourceList(sourceList: MutableState<List<String>>):List<String>{
    return sourceList.value
}

// Content of the animated edit segment: the username field, the four remote-mode radio rows,
// the user image with its gallery and camera buttons, and the send and delete buttons.
@Composable
fun AnimatedVisibilityScope.EditSegmentContent(
    profile: Profile,
    userNameTextFieldValue: MutableState<String>,
    selectedModeOfRemoteType: MutableIntState,
    userImageUri: MutableState<Uri?>,
    context: Context,
    storagePermission: String,
    launchGalleryForResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    imageIntent: Intent,
    launchGalleryPermission: ManagedActivityResultLauncher<String, Boolean>,
    takePicturePreviewLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>,
    launchCameraPermission: ManagedActivityResultLauncher<String, Boolean>,
    selectedRow: MutableState<String>,
    onInsertLog: (Item) -> Unit,
    onUpdateProfile: (profile: Profile) -> Unit,
    remoteUsernameList: MutableList<String?>,
    sendPending: MutableState<Boolean>,
    removePending: MutableState<Boolean>,
) {
    // Lays out the name field and the mode radios on the left, the image and its buttons on the
    // right, and the send and delete buttons below.
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top

        ) {

            Column(
                modifier = Modifier
                    .weight(.7f)
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Edits stay in local state; the name is written into the profile only when Send
                // is pressed.
                OutlinedTextField(
                    value = userNameTextFieldValue.value,
                    onValueChange = { newText ->
                        userNameTextFieldValue.value = newText
                    },
                    modifier = Modifier
                        .fillMaxWidth(),
                    label = { Text("User name") },
                    singleLine = true,

                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer
                    )
                )

                Spacer(modifier = Modifier.width(8.dp))

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Modes 0..3 appear in the same order as in the add-remote dialog. The
                    // selected value is appended as the last digit of the edit subcommand.
                    RadioButton(
                        selected = selectedModeOfRemoteType.intValue == 0,
                        onClick = {
                            selectedModeOfRemoteType.intValue = 0
                        }
                    )

                    Text(stringResource(R.string.txt_setting_profile_remotes_admin))

                }


                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    RadioButton(
                        selected = selectedModeOfRemoteType.intValue == 1,
                        onClick = {
                            selectedModeOfRemoteType.intValue = 1
                        }
                    )

                    Text(stringResource(R.string.txt_setting_profile_remotes_part1))

                }


                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    RadioButton(
                        selected = selectedModeOfRemoteType.intValue == 2,
                        onClick = {
                            selectedModeOfRemoteType.intValue = 2
                        }
                    )

                    Text(stringResource(R.string.txt_setting_profile_remotes_part2))

                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    RadioButton(
                        selected = selectedModeOfRemoteType.intValue == 3,
                        onClick = {
                            selectedModeOfRemoteType.intValue = 3
                        }
                    )


                    Text(stringResource(R.string.txt_setting_profile_remotes_personal))

                }


            }



            Column(
                modifier = Modifier
                    .weight(.3f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                // Both the placeholder and the error image are the add-user drawable, so a null or
                // unreadable URI shows it.
                AsyncImage(
                    model = userImageUri.value,
                    contentDescription = "User Image",
                    modifier = Modifier
                        .size(100.dp)
                        .clip(CircleShape)
                        .border(2.dp, Color.Gray, CircleShape),
                    placeholder = painterResource(id = R.drawable.adduserimage),
                    error = painterResource(id = R.drawable.adduserimage),
                    contentScale = ContentScale.Crop
                )

                // Row with the gallery and camera buttons
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {

                    // With storage permission the gallery opens directly; without it, the request
                    // launcher asks first and opens the gallery from its result.
                    IconButton(
                        onClick = {


                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    storagePermission
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {

                                launchGalleryForResult.launch(imageIntent)
                            } else {
                                launchGalleryPermission.launch(storagePermission)
                            }


                        },

                        ) {


                        Image(
                            painter = painterResource(id = R.drawable.ic_add_photo),
                            contentDescription = "Add a new user to remote",
                            modifier = Modifier.size(25.dp)
                        )
                    }

                    Spacer(modifier = Modifier.width(8.dp))


                    // With camera permission the preview capture starts directly; otherwise the
                    // permission launcher asks first.
                    IconButton(
                        onClick = {

                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.CAMERA
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {

                                takePicturePreviewLauncher.launch()

                            } else {

                                launchCameraPermission.launch(Manifest.permission.CAMERA)


                            }


                        },

                        ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_camera),
                            contentDescription = "Take a photo for add a new user to remote",
                            modifier = Modifier.size(25.dp)
                        )

                    }
                }
            }
        }


        // Passed through paddingNumberString before use in both the subcommand and the log entry.
        val rowOfRemote = paddingNumberString(selectedRow.value)

        // Built as "*17*", passCode, the padded row, "*01*0" and then the mode digit. Mode 2 ends
        // the subcommand in "*01*02", so the row field is followed by "01" and "0" plus the mode.
        // It is recomputed on every recomposition, so it always uses the current row and mode.
        val command = "*17*${profile.passCode}*$rowOfRemote*01*0" + selectedModeOfRemoteType.intValue

        Row(
            verticalAlignment = Alignment.Top,

            ) {

            // One click saves a non-empty name for the row, publishes the subcommand and logs it;
            // see editSegmentSend.
            Button(
                onClick = {


                    editSegmentSend(
                        remoteUsernameList,
                        onUpdateProfile,
                        profile,
                        command,
                        rowOfRemote,
                        onInsertLog,
                        sendPending,
                        userNameTextFieldValue,
                        selectedRow,
                        selectedModeOfRemoteType,
                    )


                },

                shape = MaterialTheme.shapes.small

            )

            {
                // The spinner replaces the label until the timestamp effect clears sendPending.
                if (sendPending.value) {
                    CircularProgressIndicator(color = Color.White)
                } else {

                    Text(
                        text = stringResource(R.string.txt_send),
                        style = MaterialTheme.typography.bodySmall
                    )

                    Spacer(modifier = Modifier.width(5.dp))
                    Icon(Icons.AutoMirrored.Filled.Send, "send command")
                }
            }

            Spacer(modifier = Modifier.width(10.dp))

            // Publishes the delete for the selected row, then records that row in reserve1; see
            // editSegmentDelete.
            Button(
                onClick = {

                    editSegmentDelete(
                        profile,
                        onInsertLog,
                        onUpdateProfile,
                        removePending,
                        selectedRow,

                        )


                },
                shape = MaterialTheme.shapes.small,
                colors = ButtonDefaults.buttonColors().copy(containerColor = Color.Red)
            )
            {
                if (removePending.value) {
                    CircularProgressIndicator(color = Color.White)
                } else {

                    Text(
                        stringResource(R.string.delete),
                        style = MaterialTheme.typography.bodySmall
                    )
                    Icon(Icons.Filled.Delete, "upload", tint = Color.White)
                }

            }


        }
    }
}

// Send and delete handlers for the remote edit segment, a parser that pulls R-values
// out of a string, and a preview.

@Preview(showBackground = true)
@Composable
private fun RemoteSettingPreview() {
    // Preview with a default Profile(); the segments appear only if that default has a
    // remoteCounter above zero.
    FutalTheme {
        RemoteSetting(
            profile = Profile(),
            onUpdateProfile = {},
            onInsertLog = {})
    }
}

/**
 * Order of steps: mark pending, then store the typed name for the row if one was given, then
 * publish the prebuilt subcommand, then log it. An empty name leaves the stored names unchanged
 * but still sends the mode.
 */
private fun editSegmentSend(
    remoteUsernameList: MutableList<String?>,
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
    sendPending.value = true

    if (
        userNameTextFieldValue.value != "" &&
        selectedRow.value.isValidNumber()
    ) {
        // Row "2" gives index 1.
        val indexTag = selectedRow.value.toInt() - 1

        // Row numbers start at 1; anything below that aborts the send.
        if (indexTag < 0) return

        // The list must already hold an entry at this index, because MutableList.set replaces an
        // element and never grows the list.
        remoteUsernameList[indexTag] = userNameTextFieldValue.value
        // The whole serialized name list replaces remoteUserNames, so other rows keep their names.
        onUpdateProfile(
            profile.copy(remoteUserNames = serializeList(remoteUsernameList))
        )
    }

    // subCmd comes from EditSegmentContent and already holds the passCode, row and mode.
    cmdPublish(
        profile.imei + "/S", "SETTING", subCmd, profile.myIdOnDevice,
        profile.myNumber, {}, {}
    )

    // Example body with mode 1: "SETTING,REMOTE_EDIT_TYPE," followed by the padded row, then ",1".
    onInsertLog(
        Item(
            deviceID = profile.id,
            direction = "OUTPUT",
            userID = profile.myIdOnDevice.toIntOrNull() ?: 0,
            itemType = "SAFE-LINK",
            itemTitle = "Send-Command",
            itemBody = "SETTING,REMOTE_EDIT_TYPE," +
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
    // Pending is set before the row check, so the spinner appears on every click.
    removePending.value = true

    // The row is trimmed before the check and before it goes into the command, so " 3" is sent as
    // "*24*3".
    if (!selectedRow.value.trim().isValidNumber()) return

    // Unlike the send command, this subcommand carries no passCode, only the row number.
    cmdPublish(
        profile.imei + "/S", "SETTING",
        "*24*" + selectedRow.value.trim(),
        profile.myIdOnDevice, profile.myNumber, {}, {}
    )

    // The log keeps the untrimmed row text.
    onInsertLog(
        Item(
            deviceID = profile.id,
            direction = "OUTPUT",
            userID = profile.myIdOnDevice.toIntOrNull() ?: 0,
            itemType = "SAFE-LINK",
            itemTitle = "Send-Command",
            itemBody = "SETTING,REMOTE_DELETE," + selectedRow.value
        )
    )

    // After the publish, reserve1 receives the row number that the delete targeted.
    onUpdateProfile(
        profile.copy(
            reserve1 = selectedRow.value
        )
    )
}

// Collects the values of "R...=value" entries in a ':'-separated string;
// values that are not numbers count as 0.
fun extractRxValues(inputString: String): List<Int> {
    val rxValues = mutableListOf<Int>()
    // Example: "R1=0:R2=3:X=1:R3=a" gives [0, 3, 0]. "X=1" lacks the R prefix, and "a" does not
    // parse, so it counts as 0. An empty input gives an empty list.
    val parts = inputString.split(":")
    for (part in parts) {
        // The digits after "R" are not read, so the output keeps the order of matching entries,
        // not their numbers; "R5=2" alone gives [2].
        if (part.startsWith("R") && part.contains("=")) {
            val keyValue = part.split("=")
            // An entry with more than one "=", such as "R1=2=3", splits into three parts and is
            // skipped.
            if (keyValue.size == 2) {
                val value = keyValue[1].toIntOrNull() ?: 0
                rxValues.add(value)
            }
        }
    }
    // Positions in this list are matched to row numbers minus one by EditSegment.
    return rxValues
}
