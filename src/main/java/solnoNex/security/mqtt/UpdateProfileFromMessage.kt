/*
 * Saves a profile through the repository, passing along the timestamp flag.
 */
package solnoNex.security.mqtt

import solnoNex.security.data.Profile

suspend fun MqttService.updateProfileFromMessage(profile: Profile, ignoreTimeStamp: Boolean) {
    itemsRepository.updateProfile(profile, ignoreTimeStamp)
}
