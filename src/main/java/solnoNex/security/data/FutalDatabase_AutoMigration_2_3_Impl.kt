/*
 * Migrates the database from version 2 to 3 by adding the nullable text column
 * warningEventsTimeStamp to profiles; existing rows get '0'.
 */
package solnoNex.security.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

class FutalDatabase_AutoMigration_2_3_Impl : Migration {
  constructor() : super(2, 3)

  override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `profiles` ADD COLUMN `warningEventsTimeStamp` TEXT DEFAULT '0'")
  }
}
