/*
 * Persists an arrived item by inserting it through the service repository.
 */
package solnoNex.security.mqtt

import solnoNex.security.data.Item

suspend fun MqttService.logArrivedItem(item: Item) {
    itemsRepository.insertItem(item)
}
