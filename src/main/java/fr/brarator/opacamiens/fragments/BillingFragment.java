/*
 * Billing address screen with a two-step edit. The update button first asks the server with
 * checkUpdateBillingInfo, and a successful NetworkTaskDone opens the form. Validate then sends the
 * four fields with updateBillingInfo, and its updateBillingAdress answer closes the form again.
 * Both answers are filtered by TAG. The progress bar is shown before each request and hidden by
 * its answer.
 */
package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;


import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.AdresseModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The billing address of the selected lease; a change is sent with NetworkTasks.updateBillingInfo.
 */
@EFragment(R.layout.fragment_billing)
public class BillingFragment extends Fragment {

    /**
     * Matched against event.destination, ignoring case.
     */
    public static String TAG = "BillingFragment";

    @ViewById(R.id.fullAddressValue)
    EditText fullAddressValue;
    @ViewById(R.id.street2Value)
    EditText street2Value;
    @ViewById(R.id.zipCodeValue)
    EditText zipCodeValue;
    @ViewById(R.id.cityValue)
    EditText cityValue;
    @ViewById(R.id.updateProgress)
    ProgressBar updateProgress;
    @ViewById(R.id.updateInfo)
    Button updateInfo;
    @ViewById(R.id.validate_layout)
    LinearLayout validateLayout;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_billing));

        // The check avoids registering twice when afterViews runs again for a new view.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        // getContractPosition must be a valid index into the lease list. With no billing address,
        // the fields keep the text from the layout.
        AdresseModel address = manager.getContractLeaseModel().get(manager.getContractPosition()).getBillingAddress();
        if (address != null) {
            fullAddressValue.setText(address.getFullAddress());
            street2Value.setText(address.getStreet2());
            zipCodeValue.setText(address.getZipCode());
            cityValue.setText(address.getCity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in afterViews.
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.updateInfo)
    public void updateClicked() {
        updateProgress.setVisibility(View.VISIBLE);
        OpacAmiensApplication.getInstance().getRequestQueue().add(NetworkTasks.checkUpdateBillingInfo(MyFolderFragment.contractId()));
    }

    @Click(R.id.annuler_Info)
    public void cancelClicked() {
        // Closes the form without restoring the address, so typed edits stay shown.
        showForm(false);
    }

    @Click(R.id.validateInfo)
    public void validateClicked() {
        Map<String, String> params = new HashMap<>();
        // Parameter keys for updateBillingInfo. The street and city values are sent as typed,
        // empty fields included.
        params.put("idContract", MyFolderFragment.contractId());
        params.put("fullAddress", fullAddressValue.getText().toString());
        params.put("street2", street2Value.getText().toString());
        params.put("zipCode", zipCodeValue.getText().toString());
        params.put("city", cityValue.getText().toString());
        updateProgress.setVisibility(View.VISIBLE);
        OpacAmiensApplication.getInstance().getRequestQueue().add(NetworkTasks.updateBillingInfo(params));
    }

    /**
     * Answer of checkUpdateBillingInfo: the form opens when no billing request is pending.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // NetworkTaskDone may be meant for another screen, hence the destination check.
        if (event.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            if (event.success) {
                showForm(true);
            } else {
                // An rscMsg of 0 means no specific message, so a generic one is shown.
                Toast.makeText(getContext(), event.rscMsg != 0 ? event.rscMsg : R.string.Mob_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.updateBillingAdress event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            // The form closes whether the update succeeded or not; only the toast differs.
            showForm(false);
            Toast.makeText(getContext(), event.success ? R.string.Mob_request_taken_into_account : R.string.update_data_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * true enables the four fields, shows the validate row and hides the update button; false does
     * the reverse.
     */
    private void showForm(boolean open) {
        fullAddressValue.setEnabled(open);
        street2Value.setEnabled(open);
        zipCodeValue.setEnabled(open);
        cityValue.setEnabled(open);
        validateLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        updateInfo.setVisibility(open ? View.GONE : View.VISIBLE);
    }
}
