/*
 * Edits up to ten contact slots for a device, each holding a phone number, a name and one role,
 * and sends each slot to the device as a SETTING command through cmdPublish. The profile holds the
 * three lists in serialized form, and contactsUiState holds the working copy that the text fields
 * and checkboxes edit through the callbacks. Whenever profile.lastActiveTimestamp changes, the
 * working copy is reloaded from the profile and every spinner is cleared. The send, remove and
 * download buttons publish commands, while the name button writes only to the profile through
 * onUpdateProfile.
 */
package solnoNex.security.ui.profileSetting

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.deserializeStringToList
import solnoNex.security.data.serializeList
import solnoNex.security.mqtt.cmdPublish
import solnoNex.security.toolkit.convertPersianNumbersToEnglish
import solnoNex.security.toolkit.rememberLauncherForContacts
import solnoNex.security.ui.theme.FutalTheme
import java.util.Locale
import kotlin.math.min

/**
 * Renders the contact rows from contactsUiState, not from the profile directly. The profile is
 * read on each timestamp change, when a name is saved, and for the imei, myIdOnDevice and myNumber
 * that address each command. The phone, name and role lists in the UI state must each hold at
 * least as many entries as the rows shown, because every row indexes all three without a bounds
 * check.
 */
@Composable
fun ContactSetting(
    profile: Profile,
    contactsUiState: ContactsUiState,
    onUpdateContactsUiState: (Int, String?, String?, String?) -> Unit, // UserNameList, UserPhoneNumberList, UserIsAdminList
    onTotalUpdateContactsUiState: (ContactsUiState) -> Unit,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog:(Item) -> Unit,
) {
    val context = LocalContext.current

    // Remembers which row opened the contact picker, since the picker's result callback gets no
    // row index of its own. Because it is saveable, the index survives the activity being
    // recreated while the picker is open.
    val indexState = rememberSaveable { mutableIntStateOf(0) }

    val userPhoneNumbers = contactsUiState.phoneNumberList
    val userNames = contactsUiState.userNameList
    val isAdminList = contactsUiState.isAdminList

    // Drives the download button's spinner. Neither callback in retrieveContacts clears it, so it
    // stays on until lastActiveTimestamp changes.
    val loadingInProgress: MutableState<Boolean> = remember { mutableStateOf(false) }
    // Holds one spinner flag per row, with ten flags to match the ten-row cap in rowCounts. The
    // send and remove buttons of a row share the same flag, so pressing either one shows a spinner
    // on both.
    val updateInProgressList = remember { mutableStateListOf(*Array(10) { false }) }

    // Writes the picked contact's name and number into the row saved in indexState, and leaves the
    // role slot as null.
    val launchContactForResult = rememberLauncherForContacts(context) { name, phoneNumber ->
        onUpdateContactsUiState(indexState.intValue, name, phoneNumber, null)
    }

    // ACTION_PICK with the phone-item content type limits the picker to phone entries, so the
    // chosen item carries a number. The intent is rebuilt on every recomposition.
    val contactIntent = Intent(Intent.ACTION_PICK)
    contactIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE


    // Runs only when the permission was missing at tap time. If the user grants it, the picker
    // opens straight away for the row already stored in indexState. If the user declines, a toast
    // is shown and nothing else happens.
    val launchContactPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (!isGranted) {
            Toast.makeText(
                context,
                R.string.txt_permissions_contacts_declined,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            launchContactForResult.launch(contactIntent)
        }
    }


    // Runs whenever the profile's lastActiveTimestamp changes. The three lists are reloaded from
    // the profile, replacing any unsent edits in the UI state, and every spinner is reset. Besides
    // a failed send, this is the only place the spinners stop.
    LaunchedEffect(profile.lastActiveTimestamp) {
        // Missing entries become empty strings here, so after a reload the lists hold "" rather
        // than null in those slots.
        onTotalUpdateContactsUiState(
            contactsUiState.copy(
                phoneNumberList = deserializeStringToList(profile.userPhoneNumbers).map { it.orEmpty() }.toMutableList(),
                userNameList = deserializeStringToList(profile.userNames).map { it.orEmpty() }.toMutableList(),
                isAdminList = deserializeStringToList(profile.userIsAdminList).map { it.orEmpty() }.toMutableList(),
            )
        )
        loadingInProgress.value = false
        for (i in updateInProgressList.indices) {
            updateInProgressList[i] = false
        }
    }

    // Keyed on Unit, so it runs once when the screen first enters composition and asks the device
    // for its contacts without a tap.
    LaunchedEffect(Unit) {
        retrieveContacts(profile, loadingInProgress)
    }

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.txt_setting_profile_contacts_title)
                )
                Spacer(modifier = Modifier.size(30.dp))
                // The same request as on first composition; tapping while a request is pending
                // simply publishes it again.
                IconButton(
                    onClick = {
                        retrieveContacts(profile, loadingInProgress)
                    }
                ) {
                    if (loadingInProgress.value) {
                        CircularProgressIndicator()
                    } else {
                        Icon(
                            Icons.Outlined.Download,
                            ""
                        )
                    }
                }

            }
            Spacer(modifier = Modifier.height(10.dp))
            HorizontalDivider()
        }

        // Shows every leading non-blank number plus one empty row for a new entry, up to ten rows.
        // For example, with entries ["0912...", "0935...", "", ...] takeWhile keeps 2, giving 3
        // rows. With ten filled entries the result is min(11, 10), which is 10. A blank entry in
        // the middle hides every row after it.
        val rowCounts = min(userPhoneNumbers.takeWhile { !it.isNullOrBlank() }.size+1,10)
        // itemsCounter is the zero-based slot. It is shown to the user as itemsCounter + 1 and is
        // used directly as the index into all three lists and into updateInProgressList.
        items(rowCounts){ itemsCounter ->
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = (itemsCounter + 1).toString()
                    )
                }
                Spacer(modifier = Modifier.size(10.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null entry displays as empty. Typing sends the new text to the UI state
                    // only; nothing reaches the device until Send is pressed.
                    val phoneNumber = userPhoneNumbers[itemsCounter] ?: ""
                    OutlinedTextField(
                        value = phoneNumber,
                        onValueChange = {
                            onUpdateContactsUiState(itemsCounter, null, it, null)
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        label = {
                            Text(
                                text = stringResource(id = R.string.txt_setting_profile_contacts_userPhone)
                            )
                        },
                        trailingIcon = {
                            TextButton(
                                onClick = {
                                    indexState.intValue = itemsCounter
                                    when (PackageManager.PERMISSION_GRANTED) {
                                        // The when compares the GRANTED constant against the
                                        // result of the check. A match launches the picker, and
                                        // any other result falls through to the permission
                                        // request.
                                        ContextCompat.checkSelfPermission(
                                            context,
                                            Manifest.permission.READ_CONTACTS
                                        ) -> {
                                            launchContactForResult.launch(contactIntent)
                                        }

                                        else -> {
                                            launchContactPermission.launch(Manifest.permission.READ_CONTACTS)
                                        }
                                    }
                                },
                            ) {
                                Text(
                                    text = stringResource(id = R.string.txt_setting_profile_contacts_select)
                                )
                            }
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Phone
                        ),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                            unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                            disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer
                        )
                    )
                    // This field edits only the UI state. The trailing button copies the edited
                    // value into the profile.
                    val userName = userNames[itemsCounter] ?: ""
                    OutlinedTextField(
                        value = userName,
                        onValueChange = {
                            onUpdateContactsUiState(itemsCounter, it, null, null)
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        label = {
                            Text(
                                text = stringResource(id = R.string.txt_setting_profile_contacts_userName)
                            )
                        },
                        trailingIcon = {
                            TextButton(
                                onClick = {
                                    val newUserNamesList =
                                        deserializeStringToList(profile.userNames).toMutableList()
                                    newUserNamesList[itemsCounter] = userNames[itemsCounter]
                                    onUpdateProfile(
                                        profile.copy(
                                            userNames = serializeList(newUserNamesList)
                                        )
                                    )
                                    Toast.makeText(context, "user name updated!", Toast.LENGTH_SHORT).show()
                                },
                            ) {
                                Text(
                                    text = stringResource(id = R.string.txt_setting_profile_contacts_name_update)
                                )
                            }
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text
                        ),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                            unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                            disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer
                        )
                    )
                    Row(
                        horizontalArrangement =Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each of the five checkboxes reacts only when it is checked: it writes
                        // its own role string, and unchecking does nothing. The role therefore
                        // changes only by checking another box, and exactly one box appears ticked
                        // when the stored value matches one of the five strings.
                        Checkbox(
                            checked = isAdminList[itemsCounter] == "ADMIN",
                            onCheckedChange = {
                                if (it) {
                                    onUpdateContactsUiState(itemsCounter, null, null, "ADMIN")
                                }
                            }
                        )
                        Text(
                            text = stringResource(id = R.string.txt_setting_profile_contacts_isAdmin)
                        )
                    }

                    Row(
                        horizontalArrangement =Arrangement.Start,
                        verticalAlignment  = Alignment.CenterVertically
                    ) {
                        Checkbox(
                            checked =isAdminList[itemsCounter] == "USER" ,
                            onCheckedChange = {
                                if (it) {
                                    onUpdateContactsUiState(itemsCounter, null, null, "USER")
                                }
                            }
                        )
                        Text(
                            text = stringResource(id = R.string.txt_setting_profile_contacts_isUser)
                        )
                    }

                    Row(
                        horizontalArrangement =Arrangement.Start,
                        verticalAlignment  = Alignment.CenterVertically
                    ) {
                        Checkbox(
                            checked =isAdminList[itemsCounter] == "PART1" ,
                            onCheckedChange = {
                                if (it) {
                                    onUpdateContactsUiState(itemsCounter, null, null, "PART1")
                                }
                            }
                        )
                        Text(
                            text = stringResource(id = R.string.txt_setting_profile_contacts_isUser_part1)
                        )
                    }

                    Row(
                        horizontalArrangement =Arrangement.Start,
                        verticalAlignment  = Alignment.CenterVertically
                    ) {
                        Checkbox(
                            checked = isAdminList[itemsCounter] == "PART2",
                            onCheckedChange = {
                                if (it) {
                                    onUpdateContactsUiState(itemsCounter, null, null, "PART2")
                                }
                            }
                        )
                        Text(
                            text = stringResource(id = R.string.txt_setting_profile_contacts_isUser_part2)
                        )
                    }


                    Row(
                        horizontalArrangement =Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // ON-CALL can be selected here, but the when in the send command has no
                        // branch for it, so it gives the same empty suffix as a blank or unknown
                        // role.
                        Checkbox(
                            checked =isAdminList[itemsCounter] == "ON-CALL" ,
                            onCheckedChange = {
                                if (it) {
                                    onUpdateContactsUiState(itemsCounter, null, null, "ON-CALL")
                                }
                            }
                        )
                        Text(
                            text = stringResource(id = R.string.txt_setting_profile_contacts_isOnCall)
                        )
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Sends the row's number and role to the device and also saves the row's
                        // name to the profile, like the name button does. Nothing is sent when the
                        // phone entry is null, but an empty string still sends, with only the
                        // index and the role suffix.
                        OutlinedButton(
                            onClick = {
                                val cmdIndex = String.format(Locale.ENGLISH, "%02d", itemsCounter+1)
                                if (userPhoneNumbers[itemsCounter] != null) {
                                    updateInProgressList[itemsCounter] = true
                                    // strip formatting characters and normalise the country prefix
                                    val number = userPhoneNumbers[itemsCounter]
                                        ?.replace(" ", "")
                                        ?.replace("-", "")
                                        ?.replace("(", "")
                                        ?.replace(")", "")
                                        ?.replace("+98", "0")
                                        ?.convertPersianNumbersToEnglish()
                                    // The command is the index, then the cleaned number, then a
                                    // one-character role marker. For example, row 2 with "+98
                                    // (912) 000-0000" and role USER: stripping gives
                                    // "+989120000000", the prefix swap gives "09120000000", and
                                    // the command is "0209120000000#".
                                    val command = cmdIndex +
                                            number +
                                            when (isAdminList[itemsCounter]) {
                                                "ADMIN" -> "*"
                                                "USER" -> "#"
                                                "PART1" -> "P"
                                                "PART2" -> "Q"
                                                else -> ""
                                            }
                                    Log.d("FUTAL", "sub command : $command")
                                    // Does the same name save as the name field's button. It runs
                                    // before the publish, so the name is stored even if the send
                                    // then fails.
                                    val newUserNamesList =
                                        deserializeStringToList(profile.userNames).toMutableList()
                                    newUserNamesList[itemsCounter] = userNames[itemsCounter]
                                    onUpdateProfile(
                                        profile.copy(
                                            userNames = serializeList(newUserNamesList)
                                        )
                                    )
                                    // Published to "<imei>/S". The spinner set at the start of
                                    // this click clears when the send fails, or else when
                                    // lastActiveTimestamp changes.
                                    cmdPublish(
                                        profile.imei + "/S",
                                        "SETTING",
                                        subCmd = command,
                                        profile.myIdOnDevice,
                                        profile.myNumber,
                                        // Logged once sent. The from field falls back to 0 when
                                        // myIdOnDevice isn't numeric.
                                        onSuccess = {
                                            onInsertLog(Item(
                                                deviceID = profile.id,
                                                direction = "OUTPUT",
                                                userID = profile.myIdOnDevice.toIntOrNull()?:0,
                                                itemType = "SAFE-LINK",
                                                itemTitle = "Send-Command",
                                                itemBody = "SETTING,CONTACTS_EDIT,${command}"
                                            ))
                                        },
                                        onError = { updateInProgressList[itemsCounter] = false }
                                    )
                                }
                            },
                        ) {
                            // Shows the shared per-row flag, so the spinner appears during either
                            // a send or a remove for this row.
                            if (updateInProgressList[itemsCounter]) {
                                CircularProgressIndicator()
                            } else {
                                Text(
                                    text = stringResource(id = R.string.txt_send),
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                Spacer(modifier = Modifier.size(4.dp))
                                Icon(
                                    Icons.AutoMirrored.Outlined.Send,
                                    "arrow",
                                    tint = MaterialTheme.colorScheme.primary
                                )
                            }
                        }

                        Spacer(modifier = Modifier.size(4.dp))

                        // Removes the slot on the device by sending only its two-digit index, for
                        // example "03" for the third row. It makes no null check and does not
                        // change the profile or the UI lists. The log entry is tagged
                        // CONTACTS_DELETE.
                        OutlinedButton(
                            onClick = {
                                updateInProgressList[itemsCounter] = true
                                val cmdIndex = String.format(Locale.ENGLISH, "%02d", itemsCounter+1)
                                Log.d("FUTAL", "sub command : $cmdIndex")
                                cmdPublish(
                                    profile.imei + "/S",
                                    "SETTING",
                                    subCmd = cmdIndex,
                                    profile.myIdOnDevice,
                                    profile.myNumber,
                                    onSuccess = {
                                        onInsertLog(Item(
                                            deviceID = profile.id,
                                            direction = "OUTPUT",
                                            userID = profile.myIdOnDevice.toIntOrNull()?:0,
                                            itemType = "SAFE-LINK",
                                            itemTitle = "Send-Command",
                                            itemBody = "SETTING,CONTACTS_DELETE,${cmdIndex}"
                                        ))
                                    },
                                    onError = { updateInProgressList[itemsCounter] = false }
                                )

                            },
                        ) {
                            if (updateInProgressList[itemsCounter]) {
                                CircularProgressIndicator()
                            } else {
                                Text(
                                    text = stringResource(id = R.string.txt_remove),
                                    color = Color.Red,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                Spacer(modifier = Modifier.size(4.dp))
                                Icon(
                                    Icons.Filled.Delete,
                                    "arrow",
                                    modifier = Modifier.size(30.dp),
                                    tint = Color.Red
                                )
                            }
                        }
                    }
                }
            }
            // The divider follows every contact row, including the last empty row.
            Spacer(modifier = Modifier.height(5.dp))
            HorizontalDivider(
                modifier = Modifier.height(5.dp)
            )
        }

        // A footer hint below the rows. Its text is a fixed two-line literal rather than a string
        // resource, and it is aligned to the end of the line.
        item {
            Text(
                text = "مخاطبین را با دکمه روبرو به روز کنید \n" +
                        "\u21A6  \uFDEB\uFDCB\uFD63\uFDFC   \uFE82\uFD6B\uFEE4   \uFD62\uFE91 + \uFDFC \uFEEE  \u21A4",
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.labelMedium,
                textAlign = TextAlign.End
            )
        }
    }
}

/**
 * Publishes the fixed sub-command "25" to the device's "<imei>/S" topic and switches on the
 * download spinner first. Both callbacks are empty, so whether the request succeeds or fails, the
 * spinner stops only through the lastActiveTimestamp effect in ContactSetting.
 */
private fun retrieveContacts(profile: Profile,loadingInProgress: MutableState<Boolean>){
    loadingInProgress.value = true

    cmdPublish(
        profile.imei + "/S",
        "SETTING",
        subCmd = "25",
        profile.myIdOnDevice,
        profile.myNumber,
        onSuccess = {},
        onError = {}
    )
}


/**
 * Preview entry point that renders FutalTheme with no content inside, so it shows an empty screen
 * and does not draw ContactSetting.
 */
@Preview(showBackground = true, showSystemUi = true, device = "spec:parent=pixel_5,orientation=portrait")
@Composable
private fun ContactSettingPreview() {
    FutalTheme {

    }
}
