/*
 * Shows each string of a fixed array as one row of the calendar hours list.
 */
package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

public class HoursListAdapter extends BaseAdapter{
    private final String[] hours;
    private Context context;


    public HoursListAdapter(Context context, String[] hours) {
        this.context = context;
        this.hours = hours;


    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public String getItem(int position)
    {
        return hours[position];
    }


    @Override
    public int getCount()
    {
        return hours.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored; inflating against parent
        // without attaching lets the parent's layout params apply.
        View rootView = layoutInflater.inflate(R.layout.adapter_calendar_hours_list, parent, false);
        TextView hoursTextView = (TextView) rootView.findViewById(R.id.calendar_hours);
        hoursTextView.setText(getItem(position));
        return rootView;
    }

}
