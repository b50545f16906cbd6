/*
 * A serializable entry pairing a message with timestamp text fixed at creation: Persian form for
 * "fa", Gregorian for "en", and null for any other language.
 */
package solnoNex.security;

import java.io.Serializable;

public class HistoryItem implements Serializable {
    String text, dataTime;

    public HistoryItem(String text) {
        this.text = text;
        if (home_screen.sys_lang.equals("fa")) dataTime = General.shamsiTxt(General.LONG);
        else if (home_screen.sys_lang.equals("en")) dataTime = General.gregorianTxt(General.LONG);
    }

    public String getText() {
        return text;
    }

    public String getFormatedTimestamp() {
        return dataTime;
    }
}
