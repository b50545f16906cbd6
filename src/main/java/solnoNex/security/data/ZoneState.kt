/*
 * Enumerates five zone states, including MEMORYALARM and WARNING.
 */
package solnoNex.security.data

enum class ZoneState {
    ARM,
    DISARM,
    ALARM,
    MEMORYALARM,
    WARNING,
}
