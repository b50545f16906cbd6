package solnoNex.security.data

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Database class with a singleton Instance object.
 */
@Database(entities = [Item::class, Profile::class, Setting::class], version = 6, autoMigrations = [ AutoMigration(from=1, to=2), AutoMigration(from=2, to = 3), AutoMigration(from = 3, to = 4), AutoMigration(from = 4, to = 5),  AutoMigration(from = 5, to = 6)], exportSchema = true)
abstract class FutalDatabase : RoomDatabase() {

    abstract fun itemDao(): ItemDao

    companion object {
        /**
         * Volatile, so a thread that reads a non-null Instance sees the fully built database.
         */
        @Volatile
        private var Instance: FutalDatabase? = null

        fun getDatabase(context: Context): FutalDatabase {
            // if the Instance is not null, return it, otherwise create a new database instance.
            return Instance ?: synchronized(this) {
                // Changing the file name opens a new, empty database. Stored versions 1 to 5
                // upgrade through the auto-migration chain. With no path, the data is discarded
                // and opening does not fail.
                Room.databaseBuilder(context, FutalDatabase::class.java, "item_database")
                    .fallbackToDestructiveMigration(false)
                    .build().also { Instance = it }
            }
        }
    }
}
