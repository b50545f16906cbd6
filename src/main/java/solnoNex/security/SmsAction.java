/*
 * Sends a text message through the default SmsManager, without sent or delivery callbacks.
 */
package solnoNex.security;

import android.telephony.SmsManager;

public class SmsAction {
    public static void sendsms(String phoneNumber, String message) {
        SmsManager manager = SmsManager.getDefault();
        manager.sendTextMessage(phoneNumber, null, message, null, null);
    }
}
