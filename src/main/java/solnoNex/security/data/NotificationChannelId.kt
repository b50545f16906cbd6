/*
 * Lists four notification channel identifiers as enum constants.
 */
package solnoNex.security.data

//Notification Channel
enum class NotificationChannelId {
    Report,
    Warning,
    Alarm,
    Connection,
}
