/*
 * Displays a yes/no confirmation whose title, body and optional note come from
 * cmdCenter.msgYesNoWindow at indexes 0, 1 and 2. It finishes with RESULT_OK for yes or
 * RESULT_CANCELED for no.
 */
package solnoNex.security;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AskSend extends AppCompatActivity {
    public static Activity askSend_run;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_send);
        askSend_run = this;
        TextView txttitle = findViewById(R.id.AStitle);
        TextView txtBody = findViewById(R.id.ASBody);
        txttitle.setText(cmdCenter.msgYesNoWindow[0]);
        txtBody.setText(cmdCenter.msgYesNoWindow[1]);

        // The note is filled only when a third string is present; otherwise the note view keeps
        // its layout text.
        if (cmdCenter.msgYesNoWindow[2] != null) {
            TextView txtBodyNote = findViewById(R.id.ASBodyNote);
            txtBodyNote.setText(cmdCenter.msgYesNoWindow[2]);
            txtBodyNote.setTextSize(home_screen.fontfactor - 8);
        }

        txttitle.setTextSize(home_screen.fontfactor);
        // Sizes step down from fontfactor: the title uses the full value, the body 2 less and the
        // note 8 less.
        txtBody.setTextSize(home_screen.fontfactor - 2);
        findViewById(R.id.ASbtnYes).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.ASbtnNo).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
