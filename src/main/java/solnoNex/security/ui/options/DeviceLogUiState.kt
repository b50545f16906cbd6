package solnoNex.security.ui.options

import solnoNex.security.data.Item

/**
 * Ui State for the device logs shown in ArchiveScreen
 */
data class DeviceLogUiState (
    val itemList: List<Item> = listOf()
    )
