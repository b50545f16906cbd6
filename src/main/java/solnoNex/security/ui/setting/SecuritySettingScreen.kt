/*
 * Shows a security settings screen where the user can change the app passcode or the
 * authentication method, each in its own sliding panel. The view model's settings flow is
 * collected into SettingsUiState, and the body looks up the stored PASSWORD and
 * AUTHENTICATION_METHOD entries in it. Edits made in the panels pass through
 * updateAuthenticationMethodUiState into the view model's authenticationMethodUiState, which the
 * save callbacks read back and persist in a coroutine. A saveable levelState decides whether the
 * main list or one of the two panels is visible, and results are reported through a snackbar
 * hosted by the Scaffold.
 */
package solnoNex.security.ui.setting

import androidx.annotation.VisibleForTesting
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import solnoNex.security.FutalTopAppBar
import solnoNex.security.R
import solnoNex.security.data.AuthenticationDetails
import solnoNex.security.data.AuthenticationMethod
import solnoNex.security.data.AuthenticationMethodUiState
import solnoNex.security.data.SecuritySettingView
import solnoNex.security.data.SettingsUiState
import solnoNex.security.toolkit.AnimatedDialogCover
import solnoNex.security.ui.AppViewModelProvider
import solnoNex.security.ui.setupwizard.MethodSelectionBody
import solnoNex.security.ui.setupwizard.PassCodeSetupBody
import solnoNex.security.ui.theme.FutalTheme
import kotlinx.coroutines.launch

/**
 * Composable for the Security Settings main screen.
 *
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppSettingSecurityScreen(
    onNavigateUp: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AppSettingViewModel = viewModel(factory = AppViewModelProvider.Factory)
) {
    // The enterAlways behavior lets the top bar collapse on scroll once nestedScrollConnection is
    // attached to the Scaffold modifier below.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    // Recomposes the screen whenever the settings flow emits, so the stored passcode and method
    // used by the body stay current.
    val uiState by viewModel.getSettingsUiState().collectAsState()
    val coroutineScope = rememberCoroutineScope()

    // Read during composition and passed down as a value; panels change it only through
    // updateAuthenticationMethodUiState.
    val authenticationMethodUiState = viewModel.authenticationMethodUiState

    // Remembered so queued snackbars survive recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    // Captured here because string ids must be resolved inside a plain coroutine, where
    // stringResource cannot be called.
    val context = LocalContext.current

    Scaffold(
        topBar = {
            FutalTopAppBar(
                title = stringResource(AppSettingSecurityDestination.titleRes),
                canNavigateBack = true,
                navigateUp = onNavigateUp,
                scrollBehavior = scrollBehavior,
                icon = rememberVectorPainter(Icons.Default.Security),
            )
        },
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        FutalTheme(false) {
            AppSettingSecurityContent(
                authenticationMethodUiState = authenticationMethodUiState,
                onNavigateUp = onNavigateUp,
                modifier = modifier
                    .padding(innerPadding)
                    .fillMaxSize(),
                settingUiState = uiState,
                onUpdatePassCode = {
                    coroutineScope.launch {
                        // Reads the view model property when the coroutine runs, so the passcode
                        // saved is the newest primaryPassCode entered in the panel.
                        val passCode =
                            viewModel.authenticationMethodUiState.authenticationDetails.primaryPassCode
                        viewModel.savePassCode(passCode)
                    }
                },
                onUpdateMethod = {
                    coroutineScope.launch {
                        // Uses the state captured at this composition; the method picked in
                        // MethodSelectionBody reaches here through
                        // updateAuthenticationMethodUiState before Save is pressed.
                        val authenticationMethod =
                            authenticationMethodUiState.authenticationDetails.authenticationMethod
                        viewModel.saveAuthenticationMethod(authenticationMethod)
                    }
                },
                updateAuthenticationMethodUiState = viewModel::updateAuthenticationMethodUiState,
                showSnackBar = {
                    coroutineScope.launch {
                        // showSnackbar suspends until the message is dismissed, so it runs in a
                        // launched coroutine and further calls wait their turn.
                        snackbarHostState.showSnackbar(
                            context.getString(it), duration = SnackbarDuration.Short
                        )
                    }
                }
            )
        }
    }
}

/**
 * Composable that represents the main content of the Security Settings screen.
 *
 */
@VisibleForTesting
@Composable
fun AppSettingSecurityContent(
    authenticationMethodUiState: AuthenticationMethodUiState,
    modifier: Modifier = Modifier,
    onNavigateUp: () -> Unit,
    settingUiState: SettingsUiState,
    onUpdatePassCode: () -> Unit,
    onUpdateMethod: () -> Unit,
    updateAuthenticationMethodUiState: (AuthenticationDetails) -> Unit,
    showSnackBar: (Int) -> Unit
) {
    // Surface lays its children in a box, so the wallpaper and the body overlap and scroll
    // together.
    Surface(
        modifier = modifier
            .verticalScroll(rememberScrollState())
    ) {
        // Decorative background with no contentDescription, cropped to fill the surface behind the
        // setting rows.
        Image(
            painter = painterResource(R.drawable.settingwallpaper),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        AppSettingSecurityBody(
            authenticationMethodUiState = authenticationMethodUiState,
            onNavigateUp = onNavigateUp,
            settingUiState = settingUiState,
            onUpdatePassCode = onUpdatePassCode,
            onUpdateMethod = onUpdateMethod,
            updateAuthenticationMethodUiState = updateAuthenticationMethodUiState,
            showSnackBar = showSnackBar,
        )
    }
}

/**
 * Composable that represents the body of the Security Settings screen.
 *
 */
@Composable
fun AppSettingSecurityBody(
    authenticationMethodUiState: AuthenticationMethodUiState,
    onNavigateUp: () -> Unit,
    settingUiState: SettingsUiState,
    onUpdatePassCode: () -> Unit,
    onUpdateMethod: () -> Unit,
    updateAuthenticationMethodUiState: (AuthenticationDetails) -> Unit,
    showSnackBar: (Int) -> Unit
) {
    // Stored passcode used to check the current passcode the user types; falls back to an empty
    // string while no PASSWORD entry has been loaded.
    val appPassCode = settingUiState.settingList
        .firstOrNull { it.fieldName == "PASSWORD" }
        ?.fieldValue ?: ""

    // Raw stored method name; it is parsed into AuthenticationMethod in two places below.
    val savedAuthenticationMethod = settingUiState.settingList
        .firstOrNull { it.fieldName == "AUTHENTICATION_METHOD" }
        ?.fieldValue ?: ""

    // rememberSaveable keeps the open panel across configuration changes such as rotation.
    var levelState by rememberSaveable { mutableStateOf(SecuritySettingView.Main) }

    val softwareKeyboardController = LocalSoftwareKeyboardController.current

    // Keyed on the stored name, so it runs on first composition and again whenever the saved
    // method changes, syncing the editable state with what is stored.
    LaunchedEffect(savedAuthenticationMethod) {
        // If no entry exists yet or the text names no enum constant, valueOf throws
        // IllegalArgumentException and Password is used instead.
        val parsedMethod = try {
            AuthenticationMethod.valueOf(savedAuthenticationMethod)
        } catch (e: IllegalArgumentException) {
            AuthenticationMethod.Password
        }
        updateAuthenticationMethodUiState(
            authenticationMethodUiState.authenticationDetails.copy(
                authenticationMethod = parsedMethod
            )
        )
    }

    // Dismissing the main list leaves the whole screen rather than returning to a panel.
    val backOnClick = { onNavigateUp() }
    // Visible only at the Main level, so opening a panel hides the list while the panel animates
    // in.
    AnimatedDialogCover(
        visible = levelState == SecuritySettingView.Main,
        onDismiss = backOnClick
    ) {
        SettingRowItems(
            onClick = {
                levelState = SecuritySettingView.ChangePassword
            }
        ) {
            Column {
                Text(text = stringResource(R.string.txt_setting_security_change_password))
                Text(text = stringResource(R.string.txt_setting_security_change_password_des))
            }
        }
        HorizontalDivider()
        SettingRowItems(
            onClick = {
                levelState = SecuritySettingView.ChangeAuthenticationMethod
            }
        ) {
            Column {
                Text(text = stringResource(R.string.txt_setting_security_change_authentication_method))
                Text(text = stringResource(R.string.txt_setting_security_change_authentication_method_des))
            }
        }
    }
    // Clears all three passcode fields so that reopening the panel starts blank and no typed
    // passcode stays in state after cancel.
    val dismissPasswordChange =
        {
            levelState = SecuritySettingView.Main
            updateAuthenticationMethodUiState(
                authenticationMethodUiState.authenticationDetails.copy(
                    primaryPassCode = "",
                    repeatedPassCode = "",
                    currentPassCode = ""
                )
            )
        }
    // Hides the keyboard first so the snackbar is not covered, then accepts the change only when
    // the entered current passcode equals the stored one.
    val onChangePassword = {
        softwareKeyboardController?.hide()
        if (authenticationMethodUiState.authenticationDetails.currentPassCode == appPassCode) {
            // Saving runs in a launched coroutine, so the panel closes and the success snackbar
            // shows before the write finishes.
            onUpdatePassCode()
            levelState = SecuritySettingView.Main
            showSnackBar(R.string.txt_setting_security_change_password_Success)
        } else {
            // Only currentPassCode is cleared on a mismatch; the new and repeated passcodes are
            // kept so the user only retypes the current one.
            updateAuthenticationMethodUiState(
                authenticationMethodUiState.authenticationDetails.copy(
                    currentPassCode = ""
                )
            )
            showSnackBar(R.string.txt_setting_security_change_password_Wrong)
        }
    }
    // Enter slides in from a third of the width to the left and fades in over 200 ms; exit moves
    // 200 px right on a stiff spring while fading out.
    AnimatedVisibility(
        visible = levelState == SecuritySettingView.ChangePassword,
        enter = slideInHorizontally(tween(200)) { it / -3 } + fadeIn(tween(200)),
        exit = slideOutHorizontally(spring(stiffness = Spring.StiffnessHigh)) { 200 } + fadeOut()
    ) {
        PassCodeSetupBody(
            authenticationMethodUiState = authenticationMethodUiState,
            onValueChange = updateAuthenticationMethodUiState,
            onSaveClicked = onChangePassword,
            onDismiss = dismissPasswordChange,
            wizardMode = false
        )
    }

    // Returns to Main and resets the selection to the stored method, discarding a choice made in
    // the panel but never saved.
    val dismissMethodChange =
        {
            levelState = SecuritySettingView.Main
            val parsedMethod = try {
                AuthenticationMethod.valueOf(savedAuthenticationMethod)
            } catch (e: IllegalArgumentException) {
                AuthenticationMethod.Password
            }
            updateAuthenticationMethodUiState(
                authenticationMethodUiState.authenticationDetails.copy(
                    authenticationMethod = parsedMethod
                )
            )
        }
    // The save is launched asynchronously, and the panel closes at once without waiting for it.
    val onChangeAuthenticationMethod = {
        onUpdateMethod()
        levelState = SecuritySettingView.Main
    }

    AnimatedVisibility(
        visible = levelState == SecuritySettingView.ChangeAuthenticationMethod,
        enter = slideInHorizontally(tween(200)) { it / -3 } + fadeIn(tween(200)),
        exit = slideOutHorizontally(spring(stiffness = Spring.StiffnessHigh)) { 200 } + fadeOut()
    ) {
        // Shares the same enter and exit animations as the passcode panel, and writes each
        // selection straight into the shared state through onMethodChange.
        MethodSelectionBody(
            authenticationMethodUiState = authenticationMethodUiState,
            onMethodChange = updateAuthenticationMethodUiState,
            isBiometricAvailable = true,
            isCredentialAvailable = true,
            inSettingMedium = true,
            onSaveClicked = {
                onChangeAuthenticationMethod()
            },
            onDismiss = dismissMethodChange
        )
    }
}

@Composable
private fun AppSettingSecurityContentPreview() {
    FutalTheme(false) {
    }
}
