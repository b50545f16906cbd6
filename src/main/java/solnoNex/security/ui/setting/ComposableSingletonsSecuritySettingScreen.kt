/*
 * Holds three composable lambdas for the security settings screen. Two are row contents, each
 * pairing a leading icon and a localized label with a trailing forward arrow. The third renders
 * the security content with fixed sample state. The row lambdas take no parameters and read
 * nothing but string resources, so each stored instance can be reused wherever it is placed. The
 * sample lambda passes no-op callbacks, so interacting with it changes nothing.
 */
package solnoNex.security.ui.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForwardIos
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Password
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.data.AuthenticationDetails
import solnoNex.security.data.AuthenticationMethod
import solnoNex.security.data.AuthenticationMethodUiState
import solnoNex.security.data.SettingsUiState

/**
 * Emits two siblings, the labeled Row and then a separate arrow Icon outside it, so where they sit
 * relative to each other depends on the layout that invokes this lambda.
 */
internal val passwordRowLambda: @Composable () -> Unit = {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            imageVector = Icons.Filled.Password,
            contentDescription = "Password"
        )
        // A fixed 10 dp gap separates icon and label, and the fingerprint row uses the same value,
        // so both rows line up.
        Spacer(modifier = Modifier.width(10.dp))
        Text(text = stringResource(R.string.txt_setting_security_change_password))
    }
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.ArrowForwardIos,
        contentDescription = "arrow"
    )
}

internal val fingerprintRowLambda: @Composable () -> Unit = {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            imageVector = Icons.Filled.Fingerprint,
            contentDescription = "Authentication"
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(text = stringResource(R.string.txt_setting_security_change_authentication))
    }
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.ArrowForwardIos,
        contentDescription = "arrow"
    )
}

/**
 * In the sample state the new and repeated codes are equal ("4321") and differ from the current
 * one, and the entry is already marked valid.
 */
internal val securitySettingPreviewLambda: @Composable () -> Unit = {
    AppSettingSecurityContent(
        authenticationMethodUiState = AuthenticationMethodUiState(
            authenticationDetails = AuthenticationDetails(
                currentPassCode = "1234",
                primaryPassCode = "4321",
                repeatedPassCode = "4321",
                authenticationMethod = AuthenticationMethod.Credential
            ),
            isEntryValid = true
        ),
        modifier = Modifier.fillMaxSize(),
        onNavigateUp = {},
        settingUiState = SettingsUiState(),
        onUpdatePassCode = {},
        onUpdateMethod = {},
        updateAuthenticationMethodUiState = {},
        showSnackBar = {}
    )
}
