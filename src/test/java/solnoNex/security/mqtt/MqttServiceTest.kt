package solnoNex.security.mqtt

import android.os.Looper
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import solnoNex.security.FutalApplication
import solnoNex.security.R
import solnoNex.security.data.FutalDatabase
import solnoNex.security.data.Item
import solnoNex.security.data.ItemsRepository
import solnoNex.security.data.Keeloq
import solnoNex.security.data.Profile
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The MQTT link against the broker on localhost:1883: a plain Paho client plays the alarm panel,
 * its reports are made with the app's own Keeloq, and the real MqttService turns them into state.
 */
@RunWith(AndroidJUnit4::class)
class MqttServiceTest {
    private val imei = "351234567890123"
    private lateinit var app: FutalApplication
    private lateinit var repo: ItemsRepository
    private var controller: ServiceController<MqttService>? = null
    private var device: MqttClient? = null

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        repo = app.container.itemsRepository
        io { repo.insertProfile(Profile(name = "Home", imei = imei, myIdOnDevice = "2", connectionMode = "NET", connectionStatus = "REQUESTED")) }
    }

    @After
    fun tearDown() {
        MqttHeartbeatManager.stopHeartbeatMonitor()
        Mqtt.disconnect()
        device?.run { disconnect(); close() }
        controller?.destroy()
        // The database is a process-wide singleton: each test starts from a closed, deleted file.
        FutalDatabase.getDatabase(app).close()
        FutalDatabase::class.java.getDeclaredField("Instance").apply { isAccessible = true }.set(null, null)
        app.deleteDatabase("item_database")
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
    private fun profile(): Profile = io { repo.getProfileByIMEI(imei)!! }
    private fun logs(): List<Item> = io { repo.getLogsByDeviceID(profile().id).first() }
    private fun enc(text: String) = Keeloq.keeloqEncode(text)!!

    /** Polls up to 5 s, idling the main looper; [each] runs on every round (e.g. a publish). */
    private fun <T> await(get: () -> T, each: () -> Unit = {}, ok: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            each()
            shadowOf(Looper.getMainLooper()).idle()
            val value = get()
            if (ok(value)) return value
            check(System.currentTimeMillis() < end) { "timed out, last value: $value" }
            Thread.sleep(100)
        }
    }

    private fun connectDevice(): MqttClient =
        MqttClient("tcp://localhost:1883", "device" + System.nanoTime(), MemoryPersistence()).also { it.connect(); device = it }

    /** startMqttService, then the host reports the network up to the callback the service registered. */
    private fun startServiceWithNetwork(): MqttService {
        startMqttService(app)
        controller = startRequestedMqttService(app)
        return controller!!.get()
    }

    /** Delivers a device report the way Mqtt does: on a thread of its own, not the main one. */
    private fun report(service: MqttService, message: String) = io { service.onMessageArrived("$imei/P", message) }

    @Test
    fun serviceConnectsAndSubscribesWhenNetworkIsUp() {
        startServiceWithNetwork()
        assertTrue(MqttService.isRunning)
        val panel = connectDevice()
        // A message on <imei>/S reaches the service only through its subscription.
        val p = await(::profile, each = { panel.publish("$imei/S", "ack".toByteArray(), 0, false) }) { it.connectionStatus == "PENDING" }
        assertEquals("PENDING", p.connectionStatus)
    }

    @Test
    fun commandReachesBrokerOnImeiS() {
        startServiceWithNetwork()
        val received = LinkedBlockingQueue<String>()
        // Paho 1.2.5's subscribe(String, Int, listener) calls itself; the array form works.
        connectDevice().subscribe(arrayOf(MqttSubscription("$imei/S", 1)), arrayOf(IMqttMessageListener { _, msg -> received.add(String(msg.payload)) }))
        var succeeded = false
        cmdPublish("$imei/S", "ARM", myIdOnDevice = "2", myNumber = "09120000000", onSuccess = { succeeded = true }, onError = {})
        val payload = received.poll(5, TimeUnit.SECONDS)!!
        val match = Regex("\r\nZXXQ: ,,\r\n\\+FUTAL:AD2NU09120000000CMDFULL@([0-9A-F]+)@\r\n").matchEntire(payload)!!
        assertEquals("SL", Keeloq.keeloqDecode(match.groupValues[1]))
        await({ succeeded }) { it }
    }

    @Test
    fun deviceReportOnImeiPSetsStatusAndWritesLog() {
        startServiceWithNetwork()
        val panel = connectDevice()
        val report = "SysSN=" + enc("550100")
        val p = await(::profile, each = { panel.publish("$imei/P", report.toByteArray(), 0, false) }) { it.status == "ARM" }
        assertEquals("ARM|NET|1|false", p.eventData)
        assertTrue(p.statusUpdated)
        val log = await(::logs) { it.isNotEmpty() }.first()
        assertEquals(listOf("INPUT", "SAFE-LINK", "STATUS_UPDATE", "ARM,NET", "1"),
            listOf(log.direction, log.itemType, log.itemTitle, log.itemBody, log.userID.toString()))
    }

    @Test
    fun statusReportsSetDisarmPartAndArm() {
        val service = Robolectric.buildService(MqttService::class.java).create().get()
        report(service, "SysSK=" + enc("000200"))
        assertEquals("DISARM|KEYPAD|2|false", await(::profile) { it.status == "DISARM" }.eventData)

        // Part 1 with zones 1 and 3: those zones and wireless zones armed, wireless index 8 marks part 1.
        report(service, "SysSR=" + enc("510305"))
        val part = await(::profile) { it.status == "PART1" }
        assertEquals("ARM,DISARM,ARM,DISARM,DISARM,DISARM,DISARM,DISARM,DISARM", part.zoneState)
        assertEquals("ARM,DISARM,ARM,DISARM,DISARM,DISARM,DISARM,DISARM,ARM,DISARM", part.wirelessZoneState)

        // Mask FF reports a full arm; a SysQ report changes state but writes no log row.
        report(service, "SysQN=" + enc("5300FF"))
        assertEquals("ARM,ARM,ARM,ARM,ARM,ARM,ARM,ARM,DISARM", await(::profile) { it.status == "ARM" }.zoneState)
        assertEquals(setOf("DISARM,KEYPAD", "PART1,REMOTE"), await(::logs) { it.size >= 2 }.map { it.itemBody }.toSet())
        assertEquals(2, logs().size)
    }

    @Test
    fun zoneAndAlarmReportsOnANewProfile() {
        val service = Robolectric.buildService(MqttService::class.java).create().get()
        // The new profile's status is "Unknown": open zones 1 and 3 still show as WARNING.
        report(service, "SysZ=" + enc("05"))
        await(::profile) { it.zoneState == "WARNING,DISARM,WARNING,DISARM,DISARM,DISARM,DISARM,DISARM,DISARM" }

        // Alarm on wired zone 1, wireless zone 2, and flags 07: magnet, pedal (wireless 10) and wired zone 9.
        report(service, "SysA=" + enc("010207"))
        val p = await(::profile) { it.status == "ALARM" }
        assertEquals("MEMORYALARM,DISARM,WARNING,DISARM,DISARM,DISARM,DISARM,DISARM,MEMORYALARM", p.zoneState)
        assertEquals("DISARM,MEMORYALARM,DISARM,DISARM,DISARM,DISARM,DISARM,DISARM,MEMORYALARM,MEMORYALARM", p.wirelessZoneState)
        val log = await(::logs) { it.isNotEmpty() }.single()
        assertTrue(log.itemBody.startsWith(app.getString(R.string.txt_event_alarm)))
    }

    @Test
    fun reportsInQuickSuccessionKeepEachOthersChanges() {
        val service = Robolectric.buildService(MqttService::class.java).create().get()
        // Relay 1's state, the user list and relay 2's state, one right after the other.
        val reports = listOf("SysR1=" + enc("01"), "All_Num:N1,AD1,09123,${enc("456789")}", "SysR2=" + enc("00"))
        io { reports.forEach { service.onMessageArrived("$imei/P", it) } }
        val p = await(::profile) { it.userIsAdminList.startsWith("ADMIN") && it.relay.contains("R2:") }
        assertEquals("0,R1:R1:N:SERIAL:01,R2:R2:N:SERIAL:00", p.relay)
    }

    @Test
    fun userListReportsFillAndClearSlots() {
        val service = Robolectric.buildService(MqttService::class.java).create().get()
        report(service, "All_Num:N1,AD1,09123,${enc("456789")}:N2,AD3,09351,${enc("112233")}")
        val all = await(::profile) { it.userIsAdminList.startsWith("ADMIN") }
        assertEquals("09123456789,09351112233,,,,,,,,", all.userPhoneNumbers)
        assertEquals("ADMIN,USER,,,,,,,,", all.userIsAdminList)
        assertEquals("USER", all.adminType) // this app is user 2 on the device

        report(service, "List:N2,AD1,09351,${enc("112233")}")
        assertEquals("ADMIN,ADMIN,,,,,,,,", await(::profile) { it.adminType == "ADMIN" }.userIsAdminList)
        report(service, "List:N1,Empty")
        await(::profile) { it.userPhoneNumbers == ",09351112233,,,,,,,," && it.userIsAdminList == ",ADMIN,,,,,,,," }
    }
}
