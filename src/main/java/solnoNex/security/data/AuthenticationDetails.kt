/*
 * Holds the entered pass codes and the chosen method, defaulting to empty strings and Password.
 */
package solnoNex.security.data

data class AuthenticationDetails(
    val currentPassCode: String = "",
    val primaryPassCode: String = "",
    val repeatedPassCode: String = "",
    val authenticationMethod: AuthenticationMethod = AuthenticationMethod.Password
)
