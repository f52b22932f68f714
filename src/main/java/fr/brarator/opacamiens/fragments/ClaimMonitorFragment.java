/*
 * Shows the tenant's claims as ViewPager pages, pending ones or the history depending on
 * isHistory. afterViews sets the tab title, registers on the EventBus and queues the matching
 * request. When the matching "done" event arrives, showClaims copies the manager's list into the
 * static claimList, which each page reads by position, and sets a new adapter. Follow, quitus and
 * download results tagged with TAG show a toast, and follow and quitus also reload the list while
 * keeping the current page through FIRST_PAGE. The static fields are shared by all instances, so
 * pages read whichever list was loaded last.
 */
package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.adapters.ClaimMonitorAdapter;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.ClaimModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_claim_monitor)
public class ClaimMonitorFragment extends Fragment {

    /**
     * Used as the destination that routes network results to this screen; the pages also pass it
     * with their download requests.
     */
    public static String TAG = "ClaimMonitorFragment";

    /**
     * Claims shown by the pager, one page each (pending claims or history).
     */
    public static ArrayList<ClaimModel> claimList;
    /**
     * Number of pages, set to claimList.size() by showClaims and read when the pager is filled.
     */
    public static int PAGES = 0;
    /**
     * The page the pager shows when its list is (re)loaded.
     */
    public static int FIRST_PAGE = 0;

    /**
     * Set by newInstance; picks the request, the done event that triggers showClaims, the tab
     * title, and whether pages offer the quitus button.
     */
    boolean isHistory;

    @ViewById(R.id.claim_monitor_pager)
    ViewPager mPager;
    @ViewById(R.id.claim_monitor_empty)
    TextView mEmpty;

    public static ClaimMonitorFragment newInstance(boolean isHistory) {
        // The subclass is returned because it is the one that inflates the layout and calls
        // afterViews.
        ClaimMonitorFragment_ f = new ClaimMonitorFragment_();
        f.isHistory = isHistory;
        return f;
    }

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(isHistory ? R.string.Mob_claims_history_title : R.string.Mob_claims_title));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A newly created view opens on the first claim; only the follow and quitus replies below
        // set FIRST_PAGE to the current page before reloading.
        FIRST_PAGE = 0;
        loadClaims();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The list is read again from the server, so that a claim just sent, a follow just added or a
     * quitus just given shows.
     */
    private void loadClaims() {
        RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();
        // Nothing is shown here yet: the claims appear once the matching gettingPendingClaims...
        // done event reaches onEvent.
        queue.add(isHistory ? NetworkTasks.getClaimHistoryRequest() : NetworkTasks.getClaimRequest());
    }

    private void showClaims() {
        claimList = isHistory ? BraratorLocataireManager.getInstance().getClaimsHistory() : BraratorLocataireManager.getInstance().getClaims();
        PAGES = claimList.size();
        // A new adapter replaces the old pages so each one reads the fresh claimList; for example,
        // after a follow sent from page 2, FIRST_PAGE is 2 and the reloaded pager opens on page 2
        // again.
        mPager.setAdapter(new ClaimMonitorAdapter(getContext(), getChildFragmentManager(), isHistory));
        mPager.setCurrentItem(FIRST_PAGE);
        // The empty message shows only when the list has no claims.
        mEmpty.setVisibility(PAGES == 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onEvent(ApplicationEvents.gettingPendingClaimsTaskDone event) {
        // Both screens get both done events; each reacts only to the one for its own list.
        if (!isHistory) {
            showClaims();
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.gettingPendingClaimsHistoryTaskDone event) {
        if (isHistory) {
            showClaims();
        }
    }

    /**
     * A follow sent by a page.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // destination must be non-null here, unlike the download handler below; results tagged for
        // other screens are ignored.
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.success) {
                Toast.makeText(getContext(), R.string.Mob_claim_follow_sent, Toast.LENGTH_SHORT).show();
                FIRST_PAGE = mPager.getCurrentItem();
                loadClaims();
            } else {
                Toast.makeText(getContext(), R.string.Mob_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The quitus moves the claim to the history: the page that follows takes its place.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.sendQuitusTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            // An empty server message falls back to the standard quitus text.
            Toast.makeText(getContext(), event.msg.isEmpty() ? getString(R.string.Mob_claim_quitus_sent) : event.msg, Toast.LENGTH_SHORT).show();
            FIRST_PAGE = mPager.getCurrentItem();
            loadClaims();
        }
    }

    /**
     * A claim's attachment comes back for this screen, a follow's with no destination.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.DownloadTaskDone event) {
        if (event.destination == null || event.destination.equalsIgnoreCase(TAG)) {
            // Only a message equal to "success", ignoring case, counts as saved; any other text
            // shows the generic error.
            Toast.makeText(getContext(), event.msg.equalsIgnoreCase("success") ? R.string.Mob_claim_attachment_saved : R.string.Mob_something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }
}
