/*
 * Holds one stored device. Its ID and phone number are fixed at construction, while the password,
 * status and three relay values can be changed later.
 */
package solnoNex.security;

public class DeviceProfiles {
    private final String deviceID;
    private final String devicePhoneNumber;
    private String devicePassword;
    private String deviceStatus;
    private String relay1;
    private String relay2;
    private String relay3;

    public DeviceProfiles(String deviceID, String devicePhoneNumber, String devicePassword, String deviceStatus, String relay1, String relay2, String relay3) {
        this.deviceID = deviceID;
        this.devicePhoneNumber = devicePhoneNumber;
        this.devicePassword = devicePassword;
        this.deviceStatus = deviceStatus;
        this.relay1 = relay1;
        this.relay2 = relay2;
        this.relay3 = relay3;

    }

    public String getdeviceID() {
        return deviceID;
    }

    public String getdevicePhoneNumber() {
        return devicePhoneNumber;
    }

    public String getdevicePassword() {
        return devicePassword;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public String getRelay1() {
        return relay1;
    }

    public String getRelay2() {
        return relay2;
    }

    public String getRelay3() {
        return relay3;
    }
    /**
     * Numeric relay lookup; any number other than 1, 2 or 3 returns the text "ERR" instead of
     * throwing.
     */
    public String getRelays(int relay)
     {

        switch (relay)
        {
            case 1: return relay1;
            case 2: return relay2;
            case 3: return  relay3;
            default:return "ERR";

        }
     }
    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * Takes the relay as a character digit, unlike getRelays, and any character other than '1',
     * '2' or '3' changes nothing. For example, setRelays('2', x) followed by getRelays(2) returns
     * x.
     */
    public void setRelays(char idx,String data)
    {
        switch (idx)
        {
            case '1':
                relay1=data;
                break;
            case '2':
                relay2=data;
                break;
            case '3':
                relay3=data;
                break;
        }
    }
}
