package solnoNex.security.ui.profileSetting

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.res.stringResource
import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.toolkit.CheckBoxRow
import solnoNex.security.toolkit.ConfirmationDialog

/**
 * Row that opens a dialog for adding a remote. The dialog talks to the device only by writing
 * commands into the profile's reserve2 through onUpdateProfile.
 */
@Composable
fun AddNewRemoteRow(
    profile: Profile,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit
) {
    var shouldShowAddNewRemoteDialog by remember { mutableStateOf(false) }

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

    if (shouldShowAddNewRemoteDialog) {
        // This state lives inside the if, so it is dropped when the dialog closes. Reopening
        // starts again at mode 0 and "start".
        var selectedMode by remember { mutableIntStateOf(0) }
        // Progress of adding a remote: "start", "sending", "waitForKey", "done"
        var processLevel by remember { mutableStateOf("start") }

        val confirmResId = when (processLevel) {
            "waitForKey" -> R.string.txt_status_waiting
            "done" -> R.string.txt_notification_got_it
            "start" -> R.string.txt_start
            "sending" -> R.string.sending_command
            else -> 0
        }

        // The device reports its progress through reserve2
        LaunchedEffect(profile.reserve2) {
            // This runs on first composition and again whenever reserve2 changes. Any value other
            // than these two leaves processLevel where it is, so a leftover DONE would skip
            // straight to "done".
            when (profile.reserve2) {
                "ADD_REMOTE_WAIT_FOR_KEY" -> processLevel = "waitForKey"
                "ADD_REMOTE_DONE" -> processLevel = "done"
            }
        }

        ConfirmationDialog(
            titleResId = R.string.txt_setting_profile_remote_add_new,
            confirmResId = confirmResId,
            dismissResId = R.string.txt_cancel,
            dismissOnClickOutside = true,
            onConfirm = {
                when (processLevel) {
                    "start" -> {
                        processLevel = "sending"
                        // The selected mode becomes the command suffix, so mode 2 sends
                        // "ADD_REMOTE_2". From here only a reply in reserve2 moves the dialog on,
                        // and confirm does nothing while "sending" or "waitForKey".
                        onUpdateProfile(profile.copy(reserve2 = "ADD_REMOTE_$selectedMode"))
                    }

                    "done" -> {
                        shouldShowAddNewRemoteDialog = false
                        // Resetting reserve2 to "0" on close keeps an old DONE from jumping the
                        // next dialog to "done".
                        onUpdateProfile(profile.copy(reserve2 = "0"))
                    }
                }
            },
            onDismiss = {
                onUpdateProfile(profile.copy(reserve2 = "0"))
                shouldShowAddNewRemoteDialog = false
            }
        ) {
            when (processLevel) {
                "start" -> {
                    // Mode indices 0 to 3 are the suffixes sent at confirm.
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
