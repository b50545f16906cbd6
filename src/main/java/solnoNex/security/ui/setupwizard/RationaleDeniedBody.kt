/*
 * Shows the setup wizard's screen for permissions that are still denied: a title, an explanation
 * for each ungranted entry of Permissions.ARRAY, and a button that opens the app's details page in
 * system settings. Each composition checks every permission again to decide whether all of them
 * are granted. Once they are, a launched effect calls onRationaleFinish so the caller can move on.
 * On devices whose manufacturer is in a fixed list, that callback is not fired here, and an
 * AlertDialog pointing to app settings is shown instead. TextPair supplies the header and body
 * text for each permission.
 */
package solnoNex.security.ui.setupwizard

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import solnoNex.security.R
import solnoNex.security.data.Permissions
import solnoNex.security.data.openAppSettings

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun DeniedRationaleBody(modifier: Modifier, onRationaleFinish: () -> Unit) {
    val context = LocalContext.current
    // Plain local, not Compose state: it is reset on every composition and only serves to compute
    // the key passed to the LaunchedEffect below.
    var rationaleFinishMarker = false
    LaunchedEffect(Unit) {
        // Logs the device manufacturer once when the body first enters composition; the Unit key
        // keeps it from running again on recomposition.
        Log.d("FUTAL", Build.MANUFACTURER)
    }
    Column(
        modifier = modifier
            .padding(40.dp)
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.txt_permissions_denied),
            color = Color.Black,
            style = MaterialTheme.typography.titleLarge,
        )

        Spacer(Modifier.size(40.dp))
        // Assumed true until the loop finds an ungranted permission, so an empty array counts as
        // finished.
        rationaleFinishMarker = true

        // rememberPermissionState is called once per entry, and Compose tracks those calls by
        // position, so the array's order and length must stay the same between compositions.
        Permissions.ARRAY.forEach { permission ->
            val permissionState = rememberPermissionState(permission)

            if (!permissionState.status.isGranted) {
                rationaleFinishMarker = false
                // Branches are matched by substring in the listed order, with no else branch: an
                // ungranted permission outside these five still blocks finishing but shows no
                // text.
                when {
                    permission.contains("POST_NOTIFICATIONS") -> {
                        TextPair(
                            header = R.string.txt_permissions_notification,
                            body = R.string.txt_permissions_notification_explain
                        )
                    }
                    permission.contains("SEND_SMS") -> {
                        TextPair(
                            header = R.string.txt_permissions_sms,
                            body = R.string.txt_permissions_sms_explain
                        )
                    }
                    permission.contains("READ_PHONE_STATE") -> {
                        TextPair(
                            header = R.string.txt_permissions_readPhoneState,
                            body = R.string.txt_permissions_readPhoneState_explain
                        )
                    }
                    permission.contains("CALL_PHONE") -> {
                        TextPair(
                            header = R.string.txt_permissions_call,
                            body = R.string.txt_permissions_call_explain
                        )
                    }
                    permission.contains("READ_CALL_LOG") -> {
                        TextPair(
                            header = R.string.txt_permissions_callLog,
                            body = R.string.txt_permissions_callLog_explain
                        )
                    }
                }
            }
        }

        // End checking when all permissions are granted; run as an effect, not during composition
        LaunchedEffect(rationaleFinishMarker) {
            // Vendor OS devices get the settings dialog instead
            if (rationaleFinishMarker && ! isChineseOsDevice()) {
                // Example: with one permission denied the key is false; once it is granted and the
                // screen recomposes, the key becomes true, the effect restarts and this call runs.
                onRationaleFinish()
            }
        }


        // On a match the dialog takes the place of the automatic finish above, so this body never
        // calls onRationaleFinish on those devices.
        if (isChineseOsDevice()) {
            val onClick = remember(context) {
                DialogInterface.OnClickListener { _, _ ->
                    openAppSettings(
                        context,
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    )
                }
            }
            // Shown once while this body stays, and dismissed when it leaves
            DisposableEffect(context) {
                // If context changes, the old dialog is dismissed in onDispose and a new one is
                // built and shown for the new context.
                val dialog = AlertDialog.Builder(context)
                    .setTitle("Other Notification Settings")
                    .setMessage(context.getString(R.string.txt_permissions_chinese_os))
                    .setPositiveButton("Open App Settings", onClick)
                    .setNegativeButton("Cancel", null)
                    .show()
                onDispose { dialog.dismiss() }
            }
        }

        Spacer(Modifier.size(40.dp))
        // Remembered per context so the Button receives the same lambda across recompositions.
        val onClick = remember(context) {
            {
                openAppSettings(context, Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            }
        }
        Button(onClick = onClick) {
            Text(text = stringResource(R.string.txt_open_app_settings))
        }
    }
}

// Function to check if the device has a Chinese OS
private fun isChineseOsDevice(): Boolean {
    // Nine names are compared case-insensitively and only for exact equality, so a manufacturer
    // string with extra words does not match.
    val manufacturer = Build.MANUFACTURER
    return manufacturer.equals("xiaomi", ignoreCase = true) ||
            manufacturer.equals("redmi", ignoreCase = true) ||
            manufacturer.equals("poco", ignoreCase = true) ||
            manufacturer.equals("realme", ignoreCase = true) ||
            manufacturer.equals("oneplus", ignoreCase = true) ||
            manufacturer.equals("oppo", ignoreCase = true) ||
            manufacturer.equals("vivo", ignoreCase = true) ||
            manufacturer.equals("huawei", ignoreCase = true) ||
            manufacturer.equals("honor", ignoreCase = true)
}

/**
 * Emits two Texts with no container of its own, so they stack inside the caller's Column and take
 * its spacing and alignment.
 */
@Composable
fun TextPair(@StringRes header: Int, @StringRes body: Int){
        Text(
            text = stringResource(header),
            color = Color.White,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            text = stringResource(body),
            color = Color.Black,
            style = MaterialTheme.typography.bodyMedium,
        )
}
