/*
 * Shared helpers for vibration, for string settings kept in one private SharedPreferences file
 * named by TAG, and for text of the current date and time. shamsiTxt converts the Calendar date
 * through shamsiDate, which picks its day-of-year table with gLeapYear.
 */
package solnoNex.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class General {
    public final static String TAG = "futalSec";
    /**
     * Text modes for the date helpers: SHORT gives the weekday and date only, and any other value
     * also appends the time.
     */
    public static final int SHORT = 100;
    public static final int LONG = 200;

    public static Vibrator Vibrate(Context context, boolean repeat) {
        Vibrator vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern is 1000 ms off, 2000 ms on, then 2500 ms off. Repeat index 1 loops from the
        // on step, while -1 plays it once. The Vibrator is returned so the caller can cancel a
        // repeating pattern.
        vb.vibrate(new long[]{1000, 2000, 2500}, repeat ? 1 : -1);
        return vb;
    }

    public static Vibrator TapVibrate(Context context) {
        Vibrator vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vb.vibrate(50);
        return vb;
    }

    public static void SaveSetting(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String GetSetting(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Missing keys come back as "", so callers test for the empty string, not null.
        return sharedPref.getString(key, "");
    }

    public static String shamsiTxt(int Text_Mode) {
        Calendar calendar = Calendar.getInstance();
        int sYear = calendar.get(Calendar.YEAR);
        int sMonth = calendar.get(Calendar.MONTH) + 1;
        int m_day = calendar.get(Calendar.DATE);
        // HOUR is the 12-hour field (0 to 11), so 12:30 in the afternoon prints "(00:30)" with the
        // afternoon label, and 9:05 in the morning prints "(09:05)".
        int m_hour = calendar.get(Calendar.HOUR);
        int m_minute = calendar.get(Calendar.MINUTE);
        int m_dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
        int am_pm = calendar.get(Calendar.AM_PM);
        // Index 0 is blank because DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        String[] _daysName = {"", "یکشنبه", "دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنج\u200cشنبه", "جمعه", "شنبه"};
        String datetime = " " + _daysName[m_dayofweek] + " ";
        datetime += shamsiDate(sYear, sMonth, m_day);
        if (Text_Mode == SHORT) return datetime;
        datetime += "   ";
        datetime += m_hour < 10 ? "(0" + m_hour + ":" : "(" + m_hour + ":";
        datetime += m_minute < 10 ? "0" + m_minute + ")" : +m_minute + ")";
        datetime += am_pm == 0 ? " صبح " : " عصر ";
        return datetime;
    }

    public static String gregorianTxt(int Text_Mode) {
        Calendar calendar = Calendar.getInstance();
        int m_hour = calendar.get(Calendar.HOUR);
        int m_minute = calendar.get(Calendar.MINUTE);
        int m_dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
        int am_pm = calendar.get(Calendar.AM_PM);
        String[] _daysName = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        String datetime = " " + _daysName[m_dayofweek] + " ";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        datetime += sdf.format(calendar.getTime());
        if (Text_Mode == SHORT) return datetime;
        datetime += "   ";
        datetime += m_hour < 10 ? "(0" + m_hour + ":" : "(" + m_hour + ":";
        datetime += m_minute < 10 ? "0" + m_minute + ")" : +m_minute + ")";
        datetime += am_pm == 0 ? " AM " : " PM ";
        return datetime;
    }


    private static boolean gLeapYear(int year) {
        // A year is leap when it is divisible by 4, except century years, which must also be
        // divisible by 400.
        return ((year % 4) == 0) && ((year % 100) != 0 || (year % 400) == 0);
    }

    // converts a Gregorian date to "day month-name year" in the Persian calendar
    private static String shamsiDate(int dy, int dm, int dd) {
        int i, days, tempo, tempo1;
        String gy;
        int px;
        String[] ms = {"ماه", "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
        int[] dayTable_leap = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        int[] dayTable = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // tempo is an offset of 10 or 11 days, used only before the new year, and it is 11 when
        // the previous Gregorian year was leap. days below is the 1-based day of the Gregorian
        // year.
        tempo = gLeapYear(dy - 1) ? 11 : 10;
        tempo1 = gLeapYear(dy) ? dayTable_leap[dm - 1] : dayTable[dm - 1];
        days = tempo1 + dd;
        // After day 79, the Persian year is dy - 621, and i counts its days: the first six months
        // have 31 days (186 in all), the rest 30. For example, dm 4 and dd 1 in a common year give
        // days 91 and i 12, so day 12 of month 1.
        if (days > 79) {
            px = dy - 621;
            i = days - 79;
            if (i <= 186) {
                tempo = i % 31;
                if (tempo == 0) {
                    tempo1 = i / 31;
                    tempo = 31;
                } else {
                    tempo1 = i / 31 + 1;
                }
            } else {
                i -= 186;
                tempo = i % 30;
                if (tempo != 0) {
                    tempo1 = i / 30 + 7;
                } else {
                    tempo1 = i / 30 + 6;
                    tempo = 30;
                }
            }
        } else {
            // Up to day 79 the date belongs to the previous Persian year, counted from month 10 in
            // 30-day steps. For example, dm 1 and dd 1 after a common year give i = 1 + 10 = 11,
            // so day 11 of month 10.
            px = dy - 622;
            i = days + tempo;
            tempo = i % 30;
            if (tempo != 0) tempo1 = i / 30 + 10;
            else {
                tempo1 = i / 30 + 9;
                tempo = 30;
            }
        }
        gy = tempo + " " + ms[tempo1] + " " + px;
        return gy;
    }

}
