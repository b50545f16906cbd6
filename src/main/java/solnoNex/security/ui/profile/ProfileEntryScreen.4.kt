package solnoNex.security.ui.profile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresPermission
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.SimCard
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getString
import solnoNex.security.R
import solnoNex.security.data.DeviceModels
import solnoNex.security.data.Profile
import solnoNex.security.telephony.sendCommand
import solnoNex.security.toolkit.DropDownMenu
import solnoNex.security.toolkit.rememberLauncherForContacts

/**
 * Route key for opening an existing profile for editing. It must differ from NewProfileEntryRoute.
 */
const val ProfileEntryRoute = "edit_profile"
/**
 * Route key for creating a profile. It is kept separate from ProfileEntryRoute so the two screens
 * can be told apart.
 */
const val NewProfileEntryRoute = "new_profile"

/**
 * Displays the details of a profile.
 */
@Composable
fun ProfileEntryBody(
    modifier: Modifier = Modifier,
    profileUiState: ProfileUiState,
    onProfileValueChange: (ProfileDetails) -> Unit,
    onSaveClick: (Profile) -> Unit,
    onRemoveClick: () -> Unit,
    onHelperMenu: () -> Unit,
    editMode: Boolean,
    subscribeSims: Array<String>,
    showSaveButton: Boolean
) {
    // Read once here and captured by the click lambdas below. It feeds the save icon's description
    // and sendCommand, neither of which runs in a composable scope.
    val context: Context = LocalContext.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.padding_large)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ## PROFILE DETAILS
        ProfileInputForm(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensionResource(R.dimen.padding_medium)),
            profileDetails = profileUiState.profileDetails,
            subScribeInfo = subscribeSims,
            onValueChange = onProfileValueChange,
            onHelperMenu = onHelperMenu,
            editMode = editMode
        )
        // Weight 1 takes all leftover height, so the buttons are pushed to the bottom of the
        // Column. This only works when the Column is given a bounded height.
        Spacer(modifier = Modifier.weight(1f))
        // With showSaveButton the profile is saved directly and there is no IMEI check. Only the
        // other branch can send the SMS command.
        if (showSaveButton) {
            // Enabled only when the name is not blank and isValid() passes. The icon save button
            // below uses the same condition, so both paths reject the same input.
            Button(
                onClick = { onSaveClick(profileUiState.profileDetails.toProfile()) },
                modifier = Modifier.fillMaxWidth(),
                enabled = profileUiState.profileDetails.name.isNotBlank() && profileUiState.profileDetails.isValid()
            ) {
                Text(stringResource(R.string.txt_profile_save))
            }
        } else {
            // ## BUTTON CLICK IMEI
            val shouldShowSaveConfirmAlert = rememberSaveable { mutableStateOf(false) }
            var isConfirmAdminChecked by rememberSaveable { mutableStateOf(false) }

            // While the IMEI alert is up, the save and delete row is not composed at all. The user
            // has to answer the dialog before doing anything else.
            if (!shouldShowSaveConfirmAlert.value) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // ## SAVE
                    Button(
                        onClick = {
                            if (profileUiState.profileDetails.imei.isBlank()) {
                                // A blank IMEI does not save right away. It opens the alert, and
                                // the alert's Yes button saves only after sending the IMEI command
                                // by SMS.
                                shouldShowSaveConfirmAlert.value = true
                            } else {
                                // A non-blank IMEI saves immediately with no SMS.
                                onSaveClick(profileUiState.profileDetails.toProfile())
                            }

                        },
                        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.padding_small)),
                        enabled = profileUiState.profileDetails.name.isNotBlank() && profileUiState.profileDetails.isValid()
                    ) {
                        Icon(
                            Icons.Filled.Save,
                            contentDescription = getString(context, R.string.txt_profile_save),
                            tint = MaterialTheme.colorScheme.onPrimary
                        )
                    }
                    // ## DELETE
                    if (editMode) {
                        // This state is saved only while editMode is true, because it is
                        // remembered inside that branch. Leaving edit mode drops any pending
                        // confirmation.
                        val deleteConfirmationRequired = rememberSaveable { mutableStateOf(false) }

                        IconButton(
                            onClick = { deleteConfirmationRequired.value = true },
                            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.padding_small)),
                        ) {
                            Icon(
                                Icons.Filled.Delete,
                                contentDescription = "Delete Profile",
                                tint = MaterialTheme.colorScheme.error
                            )
                        }
                        // The confirmation is an inline card inside the Row rather than a popup,
                        // so the delete icon stays clickable next to it. Confirm clears the flag
                        // before calling onRemoveClick. That way the card is already gone if
                        // removal navigates away.
                        if (deleteConfirmationRequired.value) {
                            DeleteConfirmationDialog(
                                onDeleteConfirm = {
                                    deleteConfirmationRequired.value = false
                                    onRemoveClick()
                                },
                                onDeleteCancel = { deleteConfirmationRequired.value = false },
                                modifier = Modifier.padding(dimensionResource(R.dimen.padding_medium))
                            )
                        }
                    }
                }
            } else AlertDialog(
                onDismissRequest = {
                    shouldShowSaveConfirmAlert.value = false
                },
                title = {
                    Text(text = "IMEI field is empty!")
                },
                text = {
                    Text(text = "Do you want to perform the command using SMS?")
                },
                confirmButton = {
                    TextButton(
                        onClick = {
                            shouldShowSaveConfirmAlert.value = false
                            val profile = profileUiState.profileDetails.toProfile()
                            sendCommand(
                                context,
                                profile,
                                "IMEI"
                            )
                            onSaveClick(profile)
                        }
                    ) {
                        // Yes closes the dialog and builds the profile once. The same instance is
                        // passed to sendCommand with "IMEI" and then to onSaveClick, so the saved
                        // profile matches the one the command used.
                        Text(text = "Yes")
                    }
                },
                dismissButton = {
                    TextButton(onClick = {
                        shouldShowSaveConfirmAlert.value = false
                        isConfirmAdminChecked = false
                    }) {
                        // No only closes the dialog. Nothing is saved and no SMS is sent, so the
                        // user can fill in the IMEI and press save again.
                        Text(text = "No")
                    }
                }
            )
        }
    }
}

/**
 * A Card-based yes/no prompt that the caller places inline. The card has no
 * dismiss-on-outside-tap; it closes only when the caller stops composing it in response to one of
 * the two callbacks.
 */
@Composable
private fun DeleteConfirmationDialog(
    onDeleteConfirm: () -> Unit,
    onDeleteCancel: () -> Unit,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(4.dp),
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary
        ),
        border = CardDefaults.outlinedCardBorder(),
        elevation = CardDefaults.elevatedCardElevation(4.dp, 2.dp)
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            modifier = modifier.padding(dimensionResource(R.dimen.padding_medium))
        ) {
            Text(
                text = stringResource(R.string.profile_delete_question),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                TextButton(onClick = onDeleteCancel,
                    modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.padding_small))) {
                    Text(text = stringResource(R.string.txt_profile_no))
                }
                // Confirm sits on the right, after cancel, so a quick tap on the left side does
                // not delete.
                TextButton(onClick = onDeleteConfirm,
                    modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.padding_small))) {
                    Text(text = stringResource(R.string.txt_profile_yes))
                }
            }
        }


    }
}

/**
 * Composable that displays an input form for entering profile details.
 *
 * This composable includes:
 * - A dropdown menu to select the device model.
 * - A button to trigger a helper menu.
 * - An SIM number input field for dual-SIM devices.
 * - Composable utilizing rememberLauncherForContacts.
 * - A name input field.
 * - Display device connection details based on the subscription Info.
 *
 * @param profileDetails The current details of the profile.
 * @param onValueChange Callback invoked when any input value changes.
 * @param modifier Modifier for styling and layout.
 * @param onHelperMenu Callback invoked when the helper menu button is clicked.
 * @param enabled Whether the input fields should be enabled for interaction. Defaults to `true`.
 */
@RequiresPermission(value = "android.permission.RECEIVE_SMS")
@Composable
fun ProfileInputForm(
    profileDetails: ProfileDetails,
    modifier: Modifier = Modifier,
    subScribeInfo: Array<String>,
    onValueChange: (ProfileDetails) -> Unit,
    onHelperMenu: () -> Unit,
    editMode: Boolean,
    enabled: Boolean = true
) {

    // editMode forces the SIM, passcode and name fields to show even when the model is blank (see
    // the check below). The caller must hold RECEIVE_SMS, as the annotation requires.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.padding_medium)),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weights 1 and 0.5 split the row 2:1. For example, on a 300 dp row the dropdown
            // gets 200 dp and the help button 100 dp.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                val context: Context = LocalContext.current
                // The dropdown reports a selected index into this same list, so the items passed
                // and the list indexed in the callback must stay identical.
                val deviceModels = DeviceModels.list
                DropDownMenu(
                    items = deviceModels,
                    selectedItem = profileDetails.model.ifBlank {
                        stringResource(
                            R.string.txt_device_model_select
                        )
                    },
                    label = R.string.txt_device_model,
                    onValueChange = { selectedIndex ->
                        onValueChange(
                            profileDetails.copy(
                                model = deviceModels[selectedIndex]
                            )
                        )
                        Toast.makeText(
                            context,
                            "clicked : ${deviceModels[selectedIndex]}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                )
            }
            Row(
                modifier = Modifier.weight(0.5f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                OutlinedButton(
                    onClick = onHelperMenu,
                    modifier = Modifier.padding(
                        start = dimensionResource(R.dimen.padding_small),
                        top = 8.dp
                    ),
                    shape = MaterialTheme.shapes.small
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.HelpOutline,
                        contentDescription = stringResource(R.string.txt_question_button),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
        }
        // The number, passcode and name fields appear only after a model is chosen, or always in
        // edit mode. The SIM layout depends on whether the model name contains "DS".
        if (profileDetails.model.isNotBlank() || editMode) {
            // Which SIM field requested the contact pick: 1 = first, 2 = second (DS)
            var simNumber by rememberSaveable { mutableIntStateOf(0) }

            val context: Context = LocalContext.current
            // Rebuilt on every recomposition. The MIME type limits the picker to contacts that
            // have a phone number, which is what the contacts launcher reads back.
            val pickContact = Intent(Intent.ACTION_PICK)
            pickContact.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE

            val launcherForPhoneContact =
                rememberLauncherForContacts(context) { phoneNumber: String, name: String ->
                    if (simNumber == 2)
                        onValueChange(
                            profileDetails.copy(
                                simNumberDS = phoneNumber,
                                name = name
                            )
                        )
                    else
                        onValueChange(
                            profileDetails.copy(
                                simNumber = phoneNumber,
                                name = name
                            )
                        )
                    // Reset after each pick so a later result is not routed by a stale slot.
                    simNumber = 0
                }
            // On grant, the picker opens straight away. The slot was already recorded when the
            // permission was requested, so the result still lands in the right field. On denial
            // nothing is picked and simNumber keeps its last value.
            val permissionLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                if (isGranted) {
                    launcherForPhoneContact.launch(pickContact)
                } else {
                    Toast.makeText(context, "Permission Denied!", Toast.LENGTH_SHORT).show()

                }
            }
            // On dual-SIM models this field's label becomes "SIM 1"; otherwise it is the single
            // required number.
            OutlinedTextField(
                value = profileDetails.simNumber,
                onValueChange = {
                    onValueChange(profileDetails.copy(simNumber = it))
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                label = {
                    Text(
                        stringResource(
                            if (profileDetails.model.contains("DS"))
                                R.string.profile_simNumber1_req
                            else
                                R.string.profile_simNumber_req
                        ),
                        style = MaterialTheme.typography.bodySmall
                    )
                },
                trailingIcon = {
                    TextButton(onClick = {
                        val permissionCheckResult =
                            ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.READ_CONTACTS
                            )
                        if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
                            // launch only starts the picker and returns at once. simNumber = 1 is
                            // set right after, and the result callback reads it later, so it sees
                            // 1 either way.
                            launcherForPhoneContact.launch(pickContact)

                        } else permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
                        simNumber = 1

                    }) {
                        Icon(
                            imageVector = Icons.Default.Contacts,
                            contentDescription = stringResource(R.string.txt_contacts),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                    unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                    disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer
                ),
            )
            // A model name containing "DS" marks a dual-SIM device. The same test switches the
            // first field's label, so both checks must change together.
            if (profileDetails.model.contains("DS")) {
                OutlinedTextField(
                    value = profileDetails.simNumberDS.ifBlank { "" },
                    onValueChange = {
                        onValueChange(profileDetails.copy(simNumberDS = it))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = enabled,
                    label = { Text(stringResource(R.string.profile_simNumber2)) },
                    trailingIcon = {
                        TextButton(onClick = {
                            val permissionCheckResult =
                                ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.READ_CONTACTS
                                )
                            if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
                                // This follows the same order as the first field: launch, then set
                                // simNumber = 2 before the picker result arrives.
                                launcherForPhoneContact.launch(pickContact)

                            } else permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
                            simNumber = 2
                        }) {
                            Icon(
                                imageVector = Icons.Default.Contacts,
                                contentDescription = stringResource(R.string.txt_contacts),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer
                    ),
                )
            }
            // ## PASSCODE
            OutlinedTextField(
                value = profileDetails.passCode,
                onValueChange = { onValueChange(profileDetails.copy(passCode = it)) },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                label = { Text(stringResource(R.string.txt_passCode)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                    unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                    disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer
                ),
            )

            // ## NAME
            OutlinedTextField(
                value = profileDetails.name,
                onValueChange = { onValueChange(profileDetails.copy(name = it)) },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                label = { Text(stringResource(R.string.profile_name)) },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                    unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                    disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer
                ),
            )

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(dimensionResource(R.dimen.padding_small))
            ) {
                // subScribeInfo is indexed 0 to 3, so it must have at least four entries: slot 1
                // main and detail text, then slot 2 main and detail text. An absent entry is the
                // literal string "null", not a Kotlin null. The heading is hidden only when all
                // four are "null".
                if (!subScribeInfo.contentEquals(arrayOf("null", "null", "null", "null")))
                    Text(
                        text = stringResource(R.string.txt_device_connection_from),
                        style = MaterialTheme.typography.bodySmall,
                    )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Slot 1 is shown when entry 0 is present. It is highlighted when
                    // selectedOriginSim is 1.
                    if (!subScribeInfo[0].contentEquals("null"))
                        OutlinedButton(
                            onClick = { onValueChange(profileDetails) },
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = dimensionResource(R.dimen.padding_small)),
                            shape = MaterialTheme.shapes.small,
                            colors = ButtonDefaults.buttonColors().copy(
                                containerColor = if (profileDetails.selectedOriginSim == 1)
                                    MaterialTheme.colorScheme.primary
                                else
                                    MaterialTheme.colorScheme.surfaceContainer,
                                contentColor = if (profileDetails.selectedOriginSim == 1)
                                    MaterialTheme.colorScheme.onPrimary
                                else
                                    MaterialTheme.colorScheme.onSurface
                            )
                        )
                        {
                            // Slot 1
                            Column(
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Row {
                                    Text(text = "1", style = MaterialTheme.typography.bodySmall)
                                    Icon(imageVector = Icons.Filled.SimCard, contentDescription = null)

                                }
                                Text(
                                    text = subScribeInfo[0]
                                )
                                // The secondary line is cut to one line with an ellipsis so both
                                // slot buttons keep the same height.
                                if (!subScribeInfo[1].contentEquals("null"))
                                    Text(
                                        text = subScribeInfo[1],
                                        style = MaterialTheme.typography.bodySmall,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                            }

                        }
                    // Slot 2 is independent of slot 1. It can appear alone when only entries 2 and
                    // 3 are set, and it is highlighted when selectedOriginSim is 2.
                    if (!subScribeInfo[2].contentEquals("null"))
                        //Slot 2
                        OutlinedButton(
                            onClick = { onValueChange(profileDetails) },
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = dimensionResource(R.dimen.padding_small)),
                            shape = MaterialTheme.shapes.small,
                            colors = ButtonDefaults.buttonColors().copy(
                                containerColor = if (profileDetails.selectedOriginSim == 2)
                                    MaterialTheme.colorScheme.primary
                                else
                                    MaterialTheme.colorScheme.surfaceContainer,
                                contentColor = if (profileDetails.selectedOriginSim == 2)
                                    MaterialTheme.colorScheme.onPrimary
                                else
                                    MaterialTheme.colorScheme.onSurface
                            )
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Row {
                                    Text(text = "2", style = MaterialTheme.typography.bodySmall)
                                    Icon(imageVector = Icons.Filled.SimCard, contentDescription = null)

                                }
                                Text(
                                    text = subScribeInfo[2]
                                )

                                if (!subScribeInfo[3].contentEquals("null"))
                                    Text(
                                        text = subScribeInfo[3],
                                        style = MaterialTheme.typography.bodySmall,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                            }

                        }
                }

            }
        }
    }
}

/**
 * A bottom-centred slider and button whose opacity is controlled by the slider itself. The Slider
 * defaults to the 0 to 1 range, which matches what alpha accepts.
 */
val ButtonBox: @Composable BoxScope.() -> Unit =  {
    Column(modifier = Modifier.align(Alignment.BottomCenter)) {
        // Starts at 0.2 so both controls are faint until the user drags the slider. The value
        // survives configuration changes.
        var alpha by rememberSaveable { mutableFloatStateOf(0.2f) }

        Slider(
            value = alpha,
            onValueChange = { alpha = it },
            modifier = Modifier
                .padding(dimensionResource(R.dimen.padding_medium))
                .alpha(alpha)
        )
        Button(
            onClick = {  },
            content = { Text("?") },
            modifier = Modifier
                .padding(dimensionResource(R.dimen.padding_medium))
                .alpha(alpha)
        )
    }
}
val CustomizationContent: @Composable BoxScope.() -> Unit =  {
    Text("Custom Profile Creation Content")
}
