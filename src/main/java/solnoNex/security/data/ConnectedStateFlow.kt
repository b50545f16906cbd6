/*
 * Flow view of an upstream ConnectionState flow that wraps each collector in
 * ConnectedStateCollector, so only CONNECTED emissions reach it.
 */
package solnoNex.security.data

import solnoNex.security.mqtt.ConnectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectedStateFlow (private val upstream: Flow<ConnectionState>):Flow<ConnectionState> {
    override suspend fun collect(collector: FlowCollector<ConnectionState>) {
        upstream.collect(
            ConnectedStateCollector(collector)
        )
    }
}
