/*
 * Enumerates twelve quick access choices, with None as an explicit entry.
 */
package solnoNex.security.data

enum class QuickAccessList {
    None,
    Status,
    Lock,
    Unlock,
    P1,
    P2,
    PT,
    R1,
    R2,
    R3,
    R4,
    WRelay,
}
