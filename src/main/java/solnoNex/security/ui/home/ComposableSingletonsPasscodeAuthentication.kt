/*
 * Keeps the passcode screen's password label, confirm button text and preview as shared composable
 * lambdas. Both texts take their style from the current MaterialTheme typography.
 */
package solnoNex.security.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import solnoNex.security.R

internal object ComposableSingletonsPasscodeAuthentication {
    /**
     * Has no receiver, matching a plain composable slot such as a text field label.
     */
    val passwordLabelContent: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.txt_authentication_password),
            style = MaterialTheme.typography.bodySmall,
        )
    }
    /**
     * The RowScope receiver lets it serve as a button's content.
     */
    val confirmButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.txt_confirm),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    /**
     * The preview passes fixed strings and ignores the authentication result.
     */
    val previewPasscodeAuthentication: @Composable () -> Unit = {
        PasscodeAuthentication(
            password = "1234",
            biometricsType = "Biometrics",
            onAuthenticateResult = {},
        )
    }
}
