/*
 * Sends phone-state and SMS-received broadcasts to the app's receivers under Robolectric. It
 * checks what a call or message from the stored device number does: the ring volume goes to its
 * maximum and MainActivity starts with the event in an extra. For an SMS, a notification also
 * shows the full text. Before each test one device and its phone number are stored through the
 * legacy settings, and the ring volume is set to 1, so an unchanged volume means the sender was
 * ignored.
 */
package solnoNex.security.legacy

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.provider.Telephony
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import solnoNex.security.General
import java.io.ByteArrayOutputStream

@RunWith(AndroidJUnit4::class)
class LegacyReceiversTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * This getter reads the volume again at each assertion.
     */
    private val ring get() = audio.getStreamVolume(AudioManager.STREAM_RING)

    @Before fun device() {
        // A device count of 1 is stored next to the one device entry. The last test shows that an
        // empty count makes even this number be ignored.
        General.SaveSetting(app, "MDC", "1")
        General.SaveSetting(app, "deviceID1", "dev1")
        General.SaveSetting(app, "devicePhone1", "09121234567")
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0)
    }

    /**
     * After the ordered broadcast the main looper is idled, so the receivers have run before any
     * assertion.
     */
    private fun send(intent: Intent) { app.sendOrderedBroadcast(intent, null); shadowOf(Looper.getMainLooper()).idle() }

    private fun call(number: String) = send(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))

    /** GSM SMS-DELIVER PDUs in UCS-2 from an international number, one per part of the message. */
    private fun sms(from: String, vararg parts: String) {
        // Builds each PDU byte by byte. It writes no service centre, the first octet, the digit
        // count and type 0x91, the digits as swapped-nibble pairs padded with F, protocol 0,
        // coding 8, seven timestamp bytes, and the text's length and UTF-16 bytes. For example,
        // 989121234567F splits into six pairs and a lone F, which the filter drops, and the pair
        // 98 is written as 0x89.
        val pdus = parts.map { text -> ByteArrayOutputStream().apply {
            write(byteArrayOf(0, 4, from.length.toByte(), 0x91.toByte()))
            (from + "F").chunked(2).filter { it.length == 2 }.forEach { write(it[1].digitToInt(16) shl 4 or it[0].digitToInt(16)) }
            write(byteArrayOf(0, 8, 0x42, 0x10, 0x11, 0x21, 0x43, 0x65, 0))
            text.toByteArray(Charsets.UTF_16BE).let { write(it.size); write(it) }
        }.toByteArray() }
        // All parts go into one intent's pdus array, so a two-part message arrives in a single
        // broadcast.
        send(Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", pdus.toTypedArray<Any>()).putExtra("format", "3gpp"))
    }

    @Test fun callFromADeviceRaisesTheRingAndBringsTheMainScreen() {
        // A number not stored leaves the ring at 1 and starts no activity.
        call("+989000000000")
        assertEquals(1, ring)
        assertNull(shadowOf(app).nextStartedActivity)
        call("+989121234567")
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), ring)
        val main = shadowOf(app).nextStartedActivity
        assertEquals("solnoNex.security.MainActivity", main.component!!.className)
        // The call extra is the phone-state action with ALARM: in front.
        assertEquals("ALARM:" + TelephonyManager.ACTION_PHONE_STATE_CHANGED, main.getStringExtra("call"))
    }

    @Test fun smsFromADeviceRaisesTheRingNotifiesAndBringsTheMainScreen() {
        sms("989000000000", "alarm system")
        assertEquals(1, ring)
        assertNull(shadowOf(app).nextStartedActivity)
        // The two parts' texts are joined in order, so the activity extra and the notification
        // both read alarm system zone 1.
        sms("989121234567", "alarm system", " zone 1") // a long message, in two parts
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), ring)
        val main = shadowOf(app).nextStartedActivity
        assertEquals("solnoNex.security.MainActivity", main.component!!.className)
        assertEquals("alarm system zone 1", main.getStringExtra("sms"))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("alarm system zone 1", shadowOf(notification).contentText)
        // The notification's full-screen PendingIntent must be immutable.
        assertTrue(shadowOf(notification.fullScreenIntent).isImmutable)
    }

    @Test fun smsWithNoStoredDeviceCountChangesNothing() {
        // With the device count empty, a message from the stored number leaves the volume and
        // activities unchanged.
        General.SaveSetting(app, "MDC", "")
        sms("989121234567", "alarm system")
        assertEquals(1, ring)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
