package solnoNex.security.toolkit

import solnoNex.security.General

/**
 * The current weekday, Persian (solar) date and time, as General.shamsiTxt writes it in LONG mode.
 */
fun shamsiTxt(): String = General.shamsiTxt(General.LONG)
