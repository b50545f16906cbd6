/*
 * Three call states; their ordinal order is Ringing, Connected, Rejected.
 */
package solnoNex.security.data

enum class IncomingCallStatus {
    Ringing, Connected, Rejected
}
