/*
 * Converts text to uppercase hex and back with a 528-round shift-register cipher keyed through
 * generateDynamicKey. Each 32-bit block holds two character codes plus a 16-bit time value, and
 * decoding rejects input whose time value lies outside a window around getCurrentTime16.
 */
package solnoNex.security.data

import android.util.Log

object Keeloq {

    // Constants
    private const val NLF_LOOKUP_CONSTANT: Int = 0x3a5c742e // NLF lookup table constant
    /**
     * Both keeloqEncrypt and keeloqDecrypt rebuild the key from these three parts on every call.
     */
    private const val PART1: ULong = 0x99FAuL
    private const val PART2: ULong = 0x51F9uL
    private const val PART3: ULong = 0x9DD0235CuL // A 32-bit number

    // Non-linear function
    private fun nlf(d: Int): Int {
        // Returns bit d of the constant; callers pass a five-bit index, 0..31.
        return (NLF_LOOKUP_CONSTANT ushr d) and 0b1
    }

    // Keeloq encryption
    private fun keeloqEncrypt(plaintext: Int): Int {
        val key = generateDynamicKey(PART1, PART2, PART3)
        var ciphertext = plaintext

        // i % 64 cycles the key positions, so positions 0..15 are used nine times and the rest
        // eight.
        for (i in 0 until 33 * 16) {
            // Taps at bits 31, 26, 20, 9 and 1, with bit 31 highest in the index.
            val nlfInput = (ciphertext ushr 31 and 1 shl 4) or
                    (ciphertext ushr 26 and 1 shl 3) or
                    (ciphertext ushr 20 and 1 shl 2) or
                    (ciphertext ushr 9 and 1 shl 1) or
                    (ciphertext ushr 1 and 1)
            val out = nlf(nlfInput)
            val xor = (key shr (i % 64)).toInt() and 1 xor
                (ciphertext ushr 16 and 1) xor
                (ciphertext and 1) xor out
            // ushr keeps the sign from spreading before the new bit enters bit 31.
            ciphertext = (ciphertext ushr 1) or (xor shl 31)
        }

        return ciphertext
    }

    // Keeloq decryption
    private fun keeloqDecrypt(ciphertext: Int): Int {
        val key = generateDynamicKey(PART1, PART2, PART3)
        var plaintext = ciphertext

        for (i in 0 until 33 * 16) {
            // Taps sit one bit lower than in keeloqEncrypt because this register shifts left.
            val nlfInput = (plaintext ushr 30 and 1 shl 4) or
                    (plaintext ushr 25 and 1 shl 3) or
                    (plaintext ushr 19 and 1 shl 2) or
                    (plaintext ushr 8 and 1 shl 1) or
                    (plaintext and 1)
            val out = nlf(nlfInput)
            // A negative shift count wraps to its low 6 bits
            val xor = (key shr ((15 - i) % 64)).toInt() and 1 xor
                (plaintext ushr 31 and 1) xor
                (plaintext ushr 15 and 1) xor out
            plaintext = (plaintext shl 1) or xor
        }

        return plaintext
    }

    // Encode string using Keeloq encryption
    fun keeloqEncode(plaintext: String): String? {
        if (plaintext.isBlank())
            return null
        val cTime = getCurrentTime16()
        // Rejecting these keeps time16 at exactly four hex digits.
        if (cTime > 65000 || cTime < 0)
            return null
        val time16 = "%04X".format(cTime)
        val localPlainText = padToMultipleOfTwo(plaintext)
        var encryptedHexString = ""
        val fragmentText = localPlainText.chunked(2)
        for (i in fragmentText) {
            var s = ""
            for (j in i)
                s += "%02X".format(j.code)

            // Example: "Hi" with cTime 300 gives m = 4869012C; a character code above FF adds
            // digits and makes toUInt(16) throw.
            val m = s + time16
            val encrypted = keeloqEncrypt(m.toUInt(16).toInt())
            // toUInt avoids a minus sign, and padding keeps every block eight digits for
            // keeloqDecode.
            val final = encrypted.toUInt().toString(16).uppercase().padStart(8,'0')
            encryptedHexString += final
        }

        return encryptedHexString.ifBlank { null }
    }

    // Decode string using Keeloq decryption
    fun keeloqDecode(ciphertext: String): String? {
        if (ciphertext.isBlank() or (ciphertext.length % 8 != 0))
            return null

        var decryptedHexString = ""
        val fragmentText = ciphertext.chunked(8)
        for (i in fragmentText) {
            // One non-hex block returns null for the whole string.
            val decrypted = keeloqDecrypt(i.toUIntOrNull(16)?.toInt() ?: return null)
            val decryptedText = decrypted.toUInt().toString(16).uppercase().padStart(8, '0')
            val bytes = decryptedText.chunked(4)
            val pure = bytes[0]
            val timestamp = bytes[1].toInt(16)
            decryptedHexString += pure
            // Upper half is text, lower half is time: at current time 5000, stamps 3900 to 5180
            // pass.
            if (timestamp < getCurrentTime16() - 1100 || timestamp > getCurrentTime16() + 180) {
                Log.e("FUTAL", "return -> Local & mismatched timeStamp = ${getCurrentTime16()}->$timestamp")
                return null
            }
        }

        return decryptedHexString
            .ifBlank { null }
            ?.let(::hexStringToAscii)
    }
}
