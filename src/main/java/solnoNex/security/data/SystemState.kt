/*
 * Enumerates eight system states: arming modes plus ALARM, WAITING and UNKNOWN.
 */
package solnoNex.security.data

enum class SystemState {
    ARM,
    DISARM,
    PART,
    PART1,
    PART2,
    ALARM,
    WAITING,
    UNKNOWN
}
