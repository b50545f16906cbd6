/*
 * Reads carrier names and phone numbers for SIM slots 0 and 1 and returns them in a fixed order of
 * four strings: carrier 1, number 1, carrier 2 and number 2. Without both READ_PHONE_STATE and
 * READ_PHONE_NUMBERS it returns four "null" strings. An empty slot or an unavailable number also
 * shows up as "null", because toString is called on a null value.
 */
package solnoNex.security.telephony

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionManager

fun subScribeLoader(context: Context): Array<String> {
    val subscriptionManager =
        context.getSystemService(SubscriptionManager::class.java)!!
    // Both permissions are checked before any subscription lookup.
    if (!checkReadPhoneStatePermission(context) || !checkReadPhoneNumberPermission(context)) return arrayOf("null", "null", "null", "null")
    val activeSubscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0)
    val sub2 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1)
    // The phone numbers are null below API 33.
    val phoneNumber1: String? = activeSubscriptionInfo?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            subscriptionManager.getPhoneNumber(it.subscriptionId)
        else null
    }
    val phoneNumber2: String? = sub2?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            subscriptionManager.getPhoneNumber(it.subscriptionId)
        else null
    }
    // Callers read the result by position: 0 and 1 for slot 0, 2 and 3 for slot 1.
    return arrayOf(
        activeSubscriptionInfo?.carrierName.toString(),
        phoneNumber1.toString(),
        sub2?.carrierName.toString(),
        phoneNumber2.toString()
    )
}
/**
 * True only when READ_PHONE_STATE is granted; sendSMS needs it to choose a SIM, and
 * subScribeLoader needs it to read anything.
 */
fun checkReadPhoneStatePermission(context: Context): Boolean {
    return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
}
/**
 * READ_PHONE_NUMBERS is also required by subScribeLoader before it reads the numbers.
 */
fun checkReadPhoneNumberPermission(context: Context): Boolean {
    return context.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
}
