package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import java.util.Calendar;

/**
 * Shows one text cell per entry of itemsData and greys some of them using the matching day from
 * dateObject.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>{
    private final String[] itemsData;
    private Context context;
    private DateAdapter dateObject;
    private final int screenWidth;


    /**
     * The screen width is read once here, so every cell created by this adapter uses the width at
     * construction time.
     */
    public RecyclerAdapter(Context context, String[] itemsData, DateAdapter dateObject) {

        this.context = context;
        this.itemsData = itemsData;
        this.dateObject = dateObject;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapter_calendar_days_list, null);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        viewHolder.txtViewTitle.setText(itemsData[position]);
        // Days are looked up by the position written as a string, so dateObject must hold a day
        // for every index except 0.
        DateAdapter.Day day = dateObject.getDay(Integer.toString(position));
        // Position 0 is always grey, and || stops there, so day is never dereferenced at index 0;
        // elsewhere a null day would throw.
        if ((position ==0) || (day.getPos() == Calendar.SUNDAY) || (day.getPos() == Calendar.SATURDAY)){
            viewHolder.txtViewTitle.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
        } else {
            viewHolder.txtViewTitle.setTextColor(context.getResources().getColor(R.color.color_black));
        }

    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtViewTitle;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.textViewSpinner);
            // Four cells share the screen width minus 32dp, at a fixed 150 px height; e.g. 1080 px
            // wide, 32dp = 64 px gives (1080 - 64) / 4 = 254 px.
            txtViewTitle.setLayoutParams(new LinearLayout.LayoutParams((screenWidth -  convertDpToPx(32))/4, 150));
        }
    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return itemsData.length;
    }
    public int convertDpToPx(int dp){
        // This scales by the screen's density; at density 2 (320 dpi), 32dp becomes 64 px.
        return  Math.round(dp*context.getResources().getDisplayMetrics().density);
    }

}
