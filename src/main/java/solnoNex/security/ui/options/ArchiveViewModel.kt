/*
 * Reads an item id from the navigation arguments, asks the repository for that device's logs and
 * exposes them to the archive screen as a StateFlow of DeviceLogUiState.
 */
package solnoNex.security.ui.options

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import solnoNex.security.data.Item
import solnoNex.security.data.ItemsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel to retrieve the logs of one device from the repository.
 */
class ArchiveViewModel(
    savedStateHandle: SavedStateHandle,
    itemsRepository: ItemsRepository,
) : ViewModel() {
    /**
     * checkNotNull throws if the argument is absent, so navigation must fill in routeWithArgs.
     */
    private val itemId: Int = checkNotNull(savedStateHandle[ArchiveScreenDestination.ITEMIDARG])

    private val deviceLogs: Flow<List<Item>> = itemsRepository.getLogsByDeviceID(itemId)
        .filterNotNull()

    /**
     * Emits an empty list until the first load; upstream collection stops 5 seconds after the last
     * subscriber leaves.
     */
    val deviceLogUiState: StateFlow<DeviceLogUiState> =
        deviceLogs.map { DeviceLogUiState(it) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000L),
                initialValue = DeviceLogUiState()
            )
}
