/*
 * Shows a list of MonthListAdapter.Month items as grid cells, each labelled with the month's
 * toString() text.
 */
package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import java.util.List;

public class GridAdapter extends BaseAdapter {
    private final List<MonthListAdapter.Month> months;
    private Context context;


    public GridAdapter(Context context, List<MonthListAdapter.Month> months) {
        this.context = context;
        this.months = months;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        if (convertView == null) {
            view = inflater.inflate(R.layout.grid_adapter, null);
            // The fixed 100-pixel cell height is set only on newly inflated views; recycled views
            // already carry it.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
        }
        TextView date = (TextView) view.findViewById(R.id.grid_adapter_textView);
        MonthListAdapter.Month item = months.get(position);
        date.setText(item.toString());

        return view;
    }

    @Override
    public int getCount()
    {
        // The list must not be null, since there is no empty fallback here.
        return months.size();
    }

    @Override
    public Object getItem(int position)
    {
        // getItem returns null and getItemId returns 0 for every cell, so callers cannot get a
        // Month or a distinct id back through the adapter and must index the same list instead.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }
}
