/*
 * Turns a locale string into a language tag and sets it as the app-wide locale through AppCompat,
 * logging any failure instead of throwing it.
 */
package solnoNex.security.toolkit

import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

fun localeSelection(locale: String) {
    val localeTag: String
    // From SDK 36 the string is parsed as a full language tag; below it, the whole string becomes
    // the language field, so only a bare language code such as "fa" fits.
    if (Build.VERSION.SDK_INT >= 36) {
        localeTag = Locale.forLanguageTag(locale).toLanguageTag()
    } else {
        localeTag = Locale(locale).toLanguageTag()
    }
    try {
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(localeTag)
        )
    } catch (e: Exception) {
        Log.e("FUTAL", "ERROR CHANGE LOCALE", e)
    }
}
