/*
 * Settings screen that stores each choice through General.SaveSetting as soon as it changes. Three
 * checkboxes map to the keys "cbrp", "cbvg" and "SLNTBRK" with the values "SET" or "RESET". The
 * alarm and warning sounds keep a file path under "mpat" and "mpwt", and an empty path means the
 * bundled sound. The spinner switches the app locale and relabels the screen, and two chained
 * dialogs replace "PassCodeNo". One MediaPlayer serves both preview buttons, whose labels also
 * record which sound is playing; Activity_options opens this screen with request code 6 and
 * reloads its own labels when it returns.
 */
package solnoNex.security;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

public class Activity_setting extends AppCompatActivity  implements View.OnClickListener,AdapterView.OnItemSelectedListener{
    Button setpass,dvcMgr,selectalarm,defultalarm,playalarm,
            selectDing,defultDing,playDing;
    CheckBox voiceguide,requestpass,silentBreak;
    /**
     * The single player for both previews; toggleplay releases it before creating a new one, and
     * onDestroy releases it last.
     */
    MediaPlayer player;
    Spinner selLang;
    public static Activity setting_run;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setting_run = this;

        setContentView(R.layout.setting);

        requestpass = findViewById(R.id.checkrequestpass);
        requestpass.setOnClickListener(this);
        voiceguide = findViewById(R.id.checkvoiceguide);
        voiceguide.setOnClickListener(this);

        silentBreak = findViewById(R.id.SLsilentCheck);
        silentBreak.setOnClickListener(this);

        setpass = findViewById(R.id.btnsetpass);
        setpass.setOnClickListener(this);
        dvcMgr = findViewById(R.id.btnDeviceMgr);
        dvcMgr.setOnClickListener(this);

        selectalarm = findViewById(R.id.btnselectalarm);
        selectalarm.setOnClickListener(this);
        defultalarm = findViewById(R.id.btndefultalarm);
        defultalarm.setOnClickListener(this);
        playalarm = findViewById(R.id.btnplayalarm);
        playalarm.setOnClickListener(this);

        selectDing = findViewById(R.id.btnselectwarn);
        selectDing.setOnClickListener(this);
        defultDing = findViewById(R.id.btndefultwarn);
        defultDing.setOnClickListener(this);
        playDing = findViewById(R.id.btnplaywarn);
        playDing.setOnClickListener(this);

        selLang = findViewById(R.id.SS_spinner1);
        // Index 0 is a prompt row; onItemSelected acts only on 1 and 2, so choosing the prompt
        // changes no language.
        final String[] lang = {"انتخاب زبان----Select Language",
                "English","فارسی"};//0-1-2
        //Creating the ArrayAdapter instance having the languages list
        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,lang);
        selLang.setAdapter(aa);
        selLang.setOnItemSelectedListener(this);

        // Activity_options skips its password prompt only when "cbrp" is exactly "SET". Any value
        // that is neither "SET" nor "RESET", such as an unset key, is saved as "SET" here, so the
        // option starts out checked.
        String s = General.GetSetting(this,"cbrp");
        //==== request password before start ==================

        if (s.equals("RESET")) {
            requestpass.setChecked(false);
        } else if (s.equals("SET")) {
            requestpass.setChecked(true);
        } else {//none
            General.SaveSetting(this, "cbrp", "SET");
            requestpass.setChecked(true);

        }
//===================== speak after each event ========================
        s = General.GetSetting(this,"cbvg");
        // Same three-way rule as "cbrp": an unknown value is saved as "SET" and the box is
        // checked.
        if (s.equals("RESET")) {
            voiceguide.setChecked(false);
        } else if (s.equals("SET")) {
            voiceguide.setChecked(true);
        } else {//none
            General.SaveSetting(this, "cbvg", "SET");
            voiceguide.setChecked(true);

        }
        //=========================  Stream Media music ===========================
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Same rule again for "SLNTBRK"; only a stored "RESET" leaves the box unchecked.
        s = General.GetSetting(this,"SLNTBRK");
        if(s.equals("RESET"))silentBreak.setChecked(false);
        else if(s.equals("SET"))silentBreak.setChecked(true);
        else {
            General.SaveSetting(this,"SLNTBRK","SET");
            silentBreak.setChecked(true);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {

        // Every handler on this screen sets home_screen.major_time_out back to 120, as
        // Activity_options does on each click.
        home_screen.major_time_out=120;
        if (v.getId() == R.id.btnsetpass) {
            askNewPassword();
        } else if (v.getId() == R.id.btnDeviceMgr) {
            Intent mysetting=new Intent(this, MainActivity.class);//devices are managed on the main screen
            startActivity(mysetting);
        } else if (v.getId() == R.id.btnselectalarm) {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser result comes back to onActivityResult with 11 for the alarm and 12 for
            // the warning, and the same code decides which key receives the path.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.txt_select_file_alarm)),11);
        } else if (v.getId() == R.id.btndefultalarm) {
            // An empty path makes toggleplay fall back to the bundled R.raw.alarm2.
            General.SaveSetting(this, "mpat","");
        }else if (v.getId() == R.id.btnplayalarm) {
            toggleplay('A');
        }else if (v.getId() == R.id.btnselectwarn) {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.txt_select_file_warn)),12);
        } else if (v.getId() == R.id.btndefultwarn) {
            // An empty path makes toggleplay fall back to the bundled R.raw.message_raw.
            General.SaveSetting(this, "mpwt","");
        }else if (v.getId() == R.id.btnplaywarn) {
            toggleplay('W');
        } else if (v.getId() == R.id.checkrequestpass) {
            // --- password ---
            if (requestpass.isChecked()) {
                General.SaveSetting(this, "cbrp", "SET");
            } else {
                General.SaveSetting(this, "cbrp", "RESET");
            }

        } else if (v.getId() == R.id.checkvoiceguide) {
            if (voiceguide.isChecked()) {
                General.SaveSetting(this, "cbvg", "SET");
            } else {
                General.SaveSetting(this, "cbvg", "RESET");
            }

        } else if (v.getId() == R.id.SLsilentCheck) {
            if(silentBreak.isChecked()){
                General.SaveSetting(this,"SLNTBRK","SET");
            }else{
                General.SaveSetting(this,"SLNTBRK","RESET");
            }
        }

    }
    /**
     * Plays or stops the sound for myfile, 'A' for alarm or 'W' for warning. Any preview that is
     * playing is stopped first, then the requested one starts only if it was not already playing.
     * Example: the warning plays and alarm is pressed; dingPlaying is true, so the warning stops
     * and its label resets, and alarmPlaying is false, so the alarm starts. Pressing alarm again
     * while it plays only stops it.
     */
    private void toggleplay(char myfile){//  flag play/stop
        // Playing state comes from the button labels, not the player; after refresh_names resets
        // them to play, the next press starts a fresh sound and the old player is released below.
        boolean alarmPlaying = playalarm.getText().equals(getString(R.string.txt_stop));
        boolean dingPlaying = playDing.getText().equals(getString(R.string.txt_stop));
        if(   alarmPlaying  ){//stop
            if(player != null && player.isPlaying()){
                player.stop();
            }
            playalarm.setText(R.string.txt_play);
        }
        if(   dingPlaying  ){//stop
            if(player != null && player.isPlaying()){
                player.stop();
            }
            playDing.setText(R.string.txt_play);
        }
        if((!alarmPlaying && myfile=='A') || (!dingPlaying && myfile=='W')) {
            String file = General.GetSetting(Activity_setting.this, myfile=='A' ? "mpat" : "mpwt");
            // The old player is stopped and released before a new one is made, so at most one
            // MediaPlayer is held.
            if(player != null){
                if(player.isPlaying()) player.stop();
                player.release();
            }
            player= null;
            if (file.length() > 0) {
                // Without storage permission the player stays null and nothing plays yet; the
                // request code 21 or 22 lets onRequestPermissionsResult call toggleplay again for
                // the same sound once granted.
                if( checkEXTpermissions()) {
                    player = MediaPlayer.create(Activity_setting.this, Uri.parse(file));
                }else{
                    //permission check + request
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {//ANDROID-6--------------------------
                        int requestCode;
                        if(myfile=='W') requestCode = 22;else requestCode = 21;
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                    }
                }

            } else {
                if(myfile=='A') {
                    player = MediaPlayer.create(Activity_setting.this, R.raw.alarm2);
                }else{
                    player = MediaPlayer.create(Activity_setting.this,R.raw.message_raw);
                }

            }
            // MediaPlayer.create returns null when it cannot open the source, and the player is
            // also null after a permission request, so in both cases the label stays at play.
            if(player != null) {
                if (player.isPlaying()) player.stop();
                player.start();
                if(myfile=='A') {
                    playalarm.setText(R.string.txt_stop);
                    // The completion listener restores the label when the sound ends by itself,
                    // keeping the label-based state in step with the player.
                    player.setOnCompletionListener(mediaPlayer ->
                            playalarm.setText(R.string.txt_play));
                }else{
                    playDing.setText(R.string.txt_stop);
                    player.setOnCompletionListener(mediaPlayer ->
                            playDing.setText(R.string.txt_play));
                }
                //if the phones Volume is to less it will fade out alarm on low volume so;
                AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
                // onCreate routes the hardware volume keys to the music stream; a level under 3
                // only shows a warning and leaves the volume as it is.
                int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if(vol<3){Toast.makeText(this,R.string.txt_volume_low,Toast.LENGTH_LONG).show();}
            }
        }
    }

    private boolean checkEXTpermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],int[] grantResults) {
        // When an Asynchronous alert confirm boxes for permission grant answered, this method will
        // decide what to do according
        if(permissions.length == 0) return;// request was interrupted
        boolean result;
        // Only requests 21 and 22 from toggleplay replay a sound after a grant; any denial,
        // whatever its code, shows the same storage message.
        result = permissions[0].contains("READ");//EXT Read
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && result) {
            if(requestCode == 21) {
                toggleplay('A');
            }else if(requestCode == 22){
                toggleplay('W');
            }
        } else {
            // Permission denied
            Toast.makeText(this,R.string.txt_app_needs_pr_ext_loc,Toast.LENGTH_LONG).show();
        }
    }
//=====================================================================================================
//this is eventHandler for Spinner
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {//language selection
        home_screen.major_time_out=120;
        // ArrayAdapter uses the position as the id, so 1 is English and 2 is Persian; 0, the
        // prompt row, matches no case, yet the labels below are still reloaded.
        switch ((int) id) {
            case 1:// English selected
                setLanguage("en");
                break;
            case 2://فارسی
                setLanguage("fa");
                break;
        }
        refresh_names();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {// none Selected
    }

    //==================   SHOW DIALOG -2  get-new-pass  ============================
    private void askNewPassword() {
        // First of two dialogs: an empty entry shows a toast and opens this dialog again, while a
        // non-empty one passes the typed text to confirmNewPassword.
        home_screen.major_time_out=120;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_setup_new_pass);
        builder.setMessage(R.string.txt_enter_newPass);
        EditText input = new EditText(this);
        // The phone input class brings up a digit keypad, and the transformation masks what is
        // typed.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(input);

        builder.setPositiveButton(R.string.txt_continue, (dialog, whichButton) -> {
            if(input.length()>0) {
                confirmNewPassword( input.getText().toString());
            }else{//empty: ask again
                Toast.makeText(this, R.string.txt_enter_newPass, Toast.LENGTH_LONG).show();
                askNewPassword();
            }
        });

        // A null listener only dismisses the dialog, so the stored password stays unchanged.
        builder.setNegativeButton(R.string.txt_cancel, null);

        builder.show();
    }

    //==================   SHOW DIALOG -3  confirm-pass  ============================
    private void confirmNewPassword(final String newPass) {
        home_screen.major_time_out=120;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_again);
        builder.setMessage(R.string.txt_repeat_login_pass);

        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(input);

        builder.setPositiveButton(R.string.txt_setup, (dialog, whichButton) -> {
            // The stored password changes only when both entries match exactly; on a mismatch
            // nothing is saved and the user must start again from the set-password button.
            if (input.getText().toString().equals(newPass)) {
                General.SaveSetting(this, "PassCodeNo", newPass);
                Toast.makeText(this,R.string.txt_new_pass_set,Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this, R.string.txt_authentication_not_same_password, Toast.LENGTH_LONG).show();
            }
        });

        builder.setNegativeButton(R.string.txt_cancel, null);

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {// Result from select ALARM
        super.onActivityResult(requestCode, resultCode, data);
        home_screen.major_time_out=120;
        // A cancelled chooser returns another result code and leaves the stored path unchanged.
        if (resultCode == RESULT_OK) {//browse
            if (requestCode == 11 || requestCode ==12) {

                Uri uri = data.getData();// getting the URI from intent
                if (uri != null) {
                    // The media store DATA column is tried first; only when it yields nothing is
                    // the raw URI path used.
                    String path = getRealPathFromURI(Activity_setting.this, uri);
                    if(path == null) {
                        path = uri.getPath();
                        if(path != null) {
                            // A path with a colon is rebuilt under external storage from the text
                            // after the first colon. Example: "/document/primary:Music/a.mp3"
                            // splits into "/document/primary" and "Music/a.mp3", giving the
                            // external storage directory plus "/Music/a.mp3". Text after any later
                            // colon is dropped.
                            if (path.contains(":")) {
                                String[] arr = path.split(":");
                                path = Environment.getExternalStorageDirectory() + "/" + arr[1];
                            }
                        }
                    }
                    if(path==null)
                        Toast.makeText(this,R.string.txt_error_open_file,Toast.LENGTH_LONG).show();
                    else if(requestCode == 11)General.SaveSetting(this, "mpat",path);
                    else General.SaveSetting(this, "mpwt",path);

                }
            }
        }
    }

    /**
     * Reloads every label from resources after setLanguage, since the screen is not recreated;
     * both play buttons go back to play.
     */
    void refresh_names() {
        setpass.setText(R.string.txt_setup_app_pass);
        dvcMgr.setText(R.string.txt_device_manager);
        selectalarm.setText(R.string.txt_select_alarm);
        defultalarm.setText(R.string.txt_alarm_default);
        playalarm.setText(R.string.txt_play);
        selectDing.setText(R.string.txt_select_warn);
        defultDing.setText(R.string.txt_warn_default);
        playDing.setText(R.string.txt_play);
        requestpass.setText(R.string.txt_req_pass_appstart);
        voiceguide.setText(R.string.txt_voice_guide);
        silentBreak.setText(R.string.txt_exit_silent);
    }

    /**
     * Applies the locale to the default, to the base context resources and to
     * home_screen.sys_lang, then saves it under "sys_lang". An exception is shown as a toast
     * prefixed with SETTING:, and any step already applied stays in effect.
     */
    void setLanguage(String lang) {
        try{
            home_screen.sys_lang = lang;
            Locale locale = new Locale(home_screen.sys_lang);
            Locale.setDefault(locale);
            Configuration config = getBaseContext().getResources().getConfiguration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            General.SaveSetting(this, "sys_lang", home_screen.sys_lang);
        }catch(Exception ex){
            Toast.makeText(this,"SETTING:" + ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the DATA column of the first row, or null when the resolver gives no cursor, no
     * such column or no row. The cursor is closed on every path.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {// URI to Real STRING-Path
        Cursor cursor = null;
        try {
            // Images.Media.DATA is the DATA column shared by the media tables, so audio URIs can
            // resolve through it as well.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if(cursor== null) return  null;
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) return null;
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases any sound player when the screen is destroyed.
        if(player != null) {
            if (player.isPlaying()) player.stop();
            player.release();
        }
    }
}
