/*
 * Renders a settings screen for one profile. ProfileSettingScreen collects the profile and the
 * current sub-page from the view model and hands both, plus write callbacks, to
 * ProfileSettingBody. That body shows a header and then exactly one panel, chosen by the
 * ProfileSettingUi value. Back, dismiss and top-bar navigation all return to Main first, and only
 * leave the screen when already on Main. Picking DeviceLog is not a panel: an effect resets to
 * Main and opens the archive screen, while DataModeActivation sends a command and then waits on a
 * timed progress bar.
 */
package solnoNex.security.ui.profileSetting

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForwardIos
import androidx.compose.material.icons.filled.SimCard
import androidx.compose.material.icons.outlined.Apartment
import androidx.compose.material.icons.outlined.Contacts
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.PieChart
import androidx.compose.material.icons.outlined.SettingsCell
import androidx.compose.material.icons.outlined.SettingsRemote
import androidx.compose.material.icons.outlined.WifiTethering
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import solnoNex.security.FutalTopAppBar
import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.ProfileSettingUi
import solnoNex.security.telephony.sendCommand
import solnoNex.security.toolkit.AnimatedDialogCover
import solnoNex.security.ui.AppViewModelProvider
import solnoNex.security.ui.profile.AutoFillingProgressBar
import solnoNex.security.ui.profile.StatusButton
import solnoNex.security.ui.setting.SettingRowItems
import solnoNex.security.ui.theme.FutalTheme
import kotlinx.coroutines.launch

/**
 * Wires the view model to the stateless body: the view model owns the profile, the sub-page and
 * the contact drafts, and every change the body requests goes back through it. Persisting calls
 * are launched as coroutines rather than run inline.
 */
@Composable
fun ProfileSettingScreen(
    navigateToEditItem: (Int) -> Unit,
    navigateToArchiveScreen: (Int) -> Unit,
    navigateUp: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ProfileSettingViewModel = viewModel(factory = AppViewModelProvider.Factory)
) {
    // The collected value drives everything below, so each new profile the view model emits
    // recomposes the header and all panels with fresh data.
    val profileUiState by viewModel.profileState.collectAsState()
    // The top bar and the body both branch on this same value, so their back and dismiss rules
    // always agree about whether the screen is on Main.
    val uiState = viewModel.getProfileSettingUiState().value
    val coroutineScope = rememberCoroutineScope()


    Scaffold(
        modifier = modifier,
        topBar = {
            val title = stringResource(ProfileSettingDestination.titleRes)
            FutalTopAppBar(
                title = title,
                canNavigateBack = true,
                icon = painterResource(R.drawable.setting),
                navigateUp = {
                    if (uiState == ProfileSettingUi.Main) {
                        // Only from Main does back leave the screen; on a sub-page it returns to
                        // Main instead, so a sub-page is never left by popping navigation.
                        navigateUp()
                    } else {
                        viewModel.setProfileSettingUiState(ProfileSettingUi.Main)
                    }
                }
            )
        }
    ) { innerPadding ->
        ProfileSettingBody(
            profile = profileUiState,
            uiState = uiState,
            onUpdateUiState = { newUiState -> viewModel.setProfileSettingUiState(newUiState) },
            contactsUiState = viewModel.getContactsUiState(),
            onUpdateContactsUiState = { index: Int, name: String?, number: String?, role: String? ->
                viewModel.updateContactsUiState(
                    index,
                    name,
                    number,
                    role
                )
            },
            onTotalUpdateContactsUiState = { contactsUiState ->
                viewModel.updateContactsUiState(contactsUiState)
            },
            modifier = modifier.padding(innerPadding).fillMaxSize(),
            onUpdateProfile = { profile: Profile ->
                coroutineScope.launch {
                    // These coroutines run in the composition's scope, so they are cancelled if
                    // the screen leaves composition before they finish.
                    // The screen's own writes keep lastActiveTimestamp, which only device replies move.
                    viewModel.updateProfile(profile, true)
                }
            },
            onInsertLog = { item ->
                coroutineScope.launch {
                    // Log writes use the same scope as profile updates and are not awaited, so the
                    // order between a profile update and its log entry is not enforced here.
                    viewModel.insertLog(item)
                }
            },
            onNavigateToEditScreen = {
                navigateToEditItem(profileUiState.id)
            }
            ,
            onNavigateToArchiveScreen = {
                navigateToArchiveScreen(profileUiState.id)
            }
            ,
            onDismiss = {
                navigateUp()
            }
            ,

        )

    }
}


/**
 * Stateless renderer: it holds no state of its own apart from what it derives from profile, and it
 * reports every change through the callbacks. The caller decides what those callbacks persist.
 */
@Composable
internal fun ProfileSettingBody(
    profile: Profile,
    uiState: ProfileSettingUi,
    onUpdateUiState: (ProfileSettingUi) -> Unit,
    contactsUiState: ContactsUiState,
    onUpdateContactsUiState: (Int, String?, String?, String?) -> Unit,
    onTotalUpdateContactsUiState: (ContactsUiState) -> Unit,
    modifier: Modifier = Modifier,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit,
    onNavigateToEditScreen: () -> Unit,
    onNavigateToArchiveScreen: () -> Unit = {},
    onDismiss: () -> Unit = {},


) {
    // True when the device is not in NET mode; the comparison is exact and case-sensitive. For
    // example, connectionMode "SMS", "net" or an empty string all give true, which hides the
    // setting list and passes isNetModeActive = false to DataModeActivation.
    val shouldShowSettingOnlyByNet = profile.connectionMode != "NET"
    // These admin types don't get the setting list
    val shouldShowSettingOnlyByAdmin = when (profile.adminType) {
        "ON-CALL", "USER", "PART1", "PART2" -> true
        else -> false
    }

    // Surface lays its children out on top of each other, so the wallpaper image sits behind the
    // Column rather than above it.
    Surface(
        modifier = modifier.fillMaxSize()
    ) {
        Image(
            painter = painterResource(R.drawable.editwallpaper),
            contentDescription = "",
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Keyed on uiState, so it runs once each time the value changes. DeviceLog is reset to
            // Main before navigating, so when the user comes back from the archive the screen
            // shows Main and the redirect does not fire again.
            LaunchedEffect(uiState) {
                when (uiState) {
                    ProfileSettingUi.DeviceLog -> {
                        onUpdateUiState(ProfileSettingUi.Main)
                        onNavigateToArchiveScreen()
                    }

                    else -> {}
                }
            }

            // The cover is always visible. Its dismiss follows the same two-step rule as the top
            // bar: on a sub-page it returns to Main, and only on Main does it call the caller's
            // onDismiss.
            AnimatedDialogCover(
                visible = true,
                topPadding = 20.dp,
                startPadding = 10.dp,
                endPadding = 10.dp,
                onDismiss = {
                    if (uiState == ProfileSettingUi.Main) {
                        onDismiss()
                    } else {
                        onUpdateUiState(ProfileSettingUi.Main)
                    }
                },
                content = {

                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The header stays above every panel, so the edit button and status are
                        // reachable from any sub-page.
                        ProfileHeader(profile, onNavigateToEditScreen)
                        HorizontalDivider()

                        Spacer(modifier = Modifier.height(10.dp))
                        // Each panel is wrapped in its own AnimatedVisibility tested against a
                        // single uiState, so at most one is visible at a time. DeviceLog has no
                        // panel, so only the header shows until the effect above resets to Main.
                        AnimatedVisibility(
                            visible = uiState == ProfileSettingUi.Main
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The list needs both checks to pass. For example, adminType
                                // "USER" with connectionMode "NET" hides the list, and
                                // DataModeActivation then shows the admin-only notice.
                                if (!shouldShowSettingOnlyByAdmin && !shouldShowSettingOnlyByNet)
                                    SettingList(onUpdateUiState)

                                // Both flags are negated here, so the callee receives positive
                                // meanings: true means the device is in NET mode, and true means
                                // the admin type is not one of the four listed above.
                                DataModeActivation(
                                    profile,
                                    !shouldShowSettingOnlyByNet,
                                    !shouldShowSettingOnlyByAdmin,
                                    onDismiss
                                )


                            }
                        }
                        AnimatedVisibility(
                            visible = uiState == ProfileSettingUi.Contacts
                        ) {
                            // The contacts panel gets both the per-field and the whole-object
                            // draft updaters; edits stay in the view model's draft until
                            // onUpdateProfile is called.
                            ContactSetting(
                                profile = profile,
                                contactsUiState = contactsUiState,
                                onUpdateContactsUiState = onUpdateContactsUiState,
                                onTotalUpdateContactsUiState = onTotalUpdateContactsUiState,
                                onUpdateProfile = onUpdateProfile,
                                onInsertLog = onInsertLog,
                            )
                        }
                        AnimatedVisibility(
                            visible = uiState == ProfileSettingUi.Remote
                        ) {
                            RemoteSetting(
                                profile = profile,
                                onUpdateProfile = onUpdateProfile,
                                onInsertLog = onInsertLog,
                            )

                        }
                        AnimatedVisibility(
                            visible = uiState == ProfileSettingUi.WirelessRelay
                        ) {
                            WRelaySetting(
                                profile = profile,
                                onUpdateProfile = onUpdateProfile,
                                onInsertLog = onInsertLog,
                                onDismiss = onDismiss
                            )

                        }
                        AnimatedVisibility(
                            visible = uiState == ProfileSettingUi.Zone
                        ) {
                            ZoneSetting(
                                profile = profile,
                                onUpdateProfile = onUpdateProfile,
                                onInsertLog = onInsertLog,
                            )
                        }
                        AnimatedVisibility(
                            visible = uiState == ProfileSettingUi.WirelessZone
                        ) {
                            WZoneSetting(
                                profile = profile,
                                onUpdateProfile = onUpdateProfile,
                                onInsertLog = onInsertLog,
                            )
                        }
                        AnimatedVisibility(
                            visible = uiState == ProfileSettingUi.Apartment
                        ) {
                            // The Apartment entry of ProfileSettingUi is rendered by
                            // SilentSetting; the menu row for it uses the apartment label.
                            SilentSetting(
                                profile = profile,
                                onUpdateProfile = onUpdateProfile,
                                onInsertLog = onInsertLog,
                                onDismiss = onDismiss,
                            )
                        }
                        AnimatedVisibility(
                            visible = uiState == ProfileSettingUi.DingDong
                        ) {
                            DingDongSetting(
                                profile = profile,
                                onUpdateProfile = onUpdateProfile,
                                onInsertLog = onInsertLog,
                                onDismiss = onDismiss,

                                )
                        }
                    }

                }
            )
            //footer spaces
            Spacer(modifier = Modifier.height(300.dp))
        }
    }
}


/**
 * Builds one row per ProfileSettingUi entry, and clicking a row reports that entry as the new
 * sub-page.
 */
@Composable
private fun SettingList(onMenuClick: (ProfileSettingUi) -> Unit) {

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Iterates every entry, including Main. Entries with no mapping in SettingListItem, such
        // as Main, return before drawing anything, so they get no row and no divider.
        items(ProfileSettingUi.entries) { it ->
            SettingListItem(
                onClick = { onMenuClick(it) },
                item = it
            )
        }
    }

}

/**
 * Maps a sub-page to its icon and label and draws a clickable row with a trailing arrow, followed
 * by a divider.
 */
@Composable
internal fun SettingListItem(
    onClick: () -> Unit,
    item: ProfileSettingUi
) {
    val txtIcon: Pair<ImageVector, Int>
    // The val is assigned exactly once in each branch. Any entry not matched here ends in the
    // early return, so a new ProfileSettingUi value shows no row until a branch is added for it.
    if (item == ProfileSettingUi.Contacts)
        txtIcon = Pair(
            Icons.Outlined.Contacts,
            R.string.txt_setting_profile_numbers
        )
    else if (item == ProfileSettingUi.Remote)
        txtIcon = Pair(
            Icons.Outlined.SettingsRemote,
            R.string.txt_setting_profile_remotes
        )
    else if (item == ProfileSettingUi.WirelessRelay)
        txtIcon = Pair(
            Icons.Outlined.SettingsCell,
            R.string.txt_setting_profile_wirelessRelay
        )
    else if (item == ProfileSettingUi.Zone)
        txtIcon = Pair(
            Icons.Outlined.PieChart,
            R.string.txt_setting_profile_zone
        )
    else if (item == ProfileSettingUi.WirelessZone)
        txtIcon = Pair(
            Icons.Outlined.WifiTethering,
            R.string.txt_setting_profile_wzone
        )
    else if (item == ProfileSettingUi.DingDong)
        txtIcon = Pair(
            Icons.Outlined.NotificationsActive,
            R.string.txt_setting_profile_dingDong
        )
    else if (item == ProfileSettingUi.Apartment)
        txtIcon = Pair(
            Icons.Outlined.Apartment,
            R.string.txt_setting_profile_apartment

        )
    else if (item == ProfileSettingUi.DeviceLog)
        txtIcon = Pair(
            Icons.Outlined.Inbox,
            R.string.inbox_txt

        )
    else
        return

    SettingRowItems(
        onClick = onClick
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The enum name serves as the accessibility description, so it is not localized,
            // unlike the visible label.
            Icon(
                txtIcon.first,
                contentDescription = item.name
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                stringResource(txtIcon.second)
            )
        }
        Icon(
            Icons.AutoMirrored.Outlined.ArrowForwardIos,
            contentDescription = "arrow"
        )
    }
    // The divider sits outside SettingRowItems, so it is drawn after each row that passes the
    // mapping and for no other.
    HorizontalDivider()
}


/**
 * A one-shot flow. The button sends a command to the device, then a timed progress bar replaces
 * the button. When the bar stops, the flow either finishes or reveals a firmware notice, depending
 * on isNetModeActive.
 */
@Composable
fun DataModeActivation(profile: Profile, isNetModeActive: Boolean, amIAdmin: Boolean, onFinish: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val context = LocalContext.current
        // True while the progress bar runs. Being remembered, it resets to false whenever this
        // composable leaves composition, for example when the panel is hidden.
        var state by remember { mutableStateOf(false) }
        // Becomes true after the first timed wait ends and is never cleared while this composable
        // stays in composition.
        var requiredVersion by remember { mutableStateOf(false) }

        // The admin check comes first, so a non-admin on a non-NET device sees only the admin
        // notice, never both.
        if (!amIAdmin) {
            Text(stringResource(R.string.txt_setting_profile_only_admin))
            HorizontalDivider()
            Spacer(modifier = Modifier.size(20.dp))
        } else if (!isNetModeActive) {
            Text(
                stringResource(R.string.txt_setting_profile_only_net_device),
            )
            HorizontalDivider()
            Spacer(modifier = Modifier.size(20.dp))
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The button is replaced by the bar for the whole wait, so a second command cannot be
            // sent until onStop runs.
            if (!state) {
                TextButton(
                    onClick = {
                        state = true
                        val command = "IMEI"
                        sendCommand(context, profile, command)
                    }
                ) {
                    Text(stringResource(R.string.txt_setting_profile_start_data_mode))
                }
            } else {
                // On stop in NET mode it calls onFinish, which this screen wires to navigating up,
                // so the screen closes. Otherwise it stays and arms the firmware notice below.
                AutoFillingProgressBar(
                    duration = 20000,
                    onTick = { },
                    onStop = {
                        if (isNetModeActive)
                            onFinish()
                        state = false
                        requiredVersion = true
                    }
                )
            }
        }

        // Shown only after a wait has finished without the device being in NET mode. For example,
        // a device in SMS mode shows this text once the 20000-duration bar completes.
        if (requiredVersion && !isNetModeActive) {
            Text(
                stringResource(R.string.txt_setting_profile_required_version_for_data),
                color = Color.Red,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}


/**
 * Emits two siblings into the caller's Column: the fixed-height summary row, then an optional
 * firmware line beneath it.
 */
@Composable
private fun ProfileHeader(profile: Profile, onNavigateToEditScreen: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(70.dp)
            .padding(start = 8.dp, end = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Name and model are held between 50 and 120 dp wide, so a long name wraps to at most two
        // lines and then ends in an ellipsis instead of pushing the SIM and status groups off the
        // row.
        Row(
            modifier = Modifier.widthIn(50.dp, 120.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = profile.name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    text = profile.model,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                Icons.Filled.SimCard,
                null
            )
            // A selectedOriginSim of 0 displays as "D"; any other number is shown as it is, so 2
            // shows "2".
            Text(
                text = if (profile.selectedOriginSim == 0) "D" else profile.selectedOriginSim.toString(),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The status button has a no-op click here, so it only displays profile.status.
            StatusButton(
                onClick = { },
                status = profile.status
            )

            TextButton(
                onClick = onNavigateToEditScreen
            ) {
                Text(
                    stringResource(R.string.edit_item_title)
                )
            }
        }
    }
    // The firmware line appears only when the version is non-null and contains a non-whitespace
    // character, so a blank string adds no empty row.
    profile.firmwareVersion?.let {
        if (it.isNotBlank()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}


@Preview(showBackground = true)
@Composable
private fun ProfileDetailsBodyPreview() {
    FutalTheme {
    }
}
