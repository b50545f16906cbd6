package solnoNex.security.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Database access object to access the appLog, profiles and setting tables.
 */
@Dao
interface ItemDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(item: Item)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(profile: Profile)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertSetting(setting: Setting)

    @Delete
    suspend fun delete(item: Item)

    @Delete
    suspend fun delete(profile: Profile)

    @Update
    suspend fun update(item: Item)

    @Update
    suspend fun update(profile: Profile)

    @Update
    suspend fun updateSetting(setting: Setting)

    @Query("SELECT * FROM appLog WHERE deviceID = :selectedDeviceID ORDER BY id ASC")
    fun getLogsByDeviceID(selectedDeviceID: Int): Flow<List<Item>>

    @Query("SELECT * from profiles ORDER BY name ASC")
    fun getAllProfiles(): Flow<List<Profile>>

    @Query("SELECT * from profiles WHERE id = :id")
    fun getProfile(id: Int): Flow<Profile?>

    @Query("SELECT * FROM profiles WHERE simNumber = :senderNum OR simNumberDS = :senderNum")
    fun getProfileByNumber(senderNum: String): Profile?

    @Query("SELECT * FROM profiles WHERE imei = :reqIMEI")
    fun getProfileByIMEI(reqIMEI: String): Profile?

    @Query("SELECT * from setting ORDER BY id DESC")
    fun getAllSettings(): Flow<List<Setting>>

    @Query("SELECT * from setting ORDER BY id ASC")
    suspend fun getAllSettingsInstance(): List<Setting>

    @Query("SELECT * FROM Setting WHERE fieldName = :fieldName")
    suspend fun getSettingByName(fieldName: String): Setting?

    /**
     * Updates the setting named [fieldName] when it exists, otherwise inserts it.
     */
    suspend fun upsertSetting(fieldName: String, fieldValue: String) {
        val setting = getSettingByName(fieldName)
        if (setting == null) insertSetting(Setting(fieldName = fieldName, fieldValue = fieldValue))
        else updateSetting(setting.copy(fieldValue = fieldValue))
    }
}
