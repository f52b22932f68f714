/*
 * Home screen after login: it shows the tenant's name, their contacts and a menu leading to the
 * other screens. afterViews sets the tab title, registers on the EventBus, builds the menu from
 * R.array.dashboardList and queues every data request at once. A NetworkTaskStatus tagged with TAG
 * fills the name and then queues the contacts request. Its getContactsTaskDone event rebuilds the
 * contact rows from BraratorLocataireManager. Menu taps post a ChangeFragment event, except the
 * payment entry, which opens a dialog.
 */
package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.adapters.RecyclerViewAdapter;
import fr.brarator.opacamiens.dialogs.PaymentDialog;
import fr.brarator.opacamiens.dialogs.PaymentDialog_;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.ContactModel;
import fr.brarator.opacamiens.models.TenantModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.RecyclerItemClickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_dashboard)
public class DashboardFragment extends Fragment {

    /**
     * Destination used to route status results to this screen.
     */
    public static String TAG = "DashboardFragment";

    @ViewById(R.id.dashboard_tenant)
    public TextView tenantName;

    @ViewById(R.id.dashboard_contacts)
    public LinearLayout contacts;

    @ViewById(R.id.dashboard_menu)
    public RecyclerView menu;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_dashboard_title));

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        String[] dashboardList = getResources().getStringArray(R.array.dashboardList);
        menu.setAdapter(new RecyclerViewAdapter(dashboardList, getActivity()));
        menu.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        // Taps are caught by a touch listener on the list, not by the adapter's rows, and the
        // position selects the target screen.
        menu.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Fragment fragment;
                // Positions follow the order of R.array.dashboardList.
                switch (position) {
                    case 0:
                        fragment = new NewsFragment_();
                        break;
                    case 1:
                        fragment = new MyInfoFragment_();
                        break;
                    case 2:
                        fragment = new MyFolderFragment_();
                        break;
                    case 3:
                        fragment = new AddClaimFragment_();
                        break;
                    case 4:
                        // The same claim screen serves both entries; the flag picks pending claims
                        // or the history.
                        fragment = ClaimMonitorFragment.newInstance(false);
                        break;
                    case 5:
                        fragment = ClaimMonitorFragment.newInstance(true);
                        break;
                    case 6:
                        fragment = new RentReceiptsFragment_();
                        break;
                    case 7:
                        fragment = new MyMaturityNotice_();
                        break;
                    case 8:
                        // Payment is shown as a dialog over the dashboard, so no fragment change
                        // is posted.
                        new PaymentDialog_().show(getFragmentManager(), PaymentDialog.TAG);
                        return;
                    default:
                        // Positions beyond the list do nothing.
                        return;
                }

                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
            }
        }));

        // The tenant's contracts come first: getContacts needs them, and is queued once they are
        // stored.
        RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();
        queue.add(NetworkTasks.getContractsResquest());
        queue.add(NetworkTasks.getContractsLeases());
        queue.add(NetworkTasks.getDocuementsRequest());
        queue.add(NetworkTasks.getClaimCategorieRequest());
        queue.add(NetworkTasks.getClaimRequest());
        queue.add(NetworkTasks.getClaimHistoryRequest());
        queue.add(NetworkTasks.getNewsRequest());
        queue.add(NetworkTasks.getCivilityRequest());
        queue.add(NetworkTasks.getKinshipRequest());
        queue.add(NetworkTasks.getSocioProfessionalCategoryRequest());
        queue.add(NetworkTasks.getContractEmployementTypeRequest());
    }

    // Another screen may reload the contracts while this one waits in the back stack without views.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskStatus event) {
        // A failed status and a missing tenant both end in the same error toast and no contacts
        // request.
        if (event.destination.equalsIgnoreCase(TAG)) {
            TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();
            if (!event.status || tenant == null) {
                Toast.makeText(getContext(), R.string.Mob_something_went_wrong, Toast.LENGTH_LONG).show();
            } else {
                tenantName.setText(tenant.getCivility() + " " + tenant.getFirstName() + " " + tenant.getLastName());
                // Queued only after success, as the contact list depends on the loaded tenant
                // data.
                OpacAmiensApplication.getInstance().getRequestQueue().add(NetworkTasks.getContacts());
            }
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.getContactsTaskDone event) {
        // Emptied first so a repeated event replaces the rows instead of adding to them.
        contacts.removeAllViews();
        for (ContactModel contact : BraratorLocataireManager.getInstance().getContactModel()) {
            TextView row = new TextView(getContext());
            row.setText(getString(profileTitle(contact.getUserProfile())) + " : " + contact.getNOM() + " - " + contact.getTELEPHONE());
            contacts.addView(row);
        }
    }

    private int profileTitle(String profile) {
        // String.valueOf turns a null profile into "null", so it falls to the default title
        // instead of making the switch throw.
        switch (String.valueOf(profile)) {
            case "manager":
                return R.string.Mob_contact_manager;
            case "caretaker":
                return R.string.Mob_contact_caretaker;
            case "agency":
                return R.string.Mob_contact_agency;
            default:
                return R.string.Mob_not_specified;
        }
    }
}
