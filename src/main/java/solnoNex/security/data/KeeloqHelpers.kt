/*
 * Provides helpers to turn hex text into characters, pad text to an even length, build a ULong key
 * from three parts, and check a packet timestamp against an integer fetched over HTTP.
 * validatePacketTimeStamp relies on getTimeFactorFromUrl, which does blocking I/O on the IO
 * dispatcher. Both must run inside a coroutine.
 */
package solnoNex.security.data

import android.util.Log
import java.io.IOException
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

fun hexStringToAscii(hexStr: String): String {
    val output = StringBuilder("")
    // Each step reads two hex digits, so "4142" becomes "AB". An empty string yields "", an odd
    // length makes substring throw, and a non-hex pair makes toInt throw.
    for (i in 0..hexStr.length - 1 step 2) {
        val str = hexStr.substring(i, i + 2)
        val decimal = str.toInt(16)
        output.append(decimal.toChar())
    }
    return output.toString()
}

fun padToMultipleOfTwo(plainText: String): String {
    // Odd-length text gets one underscore, so "abc" becomes "abc_".
    return if (plainText.length % 2 == 0) {
        plainText
    } else {
        "${plainText}_"
    }
}

fun getCurrentTime16(): Int {
    val offset = 12600
    val utcTime = ZonedDateTime.now(ZoneOffset.ofTotalSeconds(offset))
    val hour = utcTime.hour
    val minute = utcTime.minute
    val second = utcTime.second
    // At 01:02:03 this gives 1*2500 + 2*60 + 3 = 2623.
    val timeInSeconds = hour * 2500 + minute * 60 + second
    return timeInSeconds
}

fun generateDynamicKey(part1: ULong, part2: ULong, part3: ULong): ULong {
    // ULong arithmetic wraps instead of failing. For example, part1 = 13635 puts a 1 at bit 48,
    // and bits shifted past 64 are dropped.
    return ((((part1 - 13634uL) shl 48) or ((part2 + 8978uL) shl 32)) xor (part3 - 30002uL))
}

suspend fun getTimeFactorFromUrl(url: String): Int? = withContext(Dispatchers.IO) {
    val client = OkHttpClient()
    val request = Request.Builder()
        .url(url)
        .get()
        .build()

    // An IOException yields null, while a non-success HTTP status still has its body read.
    val response = try {
        client.newCall(request).execute()
    } catch (e: IOException) {
        e.printStackTrace()
        return@withContext null
    }

    val responseBody = response.body ?: return@withContext null
    val responseBodyString = responseBody.string()

    // Check if responseBody is a valid integer
    return@withContext if (responseBodyString.isValidNumber()) {
        responseBodyString.toInt()
    } else {
        // Return null if not a valid integer
        null
    }
}

suspend fun validatePacketTimeStamp(timeStamp: Int): Boolean {
    // The system property solnoNex.security.timeServerUrl points it elsewhere (e.g. the stand-in in stubs/).
    val serverTime = getTimeFactorFromUrl(System.getProperty("solnoNex.security.timeServerUrl", "https://time-server.example/timefactor.php"))
    Log.d("FUTAL", "serverTime: $serverTime")

    return if (serverTime != null) {
        // Compare the packetTime with the serverTime
        !(timeStamp > serverTime + 120 || timeStamp < serverTime - 120)
    } else {
        // Return true if getTimeFactorFromUrl returned null
        true
    }
}
