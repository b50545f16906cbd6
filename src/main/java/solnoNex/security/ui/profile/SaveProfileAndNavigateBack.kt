package solnoNex.security.ui.profile

import solnoNex.security.data.Profile

// First save the profile, then navigate back
private suspend fun saveProfileAndNavigateBack(
    model:ProfileEntryViewModel,
    profile: Profile,
    navigateBack: () -> Unit,
) {
    // The insert finishes before navigating back; if it throws, navigation is skipped.
    model.saveProfile(profile)
    navigateBack()
}
