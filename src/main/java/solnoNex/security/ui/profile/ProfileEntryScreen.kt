package solnoNex.security.ui.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import solnoNex.security.FutalTopAppBar
import solnoNex.security.telephony.subScribeLoader
import solnoNex.security.ui.AppViewModelProvider
import kotlinx.coroutines.launch

@Composable
fun ProfileEntryScreen(
    navigateBack: () -> Unit,
    onNavigateUp: () -> Unit,
    canNavigateBack: Boolean = true,
    viewModel: ProfileEntryViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {

    // Coroutines from this scope are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The four placeholder entries are shown until the loader returns, and rememberSaveable keeps
    // the array across configuration changes.
    var subScribeInfo by rememberSaveable {
        mutableStateOf(arrayOf("null", "null", "null", "null"))
    }
     val  context= LocalContext.current
    // Load the subscriber info once when the screen is first composed
    LaunchedEffect(Unit) {
     // The whole array is replaced rather than edited in place, so the state change triggers
     // recomposition.
     subScribeInfo= subScribeLoader(context)
}

    Scaffold(
        topBar = {
            FutalTopAppBar(
                title = stringResource(ItemEntryDestination.titleRes),
                canNavigateBack = canNavigateBack,
                onNavigateUp = onNavigateUp
            )
        },
    ) { innerPadding ->
        ProfileEntryBody(
            profileUiState = viewModel.profileUiState,
            onProfileValueChange = viewModel::updateUiState,
            onSaveClick = { profile ->

                coroutineScope.launch {
                    // navigateBack runs only after saveProfile returns, so the screen stays open
                    // while saving, and an exception from saveProfile skips navigation.
                    viewModel.saveProfile(profile)
                    navigateBack()
                }
            },
            onNavigateUp = onNavigateUp,
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxWidth(),
            subScribeInfo=subScribeInfo
        )
    }
}
