/*
 * Builds the Compose UI where a user sets a numeric passcode and picks how the app is unlocked:
 * password, biometrics, device credential or none. AuthenticationMethodScreen keeps only a local
 * stage. All entered values live in the caller's AuthenticationMethodUiState and flow back up
 * through the update callback as copied AuthenticationDetails. The screen starts in passcode setup
 * when appPassCode is blank and moves to method selection after Save. Through
 * shouldEnableNextClick it tells the host whether the wizard may advance. PassCodeSetupBody and
 * MethodSelectionBody can also be used outside the wizard through wizardMode and inSettingMedium,
 * and FutalPasswordTextField supplies each masked passcode input.
 */
package solnoNex.security.ui.setupwizard

import androidx.annotation.StringRes
import androidx.biometric.BiometricManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import solnoNex.security.R
import solnoNex.security.data.AuthenticationDetails
import solnoNex.security.data.AuthenticationMethod
import solnoNex.security.data.AuthenticationMethodUiState
import solnoNex.security.data.AuthenticationStage
import solnoNex.security.toolkit.DialogCover
import solnoNex.security.toolkit.convertPersianNumbersToEnglish
import solnoNex.security.ui.theme.FutalTheme
import kotlin.system.exitProcess

/**
 * Holds none of the entered data itself: it reads authenticationMethodUiState and sends every
 * change through updateAuthenticationMethodUiState, so the caller must feed the updated state back
 * in before fields and radio buttons change. The host context must be a FragmentActivity, because
 * it is cast to one below and the cast throws otherwise.
 */
@Composable
fun AuthenticationMethodScreen(
    modifier: Modifier = Modifier,
    appPassCode: String = "",
    authenticationMethodUiState: AuthenticationMethodUiState,
    updateAuthenticationMethodUiState: (AuthenticationDetails) -> Unit,
    onSavePasswordClicked: () -> Unit,
    shouldEnableNextClick: (Boolean) -> Unit
) {
    // The stage is chosen once, from appPassCode, when the screen first composes. Because remember
    // has no key, a later change of appPassCode does not move the screen between stages. Example:
    // appPassCode "" starts at PassCodeSetup, while "1234" starts at MethodSelection.
    var stage by remember { mutableStateOf(if (appPassCode.isBlank())
        AuthenticationStage.PassCodeSetup
    else
        AuthenticationStage.MethodSelection) }

    // Runs on first composition and again on each stage change. The host hears false while the
    // passcode is being set up and true once method selection shows, so the wizard cannot advance
    // until a passcode is saved here or already existed.
    LaunchedEffect(stage) {
        shouldEnableNextClick(stage == AuthenticationStage.MethodSelection)
    }

    val context = LocalContext.current
    // Kept across recompositions, so the manager is looked up once per entry into composition.
    val biometricManager = remember { BiometricManager.from(context as FragmentActivity) }

    // Biometrics count as available when strong or weak biometric authentication reports
    // BIOMETRIC_SUCCESS; any other status, such as nothing enrolled or no hardware, greys out that
    // option. The result is remembered, so enrolling while this screen stays composed is not
    // picked up until it is composed anew.
    val biometricAuthStatus = remember {
        biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG or
                BiometricManager.Authenticators.BIOMETRIC_WEAK
        )
    }

    // Same check for the device screen lock (PIN, pattern or password), which drives the
    // Credential option; it is also remembered once.
    val credentialAuthStatus = remember {
        biometricManager.canAuthenticate(BiometricManager.Authenticators.DEVICE_CREDENTIAL)
    }

    val isBiometricAvailable = biometricAuthStatus == BiometricManager.BIOMETRIC_SUCCESS
    val isCredentialAvailable = credentialAuthStatus == BiometricManager.BIOMETRIC_SUCCESS

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Both stages sit in one Column. During the fade the outgoing body stays until its exit
        // animation ends, so the two bodies can briefly appear together.
        AnimatedVisibility(
            visible = stage == AuthenticationStage.PassCodeSetup,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // Save first calls the caller's onSavePasswordClicked and only then switches stage, so
            // the caller's handling runs before the selection body appears. Dismissing ends the
            // whole process with exit code 0 instead of navigating back.
            PassCodeSetupBody(
                authenticationMethodUiState = authenticationMethodUiState,
                modifier = modifier,
                onValueChange = updateAuthenticationMethodUiState,
                onSaveClicked = {
                    onSavePasswordClicked()
                    stage = AuthenticationStage.MethodSelection
                },
                onDismiss = { exitProcess(0) },
                wizardMode = true
            )
        }
        AnimatedVisibility(
            visible = stage == AuthenticationStage.MethodSelection,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // Dismissing here also ends the process. No Save button is shown because
            // inSettingMedium keeps its default of false, so advancing relies on the host's Next
            // action enabled by the effect above.
            MethodSelectionBody(
                authenticationMethodUiState = authenticationMethodUiState,
                onMethodChange = updateAuthenticationMethodUiState,
                modifier = modifier,
                isBiometricAvailable = isBiometricAvailable,
                isCredentialAvailable = isCredentialAvailable,
                onDismiss = { exitProcess(0) }
            )
        }
    }

}

/**
 * Renders the four unlock choices as radio rows. Each choice sends a copy of the current
 * AuthenticationDetails with only authenticationMethod replaced, so passcode fields already
 * entered carry over unchanged. The selected row is derived from the state passed in and never
 * stored here.
 */
@Composable
fun MethodSelectionBody(
    authenticationMethodUiState: AuthenticationMethodUiState,
    onMethodChange: (AuthenticationDetails) -> Unit,
    modifier: Modifier = Modifier,
    isBiometricAvailable: Boolean = true,
    isCredentialAvailable: Boolean = true,
    inSettingMedium: Boolean = false,
    onSaveClicked: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    val selectedMethod: AuthenticationMethod =
        authenticationMethodUiState.authenticationDetails.authenticationMethod

    val authenticationDetails = authenticationMethodUiState.authenticationDetails

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DialogCover(onNavigateBack = onDismiss, modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(R.string.txt_authentication_method_selection),
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.size(10.dp))

            // The whole row and its radio button send the same update, so tapping the label or the
            // circle has the same effect. Choosing a method that is already selected just sends an
            // identical copy again.
            Row(
                modifier = Modifier.clickable {
                    onMethodChange(
                        authenticationDetails.copy(
                            authenticationMethod = AuthenticationMethod.Password
                        )
                    )
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                RadioButton(
                    selected = selectedMethod == AuthenticationMethod.Password,
                    onClick = {
                        onMethodChange(
                            authenticationDetails.copy(
                                authenticationMethod = AuthenticationMethod.Password
                            )
                        )
                    }
                )
                Text(
                    text = stringResource(R.string.txt_authentication_method_password),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // With isBiometricAvailable false, both the row and the radio button ignore taps and
            // the label turns grey. Selected is still computed from the state, so a Biometrics
            // value set elsewhere shows as selected but disabled.
            Row(
                modifier = Modifier.clickable(enabled = isBiometricAvailable) {
                    onMethodChange(
                        authenticationDetails.copy(
                            authenticationMethod = AuthenticationMethod.Biometrics
                        )
                    )
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                RadioButton(
                    enabled = isBiometricAvailable,
                    selected = selectedMethod == AuthenticationMethod.Biometrics,
                    onClick = {
                        onMethodChange(
                            authenticationDetails.copy(
                                authenticationMethod = AuthenticationMethod.Biometrics
                            )
                        )
                    }
                )
                Text(
                    text = stringResource(R.string.txt_authentication_method_biometric),
                    color = if (isBiometricAvailable) Color.Black else Color.Gray,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Follows the same pattern as biometrics, gated by isCredentialAvailable instead.
            Row(
                modifier = Modifier.clickable(enabled = isCredentialAvailable) {
                    onMethodChange(
                        authenticationDetails.copy(
                            authenticationMethod = AuthenticationMethod.Credential
                        )
                    )
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start

            ) {
                RadioButton(
                    selected = selectedMethod == AuthenticationMethod.Credential,
                    enabled = isCredentialAvailable,
                    onClick = {
                        onMethodChange(
                            authenticationDetails.copy(
                                authenticationMethod = AuthenticationMethod.Credential
                            )
                        )
                    }
                )
                Text(
                    text = stringResource(R.string.txt_authentication_method_credential),
                    color = if (isCredentialAvailable) Color.Black else Color.Gray,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // None, like Password, stays selectable whatever the device supports.
            Row(
                modifier = Modifier.clickable {
                    onMethodChange(
                        authenticationDetails.copy(
                            authenticationMethod = AuthenticationMethod.None
                        )
                    )
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                RadioButton(
                    selected = selectedMethod == AuthenticationMethod.None,
                    onClick = {
                        onMethodChange(
                            authenticationDetails.copy(
                                authenticationMethod = AuthenticationMethod.None
                            )
                        )
                    }
                )
                Text(
                    text = stringResource(R.string.txt_authentication_method_none),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The Save button appears only when inSettingMedium is true and just forwards
            // onSaveClicked; in the wizard this body has no button of its own.
            if (inSettingMedium) {
                Button(
                    enabled = true,
                    shape = MaterialTheme.shapes.small,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    onClick = onSaveClicked,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.onSurface
                    )
                ) {
                    Text(
                        text = stringResource(R.string.txt_authentication_method_save),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/**
 * Collects the passcode fields. In wizardMode only the new and repeated passcode are shown. With
 * wizardMode false, a current-passcode field comes first and the labels switch to the
 * change-password wording.
 */
@Composable
fun PassCodeSetupBody(
    authenticationMethodUiState: AuthenticationMethodUiState,
    modifier: Modifier = Modifier,
    onValueChange: (AuthenticationDetails) -> Unit = {},
    onSaveClicked: () -> Unit = {},
    onDismiss: () -> Unit,
    wizardMode: Boolean = true
) {
    val authenticationDetails = authenticationMethodUiState.authenticationDetails
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DialogCover(onNavigateBack = onDismiss, modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(R.string.txt_authentication_password_setup),
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.size(10.dp))
            if (!wizardMode) {
                // Each field writes back a copy of AuthenticationDetails with only its own
                // property replaced, after passing the typed text through
                // convertPersianNumbersToEnglish. The stored value can therefore differ from the
                // raw keystrokes, and the field then shows the stored value.
                FutalPasswordTextField(
                    value = authenticationDetails.currentPassCode,
                    labelResId = R.string.txt_setting_security_change_password_current,
                    onValueChange = { onValueChange(authenticationDetails.copy(currentPassCode = it.convertPersianNumbersToEnglish())) }
                )
            }

            FutalPasswordTextField(
                value = authenticationDetails.primaryPassCode,
                labelResId = if (wizardMode)
                    R.string.txt_authentication_password
                else R.string.txt_setting_security_change_password_new,
                onValueChange = { onValueChange(authenticationDetails.copy(primaryPassCode = it.convertPersianNumbersToEnglish())) }
            )
            FutalPasswordTextField(
                value = authenticationDetails.repeatedPassCode,
                labelResId = if (wizardMode)
                    R.string.txt_authentication_password_repeat
                else R.string.txt_setting_security_change_password_repeat,
                onValueChange = { onValueChange(authenticationDetails.copy(repeatedPassCode = it.convertPersianNumbersToEnglish())) }
            )

            Spacer(modifier = Modifier.size(10.dp))
            // Save stays disabled until isEntryValid holds for the current state.
            val isValid = authenticationMethodUiState.isEntryValid
            Button(
                enabled = isValid,
                shape = MaterialTheme.shapes.small,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                onClick = onSaveClicked,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface
                )
            ) {
                Text(
                    text = stringResource(R.string.txt_authentication_method_save),
                    style = MaterialTheme.typography.bodySmall
                )

            }
            // The mismatch message shows only when isEntryValid is false and at least one of the
            // new or repeated fields has text, so an untouched form is not flagged. Example:
            // primary "1234" with repeated "12" and isEntryValid false shows the error, while both
            // empty shows the empty Text. The current-passcode field plays no part in this check.
            if (authenticationMethodUiState.isEntryValid || (authenticationDetails.primaryPassCode.isBlank() && authenticationDetails.repeatedPassCode.isBlank())) {
                Text(
                    text = "",
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                Text(
                    text = stringResource(R.string.txt_authentication_not_same_password),
                    modifier = Modifier.padding(start = 10.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * A single-line passcode input with a numeric password keyboard and a show/hide toggle. It
 * forwards the raw text unchanged, leaving any normalising to the caller's onValueChange.
 */
@Composable
fun FutalPasswordTextField(
    value: String,
    @StringRes labelResId: Int,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit
) {
    // Each field keeps its own visibility flag, starting hidden, so revealing one passcode does
    // not reveal the others. The flag is lost when the field leaves composition.
    var contentVisibility: Boolean by remember { mutableStateOf(false) }
    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
    val textFieldColors = OutlinedTextFieldDefaults.colors(
        focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
        unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
        disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer,
    )
    OutlinedTextField(
        value = value,
        modifier = modifier.fillMaxWidth(),
        onValueChange = { onValueChange(it) },
        label = { Text(text = stringResource(labelResId), style = MaterialTheme.typography.bodySmall) },
        visualTransformation = if (contentVisibility) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = keyboardOptions,
        trailingIcon = {
            IconButton(onClick = { contentVisibility = !contentVisibility }) {
                // The icon shows the action a tap will perform: VisibilityOff while the text is
                // shown, Visibility while it is masked.
                Icon(
                    imageVector = if (contentVisibility) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    contentDescription = null
                )
            }
        },
        singleLine = true,
        colors = textFieldColors
    )
}
/**
 * Previews the selection body with biometrics unavailable so the greyed row can be checked, while
 * credential keeps its default of available.
 */
@Preview
@Composable
fun MethodSelectionBodyPreview() {
    FutalTheme {
        MethodSelectionBody(
            isBiometricAvailable = false,
            authenticationMethodUiState = AuthenticationMethodUiState(),
            onMethodChange = {}
        )
    }
}

/**
 * Uses the default wizardMode, so only the new and repeated passcode fields appear, fed by a
 * default AuthenticationMethodUiState.
 */
@Preview
@Composable
fun PassCodeSetupBodyPreview() {
    FutalTheme {
        PassCodeSetupBody(
            authenticationMethodUiState = AuthenticationMethodUiState(),
            onValueChange = {},
            onDismiss = {}
        )
    }
}
