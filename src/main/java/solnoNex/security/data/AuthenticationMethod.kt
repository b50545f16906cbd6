/*
 * Enumerates four authentication methods, and AuthenticationDetails defaults to Password.
 */
package solnoNex.security.data

enum class AuthenticationMethod {
    Password,
    Biometrics,
    Credential,
    None
}
