/*
 * Shows the folder menu and opens the matching screen when a row is tapped. afterViews posts the
 * tab title, fills the RecyclerView from the myFolderList string array, and installs a touch
 * listener. That listener maps the tapped position to one of three fragments and asks for it
 * through a ChangeFragment event. contractId exposes the selected contract's id to the other
 * screens of the folder.
 */
package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.adapters.RecyclerViewAdapter;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.RecyclerItemClickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_my_folder)
public class MyFolderFragment extends Fragment {

    @ViewById(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * Id of the selected contract, the one the folder's requests are about.
     */
    static String contractId() {
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        // The tenant's contract list is indexed by the same position the manager uses for leases;
        // a position out of range throws IndexOutOfBoundsException.
        return manager.getTenant().getContrats().get(manager.getContractPosition()).getId();
    }

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_folder_title));

        // The rows shown come from this resource array, so reordering it changes which screen each
        // tap opens.
        String[] myFolderList = getResources().getStringArray(R.array.myFolderList);
        recyclerView.setAdapter(new RecyclerViewAdapter(myFolderList, getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        // Taps are caught by a touch listener on the RecyclerView rather than by click listeners
        // inside the adapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Fragment fragment;
                // Positions follow the order of R.array.myFolderList.
                switch (position) {
                    case 0:
                        fragment = new MesOccupantFragment_();
                        break;
                    case 1:
                        fragment = new AssuranceFragment_();
                        break;
                    case 2:
                        fragment = new BillingFragment_();
                        break;
                    // Rows past the third post no event, so the tap does nothing.
                    default:
                        return;
                }
                // The host reacts to ChangeFragment; this screen only names the fragment to show.
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
            }
        }));
    }
}
