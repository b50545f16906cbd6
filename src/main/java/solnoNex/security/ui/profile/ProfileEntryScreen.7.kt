package solnoNex.security.ui.profile

import android.content.Context
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.content.ContextCompat
import solnoNex.security.data.DeviceModelsInt
import solnoNex.security.ui.theme.FutalTheme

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
    // Relay counts other than 1 to 4 change nothing, but the menu is still dismissed below.
    when (selectedRelay.intValue) {
        // One and two relays map to the same model entry.
        1 ,2-> {
            onValueChange(
                profileDetails.copy(
                    value = ContextCompat.getString(
                        context,
                        DeviceModelsInt.list[0]
                    )
                )
            )
        }

        // Three relays use list index 2 whatever the SIM count.
        3 -> {
            onValueChange(
                profileDetails.copy(
                    value = ContextCompat.getString(
                        context,
                        DeviceModelsInt.list[2]
                    )
                )
            )
        }

        4 -> {
            // The SIM count only matters with four relays; any count other than 1 takes list index
            // 4.
            if (selectedSimCount.intValue == 1) {
                onValueChange(
                    profileDetails.copy(
                        value = ContextCompat.getString(
                            context,
                            DeviceModelsInt.list[3]
                        )
                    )
                )
            } else {
                onValueChange(
                    profileDetails.copy(
                        value = ContextCompat.getString(
                            context,
                            DeviceModelsInt.list[4]
                        )
                    )
                )
            }

        }
    }
    // Runs after every branch, including an unmatched relay count, so the menu always closes.
    onDismissMenu()
}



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

@Preview
@Composable
private fun DialogPreview() {
    FutalTheme {
        // Fixed sample values let the dialog render in the preview without loading a stored
        // profile.
        DialogLayout(
            profileDetails = ProfileDetails(
                name = "Name",
                value = "Value",
                position = "Position",
                image = null,
                phone = "Phone"
            ),
            isSync = true,
            onValueChange = {},
            deviceId = "123456",
            parent = "helloNow",
            child = "gjjgujg",
            onDelete = {}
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
    // The filled button colors are copied onto the outlined button so a selected item gets a
    // primary background instead of a transparent one.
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
