/*
 * Migrates the database from version 5 to 6 by adding the nullable text column wirelessZoneConfig
 * to profiles; existing rows receive '0'.
 */
package solnoNex.security.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

class FutalDatabase_AutoMigration_5_6_Impl : Migration {
  constructor() : super(5, 6)

  override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `profiles` ADD COLUMN `wirelessZoneConfig` TEXT DEFAULT '0'")
  }
}
