/*
 * Names two authentication stages: pass code setup and method selection.
 */
package solnoNex.security.data

enum class AuthenticationStage {
    PassCodeSetup,
    MethodSelection
}
