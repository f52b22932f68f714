package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import fr.brarator.opacamiens.R;

import java.util.List;

/**
 * Shows one row per receipt label, in the given layout's receipts_list_adapter_textView.
 */
public class AttachementArrayAdapter extends ArrayAdapter<String> {

    public AttachementArrayAdapter(Context context, int resource, List<String> items) {
        super(context, resource, R.id.receipts_list_adapter_textView, items);
    }
}
