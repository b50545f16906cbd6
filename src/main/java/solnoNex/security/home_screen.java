package solnoNex.security;

import java.util.Locale;

/**
 * Shared state of the older version's screens and receivers. Its main screen is now MainActivity,
 * which the receivers start; no screen of this version stays running, so isRun stays false and
 * brodcast_flag_new is only set, never read.
 */
public class home_screen {
    /** Base text size (sp) of the prompts. */
    public static int fontfactor = 20;
    /** Inactivity timeout in seconds; every interaction sets it back to 120. */
    public static int major_time_out = 120;
    /** Command cmdCenter sends: PART, STATUS, DOOR or RELAYS. */
    public static String Command = "";
    /** Index in cmdCenter.DParray of the device that called or sent the last SMS. */
    public static int ExtID = 0;
    public static String brodcast_text = "";
    public static boolean isRun = false;
    public static boolean brodcast_flag_new = false;
    /** Language of the screens, "fa" or "en"; Activity_setting saves it as "sys_lang". */
    public static String sys_lang = Locale.getDefault().getLanguage();
}
