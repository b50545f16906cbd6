/*
 * Enumerates the two view modes, MONITORING and CONTROL.
 */
package solnoNex.security.data

enum class ViewMode{
    MONITORING,
    CONTROL,
}
