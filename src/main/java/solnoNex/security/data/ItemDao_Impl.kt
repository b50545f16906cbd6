/*
 * Implements the ItemDao interface on a Room database by turning each call into SQL run on a
 * connection that Room lends for the length of one block. Writes for Item, Profile and Setting go
 * through adapter objects built once in init, and each write runs inside its own write
 * transaction. Reads prepare a statement, bind their arguments, look up column positions by name
 * and copy each row into a new entity. Methods that return Flow re-run their query whenever Room
 * reports a change to the table they name, so a committed write to that table makes them emit
 * fresh results. The class keeps no mutable state: every field is a val assigned once at
 * construction, and two profile lookups block the calling thread instead of suspending.
 */
package solnoNex.security.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * These suppressions only silence the listed warnings for the whole class, such as the
 * leading-underscore local names used everywhere below; they have no effect at run time.
 */
@Suppress(
    "CAST_NEVER_SUCCEEDS",
    "UNCHECKED_CAST",
    "LocalVariableName",
    "RedundantVisibilityModifier",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
/**
 * Takes the RoomDatabase that every method runs against. The class never opens or closes that
 * database itself; it only borrows connections through performSuspending, performBlocking and
 * createFlow, so the database must stay open for as long as this DAO or any Flow it returned is in
 * use.
 */
public class ItemDao_Impl(
  __db: RoomDatabase,
) : ItemDao {
  /**
   * The single database handle. Every method passes it to Room's helpers, which pick a connection,
   * apply the read-only and transaction flags, and tell the invalidation tracker about changed
   * tables so that the Flows created below can react.
   */
  private val __db: RoomDatabase

  /**
   * Used by insert(item). The adapter binds the Item's fields into its insert statement; building
   * it once in init means each call only binds and executes rather than creating a new adapter
   * object.
   */
  private val __insertAdapterOfItem: EntityInsertAdapter<Item>

  /**
   * Used by the insert(profile) overload. It has to bind all of Profile's fields, so a field added
   * to Profile must also be handled by this adapter or the new value is not written.
   */
  private val __insertAdapterOfProfile: EntityInsertAdapter<Profile>

  /**
   * Used by insertSetting. Setting rows can be inserted and updated through this class, but no
   * delete path for Setting exists here, unlike Item and Profile.
   */
  private val __insertAdapterOfSetting: EntityInsertAdapter<Setting>

  /**
   * Used by delete(item). Room's EntityDeleteOrUpdateAdapter.handle binds the entity into the
   * adapter's statement and returns the number of rows it changed; delete(item) drops that count.
   */
  private val __deleteAdapterOfItem: EntityDeleteOrUpdateAdapter<Item>

  /**
   * Used by delete(profile); a deleted profile row makes getAllProfiles and any getProfile flow
   * watching that id re-query, and the latter then emits null.
   */
  private val __deleteAdapterOfProfile: EntityDeleteOrUpdateAdapter<Profile>

  /**
   * Used by update(item). Like the delete adapters, its handle call reports a changed-row count
   * that update(item) discards, so an update that matches no row finishes without any error.
   */
  private val __updateAdapterOfItem: EntityDeleteOrUpdateAdapter<Item>

  /**
   * Used by update(profile); the whole Profile object is bound, so every column the adapter writes
   * takes the value held in the object passed in, not only the fields a caller meant to change.
   */
  private val __updateAdapterOfProfile: EntityDeleteOrUpdateAdapter<Profile>

  /**
   * Used by updateSetting; the three update adapters together with the two delete adapters are all
   * EntityDeleteOrUpdateAdapter instances, which is why updates and deletes share the handle call.
   */
  private val __updateAdapterOfSetting: EntityDeleteOrUpdateAdapter<Setting>
  /**
   * Runs during construction, so every adapter field is set before any DAO method can be called on
   * this instance; all methods below read these fields without null checks.
   */
  init {
    // The constructor parameter and the property share the name __db, and inside init the bare
    // name refers to the parameter, so this. is needed to assign the property.
    this.__db = __db
    this.__insertAdapterOfItem = ItemInsertAdapter()
    this.__insertAdapterOfProfile = ProfileInsertAdapter()
    this.__insertAdapterOfSetting = SettingInsertAdapter()
    this.__deleteAdapterOfItem = ItemDeleteAdapter()
    this.__deleteAdapterOfProfile = ProfileDeleteAdapter()
    this.__updateAdapterOfItem = ItemUpdateAdapter()
    this.__updateAdapterOfProfile = ProfileUpdateAdapter()
    this.__updateAdapterOfSetting = SettingUpdateAdapter()
  }

  /**
   * Writes one Item. The flags false, true tell Room the block is not read-only and must run in a
   * transaction, so the insert either commits whole or rolls back if the adapter throws, and Room
   * notifies observers of the changed table after the commit.
   */
  public override suspend fun insert(item: Item): Unit = performSuspending(__db, false, true) {
      _connection ->
    __insertAdapterOfItem.insert(_connection, item)
  }

  /**
   * Overload of insert chosen by the argument's static type; passing a Profile lands here rather
   * than in insert(item). It uses the same write mode: a writable connection inside its own
   * transaction.
   */
  public override suspend fun insert(profile: Profile): Unit = performSuspending(__db, false, true)
      { _connection ->
    __insertAdapterOfProfile.insert(_connection, profile)
  }

  /**
   * Setting gets a distinct name instead of another insert overload; its behaviour matches the two
   * insert methods above, with the same writable, transactional mode.
   */
  public override suspend fun insertSetting(setting: Setting): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSetting.insert(_connection, setting)
  }

  /**
   * Removes the row that the delete adapter matches for this Item. Because the changed-row count
   * from handle is ignored, deleting an Item that is not stored ends normally and callers cannot
   * tell from the return value.
   */
  public override suspend fun delete(item: Item): Unit = performSuspending(__db, false, true) {
      _connection ->
    __deleteAdapterOfItem.handle(_connection, item)
  }

  /**
   * Deletes a Profile in a write transaction; when it commits, Flows created on the profiles table
   * re-run, so getAllProfiles emits a list without that row.
   */
  public override suspend fun delete(profile: Profile): Unit = performSuspending(__db, false, true)
      { _connection ->
    __deleteAdapterOfProfile.handle(_connection, profile)
  }

  /**
   * Writes the Item's current field values through the update adapter inside a transaction; a
   * getLogsByDeviceID flow on the Item's device then emits again once Room sees the table change.
   */
  public override suspend fun update(item: Item): Unit = performSuspending(__db, false, true) {
      _connection ->
    __updateAdapterOfItem.handle(_connection, item)
  }

  /**
   * Updates a Profile. The object's fields overwrite the stored row as a whole, so callers usually
   * read the profile first, change fields, and pass the full object back.
   */
  public override suspend fun update(profile: Profile): Unit = performSuspending(__db, false, true)
      { _connection ->
    __updateAdapterOfProfile.handle(_connection, profile)
  }

  /**
   * Updates one Setting in a write transaction; getAllSettings flows on the setting table re-run
   * after it commits, while one-shot reads such as getSettingByName see the new value on their
   * next call.
   */
  public override suspend fun updateSetting(setting: Setting): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSetting.handle(_connection, setting)
  }

  /**
   * Returns a Flow of every Item whose deviceID matches. Each emission is a new list read from
   * scratch, not a diff, so collectors receive the full set again after any change to the appLog
   * table.
   */
  public override fun getLogsByDeviceID(selectedDeviceID: Int): Flow<List<Item>> {
    // The single ? placeholder is filled by bindLong below; SQL parameters are numbered from 1.
    // Sorting by id ascending gives, for rows with ids 7, 2 and 5 on the chosen device, the order
    // 2, 5, 7.
    val _sql: String = "SELECT * FROM appLog WHERE deviceID = ? ORDER BY id ASC"
    // The false argument means the query is not wrapped in a transaction, and arrayOf("appLog")
    // names the table Room watches. Each time that table is reported changed, the block below runs
    // again on a borrowed connection and its list is emitted.
    return createFlow(__db, false, arrayOf("appLog")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Kept as a var only so a method with several parameters can advance it; this query binds
        // just one value, at index 1.
        var _argIndex: Int = 1
        // Widening Int to Long loses nothing, so every possible selectedDeviceID is bound exactly,
        // including negative values.
        _stmt.bindLong(_argIndex, selectedDeviceID.toLong())
        // Positions are looked up by column name once, before the row loop, so each row read is a
        // plain index access. getColumnIndexOrThrow throws IllegalArgumentException if the result
        // has no such column, for example after a column rename, and that exception leaves the
        // flow.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEvent: Int = getColumnIndexOrThrow(_stmt, "event")
        val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "direction")
        val _columnIndexOfDeviceID: Int = getColumnIndexOrThrow(_stmt, "deviceID")
        val _columnIndexOfUserID: Int = getColumnIndexOrThrow(_stmt, "userID")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "itemType")
        val _columnIndexOfItemTitle: Int = getColumnIndexOrThrow(_stmt, "itemTitle")
        val _columnIndexOfItemBody: Int = getColumnIndexOrThrow(_stmt, "itemBody")
        val _columnIndexOfTimeStamp: Int = getColumnIndexOrThrow(_stmt, "timeStamp")
        // Starts empty, so a device with no log rows yields an empty list in the flow, never null.
        val _result: MutableList<Item> = mutableListOf()
        // step advances to the next row and returns false after the last one; each pass reads
        // exactly one row into one Item.
        while (_stmt.step()) {
          val _item: Item
          val _tmpId: Int
          // The column is read as a 64-bit Long and narrowed with toInt, which keeps only the low
          // 32 bits; a stored 4294967297 would come back as 1. Values inside Int's range pass
          // through unchanged.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpEvent: String
          // Text columns declared non-null in Item are read with getText and no isNull check,
          // unlike the nullable Profile columns further down.
          _tmpEvent = _stmt.getText(_columnIndexOfEvent)
          val _tmpDirection: String
          _tmpDirection = _stmt.getText(_columnIndexOfDirection)
          val _tmpDeviceID: Int
          _tmpDeviceID = _stmt.getLong(_columnIndexOfDeviceID).toInt()
          val _tmpUserID: Int
          _tmpUserID = _stmt.getLong(_columnIndexOfUserID).toInt()
          val _tmpItemType: String
          _tmpItemType = _stmt.getText(_columnIndexOfItemType)
          val _tmpItemTitle: String
          _tmpItemTitle = _stmt.getText(_columnIndexOfItemTitle)
          val _tmpItemBody: String
          _tmpItemBody = _stmt.getText(_columnIndexOfItemBody)
          val _tmpTimeStamp: String
          _tmpTimeStamp = _stmt.getText(_columnIndexOfTimeStamp)
          // The nine values are passed by position, so their order has to match Item's constructor
          // parameter order. Five of them are Strings, so swapping two of those in Item would
          // still compile but put the wrong text in each field.
          _item =
              Item(_tmpId,_tmpEvent,_tmpDirection,_tmpDeviceID,_tmpUserID,_tmpItemType,_tmpItemTitle,_tmpItemBody,_tmpTimeStamp)
          _result.add(_item)
        }
        // The finished list is the block's value, which createFlow emits to collectors.
        _result
      } finally {
        // Runs even when a column lookup or a row read throws, so the prepared statement is closed
        // on every path out of the block.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow of every stored Profile, re-read in full whenever the profiles table changes.
   * Each emission builds fresh Profile objects for all rows, so large tables cost a full scan per
   * change.
   */
  public override fun getAllProfiles(): Flow<List<Profile>> {
    // Sorts by name with SQLite's default BINARY collation, which compares byte values: names Zed
    // and alpha come out as Zed then alpha, because uppercase letters sort before lowercase.
    val _sql: String = "SELECT * from profiles ORDER BY name ASC"
    // Watches only the profiles table; writes to appLog or setting do not make this flow re-query.
    return createFlow(__db, false, arrayOf("profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // All fifty column lookups run once per query, before any row is read. A Profile column
        // missing from the table makes the first lookup that names it throw, and the flow then
        // fails rather than emitting.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPassCode: Int = getColumnIndexOrThrow(_stmt, "passCode")
        val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
        val _columnIndexOfFirmwareVersion: Int = getColumnIndexOrThrow(_stmt, "firmwareVersion")
        val _columnIndexOfAdminType: Int = getColumnIndexOrThrow(_stmt, "adminType")
        val _columnIndexOfMyIdOnDevice: Int = getColumnIndexOrThrow(_stmt, "myIdOnDevice")
        val _columnIndexOfMyNumber: Int = getColumnIndexOrThrow(_stmt, "myNumber")
        val _columnIndexOfSelectedOriginSim: Int = getColumnIndexOrThrow(_stmt, "selectedOriginSim")
        val _columnIndexOfSelectedDestinSim: Int = getColumnIndexOrThrow(_stmt, "selectedDestinSim")
        val _columnIndexOfImei: Int = getColumnIndexOrThrow(_stmt, "imei")
        val _columnIndexOfImeiDS: Int = getColumnIndexOrThrow(_stmt, "imeiDS")
        val _columnIndexOfSimNumber: Int = getColumnIndexOrThrow(_stmt, "simNumber")
        val _columnIndexOfSimNumberDS: Int = getColumnIndexOrThrow(_stmt, "simNumberDS")
        val _columnIndexOfUserImageUris: Int = getColumnIndexOrThrow(_stmt, "userImageUris")
        val _columnIndexOfUserNames: Int = getColumnIndexOrThrow(_stmt, "userNames")
        val _columnIndexOfUserIsAdminList: Int = getColumnIndexOrThrow(_stmt, "userIsAdminList")
        val _columnIndexOfUserIsUserList: Int = getColumnIndexOrThrow(_stmt, "userIsUserList")
        val _columnIndexOfUserPhoneNumbers: Int = getColumnIndexOrThrow(_stmt, "userPhoneNumbers")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStatusUpdated: Int = getColumnIndexOrThrow(_stmt, "statusUpdated")
        val _columnIndexOfLastActiveTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastActiveTimestamp")
        val _columnIndexOfWarningEventsTimeStamp: Int = getColumnIndexOrThrow(_stmt,
            "warningEventsTimeStamp")
        val _columnIndexOfEventData: Int = getColumnIndexOrThrow(_stmt, "eventData")
        val _columnIndexOfZoneState: Int = getColumnIndexOrThrow(_stmt, "zoneState")
        val _columnIndexOfZoneConfig: Int = getColumnIndexOrThrow(_stmt, "zoneConfig")
        val _columnIndexOfZoneNotification: Int = getColumnIndexOrThrow(_stmt, "zoneNotification")
        val _columnIndexOfZoneImageUris: Int = getColumnIndexOrThrow(_stmt, "zoneImageUris")
        val _columnIndexOfZoneNames: Int = getColumnIndexOrThrow(_stmt, "zoneNames")
        val _columnIndexOfWirelessZoneState: Int = getColumnIndexOrThrow(_stmt, "wirelessZoneState")
        val _columnIndexOfWirelessZoneImageUris: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneImageUris")
        val _columnIndexOfWirelessZoneNames: Int = getColumnIndexOrThrow(_stmt, "wirelessZoneNames")
        val _columnIndexOfWirelessZoneNotification: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneNotification")
        val _columnIndexOfWirelessZoneConfig: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneConfig")
        val _columnIndexOfRelay: Int = getColumnIndexOrThrow(_stmt, "relay")
        val _columnIndexOfWRelayCounter: Int = getColumnIndexOrThrow(_stmt, "wRelayCounter")
        val _columnIndexOfWRelays: Int = getColumnIndexOrThrow(_stmt, "wRelays")
        val _columnIndexOfPowerMode: Int = getColumnIndexOrThrow(_stmt, "powerMode")
        val _columnIndexOfRemoteCounter: Int = getColumnIndexOrThrow(_stmt, "remoteCounter")
        val _columnIndexOfRemotes: Int = getColumnIndexOrThrow(_stmt, "remotes")
        val _columnIndexOfRemoteUserNames: Int = getColumnIndexOrThrow(_stmt, "remoteUserNames")
        val _columnIndexOfRemoteUserImageUris: Int = getColumnIndexOrThrow(_stmt,
            "remoteUserImageUris")
        val _columnIndexOfConfig: Int = getColumnIndexOrThrow(_stmt, "config")
        val _columnIndexOfConnectionMode: Int = getColumnIndexOrThrow(_stmt, "connectionMode")
        val _columnIndexOfConnectionStatus: Int = getColumnIndexOrThrow(_stmt, "connectionStatus")
        val _columnIndexOfReserve1: Int = getColumnIndexOrThrow(_stmt, "reserve1")
        val _columnIndexOfReserve2: Int = getColumnIndexOrThrow(_stmt, "reserve2")
        val _columnIndexOfReserve3: Int = getColumnIndexOrThrow(_stmt, "reserve3")
        val _columnIndexOfReserve4: Int = getColumnIndexOrThrow(_stmt, "reserve4")
        val _columnIndexOfReserve5: Int = getColumnIndexOrThrow(_stmt, "reserve5")
        // Collects one Profile per row in name order; when the table holds no rows the flow emits
        // an empty list.
        val _result: MutableList<Profile> = mutableListOf()
        while (_stmt.step()) {
          val _item: Profile
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPassCode: String
          _tmpPassCode = _stmt.getText(_columnIndexOfPassCode)
          val _tmpModel: String
          _tmpModel = _stmt.getText(_columnIndexOfModel)
          // Nullable columns follow a check-then-read pattern: isNull first, and only a non-null
          // value is read with getText. A firmwareVersion of SQL NULL therefore reaches Profile as
          // a Kotlin null rather than as text.
          val _tmpFirmwareVersion: String?
          if (_stmt.isNull(_columnIndexOfFirmwareVersion)) {
            _tmpFirmwareVersion = null
          } else {
            _tmpFirmwareVersion = _stmt.getText(_columnIndexOfFirmwareVersion)
          }
          // Non-null text columns such as adminType are read directly, because Profile declares
          // them as String rather than String?.
          val _tmpAdminType: String
          _tmpAdminType = _stmt.getText(_columnIndexOfAdminType)
          val _tmpMyIdOnDevice: String
          _tmpMyIdOnDevice = _stmt.getText(_columnIndexOfMyIdOnDevice)
          val _tmpMyNumber: String
          _tmpMyNumber = _stmt.getText(_columnIndexOfMyNumber)
          val _tmpSelectedOriginSim: Int
          // Both SIM selectors are stored as integers and narrowed to Int like the id; the same
          // low-32-bit rule applies.
          _tmpSelectedOriginSim = _stmt.getLong(_columnIndexOfSelectedOriginSim).toInt()
          val _tmpSelectedDestinSim: Int
          _tmpSelectedDestinSim = _stmt.getLong(_columnIndexOfSelectedDestinSim).toInt()
          val _tmpImei: String
          _tmpImei = _stmt.getText(_columnIndexOfImei)
          val _tmpImeiDS: String
          _tmpImeiDS = _stmt.getText(_columnIndexOfImeiDS)
          val _tmpSimNumber: String
          _tmpSimNumber = _stmt.getText(_columnIndexOfSimNumber)
          val _tmpSimNumberDS: String
          _tmpSimNumberDS = _stmt.getText(_columnIndexOfSimNumberDS)
          val _tmpUserImageUris: String
          _tmpUserImageUris = _stmt.getText(_columnIndexOfUserImageUris)
          val _tmpUserNames: String
          _tmpUserNames = _stmt.getText(_columnIndexOfUserNames)
          val _tmpUserIsAdminList: String
          _tmpUserIsAdminList = _stmt.getText(_columnIndexOfUserIsAdminList)
          val _tmpUserIsUserList: String
          _tmpUserIsUserList = _stmt.getText(_columnIndexOfUserIsUserList)
          val _tmpUserPhoneNumbers: String
          _tmpUserPhoneNumbers = _stmt.getText(_columnIndexOfUserPhoneNumbers)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          // statusUpdated has no Boolean column type in SQLite, so it is stored as an integer and
          // turned into a Kotlin Boolean here.
          val _tmpStatusUpdated: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfStatusUpdated).toInt()
          // Any non-zero value counts as true: 1 and 2 both give true, and only 0 gives false.
          _tmpStatusUpdated = _tmp != 0
          val _tmpLastActiveTimestamp: Long
          // Stays a Long with no narrowing, so the full 64-bit stored value reaches
          // lastActiveTimestamp.
          _tmpLastActiveTimestamp = _stmt.getLong(_columnIndexOfLastActiveTimestamp)
          // Unlike lastActiveTimestamp, this timestamp is stored as text and may be NULL, in which
          // case Profile receives null.
          val _tmpWarningEventsTimeStamp: String?
          if (_stmt.isNull(_columnIndexOfWarningEventsTimeStamp)) {
            _tmpWarningEventsTimeStamp = null
          } else {
            _tmpWarningEventsTimeStamp = _stmt.getText(_columnIndexOfWarningEventsTimeStamp)
          }
          // eventData is non-null text; it is read with getText and no NULL check.
          val _tmpEventData: String
          _tmpEventData = _stmt.getText(_columnIndexOfEventData)
          // The zone state, config and notification columns may each be NULL independently, so
          // each gets its own isNull check and a row can carry some as null and others as text.
          val _tmpZoneState: String?
          if (_stmt.isNull(_columnIndexOfZoneState)) {
            _tmpZoneState = null
          } else {
            _tmpZoneState = _stmt.getText(_columnIndexOfZoneState)
          }
          val _tmpZoneConfig: String?
          if (_stmt.isNull(_columnIndexOfZoneConfig)) {
            _tmpZoneConfig = null
          } else {
            _tmpZoneConfig = _stmt.getText(_columnIndexOfZoneConfig)
          }
          val _tmpZoneNotification: String?
          if (_stmt.isNull(_columnIndexOfZoneNotification)) {
            _tmpZoneNotification = null
          } else {
            _tmpZoneNotification = _stmt.getText(_columnIndexOfZoneNotification)
          }
          // Zone image URIs and zone names are non-null text columns, read directly.
          val _tmpZoneImageUris: String
          _tmpZoneImageUris = _stmt.getText(_columnIndexOfZoneImageUris)
          val _tmpZoneNames: String
          _tmpZoneNames = _stmt.getText(_columnIndexOfZoneNames)
          // Wireless zone state, notification and config are nullable like their wired
          // counterparts, while the wireless image URIs and names are read as non-null text.
          val _tmpWirelessZoneState: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneState)) {
            _tmpWirelessZoneState = null
          } else {
            _tmpWirelessZoneState = _stmt.getText(_columnIndexOfWirelessZoneState)
          }
          val _tmpWirelessZoneImageUris: String
          _tmpWirelessZoneImageUris = _stmt.getText(_columnIndexOfWirelessZoneImageUris)
          val _tmpWirelessZoneNames: String
          _tmpWirelessZoneNames = _stmt.getText(_columnIndexOfWirelessZoneNames)
          val _tmpWirelessZoneNotification: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneNotification)) {
            _tmpWirelessZoneNotification = null
          } else {
            _tmpWirelessZoneNotification = _stmt.getText(_columnIndexOfWirelessZoneNotification)
          }
          val _tmpWirelessZoneConfig: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneConfig)) {
            _tmpWirelessZoneConfig = null
          } else {
            _tmpWirelessZoneConfig = _stmt.getText(_columnIndexOfWirelessZoneConfig)
          }
          val _tmpRelay: String
          _tmpRelay = _stmt.getText(_columnIndexOfRelay)
          // The wireless relay counter is an integer column narrowed to Int, while the wRelays
          // value read next may be NULL.
          val _tmpWRelayCounter: Int
          _tmpWRelayCounter = _stmt.getLong(_columnIndexOfWRelayCounter).toInt()
          val _tmpWRelays: String?
          if (_stmt.isNull(_columnIndexOfWRelays)) {
            _tmpWRelays = null
          } else {
            _tmpWRelays = _stmt.getText(_columnIndexOfWRelays)
          }
          val _tmpPowerMode: String
          _tmpPowerMode = _stmt.getText(_columnIndexOfPowerMode)
          // The remote counter is narrowed to Int the same way; the remotes column that follows
          // may be NULL.
          val _tmpRemoteCounter: Int
          _tmpRemoteCounter = _stmt.getLong(_columnIndexOfRemoteCounter).toInt()
          val _tmpRemotes: String?
          if (_stmt.isNull(_columnIndexOfRemotes)) {
            _tmpRemotes = null
          } else {
            _tmpRemotes = _stmt.getText(_columnIndexOfRemotes)
          }
          val _tmpRemoteUserNames: String
          _tmpRemoteUserNames = _stmt.getText(_columnIndexOfRemoteUserNames)
          val _tmpRemoteUserImageUris: String
          _tmpRemoteUserImageUris = _stmt.getText(_columnIndexOfRemoteUserImageUris)
          // config, connectionMode and connectionStatus are all nullable text and reach Profile as
          // null when the column holds SQL NULL.
          val _tmpConfig: String?
          if (_stmt.isNull(_columnIndexOfConfig)) {
            _tmpConfig = null
          } else {
            _tmpConfig = _stmt.getText(_columnIndexOfConfig)
          }
          val _tmpConnectionMode: String?
          if (_stmt.isNull(_columnIndexOfConnectionMode)) {
            _tmpConnectionMode = null
          } else {
            _tmpConnectionMode = _stmt.getText(_columnIndexOfConnectionMode)
          }
          val _tmpConnectionStatus: String?
          if (_stmt.isNull(_columnIndexOfConnectionStatus)) {
            _tmpConnectionStatus = null
          } else {
            _tmpConnectionStatus = _stmt.getText(_columnIndexOfConnectionStatus)
          }
          // The five reserve columns are nullable text read the same way; a row that never set
          // them gives Profile five nulls.
          val _tmpReserve1: String?
          if (_stmt.isNull(_columnIndexOfReserve1)) {
            _tmpReserve1 = null
          } else {
            _tmpReserve1 = _stmt.getText(_columnIndexOfReserve1)
          }
          val _tmpReserve2: String?
          if (_stmt.isNull(_columnIndexOfReserve2)) {
            _tmpReserve2 = null
          } else {
            _tmpReserve2 = _stmt.getText(_columnIndexOfReserve2)
          }
          val _tmpReserve3: String?
          if (_stmt.isNull(_columnIndexOfReserve3)) {
            _tmpReserve3 = null
          } else {
            _tmpReserve3 = _stmt.getText(_columnIndexOfReserve3)
          }
          val _tmpReserve4: String?
          if (_stmt.isNull(_columnIndexOfReserve4)) {
            _tmpReserve4 = null
          } else {
            _tmpReserve4 = _stmt.getText(_columnIndexOfReserve4)
          }
          val _tmpReserve5: String?
          if (_stmt.isNull(_columnIndexOfReserve5)) {
            _tmpReserve5 = null
          } else {
            _tmpReserve5 = _stmt.getText(_columnIndexOfReserve5)
          }
          // The fifty values are passed to Profile by position, so this order must track Profile's
          // constructor exactly. Most of them are Strings, so reordering Profile's text fields
          // would compile yet place, for example, the IMEI into the SIM number field.
          _item =
              Profile(_tmpId,_tmpName,_tmpPassCode,_tmpModel,_tmpFirmwareVersion,_tmpAdminType,_tmpMyIdOnDevice,_tmpMyNumber,_tmpSelectedOriginSim,_tmpSelectedDestinSim,_tmpImei,_tmpImeiDS,_tmpSimNumber,_tmpSimNumberDS,_tmpUserImageUris,_tmpUserNames,_tmpUserIsAdminList,_tmpUserIsUserList,_tmpUserPhoneNumbers,_tmpStatus,_tmpStatusUpdated,_tmpLastActiveTimestamp,_tmpWarningEventsTimeStamp,_tmpEventData,_tmpZoneState,_tmpZoneConfig,_tmpZoneNotification,_tmpZoneImageUris,_tmpZoneNames,_tmpWirelessZoneState,_tmpWirelessZoneImageUris,_tmpWirelessZoneNames,_tmpWirelessZoneNotification,_tmpWirelessZoneConfig,_tmpRelay,_tmpWRelayCounter,_tmpWRelays,_tmpPowerMode,_tmpRemoteCounter,_tmpRemotes,_tmpRemoteUserNames,_tmpRemoteUserImageUris,_tmpConfig,_tmpConnectionMode,_tmpConnectionStatus,_tmpReserve1,_tmpReserve2,_tmpReserve3,_tmpReserve4,_tmpReserve5)
          _result.add(_item)
        }
        // The accumulated list is the value createFlow emits for this run of the query.
        _result
      } finally {
        // Closing in finally frees the statement even if a lookup threw partway through the fifty
        // columns.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow of the profile with the given id, or null when none exists. The flow re-runs on
   * any change to the profiles table, including writes to other rows, so collectors may see the
   * same Profile value emitted again.
   */
  public override fun getProfile(id: Int): Flow<Profile?> {
    // Filters by id only; no ORDER BY is needed because at most the first matching row is read
    // below.
    val _sql: String = "SELECT * from profiles WHERE id = ?"
    // Watching the whole profiles table means deleting this profile makes the flow emit null, and
    // re-inserting a row with the same id makes it emit that profile again.
    return createFlow(__db, false, arrayOf("profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The Int id is widened to Long for binding; the first and only placeholder is at index 1.
        _stmt.bindLong(_argIndex, id.toLong())
        // The same fifty columns as in getAllProfiles are resolved by name, so a schema change
        // affects every profile read in this class in the same way.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPassCode: Int = getColumnIndexOrThrow(_stmt, "passCode")
        val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
        val _columnIndexOfFirmwareVersion: Int = getColumnIndexOrThrow(_stmt, "firmwareVersion")
        val _columnIndexOfAdminType: Int = getColumnIndexOrThrow(_stmt, "adminType")
        val _columnIndexOfMyIdOnDevice: Int = getColumnIndexOrThrow(_stmt, "myIdOnDevice")
        val _columnIndexOfMyNumber: Int = getColumnIndexOrThrow(_stmt, "myNumber")
        val _columnIndexOfSelectedOriginSim: Int = getColumnIndexOrThrow(_stmt, "selectedOriginSim")
        val _columnIndexOfSelectedDestinSim: Int = getColumnIndexOrThrow(_stmt, "selectedDestinSim")
        val _columnIndexOfImei: Int = getColumnIndexOrThrow(_stmt, "imei")
        val _columnIndexOfImeiDS: Int = getColumnIndexOrThrow(_stmt, "imeiDS")
        val _columnIndexOfSimNumber: Int = getColumnIndexOrThrow(_stmt, "simNumber")
        val _columnIndexOfSimNumberDS: Int = getColumnIndexOrThrow(_stmt, "simNumberDS")
        val _columnIndexOfUserImageUris: Int = getColumnIndexOrThrow(_stmt, "userImageUris")
        val _columnIndexOfUserNames: Int = getColumnIndexOrThrow(_stmt, "userNames")
        val _columnIndexOfUserIsAdminList: Int = getColumnIndexOrThrow(_stmt, "userIsAdminList")
        val _columnIndexOfUserIsUserList: Int = getColumnIndexOrThrow(_stmt, "userIsUserList")
        val _columnIndexOfUserPhoneNumbers: Int = getColumnIndexOrThrow(_stmt, "userPhoneNumbers")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStatusUpdated: Int = getColumnIndexOrThrow(_stmt, "statusUpdated")
        val _columnIndexOfLastActiveTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastActiveTimestamp")
        val _columnIndexOfWarningEventsTimeStamp: Int = getColumnIndexOrThrow(_stmt,
            "warningEventsTimeStamp")
        val _columnIndexOfEventData: Int = getColumnIndexOrThrow(_stmt, "eventData")
        val _columnIndexOfZoneState: Int = getColumnIndexOrThrow(_stmt, "zoneState")
        val _columnIndexOfZoneConfig: Int = getColumnIndexOrThrow(_stmt, "zoneConfig")
        val _columnIndexOfZoneNotification: Int = getColumnIndexOrThrow(_stmt, "zoneNotification")
        val _columnIndexOfZoneImageUris: Int = getColumnIndexOrThrow(_stmt, "zoneImageUris")
        val _columnIndexOfZoneNames: Int = getColumnIndexOrThrow(_stmt, "zoneNames")
        val _columnIndexOfWirelessZoneState: Int = getColumnIndexOrThrow(_stmt, "wirelessZoneState")
        val _columnIndexOfWirelessZoneImageUris: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneImageUris")
        val _columnIndexOfWirelessZoneNames: Int = getColumnIndexOrThrow(_stmt, "wirelessZoneNames")
        val _columnIndexOfWirelessZoneNotification: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneNotification")
        val _columnIndexOfWirelessZoneConfig: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneConfig")
        val _columnIndexOfRelay: Int = getColumnIndexOrThrow(_stmt, "relay")
        val _columnIndexOfWRelayCounter: Int = getColumnIndexOrThrow(_stmt, "wRelayCounter")
        val _columnIndexOfWRelays: Int = getColumnIndexOrThrow(_stmt, "wRelays")
        val _columnIndexOfPowerMode: Int = getColumnIndexOrThrow(_stmt, "powerMode")
        val _columnIndexOfRemoteCounter: Int = getColumnIndexOrThrow(_stmt, "remoteCounter")
        val _columnIndexOfRemotes: Int = getColumnIndexOrThrow(_stmt, "remotes")
        val _columnIndexOfRemoteUserNames: Int = getColumnIndexOrThrow(_stmt, "remoteUserNames")
        val _columnIndexOfRemoteUserImageUris: Int = getColumnIndexOrThrow(_stmt,
            "remoteUserImageUris")
        val _columnIndexOfConfig: Int = getColumnIndexOrThrow(_stmt, "config")
        val _columnIndexOfConnectionMode: Int = getColumnIndexOrThrow(_stmt, "connectionMode")
        val _columnIndexOfConnectionStatus: Int = getColumnIndexOrThrow(_stmt, "connectionStatus")
        val _columnIndexOfReserve1: Int = getColumnIndexOrThrow(_stmt, "reserve1")
        val _columnIndexOfReserve2: Int = getColumnIndexOrThrow(_stmt, "reserve2")
        val _columnIndexOfReserve3: Int = getColumnIndexOrThrow(_stmt, "reserve3")
        val _columnIndexOfReserve4: Int = getColumnIndexOrThrow(_stmt, "reserve4")
        val _columnIndexOfReserve5: Int = getColumnIndexOrThrow(_stmt, "reserve5")
        // Declared without a value so that each branch below assigns it exactly once: a Profile
        // when a row exists, null otherwise.
        val _result: Profile?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPassCode: String
          _tmpPassCode = _stmt.getText(_columnIndexOfPassCode)
          val _tmpModel: String
          _tmpModel = _stmt.getText(_columnIndexOfModel)
          val _tmpFirmwareVersion: String?
          if (_stmt.isNull(_columnIndexOfFirmwareVersion)) {
            _tmpFirmwareVersion = null
          } else {
            _tmpFirmwareVersion = _stmt.getText(_columnIndexOfFirmwareVersion)
          }
          val _tmpAdminType: String
          _tmpAdminType = _stmt.getText(_columnIndexOfAdminType)
          val _tmpMyIdOnDevice: String
          _tmpMyIdOnDevice = _stmt.getText(_columnIndexOfMyIdOnDevice)
          val _tmpMyNumber: String
          _tmpMyNumber = _stmt.getText(_columnIndexOfMyNumber)
          val _tmpSelectedOriginSim: Int
          // The selected origin SIM is stored as an integer and narrowed to Int; the same applies
          // to the destination SIM read next.
          _tmpSelectedOriginSim = _stmt.getLong(_columnIndexOfSelectedOriginSim).toInt()
          val _tmpSelectedDestinSim: Int
          _tmpSelectedDestinSim = _stmt.getLong(_columnIndexOfSelectedDestinSim).toInt()
          val _tmpImei: String
          _tmpImei = _stmt.getText(_columnIndexOfImei)
          val _tmpImeiDS: String
          _tmpImeiDS = _stmt.getText(_columnIndexOfImeiDS)
          val _tmpSimNumber: String
          _tmpSimNumber = _stmt.getText(_columnIndexOfSimNumber)
          val _tmpSimNumberDS: String
          _tmpSimNumberDS = _stmt.getText(_columnIndexOfSimNumberDS)
          val _tmpUserImageUris: String
          _tmpUserImageUris = _stmt.getText(_columnIndexOfUserImageUris)
          val _tmpUserNames: String
          _tmpUserNames = _stmt.getText(_columnIndexOfUserNames)
          val _tmpUserIsAdminList: String
          _tmpUserIsAdminList = _stmt.getText(_columnIndexOfUserIsAdminList)
          val _tmpUserIsUserList: String
          _tmpUserIsUserList = _stmt.getText(_columnIndexOfUserIsUserList)
          val _tmpUserPhoneNumbers: String
          _tmpUserPhoneNumbers = _stmt.getText(_columnIndexOfUserPhoneNumbers)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStatusUpdated: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfStatusUpdated).toInt()
          // Non-zero stored values become true here as well, so statusUpdated written as 0 reads
          // back as false and any other integer as true.
          _tmpStatusUpdated = _tmp != 0
          val _tmpLastActiveTimestamp: Long
          // Read straight into a Long; no conversion happens on this value.
          _tmpLastActiveTimestamp = _stmt.getLong(_columnIndexOfLastActiveTimestamp)
          val _tmpWarningEventsTimeStamp: String?
          if (_stmt.isNull(_columnIndexOfWarningEventsTimeStamp)) {
            _tmpWarningEventsTimeStamp = null
          } else {
            _tmpWarningEventsTimeStamp = _stmt.getText(_columnIndexOfWarningEventsTimeStamp)
          }
          val _tmpEventData: String
          _tmpEventData = _stmt.getText(_columnIndexOfEventData)
          val _tmpZoneState: String?
          if (_stmt.isNull(_columnIndexOfZoneState)) {
            _tmpZoneState = null
          } else {
            _tmpZoneState = _stmt.getText(_columnIndexOfZoneState)
          }
          val _tmpZoneConfig: String?
          if (_stmt.isNull(_columnIndexOfZoneConfig)) {
            _tmpZoneConfig = null
          } else {
            _tmpZoneConfig = _stmt.getText(_columnIndexOfZoneConfig)
          }
          val _tmpZoneNotification: String?
          if (_stmt.isNull(_columnIndexOfZoneNotification)) {
            _tmpZoneNotification = null
          } else {
            _tmpZoneNotification = _stmt.getText(_columnIndexOfZoneNotification)
          }
          val _tmpZoneImageUris: String
          _tmpZoneImageUris = _stmt.getText(_columnIndexOfZoneImageUris)
          val _tmpZoneNames: String
          _tmpZoneNames = _stmt.getText(_columnIndexOfZoneNames)
          val _tmpWirelessZoneState: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneState)) {
            _tmpWirelessZoneState = null
          } else {
            _tmpWirelessZoneState = _stmt.getText(_columnIndexOfWirelessZoneState)
          }
          val _tmpWirelessZoneImageUris: String
          _tmpWirelessZoneImageUris = _stmt.getText(_columnIndexOfWirelessZoneImageUris)
          val _tmpWirelessZoneNames: String
          _tmpWirelessZoneNames = _stmt.getText(_columnIndexOfWirelessZoneNames)
          val _tmpWirelessZoneNotification: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneNotification)) {
            _tmpWirelessZoneNotification = null
          } else {
            _tmpWirelessZoneNotification = _stmt.getText(_columnIndexOfWirelessZoneNotification)
          }
          val _tmpWirelessZoneConfig: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneConfig)) {
            _tmpWirelessZoneConfig = null
          } else {
            _tmpWirelessZoneConfig = _stmt.getText(_columnIndexOfWirelessZoneConfig)
          }
          val _tmpRelay: String
          _tmpRelay = _stmt.getText(_columnIndexOfRelay)
          val _tmpWRelayCounter: Int
          _tmpWRelayCounter = _stmt.getLong(_columnIndexOfWRelayCounter).toInt()
          val _tmpWRelays: String?
          if (_stmt.isNull(_columnIndexOfWRelays)) {
            _tmpWRelays = null
          } else {
            _tmpWRelays = _stmt.getText(_columnIndexOfWRelays)
          }
          val _tmpPowerMode: String
          _tmpPowerMode = _stmt.getText(_columnIndexOfPowerMode)
          val _tmpRemoteCounter: Int
          _tmpRemoteCounter = _stmt.getLong(_columnIndexOfRemoteCounter).toInt()
          val _tmpRemotes: String?
          if (_stmt.isNull(_columnIndexOfRemotes)) {
            _tmpRemotes = null
          } else {
            _tmpRemotes = _stmt.getText(_columnIndexOfRemotes)
          }
          val _tmpRemoteUserNames: String
          _tmpRemoteUserNames = _stmt.getText(_columnIndexOfRemoteUserNames)
          val _tmpRemoteUserImageUris: String
          _tmpRemoteUserImageUris = _stmt.getText(_columnIndexOfRemoteUserImageUris)
          val _tmpConfig: String?
          if (_stmt.isNull(_columnIndexOfConfig)) {
            _tmpConfig = null
          } else {
            _tmpConfig = _stmt.getText(_columnIndexOfConfig)
          }
          val _tmpConnectionMode: String?
          if (_stmt.isNull(_columnIndexOfConnectionMode)) {
            _tmpConnectionMode = null
          } else {
            _tmpConnectionMode = _stmt.getText(_columnIndexOfConnectionMode)
          }
          val _tmpConnectionStatus: String?
          if (_stmt.isNull(_columnIndexOfConnectionStatus)) {
            _tmpConnectionStatus = null
          } else {
            _tmpConnectionStatus = _stmt.getText(_columnIndexOfConnectionStatus)
          }
          val _tmpReserve1: String?
          if (_stmt.isNull(_columnIndexOfReserve1)) {
            _tmpReserve1 = null
          } else {
            _tmpReserve1 = _stmt.getText(_columnIndexOfReserve1)
          }
          val _tmpReserve2: String?
          if (_stmt.isNull(_columnIndexOfReserve2)) {
            _tmpReserve2 = null
          } else {
            _tmpReserve2 = _stmt.getText(_columnIndexOfReserve2)
          }
          val _tmpReserve3: String?
          if (_stmt.isNull(_columnIndexOfReserve3)) {
            _tmpReserve3 = null
          } else {
            _tmpReserve3 = _stmt.getText(_columnIndexOfReserve3)
          }
          val _tmpReserve4: String?
          if (_stmt.isNull(_columnIndexOfReserve4)) {
            _tmpReserve4 = null
          } else {
            _tmpReserve4 = _stmt.getText(_columnIndexOfReserve4)
          }
          val _tmpReserve5: String?
          if (_stmt.isNull(_columnIndexOfReserve5)) {
            _tmpReserve5 = null
          } else {
            _tmpReserve5 = _stmt.getText(_columnIndexOfReserve5)
          }
          // Builds the single result with the same positional argument order as getAllProfiles, so
          // both methods must be kept in step with Profile's constructor.
          _result =
              Profile(_tmpId,_tmpName,_tmpPassCode,_tmpModel,_tmpFirmwareVersion,_tmpAdminType,_tmpMyIdOnDevice,_tmpMyNumber,_tmpSelectedOriginSim,_tmpSelectedDestinSim,_tmpImei,_tmpImeiDS,_tmpSimNumber,_tmpSimNumberDS,_tmpUserImageUris,_tmpUserNames,_tmpUserIsAdminList,_tmpUserIsUserList,_tmpUserPhoneNumbers,_tmpStatus,_tmpStatusUpdated,_tmpLastActiveTimestamp,_tmpWarningEventsTimeStamp,_tmpEventData,_tmpZoneState,_tmpZoneConfig,_tmpZoneNotification,_tmpZoneImageUris,_tmpZoneNames,_tmpWirelessZoneState,_tmpWirelessZoneImageUris,_tmpWirelessZoneNames,_tmpWirelessZoneNotification,_tmpWirelessZoneConfig,_tmpRelay,_tmpWRelayCounter,_tmpWRelays,_tmpPowerMode,_tmpRemoteCounter,_tmpRemotes,_tmpRemoteUserNames,_tmpRemoteUserImageUris,_tmpConfig,_tmpConnectionMode,_tmpConnectionStatus,_tmpReserve1,_tmpReserve2,_tmpReserve3,_tmpReserve4,_tmpReserve5)
        } else {
          // No matching row gives null, which the flow emits as its current value; a collector can
          // receive null first and a Profile later once the row is inserted.
          _result = null
        }
        // The block's value, Profile or null, becomes one emission of the flow.
        _result
      } finally {
        // Closes the statement on every exit, whether a row was found, none was found, or a read
        // threw.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a profile whose SIM number or second SIM number equals senderNum. It is not a suspend
   * function: performBlocking runs the query on the calling thread and returns only when it
   * finishes, so that thread waits on the database.
   */
  public override fun getProfileByNumber(senderNum: String): Profile? {
    // One value is checked against two columns. With senderNum abc, a row whose simNumber is xyz
    // but whose simNumberDS is abc still matches.
    val _sql: String = "SELECT * FROM profiles WHERE simNumber = ? OR simNumberDS = ?"
    // The flags true, false mark the work as read-only and run it without a transaction, since a
    // single SELECT needs no atomic grouping.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The same senderNum is bound to both placeholders, at index 1 for simNumber and index 2
        // for simNumberDS; leaving index 2 unbound would leave that placeholder empty and change
        // what the query matches.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, senderNum)
        _argIndex = 2
        _stmt.bindText(_argIndex, senderNum)
        // Column positions are resolved again for this statement; they are looked up per query
        // rather than cached across methods.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPassCode: Int = getColumnIndexOrThrow(_stmt, "passCode")
        val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
        val _columnIndexOfFirmwareVersion: Int = getColumnIndexOrThrow(_stmt, "firmwareVersion")
        val _columnIndexOfAdminType: Int = getColumnIndexOrThrow(_stmt, "adminType")
        val _columnIndexOfMyIdOnDevice: Int = getColumnIndexOrThrow(_stmt, "myIdOnDevice")
        val _columnIndexOfMyNumber: Int = getColumnIndexOrThrow(_stmt, "myNumber")
        val _columnIndexOfSelectedOriginSim: Int = getColumnIndexOrThrow(_stmt, "selectedOriginSim")
        val _columnIndexOfSelectedDestinSim: Int = getColumnIndexOrThrow(_stmt, "selectedDestinSim")
        val _columnIndexOfImei: Int = getColumnIndexOrThrow(_stmt, "imei")
        val _columnIndexOfImeiDS: Int = getColumnIndexOrThrow(_stmt, "imeiDS")
        val _columnIndexOfSimNumber: Int = getColumnIndexOrThrow(_stmt, "simNumber")
        val _columnIndexOfSimNumberDS: Int = getColumnIndexOrThrow(_stmt, "simNumberDS")
        val _columnIndexOfUserImageUris: Int = getColumnIndexOrThrow(_stmt, "userImageUris")
        val _columnIndexOfUserNames: Int = getColumnIndexOrThrow(_stmt, "userNames")
        val _columnIndexOfUserIsAdminList: Int = getColumnIndexOrThrow(_stmt, "userIsAdminList")
        val _columnIndexOfUserIsUserList: Int = getColumnIndexOrThrow(_stmt, "userIsUserList")
        val _columnIndexOfUserPhoneNumbers: Int = getColumnIndexOrThrow(_stmt, "userPhoneNumbers")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStatusUpdated: Int = getColumnIndexOrThrow(_stmt, "statusUpdated")
        val _columnIndexOfLastActiveTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastActiveTimestamp")
        val _columnIndexOfWarningEventsTimeStamp: Int = getColumnIndexOrThrow(_stmt,
            "warningEventsTimeStamp")
        val _columnIndexOfEventData: Int = getColumnIndexOrThrow(_stmt, "eventData")
        val _columnIndexOfZoneState: Int = getColumnIndexOrThrow(_stmt, "zoneState")
        val _columnIndexOfZoneConfig: Int = getColumnIndexOrThrow(_stmt, "zoneConfig")
        val _columnIndexOfZoneNotification: Int = getColumnIndexOrThrow(_stmt, "zoneNotification")
        val _columnIndexOfZoneImageUris: Int = getColumnIndexOrThrow(_stmt, "zoneImageUris")
        val _columnIndexOfZoneNames: Int = getColumnIndexOrThrow(_stmt, "zoneNames")
        val _columnIndexOfWirelessZoneState: Int = getColumnIndexOrThrow(_stmt, "wirelessZoneState")
        val _columnIndexOfWirelessZoneImageUris: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneImageUris")
        val _columnIndexOfWirelessZoneNames: Int = getColumnIndexOrThrow(_stmt, "wirelessZoneNames")
        val _columnIndexOfWirelessZoneNotification: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneNotification")
        val _columnIndexOfWirelessZoneConfig: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneConfig")
        val _columnIndexOfRelay: Int = getColumnIndexOrThrow(_stmt, "relay")
        val _columnIndexOfWRelayCounter: Int = getColumnIndexOrThrow(_stmt, "wRelayCounter")
        val _columnIndexOfWRelays: Int = getColumnIndexOrThrow(_stmt, "wRelays")
        val _columnIndexOfPowerMode: Int = getColumnIndexOrThrow(_stmt, "powerMode")
        val _columnIndexOfRemoteCounter: Int = getColumnIndexOrThrow(_stmt, "remoteCounter")
        val _columnIndexOfRemotes: Int = getColumnIndexOrThrow(_stmt, "remotes")
        val _columnIndexOfRemoteUserNames: Int = getColumnIndexOrThrow(_stmt, "remoteUserNames")
        val _columnIndexOfRemoteUserImageUris: Int = getColumnIndexOrThrow(_stmt,
            "remoteUserImageUris")
        val _columnIndexOfConfig: Int = getColumnIndexOrThrow(_stmt, "config")
        val _columnIndexOfConnectionMode: Int = getColumnIndexOrThrow(_stmt, "connectionMode")
        val _columnIndexOfConnectionStatus: Int = getColumnIndexOrThrow(_stmt, "connectionStatus")
        val _columnIndexOfReserve1: Int = getColumnIndexOrThrow(_stmt, "reserve1")
        val _columnIndexOfReserve2: Int = getColumnIndexOrThrow(_stmt, "reserve2")
        val _columnIndexOfReserve3: Int = getColumnIndexOrThrow(_stmt, "reserve3")
        val _columnIndexOfReserve4: Int = getColumnIndexOrThrow(_stmt, "reserve4")
        val _columnIndexOfReserve5: Int = getColumnIndexOrThrow(_stmt, "reserve5")
        // Stays null unless a row is found below.
        val _result: Profile?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPassCode: String
          _tmpPassCode = _stmt.getText(_columnIndexOfPassCode)
          val _tmpModel: String
          _tmpModel = _stmt.getText(_columnIndexOfModel)
          val _tmpFirmwareVersion: String?
          if (_stmt.isNull(_columnIndexOfFirmwareVersion)) {
            _tmpFirmwareVersion = null
          } else {
            _tmpFirmwareVersion = _stmt.getText(_columnIndexOfFirmwareVersion)
          }
          val _tmpAdminType: String
          _tmpAdminType = _stmt.getText(_columnIndexOfAdminType)
          val _tmpMyIdOnDevice: String
          _tmpMyIdOnDevice = _stmt.getText(_columnIndexOfMyIdOnDevice)
          val _tmpMyNumber: String
          _tmpMyNumber = _stmt.getText(_columnIndexOfMyNumber)
          val _tmpSelectedOriginSim: Int
          _tmpSelectedOriginSim = _stmt.getLong(_columnIndexOfSelectedOriginSim).toInt()
          val _tmpSelectedDestinSim: Int
          _tmpSelectedDestinSim = _stmt.getLong(_columnIndexOfSelectedDestinSim).toInt()
          val _tmpImei: String
          _tmpImei = _stmt.getText(_columnIndexOfImei)
          val _tmpImeiDS: String
          _tmpImeiDS = _stmt.getText(_columnIndexOfImeiDS)
          val _tmpSimNumber: String
          // simNumber and simNumberDS, the two columns the WHERE clause tested, are read back as
          // non-null text into the result.
          _tmpSimNumber = _stmt.getText(_columnIndexOfSimNumber)
          val _tmpSimNumberDS: String
          _tmpSimNumberDS = _stmt.getText(_columnIndexOfSimNumberDS)
          val _tmpUserImageUris: String
          _tmpUserImageUris = _stmt.getText(_columnIndexOfUserImageUris)
          val _tmpUserNames: String
          _tmpUserNames = _stmt.getText(_columnIndexOfUserNames)
          val _tmpUserIsAdminList: String
          _tmpUserIsAdminList = _stmt.getText(_columnIndexOfUserIsAdminList)
          val _tmpUserIsUserList: String
          _tmpUserIsUserList = _stmt.getText(_columnIndexOfUserIsUserList)
          val _tmpUserPhoneNumbers: String
          _tmpUserPhoneNumbers = _stmt.getText(_columnIndexOfUserPhoneNumbers)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          // The Boolean is derived from the stored integer exactly as in the other profile reads:
          // 0 gives false, anything else true.
          val _tmpStatusUpdated: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfStatusUpdated).toInt()
          _tmpStatusUpdated = _tmp != 0
          val _tmpLastActiveTimestamp: Long
          _tmpLastActiveTimestamp = _stmt.getLong(_columnIndexOfLastActiveTimestamp)
          val _tmpWarningEventsTimeStamp: String?
          if (_stmt.isNull(_columnIndexOfWarningEventsTimeStamp)) {
            _tmpWarningEventsTimeStamp = null
          } else {
            _tmpWarningEventsTimeStamp = _stmt.getText(_columnIndexOfWarningEventsTimeStamp)
          }
          val _tmpEventData: String
          _tmpEventData = _stmt.getText(_columnIndexOfEventData)
          val _tmpZoneState: String?
          if (_stmt.isNull(_columnIndexOfZoneState)) {
            _tmpZoneState = null
          } else {
            _tmpZoneState = _stmt.getText(_columnIndexOfZoneState)
          }
          val _tmpZoneConfig: String?
          if (_stmt.isNull(_columnIndexOfZoneConfig)) {
            _tmpZoneConfig = null
          } else {
            _tmpZoneConfig = _stmt.getText(_columnIndexOfZoneConfig)
          }
          val _tmpZoneNotification: String?
          if (_stmt.isNull(_columnIndexOfZoneNotification)) {
            _tmpZoneNotification = null
          } else {
            _tmpZoneNotification = _stmt.getText(_columnIndexOfZoneNotification)
          }
          val _tmpZoneImageUris: String
          _tmpZoneImageUris = _stmt.getText(_columnIndexOfZoneImageUris)
          val _tmpZoneNames: String
          _tmpZoneNames = _stmt.getText(_columnIndexOfZoneNames)
          val _tmpWirelessZoneState: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneState)) {
            _tmpWirelessZoneState = null
          } else {
            _tmpWirelessZoneState = _stmt.getText(_columnIndexOfWirelessZoneState)
          }
          val _tmpWirelessZoneImageUris: String
          _tmpWirelessZoneImageUris = _stmt.getText(_columnIndexOfWirelessZoneImageUris)
          val _tmpWirelessZoneNames: String
          _tmpWirelessZoneNames = _stmt.getText(_columnIndexOfWirelessZoneNames)
          val _tmpWirelessZoneNotification: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneNotification)) {
            _tmpWirelessZoneNotification = null
          } else {
            _tmpWirelessZoneNotification = _stmt.getText(_columnIndexOfWirelessZoneNotification)
          }
          val _tmpWirelessZoneConfig: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneConfig)) {
            _tmpWirelessZoneConfig = null
          } else {
            _tmpWirelessZoneConfig = _stmt.getText(_columnIndexOfWirelessZoneConfig)
          }
          val _tmpRelay: String
          _tmpRelay = _stmt.getText(_columnIndexOfRelay)
          val _tmpWRelayCounter: Int
          _tmpWRelayCounter = _stmt.getLong(_columnIndexOfWRelayCounter).toInt()
          val _tmpWRelays: String?
          if (_stmt.isNull(_columnIndexOfWRelays)) {
            _tmpWRelays = null
          } else {
            _tmpWRelays = _stmt.getText(_columnIndexOfWRelays)
          }
          val _tmpPowerMode: String
          _tmpPowerMode = _stmt.getText(_columnIndexOfPowerMode)
          val _tmpRemoteCounter: Int
          _tmpRemoteCounter = _stmt.getLong(_columnIndexOfRemoteCounter).toInt()
          val _tmpRemotes: String?
          if (_stmt.isNull(_columnIndexOfRemotes)) {
            _tmpRemotes = null
          } else {
            _tmpRemotes = _stmt.getText(_columnIndexOfRemotes)
          }
          val _tmpRemoteUserNames: String
          _tmpRemoteUserNames = _stmt.getText(_columnIndexOfRemoteUserNames)
          val _tmpRemoteUserImageUris: String
          _tmpRemoteUserImageUris = _stmt.getText(_columnIndexOfRemoteUserImageUris)
          val _tmpConfig: String?
          if (_stmt.isNull(_columnIndexOfConfig)) {
            _tmpConfig = null
          } else {
            _tmpConfig = _stmt.getText(_columnIndexOfConfig)
          }
          val _tmpConnectionMode: String?
          if (_stmt.isNull(_columnIndexOfConnectionMode)) {
            _tmpConnectionMode = null
          } else {
            _tmpConnectionMode = _stmt.getText(_columnIndexOfConnectionMode)
          }
          val _tmpConnectionStatus: String?
          if (_stmt.isNull(_columnIndexOfConnectionStatus)) {
            _tmpConnectionStatus = null
          } else {
            _tmpConnectionStatus = _stmt.getText(_columnIndexOfConnectionStatus)
          }
          val _tmpReserve1: String?
          if (_stmt.isNull(_columnIndexOfReserve1)) {
            _tmpReserve1 = null
          } else {
            _tmpReserve1 = _stmt.getText(_columnIndexOfReserve1)
          }
          val _tmpReserve2: String?
          if (_stmt.isNull(_columnIndexOfReserve2)) {
            _tmpReserve2 = null
          } else {
            _tmpReserve2 = _stmt.getText(_columnIndexOfReserve2)
          }
          val _tmpReserve3: String?
          if (_stmt.isNull(_columnIndexOfReserve3)) {
            _tmpReserve3 = null
          } else {
            _tmpReserve3 = _stmt.getText(_columnIndexOfReserve3)
          }
          val _tmpReserve4: String?
          if (_stmt.isNull(_columnIndexOfReserve4)) {
            _tmpReserve4 = null
          } else {
            _tmpReserve4 = _stmt.getText(_columnIndexOfReserve4)
          }
          val _tmpReserve5: String?
          if (_stmt.isNull(_columnIndexOfReserve5)) {
            _tmpReserve5 = null
          } else {
            _tmpReserve5 = _stmt.getText(_columnIndexOfReserve5)
          }
          // The matched row becomes the return value directly; since this is not a Flow, later
          // changes to the row are not seen until the method is called again.
          _result =
              Profile(_tmpId,_tmpName,_tmpPassCode,_tmpModel,_tmpFirmwareVersion,_tmpAdminType,_tmpMyIdOnDevice,_tmpMyNumber,_tmpSelectedOriginSim,_tmpSelectedDestinSim,_tmpImei,_tmpImeiDS,_tmpSimNumber,_tmpSimNumberDS,_tmpUserImageUris,_tmpUserNames,_tmpUserIsAdminList,_tmpUserIsUserList,_tmpUserPhoneNumbers,_tmpStatus,_tmpStatusUpdated,_tmpLastActiveTimestamp,_tmpWarningEventsTimeStamp,_tmpEventData,_tmpZoneState,_tmpZoneConfig,_tmpZoneNotification,_tmpZoneImageUris,_tmpZoneNames,_tmpWirelessZoneState,_tmpWirelessZoneImageUris,_tmpWirelessZoneNames,_tmpWirelessZoneNotification,_tmpWirelessZoneConfig,_tmpRelay,_tmpWRelayCounter,_tmpWRelays,_tmpPowerMode,_tmpRemoteCounter,_tmpRemotes,_tmpRemoteUserNames,_tmpRemoteUserImageUris,_tmpConfig,_tmpConnectionMode,_tmpConnectionStatus,_tmpReserve1,_tmpReserve2,_tmpReserve3,_tmpReserve4,_tmpReserve5)
        } else {
          // Returned to the caller when neither SIM column matches senderNum.
          _result = null
        }
        // The block's value is what performBlocking hands back as the method's return value.
        _result
      } finally {
        // Runs before performBlocking returns, so the statement is closed by the time the caller
        // gets the result.
        _stmt.close()
      }
    }
  }

  /**
   * Blocking lookup of a profile by IMEI, run on the calling thread in read-only mode without a
   * transaction, like getProfileByNumber.
   */
  public override fun getProfileByIMEI(reqIMEI: String): Profile? {
    // Only the imei column is compared; a value equal to a row's imeiDS alone does not match, so
    // that lookup returns null unless some other row's imei equals it.
    val _sql: String = "SELECT * FROM profiles WHERE imei = ?"
    // Read-only and non-transactional, matching the single SELECT it wraps.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The comparison is an exact text match under SQLite's default BINARY collation, so a
        // difference in letter case or a trailing space makes the row not match.
        _stmt.bindText(_argIndex, reqIMEI)
        // Resolved by name like the other profile reads; the order of these lookups does not
        // matter, only the names.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPassCode: Int = getColumnIndexOrThrow(_stmt, "passCode")
        val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
        val _columnIndexOfFirmwareVersion: Int = getColumnIndexOrThrow(_stmt, "firmwareVersion")
        val _columnIndexOfAdminType: Int = getColumnIndexOrThrow(_stmt, "adminType")
        val _columnIndexOfMyIdOnDevice: Int = getColumnIndexOrThrow(_stmt, "myIdOnDevice")
        val _columnIndexOfMyNumber: Int = getColumnIndexOrThrow(_stmt, "myNumber")
        val _columnIndexOfSelectedOriginSim: Int = getColumnIndexOrThrow(_stmt, "selectedOriginSim")
        val _columnIndexOfSelectedDestinSim: Int = getColumnIndexOrThrow(_stmt, "selectedDestinSim")
        val _columnIndexOfImei: Int = getColumnIndexOrThrow(_stmt, "imei")
        val _columnIndexOfImeiDS: Int = getColumnIndexOrThrow(_stmt, "imeiDS")
        val _columnIndexOfSimNumber: Int = getColumnIndexOrThrow(_stmt, "simNumber")
        val _columnIndexOfSimNumberDS: Int = getColumnIndexOrThrow(_stmt, "simNumberDS")
        val _columnIndexOfUserImageUris: Int = getColumnIndexOrThrow(_stmt, "userImageUris")
        val _columnIndexOfUserNames: Int = getColumnIndexOrThrow(_stmt, "userNames")
        val _columnIndexOfUserIsAdminList: Int = getColumnIndexOrThrow(_stmt, "userIsAdminList")
        val _columnIndexOfUserIsUserList: Int = getColumnIndexOrThrow(_stmt, "userIsUserList")
        val _columnIndexOfUserPhoneNumbers: Int = getColumnIndexOrThrow(_stmt, "userPhoneNumbers")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStatusUpdated: Int = getColumnIndexOrThrow(_stmt, "statusUpdated")
        val _columnIndexOfLastActiveTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastActiveTimestamp")
        val _columnIndexOfWarningEventsTimeStamp: Int = getColumnIndexOrThrow(_stmt,
            "warningEventsTimeStamp")
        val _columnIndexOfEventData: Int = getColumnIndexOrThrow(_stmt, "eventData")
        val _columnIndexOfZoneState: Int = getColumnIndexOrThrow(_stmt, "zoneState")
        val _columnIndexOfZoneConfig: Int = getColumnIndexOrThrow(_stmt, "zoneConfig")
        val _columnIndexOfZoneNotification: Int = getColumnIndexOrThrow(_stmt, "zoneNotification")
        val _columnIndexOfZoneImageUris: Int = getColumnIndexOrThrow(_stmt, "zoneImageUris")
        val _columnIndexOfZoneNames: Int = getColumnIndexOrThrow(_stmt, "zoneNames")
        val _columnIndexOfWirelessZoneState: Int = getColumnIndexOrThrow(_stmt, "wirelessZoneState")
        val _columnIndexOfWirelessZoneImageUris: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneImageUris")
        val _columnIndexOfWirelessZoneNames: Int = getColumnIndexOrThrow(_stmt, "wirelessZoneNames")
        val _columnIndexOfWirelessZoneNotification: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneNotification")
        val _columnIndexOfWirelessZoneConfig: Int = getColumnIndexOrThrow(_stmt,
            "wirelessZoneConfig")
        val _columnIndexOfRelay: Int = getColumnIndexOrThrow(_stmt, "relay")
        val _columnIndexOfWRelayCounter: Int = getColumnIndexOrThrow(_stmt, "wRelayCounter")
        val _columnIndexOfWRelays: Int = getColumnIndexOrThrow(_stmt, "wRelays")
        val _columnIndexOfPowerMode: Int = getColumnIndexOrThrow(_stmt, "powerMode")
        val _columnIndexOfRemoteCounter: Int = getColumnIndexOrThrow(_stmt, "remoteCounter")
        val _columnIndexOfRemotes: Int = getColumnIndexOrThrow(_stmt, "remotes")
        val _columnIndexOfRemoteUserNames: Int = getColumnIndexOrThrow(_stmt, "remoteUserNames")
        val _columnIndexOfRemoteUserImageUris: Int = getColumnIndexOrThrow(_stmt,
            "remoteUserImageUris")
        val _columnIndexOfConfig: Int = getColumnIndexOrThrow(_stmt, "config")
        val _columnIndexOfConnectionMode: Int = getColumnIndexOrThrow(_stmt, "connectionMode")
        val _columnIndexOfConnectionStatus: Int = getColumnIndexOrThrow(_stmt, "connectionStatus")
        val _columnIndexOfReserve1: Int = getColumnIndexOrThrow(_stmt, "reserve1")
        val _columnIndexOfReserve2: Int = getColumnIndexOrThrow(_stmt, "reserve2")
        val _columnIndexOfReserve3: Int = getColumnIndexOrThrow(_stmt, "reserve3")
        val _columnIndexOfReserve4: Int = getColumnIndexOrThrow(_stmt, "reserve4")
        val _columnIndexOfReserve5: Int = getColumnIndexOrThrow(_stmt, "reserve5")
        // Profile or null, assigned in exactly one of the branches below.
        val _result: Profile?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPassCode: String
          _tmpPassCode = _stmt.getText(_columnIndexOfPassCode)
          val _tmpModel: String
          _tmpModel = _stmt.getText(_columnIndexOfModel)
          val _tmpFirmwareVersion: String?
          if (_stmt.isNull(_columnIndexOfFirmwareVersion)) {
            _tmpFirmwareVersion = null
          } else {
            _tmpFirmwareVersion = _stmt.getText(_columnIndexOfFirmwareVersion)
          }
          val _tmpAdminType: String
          _tmpAdminType = _stmt.getText(_columnIndexOfAdminType)
          val _tmpMyIdOnDevice: String
          _tmpMyIdOnDevice = _stmt.getText(_columnIndexOfMyIdOnDevice)
          val _tmpMyNumber: String
          _tmpMyNumber = _stmt.getText(_columnIndexOfMyNumber)
          val _tmpSelectedOriginSim: Int
          _tmpSelectedOriginSim = _stmt.getLong(_columnIndexOfSelectedOriginSim).toInt()
          val _tmpSelectedDestinSim: Int
          _tmpSelectedDestinSim = _stmt.getLong(_columnIndexOfSelectedDestinSim).toInt()
          val _tmpImei: String
          _tmpImei = _stmt.getText(_columnIndexOfImei)
          val _tmpImeiDS: String
          _tmpImeiDS = _stmt.getText(_columnIndexOfImeiDS)
          val _tmpSimNumber: String
          _tmpSimNumber = _stmt.getText(_columnIndexOfSimNumber)
          val _tmpSimNumberDS: String
          _tmpSimNumberDS = _stmt.getText(_columnIndexOfSimNumberDS)
          val _tmpUserImageUris: String
          _tmpUserImageUris = _stmt.getText(_columnIndexOfUserImageUris)
          val _tmpUserNames: String
          _tmpUserNames = _stmt.getText(_columnIndexOfUserNames)
          val _tmpUserIsAdminList: String
          _tmpUserIsAdminList = _stmt.getText(_columnIndexOfUserIsAdminList)
          val _tmpUserIsUserList: String
          _tmpUserIsUserList = _stmt.getText(_columnIndexOfUserIsUserList)
          val _tmpUserPhoneNumbers: String
          _tmpUserPhoneNumbers = _stmt.getText(_columnIndexOfUserPhoneNumbers)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStatusUpdated: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfStatusUpdated).toInt()
          // As in the other reads, only a stored 0 becomes false.
          _tmpStatusUpdated = _tmp != 0
          val _tmpLastActiveTimestamp: Long
          _tmpLastActiveTimestamp = _stmt.getLong(_columnIndexOfLastActiveTimestamp)
          val _tmpWarningEventsTimeStamp: String?
          if (_stmt.isNull(_columnIndexOfWarningEventsTimeStamp)) {
            _tmpWarningEventsTimeStamp = null
          } else {
            _tmpWarningEventsTimeStamp = _stmt.getText(_columnIndexOfWarningEventsTimeStamp)
          }
          val _tmpEventData: String
          _tmpEventData = _stmt.getText(_columnIndexOfEventData)
          val _tmpZoneState: String?
          if (_stmt.isNull(_columnIndexOfZoneState)) {
            _tmpZoneState = null
          } else {
            _tmpZoneState = _stmt.getText(_columnIndexOfZoneState)
          }
          val _tmpZoneConfig: String?
          if (_stmt.isNull(_columnIndexOfZoneConfig)) {
            _tmpZoneConfig = null
          } else {
            _tmpZoneConfig = _stmt.getText(_columnIndexOfZoneConfig)
          }
          val _tmpZoneNotification: String?
          if (_stmt.isNull(_columnIndexOfZoneNotification)) {
            _tmpZoneNotification = null
          } else {
            _tmpZoneNotification = _stmt.getText(_columnIndexOfZoneNotification)
          }
          val _tmpZoneImageUris: String
          _tmpZoneImageUris = _stmt.getText(_columnIndexOfZoneImageUris)
          val _tmpZoneNames: String
          _tmpZoneNames = _stmt.getText(_columnIndexOfZoneNames)
          val _tmpWirelessZoneState: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneState)) {
            _tmpWirelessZoneState = null
          } else {
            _tmpWirelessZoneState = _stmt.getText(_columnIndexOfWirelessZoneState)
          }
          val _tmpWirelessZoneImageUris: String
          _tmpWirelessZoneImageUris = _stmt.getText(_columnIndexOfWirelessZoneImageUris)
          val _tmpWirelessZoneNames: String
          _tmpWirelessZoneNames = _stmt.getText(_columnIndexOfWirelessZoneNames)
          val _tmpWirelessZoneNotification: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneNotification)) {
            _tmpWirelessZoneNotification = null
          } else {
            _tmpWirelessZoneNotification = _stmt.getText(_columnIndexOfWirelessZoneNotification)
          }
          val _tmpWirelessZoneConfig: String?
          if (_stmt.isNull(_columnIndexOfWirelessZoneConfig)) {
            _tmpWirelessZoneConfig = null
          } else {
            _tmpWirelessZoneConfig = _stmt.getText(_columnIndexOfWirelessZoneConfig)
          }
          val _tmpRelay: String
          _tmpRelay = _stmt.getText(_columnIndexOfRelay)
          val _tmpWRelayCounter: Int
          _tmpWRelayCounter = _stmt.getLong(_columnIndexOfWRelayCounter).toInt()
          val _tmpWRelays: String?
          if (_stmt.isNull(_columnIndexOfWRelays)) {
            _tmpWRelays = null
          } else {
            _tmpWRelays = _stmt.getText(_columnIndexOfWRelays)
          }
          val _tmpPowerMode: String
          _tmpPowerMode = _stmt.getText(_columnIndexOfPowerMode)
          val _tmpRemoteCounter: Int
          _tmpRemoteCounter = _stmt.getLong(_columnIndexOfRemoteCounter).toInt()
          val _tmpRemotes: String?
          if (_stmt.isNull(_columnIndexOfRemotes)) {
            _tmpRemotes = null
          } else {
            _tmpRemotes = _stmt.getText(_columnIndexOfRemotes)
          }
          val _tmpRemoteUserNames: String
          _tmpRemoteUserNames = _stmt.getText(_columnIndexOfRemoteUserNames)
          val _tmpRemoteUserImageUris: String
          _tmpRemoteUserImageUris = _stmt.getText(_columnIndexOfRemoteUserImageUris)
          val _tmpConfig: String?
          if (_stmt.isNull(_columnIndexOfConfig)) {
            _tmpConfig = null
          } else {
            _tmpConfig = _stmt.getText(_columnIndexOfConfig)
          }
          val _tmpConnectionMode: String?
          if (_stmt.isNull(_columnIndexOfConnectionMode)) {
            _tmpConnectionMode = null
          } else {
            _tmpConnectionMode = _stmt.getText(_columnIndexOfConnectionMode)
          }
          val _tmpConnectionStatus: String?
          if (_stmt.isNull(_columnIndexOfConnectionStatus)) {
            _tmpConnectionStatus = null
          } else {
            _tmpConnectionStatus = _stmt.getText(_columnIndexOfConnectionStatus)
          }
          val _tmpReserve1: String?
          if (_stmt.isNull(_columnIndexOfReserve1)) {
            _tmpReserve1 = null
          } else {
            _tmpReserve1 = _stmt.getText(_columnIndexOfReserve1)
          }
          val _tmpReserve2: String?
          if (_stmt.isNull(_columnIndexOfReserve2)) {
            _tmpReserve2 = null
          } else {
            _tmpReserve2 = _stmt.getText(_columnIndexOfReserve2)
          }
          val _tmpReserve3: String?
          if (_stmt.isNull(_columnIndexOfReserve3)) {
            _tmpReserve3 = null
          } else {
            _tmpReserve3 = _stmt.getText(_columnIndexOfReserve3)
          }
          val _tmpReserve4: String?
          if (_stmt.isNull(_columnIndexOfReserve4)) {
            _tmpReserve4 = null
          } else {
            _tmpReserve4 = _stmt.getText(_columnIndexOfReserve4)
          }
          val _tmpReserve5: String?
          if (_stmt.isNull(_columnIndexOfReserve5)) {
            _tmpReserve5 = null
          } else {
            _tmpReserve5 = _stmt.getText(_columnIndexOfReserve5)
          }
          // The same positional fifty-argument construction used by every profile read in this
          // class.
          _result =
              Profile(_tmpId,_tmpName,_tmpPassCode,_tmpModel,_tmpFirmwareVersion,_tmpAdminType,_tmpMyIdOnDevice,_tmpMyNumber,_tmpSelectedOriginSim,_tmpSelectedDestinSim,_tmpImei,_tmpImeiDS,_tmpSimNumber,_tmpSimNumberDS,_tmpUserImageUris,_tmpUserNames,_tmpUserIsAdminList,_tmpUserIsUserList,_tmpUserPhoneNumbers,_tmpStatus,_tmpStatusUpdated,_tmpLastActiveTimestamp,_tmpWarningEventsTimeStamp,_tmpEventData,_tmpZoneState,_tmpZoneConfig,_tmpZoneNotification,_tmpZoneImageUris,_tmpZoneNames,_tmpWirelessZoneState,_tmpWirelessZoneImageUris,_tmpWirelessZoneNames,_tmpWirelessZoneNotification,_tmpWirelessZoneConfig,_tmpRelay,_tmpWRelayCounter,_tmpWRelays,_tmpPowerMode,_tmpRemoteCounter,_tmpRemotes,_tmpRemoteUserNames,_tmpRemoteUserImageUris,_tmpConfig,_tmpConnectionMode,_tmpConnectionStatus,_tmpReserve1,_tmpReserve2,_tmpReserve3,_tmpReserve4,_tmpReserve5)
        } else {
          // No row with that IMEI yields null for the caller.
          _result = null
        }
        // This value is the method's return value once performBlocking finishes.
        _result
      } finally {
        // Closes the statement before the result is handed back, on success and on failure alike.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow of all Setting rows, re-read whenever the setting table changes. Newest-first
   * ordering by id makes this flow list settings in the reverse order of getAllSettingsInstance.
   */
  public override fun getAllSettings(): Flow<List<Setting>> {
    // Descending id order: rows with ids 1, 2 and 3 are emitted as 3, 2, 1.
    val _sql: String = "SELECT * from setting ORDER BY id DESC"
    // Watches the setting table only, not in a transaction, so profile or log writes do not
    // trigger a re-query here.
    return createFlow(__db, false, arrayOf("setting")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFieldName: Int = getColumnIndexOrThrow(_stmt, "fieldName")
        val _columnIndexOfFieldValue: Int = getColumnIndexOrThrow(_stmt, "fieldValue")
        // Starts empty, so an empty table gives an empty list emission.
        val _result: MutableList<Setting> = mutableListOf()
        while (_stmt.step()) {
          val _item: Setting
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpFieldName: String
          _tmpFieldName = _stmt.getText(_columnIndexOfFieldName)
          val _tmpFieldValue: String
          _tmpFieldValue = _stmt.getText(_columnIndexOfFieldValue)
          // The three values are passed by position; the two Strings, fieldName and fieldValue,
          // would silently swap if Setting's constructor reordered them.
          _item = Setting(_tmpId,_tmpFieldName,_tmpFieldValue)
          _result.add(_item)
        }
        // Becomes the value createFlow emits for this run.
        _result
      } finally {
        // Closed in finally so a missing column, which makes getColumnIndexOrThrow throw, still
        // releases the statement.
        _stmt.close()
      }
    }
  }

  /**
   * Reads every Setting once and returns; unlike getAllSettings it does not observe later changes.
   * It suspends rather than blocking the caller's thread.
   */
  public override suspend fun getAllSettingsInstance(): List<Setting> {
    // Ascending id order, the reverse of getAllSettings: ids 1, 2 and 3 come back as 1, 2, 3.
    val _sql: String = "SELECT * from setting ORDER BY id ASC"
    // Read-only with no transaction, the same mode the blocking profile lookups use but in
    // suspending form.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFieldName: Int = getColumnIndexOrThrow(_stmt, "fieldName")
        val _columnIndexOfFieldValue: Int = getColumnIndexOrThrow(_stmt, "fieldValue")
        // An empty table returns an empty list, never null.
        val _result: MutableList<Setting> = mutableListOf()
        while (_stmt.step()) {
          val _item: Setting
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpFieldName: String
          _tmpFieldName = _stmt.getText(_columnIndexOfFieldName)
          val _tmpFieldValue: String
          _tmpFieldValue = _stmt.getText(_columnIndexOfFieldValue)
          _item = Setting(_tmpId,_tmpFieldName,_tmpFieldValue)
          _result.add(_item)
        }
        // The list is returned from performSuspending as the method's result.
        _result
      } finally {
        // Closes the statement before the suspend call resumes with its result.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the Setting whose fieldName equals the argument, or null. It suspends and reads once,
   * so the value reflects the table at the time of the call.
   */
  public override suspend fun getSettingByName(fieldName: String): Setting? {
    // SQLite table names are case-insensitive, so Setting here names the same table that the other
    // queries call setting.
    val _sql: String = "SELECT * FROM Setting WHERE fieldName = ?"
    // Read-only with no transaction, as in getAllSettingsInstance.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // fieldName is bound at index 1; the comparison is exact text equality, so the stored name
        // must match in case and spacing.
        _stmt.bindText(_argIndex, fieldName)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFieldName: Int = getColumnIndexOrThrow(_stmt, "fieldName")
        val _columnIndexOfFieldValue: Int = getColumnIndexOrThrow(_stmt, "fieldValue")
        // Assigned once in one of the two branches below.
        val _result: Setting?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpFieldName: String
          _tmpFieldName = _stmt.getText(_columnIndexOfFieldName)
          val _tmpFieldValue: String
          _tmpFieldValue = _stmt.getText(_columnIndexOfFieldValue)
          // Built with the same three positional values as the list reads.
          _result = Setting(_tmpId,_tmpFieldName,_tmpFieldValue)
        } else {
          // A name with no stored row gives null rather than an exception.
          _result = null
        }
        // Becomes the method's return value.
        _result
      } finally {
        // Releases the statement on every path out of the block.
        _stmt.close()
      }
    }
  }

  /**
   * Lets Room ask which type converter classes this DAO needs. The list is empty, which fits the
   * reads above: every column is read as a plain integer or text value and converted inline, with
   * no converter class involved.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() {
        return emptyList()
      }
  }
}
