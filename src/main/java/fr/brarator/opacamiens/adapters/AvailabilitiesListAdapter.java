/*
 * Lists availability days, one row per Day, showing the day name, the zero-padded day and month,
 * and its chosen hours.
 */
package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import java.util.Map;

public class AvailabilitiesListAdapter extends BaseAdapter {
    private Context context;
    private Map<Integer, DateAdapter.Day> items;

    public AvailabilitiesListAdapter(Context ctx, Map<Integer, DateAdapter.Day> itemsList) {
        context = ctx;
        items = itemsList;
    }

    public long getItemId(int position) {
        return position;
    }

    public DateAdapter.Day getItem(int position) {
        // The map is keyed by Integer, so keys must be 0 to size-1. A missing key returns null,
        // and getView then throws.
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row; convertView is not reused.
        View rowView = inflater.inflate(R.layout.adapter_availabilities, parent, false);

        final DateAdapter.Day currentDay = getItem(position);
        TextView day = (TextView) rowView.findViewById(R.id.availabilities_day);
        // Month is stored zero-based and shown plus one, e.g. name "Lundi", number 5, month 2
        // gives "Lundi 05/03".
        day.setText(currentDay.getName() + " " + String.format("%02d", currentDay.getNumber()) + "/" + String.format("%02d", currentDay.getMonth() + 1));

        TextView hours = (TextView) rowView.findViewById(R.id.availabilities_hours);
        hours.setText(currentDay.getHoursStr());

        return rowView;
    }
}
