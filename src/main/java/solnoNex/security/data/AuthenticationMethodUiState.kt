/*
 * Pairs the authentication details with a validity flag that starts as false.
 */
package solnoNex.security.data

data class AuthenticationMethodUiState(
    val authenticationDetails: AuthenticationDetails = AuthenticationDetails(),
    val isEntryValid: Boolean = false
)
