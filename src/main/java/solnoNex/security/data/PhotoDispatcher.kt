/*
 * Lists five photo dispatcher kinds, with NONE declared first.
 */
package solnoNex.security.data

enum class PhotoDispatcher {
    NONE,
    USER,
    ZONE,
    WIRELESSZONE,
    REMOTE
}
