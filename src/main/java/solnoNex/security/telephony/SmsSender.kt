/*
 * Sends SMS through a chosen SIM and turns app commands into device SMS text. sendSMS chooses the
 * SmsManager by slot: with slot 0, or without READ_PHONE_STATE, it uses the default manager with a
 * "SMS_SENT" broadcast. Otherwise it uses the subscription in SIM slot 0 or 1 with no sent
 * callback. sendCommand builds the text from the command and the profile's passcode, picks the
 * destination number from the profile's preferred SIM with the other number as fallback, and sends
 * from profile.selectedOriginSim. Without SEND_SMS nothing is sent and a Toast is shown, so
 * callers need a thread with a Looper.
 */
package solnoNex.security.telephony

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import solnoNex.security.data.Keeloq
import solnoNex.security.data.Profile

/**
 * Slot 1 uses SIM slot index 0. Any other non-zero slot uses index 1 when a SIM is active there,
 * and index 0 otherwise.
 */
fun sendSMS(context: Context, slot: Int, phoneNumber: String, message: String) {
    val SENT = "SMS_SENT"
    val sentPI = PendingIntent.getBroadcast(
        context, 0,
        Intent(SENT),
        PendingIntent.FLAG_IMMUTABLE
    )
    // Built before the permission check; on API 31 and above it comes from getSystemService
    // instead of getDefault.
    val defaultSmsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) context.getSystemService(SmsManager::class.java)!!
    else SmsManager.getDefault()!!
    if (ActivityCompat.checkSelfPermission(
            context, Manifest.permission.SEND_SMS
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        Log.d("FT", "Lack of send sms permission")
        Toast.makeText(context, "SMS Permission not Granted!", Toast.LENGTH_LONG).show()
        return
    }
    if (ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED && slot != 0
    ) {
        val subscriptionManager =
            context.getSystemService(SubscriptionManager::class.java)!!
        val activeSubscriptions = subscriptionManager.activeSubscriptionInfoCount
        var activeSubscriptionInfo =
            subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0)
        val sub2 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1)
        // Any slot other than 1 uses the second SIM when it is present
        if (slot != 1 && sub2 != null)
            activeSubscriptionInfo = sub2
        Log.d("FUTAL", activeSubscriptionInfo?.carrierName.toString()+"-"+ activeSubscriptions)
        // If the chosen slot has no active subscription, nothing is sent.
        if (activeSubscriptionInfo != null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.getSystemService(SmsManager::class.java)!!.createForSubscriptionId(activeSubscriptionInfo.subscriptionId)
                    .sendTextMessage(phoneNumber, null, message,null,null)
            } else {
                @Suppress("DEPRECATION")
                SmsManager.getSmsManagerForSubscriptionId(activeSubscriptionInfo.subscriptionId)
                    .sendTextMessage(
                        phoneNumber,
                        null,
                        message,
                        null,
                        null
                    )
            }
    }else {
        // Reached for slot 0 as well as when READ_PHONE_STATE is missing; only this path attaches
        // the SMS_SENT PendingIntent.
        Log.d("FT", "Lack of read phone state permission")
        defaultSmsManager.sendTextMessage(
            phoneNumber, null, message, sentPI,
            null
        )
    }
}
fun sendCommand(context: Context, profile: Profile, command: String){
    val passcode = profile.passCode
    val smsText = when {
        // The passcode is cut into two-character pieces: the first is sent as is and the second
        // Keeloq-encoded. Passcode "1234" gives "IDRG12" followed by the encoding of "34". A
        // passcode of two characters or fewer throws here.
        command == "IMEI" -> "IDRG${passcode.chunked(2)[0]}${Keeloq.keeloqEncode(passcode.chunked(2)[1])}".also {
            Log.d("FUTAL", it) }
        command == "1" -> "فعال"
        command == "0" -> "غیرفعال"
        command == "7" -> "پارت۱"
        command == "P2" -> "پارت۲"
        command == "R1on" -> "رله۱روشن"
        command == "R1off" -> "رله۱خاموش"
        command == "R2on" -> "رله۲روشن"
        command == "R2off" -> "رله۲خاموش"
        // Z1on through Z8off put the zone digit into fixed zone text; "Z9on" does not match and
        // falls through to the passcode prefix.
        Regex("Z[1-8](on|off)").matches(command) -> {
            val number = command.substring(1, 2)
            val state = command.substring(2)
            "زون$number${if (state == "on") "فعال" else "غیرفعال"}"
        }
        // Commands starting with "Rwl" are sent as is; any other unknown command gets the passcode
        // in front, so "1234" with "X" sends "1234X".
        command.startsWith("Rwl") -> command
        else -> "$passcode$command"
    }

    val destSimNumber = when {
        // A destination SIM of 2 prefers simNumberDS; any other value prefers simNumber. Each
        // falls back to the other number when blank.
        profile.selectedDestinSim == 2 -> profile.simNumberDS.ifBlank { profile.simNumber }
        else -> profile.simNumber.ifBlank { profile.simNumberDS }
    }
    sendSMS(context, profile.selectedOriginSim, destSimNumber, smsText)
}
