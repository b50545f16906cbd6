package solnoNex.security.data

import androidx.room.migration.Migration
import androidx.sqlite.SQLite
import androidx.sqlite.SQLiteConnection

class FutalDatabase_AutoMigration_4_5_Impl : Migration {
  constructor() : super(4, 5)

  override fun migrate(connection: SQLiteConnection) {
    // NOT NULL requires a default here, so existing rows get an empty adminType.
    SQLite.execSQL(connection, "ALTER TABLE `profiles` ADD COLUMN `adminType` TEXT NOT NULL DEFAULT ''")
  }
}
