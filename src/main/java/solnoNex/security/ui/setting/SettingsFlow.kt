/*
 * Cold Flow adapter that maps settings lists to SettingsUiState through SettingsCollector.
 */
package solnoNex.security.ui.setting

import solnoNex.security.data.Setting
import solnoNex.security.data.SettingsUiState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun Flow<List<Setting>>.SettingsFlow(): Flow<SettingsUiState> = SettingsFlow(this)

class SettingsFlow(private val upstream: Flow<List<Setting>>) : Flow<SettingsUiState> {
    // Each collect subscribes to upstream anew with its own SettingsCollector, so nothing is
    // shared between collectors.
    override suspend fun collect(collector: FlowCollector<SettingsUiState>) {
        upstream.collect(SettingsCollector(collector))
    }
}
