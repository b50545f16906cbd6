/*
 * Shows the stored history with a device selector above it. Choosing a spinner entry sets the
 * static filtertxt that History.load reads, and the list is then rebuilt with a fresh adapter that
 * reads the file again. The popup menu can delete the whole history, after which the activity
 * restarts itself. Each interaction resets home_screen.major_time_out to 120.
 */
package solnoNex.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

@SuppressWarnings("FieldCanBeLocal")
public class HistoryActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    public static Activity history_run;
    /**
     * It is static so History can read it, and it keeps its value between instances of this
     * screen, for example across the restart after a delete.
     */
    public static String filtertxt = "NO_FILTER";
    History history;
    Spinner selDevice;
    int mdc = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        history_run = this;
        // The locale is applied before setContentView so the layout's strings come out in
        // home_screen.sys_lang.
        Locale locale = new Locale(home_screen.sys_lang);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.history);
        // The row adapter loads its own History, so this call can run before the history field is
        // set.
        rebuildList();
        history = new History(this);

        String m = General.GetSetting(this, "MDC");
        if (m.equals("")) m = "0";
        mdc = Integer.parseInt(m);
        selDevice = findViewById(R.id.HLspinner1);
        // There is one slot for all devices plus one per device, or a placeholder slot when there
        // are none: mdc 3 gives 4 entries, and mdc 0 gives 2.
        String[] list = new String[Math.max(mdc, 1) + 1];
        list[0] = getString(R.string.txt_all_devices);
        if (mdc == 0)
            list[1] = getString(R.string.txt_no_device);
        cmdCenter.load_profiles(this);
        for (int i = 1; i <= mdc; i++) {
            list[i] = cmdCenter.DParray[i].getdeviceID();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_theme, list);
        selDevice.setAdapter(adapter);
        selDevice.getBackground().setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
        selDevice.setOnItemSelectedListener(this);
    }

    private void rebuildList() {
        HistoryRowAdapter rowAdapter = new HistoryRowAdapter(this, R.layout.history_row);
        ListView listView = findViewById(R.id.HLmainList);
        TextView mes = findViewById(R.id.HLtextView2);
        // The adapter constructor has just run History.load, so the flag reflects this read. On
        // failure the old adapter stays and the message is not hidden, and an empty list also
        // shows the message.
        if (!History.historyfileErr) {
            listView.setAdapter(rowAdapter);
            mes.setVisibility(View.INVISIBLE);
        }
        if (rowAdapter.getCount() == 0) mes.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        home_screen.major_time_out = 120;
        try {
            // For ArrayAdapter the id equals the position, so 1 to mdc picks that device's ID.
            // With no devices, the placeholder at 1 leaves the filter unchanged, and an exception
            // falls back to no filter.
            if (id > 0 && id <= mdc)
                filtertxt = cmdCenter.DParray[(int) id].getdeviceID();
            else if (id == 0) filtertxt = "NO_FILTER";
        } catch (Exception e) {
            filtertxt = "NO_FILTER";
        }
        history.load();
        rebuildList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        home_screen.major_time_out = 120;
    }

    public void historypopup(View v) {
        home_screen.major_time_out = 120;
        PopupMenu popup;
        popup = new PopupMenu(this, v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.inbox_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.action_del_inbox) {
                // Restarting rebuilds the spinner and the list from the emptied file.
                history.delete();
                Intent i = new Intent(HistoryActivity.this, HistoryActivity.class);
                startActivity(i);
                finish();
            }
            return true;
        });
        popup.show();
    }
}
