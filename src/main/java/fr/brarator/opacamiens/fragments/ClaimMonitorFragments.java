/*
 * Shows one claim in full and lets the tenant send a follow or a quitus, or download an
 * attachment. afterViews reads the claim from ClaimMonitorFragment.claimList at position, so the
 * parent must fill that list before its pages are built. It then fills the title, status, subject,
 * comment and availability, adds a row for each attachment and a row for each follow. Requests go
 * to the application's shared Volley queue. Their results return as EventBus events, mostly
 * handled by ClaimMonitorFragment through its TAG; this page only closes the follows adapter's
 * download dialog.
 */
package fr.brarator.opacamiens.fragments;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;
import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.adapters.FollowsAdapter;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.ClaimModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One page of ClaimMonitorFragment's pager: the claim at position in ClaimMonitorFragment.claimList.
 */
@EFragment(R.layout.fragment_claim_monitor_page)
public class ClaimMonitorFragments extends Fragment {

    /**
     * Index of the shown claim in ClaimMonitorFragment.claimList, and the value stored in the
     * "IdClaimFollow" preference.
     */
    int position;
    /**
     * Hides the quitus button when true.
     */
    boolean isHistory;

    @ViewById(R.id.claim_page_title)
    TextView mTitle;
    @ViewById(R.id.claim_page_status)
    TextView mStatus;
    @ViewById(R.id.claim_page_subject)
    TextView mSubject;
    @ViewById(R.id.claim_page_comment)
    TextView mComment;
    @ViewById(R.id.claim_page_availability)
    TextView mAvailability;
    @ViewById(R.id.claim_page_attachments)
    LinearLayout mAttachments;
    @ViewById(R.id.claim_page_follows)
    LinearLayout mFollows;
    @ViewById(R.id.claim_page_follow_comment)
    EditText mFollowComment;
    @ViewById(R.id.claim_page_quitus_btn)
    Button mQuitusBtn;

    ClaimModel claim;
    FollowsAdapter followsAdapter;

    public static ClaimMonitorFragments newInstance(Context context, int position, float scale, boolean isHistory) {
        // The subclass is returned because it inflates the page layout and calls afterViews.
        ClaimMonitorFragments_ f = new ClaimMonitorFragments_();
        f.position = position;
        f.isHistory = isHistory;
        return f;
    }

    @AfterViews
    public void afterViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        claim = ClaimMonitorFragment.claimList.get(position);
        String date = claim.getDATE();
        // DATE is read as YYYY-MM-DD in its first ten characters and shown as DD/MM/YYYY; a
        // shorter string makes substring throw.
        mTitle.setText(getString(R.string.Mob_claim_title, claim.getID(), date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4)));
        // "1" shows pending and "2" in progress; any other code shows closed.
        switch (claim.getSTATUS()) {
            case "1":
                mStatus.setText(R.string.Mob_claim_status_pending);
                break;
            case "2":
                mStatus.setText(R.string.Mob_claim_status_in_progress);
                break;
            default:
                mStatus.setText(R.string.Mob_claim_status_closed);
        }
        mSubject.setText(claim.getCATEGORY() + " - " + claim.getTYPE() + " - " + claim.getMOTIF() + " - " + claim.getREASON());
        mComment.setText(claim.getCOMMENT());
        // Underscores in the availability value are shown as spaces.
        mAvailability.setText(getString(R.string.Mob_claim_availability, claim.getAVAILABILITY().replace("_", " "), claim.getAVAILABILITY_COMMENT()));
        if (claim.getAttachements() != null) {
            for (int i = 0; i < claim.getAttachements().size(); i++) {
                // A final copy of i for the listener, so each row downloads its own attachment
                // rather than the last index.
                final int index = i;
                TextView row = new TextView(getContext());
                row.setText(claim.getAttachements().get(i).getNOM());
                row.setTextColor(getResources().getColor(R.color.color_green_opacamiens));
                // Padding values are in pixels, not dp.
                row.setPadding(0, 16, 0, 16);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadAttachement(index);
                    }
                });
                mAttachments.addView(row);
            }
        }
        // The follows are rows of the page's scroll rather than a list of their own, which a
        // small screen would leave no room for.
        followsAdapter = new FollowsAdapter(getActivity(), claim.getFollows());
        // Every follow view is created at once and none is recycled, so a long list builds all its
        // rows up front.
        for (int i = 0; i < followsAdapter.getCount(); i++) {
            mFollows.addView(followsAdapter.getView(i, null, mFollows));
        }
        // The quitus button is offered only on pending claims.
        mQuitusBtn.setVisibility(isHistory ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * FollowsAdapter reads the shown page's claim from the "IdClaimFollow" preference.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the page that becomes visible writes, so the preference holds the position of the
        // last page shown, not a claim id.
        if (isVisibleToUser) {
            PreferenceManager.getDefaultSharedPreferences(OpacAmiensApplication.getContext()).edit()
                    .putString("IdClaimFollow", String.valueOf(position)).apply();
        }
    }

    private void downloadAttachement(int index) {
        Map<String, String> params = new HashMap<>();
        // The contract id comes from the tenant's currently selected contract.
        params.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
        BraratorManager manager = BraratorManager.getInstance();
        // The attachment name is appended as is to the query string. The download is labelled with
        // the claim id, "_" and the index, for example "42_1" for the second file of claim 42.
        // Failures are reported under ClaimMonitorFragment.TAG.
        OpacAmiensApplication.getInstance().getRequestQueue().add(new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/getFileData?nameFile=" + claim.getAttachements().get(index).getNOM(),
                manager.getPhpSessId(), manager.getServerId(), NetworkTasks.SuccessResponseForDownloadingAttachements(claim.getID() + "_" + index, getActivity()),
                RequestHandler.errorListener(ClaimMonitorFragment.TAG), params, null, null));
    }

    @Click(R.id.claim_page_follow_btn)
    public void sendFollow() {
        // A follow with an empty comment is refused with an error on the field, and no request is
        // sent.
        if (mFollowComment.getText().toString().isEmpty()) {
            mFollowComment.setError(getString(R.string.comment_required));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("idClaim", claim.getID());
        params.put("comment", mFollowComment.getText().toString());
        OpacAmiensApplication.getInstance().getRequestQueue().add(NetworkTasks.sendClaimFollow(params, null, null));
        // The field is cleared as soon as the request is queued, so a failed follow loses the
        // typed text.
        mFollowComment.setText("");
    }

    @Click(R.id.claim_page_quitus_btn)
    public void sendQuitus() {
        Map<String, String> params = new HashMap<>();
        params.put("idClaim", claim.getID());
        params.put("quitus", "1");
        // Whatever the comment box holds goes with the quitus, even an empty string.
        params.put("comment", mFollowComment.getText().toString());
        OpacAmiensApplication.getInstance().getRequestQueue().add(NetworkTasks.sendQuitus(params));
        mFollowComment.setText("");
    }

    /**
     * A follow's attachment comes back with no destination; its adapter's dialog waits for it.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.DownloadTaskDone event) {
        // Only downloads with no destination are follow attachments; claim attachments carry
        // ClaimMonitorFragment's TAG and are left to that screen.
        if (event.destination == null) {
            followsAdapter.dismissDownloadingFollowAttachement();
        }
    }
}
