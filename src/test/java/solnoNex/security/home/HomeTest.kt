/*
 * Drives MainActivity's home screen under Robolectric with a Compose rule that launches nothing
 * itself. Each test launches the activity through ActivityScenario, and the activity is closed
 * after the test. Before each test the Compose UI dispatcher is rebound, all tables are cleared,
 * and a REGISTER_TIME setting and one SMS profile, Villa, are seeded. The tests cover the passcode
 * lock and its relock after time in the background, the view mode toggle, and an SMS command with
 * its log row. They also cover the MQTT service restart with a status request to a network profile
 * through a local broker, and a relay report that arrives by MQTT.
 */
package solnoNex.security.home

import android.telephony.SmsManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.eclipse.paho.mqttv5.client.IMqttMessageListener
import org.eclipse.paho.mqttv5.client.MqttClient
import org.eclipse.paho.mqttv5.client.persist.MemoryPersistence
import org.eclipse.paho.mqttv5.common.MqttSubscription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import androidx.lifecycle.Lifecycle
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import solnoNex.security.resetComposeUiDispatcher
import solnoNex.security.FutalApplication
import solnoNex.security.MainActivity
import solnoNex.security.R
import solnoNex.security.data.FutalDatabase
import solnoNex.security.data.Keeloq
import solnoNex.security.data.Profile
import solnoNex.security.mqtt.Mqtt
import solnoNex.security.mqtt.MqttHeartbeatManager
import solnoNex.security.mqtt.MqttService
import solnoNex.security.mqtt.startRequestedMqttService

@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * The application and repository are taken once per test instance, so the seed writes through
     * the same repository the screen reads.
     */
    private val app = ApplicationProvider.getApplicationContext<FutalApplication>()
    private val repo = app.container.itemsRepository
    private lateinit var screen: ActivityScenario<MainActivity>

    @Before
    fun seed() {
        // This must come before any Compose work in the test. Otherwise the dispatcher keeps the
        // Choreographer of an earlier test, and this test's screen never becomes idle.
        resetComposeUiDispatcher()
        // Room does not allow clearAllTables on the main thread, so it runs on a separate thread
        // that is joined before seeding.
        thread { FutalDatabase.getDatabase(app).clearAllTables() }.join()
        runBlocking {
            // Villa is stored with an empty connection mode, which the list shows as an SMS
            // profile.
            repo.upsertSetting("REGISTER_TIME", "1")
            repo.insertProfile(Profile(name = "Villa", passCode = "1234", model = "F450", simNumber = "09120000000", status = "DISARM", relay = "1", connectionMode = ""))
        }
    }

    @After
    fun close() = screen.close()

    /**
     * Launches the activity, moves the paused Compose clock past the three-second splash, and
     * polls up to ten seconds for the given text. Every test calls this once before it touches the
     * screen.
     */
    private fun start(firstText: String) {
        screen = ActivityScenario.launch(MainActivity::class.java)
        compose.mainClock.advanceTimeBy(3_000)
        compose.waitUntil(10_000) { compose.onAllNodesWithText(firstText).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun text(id: Int) = app.getString(id)

    @Test
    fun lockAcceptsOnlyThePasscodeAndLocksAgainAfterTwentySecondsInTheBackground() {
        // With a PASSWORD stored, the first screen is the passcode prompt, which is found by its
        // field label.
        runBlocking { repo.upsertSetting("PASSWORD", "1234") }
        // The host's part: the manifest's startup provider starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "solnoNex.security.androidx-startup")
        start(text(R.string.txt_authentication_password))
        // A wrong code shows the error text and keeps the profile list hidden.
        compose.onNodeWithText(text(R.string.txt_authentication_password)).performTextInput("9999")
        compose.onNodeWithText(text(R.string.txt_confirm)).performClick()
        compose.onNodeWithText(text(R.string.txt_authentication_wrong_passcode)).assertExists()
        compose.onNodeWithText("Villa").assertDoesNotExist()

        // The field still holds 9999, so it is cleared before the right code is typed.
        compose.onNodeWithText(text(R.string.txt_authentication_password)).performTextClearance()
        compose.onNodeWithText(text(R.string.txt_authentication_password)).performTextInput("1234")
        compose.onNodeWithText(text(R.string.txt_confirm)).performClick()
        compose.onNodeWithText("Villa").assertExists()

        // Moving to CREATED sends the activity to the background. The main looper then runs two
        // seconds of posted work so the background state is delivered, and the Compose clock moves
        // 21 seconds, past the twenty-second limit.
        screen.moveToState(Lifecycle.State.CREATED)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        compose.mainClock.advanceTimeBy(21_000)
        // After the return to the foreground the lock is back and the list is gone.
        screen.moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
        compose.onNodeWithText("Villa").assertDoesNotExist()
        compose.onNodeWithText(text(R.string.txt_authentication_password)).assertExists()
    }

    @Test
    fun listKeepsTheViewModeAndACardCommandGoesBySmsWithALogRowAndNoClipWhenVoiceIsOff() {
        // The arm command sends an SMS, so the permission is granted first.
        shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS)
        // The master voice switch off silences command clips, whatever the outgoing switch says.
        runBlocking { repo.upsertSetting("VOICE_MASTER_SWITCH", "OFF"); repo.upsertSetting("VOICE_OUTGOING_MASTER_SWITCH", "ON") }
        val played = mutableListOf<DataSource>()
        // Every media source the app prepares is recorded here. The list must stay empty, which
        // shows that no clip played.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(1, 0) }
        start("Villa")
        compose.onNodeWithText("F450  SMS").assertExists() // a profile saved with no mode is an SMS one
        // onNode fails unless exactly one node is toggleable, which here is the view mode switch.
        // Switching it stores CONTROL in VIEW_MODE, which the next line polls for.
        compose.onNode(isToggleable()).performClick()
        compose.waitUntil(5_000) { runBlocking { repo.getSettingByName("VIEW_MODE")?.fieldValue } == "CONTROL" }

        // The card's top corner selects it (its middle holds the zone chips).
        compose.onNodeWithText("Villa").performTouchInput { click(Offset(20f, 20f)) }
        // The arm command is sent to Villa's SIM number with the fixed Persian text asserted
        // below.
        compose.onNodeWithText(text(R.string.txt_profile_arm)).performClick()
        val sms = shadowOf(app.getSystemService(SmsManager::class.java)!!).lastSentTextMessageParams
        assertEquals("09120000000", sms.destinationAddress)
        assertEquals("فعال", sms.text)
        assertEquals(listOf<DataSource>(), played)
        // The log row is written asynchronously, so the test polls until one exists. single() then
        // fails if more than one row was logged.
        compose.waitUntil(5_000) { runBlocking { repo.getLogsByDeviceID(profileId()).first() }.isNotEmpty() }
        val log = runBlocking { repo.getLogsByDeviceID(profileId()).first() }.single()
        assertEquals(listOf("OUTPUT", "SMS", "Send-Command"), listOf(log.direction, log.itemType, log.itemTitle))
    }

    @Test
    fun startRestartsTheMqttServiceAndAsksNetProfilesForTheirStatus() {
        // Adds Shop, a network profile found by its IMEI. A fake panel, an MQTT client on the
        // broker at localhost:1883, subscribes to the IMEI's S topic and collects every payload
        // into a blocking queue.
        val imei = "351234567890123"
        runBlocking { repo.insertProfile(Profile(name = "Shop", passCode = "1234", model = "F650", imei = imei, myIdOnDevice = "2", connectionMode = "NET")) }
        val asked = LinkedBlockingQueue<String>()
        // The client id gets nanoTime appended, so each run connects as a new client.
        val device = MqttClient("tcp://localhost:1883", "panel" + System.nanoTime(), MemoryPersistence())
        var service: ServiceController<MqttService>? = null
        try {
            device.connect()
            device.subscribe(arrayOf(MqttSubscription("$imei/S", 1)), arrayOf(IMqttMessageListener { _, m -> asked.add(String(m.payload)) }))
            Robolectric.setupContentProvider(InitializationProvider::class.java, "solnoNex.security.androidx-startup")
            start("Shop")
            compose.mainClock.advanceTimeBy(3_000) // the service was stopped; now it is started again
            // The controller is kept so that the finally block can destroy the service.
            service = startRequestedMqttService(app)
            compose.mainClock.advanceTimeBy(4_500) // 3 s after the start, 1 s after the link, then the next profile
            // Polls the queue five seconds at a time and skips payloads until one contains REQ@. A
            // timed-out poll gives null, which ends the sequence, and first then throws.
            val status = generateSequence { asked.poll(5, TimeUnit.SECONDS) }.first { "REQ@" in it }
            // The request must carry AD2NU and REQ@ followed by the Keeloq encoding of 00 and an
            // @.
            assertTrue(status.contains("AD2NU") && status.contains("REQ@" + Keeloq.keeloqEncode("00") + "@"))
            // The lookup blocks, so it runs on the IO dispatcher. The network profile's
            // connectionStatus becomes REQUESTED once it has been asked.
            compose.waitUntil(5_000) { runBlocking(Dispatchers.IO) { repo.getProfileByIMEI(imei)?.connectionStatus } == "REQUESTED" }
            // The SMS profile is not marked.
            assertEquals(null, runBlocking { repo.getAllProfileStream().first() }.single { it.name == "Villa" }.connectionStatus)
        } finally {
            // The heartbeat monitor and the app's MQTT link stop before the fake panel
            // disconnects, and the service is destroyed only if it was started. All of this runs
            // even when an assertion fails.
            MqttHeartbeatManager.stopHeartbeatMonitor()
            Mqtt.disconnect()
            device.run { if (isConnected) disconnect(); close() }
            service?.destroy()
        }
    }

    @Test
    fun aRelayReportKeepsTheRelayRowsAndShowsTheReportedState() {
        val imei = "351234567890124"
        runBlocking {
            // Shop is stored with relay 2 and the CONTROL view mode. After its card is selected,
            // the second relay's row is shown.
            repo.upsertSetting("VIEW_MODE", "CONTROL")
            repo.insertProfile(Profile(name = "Shop", passCode = "1234", model = "F650", imei = imei, myIdOnDevice = "2", connectionMode = "NET", relay = "2"))
        }
        start("Shop")
        compose.onNodeWithText("Shop").performTouchInput { click(Offset(20f, 20f)) }
        compose.onNodeWithText(text(R.string.txt_profile_relay2)).assertExists()
        // A created service is handed the message directly, with no broker involved: the payload
        // is SysR2= plus the encoded 01, on the IMEI's P topic.
        val service = Robolectric.buildService(MqttService::class.java).create().get()
        runBlocking(Dispatchers.IO) { service.onMessageArrived("$imei/P", "SysR2=" + Keeloq.keeloqEncode("01")) }
        // The report rewrites the relay field to 2,R2:R2:N:SERIAL:01 and keeps the leading 2. The
        // screen then shows 01, and both relay rows stay present.
        compose.waitUntil(5_000) { runBlocking(Dispatchers.IO) { repo.getProfileByIMEI(imei)?.relay } == "2,R2:R2:N:SERIAL:01" }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("01").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text(R.string.txt_profile_relay1)).assertExists()
        compose.onNodeWithText(text(R.string.txt_profile_relay2)).assertExists()
    }

    /**
     * Villa's id is read back by name rather than assumed.
     */
    private fun profileId() = runBlocking { repo.getAllProfileStream().first() }.single { it.name == "Villa" }.id
}
