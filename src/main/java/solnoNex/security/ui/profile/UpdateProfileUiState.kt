package solnoNex.security.ui.profile

// Forwards edited profile details to the view model
private fun UpdateProfileUiState(
    viewModel:ProfileEntryViewModel
): (ProfileDetails) -> Unit = viewModel::updateUiState
