/*
 * Shows a masked passcode prompt and reports the outcome through the activity result. RESULT_OK is
 * set when the typed text equals the stored "PassCodeNo" setting, and RESULT_CANCELED when the
 * user leaves with the escape button. Text sizes come from the shared home_screen.fontfactor. The
 * base context is wrapped by ViewPump so its inflation hooks apply to this screen.
 */
package solnoNex.security;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AskPassword extends AppCompatActivity {
    /**
     * Set to the current instance in onCreate so other code can reach the open prompt.
     */
    public static Activity askPass_run;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_pass);
        askPass_run = this;
        EditText txtPass = findViewById(R.id.APtxtPass);
        // The phone input class brings up a numeric-style keypad, and the transformation below
        // masks the digits.
        txtPass.setInputType(InputType.TYPE_CLASS_PHONE);
        txtPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        txtPass.setTextSize(home_screen.fontfactor);
        Button APbtnConfirm = findViewById(R.id.APbtnConfirm);
        APbtnConfirm.setTextSize(home_screen.fontfactor);
        APbtnConfirm.setOnClickListener(v -> {
            String pass = General.GetSetting(AskPassword.this, "PassCodeNo");
            if (txtPass.getText().toString().equals(pass)) {
                setResult(RESULT_OK);
                finish();
            } else {
                // An empty field only asks for input. A non-empty mismatch also selects the text,
                // so the next keystroke replaces it, and turns the field red.
                if (txtPass.length() == 0) {
                    Toast.makeText(AskPassword.this, R.string.txt_enter_passcode, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AskPassword.this, R.string.txt_authentication_wrong_passcode, Toast.LENGTH_LONG).show();
                    txtPass.selectAll();
                    txtPass.setBackgroundColor(Color.RED);
                }
            }
        });
        Button APbtnEsc = findViewById(R.id.APbtnEsc);
        APbtnEsc.setTextSize(home_screen.fontfactor);
        APbtnEsc.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
