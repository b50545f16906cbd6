/*
 * Gives each notification kind a fixed integer id: 100 to 107, and 110 for UNKNOWN.
 */
package solnoNex.security.data

//Notification ID
enum class NotificationType(val id: Int) {
    INCOMING_CALL(100),
    LOCK(101),
    UNLOCK(102),
    PART(103),
    ALARM(104),
    RELAY(105),
    REMOTE(106),
    CONFIG(107),
    UNKNOWN(110)
}
