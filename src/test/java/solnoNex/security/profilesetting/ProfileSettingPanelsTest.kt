/*
 * Shows ProfileSettingScreen in a bare ComponentActivity opened with the stored profile's itemId.
 * Its three navigation callbacks record edit, archive and up into nav, and each settings panel is
 * driven through Compose while a test MQTT client answers as the alarm panel. A click in a panel
 * travels through the app's MqttService and the broker to that client's listener, which decodes
 * each command into commands. next hands commands to the test in arrival order, and reply
 * publishes the device's answer, which the service writes into the profile and log for the screen
 * to show. open must come first in every test and fixes the order: store the profile, start the
 * service and the client, wait until the service listens, then show the screen and open a menu
 * entry. tearDown stops the heartbeat, the Mqtt link, the client, the service and the activity
 * before closing and deleting the database, so each test starts on a new database instance.
 */
package solnoNex.security.profilesetting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.telephony.SmsManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.centerLeft
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.eclipse.paho.mqttv5.client.IMqttMessageListener
import org.eclipse.paho.mqttv5.client.MqttClient
import org.eclipse.paho.mqttv5.client.persist.MemoryPersistence
import org.eclipse.paho.mqttv5.common.MqttSubscription
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import solnoNex.security.FutalApplication
import solnoNex.security.R
import solnoNex.security.data.FutalDatabase
import solnoNex.security.resetComposeUiDispatcher
import solnoNex.security.data.Keeloq
import solnoNex.security.data.Profile
import solnoNex.security.mqtt.Mqtt
import solnoNex.security.mqtt.MqttHeartbeatManager
import solnoNex.security.mqtt.MqttService
import solnoNex.security.mqtt.startMqttService
import solnoNex.security.mqtt.startRequestedMqttService
import solnoNex.security.ui.profileSetting.ProfileSettingScreen
import java.io.File
import java.util.concurrent.LinkedBlockingQueue

/**
 * The profile-settings hub and its panels with their real view model, against the broker on
 * localhost:1883: a plain Paho client plays the alarm panel, reads the commands on `<imei>/S` and
 * answers on `<imei>/P` with the app's own Keeloq; the real MqttService writes the answers into
 * the profile.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w480dp-h2400dp")
class ProfileSettingPanelsTest {
    /**
     * An empty rule finds the composition of the activity that open builds with Robolectric.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Commands for this IMEI travel on <imei>/S and answers on <imei>/P.
     */
    private val imei = "351234567890777"
    private val app: FutalApplication = ApplicationProvider.getApplicationContext()
    /**
     * Read through the container on every use rather than kept in a field.
     */
    private val repo get() = app.container.itemsRepository
    /**
     * A NET, ADMIN, F650 profile with myIdOnDevice 2 and passcode 1234. Tests copy it to change
     * single fields.
     */
    private val base = Profile(name = "Home", model = "F650", passCode = "1234", imei = imei, myIdOnDevice = "2",
        myNumber = "09120000000", simNumber = "09121111111", connectionMode = "NET", adminType = "ADMIN")
    /**
     * Filled on the client's callback thread and drained by next on the test thread.
     */
    private val commands = LinkedBlockingQueue<String>()
    /**
     * Each callback appends here: edit:<id>, archive:<id> or up.
     */
    private val nav = mutableListOf<String>()
    private var device: MqttClient? = null
    private var service: ServiceController<MqttService>? = null
    private var screen: ActivityController<ComponentActivity>? = null

    @Before
    fun resetDispatcher() = resetComposeUiDispatcher()

    @After
    fun tearDown() {
        // The heartbeat and the Mqtt link stop before the client and the service go away.
        MqttHeartbeatManager.stopHeartbeatMonitor()
        Mqtt.disconnect()
        device?.run { disconnect(); close() }
        service?.destroy()
        screen?.pause()?.stop()?.destroy() // its composition must not outlive the test
        // Closing the database, clearing its Instance field by reflection and deleting the file
        // make getDatabase build a new instance on an empty file next time.
        FutalDatabase.getDatabase(app).close()
        FutalDatabase::class.java.getDeclaredField("Instance").apply { isAccessible = true }.set(null, null)
        app.deleteDatabase("item_database")
    }

    /**
     * Repository calls run on Dispatchers.IO, off the main thread, and block until done.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
    private fun profile(): Profile = io { repo.getProfileByIMEI(imei)!! }
    /**
     * Only itemBody is kept, so log rows are matched as strings such as SETTING,ZONE_EDIT,2,NC.
     */
    private fun logs(): List<String> = io { repo.getLogsByDeviceID(profile().id).first().map { it.itemBody } }
    private fun s(id: Int) = app.getString(id)
    private fun enc(text: String) = Keeloq.keeloqEncode(text)!!
    private fun text(t: String, i: Int = 0) = compose.onAllNodesWithText(t)[i]
    /**
     * A count of 0 or 1 is how most checks here tell which panel or state is on screen.
     */
    private fun count(t: String) = compose.onAllNodesWithText(t).fetchSemanticsNodes().size
    private fun icons(d: String) = compose.onAllNodesWithContentDescription(d)

    /** Waits up to 8 s, running the main looper and moving the screen's clock so its delays run. */
    private fun await(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each round moves the screen clock by 100 ms, so a 2,000 ms screen delay takes about
            // 20 rounds. The 8 s limit is on real time, not screen time.
            compose.mainClock.advanceTimeBy(100)
            compose.waitForIdle()
            // The short real sleep lets the MQTT threads deliver between rounds.
            Thread.sleep(20)
        }
    }

    /** The next command the device read on `<imei>/S`, decoded. */
    private fun next(): String {
        // Because await runs the screen's clock, a command sent after a screen delay still
        // arrives.
        await { commands.isNotEmpty() }
        // Commands come out in the order the client received them, one per call.
        return commands.poll()!!
    }

    /**
     * Answers go out with QoS 1 on <imei>/P, the topic the service reads device reports from.
     */
    private fun reply(report: String) = device!!.publish("$imei/P", report.toByteArray(), 1, false)

    /** Stores [p], starts the app's MQTT service and the device when [link], shows the hub, opens [menu]. */
    private fun open(menu: Int?, p: Profile = base, link: Boolean = true) {
        // Stored first: the id handed to the screen is read back from this row.
        io { repo.insertProfile(p) }
        if (link) {
            // startMqttService asks the host for the service. startRequestedMqttService then plays
            // the host and returns once Mqtt is connected.
            startMqttService(app)
            service = startRequestedMqttService(app)
            // A unique client id per run keeps the clients from taking each other's session. Only
            // payloads holding Act@<hex>@ are queued; the hex is Keeloq-decoded and a trailing
            // underscore removed, so commands read like 25 or *17*. Futal_System is published
            // until lastActiveTimestamp moves, which shows the service is listening.
            device = MqttClient("tcp://localhost:1883", "panel" + System.nanoTime(), MemoryPersistence()).apply {
                connect()
                // (The String-topic overloads of Paho's MqttClient.subscribe with a listener call themselves.)
                subscribe(arrayOf(MqttSubscription("$imei/S", 1)), arrayOf(IMqttMessageListener { _, m ->
                    Regex("Act@([0-9A-F]+)@").find(String(m.payload))?.let { commands.add(Keeloq.keeloqDecode(it.groupValues[1])!!.removeSuffix("_")) }
                }))
            }
            // The service subscribes the profile's topics just after connecting; a cleared-topic
            // notice on <imei>/S moves lastActiveTimestamp once it listens.
            await { device!!.publish("$imei/S", "Futal_System".toByteArray(), 0, false); profile().lastActiveTimestamp > 0 }
        }
        // Read after the link is up; only the id is used.
        val id = profile().id
        // setup takes the activity through create, start and resume. The screen receives the
        // profile through the itemId extra.
        screen = Robolectric.buildActivity(ComponentActivity::class.java, Intent().putExtra("itemId", id)).setup()
        screen!!.get().setContent {
            // The three callbacks, edit, archive and up in that order, each record into nav.
            ProfileSettingScreen({ nav += "edit:$it" }, { nav += "archive:$it" }, { nav += "up" })
        }
        // Loaded once the name Home shows exactly once and, when a menu entry is asked for, that
        // entry shows once.
        await { count("Home") == 1 && (menu == null || count(s(menu)) == 1) } // the profile has loaded
        // With menu null, the hub stays on its menu.
        menu?.let { text(s(it)).performClick() }
    }

    @Test
    fun hub_headerMenuEditArchiveAndBack() {
        // No link: the header and menu need no MQTT.
        open(null, link = false)
        val id = profile().id
        text("Home").assertExists(); text("F650").assertExists()
        // Edit and Inbox only call back, so the hub stays on its menu. The zone entry opens a
        // panel, which hides the menu.
        text(s(R.string.edit_item_title)).performClick()
        text(s(R.string.inbox_txt)).performClick()
        text(s(R.string.txt_setting_profile_zone)).performClick()
        compose.waitForIdle()
        assertEquals(0, count(s(R.string.inbox_txt)))
        compose.onNodeWithContentDescription(s(R.string.back_button)).performClick() // panel -> menu
        compose.waitForIdle()
        assertEquals(1, count(s(R.string.inbox_txt)))
        compose.onNodeWithContentDescription(s(R.string.back_button)).performClick() // menu -> up
        // Each callback fired once, in this order, with the stored id.
        assertEquals(listOf("edit:$id", "archive:$id", "up"), nav)
        // The menu is for NET profiles only; others get a notice.
        io { repo.updateProfile(profile().copy(connectionMode = "SMS"), true) }
        await { count(s(R.string.txt_setting_profile_only_net_device)) == 1 }
        assertEquals(0, count(s(R.string.inbox_txt)))
    }

    @Test
    fun startDataMode_sendsImeiSms_thenClosesAfterTwentySeconds() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        open(null, link = false)
        // With autoAdvance off, the clock moves only by hand, so the close can be timed exactly.
        compose.mainClock.autoAdvance = false
        text(s(R.string.txt_setting_profile_start_data_mode)).performClick()
        val sms = shadowOf(app.getSystemService(SmsManager::class.java)).lastSentTextMessageParams
        // Sent to simNumber from base, with the same IDRG12 body the profile entry test checks.
        assertEquals("09121111111", sms.destinationAddress)
        assertEquals("34", Keeloq.keeloqDecode(sms.text.removePrefix("IDRG12")))
        compose.mainClock.advanceTimeBy(19_000)
        assertEquals(listOf<String>(), nav)
        // Nothing happened by 19 s and up appears by 21 s, so the close falls between the two.
        compose.mainClock.advanceTimeBy(2_000)
        assertEquals(listOf("up"), nav)
    }

    @Test
    fun contacts_downloadSendRemoveAndNameUpdate() {
        // One contact in slot 1 as admin; the other nine of the ten fields are empty.
        open(R.string.txt_setting_profile_numbers, base.copy(userPhoneNumbers = "09120000001,,,,,,,,,", userIsAdminList = "ADMIN,,,,,,,,,"))
        // Opening the contacts panel first sends 25.
        assertEquals("25", next())
        await { count(s(R.string.txt_send)) == 2 }
        text(s(R.string.txt_send)).performClick()
        // Slot 1's send is the slot 01, then the stored number, then *.
        assertEquals("0109120000001*", next())
        assertEquals(1, count(s(R.string.txt_send))) // row 1 waits for the device
        // This answer is what brings row 1's Send back.
        reply("SysCommand=25:OK")
        await { count(s(R.string.txt_send)) == 2 }
        // Remove sends only the slot, 01.
        text(s(R.string.txt_remove)).performClick()
        assertEquals("01", next())
        // The second editable field (index 1) is taken as row 1's name. The update is checked in
        // the stored profile, not on the wire.
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("Ali")
        text(s(R.string.txt_setting_profile_contacts_name_update)).performClick()
        await { profile().userNames.startsWith("Ali,") }
        // Both sends are logged with the sent command as the last field.
        await { logs().containsAll(listOf("SETTING,CONTACTS_EDIT,0109120000001*", "SETTING,CONTACTS_DELETE,01")) }
    }

    @Test
    fun remotes_refreshShowsTheDeviceCount() {
        open(R.string.txt_setting_profile_remotes)
        // The remotes panel opens with *17*.
        assertEquals("*17*", next())
        // The count 03 goes Keeloq-encoded after NR=, and the panel shows it as 3.
        reply("SysCommand=17:NR=" + enc("03"))
        await { count("${s(R.string.txt_setting_profile_remotes_manage)}: 3") == 1 }
    }

    @Test
    fun remotes_addNewFollowsReserve2ToDone() {
        open(R.string.txt_setting_profile_remotes)
        assertEquals("*17*", next())
        text(s(R.string.txt_setting_profile_remote_add_new)).performClick()
        text(s(R.string.txt_start)).performClick()
        // The start command carries the passcode 1234 from base.
        assertEquals("*17*1234*0", next())
        // reserve2 holds ADD_REMOTE_START while the add runs; the answers below move the panel
        // through its steps.
        await { profile().reserve2 == "ADD_REMOTE_START" && "SETTING,REMOTE_ADD_NEW,REMOTE_ADD_NEW" in logs() }
        // The first count answer after start shows trigger now, and the second, 02, shows done.
        reply("SysCommand=17:NR=" + enc("01"))
        await { count(s(R.string.txt_setting_profile_remote_add_trigger_now)) == 1 }
        reply("SysCommand=17:NR=" + enc("02"))
        await { count(s(R.string.txt_setting_profile_remote_add_done)) == 1 }
        // Got it clears reserve2 and hides the done notice.
        text(s(R.string.txt_notification_got_it)).performClick()
        await { profile().reserve2 == "" && count(s(R.string.txt_setting_profile_remote_add_done)) == 0 }
    }

    @Test
    fun remotes_editSendsTypeAndName_deleteMarksReserve1ForTheReply() {
        // Two remotes named a and b. remoteUserNames has 35 fields: a, b and 33 empty ones.
        open(R.string.txt_setting_profile_remotes, base.copy(remoteCounter = 2, remotes = ":R1=0:R2=0", remoteUserNames = "a,b" + ",".repeat(33)))
        assertEquals("*17*", next())
        text(s(R.string.txt_setting_profile_remote_edit)).performTouchInput { click(centerLeft) } // the row's middle is the remote picker
        compose.onNode(hasSetTextAction() and hasText("a")).performTextReplacement("Gate")
        text(s(R.string.txt_send)).performClick()
        // The edited remote goes out as 01 inside the *17* command with the passcode.
        assertEquals("*17*1234*01*01*00", next())
        text(s(R.string.delete)).performClick()
        // Deleting remote 1 sends *24*1 and sets reserve1 to 1 until the device answers. The new
        // name Gate is already stored by then.
        assertEquals("*24*1", next())
        await { profile().reserve1 == "1" && profile().remoteUserNames.startsWith("Gate,b,") }
        reply("SysCommand=24:NR=" + enc("01"))
        // After the answer the names shift left: Gate is dropped and b comes first.
        await { profile().remoteUserNames.startsWith("b,") }
        assertTrue(logs().containsAll(listOf("SETTING,REMOTE_EDIT_TYPE,01,0", "SETTING,REMOTE_DELETE,1")))
    }

    /** Also the time-window encoding: the slider's start moved to 06:30, the end 23:59, each field two digits. */
    @Test
    fun remotes_personalTimeWindowIsSentAsHHmmHHmm() {
        // One remote, the one the personal window is set for.
        open(R.string.txt_setting_profile_remotes, base.copy(remoteCounter = 1))
        assertEquals("*17*", next())
        text(s(R.string.txt_setting_profile_remotes_personal_setting)).performClick()
        // The first slider gets 6 * 60 + 30 = 390, minutes from midnight, which is 06:30. The end
        // stays at 23:59.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(6 * 60 + 30f) }
        text(s(R.string.txt_send)).performClick()
        // A slow start may repeat the opening refresh before the window goes out.
        assertEquals("*17*1234*01*02*06302359", generateSequence { next() }.first { it != "*17*" })
        // Send stays hidden until the device answers.
        assertEquals(0, count(s(R.string.txt_send)))
        reply("SysCommand=17:NR=" + enc("01"))
        await { count(s(R.string.txt_send)) == 1 && "SETTING,REMOTE_PERSONAL_WINDOW,REMOTE_PERSONAL_WINDOW" in logs() }
    }

    /** With external storage mounted, a gallery pick and a camera photo are both stored as this app's provider URIs. */
    @Test
    fun remotes_pictureFromGalleryOrCameraIsStoredAsAProviderUri() {
        // Storage is reported mounted so the picture can be copied to a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        open(R.string.txt_setting_profile_remotes, base.copy(remoteCounter = 1))
        assertEquals("*17*", next())
        text(s(R.string.txt_setting_profile_remote_edit)).performTouchInput { click(centerLeft) }
        val source = File(app.cacheDir, "picked.png")
        // A bundled drawable is copied into the cache to act as the gallery picture.
        app.resources.openRawResource(R.drawable.adduserimage).use { input -> source.outputStream().use { input.copyTo(it) } }
        // The screen activity's shadow records the picker and camera intents and delivers their
        // results.
        val activity = shadowOf(screen!!.get())
        icons("Add a new user to remote")[0].performClick()
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
        // A gallery pick is stored as an image_ URI under the app's file provider.
        await { profile().remoteUserImageUris.startsWith("content://solnoNex.security.fileprovider/my_images/image_") }
        icons("Take a photo for add a new user to remote")[0].performClick()
        // A 200 by 100 camera bitmap in the data extra is stored as a thumbnail_ URI instead.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)))
        await { profile().remoteUserImageUris.startsWith("content://solnoNex.security.fileprovider/my_images/thumbnail_") }
    }

    /** Opens the wireless relays with two on the device; [row] buttons are edit then delete. */
    private fun relays(row: Int) = compose.onNode(hasSetTextAction() and hasText("RW$row")).onChildren().filter(hasClickAction())

    /**
     * The relay panel opens with 35. The answer N=02 lists two relays, RW1 and RW2.
     */
    private fun openRelays() {
        open(R.string.txt_setting_profile_wirelessRelay)
        assertEquals("35", next())
        reply("SysCommand=35:N=" + enc("02"))
        await { count("RW2") == 1 }
    }

    @Test
    fun relays_learnRenameDeleteAndClose() {
        openRelays()
        text(s(R.string.txt_setting_profile_wirelessRelay_add)).performClick()
        // Add sends 19, and learn mode then waits for a device answer.
        assertEquals("19", next())
        // A rename is no device answer: learn mode stays armed without "trigger now".
        compose.onNode(hasSetTextAction() and hasText("RW1")).performTextReplacement("Door")
        // The rename is stored in wRelays as RW1:Door:.
        await { profile().wRelays?.contains("RW1:Door:") == true }
        assertEquals(0, count(s(R.string.txt_setting_profile_wirelessRelay_triggerNow)))
        // A 35 answer while learning is what shows trigger now.
        reply("SysCommand=35:N=" + enc("02"))
        await { count(s(R.string.txt_setting_profile_wirelessRelay_triggerNow)) == 1 }
        // Row 2's second button is delete.
        relays(2)[1].performClick()
        text(s(R.string.yes)).performClick()
        // The delete goes out as 350.
        assertEquals("350", next())
        await { logs().containsAll(listOf("SETTING,WRELAY_ADD,WRELAY_ADD", "SETTING,WRELAY_DELETE,WRELAY_DELETE")) }
        text(s(R.string.ln_close)).performClick()
        // Close on the relay panel leaves the screen, so nav gets up.
        assertEquals(listOf("up"), nav)
    }

    @Test
    fun relays_scenarioIsConfirmedThroughReserve2() {
        openRelays()
        // Row 1's first button opens its scenario edit.
        relays(1)[0].performClick()
        text(s(R.string.txt_send)).performClick()
        // The scenario left as it is sends 45.
        assertEquals("45", next())
        // Logged as relay 1, scenario 2, the default, while reserve2 marks the wait.
        await { profile().reserve2 == "SWITCH_SCENARIO_START" && "SETTING,WRELAY_EDIT_SCENARIO,1,2" in logs() }
        // This answer confirms the scenario and shows done.
        reply("SysCommand=59:OK")
        await { count(s(R.string.txt_setting_profile_wirelessRelay_edit_done)) == 1 }
        text(s(R.string.ln_close)).performClick() // back to the relay list
        await { count("RW2") == 1 }
    }

    /** The scenario button cycles 2..10 and wraps to 2; timer scenario 9 sends its minutes after the confirm. */
    @Test
    fun relays_scenarioCycleAndTimerFollowUp() {
        openRelays()
        relays(1)[0].performClick()
        // Each click presses the label now shown: 2, 3 and so on up to 8, leaving 9 after seven
        // clicks.
        repeat(7) { text("Scenario ${it + 2}").performClick() }
        text(s(R.string.txt_send)).performClick()
        // Scenario 9 goes out as the long *12* command with 9 in it.
        assertEquals("*12*+*045*1*@OUT*1*0*9*0", next())
        await { profile().reserve2 == "SWITCH_SCENARIO_START" }
        reply("SysCommand=59:OK")
        // Only after the 59 answer do the timer minutes follow, as *60*01*1.
        assertEquals("*60*01*1", next())
        reply("SysCommand=60:OK")
        await { count(s(R.string.txt_setting_profile_wirelessRelay_edit_done)) == 1 }
        // One more click moves 9 to 10.
        text("Scenario 9").performClick()
        text(s(R.string.txt_send)).performClick() // the hours timer, scenario 10
        assertEquals("*12*+*046*1*@OUT*1*0*10*0", next())
        text("Scenario 10").performClick()
        // Clicking 10 wraps the button back to 2.
        text("Scenario 2").assertExists()
    }

    /** Back to the menu and into [menu] again. */
    private fun reopen(menu: Int) {
        // Back on a panel returns to the menu.
        compose.onNodeWithContentDescription(s(R.string.back_button)).performClick()
        text(s(menu)).performClick()
    }

    /** Also the zone count: an F450 has five wired zones; a value the device confirmed is kept. */
    @Test
    fun zones_sendCodeKeepItAndStoreBell_fiveOnF450() {
        // An F450 profile: Z5 is shown, Z6 is not.
        open(R.string.txt_setting_profile_zone, base.copy(model = "F450"))
        assertEquals(listOf(1, 0), listOf(count("Z5"), count("Z6")))
        // The bell is stored at once, with no device answer.
        icons("Notification")[0].performClick()
        await { profile().zoneNotification?.startsWith("ENABLED,") == true }
        // The second AUTO is zone 2, which is set to NC.
        text("AUTO", 1).performClick()
        text("NC").performClick()
        // Zone 2's upload sends 723.
        icons("upload")[1].performClick()
        assertEquals("723", next())
        // While the device is awaited, zone 2's upload is hidden: four of five are shown.
        assertEquals(4, icons("upload").fetchSemanticsNodes().size)
        reply("SysCommand=72:OK")
        // After 72 OK, all five are back and zoneConfig has NC second.
        await { icons("upload").fetchSemanticsNodes().size == 5 && profile().zoneConfig?.startsWith("AUTO,NC,AUTO,") == true }
        assertEquals(1, count("NC"))
        // The bell stored earlier survives the config update.
        assertTrue("SETTING,ZONE_EDIT,2,NC" in logs() && profile().zoneNotification!!.startsWith("ENABLED,"))
        reopen(R.string.txt_setting_profile_zone)
        // Reopening shows NC again, read from the stored zoneConfig.
        await { count("NC") == 1 }
    }

    /** Also the zone count: other models have eight; a value the device confirmed is kept. */
    @Test
    fun wirelessZones_sendOffKeepItAndStoreBell_eightOnF650() {
        open(R.string.txt_setting_profile_wzone)
        // The default F650 shows eight wireless zones, up to WZ8.
        assertEquals(1, count("WZ8"))
        icons("Notification")[0].performClick()
        await { profile().wirelessZoneNotification?.startsWith("ENABLED,") == true }
        // The first AUTO is wireless zone 1, which is set to OFF.
        text("AUTO", 0).performClick()
        text("OFF").performClick()
        icons("upload")[0].performClick()
        // Wireless zone 1's upload sends 810.
        assertEquals("810", next())
        reply("SysCommand=81:OK")
        // After 81 OK, all eight uploads are back and wirelessZoneConfig starts with OFF.
        await { icons("upload").fetchSemanticsNodes().size == 8 && profile().wirelessZoneConfig?.startsWith("OFF,AUTO,") == true }
        assertTrue("SETTING,WZONE_EDIT,1,OFF" in logs() && profile().wirelessZoneNotification!!.startsWith("ENABLED,"))
        reopen(R.string.txt_setting_profile_wzone)
        await { count("OFF") == 1 }
    }

    @Test
    fun silent_waitsForDoneThenExits() {
        // This entry's Send goes out with the choice it opens on.
        open(R.string.txt_setting_profile_apartment)
        text(s(R.string.txt_send)).performClick()
        assertEquals("280", next())
        // reserve3 stays PENDING until the device answers.
        await { profile().reserve3 == "PENDING" && "SETTING,SILENT,280" in logs() }
        reply("SysCommand=28:OK")
        await { count(s(R.string.txt_setting_profile_register_setting_into_system_successful)) == 1 }
        text(s(R.string.txt_exit)).performClick()
        // Exit stores the text NULL in reserve3 and then calls up.
        await { profile().reserve3 == "NULL" }
        assertEquals(listOf("up"), nav)
    }

    @Test
    fun dingDong_sendsModeThenSirenAfterDone() {
        open(R.string.txt_setting_profile_dingDong)
        text(s(R.string.txt_send)).performClick()
        // The mode goes out first as 231, with reserve3 marking the wait.
        assertEquals("231", next())
        await { profile().reserve3 == "PENDING" && "SETTING,DING_DONG,231" in logs() }
        reply("SysCommand=23:OK")
        // The siren setting 641 follows only after the 23 answer.
        assertEquals("641", next())
        reply("SysCommand=64:OK")
        // Success shows only after both answers.
        await { count(s(R.string.txt_setting_profile_register_setting_into_system_successful)) == 1 }
    }
}
