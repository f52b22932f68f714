/*
 * Lets the tenant view and change whether they receive notifications by email and by SMS.
 * afterViews checks the two boxes from the tenant's flags held by BraratorLocataireManager and
 * subscribes to EventBus; updateUserInfo unlocks the boxes and shows the validation row,
 * cancelInfo locks them and restores the last confirmed state, and validateUserInfo, when online,
 * queues a Volley request with the chosen values. The reply comes back as a NetworkTaskDone
 * addressed to TAG, and onEvent writes the sent values into the tenant and the initial-value
 * fields on success, then resets the boxes either way.
 */
package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.NetworkUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_parametre)
public class ParametreFragment extends Fragment {

    /**
     * Compared case-insensitively with each NetworkTaskDone destination to pick out replies meant
     * for this screen.
     */
    public static String TAG = "ParametreFragment";

    @ViewById(R.id.mailCheck)
    public CheckBox mailCheck;

    @ViewById(R.id.smsCheck)
    public CheckBox smsCheck;

    @ViewById(R.id.parametreRootView)
    public RelativeLayout mRootView;

    @ViewById(R.id.validate_change_params_container)
    public LinearLayout validateInfContainero;

    @ViewById(R.id.updateInfo)
    public Button updateInfo;

    @ViewById(R.id.validateInfo)
    public Button validateInfo;

    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;

    /**
     * Restored by cancelInfo and after a server reply. They become true only when the tenant's
     * flag is "1", and take the sent values after a successful update.
     */
    private Boolean mailCheckInitialValue = false;
    private Boolean smsCheckInitialValue = false;

    /**
     * Values last sent, 1 for checked and 0 for unchecked; onEvent copies them into the tenant, so
     * they must still hold what was sent when the reply arrives.
     */
    private int mailValue;
    private int smsValue;

    @AfterViews
    public void afterViews() {

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_settings));

        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Only a flag equal to "1" ignoring case checks the box; null or any other value leaves it
        // unchecked.
        if(BraratorLocataireManager.getInstance().getTenant().getEmailReception() != null && BraratorLocataireManager.getInstance().getTenant().getEmailReception().equalsIgnoreCase("1")) {
            mailCheck.setChecked(true);
            mailCheckInitialValue = true;
        } else
            mailCheck.setChecked(false);

        if(BraratorLocataireManager.getInstance().getTenant().getSmsReception() != null && BraratorLocataireManager.getInstance().getTenant().getSmsReception().equalsIgnoreCase("1")) {
            smsCheck.setChecked(true);
            smsCheckInitialValue = true;
        }else
            smsCheck.setChecked(false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews so no reply reaches the views of a destroyed
        // hierarchy.
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.updateInfo)
    public void updateUserInfo() {
        smsCheck.setEnabled(true);
        mailCheck.setEnabled(true);
        validateInfContainero.setVisibility(View.VISIBLE);
        updateInfo.setVisibility(View.GONE);
    }

    @Click(R.id.validateInfo)
    public void validateUserInfo() {
        // When offline nothing is sent and the edit row stays open; only a snackbar is shown on
        // the root view.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            validateInfContainero.setVisibility(View.GONE);
            updateInfo.setVisibility(View.VISIBLE);
            updateProgress.setVisibility(View.VISIBLE);
            smsCheck.setEnabled(false);
            mailCheck.setEnabled(false);
            // For example mail checked and SMS unchecked gives mailValue 1 and smsValue 0, sent as
            // the strings "1" and "0".
            mailValue = mailCheck.isChecked() ? 1 : 0;
            smsValue =  smsCheck.isChecked() ? 1 : 0;

            RequestQueue requestQueue = OpacAmiensApplication.getInstance().getRequestQueue();
            requestQueue.add(NetworkTasks.updateUserParams(mailValue+"",  smsValue+""));
        } else {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    @Click(R.id.annuler_Info)
    public void cancelInfo() {
        smsCheck.setEnabled(false);
        mailCheck.setEnabled(false);
        validateInfContainero.setVisibility(View.GONE);
        updateInfo.setVisibility(View.VISIBLE);
        smsCheck.setChecked(smsCheckInitialValue);
        mailCheck.setChecked(mailCheckInitialValue);
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // Other screens' task results arrive on the same event type, so only those addressed to
        // this fragment are handled.
        if (event.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            if (event.success) {
                Toast.makeText(getContext(),"Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais.", Toast.LENGTH_SHORT).show();
                BraratorLocataireManager.getInstance().getTenant().setEmailReception(mailValue+"");
                BraratorLocataireManager.getInstance().getTenant().setSmsReception(smsValue+"");
                mailCheckInitialValue = mailValue == 1;
                smsCheckInitialValue = smsValue == 1;
            } else {
                Toast.makeText(getContext(), R.string.Mob_you_already_have_a_claim_in_progress, Toast.LENGTH_SHORT).show();
            }

            // On failure the boxes fall back to the previous confirmed state, dropping the user's
            // unsent choice; on success they show the values just saved.
            smsCheck.setChecked(smsCheckInitialValue);
            mailCheck.setChecked(mailCheckInitialValue);
        }
    }
}
