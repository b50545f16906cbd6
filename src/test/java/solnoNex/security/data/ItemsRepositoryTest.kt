/*
 * Exercises the items repository against the real Room database under Robolectric. It covers
 * profiles and their stream, number, IMEI and timestamp handling, and log items per device. It
 * also covers settings upserts and their mapping to a settings state, the move of old preferences
 * into a data store, and the upgrade of the profiles table from each older schema version. Each
 * use of repo builds a new AppDataContainer over the shared database. After each test the database
 * is closed, its cached instance is cleared and its file is deleted, so the next test starts
 * empty.
 */
package solnoNex.security.data

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import solnoNex.security.General
import solnoNex.security.ui.setting.SettingsFlow

@RunWith(AndroidJUnit4::class)
class ItemsRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter, so every use builds a new container, yet all of them reach the same
     * database instance until closeDatabase clears it.
     */
    private val repo get() = AppDataContainer(context).itemsRepository

    // The database is a process-wide singleton: each test starts from a closed, deleted file.
    @After
    fun deleteDatabase() {
        closeDatabase()
        context.deleteDatabase("item_database")
    }

    /**
     * Closing alone would leave the closed database cached in the private Instance field, and the
     * next getDatabase would return it. Setting the field to null makes the next call open the
     * file again.
     */
    private fun closeDatabase() {
        FutalDatabase.getDatabase(context).close()
        FutalDatabase::class.java.getDeclaredField("Instance").apply { isAccessible = true }.set(null, null)
    }

    // The lookups by number and IMEI block, so they run off the main thread as their callers do.
    private suspend fun <T> io(block: () -> T) = withContext(Dispatchers.IO) { block() }

    @Test
    fun profiles() = runBlocking {
        repo.insertProfile(Profile(name = "B", simNumber = "0911", simNumberDS = "0912", imei = "861"))
        var added = false
        // The stream first emits the one saved profile. onEach inserts A on that first emission
        // only, and first waits for the emission that lists both. A, the later insert, is expected
        // first, so the stream's order is not the order of insertion.
        withTimeout(10_000) {
            repo.getAllProfileStream().map { list -> list.map { it.name } }
                .onEach { if (!added) { added = true; repo.insertProfile(Profile(name = "A")) } }
                .first { it == listOf("A", "B") }
        }
        // B holds both SIM numbers and the IMEI. Either number and the IMEI must all find the same
        // row.
        val b = io { repo.getProfileByNumber("0912") }!!
        assertEquals(b, io { repo.getProfileByNumber("0911") })
        assertEquals(b, io { repo.getProfileByIMEI("861") })
        // With ignoreTimeStamp the stored row equals the given copy exactly. The next update,
        // without that flag, stamps a positive lastActiveTimestamp.
        repo.updateProfile(b.copy(status = "ARM"), ignoreTimeStamp = true)
        assertEquals(b.copy(status = "ARM"), repo.getProfileStream(b.id).first())
        repo.updateProfile(b.copy(status = "DISARM"))
        val touched = repo.getProfileStream(b.id).first()!!
        assertEquals("DISARM", touched.status)
        assertTrue(touched.lastActiveTimestamp > 0)
        repo.deleteProfile(touched)
        assertNull(repo.getProfileStream(b.id).first())
        // After the delete, the blocking lookup returns null rather than throwing.
        assertNull(io { repo.getProfileByIMEI("861") })
    }

    @Test
    fun deviceLogs() = runBlocking {
        // Three items go in, two of them for device 1. The device 1 logs come back as ARM then
        // STATUS, and device 2's row is left out.
        for ((device, title) in listOf(1 to "ARM", 2 to "ARM", 1 to "STATUS")) {
            repo.insertItem(Item(direction = "OUT", deviceID = device, itemType = "SMS", itemTitle = title, itemBody = ""))
        }
        val logs = repo.getLogsByDeviceID(1).first()
        assertEquals(listOf("ARM", "STATUS"), logs.map { it.itemTitle })
        repo.updateItem(logs[1].copy(itemBody = "armed"))
        repo.deleteItem(logs[0])
        // Only the edited STATUS row remains, and it equals its edited copy, id included.
        assertEquals(listOf(logs[1].copy(itemBody = "armed")), repo.getLogsByDeviceID(1).first())
    }

    @Test
    fun settings() = runBlocking {
        // VIEW_MODE is written twice. The second upsert replaces its value but keeps its place, so
        // the instance list starts with LIST, and the stream returns the same rows in reverse
        // order.
        repo.upsertSetting("VIEW_MODE", "GRID")
        repo.upsertSetting("PASSWORD", "1234")
        repo.upsertSetting("VOICE_MASTER_SWITCH", "OFF")
        repo.upsertSetting("VIEW_MODE", "LIST")
        val all = repo.getAllSettingsInstance()
        assertEquals(listOf("VIEW_MODE" to "LIST", "PASSWORD" to "1234", "VOICE_MASTER_SWITCH" to "OFF"),
            all.map { it.fieldName to it.fieldValue })
        assertEquals(all.reversed(), repo.getAllSettings().first())
        assertEquals(all[1], repo.getSettingByName("PASSWORD"))
        // A name that was never stored gives null.
        assertNull(repo.getSettingByName("APP_TOKEN"))
        // SettingsFlow maps the rows to a state. OFF in VOICE_MASTER_SWITCH disables the master
        // voice, while the outgoing switch, never stored, reads as enabled.
        val state = repo.getAllSettings().SettingsFlow().first()
        assertEquals("LIST", state.viewMode)
        assertEquals("1234", state.appPassCode)
        assertFalse(state.isVoiceMasterSwitchEnabled)
        assertTrue(state.isVoiceOutgoingMasterSwitchEnabled)
    }

    @Test
    fun dataStoreMigratesOldPreferences() = runBlocking {
        // A value saved through the old preferences helper is read back from the data store. A key
        // never saved reads as an empty string, and after deleteDataStore the moved value reads as
        // empty too.
        General.SaveSetting(context, "MDC", "2")
        assertEquals("2", repo.getValueForKey("MDC").first())
        assertEquals("", repo.getValueForKey("sys_lang").first())
        repo.deleteDataStore()
        assertEquals("", repo.getValueForKey("MDC").first())
    }

    @Test
    fun upgradesStoredVersions() = runBlocking {
        // The row is stored at version 6 with non-default values in all five columns that the
        // later versions add.
        repo.insertProfile(Profile(name = "Old", connectionStatus = "NET", warningEventsTimeStamp = "T",
            remotes = "R", adminType = "A", wirelessZoneConfig = "W"))
        // The columns the auto-migrations 1→2 … 5→6 add, with the defaults they add them with.
        val added = listOf("connectionStatus", "warningEventsTimeStamp", "remotes", "adminType", "wirelessZoneConfig")
        // For each older version the file is rebuilt by hand into that version's shape. Reopening
        // it through Room then runs the auto-migrations back up to 6.
        for (version in 5 downTo 1) {
            closeDatabase()
            // Every pass finds version 6, because the previous pass's read through Room has
            // migrated the file up again.
            SQLiteDatabase.openDatabase(context.getDatabasePath("item_database").path, null,
                SQLiteDatabase.OPEN_READWRITE).use { db ->
                assertEquals(6, db.version)
                val sql = DatabaseUtils.stringForQuery(db, "SELECT sql FROM sqlite_master WHERE name = 'profiles'", null)
                db.execSQL("ALTER TABLE profiles RENAME TO p6")
                // Removes from the CREATE statement the columns this version lacks. For version 3,
                // added.drop(2) strips remotes, adminType and wirelessZoneConfig and keeps the
                // first two columns.
                db.execSQL(added.drop(version - 1).fold(sql) { s, c -> s.replace(Regex(", `$c` [^,)]*"), "") })
                // The copy names only the columns the rebuilt table has, taking them from the
                // renamed version-6 table.
                val columns = db.rawQuery("SELECT * FROM profiles LIMIT 0", null).use { it.columnNames.joinToString(",") }
                db.execSQL("INSERT INTO profiles SELECT $columns FROM p6")
                db.execSQL("DROP TABLE p6")
                db.version = version
            }
            val p = repo.getAllProfileStream().first().single()
            assertEquals("Old", p.name)
            // Columns the old version had keep their stored values, and the columns the migrations
            // add get their defaults. For version 3 the result is NET, T, empty, empty and 0.
            assertEquals(listOf("NET", "T", "R", "A", "W").take(version - 1) + listOf("0", "0", "", "", "0").drop(version - 1),
                listOf(p.connectionStatus, p.warningEventsTimeStamp, p.remotes, p.adminType, p.wirelessZoneConfig))
        }
    }
}
