/*
 * Implements ItemsRepository by passing item, profile and setting calls straight through to
 * ItemDao. It also keeps a separate key-value store in a Preferences DataStore. Among the ItemDao
 * calls, only updateProfile adds logic: it stamps the profile's last-active time unless asked not
 * to. The DataStore is reached through a delegated Context extension property, and it imports the
 * old SharedPreferences file before its first read.
 */
package solnoNex.security.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class OfflineItemsRepository(
    private val itemDao: ItemDao,
    private val context: Context
) : ItemsRepository {

    //*********************************************************** items
    override fun getLogsByDeviceID(selectedDeviceID: Int): Flow<List<Item>> =
        itemDao.getLogsByDeviceID(selectedDeviceID)

    override suspend fun insertItem(item: Item) = itemDao.insert(item)
    override suspend fun deleteItem(item: Item) = itemDao.delete(item)
    override suspend fun updateItem(item: Item) = itemDao.update(item)

    //*********************************************************** profiles
    override fun getAllProfileStream(): Flow<List<Profile>> = itemDao.getAllProfiles()
    override fun getProfileStream(id: Int): Flow<Profile?> = itemDao.getProfile(id)
    override fun getProfileByNumber(senderNum: String) = itemDao.getProfileByNumber(senderNum)
    override fun getProfileByIMEI(reqIMEI: String) = itemDao.getProfileByIMEI(reqIMEI)
    override suspend fun insertProfile(profile: Profile) = itemDao.insert(profile)
    override suspend fun deleteProfile(profile: Profile) = itemDao.delete(profile)
    /**
     * Passing ignoreTimeStamp as true writes the profile exactly as given. Otherwise a copy is
     * written with lastActiveTimestamp set to the current wall-clock time in milliseconds.
     */
    override suspend fun updateProfile(profile: Profile, ignoreTimeStamp: Boolean) {
        itemDao.update(if (ignoreTimeStamp) profile else profile.copy(lastActiveTimestamp = System.currentTimeMillis()))
    }

    //*********************************************************** setting
    override fun getAllSettings(): Flow<List<Setting>> = itemDao.getAllSettings()
    override suspend fun getAllSettingsInstance(): List<Setting> = itemDao.getAllSettingsInstance()
    override suspend fun getSettingByName(fieldName: String) = itemDao.getSettingByName(fieldName)
    override suspend fun upsertSetting(fieldName: String, fieldValue: String) =
        itemDao.upsertSetting(fieldName = fieldName, fieldValue = fieldValue)

    //  *********************************************************** Data Store
    companion object {
        // Kept in the companion so that the delegate exists once, because preferencesDataStore
        // allows only one active DataStore per file name in a process. The migration copies the
        // SharedPreferences values into this store before data is first read.
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
            name = "setting",
            produceMigrations = { context ->
                // Since we're migrating from SharedPreferences, add a migration based on the
                // SharedPreferences name
                listOf(SharedPreferencesMigration(context, "futalSec"))
            }
        )
    }

    /**
     * Every change to any key re-emits through this flow. A missing key maps to an empty string,
     * so callers cannot tell an absent key from an empty value.
     */
    override fun getValueForKey(key: String): Flow<String> {
        return context.dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(key)] ?: ""
        }
    }

    /**
     * Clears every key in the store, not just those read through getValueForKey. The ItemDao
     * tables are not affected.
     */
    override suspend fun deleteDataStore() {
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }

}
