/*
 * Lists the occupants of the selected lease and, from the add button, asks the server whether an
 * occupant may be added. afterViews posts the tab title, registers with EventBus and fills the
 * RecyclerView from occupants(), and onDestroyView unregisters. addOccupantClicked queues a check
 * request. Its answer arrives as a NetworkTaskDone event: onEvent acts only on events addressed to
 * TAG, opening AddOccupantFragment_ on success and showing a toast otherwise.
 */
package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;


import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.adapters.OccupantRecyclerAdapter;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.ContractLeaseModel;
import fr.brarator.opacamiens.models.OccupantSignataires;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_mes_occupant)
public class MesOccupantFragment extends Fragment {

    /**
     * onEvent compares event destinations with this value, ignoring case, so events for other
     * screens pass through untouched.
     */
    public static String TAG = "MesOccupantFragment";

    @ViewById(R.id.occupant_recycler_view)
    public RecyclerView recyclerView;

    /**
     * Occupants of the selected lease: the signatories, then the other occupants.
     */
    static ArrayList<OccupantSignataires> occupants() {
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        // The lease is chosen by the manager's contract position; a position outside the lease
        // list throws IndexOutOfBoundsException.
        ContractLeaseModel lease = manager.getContractLeaseModel().get(manager.getContractPosition());
        // Copies the signatory list so that appending non-signatories leaves the lease's own list
        // unchanged. Example: two signatories and one other occupant give three entries, where
        // index 2 is the non-signatory; OccupantDetailFragment reads occupants by the same
        // indexes.
        ArrayList<OccupantSignataires> occupants = new ArrayList<>(lease.getOccupantSignataireList());
        if (lease.getOccupantNonSignataireList() != null) {
            occupants.addAll(lease.getOccupantNonSignataireList());
        }
        return occupants;
    }

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_occupant));

        // EventBus throws when a subscriber registers twice, so the check keeps a second
        // afterViews run from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new OccupantRecyclerAdapter(getActivity(), occupants()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.addOccupant)
    public void addOccupantClicked() {
        OpacAmiensApplication.getInstance().getRequestQueue().add(NetworkTasks.checkAddOccupantInfo(MyFolderFragment.contractId()));
    }

    /**
     * Answer of checkAddOccupantInfo: the form opens when no occupant request is pending.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.success) {
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(new AddOccupantFragment_()));
            } else {
                // An rscMsg of 0 means the event carries no specific message, so the generic error
                // string is shown instead.
                Toast.makeText(getContext(), event.rscMsg != 0 ? event.rscMsg : R.string.Mob_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
