/*
 * Checks which authenticators the device can use, then shows either a biometric prompt or a
 * device-credential prompt, chosen by method. The return value only reports setup: -2 when the
 * requested kind is unavailable or method matches neither name, and -1 once the prompt has been
 * scheduled. The real outcome arrives later through onUpdateResult: the error code on an error, 0
 * on success and 5 on a rejected attempt. The function must run inside a FragmentActivity, because
 * the context is cast to one.
 */
package solnoNex.security.toolkit

import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import solnoNex.security.R

// Function for performing biometric authentication
@Composable
fun biometricAuthentication(method: String, onUpdateResult: (Int)->Unit): Int {
    var resultCode = 0

    // Get the context
    val context = LocalContext.current
    // The canAuthenticate results are remembered, so availability is read once when this enters
    // composition, and a result of 0 means that kind can be used.
    val biometricManager = remember { BiometricManager.from(context as FragmentActivity) }
    val isBiometricAvailable = remember {
        biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG or
                BiometricManager.Authenticators.BIOMETRIC_WEAK
        )
    }
    val isCredentialAvailable = remember {
        biometricManager.canAuthenticate(BiometricManager.Authenticators.DEVICE_CREDENTIAL)
    }

    // Neither biometrics nor a device credential can be used, so the requested method isn't either
    if (isBiometricAvailable != 0 && isCredentialAvailable != 0) return -2

    // Initialize BiometricPrompt when the biometric option is selected
    val executor = remember { ContextCompat.getMainExecutor(context) }
    val callback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            Log.d("FUTAL", "Error: $errorCode -> $errString")
            // resultCode only mirrors the value sent to onUpdateResult; the function has already
            // returned when callbacks run, so it never changes the returned value.
            resultCode = errorCode
            onUpdateResult(resultCode)
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            Log.d("FUTAL", "Access Granted!")
            resultCode = 0
            onUpdateResult(resultCode)
        }

        // This runs after a rejected attempt while the prompt stays open, so onUpdateResult can
        // receive 5 several times before a final success or error.
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            Log.d("FUTAL", "Access Failed!")
            resultCode = 5
            onUpdateResult(resultCode)
        }
    }

    // Create the BiometricPrompt
    val biometricPrompt = BiometricPrompt(context as FragmentActivity, executor, callback)

    // Show the prompt when biometric option is selected
    val promptInfo = if (isBiometricAvailable == 0 && method == "Biometrics") {
        // Initialize PromptInfo with specific settings
        BiometricPrompt.PromptInfo.Builder()
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_STRONG or
                    BiometricManager.Authenticators.BIOMETRIC_WEAK
            )
            .setTitle(stringResource(id = R.string.txt_authentication_biometric))
            .setSubtitle(stringResource(id = R.string.txt_authentication_biometric_login))
            .setNegativeButtonText(stringResource(R.string.txt_authentication_or_with_passcode))
            .build()
    } else if (isCredentialAvailable == 0 && method == "Credential") {
        // No negative button is set here, because the library rejects negative button text when
        // DEVICE_CREDENTIAL is an allowed authenticator.
        BiometricPrompt.PromptInfo.Builder()
            .setAllowedAuthenticators(BiometricManager.Authenticators.DEVICE_CREDENTIAL)
            .setTitle(stringResource(id = R.string.txt_authentication))
            .setSubtitle(stringResource(id = R.string.txt_authentication_credential_login))
            .build()
    } else {
        // For example, method "Biometrics" on a device with only a credential set up reaches this
        // branch, and the function returns -2.
        null
    }

    if (promptInfo != null) {
        // Start the biometric authentication once, not on every recomposition
        LaunchedEffect(Unit) { biometricPrompt.authenticate(promptInfo) }
    } else {
        return -2
    }

    return -1
}
