/*
 * Tracks splash progress with exactly two states, Shown and Completed.
 */
package solnoNex.security.data

enum class SplashState {
    Shown,
    Completed
}
