/*
 * Prompt with three buttons that each record the answer and close the screen. Never and Rate both
 * store "NEVER" under "RATEAPP"; Later raises "RATETRG" by 10, and Rate also opens this app's page
 * in a store app picked by package name.
 */
package solnoNex.security;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class AppRate extends AppCompatActivity {

    public static Activity Rate_App_run;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_app_layout);
        Rate_App_run = this;
        String myPackageName = getPackageName();
        findViewById(R.id.RAbtnNeverAgain).setOnClickListener(v -> {
            General.SaveSetting(this,"RATEAPP","NEVER");
            finish();
        });
        findViewById(R.id.RAbtnLater).setOnClickListener(v -> {
            // An unset "RATETRG" counts as 0.
            String trg = General.GetSetting(this,"RATETRG");
            // Example: unset gives 0 and then 10; a stored "30" becomes "40".
            int i = trg.equals("") ? 0 : Integer.parseInt(trg);
            i +=10;
            General.SaveSetting(this,"RATETRG",String.valueOf(i));
            finish();
        });
        findViewById(R.id.RAbtnRate).setOnClickListener(v -> {
            // NEVER is saved before the store opens, so the prompt counts as answered even when
            // the store app is missing.
            General.SaveSetting(this,"RATEAPP","NEVER");
            try{
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(Uri.parse("bazaar://details?id="+myPackageName));
                // setPackage limits the intent to that one app; if no activity handles it,
                // startActivity throws and the catch shows a toast.
                intent.setPackage("com.farsitel.bazaar");
                startActivity(intent);
            }catch (Exception e){
                Toast.makeText(this,"برنامه کافه\u200cبازار پیدا نشد!",Toast.LENGTH_LONG).show();
            }
            finish();
        });
    }
}
