/*
 * Suspending wrapper that saves the given profile through the view model, always passing true.
 */
package solnoNex.security.ui.notification

import solnoNex.security.data.Profile

class UpdateProfileAction(private val viewModel: NotificationViewModel, private val profile: Profile) {
    suspend fun execute() {
        viewModel.updateProfile(profile, true)
    }
}
