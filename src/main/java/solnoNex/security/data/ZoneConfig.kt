/*
 * Enumerates nine zone configuration types, including AUTO and OFF.
 */
package solnoNex.security.data

enum class ZoneConfig {
    AUTO,
    DETECTOR,
    PEDAL,
    NC,
    NO,
    WARN_UNLOCK,
    TWO_SENSE,
    DOUBLE_ZONE,
    OFF,
}
