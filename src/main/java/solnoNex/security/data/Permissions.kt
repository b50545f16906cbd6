package solnoNex.security.data

import android.Manifest
import android.os.Build

/**
 * Runtime permissions the app's jobs use, asked for together by the setup wizard: notifications
 * (API 33+), SMS send/receive, phone state and numbers, calls, call log, contacts, camera and
 * gallery images.
 */
object Permissions {
    val ARRAY: Array<String> = listOfNotNull(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.POST_NOTIFICATIONS else null,
        Manifest.permission.SEND_SMS,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_PHONE_NUMBERS,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.CAMERA,
        storagePermission()
    ).toTypedArray()
}
