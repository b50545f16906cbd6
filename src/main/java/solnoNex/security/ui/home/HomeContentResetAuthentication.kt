package solnoNex.security.ui.home

import kotlinx.coroutines.delay

suspend fun resetAuthentication(viewModel: HomeViewModel) {
    viewModel.isAppInForeground = false
    viewModel.requireAuthenticationLatch = true
    // Clears the result after 20 seconds only if nothing cleared the latch meanwhile.
    delay(20000)
    if (viewModel.requireAuthenticationLatch) {
        // -1 marks the previous authentication result as no longer valid
        viewModel.authenticationResult = -1
        viewModel.requireAuthenticationLatch = false
    }
}
