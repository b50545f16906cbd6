package solnoNex.security;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Menu of extra options. Each button either sends a command through cmdCenter or opens a screen.
 * The manager and settings screens ask for the app password unless passwordAccepted is already
 * true.
 */
public class Activity_options extends AppCompatActivity  implements View.OnClickListener{

    History history;
    Boolean passwordAccepted = false;
    /**
     * Holds the last created instance so other code can reach this screen. Each onCreate
     * overwrites it.
     */
    public static Activity options_run;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_options);
        options_run = this;
        setTitle(R.string.extra_options_txt);

        history = new History(this);
        history.load();

        //initialize buttons
        ImageButton btnpart= findViewById(R.id.OMbtnPart);
        ImageButton btnStatus= findViewById(R.id.OMbtnStatus);
        ImageButton btnDoor= findViewById(R.id.OMbtnDoor);
        ImageButton btnManager= findViewById(R.id.OMbtnManager);
        ImageButton btnsetting= findViewById(R.id.OMbtnSetting);
        ImageButton btnOutput= findViewById(R.id.OMbtnRelays);
        ImageButton btnPermissions= findViewById(R.id.OMbtnPermissions);
        ImageButton btnArchives= findViewById(R.id.OMbtnArchives);
        ImageButton btnBack= findViewById(R.id.OMbtnBackgrnd);
        Button btnEsc = findViewById(R.id.OMbtnEsc);

        btnpart.setOnClickListener(this);
        btnStatus.setOnClickListener(this);
        btnDoor.setOnClickListener(this);
        btnManager.setOnClickListener(this);
        btnsetting.setOnClickListener(this);
        btnOutput.setOnClickListener(this);
        btnPermissions.setOnClickListener(this);
        btnArchives.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnEsc.setOnClickListener(this);

        // passwordAccepted becomes true only here or after a valid password result. Any stored
        // value other than "SET" leaves it false, so the password is asked. Once true, manager and
        // settings open without asking again for the life of this activity.
        if(General.GetSetting(this,"cbrp").equals("SET"))passwordAccepted = true;//password was already requested at app start
    }

    @Override
    protected void attachBaseContext(Context newBase) {//called before onCreate
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onClick(View v) {//handle buttons
        // Every click resets the shared inactivity timeout to 120.
        home_screen.major_time_out=120;
        Intent i;

        if (v.getId() == R.id.OMbtnPart) {//partial safeArmed zone
            // cmdCenter is started with no extras, so the command travels in the static
            // home_screen.Command and must be set before startActivity.
            home_screen.Command = "PART";
            i = new Intent(this,cmdCenter.class);
            startActivity(i);
            return;
        } else if (v.getId() == R.id.OMbtnStatus) {//central status
            home_screen.Command = "STATUS";
            i = new Intent(this,cmdCenter.class);
            startActivity(i);
            return;
        } else if (v.getId() == R.id.OMbtnDoor) {//door
            home_screen.Command = "DOOR";
            i = new Intent(this,cmdCenter.class);
            startActivity(i);
            return;
        } else if (v.getId() == R.id.OMbtnRelays) {//relays
            home_screen.Command = "RELAYS";
            i = new Intent(this,cmdCenter.class);
            startActivity(i);
            return;
        } else if (v.getId() == R.id.OMbtnManager) {//device Manager
            if(passwordAccepted){
                i = new Intent(this, MainActivity.class);//devices are managed on the main screen
                startActivity(i);
                return;
            }else{//ask for password
                i = new Intent(this,AskPassword.class);//ask for password
                // Request code 4 is matched in onActivityResult to open the device manager after a
                // valid password.
                startActivityForResult(i,4);
            }
            return;
        } else if (v.getId() == R.id.OMbtnSetting) {//device settings
            if(passwordAccepted){
                i = new Intent(this,Activity_setting.class);
                // Request code 6 only refreshes the labels on return, because the language may
                // have changed in settings.
                startActivityForResult(i,6);
            }else{//ask for password
                i = new Intent(this,AskPassword.class);//ask for password
                // Request code 3 opens settings after a valid password.
                startActivityForResult(i,3);
            }
            return;
        } else if (v.getId() == R.id.OMbtnBackgrnd) {//background image
            i = new Intent(this,backgroundImage.class);
            startActivity(i);
        } else if (v.getId() == R.id.OMbtnEsc) {//return to main-screen
            finish();
            return;
        } else if (v.getId() == R.id.OMbtnPermissions) {//request permissions
            checkAppPermissions();
            return;
        } else if (v.getId() == R.id.OMbtnArchives) {//ارشیو-تاریخچه
            i = new Intent(this,HistoryActivity.class);
            startActivity(i);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent i;
        if(requestCode ==3){//  setting dialog  password
            // -1 is Activity.RESULT_OK. Results other than -1 and 1, such as 0 from back, are
            // ignored without a message.
            if(resultCode== -1){// valid
                passwordAccepted = true;
                i = new Intent(this,Activity_setting.class);
                startActivityForResult(i,6);
            }else if(resultCode== 1){//wrong password
                Toast.makeText(this,R.string.txt_authentication_wrong_passcode,Toast.LENGTH_LONG).show();
            }
    }else if(requestCode ==4){//  manager dialog  password
            if(resultCode== -1){//valid
                passwordAccepted = true;
                i = new Intent(this, MainActivity.class);//devices are managed on the main screen
                startActivity(i);
            }else if(resultCode== 1){//wrong password
                Toast.makeText(this,R.string.txt_authentication_wrong_passcode,Toast.LENGTH_LONG).show();
            }
        }else if(requestCode==6){//back from settings: reload texts in the selected language
            refresh_names();
        }
    }

    private void refresh_names() {
        TextView text1 = findViewById(R.id.OMtextView1);text1.setText(R.string.partzone_txt);
        TextView text2= findViewById(R.id.OMtextView2);text2.setText(R.string.txt_status);
        TextView text3= findViewById(R.id.OMtextView3);text3.setText(R.string.door_txt);
        TextView text4= findViewById(R.id.OMtextView4);text4.setText(R.string.txt_device_manager);
        TextView text5= findViewById(R.id.OMtextView5);text5.setText(R.string.action_settings);
        TextView text6= findViewById(R.id.OMtextView6);text6.setText(R.string.txt_output_relays);
        TextView text7= findViewById(R.id.OMtextView7);text7.setText(R.string.txt_background_image);

        TextView text8= findViewById(R.id.OMtextView8);text8.setText(R.string.req_permissions_txt);
        TextView text9= findViewById(R.id.OMtextView9);text9.setText(R.string.inbox_txt);

        Button bClose = findViewById(R.id.OMbtnEsc);
        TextView title= findViewById(R.id.OMtitle);title.setText(R.string.extra_options_txt);
        bClose.setText(R.string.txt_return);
    }
//=================== check Essential Permissions ========================
    private void checkAppPermissions()
    {
        // This branch does not return, so on Q and later one of the requests below can follow in
        // the same pass.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){//Q for fullScreen BG notification
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FULL_SCREEN_INTENT)
                    != PackageManager.PERMISSION_GRANTED) {//full screen notification needs this
                this.requestPermissions(new String[]  {Manifest.permission.USE_FULL_SCREEN_INTENT}, 2);
            }
        }

        // Only one permission is requested per pass. After each grant, onRequestPermissionsResult
        // calls this method again, walking SEND_SMS, RECEIVE_SMS, CALL_PHONE, READ_PHONE_STATE,
        // READ_CALL_LOG and READ_EXTERNAL_STORAGE with codes 3 to 8.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {//ANDROID-6 +++++++++++++++++++++++
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 3);
                return;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, 4);
                return;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 5);
                return;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 6);
                return;
            }else if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED){
                this.requestPermissions(new String[] {Manifest.permission.READ_CALL_LOG},7);
                return;
            }else if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
                this.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},8);
                return;
            }
            // Reached only when every permission in the chain is granted.
            Toast.makeText(this, R.string.txt_permissions_granted, Toast.LENGTH_SHORT).show();
        }else{
            // Below Android 6 permissions are granted at install, so nothing is requested.
            Toast.makeText(this, R.string.txt_permissions_granted_setup, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],int[] grantResults) {
        // When an Asynchronous alert confirm boxes for permission grant answered, this method will
        // decide what to do according
        if(permissions.length == 0) return;// request was interrupted
        boolean result1,result2;
        result1 = permissions[0].contains("SMS");// receive_sms /send_sms
        result2 = permissions[0].contains("READ");// phone_read /call_log /external storage
        boolean result3 = permissions[0].contains("FULL");// full screen intent
        boolean result4 = permissions[0].contains("CALL");// call phone
        // Every permission requested here contains SMS, READ, FULL or CALL, so result2 is true for
        // codes 2 to 8 and the branch depends on grantResults.
        result2 = result1 | result2 | result3 | result4;
        if(grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && result2 ) {
                // Each grant continues the chain; a denial stops it until the button is pressed
                // again.
                if(requestCode > 1 && requestCode < 9){
                    Toast.makeText(this,R.string.txt_permission_granted,Toast.LENGTH_SHORT).show();
                    checkAppPermissions();
                }
        } else {
            // Permission denied
            if(requestCode>4 && requestCode < 8 ){
                // Codes 5 to 7 are CALL_PHONE, READ_PHONE_STATE and READ_CALL_LOG, 8 is storage.
                // Every other code, including 2, 3 and 4, gets the SMS message below.
                Toast.makeText(this,R.string.txt_ReadCallLog_explain,Toast.LENGTH_LONG).show();
            }else if(requestCode == 8){
                Toast.makeText(this,R.string.txt_external_per_explain,Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(this, R.string.txt_sendsms_explain, Toast.LENGTH_LONG).show();
            }
        }
    }
}
