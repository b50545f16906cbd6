package solnoNex.security.ui.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.toolkit.ConfirmationDialog

// Profile input form followed by the save and delete buttons, the save and delete
// confirmation dialogs and the admin checkbox.
@Composable
 internal fun ProfileEntryBody(
    profileUiState: ProfileUiState,
    onItemValueChange: (ProfileDetails) -> Unit,
     modifier: Modifier = Modifier,
    onSaveClick: (ProfileDetails) -> Unit,
    onRemoveClick: () -> Unit,
    context: Context,
    subScribeInfo: Array<String>,
    editMode: Boolean
) {

    Box {
        var selectorHelper by remember { mutableStateOf(false) }
        // Each flag shows its dialog only while true, and the dialog's Yes and No actions clear it
        // again.
        var deleteConfirmationRequired by remember { mutableStateOf(false) }
        var shouldShowSaveConfirmAlert by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = dimensionResource(R.dimen.padding_large)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.padding_medium))
    ) {
        ProfileInputForm(
            profileDetails = profileUiState.profileDetails,
            modifier = Modifier.fillMaxWidth(),
            onSelectorClick= { selectorHelper = true },
            onValueChange = onItemValueChange,
            subScribeInfo=subScribeInfo,
            editMode=editMode,
        )
        Row(
            modifier= Modifier
                .fillMaxWidth()
                .padding(start=8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically)
        {
            // Save stays disabled while the entry is invalid and while its confirmation dialog is
            // open, so a second save dialog cannot be opened on top of the first.
            val display = profileUiState.isEntryValid() && !shouldShowSaveConfirmAlert
            Button(
                modifier= Modifier
                    .padding(vertical=dimensionResource(R.dimen.padding_small))
                    .weight(1f),
                onClick=remember(profileUiState, onSaveClick) { { shouldShowSaveConfirmAlert = true } },
                enabled = display,
                shape = MaterialTheme.shapes.small,
            ) {
                Text(text = stringResource(id = R.string.save_action))
            }
            if(editMode) {
                // Weights are 1, .1 and 1, so the spacer takes 0.1/2.1, about 4.8%, of the row
                // width between the two buttons.
                Spacer(Modifier.weight(.1f))
                Button(
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.padding_small))
                    .weight(1f),
                onClick = { deleteConfirmationRequired = true },
                    enabled = true,
                    shape = MaterialTheme.shapes.small,
                    colors = ButtonDefaults.buttonColors().copy(containerColor = Color.Red)

            ) {
                Text(text = stringResource(R.string.delete_action))
            }
            }
        }
        if (shouldShowSaveConfirmAlert) {
            // Remembered inside the if, so this state is dropped when the dialog closes and the
            // checkbox starts unchecked each time the dialog reopens.
            var isConfirmAdminChecked by remember     { mutableStateOf(false) }
            val checkState= isConfirmAdminChecked

            ConfirmationDialog(
                headerResourceId =  R.string.txt_device_confirm_to_add,
                checked = checkState,
                onYesClick = remember(profileUiState, context, onSaveClick) {
                    {
                        // The flag is cleared before saving, so the dialog is hidden even if
                        // onSaveClick throws.
                        shouldShowSaveConfirmAlert = false
                        onSaveClick(profileUiState.profileDetails)
                    }
                },
                onNoClick = remember {  { shouldShowSaveConfirmAlert = false } },
                content = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Checkbox(
                            checked = isConfirmAdminChecked,
                            onCheckedChange = remember { { checked: Boolean -> isConfirmAdminChecked = !isConfirmAdminChecked } }
                        )
                        Text(
                            text = stringResource(R.string.txt_device_my_number_saved_as_admin),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            )
        }
        if (deleteConfirmationRequired) { // delete confirmation
            // This dialog has no checkbox content, so checked is fixed at true.
            ConfirmationDialog(
                headerResourceId =  R.string.delete_question,
                checked = true,
                onYesClick = {
                    deleteConfirmationRequired = false
                    onRemoveClick()
                },
                onNoClick = { deleteConfirmationRequired = false },
                content = {},
            )
        }
    }
    }
}
