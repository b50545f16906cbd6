/*
 * Migrates the database from version 3 to 4 by adding the nullable text column remotes to
 * profiles, with existing rows set empty.
 */
package solnoNex.security.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

class FutalDatabase_AutoMigration_3_4_Impl : Migration {
  constructor() : super(3, 4)

  override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `profiles` ADD COLUMN `remotes` TEXT DEFAULT ''")
  }
}
