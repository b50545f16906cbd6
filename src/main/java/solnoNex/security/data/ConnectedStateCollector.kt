/*
 * Forwards only CONNECTED values downstream and drops other states; values must be ConnectionState
 * at runtime or the cast throws.
 */
package solnoNex.security.data

import solnoNex.security.mqtt.ConnectionState
import kotlinx.coroutines.flow.FlowCollector

class ConnectedStateCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val connectedState = value as ConnectionState
        if (connectedState == ConnectionState.CONNECTED)
            downstream.emit(value)
    }
}
