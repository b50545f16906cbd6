/*
 * Drives MainActivity under Robolectric through the profile add, edit, delete and device-log
 * screens, finding nodes by visible text, content description and semantics matchers, then reads
 * the stored profiles back through the app container's repository. Before each test, seed clears
 * every table, stores the REGISTER_TIME setting and makes Room's executors run inline. After each
 * test, close shuts the activity, idles the main looper and removes that executor again. The
 * helpers build on each other: start launches the activity and moves the Compose clock, entry and
 * edit step from there onto a form, and fill, pickModel and saveAsAdmin act on that form. The
 * delete test also uses the local MQTT broker, which a plain client publishes to while the app's
 * Mqtt object listens.
 */
package solnoNex.security.profile

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.eclipse.paho.mqttv5.client.MqttClient
import org.eclipse.paho.mqttv5.client.persist.MemoryPersistence
import org.eclipse.paho.mqttv5.common.MqttMessage
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import solnoNex.security.resetComposeUiDispatcher
import solnoNex.security.FutalApplication
import solnoNex.security.MainActivity
import solnoNex.security.data.FutalDatabase
import solnoNex.security.data.Item
import solnoNex.security.data.Keeloq
import solnoNex.security.data.Profile
import solnoNex.security.mqtt.ConnectionState
import solnoNex.security.mqtt.Mqtt
import solnoNex.security.mqtt.MqttListener
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread

/**
 * The profile jobs through MainActivity's routes (home -> profile entry; home -> profile settings ->
 * edit or device log), checked against what the app container stores.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2000dp")
class ProfileScreensTest {
    /**
     * An empty compose rule starts no activity of its own. It attaches to whatever
     * ActivityScenario launches, so each test chooses when MainActivity starts.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * The same repository the screens are checked against, so reads here see what the UI saved.
     */
    private val app: FutalApplication = ApplicationProvider.getApplicationContext()
    private val repo = app.container.itemsRepository
    /**
     * Kept so close can shut the activity that start launched.
     */
    private var screen: ActivityScenario<MainActivity>? = null

    @Before
    fun seed() {
        resetComposeUiDispatcher()
        // Room's work runs on the calling thread, so a save resumes on the main thread as on the
        // app's main dispatcher (the test's effect dispatcher would resume it on Room's thread,
        // where navigation refuses it).
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            // Only the two executors run inline; isMainThread still answers by the real main
            // looper.
            override fun isMainThread() = Looper.getMainLooper().isCurrentThread
        })
        // The clear runs on its own thread and is joined, so the tables are empty before any
        // activity starts.
        thread { FutalDatabase.getDatabase(app).clearAllTables() }.join()
        // Written after the clear, so every test launches with this one setting and with no
        // profiles or logs.
        runBlocking { repo.upsertSetting("REGISTER_TIME", "1") }
    }

    // Compose's pending snapshot notice is drained before Robolectric resets the looper; a notice
    // left queued stalls the next test's Compose for good.
    @After
    fun close() {
        // The activity is closed first, so its composition is gone before the looper is idled.
        screen?.close()
        shadowOf(Looper.getMainLooper()).idle()
        // ArchTaskExecutor is a process-wide singleton; clearing the delegate keeps the inline
        // executors from reaching other test classes.
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    /** Starts the app past its splash onto the home list. */
    private fun start(): Activity {
        screen = ActivityScenario.launch(MainActivity::class.java)
        // Moves the rule's main clock by 3,000 ms, so delayed steps before the home list run
        // without real waiting.
        compose.mainClock.advanceTimeBy(3_000)
        lateinit var activity: Activity
        // onActivity runs its block before returning, so activity is set when it is read below.
        screen!!.onActivity { activity = it }
        return activity
    }

    /**
     * Add device on the home list opens the empty entry form. The activity is returned for tests
     * that need its started-activity shadow.
     */
    private fun entry() = start().also { compose.onNodeWithContentDescription("Add device").performClick() }

    /** Home -> the profile's settings (its card's options button) -> Edit. */
    private fun edit(p: Profile): Profile {
        // Inserted before start, so the home list already shows this profile's card when the
        // activity first loads.
        val stored = insert(p)
        start()
        compose.onNodeWithContentDescription("Options").performClick()
        text("Edit").performClick()
        // Waits until an editable field holds the profile's name, which means the form has loaded
        // the stored row and is not just on screen.
        compose.waitUntil(5_000) { compose.onAllNodes(hasSetTextAction() and hasText(p.name)).fetchSemanticsNodes().isNotEmpty() }
        // Returns the stored row with its generated id, not p.
        return stored
    }

    /**
     * Finds an editable field by its label text, since the label is part of the field's text
     * semantics.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
    /**
     * Takes the i-th node showing t. With unmerged set, a single Text inside a merged row can be
     * measured, as the log test does.
     */
    private fun text(t: String, i: Int = 0, unmerged: Boolean = false) = compose.onAllNodesWithText(t, useUnmergedTree = unmerged)[i]
    /**
     * The first emission of the stream is the table's current contents.
     */
    private fun stored() = runBlocking { repo.getAllProfileStream().first() }
    /**
     * The row is found again by name, so profile names must be unique within a test.
     */
    private fun insert(p: Profile) = runBlocking { repo.insertProfile(p); stored().first { it.name == p.name } }

    private fun pickModel(model: String) {
        // Opens the model dropdown, then picks the option by its visible text.
        text("Select model").performClick()
        text(model).performClick()
    }

    private fun fill(sim: String, pass: String, name: String) {
        // These labels belong to the two-SIM form; the F450 test fills its single SIM field by
        // hand.
        field("SIM 1 number (required)").performTextInput(sim)
        field("Device passcode").performTextInput(pass)
        field("Profile name").performTextInput(name)
    }

    /** Save, then tick "my number saved as admin" (Yes stays disabled until then) and confirm. */
    private fun saveAsAdmin() {
        text("Save").performClick()
        // Yes is checked as disabled before the toggle, so the guard itself is tested.
        text("Yes").assertIsNotEnabled()
        // onNode fails if more than one node matches, so the dialog's toggle must be the only
        // toggleable node on screen.
        compose.onNode(isToggleable()).performClick()
        text("Yes").assertIsEnabled().performClick()
    }

    @Test
    fun addProfile_withModelHelperAndOriginSim_isStored() {
        // Both phone permissions are granted so the form may read the active SIMs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).apply {
            // One active SIM with subscription id 3 in slot 0. Its carrier name is the label the
            // test later clicks.
            setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).setCarrierName("Irancell").buildSubscriptionInfo())
            setPhoneNumber(3, "09350000000")
        }
        entry()
        compose.onNodeWithContentDescription("Help").performClick()
        // The helper's answers are 4, then the second node showing 2 (index 1). The model they
        // lead to is checked below as F650DS.
        text("4").performClick()
        text("2", 1).performClick()
        text("Apply").performClick()
        // The number is typed with a country prefix, spaces and a dash, yet simNumber is stored as
        // 09123456789. The form therefore normalizes it.
        fill("+98 912 345-6789", "1234", "Villa")
        // Picking the listed SIM stores selectedOriginSim as 1, even though the SIM's slot index
        // is 0 and its id is 3.
        text("Irancell").performClick()
        saveAsAdmin()
        text("No").performClick() // no IMEI request by SMS: saved as it is
        // Options appears only on a profile card, so its presence marks the return to home.
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Options").fetchSemanticsNodes().isNotEmpty() }
        text("Villa").assertExists() // listed on home
        val p = stored().single()
        assertEquals(listOf("F650DS", "09123456789", "1234", "1"), listOf(p.model, p.simNumber, p.passCode, "${p.selectedOriginSim}"))
    }

    @Test
    fun addProfile_withBlankImei_sendsImeiRequestBySms() {
        // The shadow SmsManager records what the app sends, so the request can be read back below.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        entry()
        pickModel("F450")
        field("SIM number (required)").performTextInput("09121112233")
        field("Device passcode").performTextInput("1234")
        field("Profile name").performTextInput("Shop")
        saveAsAdmin()
        // This dialog comes up only because the IMEI field was left blank.
        compose.onNodeWithText("IMEI field is empty!").assertExists()
        text("Yes").performClick()
        // The save finishes after Yes, so the SMS is read only once the row is stored.
        compose.waitUntil(5_000) { stored().isNotEmpty() }
        val sms = shadowOf(app.getSystemService(SmsManager::class.java)).lastSentTextMessageParams
        assertEquals("09121112233", sms.destinationAddress)
        // The body is IDRG12 followed by a Keeloq part that must decode to 34. The settings-panels
        // test checks the same for start data mode.
        assertEquals("34", Keeloq.keeloqDecode(sms.text.removePrefix("IDRG12")))
        assertEquals("F450", stored().single { it.name == "Shop" }.model)
    }

    @Test
    fun invalidEntry_keepsSaveDisabled() {
        entry()
        // With nothing filled in, Save is off from the start.
        text("Save").assertIsNotEnabled()
        pickModel("F650DS")
        field("SIM 2 number").performTextInput("09120000002")
        field("Device passcode").performTextInput("123")
        field("Profile name").performTextInput("Villa")
        // Typing 4 below appends to 123, giving the four-digit 1234.
        text("Save").assertIsNotEnabled() // passcode of three digits
        field("Device passcode").performTextInput("4")
        text("Save").assertIsEnabled() // the second SIM number alone is enough
        // Replacing the name with one space turns Save off again, so a name of only blanks counts
        // as empty.
        field("Profile name").performTextReplacement(" ")
        text("Save").assertIsNotEnabled()
    }

    @Test
    fun contactPick_fillsNumberAndName() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Registers Contacts under the contacts authority, so the picked URI resolves to its
        // single row.
        Robolectric.setupContentProvider(Contacts::class.java, "com.android.contacts")
        val activity = entry()
        pickModel("F450")
        compose.onNodeWithContentDescription("Contacts").performClick()
        // Answers the pick intent the screen started with a data-row URI. The provider returns the
        // same row whatever the URI.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, android.content.Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        // The provider's spaced number with a country prefix is shown as 09121234567, the same
        // normalizing as in the add test.
        field("SIM number (required)").assertTextContains("09121234567")
        field("Profile name").assertTextContains("Ali")
    }

    @Test
    fun editProfile_loadsAndSavesKeepingOtherFields() {
        // simNumber is empty, only simNumberDS is set and reserve2 holds KEEP. Fields the form
        // never shows must come back unchanged.
        val old = edit(Profile(name = "Old", passCode = "1234", model = "F650DS", imei = "861", simNumber = "",
            simNumberDS = "09120000002", selectedDestinSim = 2, reserve2 = "KEEP"))
        field("SIM 2 number").assertTextContains("09120000002")
        field("Profile name").performTextReplacement("New")
        saveAsAdmin()
        compose.waitUntil(5_000) { stored().single().name == "New" }
        text("Edit").assertExists() // back on the profile's settings
        // Comparing the whole row with old.copy(name = "New") proves that every other column, id
        // and reserve2 included, kept its value.
        assertEquals(old.copy(name = "New"), runBlocking { repo.getProfileStream(old.id)!!.first() })
    }

    @Test
    fun deleteProfile_removesItAndUnsubscribesItsTopics() {
        // A fresh IMEI each run keeps messages left on the shared broker by an earlier run out of
        // this one.
        val imei = "86100" + System.nanoTime() % 100000
        val got = ConcurrentLinkedQueue<String>()
        // Only topics are recorded; payloads are not checked.
        Mqtt.setListener(object : MqttListener {
            override fun onConnected() {}
            override fun onDisconnected() {}
            override fun onError(error: String?) {}
            override fun onMessageArrived(topic: String?, message: String?) { got += topic!! }
        })
        // The app's Mqtt object is connected by hand here, without MqttService.
        Mqtt.reconnect()
        compose.waitUntil(10_000) { Mqtt.connectionState.value == ConnectionState.CONNECTED }
        // keep/<imei> does not start with the IMEI, so it must survive the delete. Its arrival
        // later proves the link still carries messages.
        val topics = listOf("$imei/S", "$imei/P", "keep/$imei")
        topics.forEach { Mqtt.subscribe(it, 1) }
        val device = MqttClient("tcp://localhost:1883", "device$imei", MemoryPersistence()).apply { connect() }
        // Publishes to all three topics every 100 ms for up to 50 rounds, about 5 s. Rounds after
        // the until topic has arrived do nothing.
        fun publishAll(until: String) = repeat(50) { if (until !in got) { topics.forEach { device.publish(it, MqttMessage("x".toByteArray())) }; Thread.sleep(100) } }
        publishAll(until = "$imei/P")
        assertTrue(got.containsAll(topics))

        // The profile carries the same IMEI as the subscribed topics, so deleting it must drop
        // both of its topics.
        edit(Profile(name = "Gone", passCode = "1234", imei = imei, simNumber = "0912"))
        text("Delete").performClick()
        text("Yes").performClick()
        compose.waitUntil(5_000) { stored().isEmpty() }
        compose.onNodeWithContentDescription("Add device").assertExists() // back on home
        compose.onNodeWithText("Gone").assertDoesNotExist()
        // The pause lets the unsubscribe settle and late deliveries from before the delete land
        // before got is cleared.
        Thread.sleep(300)
        got.clear()
        publishAll(until = "keep/$imei")
        // Any topic starting with the IMEI here would mean one of the profile's subscriptions
        // outlived the delete.
        assertFalse(got.any { it.startsWith(imei) })
        device.disconnect()
        Mqtt.disconnect()
    }

    @Test
    fun deviceLog_showsOneProfilesRowsOldestFirst() {
        // A NET profile; the rows below reference its generated id.
        val id = insert(Profile(name = "Villa", passCode = "1234", connectionMode = "NET")).id
        runBlocking {
            // There are two rows for this profile, an INPUT and an OUTPUT, and one under id + 1
            // that must not be shown.
            repo.insertItem(Item(direction = "INPUT", deviceID = id, itemType = "REPORT", itemTitle = "DIRECT", itemBody = "armed"))
            repo.insertItem(Item(direction = "INPUT", deviceID = id + 1, itemType = "REPORT", itemTitle = "DIRECT", itemBody = "other"))
            repo.insertItem(Item(direction = "OUTPUT", deviceID = id, itemType = "SAFE-LINK", itemTitle = "Note", itemBody = "sent"))
        }
        start()
        compose.onNodeWithContentDescription("Options").performClick()
        text("Inbox").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("sent").fetchSemanticsNodes().isNotEmpty() }
        val received = text("armed", unmerged = true).getUnclippedBoundsInRoot()
        val sent = text("sent", unmerged = true).getUnclippedBoundsInRoot()
        // The received row sits above and to the left of the sent one: inserted first, listed
        // first, on the opposite side.
        assertTrue(received.top < sent.top && received.left < sent.left)
        text("SMS").assertExists()
        text("SAFE-LINK").assertExists()
        // The id + 1 row is filtered out, so the log shows one profile only.
        compose.onNodeWithText("other").assertDoesNotExist()
    }

    /** The contacts provider answering the picked phone row. */
    class Contacts : ContentProvider() {
        /**
         * Returns true, so the provider is usable once Robolectric registers it.
         */
        override fun onCreate() = true
        /**
         * Every query gets one row, number then name. addRow needs exactly as many values as the
         * projection has columns, so the caller must ask for two.
         */
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf("+98 912 123 4567", "Ali")) }
        /**
         * Type lookups and writes are not used by the pick, so they answer nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
