/*
 * Mutable relay flags for latched and in progress, both false initially.
 */
package solnoNex.security.data

data class RelayState(
    var isLatched: Boolean = false,
    var inProgress: Boolean = false
)
