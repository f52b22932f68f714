package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fr.brarator.opacamiens.R;

/**
 * Shows one check box cell per entry of tab: the availability grid, three days a row and one row
 * per hour. AddClaimFragment checks and greys the cells itself.
 */
public class CalendarGridAdapter extends BaseAdapter {
    private final String[] tab;
    private Context context;

    public CalendarGridAdapter(Context context, String[] tab) {
        this.context = context;
        this.tab = tab;
    }

    @Override
    public int getCount() {
        return tab.length;
    }

    @Override
    public String getItem(int position) {
        return tab[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_calendar_grid, parent, false);
        }
        return view;
    }
}
