package solnoNex.security.data

import kotlinx.coroutines.flow.Flow

/**
 * Repository that provides insert, update, delete, and retrieve of [Item]. from a given data source.
 */
interface ItemsRepository {
    /**
     * Retrieve all settings from the given data source.
     */
    fun getAllSettings(): Flow<List<Setting>>

    suspend fun getAllSettingsInstance(): List<Setting>

    suspend fun upsertSetting(fieldName: String, fieldValue: String)

    fun getValueForKey(key: String): Flow<String>

    /**
     * Retrieve the setting from the given data source that matches with the [fieldName].
     */
    suspend fun getSettingByName(fieldName: String): Setting?

    fun getAllProfileStream(): Flow<List<Profile>>

    fun getProfileStream(id: Int): Flow<Profile?>

    fun getProfileByNumber(senderNum: String): Profile?

    fun getProfileByIMEI(reqIMEI: String): Profile?

    suspend fun insertProfile(profile: Profile)

    suspend fun deleteProfile(profile: Profile)

    suspend fun updateProfile(profile: Profile, ignoreTimeStamp: Boolean = false)

    /**
     * Retrieve all the items logged for [selectedDeviceID] from the given data source.
     */
    fun getLogsByDeviceID(selectedDeviceID: Int): Flow<List<Item>>

    /**
     * Insert item in the data source
     */
    suspend fun insertItem(item: Item)

    /**
     * Delete item from the data source
     */
    suspend fun deleteItem(item: Item)

    /**
     * Update item in the data source
     */
    suspend fun updateItem(item: Item)

    suspend fun deleteDataStore()
}
