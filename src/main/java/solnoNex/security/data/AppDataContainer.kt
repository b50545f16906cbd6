package solnoNex.security.data

import android.content.Context

/**
 * [AppContainer] implementation that provides instance of [OfflineItemsRepository]
 */
class AppDataContainer(private val context: Context) : AppContainer {
    /**
     * Implementation for [ItemsRepository]
     */
    override val itemsRepository: ItemsRepository by lazy {
        // Lazy, so the database opens on first use of itemsRepository, not when the container is
        // built.
        OfflineItemsRepository(FutalDatabase.getDatabase(context).itemDao(), context)
    }
}
