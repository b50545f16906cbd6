package solnoNex.security.toolkit

val persianToEnglishNumbers = mapOf(
    '۰' to '0',
    '۱' to '1',
    '۲' to '2',
    '۳' to '3',
    '۴' to '4',
    '۵' to '5',
    '۶' to '6',
    '۷' to '7',
    '۸' to '8',
    '۹' to '9'
)

/**
 * تابع Extension برای تبدیل اعداد فارسی به انگلیسی در رشته‌ها.
 */
fun String.convertPersianNumbersToEnglish(): String {
    // Characters not in the map pass through unchanged, so "۱۲a" becomes "12a".
    return this.map { char ->
        persianToEnglishNumbers[char] ?: char
    }.joinToString("")
}
