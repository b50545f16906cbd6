/*
 * Holds stateless helpers for device profiles. They turn zone states, zone configs and profile
 * lists into comma-separated strings and back. Parsers pull credit, passwords, zone numbers, the
 * acting user and warning kinds out of Persian SMS text, and updaters rewrite colon-delimited
 * config strings. Lookup tables map actor, zone and relay numbers to raw audio resource ids.
 * handleCommand turns a quick-access choice into a Command and sends it over MQTT via
 * handleNetCommand or by SMS via handleSmsCommand; each sender then plays a sound and reports a
 * log Item through the callback.
 */
package solnoNex.security.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Battery0Bar
import androidx.compose.material.icons.filled.Battery1Bar
import androidx.compose.material.icons.filled.Battery2Bar
import androidx.compose.material.icons.filled.Battery3Bar
import androidx.compose.material.icons.filled.Battery4Bar
import androidx.compose.material.icons.filled.Battery5Bar
import androidx.compose.material.icons.filled.Battery6Bar
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.core.text.isDigitsOnly

import solnoNex.security.R
import solnoNex.security.mqtt.ConnectionState
import solnoNex.security.mqtt.Mqtt
import solnoNex.security.mqtt.cmdPublish
import solnoNex.security.telephony.sendCommand
import solnoNex.security.toolkit.convertPersianNumbersToEnglish
import solnoNex.security.toolkit.playAudio

import java.time.LocalTime
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

/**
 * Null elements become empty fields, so deserializeStringToList reads them back as null. For
 * example, listOf("a", null, 3) gives "a,,3".
 */
fun serializeList(list: List<Any?>): String {
    return list.joinToString(",") { it?.toString() ?: "" }
}

/**
 * Blank fields become null, so an empty input gives a one-element list [null], not an empty list.
 * The split keeps trailing empty fields, so "a,b," gives three elements.
 */
fun deserializeStringToList(str: String): List<String?> {
    return str.split(",").map { if (it.isBlank()) null else it }
}

/**
 * Writes the enum names in array order, so the position in the string is the zone index.
 * deserializeZoneStates depends on that order.
 */
fun serializeStates(states: Array<ZoneState>): String {
    return states.joinToString(",") { it.name }
}

fun serializeZoneConfig(states: Array<ZoneConfig>): String {
    return states.joinToString(",") { it.name }
}

/**
 * A null input gives nine DISARM zones. An unknown name makes valueOf throw
 * IllegalArgumentException, which is not caught here, unlike in deserializeZoneConfig.
 */
fun deserializeZoneStates(statesString: String?): Array<ZoneState> {
    return statesString?.split(",")?.map { ZoneState.valueOf(it) }?.toTypedArray()
        ?: Array(9) { ZoneState.DISARM }
}

/**
 * Each unrecognised name falls back to AUTO instead of failing the whole parse. A null input gives
 * nine AUTO zones.
 */
fun deserializeZoneConfig(configString: String?): Array<ZoneConfig> {
    return configString?.split(",")
        ?.map {
            try {
                ZoneConfig.valueOf(it)
            } catch (e: IllegalArgumentException) {
                ZoneConfig.AUTO
            }
        }
        ?.toTypedArray() ?: Array(9) { ZoneConfig.AUTO }
}

/**
 * Keeps the field count fixed by removing one slot and appending an empty one at the end. For
 * example, "a,b,c" with index 1 gives "a,c,". An index outside the list returns the input
 * unchanged.
 */
fun removeAndShift(inputString: String, indexToRemove: Int): String {
    val items = deserializeStringToList(inputString).toMutableList()

    if (indexToRemove >= 0 && indexToRemove < items.size) {
        items.removeAt(indexToRemove)
        items.add("")
        return serializeList(items)
    } else {
        return inputString
    }
}

/**
 * From API 33 (TIRAMISU) the system photo-picker action is used. Older versions fall back to
 * GET_CONTENT. In both cases the result is limited to image MIME types.
 */
@SuppressLint("InlinedApi")
fun storageIntent(): Intent {
    return Intent(
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                MediaStore.ACTION_PICK_IMAGES
            }

            else -> {
                Intent.ACTION_GET_CONTENT
            }
        }
    ).apply {
        type = "image/*"
        // CATEGORY_OPENABLE is added only to the GET_CONTENT path, so the picker offers only
        // results that can be opened as a stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            addCategory(Intent.CATEGORY_OPENABLE)
        }
    }
}

@SuppressLint("InlineAnnotation", "InlinedApi")
fun storagePermission(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        android.Manifest.permission.READ_MEDIA_IMAGES
    } else {
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    }
}

/**
 * The settings parameter is used as the Intent action. The "package:" URI points that screen at
 * this app's own package, and the activity starts at once on the given context.
 */
fun openAppSettings(context: Context, settings: String) {
    Intent(
        settings,
        Uri.fromParts("package", context.packageName, null)
    ).also(context::startActivity)
}

/**
 * An input that is not a valid Int is returned exactly as given, untrimmed. Values beyond the Int
 * range count as invalid too.
 */
fun formatNumberString(input: String): String {
    return try {
        // Convert the input string to an integer (assuming the input is a valid number)
        val number = input.trim().toInt()

        // Format the number with commas for every three digits using US locale
        String.format(Locale.US, "%,d", number)
    } catch (e: NumberFormatException) {
        // If the input is not a valid number, return the input as is
        input
    }
}

/**
 * Unlike formatNumberString, this does not trim, so " 7" stays as it is. An input of "7" becomes
 * "07", and "123" stays "123".
 */
fun paddingNumberString(numberString: String): String {
    return numberString.toIntOrNull()?.let {
        String.format(Locale.US, "%02d", it)  // Formats the number to have two digits with leading zeros
    } ?: numberString
}


/**
 * Percentages map to bars in bands of about one sixth. For example, 40 falls in 32..49 and gives
 * Battery3Bar. Negative values and values above 100 reach the else branch and show the empty icon.
 */
fun getBatteryIcon(percentage: Int): ImageVector {
    return when (percentage) {
        0 -> Icons.Filled.Battery0Bar
        in 1..<17 -> Icons.Filled.Battery1Bar
        in 17..<32 -> Icons.Filled.Battery2Bar
        in 32..<50 -> Icons.Filled.Battery3Bar
        in 50..<68 -> Icons.Filled.Battery4Bar
        in 68..<85 -> Icons.Filled.Battery5Bar
        in 85..<100 -> Icons.Filled.Battery6Bar
        100 -> Icons.Filled.BatteryFull
        else -> Icons.Filled.Battery0Bar
    }
}

/**
 * Only lines of the form "<zone>-<description>" with exactly one dash count, and the zone may use
 * Persian digits. A description is matched exactly after trimming. For example, the line "3 - NO"
 * sets index 2 to NO.
 */
fun extractZoneConfigFromText(text: String): String {
    // Map to translate Persian descriptions to ZoneConfig enums
    val persianToZoneConfigMap = mapOf(
        "NC" to ZoneConfig.NC,
        "غیر\u200cفعال" to ZoneConfig.OFF,
        "اتو" to ZoneConfig.AUTO,
        "پدال" to ZoneConfig.PEDAL,
        "دتکتور" to ZoneConfig.DETECTOR,
        "NO" to ZoneConfig.NO
    )

    // Initialize the result array with default values (e.g., ZoneConfig.AUTO)
    val zoneConfigArray = Array(9) { ZoneConfig.AUTO }

    // Split the text into lines and process each line to determine zone number and zone config
    text.lines().forEach { line ->
        // Ensure there is a possibility of having a dash in this line
        if (line.contains("-")) {
            // A line with two or more dashes splits into more than two parts and is skipped whole.
            val parts = line.split("-")
            if (parts.size == 2) {
                val trimmedZoneNumberString = parts[0].trim()
                val trimmedZoneDescription = parts[1].trim()

                // Convert Persian numbers to English numbers
                val regularZoneNumberString = trimmedZoneNumberString.convertPersianNumbersToEnglish()
                val zoneNumber = regularZoneNumberString.toIntOrNull()
                val zoneConfig = persianToZoneConfigMap[trimmedZoneDescription]

                // Assign the ZoneConfig value to the appropriate index in the array
                if (zoneNumber != null && zoneNumber in 1..8 && zoneConfig != null) {
                    zoneConfigArray[zoneNumber - 1] = zoneConfig
                }
            }
        }
    }

    return serializeZoneConfig(zoneConfigArray)
}

/**
 * Reads up to two credit amounts from the message and writes them into a colon-separated config of
 * the form "C1=<n>:C2=<n>:". It returns null when the message holds no credit figure.
 */
fun creditExtractor(msgBody: String, config: String?): String? {
    // The first alternative fills group 1 for the keyword with or without the digit ۱. The second
    // alternative fills group 2 only when the keyword is followed by ۲. Each amount must be
    // Persian digits followed by the currency word.
    val regex =
        Regex("شارژ۱?\\s*:\\s*([۰-۹]+)\\s*ریال|شارژ۲\\s*:\\s*([۰-۹]+)\\s*ریال")
    var credit1: String? = null
    var credit2: String? = null

    // Find all matches
    val matches = regex.findAll(msgBody)

    // Extract values from each match
    for (match in matches) {
        // The loop goes through every match, so when an amount appears more than once the last
        // occurrence wins.
        if (match.groupValues[1].isNotBlank()) {
            credit1 = match.groupValues[1].convertPersianNumbersToEnglish()
        }
        if (match.groupValues[2].isNotBlank()) {
            credit2 = match.groupValues[2].convertPersianNumbersToEnglish()
        }
    }

    if (credit1 != null || credit2 != null) {
        // A missing amount becomes an empty string, so its key is kept but left without a value.
        credit1 = credit1 ?: ""
        credit2 = credit2 ?: ""
        // Example: a null config with only credit1 = "5000" found becomes "C1=:C2=:". It then
        // becomes "C1=5000:C2=:", and the C2 step leaves the string unchanged because credit2 is
        // empty.
        var updatedConfig = config ?: "C1=:C2=:" // Start with the current config or default

        // There are three cases. With no C1 key, one is prepended. With an empty C1 value, the
        // value is filled in. Otherwise an existing run of digits is replaced.
        updatedConfig = if (!updatedConfig.contains("C1=")) {
            "C1=$credit1:$updatedConfig"
        } else if (updatedConfig.contains("C1=:")) {
            updatedConfig.replace("C1=", "C1=$credit1")
        } else {
            Regex("C1=\\d+").replace(updatedConfig, "C1=$credit1")
        }

        updatedConfig = if (!updatedConfig.contains("C2=")) {
            "C2=$credit2:$updatedConfig"
        } else if (updatedConfig.contains("C2=:")) {
            updatedConfig.replace("C2=", "C2=$credit2")
        } else {
            Regex("C2=\\d+").replace(updatedConfig, "C2=$credit2")
        }

        return updatedConfig
    }
    return null
}

/**
 * The keyword must be followed by a colon and exactly four Persian digits. The digits are returned
 * in ASCII form, and null is returned when there is no match.
 */
fun passwordExtractor(input: String): String? {
    val regex = Regex("رمز جدید:\\s*([۰-۹]{4})")
    var passwordString: String? = null

    val matchResult = regex.find(input)
    if (matchResult != null) {
        val numberPersian = matchResult.groupValues[1]

        val numberEnglish = numberPersian.convertPersianNumbersToEnglish()
        if (numberEnglish.isValidNumber()) passwordString = numberEnglish
    }
    return passwordString
}

/**
 * Returns the first run of Persian digits that follows the zone keyword, as an Int. It returns
 * null when the keyword is absent.
 */
fun zoneNumberExtractor(input: String): Int? {
    val regex = Regex("زون\\s*([۰-۹]+)")
    var zoneNumber: Int? = null

    val matchResult = regex.find(input)
    if (matchResult != null) {
        val numberPersian = matchResult.groupValues[1]

        val numberStringEnglish = numberPersian.convertPersianNumbersToEnglish()
        zoneNumber = numberStringEnglish.toIntOrNull()
    }
    return zoneNumber
}

/**
 * Works the same way as zoneNumberExtractor but uses the wireless keyword. Callers pass the result
 * to cutWZoneLookup.
 */
fun wZoneNumberExtractor(input: String): Int? {
    val regex = Regex("بیسیم\\s*([۰-۹]+)")
    var zoneNumber: Int? = null

    val matchResult = regex.find(input)
    if (matchResult != null) {
        val numberPersian = matchResult.groupValues[1]

        val numberStringEnglish = numberPersian.convertPersianNumbersToEnglish()
        zoneNumber = numberStringEnglish.toIntOrNull()
    }
    return zoneNumber
}

/**
 * The checks run in order and the first one that matches wins. A message containing both the error
 * and number keywords counts as SMS even without the SMS keyword.
 */
fun interactionMethodFinder(msgBody: String): InteractionMethod {
    return when {
        msgBody.contains("پیامک") -> InteractionMethod.SMS
        msgBody.contains("خطا") && msgBody.contains("شماره") -> InteractionMethod.SMS
        msgBody.contains("تلفنی") -> InteractionMethod.CALL
        msgBody.contains("ریموت") -> InteractionMethod.REMOTE
        msgBody.contains("صفحه کلید") -> InteractionMethod.KEYPAD
        else -> InteractionMethod.UNKNOWN
    }
}

/**
 * First makes sure an AC key exists, defaulting to 0, and then sets it from acLive. For example, a
 * null config with acLive true goes from "AC=0" to "AC=1". The config "C1=5:" becomes "AC=0:C1=5:"
 * when acLive is false.
 */
fun acLiveConfigUpdater(acLive: Boolean, config: String?): String {
    var updatedConfig = config ?: "AC=0"
    updatedConfig = if (!updatedConfig.contains("AC=")) {
        "AC=0:$updatedConfig"
    } else if (updatedConfig.contains("AC=:")) {
        updatedConfig.replace("AC=", "AC=0")
    } else {
        updatedConfig
    }

    return if (acLive) {
        updatedConfig.replace("AC=0", "AC=1")
    } else {
        updatedConfig.replace("AC=1", "AC=0")
    }
}

/**
 * this function receives two parameters msgBody and interactionMethod
 * and returns the id on the devices if action is done by user else returns 0
 */
fun whoDidThisFinder(msgBody: String, interactionMethod: InteractionMethod): Int {
    // The digits must follow the keyword directly, with no space between them. Only the first
    // match is used.
    return when (interactionMethod) {
        InteractionMethod.CALL, InteractionMethod.SMS -> {
            val regex = Regex("شماره([۰-۹]{1,2})")
            val matchResult = regex.find(msgBody)
            // When the regex does not match, this returns 0 from the whole function, not only from
            // the when branch.
            val numberPersian = matchResult?.groupValues?.get(1) ?: return 0
            val numberStringEnglish = numberPersian.convertPersianNumbersToEnglish()
            numberStringEnglish.toIntOrNull() ?: 0
        }

        // REMOTE uses the remote keyword and the same one-or-two-digit capture. This covers ids up
        // to 99, while remoteLookup handles only 1 to 35.
        InteractionMethod.REMOTE -> {
            val regex = Regex("ریموت([۰-۹]{1,2})")
            val matchResult = regex.find(msgBody)
            val numberPersian = matchResult?.groupValues?.get(1) ?: return 0
            val numberStringEnglish = numberPersian.convertPersianNumbersToEnglish()
            numberStringEnglish.toIntOrNull() ?: 0
        }

        else -> 0
    }
}

/**
 * The first two cases need the whole message to match exactly. All the other cases only need every
 * listed keyword somewhere in the text. The branches are tried in order, so a message that meets
 * several rules gets the earliest one.
 */
fun warningEvent(msgBody: String): WarningEvents {
    return when {
        msgBody == "برق وصل" -> WarningEvents.AcLive
        msgBody == "برق قطع" -> WarningEvents.AcLost
        msgBody.contains("هشدار") && msgBody.contains("شارژ") && msgBody.contains("کمتر") -> WarningEvents.LowCredit
        msgBody.contains("اخطار") && msgBody.contains("ساعت") && msgBody.contains("تحرکی") -> WarningEvents.SystemNotArmed
        msgBody.contains("ورود") && msgBody.contains("رمز") && msgBody.contains("خطا") -> WarningEvents.WrongPassword
        msgBody.contains("هشدار") && msgBody.contains("اژیر") && msgBody.contains("قطع") -> WarningEvents.CutSpeaker
        msgBody.contains("هشدار") && msgBody.contains("باتری") && msgBody.contains("سیستم") && msgBody.contains(
            "افت"
        ) -> WarningEvents.LowSystemBattery

        msgBody.contains("توجه") && msgBody.contains("باتری") && msgBody.contains("ریموت") && msgBody.contains(
            "ضعیف"
        ) -> WarningEvents.LowRemoteBattery

        msgBody.contains("هشدار") && msgBody.contains("باتری") && msgBody.contains("بیسیم") && msgBody.contains(
            "ضعیف"
        ) -> WarningEvents.LowSensorBattery

        msgBody.contains("احتمال") && msgBody.contains("قطع") && msgBody.contains("سنسور") && msgBody.contains(
            "زون"
        ) -> WarningEvents.HardwareZoneCut

        msgBody.contains("هشدار") && msgBody.contains("عدم") && msgBody.contains("تحریک") && msgBody.contains(
            "بیسیم"
        ) -> WarningEvents.WirelessZoneCut

        // The password-change rule comes after the wrong-password rule, so a message with all the
        // keywords of both is classed as WrongPassword.
        msgBody.contains("تغییر") && msgBody.contains("رمز") && msgBody.contains("جدید") -> WarningEvents.ChangePassword
        else -> WarningEvents.NONE
    }
}

/**
 * Drops every existing "Bat=" segment and then appends the new one, so the battery entry always
 * ends up last. For example, "Bat=50:AC=1" with "80" gives "AC=1:Bat=80".
 */
fun updateBatteryStatus(config: String, newBatteryStatus: String): String {
    // Split the configuration string into parts
    val configParts = config.split(":")

    // Filter out the old battery part and join the remaining parts
    val updatedConfig = configParts.filter { !it.startsWith("Bat=") }
        .joinToString(":")

    // Add the new battery status to the updated configuration
    return if (updatedConfig.isBlank()) {
        "Bat=$newBatteryStatus"
    } else {
        "$updatedConfig:Bat=$newBatteryStatus"
    }
}

/**
 * Returns true only for a non-blank string made of digits alone. Both the empty string and " " are
 * rejected.
 */
fun String.isValidNumber(): Boolean {
    return !this.isNullOrBlank() && this.isDigitsOnly()
}

/**
 * Returns without sending anything if the shared Mqtt connection state is not CONNECTED within
 * five seconds. Once connected, it waits one second and then sends a STATUS request to each
 * eligible profile.
 */
suspend fun queryProfilesStatus(
    profileList: List<Profile?>,
    onUpdateProfile: (Profile) -> Unit
) {
    val timeout = 5000L
    val delayBetweenPackets = 1000L
    val delayBetweenProfiles = 500L

    // The flow can already be in the CONNECTED state, in which case first() returns at once. If
    // the timeout expires first, withTimeoutOrNull returns null and the elvis operator turns it
    // into false.
    val isConnected = withTimeoutOrNull(timeout) {
        Mqtt.connectionState
            .filter { it == ConnectionState.CONNECTED }
            .first()  // Wait for the first matching connection state
        true  // Connection successful
    } ?: false  // Timeout or failure to connect within the timeout

    if (!isConnected) {
        Log.w("FUTAL", "queryProfilesStatus: Connection not established within timeout")
        return
    }

    delay(delayBetweenPackets)

    // Send STATUS command to device profiles that are in NET mode with a valid 15-digit IMEI
    for (profile in profileList) {
        // Only NET-mode profiles with a 15-character IMEI get a request. Null and other profiles
        // are skipped, but they still wait for the gap between profiles.
        if (profile != null && profile.connectionMode == "NET" && profile.imei.length == 15) {
            Log.d(
                "FUTAL",
                "queryProfilesStatus: Requesting status update for profile: ${profile.imei}"
            )

            cmdPublish(
                topic = "${profile.imei}/S",
                cmd = "STATUS",
                myIdOnDevice = profile.myIdOnDevice,
                myNumber = profile.myNumber,
                onSuccess = {},
                onError = {}
            )

            // The profile is marked REQUESTED as soon as the publish call is made. The onSuccess
            // and onError callbacks of that call are empty here.
            onUpdateProfile(profile.copy(connectionStatus = "REQUESTED"))
        }

        delay(delayBetweenProfiles)
    }
}


/**
 * Picks the SMS audio clip for actor ids 1 to 10. The admin and number sets differ only in the
 * isAdmin flag. Any other value, including null, returns null.
 */
fun smsLookup(whoDidThis: Int?, isAdmin: Boolean): Int? {
    return if (isAdmin) {
        when (whoDidThis) {
            1 -> R.raw.by_sms_admin_1
            2 -> R.raw.by_sms_admin_2
            3 -> R.raw.by_sms_admin_3
            4 -> R.raw.by_sms_admin_4
            5 -> R.raw.by_sms_admin_5
            6 -> R.raw.by_sms_admin_6
            7 -> R.raw.by_sms_admin_7
            8 -> R.raw.by_sms_admin_8
            9 -> R.raw.by_sms_admin_9
            10 -> R.raw.by_sms_admin_10
            else -> null
        }
    } else {
        when (whoDidThis) {
            1 -> R.raw.by_sms_number_1
            2 -> R.raw.by_sms_number_2
            3 -> R.raw.by_sms_number_3
            4 -> R.raw.by_sms_number_4
            5 -> R.raw.by_sms_number_5
            6 -> R.raw.by_sms_number_6
            7 -> R.raw.by_sms_number_7
            8 -> R.raw.by_sms_number_8
            9 -> R.raw.by_sms_number_9
            10 -> R.raw.by_sms_number_10
            else -> null
        }
    }
}

/**
 * Call-based counterpart of smsLookup, with the same 1 to 10 range and null for anything else.
 */
fun callLookup(whoDidThis: Int?, isAdmin: Boolean): Int? {
    return if (isAdmin) {
        when (whoDidThis) {
            1 -> R.raw.by_call_admin_1
            2 -> R.raw.by_call_admin_2
            3 -> R.raw.by_call_admin_3
            4 -> R.raw.by_call_admin_4
            5 -> R.raw.by_call_admin_5
            6 -> R.raw.by_call_admin_6
            7 -> R.raw.by_call_admin_7
            8 -> R.raw.by_call_admin_8
            9 -> R.raw.by_call_admin_9
            10 -> R.raw.by_call_admin_10
            else -> null
        }
    } else {
        when (whoDidThis) {
            1 -> R.raw.by_call_number_1
            2 -> R.raw.by_call_number_2
            3 -> R.raw.by_call_number_3
            4 -> R.raw.by_call_number_4
            5 -> R.raw.by_call_number_5
            6 -> R.raw.by_call_number_6
            7 -> R.raw.by_call_number_7
            8 -> R.raw.by_call_number_8
            9 -> R.raw.by_call_number_9
            10 -> R.raw.by_call_number_10
            else -> null
        }
    }
}

/**
 * Only an admin clip set exists for network actions, and it covers ids 1 to 10.
 */
fun netLookup(whoDidThis: Int?): Int? {
    return when (whoDidThis) {
        1 -> R.raw.by_net_admin_1
        2 -> R.raw.by_net_admin_2
        3 -> R.raw.by_net_admin_3
        4 -> R.raw.by_net_admin_4
        5 -> R.raw.by_net_admin_5
        6 -> R.raw.by_net_admin_6
        7 -> R.raw.by_net_admin_7
        8 -> R.raw.by_net_admin_8
        9 -> R.raw.by_net_admin_9
        10 -> R.raw.by_net_admin_10
        else -> null
    }
}

/**
 * Remote actors cover ids 1 to 35. An id found by whoDidThisFinder above 35 returns null.
 */
fun remoteLookup(whoDidThis: Int?): Int? {
    return when (whoDidThis) {
        1 -> R.raw.by_remote_1
        2 -> R.raw.by_remote_2
        3 -> R.raw.by_remote_3
        4 -> R.raw.by_remote_4
        5 -> R.raw.by_remote_5
        6 -> R.raw.by_remote_6
        7 -> R.raw.by_remote_7
        8 -> R.raw.by_remote_8
        9 -> R.raw.by_remote_9
        10 -> R.raw.by_remote_10
        11 -> R.raw.by_remote_11
        12 -> R.raw.by_remote_12
        13 -> R.raw.by_remote_13
        14 -> R.raw.by_remote_14
        15 -> R.raw.by_remote_15
        16 -> R.raw.by_remote_16
        17 -> R.raw.by_remote_17
        18 -> R.raw.by_remote_18
        19 -> R.raw.by_remote_19
        20 -> R.raw.by_remote_20
        21 -> R.raw.by_remote_21
        22 -> R.raw.by_remote_22
        23 -> R.raw.by_remote_23
        24 -> R.raw.by_remote_24
        25 -> R.raw.by_remote_25
        26 -> R.raw.by_remote_26
        27 -> R.raw.by_remote_27
        28 -> R.raw.by_remote_28
        29 -> R.raw.by_remote_29
        30 -> R.raw.by_remote_30
        31 -> R.raw.by_remote_31
        32 -> R.raw.by_remote_32
        33 -> R.raw.by_remote_33
        34 -> R.raw.by_remote_34
        35 -> R.raw.by_remote_35
        else -> null
    }
}

/**
 * Clips exist for wired zones 1 to 8 only. Any other number or null returns null.
 */
fun cutZoneLookup(cutZone: Int?): Int? {
    return when (cutZone) {
        1 -> R.raw.warning_cut_zone_1
        2 -> R.raw.warning_cut_zone_2
        3 -> R.raw.warning_cut_zone_3
        4 -> R.raw.warning_cut_zone_4
        5 -> R.raw.warning_cut_zone_5
        6 -> R.raw.warning_cut_zone_6
        7 -> R.raw.warning_cut_zone_7
        8 -> R.raw.warning_cut_zone_8
        else -> null
    }
}

/**
 * Wireless counterpart of cutZoneLookup, also limited to zones 1 to 8.
 */
fun cutWZoneLookup(cutZone: Int?): Int? {
    return when (cutZone) {
        1 -> R.raw.warning_cut_wzone_1
        2 -> R.raw.warning_cut_wzone_2
        3 -> R.raw.warning_cut_wzone_3
        4 -> R.raw.warning_cut_wzone_4
        5 -> R.raw.warning_cut_wzone_5
        6 -> R.raw.warning_cut_wzone_6
        7 -> R.raw.warning_cut_wzone_7
        8 -> R.raw.warning_cut_wzone_8
        else -> null
    }
}

/**
 * Takes a 1-based zone number. It returns -1 for zones outside 1 to 8 and for any state other than
 * ARM or DISARM, and handleSmsCommand then skips playback.
 */
fun partialArmLookup(partialArm: Int, zoneState: ZoneState): Int {
    return when (zoneState) {
        ZoneState.ARM -> when (partialArm) {
            1 -> R.raw.do_arm_zone_1
            2 -> R.raw.do_arm_zone_2
            3 -> R.raw.do_arm_zone_3
            4 -> R.raw.do_arm_zone_4
            5 -> R.raw.do_arm_zone_5
            6 -> R.raw.do_arm_zone_6
            7 -> R.raw.do_arm_zone_7
            8 -> R.raw.do_arm_zone_8
            else -> -1
        }

        ZoneState.DISARM -> when (partialArm) {
            1 -> R.raw.do_disarm_zone_1
            2 -> R.raw.do_disarm_zone_2
            3 -> R.raw.do_disarm_zone_3
            4 -> R.raw.do_disarm_zone_4
            5 -> R.raw.do_disarm_zone_5
            6 -> R.raw.do_disarm_zone_6
            7 -> R.raw.do_disarm_zone_7
            8 -> R.raw.do_disarm_zone_8
            else -> -1
        }

        else -> -1
    }
}

/**
 * Keeps one "NAME=timestamp" entry per event in the comma list. A matching entry is overwritten in
 * place; otherwise a new entry is appended. For example, updating AcLive at 1000 turns "AcLive=5"
 * into "AcLive=1000".
 */
fun updateEventTimestamp(
    warningEventsTimestamp: String?,
    event: WarningEvents,
    timestamp: Long = System.currentTimeMillis()
): String {
    val warningEventsTimestampList =
        deserializeStringToList(warningEventsTimestamp ?: "").toMutableList()
    val eventString = "${event.name}=${timestamp}"

    var eventUpdated = false
    for (i in 0 until warningEventsTimestampList.size) {
        Log.d("FUTAL", warningEventsTimestampList[i].toString())
        // Matches on the event-name prefix and stops at the first hit, so only one entry is
        // rewritten.
        if (warningEventsTimestampList[i]?.startsWith(event.name) == true) {
            warningEventsTimestampList[i] = eventString
            eventUpdated = true
            Log.d("FUTAL", "updated event")
            break
        }
    }

    if (!eventUpdated) {
        warningEventsTimestampList.add(eventString)
    }

    return serializeList(warningEventsTimestampList)
}

/**
 * Each wireless relay entry has five colon-separated fields: code, code again, N, SERIAL, text.
 * For relayNo "2" with text "ABC", a missing entry is added as "RW2:RW2:N:SERIAL:ABC".
 */
fun updateWRelays(relayNo: String, decodedText: String, profileWRelays: String?): String {
    val wRelaysList =
        deserializeStringToList(profileWRelays ?: "").toMutableList()
    val wRelEntryCode = "RW$relayNo"
    var isEntryFoundInList = false

    for (i in 0 until wRelaysList.size) {
        // The trailing colon in the prefix stops "RW1" from matching "RW10". Only an entry that
        // really has five fields gets its last field replaced.
        if (wRelaysList[i]?.startsWith("$wRelEntryCode:") == true) {
            isEntryFoundInList = true
            val wRelEntryList =
                wRelaysList[i]?.split(":")?.toMutableList() ?: mutableListOf()
            if (wRelEntryList.size == 5) {
                wRelEntryList[4] = decodedText
            }
            wRelaysList[i] = wRelEntryList.joinToString(separator = ":")
        }
    }

    if (!isEntryFoundInList) {
        val wRelEntry = "$wRelEntryCode:$wRelEntryCode:N:SERIAL:$decodedText"
        wRelaysList.add(wRelEntry)
    }

    return serializeList(wRelaysList)
}

/**
 * Maps the quick-access choice to a Command, using turnOn to pick the on or off form of relay
 * commands. It then sends the command by network or by SMS.
 */
fun handleCommand(
    context: Context,
    profile: Profile,
    isConnModeNet: Boolean,
    quickAccess: QuickAccessList,
    subCmd: String = "00",
    turnOn: Boolean = false,
    partialArm: Int = -1,
    partialState: ZoneState = ZoneState.ARM,
    mediaPlayer: MediaPlayer?,
    outgoingVoiceSetting: AudioSetting,
    onUpdateLog: (log: Item) -> Unit
) {
    val command = when (quickAccess) {
        QuickAccessList.Lock -> Command.Arm
        QuickAccessList.Unlock -> Command.Disarm
        QuickAccessList.P1 -> Command.P1
        QuickAccessList.P2 -> Command.P2
        QuickAccessList.PT -> Command.PT
        QuickAccessList.R1 -> if (turnOn) Command.R1TurnOn else Command.R1TurnOff
        QuickAccessList.R2 -> if (turnOn) Command.R2TurnOn else Command.R2TurnOff
        QuickAccessList.R3 -> if (turnOn) Command.R3TurnOn else Command.R3TurnOff
        QuickAccessList.R4 -> if (turnOn) Command.R4TurnOn else Command.R4TurnOff
        QuickAccessList.WRelay -> if (turnOn) Command.WRelayOn else Command.WRelayOff
        QuickAccessList.None -> Command.None
        QuickAccessList.Status -> Command.Status
    }

    if (isConnModeNet) {
        handleNetCommand(
            context,
            profile,
            command,
            subCmd,
            partialArm,
            partialState,
            mediaPlayer,
            outgoingVoiceSetting,
            onUpdateLog
        )
    } else {
        handleSmsCommand(
            context,
            profile,
            command,
            subCmd,
            partialArm,
            partialState,
            mediaPlayer,
            outgoingVoiceSetting,
            onUpdateLog
        )
    }
}

fun handleNetCommand(
    context: Context,
    profile: Profile,
    command: Command,
    subCmd: String,
    partialArm: Int,
    partialState: ZoneState,
    mediaPlayer: MediaPlayer?,
    outgoingVoiceSetting: AudioSetting,
    onUpdateLog: (log: Item) -> Unit
) {
    Log.d("FUTAL", "subCmd = $subCmd")
    // Every command goes to the "<imei>/S" topic. Command.None reaches the else branch, and its
    // empty values stop any publish, sound or log.
    val (topic, cmd, audioResId) = when (command) {
        Command.Arm -> Triple("${profile.imei}/S", "ARM", R.raw.ding_notification)
        Command.Disarm -> Triple("${profile.imei}/S", "DISARM", R.raw.ding_notification)
        Command.P1 -> Triple("${profile.imei}/S", "PART1", R.raw.ding_notification)
        Command.P2 -> Triple("${profile.imei}/S", "PART2", R.raw.ding_notification)
        Command.R1TurnOn -> Triple("${profile.imei}/S", "R1ON", R.raw.ding_notification)
        Command.R1TurnOff -> Triple("${profile.imei}/S", "R1OFF", R.raw.ding_notification)
        Command.R2TurnOn -> Triple("${profile.imei}/S", "R2ON", R.raw.ding_notification)
        Command.R2TurnOff -> Triple("${profile.imei}/S", "R2OFF", R.raw.ding_notification)
        Command.R3TurnOn -> Triple("${profile.imei}/S", "R3ON", R.raw.ding_notification)
        Command.R3TurnOff -> Triple("${profile.imei}/S", "R3OFF", R.raw.ding_notification)
        Command.R4TurnOn -> Triple("${profile.imei}/S", "R4ON", R.raw.ding_notification)
        Command.R4TurnOff -> Triple("${profile.imei}/S", "R4OFF", R.raw.ding_notification)
        Command.PT -> Triple(
            "${profile.imei}/S",
            "PART_ADD:$partialArm:${partialState.name}",
            R.raw.ding_notification
        )

        Command.Status -> Triple("${profile.imei}/S", "STATUS", R.raw.ding_notification)
        Command.WRelayOn -> Triple("${profile.imei}/S", "WRON", R.raw.ding_notification)
        Command.WRelayOff -> Triple("${profile.imei}/S", "WROFF", R.raw.ding_notification)
        else -> Triple("", "", -1)
    }

    if (topic.isNotBlank() && cmd.isNotBlank() && audioResId != -1) {
        cmdPublish(
            topic = topic,
            cmd = cmd,
            subCmd = subCmd,
            myIdOnDevice = profile.myIdOnDevice,
            myNumber = profile.myNumber,
            onSuccess = {},
            onError = {}
        )

        playAudio(
            context,
            outgoingVoiceSetting,
            mediaPlayer = mediaPlayer,
            audioResId = audioResId
        )

        // STATUS requests are published and acknowledged with a sound but are not written to the
        // log.
        if (command != Command.Status)
            onUpdateLog(
                Item(
                    direction = "OUTPUT",
                    deviceID = profile.id,
                    userID = profile.myIdOnDevice.toIntOrNull() ?: 0,
                    itemType = "SAFE-LINK",
                    itemTitle = "Send-Command",
                    itemBody = "$cmd,$subCmd"
                )
            )
    }

}

fun handleSmsCommand(
    context: Context,
    profile: Profile,
    command: Command,
    subCmd: String,
    partialArm: Int,
    partialState: ZoneState,
    mediaPlayer: MediaPlayer?,
    outgoingVoiceSetting: AudioSetting,
    onUpdateLog: (log: Item) -> Unit
) {
    // For PT, partialArm is a 0-based zone index from 0 to 7, and the state must be ARM or DISARM.
    // Otherwise nothing is sent.
    if (command == Command.PT) {
        if (partialArm < 0 || partialArm > 7) return
        if (partialState != ZoneState.ARM && partialState != ZoneState.DISARM) return
    }

    val (cmd, audioResId) = when (command) {
        Command.Arm -> "1" to R.raw.do_arm_system
        Command.Disarm -> "0" to R.raw.do_disarm_system
        Command.P1 -> "7" to R.raw.do_arm_part_1
        Command.P2 -> "P2" to R.raw.do_arm_part_2
        Command.R1TurnOn -> "R1on" to R.raw.do_on_relay_1
        Command.R1TurnOff -> "R1off" to R.raw.do_off_relay_1
        Command.R2TurnOn -> "R2on" to R.raw.do_on_relay_2
        Command.R2TurnOff -> "R2off" to R.raw.do_off_relay_2
        Command.R3TurnOn -> "R3on" to R.raw.do_on_relay_3
        Command.R3TurnOff -> "R3off" to R.raw.do_off_relay_3
        Command.R4TurnOn -> "R4on" to R.raw.do_on_relay_4
        Command.R4TurnOff -> "R4off" to R.raw.do_off_relay_4
        Command.Status -> "2" to R.raw.ding_notification
        // The zone index is turned into a 1-based number for both the command text and the clip.
        // For example, partialArm 2 with ARM sends "Z3on" and plays do_arm_zone_3.
        Command.PT -> "Z${partialArm + 1}${if (partialState == ZoneState.ARM) "on" else "off"}" to
                partialArmLookup(partialArm = partialArm + 1, partialState)

        // The wireless relay number comes from subCmd, so "04" with turnOn gives "Rwl04on".
        Command.WRelayOn -> "Rwl${subCmd}on" to R.raw.do_on_wrelay
        Command.WRelayOff -> "Rwl${subCmd}off" to R.raw.do_off_wrelay
        Command.None -> return
    }

    if (cmd.isNotEmpty()) sendCommand(context, profile, cmd)

    if (audioResId != -1) playAudio(context, outgoingVoiceSetting, mediaPlayer = mediaPlayer, audioResId = audioResId)

    onUpdateLog(
        Item(
            direction = "OUTPUT",
            deviceID = profile.id,
            userID = profile.myIdOnDevice.toIntOrNull() ?: 0,
            itemType = "SMS",
            itemTitle = "Send-Command",
            itemBody = "$cmd,$subCmd"
        )
    )
}

/**
 * Hours wrap at 1440 minutes. For example, 1500 gives 01:00. Minutes are taken modulo 60.
 */
fun minutesToTime(minutes: Int): LocalTime {
    val hours = (minutes % 1440) / 60
    val mins = minutes % 60
    return LocalTime.of(hours, mins)
}

@RequiresApi(Build.VERSION_CODES.O)
fun LocalTime.toMinutesOfDay(): Float {
    return (hour * 60 + minute).toFloat()
}

/**
 * Lists the 1-based numbers of zones in ALARM or MEMORYALARM after the localized zone label. For
 * example, alarms at indices 0 and 3 give "<label> 1,4". With no alarmed zone it returns an empty
 * string.
 */
fun buildAlarmString(context: Context, zoneStateList: Array<ZoneState>): String{
    val stringBuilder = StringBuilder()

    val alarmedZones = ArrayList<Int>()
    for (i in zoneStateList.indices) {
        if (zoneStateList[i] == ZoneState.ALARM || zoneStateList[i] == ZoneState.MEMORYALARM) {
            alarmedZones.add(i + 1)
        }
    }
    if (alarmedZones.isNotEmpty()) {
        stringBuilder
            .append(context.getString(R.string.txt_event_zoneText))
            .append(" ")
            .append(alarmedZones.joinToString(","))
    }
    if (stringBuilder.isEmpty()) {
        stringBuilder.append("")
    }
    return stringBuilder.toString()
}
