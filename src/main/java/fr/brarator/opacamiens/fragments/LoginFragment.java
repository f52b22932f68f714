/*
 * Login form: validateClicked checks both fields, then signIn queues a login request with them on
 * the shared Volley queue. The result returns as a NetworkTaskDone event tagged with TAG; success
 * posts a ChangeFragment to the dashboard, and failure shows a toast. The register button posts a
 * ChangeFragment to the registration screen.
 */
package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.network.NetworkTasks;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends Fragment {

    public static String TAG = "LoginFragment";

    /**
     * Returns the subclass, which inflates the layout and runs afterViews.
     */
    public static LoginFragment_ newInstance() {
        LoginFragment_ f = new LoginFragment_();
        return f;
    }

    @ViewById(R.id.login_email)
    EditText edLogin;
    @ViewById(R.id.login_password)
    EditText edPassword;

    @AfterViews
    public void afterViews() {
        // Registration is skipped if already done, so afterViews can run again on a recreated view
        // without subscribing twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.login_validate_btn)
    public void validateClicked() {
        String login = edLogin.getText().toString();
        String password = edPassword.getText().toString();
        // The login is checked first, so at most one field shows an error per tap; both empty
        // marks only the login field.
        if (TextUtils.isEmpty(login)) {
            edLogin.setError(getString(R.string.Mob_error_field_required));
        } else if (TextUtils.isEmpty(password)) {
            edPassword.setError(getString(R.string.Mob_error_field_required));
        } else {
            signIn(login, password);
        }
    }

    @Click(R.id.login_register_btn)
    public void registerClicked() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegistrationFragment.newInstance()));
    }

    public void signIn(String login, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("password", password);
        RequestQueue requestQueue = OpacAmiensApplication.getInstance().getRequestQueue();
        requestQueue.add(NetworkTasks.login(params));
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // Results for other screens, and results arriving after the fragment has left its
        // activity, are ignored.
        if (event.destination.equalsIgnoreCase(TAG) && getContext() != null) {
            if (event.success) {
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(new DashboardFragment_()));
            } else if (event.rscMsg > 0) {
                Toast.makeText(getContext(), getString(event.rscMsg), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), event.msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
