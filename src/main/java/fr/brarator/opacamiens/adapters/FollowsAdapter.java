/*
 * Lists the follow-ups of a claim, each row showing the comment, a day/month/year date and an
 * attachment icon that is visible only when the follow-up has attachments. Tapping the icon reads
 * a claim index from the default shared preferences under IdClaimFollow, shows the adapter's
 * single progress dialog and queues a multipart request for the attachment of the follow-up at the
 * same row position in that claim. The success listener from NetworkTasks receives that position
 * and the context, and dismissDownloadingFollowAttachement is the call that hides the dialog
 * again.
 */
package fr.brarator.opacamiens.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;
import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.fragments.ClaimMonitorFragment;
import fr.brarator.opacamiens.models.ClaimModel;
import fr.brarator.opacamiens.models.FollowModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowsAdapter extends BaseAdapter {

    ClaimModel claimModel;
    private ArrayList<ClaimModel> claimsList;
    private Context context;
    private List<FollowModel> follows;
    private ImageView imageFollowAttachement;
    private ProgressDialog mProgressDialog;
    Map<String, String> paramsAvFollow;

    @Override
    public long getItemId(int position) {
        // The row id is the follow-up's claim id parsed as a long, so follow-ups of one claim
        // share an id, and a claim id that is not numeric throws NumberFormatException.
        return Long.parseLong(follows.get(position).getClaimId());
    }

    @Override
    public FollowModel getItem(int position) {
        return follows.get(position);
    }

    @Override
    public int getCount() {
        return follows != null ? follows.size() : 0;
    }


    public FollowsAdapter(Context context, List<FollowModel> follows) {
        this.context = context;
        this.follows = follows;
        // One progress dialog is built per adapter and shared by every row's download; the back
        // button can cancel it, and it shows no progress value.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Téléchargement en cours ...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View element = convertView;
        if (convertView == null) {
            element = inflater.inflate(R.layout.adapter_follows_list, null);
        }
        // The field is reassigned on every bind, so it points at the last row bound; the listener
        // below is attached at once to this row's own image.
        imageFollowAttachement = (ImageView) element.findViewById(R.id.imageFollowAttachement);
        claimsList = BraratorLocataireManager.getInstance().getClaimsHistory();
        for (int j = 0; j < claimsList.size(); j++) {
            claimModel = claimsList.get(j);
            Log.i("compteur j is: ", "" + j);
        }
        TextView comment = (TextView) element.findViewById(R.id.adapter_follows_list_comment);
        FollowModel item = getItem(position);

        // INVISIBLE keeps the icon's space so the comments stay aligned, and both branches set
        // visibility because a recycled row keeps its last state.
        if (item.getAttachements() != null) {

            Log.i("Test is: ", "OK");
            imageFollowAttachement.setVisibility(View.VISIBLE);
            Log.i("position is: ", "" + position);

        } else {
            imageFollowAttachement.setVisibility(View.INVISIBLE);
            Log.i("Test is: ", "KO");
        }
        comment.setText(item.getComment());
        TextView date = (TextView) element.findViewById(R.id.adapter_follows_list_date);

        // The listener is replaced on each bind and captures this call's position, so a recycled
        // row downloads for its current position.
        imageFollowAttachement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String IdClaimFollow = prefs.getString("IdClaimFollow", "");
                // The preference must hold a numeric index into ClaimMonitorFragment.claimList;
                // with the empty default, Integer.parseInt throws NumberFormatException.
                if (ClaimMonitorFragment.claimList.get(Integer.parseInt(IdClaimFollow)).getAttachementsFollow() != null) {
                    mProgressDialog.show();
                    paramsAvFollow = new HashMap<>();
                    // The contract id sent is that of the tenant's contract at the manager's
                    // current contract position.
                    paramsAvFollow.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());

                    final RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();
                    BraratorManager braratorManager = BraratorManager.getInstance();

                    // The file name comes from the follow-up at this row's position within the
                    // stored claim, so this adapter's list must keep the same order as that
                    // claim's follows; the session and server ids from BraratorManager go with the
                    // request.
                    MultipartRequest multipartRequest = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/getFileData?nameFile=" + ClaimMonitorFragment.claimList.get(Integer.parseInt(IdClaimFollow)).getFollows().get(position).getAttachements().getNOM(),
                            braratorManager.getPhpSessId(), braratorManager.getServerId(),
                            NetworkTasks.SuccessResponseForDownloadingImageFollowAttachement(String.valueOf(position), context),
                            RequestHandler.errorListener("ClaimMonitorFragment"), paramsAvFollow, null, null);
                    queue.add(multipartRequest);
                }
            }

        });


        String dateStr = formatDate(item.getDate());

        try {
            date.setText(dateStr);
        } catch (Exception e) {

        }
        return element;
    }

    /**
     * Expects text such as '2020-03-15 10:30:00': the fixed offsets give '15/03/2020 10:30:00',
     * and everything from index 11 on is kept as the time; a string shorter than 11 characters
     * throws StringIndexOutOfBoundsException.
     */
    private String formatDate(String date) {
        String year = date.substring(0, 4);
        String mois = date.substring(5, 7);
        String day = date.substring(8, 10);
        String heur = date.substring(11, date.length());
        String borderChar = "/";

        return day + borderChar + mois + borderChar + year + " " + heur;
    }

    public void dismissDownloadingFollowAttachement() {
        mProgressDialog.dismiss();
    }


}
