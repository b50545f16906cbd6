/*
 * Feeds the history list from its own History, loaded once in the constructor with the filter
 * HistoryActivity.filtertxt holds at that moment. The ArrayAdapter's item store stays empty, so
 * getCount and getView read that History instead. Rows are recycled through convertView.
 */
package solnoNex.security;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HistoryRowAdapter extends ArrayAdapter<HistoryItem> {
    private final History history;

    public HistoryRowAdapter(Context context, int rowResourceId) {
        super(context, rowResourceId);
        history = new History(context);
        history.load();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.history_row, null);
        }

        HistoryItem historyItem = history.get(position);
        if (historyItem != null) {
            TextView txtText = row.findViewById(R.id.text);
            TextView txtTimestamp = row.findViewById(R.id.timestamp);
            if (txtText != null) {
                String txt = historyItem.getText();
                txtText.setText(txt);
                txtText.setTextColor(Color.rgb(93, 93, 93));
                // outgoing entries get the send arrow, all others the receive arrow
                boolean send = false;
                // The six prefixes are Persian and English pairs, and a match on any one marks the
                // entry outgoing; for example, "Request ..." is outgoing.
                send |= txt.startsWith("ارسال");
                send |= txt.startsWith("Send");
                send |= txt.startsWith("برقراری");
                send |= txt.startsWith("Establish");
                send |= txt.startsWith("درخواست");
                send |= txt.startsWith("Request");
                // Params and the arrow are set on every bind so a recycled row never keeps another
                // entry's arrow.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 10;
                params.rightMargin = 20;
                txtText.setLayoutParams(params);
                txtText.setCompoundDrawablesWithIntrinsicBounds(0, 0, send ? R.drawable.arrow_send : R.drawable.arrow_receive, 0);
                txtText.setCompoundDrawablePadding(20);
            }
            if (txtTimestamp != null) {
                txtTimestamp.setText(historyItem.getFormatedTimestamp());
                txtTimestamp.setTextColor(Color.rgb(93, 93, 93));
            }
        }
        return row;
    }

    @Override
    public int getCount() {
        // The count comes from the loaded History, so the list shows exactly what the last load
        // kept after filtering.
        return history.getCount();
    }

}
