/*
 * Enumerates warning events for power, credit, password, speaker, battery and zone cuts, plus
 * NONE.
 */
package solnoNex.security.data

enum class WarningEvents {
    AcLost,
    AcLive,
    LowCredit,
    SystemNotArmed,
    WrongPassword,
    ChangePassword,
    CutSpeaker,
    LowSystemBattery,
    LowRemoteBattery,
    LowSensorBattery,
    HardwareZoneCut,
    WirelessZoneCut,
    NONE,
}
