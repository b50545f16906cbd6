package solnoNex.security.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.data.Profile
import solnoNex.security.toolkit.AnimatedDialogCover
import solnoNex.security.toolkit.DialogCover

/**
 * Body of the profile entry screen: the profile form inside a dialog cover,
 * and the selector helper menu shown in an animated cover instead of it.
 */
@Composable
fun ProfileEntryBody(
    profileUiState: ProfileUiState,
    onItemValueChange: (ProfileDetails) -> Unit,
    onSaveClick: (Profile) -> Unit,
    onNavigateUp: () -> Unit,
    modifier: Modifier = Modifier,
    subScribeInfo: Array<String> = arrayOf("null", "null", "null", "null"),
    editMode: Boolean = false,
    onRemoveClick: () -> Unit = {}
) {
    Column(
        modifier = modifier
            .padding(10.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.padding_large)),
        horizontalAlignment = Alignment.Start
    ) {
        //决定是否显示选择菜单
        val selectorHelperState = rememberSaveable {
            // Saveable, so the choice between form and selector menu survives configuration
            // changes.
            mutableStateOf(false)
        }
        // Delegates to the same state object passed to the form, so the form can open the menu by
        // setting it to true.
        var selectorHelper by selectorHelperState
        // Plain remember, so this float restarts at 0.6 whenever the composition is recreated.
        val selectorHelperFloat = remember { mutableFloatStateOf(0.6F) }

        val deleteConfirmationRequired = rememberSaveable {
            mutableStateOf(false)
        }
        // Not saveable, unlike the delete flag, so a pending save alert is dropped on
        // configuration change.
        val shouldShowSaveConfirmAlert = remember {
            mutableStateOf(false)
        }

        val context = LocalContext.current

        // The form is hidden while the selector helper menu is shown
        if (!selectorHelper) {
            // The form is composed only while the menu is hidden, so this dismiss normally
            // navigates up; the check closes the menu instead if the state has already flipped.
            DialogCover(
                onDismiss = {
                    if (selectorHelper)
                        selectorHelper = false
                    else
                        onNavigateUp()
                },
                modifier = Modifier,
                horizontalPadding = 10.dp,
                verticalPadding = 10.dp,
                cornerRadius = 10.dp,
                content = {
                    ProfileEntryForm(
                        profileUiState = profileUiState,
                        subScribeInfo = subScribeInfo,
                        onItemValueChange = onItemValueChange,
                        selectorHelper = selectorHelperState,
                        editMode = editMode,
                        context = context,
                        onSaveClick = onSaveClick,
                        deleteConfirmationRequired = deleteConfirmationRequired,
                        onRemoveClick = onRemoveClick,
                        shouldShowSaveConfirmAlert = shouldShowSaveConfirmAlert
                    )
                }
            )

            // Extra 300dp below the form gives the scrolling column room past the dialog's end.
            Spacer(Modifier.height(300.dp))
        }

        // Composed in both states; shouldShow alone decides whether the menu is visible.
        AnimatedDialogCover(
            shouldShow = selectorHelper,
            floatState = selectorHelperFloat,
            onDismiss = {
                selectorHelper = false
            },
            content = {
                SelectorHelperMenu(
                    modifier = Modifier.fillMaxWidth(),
                    profileDetails = profileUiState.profileDetails,
                    onDismissMenu = {
                        selectorHelper = false
                    },
                    onValueChange = onItemValueChange
                )
            }
        )
    }
}
