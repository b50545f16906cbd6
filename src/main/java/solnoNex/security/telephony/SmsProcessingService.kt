/*
 * Processes one incoming SMS from the service's start intent and applies it to the matching
 * profile. It finds the profile by the sender's normalized number and works out which SIM channel
 * the message came on. It then parses the Persian text into a system state, zone states, warning
 * events and config changes, saves them through the repository, sends a notification and plays an
 * audio sequence. Inside smsAnalyzer the keyword tests are checked in order and the first match
 * wins, so reordering them changes which messages reach which handler. All messages share one
 * MediaPlayer and one IO coroutine scope, and both are released in onDestroy.
 */
package solnoNex.security.telephony

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import android.util.Log
import solnoNex.security.FutalApplication
import solnoNex.security.data.InteractionMethod
import solnoNex.security.data.Item
import solnoNex.security.data.ItemsRepository
import solnoNex.security.data.Keeloq
import solnoNex.security.data.Profile
import solnoNex.security.data.SystemState
import solnoNex.security.data.WarningEvents
import solnoNex.security.data.ZoneConfig
import solnoNex.security.data.ZoneState
import solnoNex.security.data.acLiveConfigUpdater
import solnoNex.security.data.creditExtractor
import solnoNex.security.data.deserializeStringToList
import solnoNex.security.data.deserializeZoneConfig
import solnoNex.security.data.deserializeZoneStates
import solnoNex.security.data.extractZoneConfigFromText
import solnoNex.security.data.interactionMethodFinder
import solnoNex.security.data.isValidNumber
import solnoNex.security.data.passwordExtractor
import solnoNex.security.data.serializeList
import solnoNex.security.data.serializeStates
import solnoNex.security.data.serializeZoneConfig
import solnoNex.security.data.updateEventTimestamp
import solnoNex.security.data.updateBatteryStatus
import solnoNex.security.data.warningEvent
import solnoNex.security.data.whoDidThisFinder
import solnoNex.security.data.wZoneNumberExtractor
import solnoNex.security.data.zoneNumberExtractor
import solnoNex.security.mqtt.ConnectionState
import solnoNex.security.mqtt.Mqtt
import solnoNex.security.mqtt.MqttService
import solnoNex.security.mqtt.cmdPublish
import solnoNex.security.toolkit.convertPersianNumbersToEnglish
import solnoNex.security.toolkit.playAudioSequence
import solnoNex.security.ui.notification.sendNotification
import java.text.ParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * A started service that cannot be bound. Each start command may carry one message, and every
 * message runs in its own coroutine, so several messages can be processed at the same time.
 */
class SmsProcessingService : Service() {
    /**
     * A single player reused by every playAudioSequence call while the service lives. It is
     * released in onDestroy, so no playback should start after that.
     */
    private val mediaPlayer = MediaPlayer()
    /**
     * The scope uses a plain Job rather than a supervisor job. Under kotlinx rules, an uncaught
     * exception in one processing coroutine cancels this Job, and any launch made afterwards does
     * not run.
     */
    private val coroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    /**
     * Looked up on first use, inside a launched coroutine, once the service is attached. The cast
     * throws unless the application is a FutalApplication.
     */
    private val itemsRepository: ItemsRepository by lazy {
        (application as FutalApplication).container.itemsRepository
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // After a restart the intent may be null; both extras are then null and nothing is
        // launched.
        val senderNum = intent?.getStringExtra("senderNum")
        val msgBody = intent?.getStringExtra("msgBody")

        if (senderNum != null && msgBody != null) {
            coroutineScope.launch {
                smsProcess(this@SmsProcessingService, senderNum, msgBody)
            }
        }
        // The system will not recreate the service with a null intent after killing it, so a
        // message still being processed at that point is dropped.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops in-flight processing at its next suspension point, such as a delay. A
        // message stopped there gets no inbox row.
        coroutineScope.cancel()
        mediaPlayer.release()
    }

    private suspend fun smsProcess(context: Context, senderNum: String, msgBody: String) {
        // Removes spaces, dashes and parentheses, so "+98 (912) 000-0000" becomes "+989120000000";
        // the replace below then turns it into "09120000000".
        val cleanedPhoneNumber = senderNum.filter { it !in " -()" }
        // Normalize the international prefix to the local form
        val sanitizedPhoneNumber = cleanedPhoneNumber.replace("+98", "0")
        // A null result means no stored profile has this number; the message is then only logged.
        val profile: Profile? = itemsRepository.getProfileByNumber(sanitizedPhoneNumber)

        // Works out the channel the message arrived on. A message from simNumberDS while channel 2
        // is not selected switches to 2; a message from simNumber while 2 is selected switches to
        // 1; otherwise the stored choice stays, or 1 when there is none. Example:
        // selectedDestinSim 1 and sender equal to simNumberDS gives 2.
        val senderChannel: Int =
            if (sanitizedPhoneNumber == profile?.simNumberDS && profile.selectedDestinSim != 2)
                2

            else if (sanitizedPhoneNumber == profile?.simNumber && profile.selectedDestinSim == 2)
                1

            else
                profile?.selectedDestinSim ?: 1

        if (profile != null) {
            // Every profile that smsAnalyzer saves is copied from this one, so the new channel is
            // stored only if some branch writes the profile.
            val updatedProfile = profile.copy(selectedDestinSim = senderChannel)
            smsAnalyzer(context, updatedProfile, msgBody)
            delay(1000)
            // No inbox row for a profile that the message has deleted.
            if (itemsRepository.getProfileStream(profile.id).first() != null)
                // Uses the myIdOnDevice held before analysis, so an id learned from this same
                // message in netVerificationProcess does not appear on this row.
                insertInboxItem(profile.id, profile.myIdOnDevice, msgBody)
        }
        else
            Log.w("FUTAL", "NO MATCH FOUND")
    }

    /**
     * First runs checks that apply to any message (credit, mains power, battery), all folded into
     * updatedConfig. When there is no warning event, an ordered if-chain picks one state branch.
     * The result is then saved, a notification is sent, repeated warnings are throttled and the
     * sound is played. Net verification and profile deletion return early and skip the later
     * steps.
     */
    private suspend fun smsAnalyzer(context: Context, profile: Profile, msgBody: String) {
        var systemState = SystemState.UNKNOWN
        // Nine wired entries, with the pedal at index 8. They are only saved when a branch sets
        // systemState, and each such branch sets or loads these states itself.
        var zoneStates: Array<ZoneState> = Array(9) { ZoneState.DISARM } // Default to 9 zones
        // Starts from the stored wireless states so that the alarm branch marks zones on top of
        // them.
        var wZoneStates: Array<ZoneState> =  deserializeZoneStates(profile.wirelessZoneState)
        val interactionMethod: InteractionMethod = interactionMethodFinder(msgBody)
        // A var because the zone-cut handling passes the cut zone number back through its
        // callback; playAudioSequence then receives that number.
        var whoDidThis: Int = whoDidThisFinder(msgBody, interactionMethod)
        val creditExtracted = if (msgBody.contains("شارژ")) creditExtractor(msgBody, profile.config) else null
        // Each later config step starts from updatedConfig ?: profile.config, so changes made
        // earlier in the same message are kept. Example: a credit report that also mentions power
        // applies acLiveConfigUpdater to the credit-updated config.
        var updatedConfig: String? = creditExtracted
        val wEvent: WarningEvents = warningEvent(msgBody)
        // The first phrase wins; null means the message carries no power information and the
        // config is left as is.
        val acLive = when {
            msgBody.contains("برق وصل") -> true
            msgBody.contains("برق قطع") -> false
            else -> null
        }
        var batteryAlert = false



        if (acLive != null) {
            val followedUpdatedConfig = updatedConfig ?: profile.config
            updatedConfig = acLiveConfigUpdater(acLive, followedUpdatedConfig)
        }

        // The battery-check phrase is tested before the LowSystemBattery event. Setting
        // batteryAlert stops the battery status from being cleared when the state is saved. When
        // there is no config at all, an empty string is updated.
        if (msgBody.contains("باتری چک")) {
            batteryAlert = true
            updatedConfig = updateBatteryStatus(updatedConfig ?: profile.config ?: "", "Check")

        } else if (wEvent == WarningEvents.LowSystemBattery) {
            batteryAlert = true
            updatedConfig = updateBatteryStatus(updatedConfig ?: profile.config ?: "", "Low")

        }
        // Only passed to playAudioSequence.
        val isAdmin = msgBody.contains("ادمین")


        // The state branches run only when no warning event was found; a warning message leaves
        // systemState UNKNOWN.
        if (wEvent == WarningEvents.NONE) {
            // This test must come before the part and arm tests, because disarm text also holds
            // their keywords; it differs only by also containing "غیر".
            if (msgBody.contains("غیر") && msgBody.contains("فعال") && msgBody.contains("سیستم")) {
                systemState = SystemState.DISARM
                zoneStates = Array(9) { ZoneState.DISARM }
                wZoneStates =  Array(10) { ZoneState.DISARM }
            } else if (msgBody.contains("پارت") && msgBody.contains("فعال")) {
                systemState = SystemState.PART
                zoneStates = Array(9) { ZoneState.DISARM } // Reset zone states
                wZoneStates =  Array(10) { ZoneState.DISARM } // Reset zone states
                // regex to match the part zones in the format (زون 1-2)
                val regex = Regex("\\(زون(.*?)\\)")
                val matchResult = regex.find(msgBody)
                // The captured text is split on '-' and each piece is parsed separately, so it is
                // a list, not a range. "(زون1-3)" gives [1, 3] and arms zones 1 and 3 but not 2;
                // pieces that do not parse are dropped.
                val partZones = matchResult?.groupValues?.get(1)?.split("-")?.mapNotNull { it.toIntOrNull() } ?: emptyList()
                partZones.forEach { zoneNumber ->
                    when (zoneNumber) {
                        in 1..9 -> {
                            zoneStates[zoneNumber - 1] = ZoneState.ARM
                            wZoneStates[zoneNumber - 1] = ZoneState.ARM
                        }
                    }
                }

            } else if (msgBody.contains("فعال") && msgBody.contains("سیستم")) {
                systemState = SystemState.ARM
                zoneStates = Array(9) { ZoneState.ARM }
                wZoneStates =  Array(10) { ZoneState.ARM }
            } else if (msgBody.contains("خطر") && msgBody.contains("تحریک")) {
                systemState = SystemState.ALARM
                // Keeps the stored zone states and only marks the zones named in this message.
                zoneStates = deserializeZoneStates(profile.zoneState) // Deserialize current zone states

                val regex = Regex("زون(\\d+)")  // Regex to match zone numbers after 'زون'
                // Only digits directly after the word count. "زون3 ... زون5" gives 3 and 5, which
                // set indexes 2 and 4 to ALARM.
                val zoneFoundedInSMS = regex.findAll(msgBody).mapNotNull { it.groupValues[1].toIntOrNull() }

                zoneFoundedInSMS.forEach { zoneNumber ->
                    when (zoneNumber) {
                        in 1..8 -> {
                            zoneStates[zoneNumber - 1] = ZoneState.ALARM
                        }
                    }
                }
                // The pedal is marked whenever its keyword appears, whatever zone numbers are
                // present.
                if (msgBody.contains("پدال"))
                    zoneStates[8] = ZoneState.ALARM // Pedal is the 9th zone

                // The pattern contains a zero-width non-joiner inside the word, so text written
                // with a plain space or with no joiner does not match.
                val wRegex = Regex("بی\u200cسیم(\\d+)")
                val wZoneFoundedInSMS = wRegex.findAll(msgBody).mapNotNull { it.groupValues[1].toIntOrNull() }

                wZoneFoundedInSMS.forEach { zoneNumber ->
                    when (zoneNumber) {
                        in 1..8 -> {
                            wZoneStates[zoneNumber - 1] = ZoneState.ALARM
                        }
                    }
                }

            } else if (msgBody.contains(":A") && msgBody.length > 32) {
                netVerificationProcess(profile, msgBody)
                return
            } else if (msgBody.contains("زون") && msgBody.lines().size > 4) {
                val outputString = extractZoneConfigFromText(msgBody)
                Log.d("FUTAL", "zoneConfig = $outputString" )
                val newProfile = profile.copy(zoneConfig = outputString)
                itemsRepository.updateProfile(newProfile, true)
            } else if(msgBody.contains("زون بیسیم") && msgBody.contains("فعال")) {
                val isOff = msgBody.contains("غیر")
                // Accepts Persian or ASCII digits; they are converted before parsing.
                val pattern = Regex("بیسیم\\s*([۰-۹0-9]+)")
                val match = pattern.find(msgBody)
                val zoneNumber = match?.groupValues?.get(1)?.convertPersianNumbersToEnglish()?.toIntOrNull()
                var updatedWZC = deserializeZoneConfig(profile.wirelessZoneConfig).toMutableList()
                // A stored config with fewer than nine entries is replaced by nine AUTO entries,
                // and the stored values are lost.
                if (updatedWZC.size < 9) updatedWZC = MutableList(9) { ZoneConfig.AUTO }
                if (zoneNumber != null && zoneNumber in 1..9) {
                    // Example: a message containing "غیر" about zone 3 sets index 2 to OFF;
                    // without it the zone goes back to AUTO.
                    updatedWZC[zoneNumber - 1] = if (isOff) ZoneConfig.OFF else ZoneConfig.AUTO
                    val serializeString = serializeZoneConfig(updatedWZC.toTypedArray())
                    itemsRepository.updateProfile(profile.copy(wirelessZoneConfig = serializeString), true)

                }

            } else if (msgBody.contains("rwl")) {
                rwlAnalyzer(msgBody, profile)
            }else if(msgBody.contains("شماره شما") && msgBody.contains("حفاظتی") && msgBody.contains("پاک")){
                // Returns straight after deleting, so nothing later writes the profile back.
                // smsProcess then finds no profile and adds no inbox row.
                itemsRepository.deleteProfile(profile)
                return
            }
        }

        when (systemState) {
            SystemState.UNKNOWN -> {
                // With no state change, the warning handler saves whatever applies to the event.
                // It may also replace whoDidThis with a cut zone number.
                updateProfileWarningEvent(profile, wEvent, msgBody, updatedConfig) { whoDidThis = it }
            }
            else -> {
                // The state name, the interaction method name and whoDidThis joined by '|'.
                val eventData = "${systemState.name}|${interactionMethod.name}|$whoDidThis"
                // State reports clear the battery status unless this message set it, the profile
                // is in NET mode, or no config change was made.
                if (!batteryAlert && profile.connectionMode != "NET" && updatedConfig != null) {
                    updatedConfig = updateBatteryStatus(updatedConfig, "")
                }
                updateProfileEvent(profile, systemState.name, eventData , serializeStates(zoneStates), serializeStates(wZoneStates), updatedConfig ?: profile.config)
                Log.d("FUTAL", "updated config = $updatedConfig")
            }
        }

        // Sent for every message that reaches this point, warnings included, before the repeat
        // check.
        sendNotification(context, profile, systemState, msgBody)
        // An alarm gets a notification but no timestamp and no sound.
        if (systemState == SystemState.ALARM) return
        // If the same warning was stamped within the last two minutes, stamping and sound are
        // skipped.
        if (warningEventTimestampCheck(wEvent ,profile.warningEventsTimeStamp)) return
        // Stamps the warning on the stored profile (as written above) for the two-minute check.
        if (wEvent != WarningEvents.NONE) (itemsRepository.getProfileStream(profile.id).first() ?: profile).let {
            itemsRepository.updateProfile(it.copy(warningEventsTimeStamp = updateEventTimestamp(it.warningEventsTimeStamp, wEvent)), true)
        }

        // Settings are read fresh for each message.
        val settings = itemsRepository.getAllSettingsInstance()

        playAudioSequence(context, settings, mediaPlayer, systemState, interactionMethod, whoDidThis, isAdmin,  wEvent)
    }
    /**
     * Entries are read as name=millis. The first entry that begins with the event's name decides
     * the result: within 120000 ms gives true; older or unparsable gives false, and no later entry
     * is checked. Example: now 1,000,000 and stored 900,000 differ by 100,000, which gives true.
     */
    private fun warningEventTimestampCheck(warningEvent: WarningEvents, warningEventsTimeStamp: String?): Boolean {
        val warningEventTimestamp = deserializeStringToList(warningEventsTimeStamp ?: "")
        val currentTime = System.currentTimeMillis()
        val timeThreshold = 2 * 60 * 1000 // 2 minutes in milliseconds
        for (eventString in warningEventTimestamp) {
            if (eventString != null && eventString.startsWith(warningEvent.name)) {
                val timestamp = eventString.substringAfter("=").toLongOrNull()
                if (timestamp != null) {
                    when {
                        (currentTime - timestamp) <= timeThreshold -> {
                            Log.d("FUTAL", "$warningEvent occurred recently")
                            return true
                        }
                        else -> {
                            Log.d("FUTAL", "$warningEvent occurred too long ago")
                            break
                        }
                    }
                }
                return false
            }
        }
        Log.d("FUTAL", "$warningEvent has not occurred recently")
        return false
    }
    /**
     * The token has four ':' fields: a firmware string that also gives the model; an admin field
     * with its type at index 1 and an encoded number from index 2; 13 plain IMEI characters
     * followed by an encoded tail; and the user's number. Any check that fails returns with
     * nothing changed.
     */
    private suspend fun netVerificationProcess(profile: Profile, msgBody: String){
        val parts = msgBody.split(":")
        if (parts.size != 4) return
        // Only ParseException is caught; any other exception leaves smsAnalyzer.
        try {
            // "750D" must be tested before "750", which would match it too. An unknown model keeps
            // the stored one.
            val model : String? = when {
                parts[0].contains("450") -> "F450"
                parts[0].contains("550") -> "F550"
                parts[0].contains("650") -> "F650DS"
                parts[0].contains("750D") -> "F750DS"
                parts[0].contains("750") -> "F750"
                else -> null
            }
            val firmwareVersion = parts[0]
            val wRelay = firmwareVersion.contains("RW") || firmwareVersion.contains("QW")

            // These lengths make the index and substring calls below valid: index 1 and
            // substring(2) need at least 2 characters, and substring(0, 13) needs 13.
            if (parts[1].length < 2 || parts[2].length < 13) return




            // Index 0 of the field is not read, and 'D' also maps to ADMIN.
            val adminType = when (parts[1][1]) {
                '1' -> "ADMIN"
                '2' -> "ON-CALL"
                '3' -> "USER"
                '4' -> "PART1"
                '5' -> "PART2"
                'D' -> "ADMIN"
                else -> "UNKNOWN"
            }

            val adminNo = Keeloq.keeloqDecode(parts[1].substring(2)) ?: return

            val decodedImeiEnd = Keeloq.keeloqDecode(parts[2].substring(13)) ?: return
            // The 13 plain characters plus the decoded tail must total 15, which is checked below,
            // so the tail must decode to exactly 2 characters.
            val imei = parts[2].substring(0, 13) + decodedImeiEnd

            val recUid = parts[3]
            val myNumber  = if (recUid.isValidNumber()) recUid else return
            if (imei.length != 15) return // Invalid IMEI length

            val newProfile: Profile = profile.copy(
                model = model ?: profile.model,
                firmwareVersion = firmwareVersion,
                adminType = adminType,
                myIdOnDevice = adminNo,
                myNumber = myNumber,
                imei = imei,
                wRelayCounter = if (wRelay) {
                    // A positive stored counter is kept, otherwise it starts at 0.
                    if (profile.wRelayCounter > 0) profile.wRelayCounter else 0
                } else {
                    -1 // Indicates device does not support WRelay
                },
                connectionMode = "NET",
                connectionStatus = "REQUESTED"
            )

            // Saved before waiting for the broker, so the profile shows NET and REQUESTED even if
            // no connection follows.
            itemsRepository.updateProfile(newProfile, true)

            var i = 0
            val retryCount = 5
            val delayBetweenRetries = 1000L
            // Polls once a second, for up to 5 seconds when MqttService is running and up to 10
            // when it is not.
            val maxRetries = if (MqttService.isRunning) retryCount else (retryCount * 2)
            while (Mqtt.connectionState.value != ConnectionState.CONNECTED && i < maxRetries) {
                delay(delayBetweenRetries)
                i++
            }
            // Both topics are subscribed only once connected. Otherwise it stops here and the
            // status stays REQUESTED.
            if (Mqtt.connectionState.value == ConnectionState.CONNECTED){
                Mqtt.subscribe(topic = "$imei/S", qos = 0)
                Mqtt.subscribe(topic = "$imei/P", qos = 0)
            }else
                return

            delay(1000)
            // The callbacks are empty, so the outcome of the publish is not used.
            cmdPublish(topic = "$imei/S" , cmd = "STATUS", myIdOnDevice = adminNo, myNumber =  myNumber, onSuccess = {}, onError = {})

            // The SETTING request with subCmd 35 is sent only to devices that report relay
            // support, half a second after STATUS.
            if (!wRelay) return
            delay(500)
            cmdPublish(topic = "$imei/S" , cmd = "SETTING", subCmd = "35" , myIdOnDevice = adminNo, myNumber =  myNumber, onSuccess = {}, onError = {})

        } catch (e: ParseException) {
            Log.e("FUTAL", "Error parsing verification Token: ${e.message}")
        }
    }

    /**
     * The message must have three ':' fields: a relay number and a state, where "On" in any case
     * gives "01" and anything else gives "00". Each stored relay entry has five ':' fields, the
     * last being that state. Example: "rwl:2:On" turns the second entry "a:b:c:d:00" into
     * "a:b:c:d:01".
     */
    private suspend fun rwlAnalyzer(msgBody: String, profile: Profile) {
        val existingWRelays = deserializeStringToList(profile.wRelays ?: "").filterNotNull().toMutableList()
        val msgFragments = msgBody.split(":")

        if (msgFragments.size != 3 || msgFragments[1].isBlank() || !msgFragments[1].isValidNumber()) {
            Log.e("FUTAL", "Invalid message format: $msgBody")
            return
        }
        val wRelayNum = msgFragments[1].toIntOrNull() ?: run {
            Log.e("FUTAL", "Invalid relay number: ${msgFragments[1]}")
            return
        }
        val wRelayStatus = if (msgFragments[2].equals("On", ignoreCase = true)) "01" else "00"

        // The relay number is 1-based and must fall within the stored list.
        if (wRelayNum < 1 || existingWRelays.size < wRelayNum) {
            Log.e("FUTAL", "Invalid relay number: $wRelayNum")
            return
        }
        val wRelayToUpdate = existingWRelays[wRelayNum - 1].split(":")
        if (wRelayToUpdate.size != 5) {
            Log.e("FUTAL", "Invalid relay entry format: ${existingWRelays[wRelayNum - 1]}")
            return
        }

        val updatedRelay = listOf(wRelayToUpdate[0], wRelayToUpdate[1], wRelayToUpdate[2], wRelayToUpdate[3], wRelayStatus).joinToString(":")
        existingWRelays[wRelayNum - 1] = updatedRelay
        itemsRepository.updateProfile(profile.copy(wRelays = serializeList(existingWRelays)), true)
        Log.d("FUTAL", "Updated wRelays: ${serializeList(existingWRelays)}")
    }

    /**
     * Applies one warning event to the stored profile. For zone cuts it also reports the zone
     * number through the callback before saving.
     */
    private suspend fun updateProfileWarningEvent(profile: Profile, warningEvent: WarningEvents, msgBody: String, updatedConfig: String?, hoistCutZoneNumber: (Int) -> Unit) {
        when (warningEvent) {
            // A credit or battery-check report with no warning (or a low-credit one) carries a config too.
            WarningEvents.AcLive, WarningEvents.AcLost, WarningEvents.LowSystemBattery, WarningEvents.LowCredit, WarningEvents.NONE -> {
                // When no config change was derived, nothing is saved and a warning is logged.
                if (updatedConfig != null) {
                    val followedProfile = profile.copy(config = updatedConfig)
                    itemsRepository.updateProfile(followedProfile, true)
                    Log.d("FUTAL", "updated config = $updatedConfig")
                } else {
                    Log.w("FUTAL", "No config found for profile: ${profile.id}")
                }
            }
            WarningEvents.ChangePassword -> {
                val password = passwordExtractor(msgBody)
                if (password != null) {
                    // This is the only branch that catches a failed update; failures in the other
                    // branches reach the caller.
                    try {
                        val updatedProfile = profile.copy(passCode = password)
                        itemsRepository.updateProfile(updatedProfile, true)
                        Log.d("FUTAL", "Password updated successfully for profile: ${profile.id}")
                    } catch (e: Exception) {
                        Log.e("FUTAL", "Error updating password for profile ${profile.id}: ${e.message}", e)
                    }
                } else {
                    Log.w("FUTAL", "No password found in message body for profile: ${profile.id}")
                }
            }
            WarningEvents.HardwareZoneCut -> {
                val zoneNumber = zoneNumberExtractor(msgBody)
                // Only zones 1..8 are handled. The zone is marked WARNING on top of the stored
                // states.
                if (zoneNumber != null && zoneNumber in 1..8) {
                    hoistCutZoneNumber(zoneNumber)
                    val zoneStates = deserializeZoneStates(profile.zoneState).toMutableList()
                    zoneStates[zoneNumber - 1] = ZoneState.WARNING
                    val updatedProfile = profile.copy(zoneState = serializeStates(zoneStates.toTypedArray()))
                    itemsRepository.updateProfile(updatedProfile, true)

                }
            }
            WarningEvents.WirelessZoneCut -> {
                val zoneNumber = wZoneNumberExtractor(msgBody)
                // The same as the wired case, but for the stored wireless zone states.
                if (zoneNumber != null && zoneNumber in 1..8) {
                    hoistCutZoneNumber(zoneNumber)
                    val wirelessZoneStates = deserializeZoneStates(profile.wirelessZoneState).toMutableList()
                    wirelessZoneStates[zoneNumber - 1] = ZoneState.WARNING
                    val updatedProfile = profile.copy(wirelessZoneState = serializeStates(wirelessZoneStates.toTypedArray()))
                    itemsRepository.updateProfile(updatedProfile, true)
                }
            }

            else -> {}
        }
    }

    private suspend fun insertInboxItem(deviceID: Int,myIdOnDevice: String, msgBody: String){
        // A myIdOnDevice that is not numeric is stored as user 0.
        val senderUID = myIdOnDevice.toIntOrNull() ?: 0
        val item =  Item(
            deviceID = deviceID,
            direction = "INBOX",
            userID = senderUID,
            itemType = "SMS",
            itemTitle = "DIRECT",
            itemBody = msgBody
        )
        itemsRepository.insertItem(item)
        // Frame 2 of the current thread's stack trace supplies the file name and line number shown
        // in the log.
        Log.i("FUTAL", "NEW MSG ADDED TO TABLE(${Thread.currentThread().stackTrace[2].fileName}:${Thread.currentThread().stackTrace[2].lineNumber})")
    }
    private suspend fun updateProfileEvent(profile: Profile, newStatus: String, eventData: String, zoneState: String, wirelessZoneState: String, config: String?) {
        // Status, the statusUpdated flag, eventData, both zone-state strings and config are saved
        // together in one update.
        val updatedProfile = profile.copy(
            status = newStatus,
            statusUpdated = true,
            eventData = eventData,
            zoneState = zoneState,
            wirelessZoneState = wirelessZoneState,
            config = config
        )
        itemsRepository.updateProfile(updatedProfile, true)
    }

}
