package solnoNex.security.ui.profile

/**
 * it's data partition which stores the data for the [ProfileEntryViewModel]
 *
 */
data class ProfileUiState(
    val profileDetails: ProfileDetails = ProfileDetails(),
    val isEntryValid: Boolean = false
)
