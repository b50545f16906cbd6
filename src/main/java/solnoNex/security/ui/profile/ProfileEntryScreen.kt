/*
 * Builds the Compose screen for creating or editing a device profile. The form takes the device
 * model, the SIM numbers, a passcode, a name and the phone's own SIM slot to connect from, and a
 * helper menu picks a model from a relay count and a SIM slot count. ProfileEntryScreen loads the
 * phone's subscriber info once and passes it, with the view model's ProfileUiState, down to
 * ProfileEntryBody. The body shows either the form or the helper menu, depending on one flag that
 * both share. Every edit flows up as a new ProfileDetails copy through onItemValueChange. Saving
 * passes through an admin confirmation dialog and, when the IMEI is blank, an optional SMS request
 * before onSaveClick runs.
 */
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.SimCard
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch
import solnoNex.security.FutalTopAppBar
import solnoNex.security.R
import solnoNex.security.data.DeviceModels
import solnoNex.security.data.DeviceModelsInt
import solnoNex.security.data.Profile
import solnoNex.security.telephony.sendCommand
import solnoNex.security.telephony.subScribeLoader
import solnoNex.security.toolkit.AnimatedDialogCover
import solnoNex.security.toolkit.ConfirmationDialog
import solnoNex.security.toolkit.DialogCover
import solnoNex.security.toolkit.DropDownMenu
import solnoNex.security.toolkit.rememberLauncherForContacts
import solnoNex.security.ui.AppViewModelProvider
import solnoNex.security.ui.theme.FutalTheme

/**
 * Route strings for this screen: one names the edit destination and the other the new-profile
 * destination.
 */
const val ProfileEntryRoute = "edit_profile"
const val NewProfileEntryRoute = "new_profile"

/**
 * Connects the view model to the body. The body reads profileUiState and reports each edit through
 * updateUiState, while a confirmed save goes through saveProfile. canNavigateBack and onNavigateUp
 * go to FutalTopAppBar for the up arrow, and onNavigateUp is also handed to the body for back from
 * the form.
 */
@Composable
fun ProfileEntryScreen(
    navigateBack: () -> Unit,
    onNavigateUp: () -> Unit,
    canNavigateBack: Boolean = true,
    viewModel: ProfileEntryViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {

    // This scope is bound to this composition, so a save launched from it is cancelled if the
    // screen leaves composition before saveProfile finishes.
    val coroutineScope = rememberCoroutineScope()
    // ProfileInputForm reads these four strings by position: indices 0 and 1 describe SIM slot 1,
    // and indices 2 and 3 describe slot 2. The literal text "null" marks an empty entry. The
    // all-"null" array is what the form sees until subScribeLoader returns, so the connection
    // section starts hidden.
    var subScribeInfo by rememberSaveable {
        mutableStateOf(arrayOf("null", "null", "null", "null"))
    }
     // This context is only used by subScribeLoader in the effect below.
     val  context= LocalContext.current
    // Load the subscriber info once when the screen is first composed
    LaunchedEffect(Unit) {
     // With Unit as the key, the effect runs once each time the screen enters composition. After a
     // configuration change, the saved array is restored first and then loaded again.
     subScribeInfo= subScribeLoader(context)
}

    Scaffold(
        topBar = {
            FutalTopAppBar(
                title = stringResource(ItemEntryDestination.titleRes),
                canNavigateBack = canNavigateBack,
                navigateUp = onNavigateUp
            )
        },
    ) { innerPadding ->
        ProfileEntryBody(
            profileUiState = viewModel.profileUiState,
            onItemValueChange = viewModel::updateUiState,
            onSaveClick = { profile ->

                coroutineScope.launch {
                    // navigateBack runs only after saveProfile returns inside the same coroutine,
                    // so the screen stays open until the save call has finished. If saveProfile
                    // throws, the coroutine stops before navigating.
                    viewModel.saveProfile(profile)
                    navigateBack()
                }
            },
            onNavigateUp = onNavigateUp,
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxWidth(),
            subScribeInfo=subScribeInfo
        )
    }
}

/**
 * Body of the profile entry screen: the profile form inside a dialog cover,
 * and the selector helper menu shown in an animated cover instead of it.
 */
@Composable
fun ProfileEntryBody(
    profileUiState: ProfileUiState,
    onItemValueChange: (ProfileDetails) -> Unit,
    onSaveClick: (Profile) -> Unit,
    onNavigateUp: () -> Unit,
    modifier: Modifier = Modifier,
    subScribeInfo: Array<String> = arrayOf("null", "null", "null", "null"),
    editMode: Boolean = false,
    onRemoveClick: () -> Unit = {}
) {
    // The scroll state lives on this column, so the form, the spacer and the helper menu scroll
    // together, spaced apart by padding_large.
    Column(
        modifier = modifier
            .padding(10.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.padding_large)),
        horizontalAlignment = Alignment.Start
    ) {
        //决定是否显示选择菜单
        val selectorHelperState = rememberSaveable {
            // This flag is true while the helper menu is open. It is kept as a MutableState object
            // rather than only delegated, because ProfileEntryForm receives the object itself and
            // sets it to true from the help button. Being saveable, it keeps the menu open across
            // a configuration change.
            mutableStateOf(false)
        }
        var selectorHelper by selectorHelperState
        // This is the alpha handed to AnimatedDialogCover. It uses plain remember, so it starts
        // again at 0.6 after a configuration change.
        val selectorHelperFloat = remember { mutableFloatStateOf(0.6F) }

        // The delete flag is saveable and survives rotation. The save flag below uses plain
        // remember, so a configuration change resets it to false and closes the save dialog.
        val deleteConfirmationRequired = rememberSaveable {
            mutableStateOf(false)
        }
        val shouldShowSaveConfirmAlert = remember {
            mutableStateOf(false)
        }

        // Read once here and passed into ProfileEntryForm, where the save dialog keys its confirm
        // handler on it and the SMS dialog hands it to sendCommand.
        val context = LocalContext.current

        // The form is hidden while the selector helper menu is shown
        if (!selectorHelper) {
            // Back from the form calls onNavigateUp while the menu is closed, which is the usual
            // case because this cover is only composed then. The first branch sets the flag back
            // to false instead.
            DialogCover(
                onNavigateBack = {
                    if (selectorHelper)
                        selectorHelper = false
                    else
                        onNavigateUp()
                },
                modifier = Modifier,
                topPadding = 10.dp,
                startPadding = 10.dp,
                endPadding = 10.dp,
                content = {
                    ProfileEntryForm(
                        profileUiState = profileUiState,
                        subScribeInfo = subScribeInfo,
                        onItemValueChange = onItemValueChange,
                        selectorHelper = selectorHelperState,
                        editMode = editMode,
                        context = context,
                        onSaveClick = onSaveClick,
                        deleteConfirmationRequired = deleteConfirmationRequired,
                        onRemoveClick = onRemoveClick,
                        shouldShowSaveConfirmAlert = shouldShowSaveConfirmAlert
                    )
                }
            )

            // Leaves 300 dp of empty scrollable space below the form inside the verticalScroll
            // column.
            Spacer(Modifier.height(300.dp))
        }

        // Composed in both states; visible alone decides whether the menu is shown.
        AnimatedDialogCover(
            visible = selectorHelper,
            alpha = selectorHelperFloat,
            onDismiss = {
                selectorHelper = false
            },
            content = {
                SelectorHelperMenu(
                    modifier = Modifier.fillMaxWidth(),
                    profileDetails = profileUiState.profileDetails,
                    onDismissMenu = {
                        selectorHelper = false
                    },
                    onValueChange = onItemValueChange
                )
            }
        )
    }
}


// Profile input form followed by the save and delete buttons, the save and delete
// confirmation dialogs and the admin checkbox. The three flags are the body's, so the body can
// swap the form for the selector helper menu.
@Composable
 internal fun ProfileEntryForm(
    profileUiState: ProfileUiState,
    onItemValueChange: (ProfileDetails) -> Unit,
     modifier: Modifier = Modifier,
    onSaveClick: (Profile) -> Unit,
    onRemoveClick: () -> Unit,
    context: Context,
    subScribeInfo: Array<String>,
    editMode: Boolean,
    selectorHelper: MutableState<Boolean>,
    deleteConfirmationRequired: MutableState<Boolean>,
    shouldShowSaveConfirmAlert: MutableState<Boolean>
) {

    Box {
        // These local delegates shadow the parameters of the same names. Each write below goes to
        // the MutableState owned by ProfileEntryBody, so it recomposes the body too, and the body
        // can swap the form out.
        var selectorHelper by selectorHelper
        var deleteConfirmationRequired by deleteConfirmationRequired
        var shouldShowSaveConfirmAlert by shouldShowSaveConfirmAlert
        // Asked after the admin confirmation when the IMEI is blank: request it from the device
        // by SMS before saving.
        var shouldShowSmsAlert by rememberSaveable { mutableStateOf(false) }

    // The column stacks the input fields, the button row and, when their flags are set, the three
    // dialogs.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = dimensionResource(R.dimen.padding_large)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.padding_medium))
    ) {
        // onHelperMenu only raises the body's flag. The body then drops this whole form from
        // composition and shows the helper menu in its place.
        ProfileInputForm(
            profileDetails = profileUiState.profileDetails,
            modifier = Modifier.fillMaxWidth(),
            onHelperMenu= { selectorHelper = true },
            onValueChange = onItemValueChange,
            subScribeInfo=subScribeInfo,
            editMode=editMode,
        )
        // Holds Save alone, or Save, a gap and Delete in edit mode, with horizontal padding of 8
        // dp on each side.
        Row(
            modifier= Modifier
                .fillMaxWidth()
                .padding(start=8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically)
        {
            // Save is enabled only when the view model marks the entry valid and the confirmation
            // dialog is not already open, so a second tap cannot open it again.
            val isSaveEnabled = profileUiState.isEntryValid && !shouldShowSaveConfirmAlert
            // The click only opens the admin confirmation dialog. The actual call to onSaveClick
            // happens in the dialog's confirm handler or in the SMS dialog.
            Button(
                modifier= Modifier
                    .padding(vertical=dimensionResource(R.dimen.padding_small))
                    .weight(1f),
                onClick=remember(profileUiState, onSaveClick) { { shouldShowSaveConfirmAlert = true } },
                enabled = isSaveEnabled,
                shape = MaterialTheme.shapes.small,
            ) {
                Text(text = stringResource(id = R.string.txt_save))
            }
            // Delete is offered only in edit mode. ProfileEntryScreen does not pass editMode, so
            // there the body runs with the default false and no Delete button appears.
            if(editMode) {
                // The gap is weighted. With both buttons at weight 1 and the spacer at 0.1, each
                // button gets 1/2.1 of the row's width after padding, about 48 percent.
                Spacer(Modifier.weight(.1f))
                // The red container marks the destructive action. The click only raises the delete
                // confirmation flag, and onRemoveClick runs from that dialog.
                Button(
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.padding_small))
                    .weight(1f),
                onClick = { deleteConfirmationRequired = true },
                    enabled = true,
                    shape = MaterialTheme.shapes.small,
                    colors = ButtonDefaults.buttonColors().copy(containerColor = Color.Red)

            ) {
                Text(text = stringResource(R.string.delete))
            }
            }
        }
        if (shouldShowSaveConfirmAlert) {
            // This uses plain remember inside the if, so the checkbox starts unchecked every time
            // the dialog opens: closing the dialog drops this state from composition.
            var isConfirmAdminChecked by remember     { mutableStateOf(false) }

            // Confirm stays disabled until the admin checkbox is ticked, so a save cannot happen
            // without that acknowledgment.
            ConfirmationDialog(
                textResId =  R.string.txt_device_confirm_to_add,
                confirmEnable = isConfirmAdminChecked,
                onConfirm = remember(profileUiState, context, onSaveClick) {
                    {
                        // The flag is cleared before saving, so the dialog is hidden even if
                        // onSaveClick throws. A blank IMEI asks first whether to request it by SMS.
                        shouldShowSaveConfirmAlert = false
                        // isBlank also counts whitespace, so an IMEI of "   " is treated as empty
                        // and opens the SMS question instead of saving right away.
                        if (profileUiState.profileDetails.imei.isBlank())
                            shouldShowSmsAlert = true
                        else
                            onSaveClick(profileUiState.profileDetails.toProfile())
                    }
                },
                onCancel = remember {  { shouldShowSaveConfirmAlert = false } },
                content = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The handler ignores its checked argument and flips the stored value
                        // instead. Both give the same result, because the checkbox passes the
                        // opposite of its current state.
                        Checkbox(
                            checked = isConfirmAdminChecked,
                            onCheckedChange = remember { { checked: Boolean -> isConfirmAdminChecked = !isConfirmAdminChecked } }
                        )
                        Text(
                            text = stringResource(R.string.txt_device_my_number_saved_as_admin),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            )
        }
        // Confirming clears the flag before calling onRemoveClick, so the dialog is gone whatever
        // the removal does next. Cancel only clears the flag.
        if (deleteConfirmationRequired) { // delete confirmation
            ConfirmationDialog(
                textResId =  R.string.delete_question,
                confirmEnable = true,
                onConfirm = {
                    deleteConfirmationRequired = false
                    onRemoveClick()
                },
                onCancel = { deleteConfirmationRequired = false },
                content = {},
            )
        }
        // There are three ways out. Yes sends the IMEI command and saves, and No saves only.
        // Dismissing by back or an outside tap just closes the dialog without saving, leaving the
        // form as it was.
        if (shouldShowSmsAlert) AlertDialog(
                onDismissRequest = {
                    shouldShowSmsAlert = false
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
                            shouldShowSmsAlert = false
                            val profile = profileUiState.profileDetails.toProfile()
                            sendCommand(
                                context,
                                profile,
                                "IMEI"
                            )
                            onSaveClick(profile)
                        }
                    ) {
                        // Yes builds the profile once before its two calls, so sendCommand and
                        // onSaveClick receive the same object, and the command is sent before the
                        // save starts.
                        Text(text = "Yes")
                    }
                },
                dismissButton = {
                    TextButton(onClick = {
                        shouldShowSmsAlert = false
                        onSaveClick(profileUiState.profileDetails.toProfile())
                    }) {
                        // No saves the profile without the SMS; the IMEI can be requested later
                        // from the profile settings (data mode).
                        Text(text = "No")
                    }
                }
            )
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

    // The top row holds the model drop-down at twice the width of the help button, with weights 1
    // and 0.5. Everything below that row appears only once a model is chosen, or when editing.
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
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The context is read here only for the toast that echoes the chosen model.
                val context: Context = LocalContext.current
                // The index reported by DropDownMenu is looked up in the same list it was given,
                // so the selected string is stored as the model unchanged.
                val deviceModels = DeviceModels.list
                DropDownMenu(
                    sourceList = deviceModels,
                    defaultText = profileDetails.model.ifBlank {
                        stringResource(
                            R.string.txt_device_model_select
                        )
                    },
                    labelTextRes = R.string.txt_device_model,
                    onItemSelected = { selectedIndex ->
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
                // The button only forwards onHelperMenu and changes no profile values itself.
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
        // editMode keeps the fields visible even when the stored model is blank.
        if (profileDetails.model.isNotBlank() || editMode) {
            // Which SIM field requested the contact pick: 1 = first, 2 = second (DS)
            var contactSlot by rememberSaveable { mutableIntStateOf(0) }

            val context: Context = LocalContext.current
            // A new Intent is built on each recomposition. ACTION_PICK with the phone content type
            // makes the picker return a single phone entry rather than a whole contact.
            val pickContact = Intent(Intent.ACTION_PICK)
            pickContact.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE

            // Both SIM fields share this one launcher, so contactSlot tells the callback where the
            // number goes. A slot of 2 writes simNumberDS, and any other value, including 0,
            // writes simNumber. The picked name overwrites the name field in both cases. Because
            // the slot is saveable, the right field is still chosen if the activity is recreated
            // while the picker is open.
            val launcherForPhoneContact =
                rememberLauncherForContacts(context) { name: String, phoneNumber: String ->
                    if (contactSlot == 2)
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
                    // Resetting to 0 after each result means a later result with no slot recorded
                    // lands in the first SIM field.
                    contactSlot = 0
                }
            // On grant, the picker opens straight away. The slot was already recorded when the
            // permission was requested, so the result still lands in the right field. On denial
            // nothing is picked and contactSlot keeps its last value.
            val permissionLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                if (isGranted) {
                    launcherForPhoneContact.launch(pickContact)
                } else {
                    Toast.makeText(context, "Permission Denied!", Toast.LENGTH_SHORT).show()

                }
            }
            // The label switches to the first-SIM wording when the model contains "DS". The check
            // is case-sensitive, so a model with lowercase "ds" gets the single-SIM label and no
            // second field.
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
                            // launch only starts the picker and returns at once. contactSlot = 1 is
                            // set right after, and the result callback reads it later, so it sees
                            // 1 either way.
                            launcherForPhoneContact.launch(pickContact)

                        } else permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
                        contactSlot = 1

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
            // For example, a model string containing "DS" shows this second field. Any other model
            // hides it, and simNumberDS keeps whatever value it already had, because nothing here
            // clears it.
            if (profileDetails.model.contains("DS")) {
                // ifBlank shows a whitespace-only stored value as an empty field, while the stored
                // string itself is left as it is.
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
                                // contactSlot = 2 before the picker result arrives.
                                launcherForPhoneContact.launch(pickContact)

                            } else permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
                            contactSlot = 2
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
                label = { Text(stringResource(R.string.txt_device_passcode)) },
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

            // This section lists the phone's own SIM slots from subScribeInfo and records the slot
            // the user picks in selectedOriginSim, as 1 or 2.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(dimensionResource(R.dimen.padding_small))
            ) {
                // The header is hidden only when all four entries are "null". contentEquals
                // compares the arrays element by element, where == on arrays would compare
                // references.
                if (!subScribeInfo.contentEquals(arrayOf("null", "null", "null", "null")))
                    Text(
                        text = stringResource(R.string.txt_device_connection_from),
                        style = MaterialTheme.typography.bodySmall,
                    )
                // Each slot button has weight 1, so two slots split the row evenly and a single
                // slot takes the whole row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Slot 1 is shown when index 0 is set, whatever index 1 holds. For example,
                    // ["A", "B", "null", "null"] shows one button reading A above B, and no slot 2
                    // button.
                    if (!subScribeInfo[0].contentEquals("null"))
                        // A tap only sets selectedOriginSim. The highlight follows that value on
                        // the next composition, so the two buttons behave as a pair of radio
                        // choices. Any other value, such as 0, leaves both buttons unhighlighted.
                        OutlinedButton(
                            onClick = { onValueChange(profileDetails.copy(selectedOriginSim = 1)) },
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
                                // The second line is clipped to one line with an ellipsis, so a
                                // long value does not make the button taller.
                                if (!subScribeInfo[1].contentEquals("null"))
                                    Text(
                                        text = subScribeInfo[1],
                                        style = MaterialTheme.typography.bodySmall,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                            }

                        }
                    // Slot 2 is checked independently of slot 1, so it can appear alone when index
                    // 0 is "null" but index 2 is set.
                    if (!subScribeInfo[2].contentEquals("null"))
                        //Slot 2
                        OutlinedButton(
                            onClick = { onValueChange(profileDetails.copy(selectedOriginSim = 2)) },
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

                                // Same rule as index 1: the line is shown only when set, on one
                                // line with an ellipsis.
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
 * A composable lambda for a BoxScope: a column aligned to the box's bottom center, holding a
 * slider and a button whose transparency follows the slider's value.
 */
val ButtonBox: @Composable BoxScope.() -> Unit =  {
    Column(modifier = Modifier.align(Alignment.BottomCenter)) {
        // The slider's default range is 0 to 1, which matches the alpha range. It starts at 0.2
        // and is saveable across configuration changes.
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
/**
 * A composable lambda for a BoxScope that shows one fixed line of text.
 */
val CustomizationContent: @Composable BoxScope.() -> Unit =  {
    Text("Custom Profile Creation Content")
}

// Helper menu that lets the user pick the relay count and the SIM slot count, and a button that
// applies them to the profile.
@Composable
fun SelectorHelperMenu(
    profileDetails: ProfileDetails,
    onDismissMenu: () -> Unit,
    modifier: Modifier = Modifier,
    onValueChange: (ProfileDetails) -> Unit = {},
) {
    // The context is passed on to setupProfile, which uses it to resolve the model string resource
    // and to show the toast.
    val context = LocalContext.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(space = dimensionResource(R.dimen.padding_medium)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 0 means nothing is chosen yet. Both values are saveable, and the state objects
        // themselves are handed to setupProfile, so it reads them at click time.
        var selectedRelayValue = rememberSaveable {
            mutableIntStateOf(0)
        }
        var selectedSimCount = rememberSaveable {
            mutableIntStateOf(0)
        }
        Text(
            text = stringResource(R.string.txt_device_model_Help_title)
        )
        HorizontalDivider(thickness = 1.dp, color = Color.Gray)

        Text(
            text = stringResource(R.string.txt_device_model_Help_RelaysCount)
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ){
            // Relay choices 1, 3 and 4 are clickable. Button 2 is disabled, so a relay value of 2
            // is never set from this row.
            HelperButton(
                onClick = { selectedRelayValue.value = 1 },
                text = "1",
                selectedItem = (selectedRelayValue.value == 1)
            )
            HelperButton(
                onClick = { selectedRelayValue.value = 2 },
                text = "2",
                selectedItem = (selectedRelayValue.value == 2),
                enabled = false
            )
            HelperButton(
                onClick = { selectedRelayValue.value = 3 },
                text = "3",
                selectedItem = (selectedRelayValue.value == 3)
            )
            HelperButton(
                onClick = { selectedRelayValue.value = 4 },
                text = "4",
                selectedItem = (selectedRelayValue.value == 4)
            )
        }
        HorizontalDivider(thickness = 1.dp, color = Color.Gray)

        Text(
            text = stringResource(R.string.txt_device_model_Help_SimSlotCount)
        )
        // The SIM slot count is read by onHelperSelected only when 4 relays are chosen, but Apply
        // still requires a choice here.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ){
            HelperButton(
                onClick = { selectedSimCount.value = 1 },
                text = "1",
                selectedItem = (selectedSimCount.value == 1)
            )
            Spacer(modifier = Modifier.width(8.dp))
            HelperButton(
                onClick = { selectedSimCount.value = 2 },
                text = "2",
                selectedItem = (selectedSimCount.value == 2)
            )

        }

        HorizontalDivider(thickness = 1.dp, color = Color.Gray)

        // Apply needs both choices to be non-zero. It reuses the menu's own modifier, so the
        // fillMaxWidth that ProfileEntryBody passes in also stretches this button.
        OutlinedButton(
            onClick = { setupProfile(onValueChange, profileDetails,context,onDismissMenu,  selectedRelayValue, selectedSimCount) },
            modifier = modifier.padding(end = dimensionResource(R.dimen.padding_small)),
            enabled = ((selectedRelayValue.value != 0) && (selectedSimCount.value != 0)),
            shape = MaterialTheme.shapes.small,
            content = { Text(stringResource(R.string.txt_profile_create_and_Edit_screen_button_apply)) }
        )
    }
}

// Applies the selected relay and SIM slot counts to the profile, confirms and closes the menu.
fun setupProfile(
    onValueChange: (ProfileDetails) -> Unit,
    profileDetails: ProfileDetails,
    context: Context,
    onDismissMenu: () -> Unit,
    selectedRelayValue: MutableIntState,
    selectedSimCount: MutableIntState
){
    // The no-op passed as onDismissMenu keeps onHelperSelected from closing the menu. Instead, the
    // menu closes once, after the toast, at the end of this function. The model reaches the caller
    // only through onValueChange.
    onHelperSelected(onValueChange, profileDetails, context, {}, selectedRelayValue, selectedSimCount)
    Toast.makeText(
        context,
        "Success! Profile is Created",
        Toast.LENGTH_SHORT
    ).show()
    onDismissMenu()
}


/**
 * Preview of the helper menu alone at 300 by 400 dp, with empty profile details and no-op
 * callbacks.
 */
@Preview(widthDp = 300,heightDp = 400, showBackground = false)
@Composable
fun AlertDialogCreateProfileWithHelpPreview() {
    SelectorHelperMenu(
        onDismissMenu = {},
        profileDetails = ProfileDetails(),
        onValueChange = {}
    )
}
/**
 * Preview of the body without a view model, fed a default ProfileUiState and no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
fun ProfileEntryBodyPreview() {
    ProfileEntryBody(profileUiState = ProfileUiState(), onItemValueChange = {}, onSaveClick = {}, onNavigateUp = {})
}

// Applies the device model that matches the selected relay count and SIM count,
// then closes the selector helper menu.
private fun onHelperSelected(
    onValueChange: (ProfileDetails) -> Unit,
    profileDetails: ProfileDetails,
    context: Context,
    onDismissMenu: () -> Unit,
    selectedRelay: MutableIntState,
    selectedSimCount: MutableIntState,
) {
    // Maps the relay count to an index in DeviceModelsInt.list and resolves that index as a string
    // resource. Only 4 relays consult the SIM count. For example, 3 relays with any SIM count pick
    // index 2, while 4 relays pick index 3 with SIM count 1 and index 4 with SIM count 2. Index 1
    // is never chosen here.
    when (selectedRelay.intValue) {
        // Relay counts 1 and 2 share index 0, and the SIM count is ignored.
        1 ,2-> {
            onValueChange(
                profileDetails.copy(
                    model = ContextCompat.getString(
                        context,
                        DeviceModelsInt.list[0]
                    )
                )
            )
        }

        3 -> {
            onValueChange(
                profileDetails.copy(
                    model = ContextCompat.getString(
                        context,
                        DeviceModelsInt.list[2]
                    )
                )
            )
        }

        // A SIM count of 2, or any other value besides 1, takes the else branch and index 4.
        4 -> {
            if (selectedSimCount.intValue == 1) {
                onValueChange(
                    profileDetails.copy(
                        model = ContextCompat.getString(
                            context,
                            DeviceModelsInt.list[3]
                        )
                    )
                )
            } else {
                onValueChange(
                    profileDetails.copy(
                        model = ContextCompat.getString(
                            context,
                            DeviceModelsInt.list[4]
                        )
                    )
                )
            }

        }
    }
    // A relay value outside 1 to 4, such as 0, matches no branch, so the model stays as it was,
    // and the dismiss callback still runs.
    onDismissMenu()
}



/**
 * Full-screen preview inside FutalTheme. The view model comes from the default
 * AppViewModelProvider.Factory parameter.
 */
@Preview(showBackground = true)
@Composable
private fun ProfileEntryScreenPreview() {
    FutalTheme {
        ProfileEntryScreen(
            navigateBack = {},
            onNavigateUp = {},
            canNavigateBack = true,
        )
    }
}

/**
 * An outlined button showing a text, highlighted with the primary colors when selected.
 *
 * @param onClick The callback function to be invoked when the button is clicked.
 * @param text The text shown on the button.
 * @param selectedItem Whether the button is shown as selected.
 * @param enabled Whether the button can be clicked.
 */
@Composable
fun HelperButton(
    onClick: () -> Unit,
    text: String,
    selectedItem: Boolean,
    enabled: Boolean = true,
) {
    // buttonColors copied into an OutlinedButton gives it a filled look: a primary container when
    // selected, and surfaceContainer otherwise.
    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        shape = MaterialTheme.shapes.small,
        colors = ButtonDefaults.buttonColors().copy(
            containerColor = if (selectedItem) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceContainer,
            contentColor = if (selectedItem) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
        ),
    ) {
        Text(text = text, style = MaterialTheme.typography.bodySmall)
    }
}
