/*
 * Compose screen for editing a profile. It shows a top bar over an entry body whose fields are
 * bound to the view model's state. Subscription details are loaded once into saveable state and
 * passed to the body. Saving updates the profile before navigating back. Removing deletes the
 * profile, then calls navigate-up twice.
 */
package solnoNex.security.ui.profile

import android.util.Log
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import solnoNex.security.FutalTopAppBar
import solnoNex.security.telephony.subScribeLoader
import solnoNex.security.ui.AppViewModelProvider
import kotlinx.coroutines.launch

@Composable
fun ProfileEditScreen(
    navigateBack: () -> Unit,
    onNavigateUp: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ProfileEditViewModel = viewModel(factory = AppViewModelProvider.Factory)
) {
    // The scope is tied to this composition, so coroutines launched by the save and remove
    // handlers are cancelled if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Starts as four copies of the text "null"; rememberSaveable keeps the loaded array across
    // configuration changes.
    var subScribeInfo by rememberSaveable {
        mutableStateOf(arrayOf("null","null","null","null"))
    }
    val context = LocalContext.current
    // The Unit key runs this once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        subScribeInfo = subScribeLoader(context)
        // Logs entries 0 to 3 under the tag FUTAL, two per line.
        Log.d("FUTAL", "${subScribeInfo[0]} ${subScribeInfo[1]}")
        Log.d("FUTAL", "${subScribeInfo[2]} ${subScribeInfo[3]}")

    }
    Scaffold(
        modifier = modifier,
        topBar = {
            FutalTopAppBar(
                title = stringResource(ProfileEditDestination.titleRes),
                canNavigateBack = true,
                navigateUp = onNavigateUp
            )
        }
    ) { innerPadding ->
        ProfileEntryBody(
            profileUiState = viewModel.profileUiState,
            onItemValueChange = viewModel::updateUiState,
            onSaveClick = {
                coroutineScope.launch {
                    // The launched coroutine is sequential, so navigateBack runs only after
                    // updateProfile returns.
                    viewModel.updateProfile()
                    navigateBack()
                }
            },
            onNavigateUp = onNavigateUp,
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxWidth(),
            subScribeInfo = subScribeInfo,
            editMode = true,
            onRemoveClick = {
                coroutineScope.launch {
                    // Deletion finishes first; onNavigateUp is then invoked twice, so this path
                    // takes two navigate-up steps, not one.
                    viewModel.deleteProfile()
                    onNavigateUp()
                    onNavigateUp()
                }
            }
        )
    }
}
