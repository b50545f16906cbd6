/*
 * Migrates the database from version 1 to 2 by adding the nullable text column connectionStatus to
 * profiles; existing rows receive '0'.
 */
package solnoNex.security.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

class FutalDatabase_AutoMigration_1_2_Impl : Migration {
  constructor() : super(1, 2)

  override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `profiles` ADD COLUMN `connectionStatus` TEXT DEFAULT '0'")
  }
}
