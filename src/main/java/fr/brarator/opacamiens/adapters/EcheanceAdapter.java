/*
 * Fills list rows from File items: each row shows the item's libelle and, under it, the month
 * taken from its yyyy-MM-dd date, on alternating gray and white backgrounds. getView reads rows
 * through getItem, and getCount treats a null list as empty, so the list then shows no rows.
 */
package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.models.File;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EcheanceAdapter extends BaseAdapter {
    private Context context;
    private List<File> files;

    public EcheanceAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;


    }

    @Override
    public int getCount()
    {
        return files != null ? files.size() : 0;
    }

    @Override
    public File getItem(int position)
    {
        return files.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so the ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        // A recycled convertView is reused as it is, and only a new row is inflated, with no
        // parent, so every field below must be set again on each call.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_avis_echeance, null);
        }
        TextView libelle = (TextView) view.findViewById(R.id.avis_echeance_libelle);
        TextView name = (TextView) view.findViewById(R.id.avis_echeance_name);
        File item = getItem(position);
        // Appending an empty string makes a null libelle log as the text null instead of throwing.
        Log.e("getLibellegetLibelle", item.getLibelle()+"");
        libelle.setText(item.getLibelle());

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date convertedDateFin = null;

        try {
            // getDate() must be yyyy-MM-dd, e.g. "2020-03-15". A string that doesn't parse
            // leaves the name text as it was (empty in a new row), and only the stack trace is
            // printed.
            convertedDateFin = fmt.parse(item.getDate());
            Calendar myCal = Calendar.getInstance();
            myCal.setTime(convertedDateFin);
            // The medium-style date in the device's default locale loses its first two characters,
            // so a text such as '15 mars 2020' becomes ' mars 2020'; the cut counts characters,
            // not fields, so the result depends on that locale's layout.
            String mois = DateFormat.getDateInstance(DateFormat.MEDIUM).format(myCal.getTime()).substring(2);
            name.setText(mois);

        } catch (ParseException e) {

            e.printStackTrace();
        }


        //colorisation des lignes paires
        if (position%2 == 0)
        {
            // Both branches set a colour because a recycled view keeps the background of the row
            // it last showed; position 0 is gray.
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_gray50));
        }
        else
        {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white));
        }
        return view;
    }


}
