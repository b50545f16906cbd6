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

// Binds the values from index [from] on: null as NULL, Boolean as 0/1, numbers as integers.
private fun SQLiteStatement.bindValues(values: List<Any?>, from: Int = 1) {
    values.forEachIndexed { i, value ->
        when (value) {
            null -> bindNull(from + i)
            is Boolean -> bindLong(from + i, if (value) 1L else 0L)
            is Int -> bindLong(from + i, value.toLong())
            is Long -> bindLong(from + i, value)
            else -> bindText(from + i, value.toString())
        }
    }
}

// Update binds every column, then the id of the row to change after them.
private fun SQLiteStatement.bindUpdate(values: List<Any?>) {
    bindValues(values)
    bindValues(values.take(1), values.size + 1)
}

internal class ItemInsertAdapter : EntityInsertAdapter<Item>() {
    override fun createQuery() = insertQuery("appLog", itemColumns)
    override fun bind(statement: SQLiteStatement, entity: Item) = statement.bindValues(entity.values())
}

internal class ProfileInsertAdapter : EntityInsertAdapter<Profile>() {
    override fun createQuery() = insertQuery("profiles", profileColumns)
    override fun bind(statement: SQLiteStatement, entity: Profile) = statement.bindValues(entity.values())
}

internal class SettingInsertAdapter : EntityInsertAdapter<Setting>() {
    override fun createQuery() = insertQuery("setting", settingColumns)
    override fun bind(statement: SQLiteStatement, entity: Setting) = statement.bindValues(entity.values())
}

internal class ItemDeleteAdapter : EntityDeleteOrUpdateAdapter<Item>() {
    override fun createQuery() = deleteQuery("appLog")
    override fun bind(statement: SQLiteStatement, entity: Item) = statement.bindLong(1, entity.id.toLong())
}

internal class ProfileDeleteAdapter : EntityDeleteOrUpdateAdapter<Profile>() {
    override fun createQuery() = deleteQuery("profiles")
    override fun bind(statement: SQLiteStatement, entity: Profile) = statement.bindLong(1, entity.id.toLong())
}

internal class ItemUpdateAdapter : EntityDeleteOrUpdateAdapter<Item>() {
    override fun createQuery() = updateQuery("appLog", itemColumns)
    override fun bind(statement: SQLiteStatement, entity: Item) = statement.bindUpdate(entity.values())
}

internal class ProfileUpdateAdapter : EntityDeleteOrUpdateAdapter<Profile>() {
    override fun createQuery() = updateQuery("profiles", profileColumns)
    override fun bind(statement: SQLiteStatement, entity: Profile) = statement.bindUpdate(entity.values())
}

internal class SettingUpdateAdapter : EntityDeleteOrUpdateAdapter<Setting>() {
    override fun createQuery() = updateQuery("setting", settingColumns)
    override fun bind(statement: SQLiteStatement, entity: Setting) = statement.bindUpdate(entity.values())
}
