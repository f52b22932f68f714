/*
 * Feeds insurer name suggestions to an autocomplete view. The filter runs on a worker thread and
 * starts DownloadInsurers for the typed text, blocking on get() until the download finishes.
 * publishResults then swaps in the new list on the UI thread. getCount, getItem and getView all
 * read mAssuranceName, not ArrayAdapter's own storage.
 */
package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import fr.brarator.library.utils.BraratorManager;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.models.AssuranceModel;
import fr.brarator.opacamiens.utils.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class AutocompleteAssuranceNameAdapter extends ArrayAdapter implements Filterable {

    /**
     * Raw list of AssuranceModel entries, replaced as a whole each time results are published.
     */
    private ArrayList mAssuranceName = new ArrayList();
    /**
     * The base URL is read when the adapter is constructed, so a later change to COMPANY_URL does
     * not affect an existing adapter.
     */
    private String INSURER_URL = Constants.COMPANY_URL + "/ws/soap/AutocompletionInsurer?enteredStr=";


    public AutocompleteAssuranceNameAdapter(Context context, int resource) {

        super(context, resource);

    }

    @Override
    public int getCount() {
        return mAssuranceName.size();
    }

    @Override
    public AssuranceModel getItem(int position) {
        return (AssuranceModel) mAssuranceName.get(position);
    }


    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint returns empty results with count 0 and null values.
                // publishResults then keeps the old list but invalidates the view.
                if (constraint != null) {
                    ArrayList suggestions = mAssuranceName;
                    try {
                        String term = constraint.toString();
                        // get() blocks this filter thread, which is not the UI thread, until
                        // doInBackground returns.
                        ArrayList result = new DownloadInsurers().execute(term).get();
                        // a failed download yields null; keep an empty list instead
                        suggestions = result != null ? result : new ArrayList();
                    } catch (Exception e) {
                        Log.d("HUS", "EXCEPTION " + e);
                    }

                    // When the download throws, the previous suggestions are published again.
                    // The adapter's list is replaced in publishResults, on the UI thread.
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // The list is swapped only when values are present; null values keep the previous
                // suggestions.
                if (results != null && results.values != null) {
                    mAssuranceName = (ArrayList) results.values;
                }
                // A count of 0, e.g. an empty server answer, invalidates the dropdown instead of
                // refreshing it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return myFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call; convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.auto_complete_layout, parent, false);
        AssuranceModel assurance = (AssuranceModel) mAssuranceName.get(position);
        TextView assuranceName = (TextView) view.findViewById(R.id.countryName);
        assuranceName.setText(assurance.getNameAssurance());
        return view;
    }



    /**
     * Returns a raw list holding AssuranceModel objects, or null on any failure.
     */
    private class DownloadInsurers extends AsyncTask<String, Void, ArrayList<String>> {
        protected ArrayList doInBackground(String... params) {

            ArrayList insurerList;
            try {
                // The term is URL-encoded as UTF-8, e.g. "le bon" becomes "le+bon".
                String NEW_URL = INSURER_URL + URLEncoder.encode(params[0], "UTF-8");
                Log.d("HUS", "JSON RESPONSE URL " + NEW_URL);
                HttpURLConnection connection = (HttpURLConnection) new URL(NEW_URL).openConnection();
                connection.setRequestMethod("GET");
                BraratorManager manager = BraratorManager.getInstance();
                // The Cookie header is the session id and server id strings joined as the
                // BraratorManager getters return them.
                connection.setRequestProperty("Cookie", manager.getPhpSessId() + manager.getServerId());

                StringBuilder sb = new StringBuilder();
                // The reader and the connection are released whether the read ends or fails.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                } finally {
                    connection.disconnect();
                }
                String jsonString = sb.toString();
                insurerList = new ArrayList();

                // The response is a JSON object. Each name is read from
                // autocompletionInsurer.param_N.LIBELLE.
                JSONObject insurers = new JSONObject(jsonString).getJSONObject("autocompletionInsurer");
                // The loop count is the number of keys in the object, so keys must run param_0 to
                // param_{n-1}. With 3 keys it reads param_0, param_1 and param_2. A gap makes
                // getJSONObject throw, and the whole download then returns null.
                for (int i = 0; i < insurers.length(); i++) {
                    JSONObject jo = insurers.getJSONObject("param_" + i);
                    AssuranceModel insurer = new AssuranceModel();
                    insurer.setNameAssurance(jo.getString("LIBELLE"));
                    insurerList.add(insurer);
                }
                return insurerList;
            } catch (Exception e) {
                Log.d("HUS", "EXCEPTION " + e);

            }
            return null;
        }


    }
}
