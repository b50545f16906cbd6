package solnoNex.security.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import solnoNex.security.R

// Helper menu that lets the user pick the relay count and the SIM slot count, and a button that
// applies them to the profile.
@Composable
fun SelectorHelperMenu(
    profileDetails: ProfileDetails,
    onDismissMenu: () -> Unit,
    modifier: Modifier = Modifier,
    onValueChange: (ProfileDetails) -> Unit = {},
) {
    // The context is taken during composition because setupProfile runs outside composition and
    // needs it for the toast.
    val context = LocalContext.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(space = dimensionResource(R.dimen.padding_medium)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Zero means nothing is chosen yet, since every button sets 1 to 4. rememberSaveable keeps
        // the choice across configuration changes such as rotation.
        var selectedRelayValue = rememberSaveable {
            mutableIntStateOf(0)
        }
        var selectedSimCount = rememberSaveable {
            mutableIntStateOf(0)
        }
        Text(
            text = stringResource(R.string.txt_device_model_Help_title)
        )
        HorizontalDivider(thickness = 1.dp, color = Color.Gray)

        Text(
            text = stringResource(R.string.txt_device_model_Help_RelaysCount)
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ){
            HelperButton(
                onClick = { selectedRelayValue.value = 1 },
                text = "1",
                selectedItem = (selectedRelayValue.value == 1)
            )
            HelperButton(
                onClick = { selectedRelayValue.value = 2 },
                text = "2",
                selectedItem = (selectedRelayValue.value == 2),
                enabled = false
            )
            HelperButton(
                onClick = { selectedRelayValue.value = 3 },
                text = "3",
                selectedItem = (selectedRelayValue.value == 3)
            )
            HelperButton(
                onClick = { selectedRelayValue.value = 4 },
                text = "4",
                selectedItem = (selectedRelayValue.value == 4)
            )
        }
        HorizontalDivider(thickness = 1.dp, color = Color.Gray)

        Text(
            text = stringResource(R.string.txt_device_model_Help_SimSlotCount)
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ){
            HelperButton(
                onClick = { selectedSimCount.value = 1 },
                text = "1",
                selectedItem = (selectedSimCount.value == 1)
            )
            // Arrangement.Center adds no gap between the two buttons, so this spacer keeps them
            // apart.
            Spacer(modifier = Modifier.width(8.dp))
            HelperButton(
                onClick = { selectedSimCount.value = 2 },
                text = "2",
                selectedItem = (selectedSimCount.value == 2)
            )

        }

        HorizontalDivider(thickness = 1.dp, color = Color.Gray)

        OutlinedButton(
            onClick = { setupProfile(onValueChange, profileDetails,context,onDismissMenu,  selectedRelayValue, selectedSimCount) },
            modifier = modifier.padding(end = dimensionResource(R.dimen.padding_small)),
            enabled = ((selectedRelayValue.value != 0) && (selectedSimCount.value != 0)),
            shape = MaterialTheme.shapes.small,
            content = { Text(stringResource(R.string.txt_profile_create_and_Edit_screen_button_apply)) }
        )
    }
}

/**
 * A button that shows one option of a single-choice group. The caller decides which option is
 * selected, and this button only shows it.
 */
@Composable
fun HelperButton(
    onClick: () -> Unit,
    text: String,
    selectedItem: Boolean,
    enabled: Boolean = true,
) {
    // The selected option uses inversePrimary with black text. Unselected options use the default
    // button colors.
    val colors = if (selectedItem) {
        ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.inversePrimary,
            contentColor = Color.Black
        )
    } else {
        ButtonDefaults.buttonColors()
    }
    Button(
        onClick = { onClick() },
        enabled = enabled,
        shape = MaterialTheme.shapes.small,
        colors = colors
    ) {
        Text(text)
    }
}

// Applies the selected relay and SIM slot counts to the profile, confirms and closes the menu.
fun setupProfile(
    onValueChange: (ProfileDetails) -> Unit,
    profileDetails: ProfileDetails,
    context: Context,
    onDismissMenu: () -> Unit,
    selectedRelayValue: MutableIntState,
    selectedSimCount: MutableIntState
){
    // Both counts are read when Apply is clicked, not when the menu was composed. The updated
    // profile is passed to the caller before the menu closes.
    onValueChange(
        ProfileEntryViewModel.setProfileRelayCountAndSimCount(
            profileDetails,
            selectedRelayValue.value,
            selectedSimCount.value
        )
    )
    Toast.makeText(
        context,
        "Success! Profile is Created",
        Toast.LENGTH_SHORT
    ).show()
    // Closing comes last, so the profile is already updated and the toast is already shown when
    // the menu goes away.
    onDismissMenu()
}


/**
 * Preview of the helper menu with an empty profile and no-op callbacks.
 */
@Preview(widthDp = 300,heightDp = 400, showBackground = false)
@Composable
fun AlertDialogCreateProfileWithHelpPreview() {
    SelectorHelperMenu(
        onDismissMenu = {},
        profileDetails = ProfileDetails(),
        onValueChange = {}
    )
}
@Preview(showBackground = true)
@Composable
fun RelaysCreateAndEditScreenPreview() {
    ProfileEntryBody(profileDetails = ProfileDetails())
}
