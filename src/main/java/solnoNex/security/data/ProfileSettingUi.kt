/*
 * Enumerates the nine screens of the profile settings area, Main through DeviceLog.
 */
package solnoNex.security.data

enum class ProfileSettingUi {
    Main,
    Contacts,
    Remote,
    WirelessRelay,
    Zone,
    WirelessZone,
    DingDong,
    Apartment,
    DeviceLog
}
