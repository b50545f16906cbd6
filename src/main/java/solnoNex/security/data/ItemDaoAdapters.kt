package solnoNex.security.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert, delete and update adapters that ItemDao_Impl builds for the appLog, profiles and setting
 * tables of FutalDatabase_Impl's schema. Each entity's column list and value list share the
 * schema's column order; id comes first and is the key.
 */
private val itemColumns = listOf("id", "event", "direction", "deviceID", "userID", "itemType",
    "itemTitle", "itemBody", "timeStamp")

private val profileColumns = listOf("id", "name", "passCode", "model", "firmwareVersion",
    "adminType", "myIdOnDevice", "myNumber", "selectedOriginSim", "selectedDestinSim", "imei",
    "imeiDS", "simNumber", "simNumberDS", "userImageUris", "userNames", "userIsAdminList",
    "userIsUserList", "userPhoneNumbers", "status", "statusUpdated", "lastActiveTimestamp",
    "warningEventsTimeStamp", "eventData", "zoneState", "zoneConfig", "zoneNotification",
    "zoneImageUris", "zoneNames", "wirelessZoneState", "wirelessZoneImageUris", "wirelessZoneNames",
    "wirelessZoneNotification", "wirelessZoneConfig", "relay", "wRelayCounter", "wRelays",
    "powerMode", "remoteCounter", "remotes", "remoteUserNames", "remoteUserImageUris", "config",
    "connectionMode", "connectionStatus", "reserve1", "reserve2", "reserve3", "reserve4", "reserve5")

private val settingColumns = listOf("id", "fieldName", "fieldValue")

private fun Item.values(): List<Any?> =
    listOf(id, event, direction, deviceID, userID, itemType, itemTitle, itemBody, timeStamp)

private fun Profile.values(): List<Any?> = listOf(id, name, passCode, model, firmwareVersion,
    adminType, myIdOnDevice, myNumber, selectedOriginSim, selectedDestinSim, imei, imeiDS,
    simNumber, simNumberDS, userImageUris, userNames, userIsAdminList, userIsUserList,
    userPhoneNumbers, status, statusUpdated, lastActiveTimestamp, warningEventsTimeStamp,
    eventData, zoneState, zoneConfig, zoneNotification, zoneImageUris, zoneNames,
    wirelessZoneState, wirelessZoneImageUris, wirelessZoneNames, wirelessZoneNotification,
    wirelessZoneConfig, relay, wRelayCounter, wRelays, powerMode, remoteCounter, remotes,
    remoteUserNames, remoteUserImageUris, config, connectionMode, connectionStatus, reserve1,
    reserve2, reserve3, reserve4, reserve5)

private fun Setting.values(): List<Any?> = listOf(id, fieldName, fieldValue)

// An id of 0 binds as NULL through nullif, so SQLite assigns the next AUTOINCREMENT key.
private fun insertQuery(table: String, columns: List<String>) =
    "INSERT OR IGNORE INTO `$table` (${columns.joinToString(",") { "`$it`" }}) VALUES (nullif(?, 0)" +
        ",?".repeat(columns.size - 1) + ")"

private fun updateQuery(table: String, columns: List<String>) =
    "UPDATE OR ABORT `$table` SET ${columns.joinToString(",") { "`$it` = ?" }} WHERE `id` = ?"

private fun deleteQuery(table: String) = "DELETE FROM `$table` WHERE `id` = ?"

// Binds the values from index 1 on: null as NULL, Boolean as 0/1, numbers as integers.
private fun SQLiteStatement.bindValues(values: List<Any?>) {
    values.forEachIndexed { i, value ->
        when (value) {
            null -> bindNull(i + 1)
            is Boolean -> bindLong(i + 1, if (value) 1L else 0L)
            is Int -> bindLong(i + 1, value.toLong())
            is Long -> bindLong(i + 1, value)
            else -> bindText(i + 1, value.toString())
        }
    }
}

// Update binds every column, then the id of the row to change after them.
private fun withKey(values: List<Any?>) = values + values.first()

internal open class TableInsertAdapter<T>(private val query: String, private val values: (T) -> List<Any?>) :
    EntityInsertAdapter<T>() {
    override fun createQuery() = query
    override fun bind(statement: SQLiteStatement, entity: T) = statement.bindValues(values(entity))
}

internal open class TableDeleteOrUpdateAdapter<T>(private val query: String, private val values: (T) -> List<Any?>) :
    EntityDeleteOrUpdateAdapter<T>() {
    override fun createQuery() = query
    override fun bind(statement: SQLiteStatement, entity: T) = statement.bindValues(values(entity))
}

internal class ItemInsertAdapter : TableInsertAdapter<Item>(insertQuery("appLog", itemColumns), { it.values() })
internal class ProfileInsertAdapter : TableInsertAdapter<Profile>(insertQuery("profiles", profileColumns), { it.values() })
internal class SettingInsertAdapter : TableInsertAdapter<Setting>(insertQuery("setting", settingColumns), { it.values() })
internal class ItemDeleteAdapter : TableDeleteOrUpdateAdapter<Item>(deleteQuery("appLog"), { listOf(it.id) })
internal class ProfileDeleteAdapter : TableDeleteOrUpdateAdapter<Profile>(deleteQuery("profiles"), { listOf(it.id) })
internal class ItemUpdateAdapter :
    TableDeleteOrUpdateAdapter<Item>(updateQuery("appLog", itemColumns), { withKey(it.values()) })
internal class ProfileUpdateAdapter :
    TableDeleteOrUpdateAdapter<Profile>(updateQuery("profiles", profileColumns), { withKey(it.values()) })
internal class SettingUpdateAdapter :
    TableDeleteOrUpdateAdapter<Setting>(updateQuery("setting", settingColumns), { withKey(it.values()) })
