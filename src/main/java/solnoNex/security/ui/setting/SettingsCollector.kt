package solnoNex.security.ui.setting

import solnoNex.security.data.Setting
import solnoNex.security.data.SettingsUiState

import kotlinx.coroutines.flow.FlowCollector

class SettingsCollector(private val downstream: FlowCollector<SettingsUiState>) : FlowCollector<List<Setting>> {
    override suspend fun emit(value: List<Setting>) = downstream.emit(SettingsUiState(value))
}
