/*
 * Keeps HistoryItem entries, newest first, serialized as one list in the app-private file
 * "history". load replaces the in-memory list with the file contents and keeps only entries ending
 * with HistoryActivity.filtertxt unless that is "NO_FILTER". save overwrites the file with the
 * whole in-memory list. The static historyfileErr records whether the last load failed.
 */
package solnoNex.security;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class History implements Serializable {
    private static final String filename = "history";
    public static boolean historyfileErr;
    private final Context context;
    private ArrayList<HistoryItem> history;

    public History(Context context) {
        this.context = context;
        history = new ArrayList<>();
    }

    public void save() {
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(history);
            out.close();
        } catch (IOException e) {
            Log.e("IOException", "History.save()->" + e.getMessage());
        }
    }

    public void delete() {
        context.deleteFile(filename);
        history = new ArrayList<>();
        // Writing the empty list at once leaves a readable file, so the following load succeeds
        // and clears historyfileErr.
        save();
        load();
    }

    @SuppressWarnings("unchecked")
    public void load() {
        try (FileInputStream fis = context.openFileInput(filename)) {
            // The flag is cleared only once the file opens. A missing or unreadable file sets it
            // below and leaves the previous list in place.
            historyfileErr = false;
            ObjectInputStream in = new ObjectInputStream(fis);
            history = (ArrayList<HistoryItem>) in.readObject();
            in.close();
            if (HistoryActivity.filtertxt == null) HistoryActivity.filtertxt = "NO_FILTER";
            if (!HistoryActivity.filtertxt.equals("NO_FILTER")) {
                ArrayList<HistoryItem> txt = new ArrayList<>();
                for (int i = 0; i < history.size(); i++) {
                    HistoryItem tmp = history.get(i);
                    // With a device ID in filtertxt, only entries whose text ends with it remain;
                    // filter "D2" keeps "... D2" and drops "... D1".
                    if (tmp.getText().endsWith(HistoryActivity.filtertxt)) txt.add(tmp);
                }
                history = txt;
            }
        } catch (Exception e) {
            historyfileErr = true;
            Log.e("Exception", "History.load()->" + e.getMessage());
        }
    }

    public HistoryItem get(int index) {
        return history.get(index);
    }

    /**
     * Reloads all devices' entries first so the new entry goes on top of what is stored. Empty text
     * is not added, and nothing is written until save().
     */
    public void add(String item) {
        String filter = HistoryActivity.filtertxt;
        // Restoring the filter afterwards matters because a following save writes this list, and a
        // filtered load would drop other devices' entries from the file.
        HistoryActivity.filtertxt = "NO_FILTER";
        load();
        HistoryActivity.filtertxt = filter;
        if (!item.equals(""))
            history.add(0, new HistoryItem(item));
    }

    public int getCount() {
        return history.size();
    }
}
