package solnoNex.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Command center of the older version: asks AskSend to confirm home_screen.Command for the device
 * home_screen.ExtID (the first stored device when none is chosen), then sends it to the device by
 * SMS, in the words telephony.sendCommand uses, and adds it to the history. Also holds that
 * version's device list.
 */
public class cmdCenter extends AppCompatActivity {
    /** Title, body and note that AskSend shows. */
    public static String[] msgYesNoWindow = new String[3];
    /** Stored devices at indexes 1 to MDC (at most 50). */
    public static DeviceProfiles[] DParray = new DeviceProfiles[51];
    private DeviceProfiles device;
    private String sms;

    /**
     * Reads the devices from the "futalSec" store as the setup wizard's migration does:
     * deviceID<i>, devicePhone<i>, devicePass<i> and deviceStatus<i> for i = 1 to MDC.
     */
    public static void load_profiles(Context context) {
        String mdc = General.GetSetting(context, "MDC");
        int count = mdc.equals("") ? 0 : Math.min(Integer.parseInt(mdc), 50);
        DParray = new DeviceProfiles[51];
        for (int i = 1; i <= count; i++)
            DParray[i] = new DeviceProfiles(General.GetSetting(context, "deviceID" + i),
                    General.GetSetting(context, "devicePhone" + i), General.GetSetting(context, "devicePass" + i),
                    General.GetSetting(context, "deviceStatus" + i), "", "", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load_profiles(this);
        device = DParray[home_screen.ExtID > 0 && home_screen.ExtID < 51 ? home_screen.ExtID : 1];
        if (device == null) {
            Toast.makeText(this, R.string.txt_no_device, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        int title;
        switch (home_screen.Command) {
            case "STATUS": title = R.string.txt_status; sms = device.getdevicePassword() + "2"; break;
            case "PART": title = R.string.partzone_txt; sms = "پارت۱"; break;
            case "DOOR": title = R.string.door_txt; sms = "رله۱روشن"; break;
            default: title = R.string.txt_output_relays; sms = "رله۲روشن"; break;
        }
        msgYesNoWindow = new String[]{getString(title), device.getdeviceID(), device.getdevicePhoneNumber()};
        if (savedInstanceState == null) startActivityForResult(new Intent(this, AskSend.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            SmsAction.sendsms(device.getdevicePhoneNumber(), sms);
            History history = new History(this);
            history.add("Send " + msgYesNoWindow[0] + ": " + device.getdeviceID());
            history.save();
        }
        finish();
    }
}
