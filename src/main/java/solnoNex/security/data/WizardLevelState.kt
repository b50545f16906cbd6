/*
 * Enumerates the setup wizard steps, from Welcome to Finish, plus Hold.
 */
package solnoNex.security.data

enum class WizardLevelState {
    Welcome,
    Permissions,
    DeniedRationale,
    AuthenticationMethod,
    Finish,
    Hold
}
