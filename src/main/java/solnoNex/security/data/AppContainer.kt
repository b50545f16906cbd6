package solnoNex.security.data

/**
 * App container for Dependency injection.
 */
interface AppContainer {
    /**
     * The only dependency exposed; callers reach it through FutalApplication.container.
     */
    val itemsRepository: ItemsRepository
}
