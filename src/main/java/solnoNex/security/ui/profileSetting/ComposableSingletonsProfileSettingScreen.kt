/*
 * Supplies the profile settings page with prebuilt composable lambdas, each held once in an object
 * and reused. Two of them are RowScope slot contents: a small request-again text and an edit icon.
 * The preview builds a Profile with model, firmware, role, SIM, status and event fields filled in.
 * It renders ProfileSettingBody in the ProfileSettingUi.Main state with a default ContactsUiState
 * and no-op callbacks.
 */
package solnoNex.security.ui.profileSetting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import solnoNex.security.R
import solnoNex.security.data.Profile
import solnoNex.security.data.ProfileSettingUi

// Capture-free composable lambdas used by the profile settings screen.
internal object ComposableSingletonsProfileSettingScreen {

    /**
     * The RowScope receiver lets it serve as button content. The text comes from resources, so it
     * follows the app's locale.
     */
    internal val requestAgainButtonText: @Composable RowScope.() -> Unit = { Text(
        text = stringResource(R.string.txt_setting_profile_request_again),
        style = MaterialTheme.typography.bodySmall
    ) }

    /**
     * Unlike the decorative icons elsewhere, this one gets its content description from a string
     * resource, so accessibility services read it aloud.
     */
    internal val editIcon: @Composable RowScope.() -> Unit = { Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = stringResource(R.string.edit_item_title)
    ) }

    // Preview content for the main settings page.
    internal val previewProfileSettingBody: @Composable () -> Unit = {
        ProfileSettingBody(
            Profile(
                1, "\u0641\u0631\u0648\u0634\u06af\u0627\u0647", "1234", "F650",
                "MFull_750DRW-v2.14", "ADMIN",
                selectedOriginSim = 1,
                simNumber = "09000000001",
                config = "",
                status = "DISARM",
                statusUpdated = true,
                eventData = "DISARM|SMS|1",
                connectionMode = "NET"
            ),
            ProfileSettingUi.Main,
            {},
            ContactsUiState(),
            { _, _, _, _ -> },
            {},
            onUpdateProfile = {},
            onInsertLog = {},
            onNavigateToEditScreen = {}
        )
    }
}
