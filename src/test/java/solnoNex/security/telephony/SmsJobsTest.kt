/*
 * Drives the app's SMS handling end to end under Robolectric: a hand-built SMS-DELIVER PDU is
 * broadcast as SMS_RECEIVED, the service the receiver started is run by hand, and the tests then
 * poll the repository, notification, media player and SmsManager shadows for the effects. Outgoing
 * commands are checked on the SmsManager shadow or, for NET profiles, on a second MQTT client
 * subscribed at localhost:1883. Every test starts from an empty database: the singleton is closed,
 * cleared and its file deleted before and after each one. The usual order is store a profile,
 * receive or send, then await the effect.
 */
package solnoNex.security.telephony

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Telephony
import android.telephony.SmsManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.ByteArrayOutputStream
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import solnoNex.security.resetComposeUiDispatcher
import solnoNex.security.FutalApplication
import solnoNex.security.R
import solnoNex.security.data.FutalDatabase
import solnoNex.security.data.Item
import solnoNex.security.data.Keeloq
import solnoNex.security.data.Profile
import solnoNex.security.mqtt.ConnectionState
import solnoNex.security.mqtt.Mqtt
import org.eclipse.paho.mqttv5.client.IMqttToken
import org.eclipse.paho.mqttv5.client.MqttCallback
import org.eclipse.paho.mqttv5.client.MqttClient
import org.eclipse.paho.mqttv5.client.MqttDisconnectResponse
import org.eclipse.paho.mqttv5.common.MqttException
import org.eclipse.paho.mqttv5.common.MqttMessage
import org.eclipse.paho.mqttv5.common.packet.MqttProperties
import org.eclipse.paho.mqttv5.client.persist.MemoryPersistence
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import solnoNex.security.ui.notification.FullScreenActivity

/** SMS in (receiver → SmsProcessingService), commands out by SMS, and the alarm screen's Lock. */
@RunWith(AndroidJUnit4::class)
class SmsJobsTest {
    /**
     * No activity is launched by the rule; lockOnAlarmScreen starts FullScreenActivity through
     * ActivityScenario and the rule finds its Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app: FutalApplication = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so the container is read at each use rather than once when the test object is
     * built.
     */
    private val repo get() = app.container.itemsRepository
    /**
     * Stored in local form; the first test sends from +989121234567 and still expects this profile
     * to match.
     */
    private val sim = "09121234567"
    /**
     * Fifteen digits; parserBranches sends the first 13 plainly and the last two ("21") encoded,
     * and withDevice subscribes to this value plus "/S".
     */
    private val imei = "355000000009921"

    @Before fun grant() {
        resetComposeUiDispatcher()
        // Granted on the shadow, so permission checks in the app see notification posting and SMS
        // sending as allowed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.SEND_SMS)
    }

    // The database is a process-wide singleton: each test starts from a closed, deleted file.
    @Before @After fun freshDatabase() {
        // Closing first releases the open instance before the static field is cleared, so the next
        // getDatabase builds a new one on a fresh file.
        FutalDatabase.getDatabase(app).close()
        FutalDatabase::class.java.getDeclaredField("Instance").apply { isAccessible = true }.set(null, null)
        app.deleteDatabase("item_database")
    }

    /**
     * Runs the repository's suspend calls on the IO dispatcher, away from the test thread.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun store(profile: Profile): Int = io {
        repo.insertProfile(profile)
        // The generated id is recovered by SIM number; the !! fails the test if no row was stored.
        repo.getProfileByNumber(profile.simNumber)!!.id
    }

    /**
     * Takes only the first emission; either !! fails when the stream or profile is missing.
     */
    private fun stored(id: Int): Profile = io { repo.getProfileStream(id)!!.first()!! }
    private fun logs(id: Int): List<Item> = io { repo.getLogsByDeviceID(id).first() }

    /** Polls [get] until [ok] holds, for at most 10 s; returns the last value. */
    private fun <T> await(get: () -> T, ok: (T) -> Boolean): T {
        // Returns rather than throws on timeout, so the caller's assertion reports the last value
        // seen; at 50 ms per round that is about 200 polls.
        val end = System.currentTimeMillis() + 10_000
        var value = get()
        while (!ok(value) && System.currentTimeMillis() < end) {
            // Idling the main looper each round lets posted main-thread work run before the next
            // read.
            Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); value = get()
        }
        return value
    }

    /** A 3GPP SMS-DELIVER PDU in UCS-2, as the modem hands it to Android. */
    private fun deliverPdu(from: String, body: String): ByteArray {
        val digits = from.removePrefix("+")
        val out = ByteArrayOutputStream()
        // Zero SMSC length, first octet 0x04 (SMS-DELIVER), sender length in digits, then type
        // 0x91 for a leading "+" (international) or 0x81 otherwise.
        out.write(byteArrayOf(0x00, 0x04, digits.length.toByte(), (if (from.startsWith("+")) 0x91 else 0x81).toByte()))
        (if (digits.length % 2 == 1) digits + "F" else digits).chunked(2).forEach { out.write("${it[1]}${it[0]}".toInt(16)) }
        // Protocol id 0, data coding 0x08 (UCS-2), then a fixed seven-octet timestamp.
        out.write(byteArrayOf(0x00, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00))
        val ud = body.toByteArray(Charsets.UTF_16BE)
        // The length octet counts bytes for UCS-2: "rwl:1:On" is 8 characters, so 16.
        out.write(ud.size); out.write(ud)
        return out.toByteArray()
    }

    /** Broadcasts SMS_RECEIVED as Android does and runs the service the receiver started. */
    private fun receiveSms(from: String, body: String) {
        // "pdus" and "format" are the extras Android puts on SMS_RECEIVED for decoding the
        // messages.
        app.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(deliverPdu(from, body))).putExtra("format", "3gpp"))
        // Runs the receiver, which Robolectric delivers on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        val started = checkNotNull(shadowOf(app).nextStartedService) { "SmsReceiver started no service" }
        assertEquals(SmsProcessingService::class.java.name, started.component?.className)
        // Robolectric does not run started services, so the same intent is replayed through create
        // and startCommand.
        Robolectric.buildService(SmsProcessingService::class.java, started).create().startCommand(0, 1)
    }

    /** Connects the app's MQTT link and a client playing the device on `<imei>/S`; [block] reads what it receives. */
    private fun withDevice(block: (LinkedBlockingQueue<String>) -> Unit) {
        // The nanoTime suffix keeps client ids unique, so the broker does not drop an earlier
        // connection with the same id.
        val device = MqttClient("tcp://localhost:1883", "device" + System.nanoTime(), MemoryPersistence())
        val received = LinkedBlockingQueue<String>()
        try {
            Mqtt.reconnect()
            // The app's link must be CONNECTED before the device subscribes, or the app's first
            // publishes could arrive unseen.
            await({ Mqtt.connectionState.value }) { it == ConnectionState.CONNECTED }
            device.setCallback(object : MqttCallback {
                // Arrivals come on a Paho thread; the blocking queue lets the test wait with a
                // timeout.
                override fun messageArrived(topic: String?, message: MqttMessage) { received.add(String(message.payload)) }
                override fun disconnected(response: MqttDisconnectResponse?) {}
                override fun mqttErrorOccurred(exception: MqttException?) {}
                override fun deliveryComplete(token: IMqttToken?) {}
                override fun connectComplete(reconnect: Boolean, serverURI: String?) {}
                override fun authPacketArrived(reasonCode: Int, properties: MqttProperties?) {}
            })
            device.connect()
            device.subscribe("$imei/S", 1)
            block(received)
        } finally {
            // Both links are closed even when block fails, so the next test starts with the app's
            // MQTT link down.
            Mqtt.disconnect(); if (device.isConnected) device.disconnect(); device.close()
        }
    }

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Only the last SMS is kept, so each check reads it right after its send.
     */
    private fun lastSms() = shadowOf(app.getSystemService(SmsManager::class.java)).lastSentTextMessageParams

    @Test fun smsFromStoredProfileUpdatesStatusNotifiesPlaysAndLogs() {
        // Each clip is told apart by where it starts in the resources.
        DataSource.setFileDescriptorTransform { _, offset -> "$offset" }
        val played = mutableListOf<DataSource>()
        // Each played source is recorded; MediaInfo(1, 0) gives a 1 ms clip with no preparation
        // delay, so playback finishes quickly.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(1, 0) }
        val id = store(Profile(name = "Home", passCode = "1234", simNumber = sim))
        val body = "سیستم فعال شد توسط پیامک شماره۲"
        receiveSms("+989121234567", body)
        // The inbox row is written last, after the profile, the notification and the clips.
        val log = await({ logs(id) }) { it.isNotEmpty() }.single()
        assertEquals(listOf("INBOX", "SMS", body), listOf(log.direction, log.itemType, log.itemBody))
        assertEquals("ARM" to true, stored(id).let { it.status to it.statusUpdated })
        assertEquals("Report", notifications().single().channelId)
        // "System is armed", then "by SMS, number 2", one after the other.
        await({ shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); played.size }) { it >= 2 }
        val clips = listOf(R.raw.system_is_arm, R.raw.by_sms_number_2)
        assertEquals(clips.map { res -> app.resources.openRawResourceFd(res).use { DataSource.toDataSource("${it.startOffset}") } }, played)
    }

    @Test fun smsFromUnknownNumberChangesNothing() {
        val id = store(Profile(name = "Home", passCode = "1234", simNumber = sim))
        receiveSms("+989350000000", "سیستم فعال شد")
        // With no event to wait for, a fixed pause gives the service time to act before absence is
        // checked.
        Thread.sleep(2_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Unknown", stored(id).status)
        assertTrue(notifications().isEmpty())
        assertTrue(logs(id).isEmpty())
    }

    @Test fun parserBranches() {
        // Relays start with a leading comma; after "rwl:1:On" the expected value has none and ends
        // in 01.
        val id = store(Profile(name = "Home", passCode = "1234", simNumber = sim, wRelays = ",RW1:RW1:N:SERIAL:00"))
        fun sms(body: String, done: (Profile) -> Boolean): Profile {
            receiveSms(sim, body)
            // Each step waits for its condition, then asserts it with the body as message; later
            // steps build on the state earlier ones leave.
            return await({ stored(id) }, done).also { assertTrue(body, done(it)) }
        }
        sms("سیستم غیرفعال شد") { it.status == "DISARM" }
        // Nine zones expected: "ARM,ARM" plus seven ",DISARM", so zones 1–2 armed.
        sms("پارت فعال شد (زون1-2)") { it.status == "PART" && it.zoneState == "ARM,ARM" + ",DISARM".repeat(7) }
        // Index 2 is zone 3.
        sms("خطر تحریک زون3") { it.status == "ALARM" && it.zoneState!!.split(",")[2] == "ALARM" }
        // A warning updates the config and is stamped, so a repeat within two minutes stays silent.
        sms("برق قطع") { it.config == "AC=0" && it.warningEventsTimeStamp?.contains("AcLost=") == true }
        // A credit report with no warning keeps the credit in the config.
        sms("شارژ: ۵۰۰۰ ریال") { it.config?.contains("C1=5000") == true }
        sms("rwl:1:On") { it.wRelays == "RW1:RW1:N:SERIAL:01" }
        // Net verification: <firmware>:A<type><admin id>:<13 IMEI digits + the last two encoded>:<my number>;
        // the app then subscribes the device's topics and asks its status (and, with RW firmware, setting 35).
        withDevice { received ->
            val net = sms("F450RW:A1${Keeloq.keeloqEncode("03")}:3550000000099${Keeloq.keeloqEncode("21")}:7") { it.connectionMode == "NET" }
            assertEquals(listOf(imei, "03", "7", "ADMIN", "F450"), listOf(net.imei, net.myIdOnDevice, net.myNumber, net.adminType, net.model))
            // The prefix joins myIdOnDevice 03 and myNumber 7; REQ must come before Act.
            assertTrue("+FUTAL:AD03NU7REQ@", received.poll(10, TimeUnit.SECONDS)?.contains("+FUTAL:AD03NU7REQ@") == true)
            assertTrue("+FUTAL:AD03NU7Act@", received.poll(10, TimeUnit.SECONDS)?.contains("+FUTAL:AD03NU7Act@") == true)
        }
        // Every SMS ends as an inbox row.
        assertEquals(7, await({ logs(id) }) { it.size == 7 }.size)
    }

    @Test fun sendCommandSendsCommandWordsToTheChosenSim() {
        val profile = Profile(passCode = "1234", simNumber = sim, simNumberDS = "09350000000", selectedDestinSim = 2)
        // selectedDestinSim 2 picks simNumberDS as destination.
        sendCommand(app, profile, "1")
        assertEquals("09350000000" to "فعال", lastSms().let { it.destinationAddress to it.text })
        sendCommand(app, profile.copy(selectedDestinSim = 1), "5")
        assertEquals(sim to "12345", lastSms().let { it.destinationAddress to it.text })
        sendCommand(app, profile, "IMEI")
        val text = lastSms().text
        // The reply is "IDRG12" followed by "34" encoded with Keeloq.
        assertTrue(text, text.startsWith("IDRG12") && Keeloq.keeloqDecode(text.removePrefix("IDRG12")) == "34")
    }

    /** Opens the alarm screen for [profile] as its notification does, taps Lock, returns the log row. */
    private fun lockOnAlarmScreen(profile: Profile): Item {
        val id = store(profile)
        // Passes profile_id the way the notification's intent does; use closes the scenario, also
        // on return.
        ActivityScenario.launch<FullScreenActivity>(Intent(app, FullScreenActivity::class.java).putExtra("profile_id", id)).use {
            val lock = app.getString(R.string.ln_lock_d2a_2)
            // Waits up to 10 s for the Lock label to be composed before clicking.
            compose.waitUntil(10_000) { compose.onAllNodesWithText(lock).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(lock).performClick()
            compose.waitForIdle()
            return await({ logs(id) }) { it.isNotEmpty() }.single()
        }
    }

    @Test fun alarmScreenLockSendsCommandBySmsAndLogsIt() {
        val log = lockOnAlarmScreen(Profile(name = "Home", passCode = "1234", simNumber = sim, status = "ALARM"))
        assertEquals(sim to "فعال", lastSms().let { it.destinationAddress to it.text })
        // The SMS path logs type SMS and body "1,00" for the command sent.
        assertEquals(listOf("OUTPUT", "SMS", "Send-Command", "1,00"), listOf(log.direction, log.itemType, log.itemTitle, log.itemBody))
    }

    /**
     * The device link wraps the whole test so the Lock publish reaches the subscribed client.
     */
    @Test fun alarmScreenLockGoesByMqttForNetProfiles() = withDevice { received ->
        val log = lockOnAlarmScreen(Profile(name = "Home", simNumber = sim, status = "ALARM", connectionMode = "NET",
            imei = imei, myIdOnDevice = "03", myNumber = "7"))
        assertTrue("+FUTAL:AD03NU7CMDFULL@", received.poll(10, TimeUnit.SECONDS)?.contains("+FUTAL:AD03NU7CMDFULL@") == true)
        // A NET profile is logged as SAFE-LINK with body "ARM,00" instead of an SMS row.
        assertEquals(listOf("OUTPUT", "SAFE-LINK", "Send-Command", "ARM,00"), listOf(log.direction, log.itemType, log.itemTitle, log.itemBody))
    }
}
