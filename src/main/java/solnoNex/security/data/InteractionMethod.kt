/*
 * Seven interaction method constants, declared with UNKNOWN last in ordinal order.
 */
package solnoNex.security.data

enum class InteractionMethod{
    NET, SMS, CALL, REMOTE, KEYPAD, AFTERALARM, UNKNOWN
}
