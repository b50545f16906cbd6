package solnoNex.security;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets the user pick the background image of the older version's screens; the picked image's
 * address is stored as setting "BKGIMG".
 */
public class backgroundImage extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (savedInstanceState == null)
            startActivityForResult(Intent.createChooser(intent, getString(R.string.txt_background_image)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null)
            General.SaveSetting(this, "BKGIMG", data.getData().toString());
        finish();
    }
}
