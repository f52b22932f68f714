/*
 * Account activation screen. It compares the typed code with the SECURITY_CODE kept in
 * SharedPrefs, and on a match sends the stored TOKEN and the code through
 * NetworkTasks.registerBYCodeUser on the application's Volley queue while blocking the UI with a
 * spinner. The answer arrives as an ApplicationEvents.registerUser event on the default EventBus
 * and is handled only when its destination equals TAG. Success hands navigation to a
 * LoginFragment_ through a ChangeFragment event. Bus registration starts once the views are bound
 * and ends in onDestroyView.
 */
package fr.brarator.opacamiens.fragments;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.register_by_code_fragment)
public class RegisterByCodeFragment extends Fragment {

    @ViewById(R.id.validateRegistration)
    public Button validateRegistrationButton;
    @ViewById(R.id.message_activation)
    TextView msgError;
    @ViewById(R.id.code_edittext)
    EditText codeEditext;
    /**
     * Replies are matched against this value; RegistrationFragment receives the same event type
     * under its own TAG, so each fragment ignores the other's results.
     */
    public static String TAG = "RegisterByCodeFragment";
    private ProgressDialog progressDialog;

    public static RegisterByCodeFragment newInstance() {
        // The RegisterByCodeFragment_ subclass is returned because that is where the @ViewById
        // fields and the @Click handler get wired.
        RegisterByCodeFragment_ f = new RegisterByCodeFragment_();
        return f;
    }

    @AfterViews
    public void afterViews() {
        // EventBus throws when an object registers twice, and afterViews can run again each time
        // the view is recreated, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.validateRegistration)
    public void validateClicked() {
        // The match ignores case, so typing "ab12" is accepted when "AB12" is stored; on a
        // mismatch no request is sent and only the error text is shown.
        if (SharedPrefs.getString(getContext(), SharedPrefs.SECURITY_CODE).equalsIgnoreCase(codeEditext.getText().toString())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", SharedPrefs.getString(getContext(), SharedPrefs.TOKEN));
            params.put("code", codeEditext.getText().toString());
            RequestQueue requestQueue = OpacAmiensApplication.getInstance().getRequestQueue();
            requestQueue.add(NetworkTasks.registerBYCodeUser(params));
            // The button is disabled and greyed so the request cannot be sent twice while it is
            // pending; the dialog cannot be cancelled and is closed only in onEvent.
            validateRegistrationButton.setEnabled(false);
            validateRegistrationButton.setBackgroundResource(R.color.color_black_30);
            validateRegistrationButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_black_20));
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        } else {
            msgError.setText("Votre code d'activation n'est pas valide !");
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.registerUser event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.success) {
                // Both branches dismiss the dialog opened in validateClicked before showing their
                // toast.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Compte activé, Connectez-Vous avec votre email et mot de passe. ", Toast.LENGTH_LONG).show();
                LoginFragment loginFragment = new LoginFragment_();
                // Navigation is requested by posting a ChangeFragment event instead of running a
                // fragment transaction here.
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(loginFragment));
            } else {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Probléme activation du compte.", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
