/*
 * Handles phone-state broadcasts and, while a call is ringing, checks whether the caller is one of
 * the stored devices. On a match it stops the broadcast and raises ring and music volume unless
 * "SLNTBRK" is "RESET". It then hands the device index and an alarm text to home_screen through
 * its static fields.
 */
package solnoNex.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String call = intent.getStringExtra(TelephonyManager.EXTRA_STATE); // TelephonyManager.EXTRA_STATE_IDLE = IDLE , EXTRA_STATE_OFFHOOK = OFFHOOK
        String call_num = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        int deviceIndex = 0;
        String mdc;
        String action = intent.getAction();
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(call)) // = "RINGING"
        {
            mdc = General.GetSetting(context, "MDC");
            // An empty device count or a missing caller number ends the handling, so the parse
            // below only sees a non-empty count.
            if (mdc == null || mdc.equals("") || call_num == null) return;
            cmdCenter.load_profiles(context);
            int count = Integer.parseInt(mdc);
            try {
                // i advances on every test, so on a match i - 1 is the matched slot, and adding
                // count ends the loop. A stored "0123" is compared as "123", which "+98123"
                // contains. If nothing matches, deviceIndex stays 0.
                int i = 1;
                // find the first stored device whose number (without its leading digit) matches the caller
                while (i <= count)
                    if (call_num.contains(cmdCenter.DParray[i++].getdevicePhoneNumber().substring(1))) {
                        deviceIndex = i - 1;
                        i += count;
                    }
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }

            // Only slots 1 to 50 continue; 0 means no device matched.
            if (deviceIndex <= 0 || deviceIndex >= 51) {
                return;
            }
            // On an ordered broadcast this keeps lower-priority receivers from getting the call
            // state.
            abortBroadcast();
            String silnt_mode = General.GetSetting(context, "SLNTBRK");
            // GetSetting yields "" for an unset key, so volume is raised unless the setting is
            // exactly "RESET".
            if (!silnt_mode.equals("RESET")) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int vol;
                vol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
            }
            home_screen.ExtID = deviceIndex;
            home_screen.brodcast_text = "خطر  آژیر:تماس ورودی";
            // A running home_screen picks up the flag itself; otherwise the main screen is started
            // with the alarm extra.
            if (home_screen.isRun) home_screen.brodcast_flag_new = true;

            else {
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("call", "ALARM:" + action);
                context.startActivity(i);
            }

        }
    }
}
