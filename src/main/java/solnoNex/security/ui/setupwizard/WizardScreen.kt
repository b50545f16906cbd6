/*
 * Runs first-launch setup as a small state machine. The view model's levelState decides which step
 * body is shown, and the bottom bar's Continue button moves it from Welcome through Permissions,
 * DeniedRationale, AuthenticationMethod and Finish to Hold. Step bodies can also change the state,
 * or enable and disable Continue, through callbacks into the same view model, so that view model
 * holds all state the steps share. Saves run in a coroutine scope tied to this composition, and
 * the caller's onNavigateBack runs only after the registration time has been saved.
 */
package solnoNex.security.ui.setupwizard

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import solnoNex.security.R
import solnoNex.security.data.Permissions
import solnoNex.security.data.WizardLevelState
import solnoNex.security.ui.AppViewModelProvider
import solnoNex.security.ui.setting.AppSettingLanguageBody
import solnoNex.security.ui.theme.FutalTheme
import kotlinx.coroutines.launch

// init setting screen
//  step 1: introduce the app to the user and select language
//  step 2: request permissions
//  step 3: set authentication method (application password)
//  step 4: show agreement and finish
//
@Composable()
fun WizardScreen(
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: WizardViewModel = viewModel(factory = AppViewModelProvider.Factory)
) {
    // CoroutineScope
    val coroutineScope = rememberCoroutineScope()

    // The flag is set before Migration is called and lives in the view model, which outlasts
    // recomposition, so Migration runs at most once per WizardViewModel instance rather than on
    // every recomposition.
    if (!viewModel.isCheckMigrationPerformed) {
        viewModel.isCheckMigrationPerformed = true
        Migration(viewModel)
    }
    // once the permission request returns, show the rationale step
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
            onResult = {
                viewModel.levelState.value = WizardLevelState.DeniedRationale
            })


    // The gradient is drawn behind the Scaffold, and containerColor is transparent so the Scaffold
    // does not paint over it.
    Scaffold(modifier = Modifier.background(
        brush = Brush.verticalGradient(
            0f to Color(0xFF4D47CD),
            1f to Color(0xF0EC71B4)
        )
    ), bottomBar = {
        NavigationButtonsRow(
            nextButtonTextRes = R.string.txt_continue,
            skipButtonTextRes = R.string.txt_exit,
            onSkipClick = {
                System.exit(0)
            },
            onNextClick = {
                when (viewModel.levelState.value) {
                    WizardLevelState.Welcome -> {
                        viewModel.levelState.value = WizardLevelState.Permissions
                    }

                    // Continue does not change the state here; the launcher's onResult does. It
                    // ignores the result map, so the wizard moves to DeniedRationale whether the
                    // user grants or denies the permissions.
                    WizardLevelState.Permissions -> {
                        permissionLauncher.launch(Permissions.ARRAY)
                    }

                    // Continue here skips the rest of the rationale and has the same effect as the
                    // body's onRationaleFinish callback.
                    WizardLevelState.DeniedRationale -> {
                        viewModel.levelState.value = WizardLevelState.AuthenticationMethod
                    }

                    WizardLevelState.AuthenticationMethod -> {
                        // The save runs in a coroutine while the state moves to Finish at once
                        // without waiting for it. The authentication method is read when the
                        // coroutine runs, not when the button is clicked.
                        coroutineScope.launch {
                            val authenticationMethod =
                                viewModel.authenticationMethodUiState.authenticationDetails.authenticationMethod
                            viewModel.saveAuthenticationMethod(authenticationMethod)
                        }
                        viewModel.levelState.value = WizardLevelState.Finish

                    }

                    // The state moves to Hold before the coroutine starts, so further Continue
                    // clicks land in the Hold branch and cannot start a second save or navigation.
                    WizardLevelState.Finish -> {
                        viewModel.levelState.value = WizardLevelState.Hold // stop change level
                        coroutineScope.launch {
                            // These two calls run in order inside one coroutine, so navigation
                            // happens only after saveWizardRegisterTime returns.
                            viewModel.saveWizardRegisterTime(System.currentTimeMillis())
                            onNavigateBack()
                        }
                    }

                    // No step body is visible for Hold, so the content area stays empty until the
                    // caller navigates away.
                    WizardLevelState.Hold -> {
                        // User is Hold do nothing
                    }
                }
            },
            shouldNextClickEnabled = viewModel.shouldNextClickEnabled,
            modifier = modifier
                .fillMaxWidth()
                .padding(bottom = 50.dp)
        )
    }, containerColor = Color.Transparent) { contentPadding ->
        AnimatedVisibility(
            visible = viewModel.levelState.value == WizardLevelState.Welcome,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // step one : WELCOME TO USER
            WelcomeBody(modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize())
        }

        // Each step body has its own AnimatedVisibility tied to one levelState value, so only one
        // is visible once animations settle. When the state changes, the outgoing body fades out
        // while the incoming one fades in.
        AnimatedVisibility(
            visible = viewModel.levelState.value == WizardLevelState.Permissions,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // MARK : permission part
            PermissionBody(
                modifier = Modifier
                    .padding(contentPadding)
                    .fillMaxSize()

            )
        }

        // Once every permission is granted, the body moves on as Continue does in this step.
        AnimatedVisibility(
            visible = viewModel.levelState.value == WizardLevelState.DeniedRationale,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // SHOW WARNING TO USER
            DeniedRationaleBody(modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize(), onRationaleFinish = {
                viewModel.levelState.value = WizardLevelState.AuthenticationMethod
            })
        }

        // Input goes back to the view model through updateAuthenticationMethodUiState, and this
        // body decides when Continue is enabled by calling enableNextClick.
        AnimatedVisibility(
            visible = viewModel.levelState.value == WizardLevelState.AuthenticationMethod,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // get authentication Method from user
            AuthenticationMethodScreen(
                modifier = Modifier
                    .padding(contentPadding)
                    .fillMaxSize(),
                appPassCode = viewModel.appPassCode,
                authenticationMethodUiState = viewModel.authenticationMethodUiState,
                updateAuthenticationMethodUiState = viewModel::updateAuthenticationMethodUiState,
                onSavePasswordClicked = {
                    coroutineScope.launch {
                        // The passcode is read from the UI state when the coroutine runs. Continue
                        // is enabled only after savePassCode returns, because both calls run in
                        // order in the same coroutine.
                        val appCode =
                            viewModel.authenticationMethodUiState.authenticationDetails.primaryPassCode
                        viewModel.savePassCode(appCode)

                        viewModel.enableNextClick(true)
                    }
                },
                shouldEnableNextClick = viewModel::enableNextClick
            )
        }

        // Leaving the wizard depends on shouldNextClickEnabled, which AgreementScreen controls
        // through enableNextClick.
        AnimatedVisibility(
            visible = viewModel.levelState.value == WizardLevelState.Finish,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // finish and show some agreement to user in this step
            AgreementScreen(
                modifier = Modifier
                    .padding(contentPadding)
                    .fillMaxSize(),
                shouldEnableNextClick = viewModel::enableNextClick,
            )
        }
    }
}

// First wizard step: welcome the user and offer the language choice
@Composable
fun WelcomeBody(modifier: Modifier = Modifier) {
    // Each Spacer below uses fillMaxHeight(0.05F). In a Column this is 5% of the height still free
    // when the Spacer is measured, so the gaps get smaller as the texts above them use up space.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // fill from top
        Spacer(modifier = Modifier.fillMaxHeight(0.05F))
        Text(text = stringResource(R.string.txt_welcome), style = MaterialTheme.typography.titleLarge)
        Spacer(modifier = Modifier.fillMaxHeight(0.05F))
        Text(text = stringResource(R.string.txt_thankyou), style = MaterialTheme.typography.bodySmall)
        Spacer(modifier = Modifier.fillMaxHeight(0.05F))
        // The modifier order matters: the image is sized to 100dp, clipped to a circle of that
        // size, and then inset by 8dp, so the picture is drawn in an 84dp area inside the round
        // clip.
        Image(painter = painterResource(R.drawable.ic_launcher),
            contentDescription = "",
            modifier = Modifier
                .size(100.dp)
                .clip(CircleShape)
                .padding(8.dp),
            contentScale = ContentScale.Fit)
        // Closing the language dialog keeps the wizard on this step.
        AppSettingLanguageBody(modifier = Modifier
            .fillMaxWidth(),
            onNavigateBack = {})
    }
}

@PreviewLightDark
@Composable
fun WizardPreview() {
    FutalTheme {
        // No viewModel argument is given, so the preview builds a WizardViewModel through
        // AppViewModelProvider.Factory and runs the same migration check as the real screen.
        WizardScreen(
            onNavigateBack = {},
        )
    }
}
