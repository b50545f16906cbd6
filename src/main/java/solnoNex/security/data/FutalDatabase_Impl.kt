/*
 * Defines the SQLite schema for three tables (appLog, profiles, setting) at version 6 and connects
 * it to Room's open lifecycle. createOpenDelegate supplies the callbacks Room runs while opening:
 * it creates the tables on a fresh install, drops FTS sync triggers before migrating, checks the
 * live schema against the expected columns and starts change tracking once the database is open.
 * The invalidation tracker and clearAllTables work on the same three table names.
 * createAutoMigrations supplies the stepwise upgrade path from version 1 to version 6, and the
 * single DAO is created lazily and shared.
 */
package solnoNex.security.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class FutalDatabase_Impl : FutalDatabase() {
  /**
   * Built on the first itemDao() call rather than at construction. Kotlin's default lazy is
   * synchronized, so every caller on any thread gets the same ItemDao_Impl bound to this database.
   */
  private val itemDaoLazy: Lazy<ItemDao> = lazy {
    ItemDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 6 must equal the target of the last auto migration (5 to 6). The first hash is the
    // value createAllTables writes to room_master_table. On open, Room compares the stored hash
    // with these values to catch a schema that changed without a version bump.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "712981e9e28f3ac77a9c412052c9f35d", "2ca6404512cefed3927a4d3a6013fdb5") {
      // Runs only when the database has no schema yet, and IF NOT EXISTS keeps a repeat run
      // harmless. Every column's type, NOT NULL and DEFAULT clause must agree with
      // onValidateSchema, or the next open fails validation.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `appLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event` TEXT NOT NULL, `direction` TEXT NOT NULL, `deviceID` INTEGER NOT NULL, `userID` INTEGER NOT NULL, `itemType` TEXT NOT NULL, `itemTitle` TEXT NOT NULL, `itemBody` TEXT NOT NULL, `timeStamp` TEXT NOT NULL)")
        // Defaults here are mirrored in validation as SQL literals. For example, adminType NOT
        // NULL DEFAULT '' pairs with Column("adminType", "TEXT", true, 0, "''").
        connection.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `passCode` TEXT NOT NULL, `model` TEXT NOT NULL, `firmwareVersion` TEXT, `adminType` TEXT NOT NULL DEFAULT '', `myIdOnDevice` TEXT NOT NULL, `myNumber` TEXT NOT NULL, `selectedOriginSim` INTEGER NOT NULL, `selectedDestinSim` INTEGER NOT NULL, `imei` TEXT NOT NULL, `imeiDS` TEXT NOT NULL, `simNumber` TEXT NOT NULL, `simNumberDS` TEXT NOT NULL, `userImageUris` TEXT NOT NULL, `userNames` TEXT NOT NULL, `userIsAdminList` TEXT NOT NULL, `userIsUserList` TEXT NOT NULL, `userPhoneNumbers` TEXT NOT NULL, `status` TEXT NOT NULL, `statusUpdated` INTEGER NOT NULL, `lastActiveTimestamp` INTEGER NOT NULL, `warningEventsTimeStamp` TEXT DEFAULT '0', `eventData` TEXT NOT NULL, `zoneState` TEXT, `zoneConfig` TEXT, `zoneNotification` TEXT, `zoneImageUris` TEXT NOT NULL, `zoneNames` TEXT NOT NULL, `wirelessZoneState` TEXT, `wirelessZoneImageUris` TEXT NOT NULL, `wirelessZoneNames` TEXT NOT NULL, `wirelessZoneNotification` TEXT, `wirelessZoneConfig` TEXT DEFAULT '0', `relay` TEXT NOT NULL, `wRelayCounter` INTEGER NOT NULL, `wRelays` TEXT, `powerMode` TEXT NOT NULL, `remoteCounter` INTEGER NOT NULL, `remotes` TEXT DEFAULT '', `remoteUserNames` TEXT NOT NULL, `remoteUserImageUris` TEXT NOT NULL, `config` TEXT, `connectionMode` TEXT, `connectionStatus` TEXT DEFAULT '0', `reserve1` TEXT, `reserve2` TEXT, `reserve3` TEXT, `reserve4` TEXT, `reserve5` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fieldName` TEXT NOT NULL, `fieldValue` TEXT NOT NULL)")
        // Room keeps its own bookkeeping table, holding a single row under the fixed id 42.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE overwrites row 42 if it already exists, so the table never holds two
        // hash rows.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '712981e9e28f3ac77a9c412052c9f35d')")
      }

      // Drops only the three entity tables, leaving room_master_table in place. Room uses this
      // when it rebuilds the schema destructively, and createAllTables then recreates the tables
      // and rewrites the hash.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `appLog`")
        connection.execSQL("DROP TABLE IF EXISTS `profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `setting`")
      }

      // No seed data or extra setup after first creation.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts invalidation tracking on this connection, so observers of the three tables named in
      // createInvalidationTracker are told about writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step and removes FTS sync triggers so that migrations can alter
      // tables. createAllTables defines no FTS tables, so this schema adds no such triggers of its
      // own.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table, builds the expected TableInfo, reads the live one with read() and compares
      // them. It returns on the first mismatch, so later tables go unchecked in that case. A false
      // result makes Room refuse to open the database.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsAppLog: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Arguments are name, type affinity, notNull, primary key position and default as an SQL
        // literal or null. Position 1 marks id as the sole primary key, and 0 means the column is
        // not part of the key.
        _columnsAppLog.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLog.put("event", TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLog.put("direction", TableInfo.Column("direction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLog.put("deviceID", TableInfo.Column("deviceID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLog.put("userID", TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLog.put("itemType", TableInfo.Column("itemType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLog.put("itemTitle", TableInfo.Column("itemTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLog.put("itemBody", TableInfo.Column("itemBody", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLog.put("timeStamp", TableInfo.Column("timeStamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty because the CREATE TABLE statement declares no foreign keys or
        // indices. Adding either to the DDL needs a matching entry here.
        val _foreignKeysAppLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppLog: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppLog: TableInfo = TableInfo("appLog", _columnsAppLog, _foreignKeysAppLog, _indicesAppLog)
        // read() inspects the table as it exists on disk. The LinkedHashMap above keeps the
        // declared column order, so the expected side prints in schema order.
        val _existingAppLog: TableInfo = read(connection, "appLog")
        if (!_infoAppLog.equals(_existingAppLog)) {
          // trimMargin strips the indentation up to each "|". The message therefore reads
          // "appLog(...Item).", then " Expected:" with the expected TableInfo, then " Found:" with
          // the live one.
          return ValidationResult(false, """
              |appLog(solnoNex.security.data.Item).
              | Expected:
              |""".trimMargin() + _infoAppLog + """
              | Found:
              |""".trimMargin() + _existingAppLog)
        }
        val _columnsProfiles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProfiles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("passCode", TableInfo.Column("passCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("model", TableInfo.Column("model", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull is false because the DDL omits NOT NULL for firmwareVersion, so the column may
        // hold null.
        _columnsProfiles.put("firmwareVersion", TableInfo.Column("firmwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("adminType", TableInfo.Column("adminType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("myIdOnDevice", TableInfo.Column("myIdOnDevice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("myNumber", TableInfo.Column("myNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("selectedOriginSim", TableInfo.Column("selectedOriginSim", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("selectedDestinSim", TableInfo.Column("selectedDestinSim", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("imei", TableInfo.Column("imei", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("imeiDS", TableInfo.Column("imeiDS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("simNumber", TableInfo.Column("simNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("simNumberDS", TableInfo.Column("simNumberDS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("userImageUris", TableInfo.Column("userImageUris", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("userNames", TableInfo.Column("userNames", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("userIsAdminList", TableInfo.Column("userIsAdminList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("userIsUserList", TableInfo.Column("userIsUserList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("userPhoneNumbers", TableInfo.Column("userPhoneNumbers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("statusUpdated", TableInfo.Column("statusUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("lastActiveTimestamp", TableInfo.Column("lastActiveTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // A nullable column that also has a default. An insert that omits the column stores '0',
        // while an explicit null stays null.
        _columnsProfiles.put("warningEventsTimeStamp", TableInfo.Column("warningEventsTimeStamp", "TEXT", false, 0, "'0'", TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("eventData", TableInfo.Column("eventData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("zoneState", TableInfo.Column("zoneState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("zoneConfig", TableInfo.Column("zoneConfig", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("zoneNotification", TableInfo.Column("zoneNotification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("zoneImageUris", TableInfo.Column("zoneImageUris", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("zoneNames", TableInfo.Column("zoneNames", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("wirelessZoneState", TableInfo.Column("wirelessZoneState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("wirelessZoneImageUris", TableInfo.Column("wirelessZoneImageUris", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("wirelessZoneNames", TableInfo.Column("wirelessZoneNames", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("wirelessZoneNotification", TableInfo.Column("wirelessZoneNotification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Same pattern as warningEventsTimeStamp: nullable, with '0' used only when the column is
        // omitted.
        _columnsProfiles.put("wirelessZoneConfig", TableInfo.Column("wirelessZoneConfig", "TEXT", false, 0, "'0'", TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("relay", TableInfo.Column("relay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("wRelayCounter", TableInfo.Column("wRelayCounter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("wRelays", TableInfo.Column("wRelays", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("powerMode", TableInfo.Column("powerMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("remoteCounter", TableInfo.Column("remoteCounter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // remotes has an empty-string default but, unlike adminType, allows null.
        _columnsProfiles.put("remotes", TableInfo.Column("remotes", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("remoteUserNames", TableInfo.Column("remoteUserNames", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("remoteUserImageUris", TableInfo.Column("remoteUserImageUris", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("config", TableInfo.Column("config", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("connectionMode", TableInfo.Column("connectionMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("connectionStatus", TableInfo.Column("connectionStatus", "TEXT", false, 0, "'0'", TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("reserve1", TableInfo.Column("reserve1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("reserve2", TableInfo.Column("reserve2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("reserve3", TableInfo.Column("reserve3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("reserve4", TableInfo.Column("reserve4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfiles.put("reserve5", TableInfo.Column("reserve5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProfiles: TableInfo = TableInfo("profiles", _columnsProfiles, _foreignKeysProfiles, _indicesProfiles)
        val _existingProfiles: TableInfo = read(connection, "profiles")
        // Reached only when appLog matched; a profiles mismatch stops the check before setting is
        // examined.
        if (!_infoProfiles.equals(_existingProfiles)) {
          return ValidationResult(false, """
              |profiles(solnoNex.security.data.Profile).
              | Expected:
              |""".trimMargin() + _infoProfiles + """
              | Found:
              |""".trimMargin() + _existingProfiles)
        }
        val _columnsSetting: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSetting.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSetting.put("fieldName", TableInfo.Column("fieldName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSetting.put("fieldValue", TableInfo.Column("fieldValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSetting: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSetting: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSetting: TableInfo = TableInfo("setting", _columnsSetting, _foreignKeysSetting, _indicesSetting)
        val _existingSetting: TableInfo = read(connection, "setting")
        if (!_infoSetting.equals(_existingSetting)) {
          return ValidationResult(false, """
              |setting(solnoNex.security.data.Setting).
              | Expected:
              |""".trimMargin() + _infoSetting + """
              | Found:
              |""".trimMargin() + _existingSetting)
        }
        // Reached only after all three tables matched their expected definitions.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Left empty because no FTS tables exist whose shadow tables would need mapping.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // Left empty because the schema defines no views depending on these tables.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only writes to these three tables notify observers; a table added to the DDL must also be
    // added here.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "appLog", "profiles",
        "setting")
  }

  public override fun clearAllTables() {
    // The false argument says the schema has no foreign keys, which matches the empty foreign key
    // sets in validation. Every row in each listed table is deleted.
    super.performClear(false, "appLog", "profiles", "setting")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Maps ItemDao to the converter classes its implementation declares it needs. Room uses this
    // map to match converter instances supplied to the database builder.
    _typeConvertersMap.put(ItemDao::class, ItemDao_Impl.requiredConverters)
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because none of the auto migrations needs a spec object. As a result,
   * createAutoMigrations never reads the map passed to it.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Steps are consecutive and ascending, forming one chain from version 1 to 6. For example, a
   * database at version 3 runs the 3 to 4, 4 to 5 and 5 to 6 steps in that order.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    _autoMigrations.add(FutalDatabase_AutoMigration_1_2_Impl())
    _autoMigrations.add(FutalDatabase_AutoMigration_2_3_Impl())
    _autoMigrations.add(FutalDatabase_AutoMigration_3_4_Impl())
    _autoMigrations.add(FutalDatabase_AutoMigration_4_5_Impl())
    _autoMigrations.add(FutalDatabase_AutoMigration_5_6_Impl())
    return _autoMigrations
  }

  /**
   * Every call returns the single ItemDao_Impl held by itemDaoLazy.
   */
  public override fun itemDao(): ItemDao = itemDaoLazy.value
}
