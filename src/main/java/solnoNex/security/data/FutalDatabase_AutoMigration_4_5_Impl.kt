/*
 * Migrates version 4 to 5 by adding adminType to profiles; NOT NULL needs the empty-string default
 * so that existing rows remain valid.
 */
package solnoNex.security.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

class FutalDatabase_AutoMigration_4_5_Impl : Migration {
  constructor() : super(4, 5)

  override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `profiles` ADD COLUMN `adminType` TEXT NOT NULL DEFAULT ''")
  }
}
