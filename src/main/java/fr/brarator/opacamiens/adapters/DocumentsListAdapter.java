/*
 * Lists documents by their toString text. The list is set with setDocumentModels, and until then
 * the adapter reports zero rows.
 */
package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.models.DocumentModel;

import java.util.List;

public class DocumentsListAdapter extends BaseAdapter {


    private Context context;

    private List<DocumentModel> documents;


    public DocumentsListAdapter(Context ctx) {
        context = ctx;
    }

    public long getItemId(int position) {
        // The string id is parsed as a long; a non-numeric id throws NumberFormatException.
        return Long.parseLong(documents.get(position).getId());
    }

    public DocumentModel getItem(int position) {
        return documents.get(position);
    }

    public int getCount() {
        // Returns 0 before setDocumentModels, so the other methods are not called on a null list.
        return documents != null ? documents.size() : 0;
    }

    public void setDocumentModels(List<DocumentModel> documentModels) {
        // Stores the given list without notifying observers; a displayed list refreshes only after
        // notifyDataSetChanged is called.
        documents = documentModels;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View adapterView;

        // Reuses a recycled row when one is given and inflates a new one only otherwise.
        if (convertView == null) {
            adapterView = inflater.inflate(R.layout.adapter_download_list, null);
        } else {
            adapterView = convertView;
        }

        TextView docName = (TextView) adapterView.findViewById(R.id.adapter_download_list_txt);
        DocumentModel documentModel = getItem(position);
        // The row text is whatever DocumentModel.toString returns.
        docName.setText(documentModel.toString());

        return adapterView;
    }
}
