/*
 * Enumerates the three views of the security settings screen, Main first.
 */
package solnoNex.security.data

enum class SecuritySettingView {
    Main,
    ChangePassword,
    ChangeAuthenticationMethod,
}
