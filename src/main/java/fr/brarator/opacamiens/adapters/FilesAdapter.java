/*
 * Shows each FileModel of a list as one text row built from its toString(), reusing recycled row
 * views.
 */
package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.opacamiens.R;
import fr.brarator.tenant.model.FileModel;

import java.util.List;

public class FilesAdapter extends BaseAdapter {
    private Context context;
    private List<FileModel> files;

    public FilesAdapter(Context context, List<FileModel> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public long getItemId(int position)
    {
        // The model's id string is parsed as the row id, so an id that is not numeric throws
        // NumberFormatException here.
        return Long.parseLong(files.get(position).getId());
    }

    @Override
    public FileModel getItem(int position)
    {
        return files.get(position);
    }

    @Override
    public int getCount()
    {
        return files != null ? files.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        // Only a missing convertView is inflated, with no parent; a recycled one keeps its layout
        // and only its text is replaced.
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_download_list, null);
        }
        TextView date = (TextView) view.findViewById(R.id.adapter_download_list_txt);
        FileModel item = getItem(position);
        date.setText(item.toString());
        return view;
    }
}
