/*
 * Single activity that hosts every screen in frameContainer and starts on LoginFragment with the
 * toolbar hidden. Other code navigates by posting ApplicationEvents on the default EventBus.
 * ChangeFragment and ChangeFragmentWithTransition are deferred through a Handler, then swap the
 * fragment and push a back-stack entry. ChangeTabTitle sets the toolbar title. The activity
 * receives events only between registration in onCreate and unregistration in onDestroy.
 */
package fr.brarator.opacamiens;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.fragments.LoginFragment;
import fr.brarator.opacamiens.models.FragmentTrasitionModel;
import fr.brarator.opacamiens.utils.Constants;
import fr.brarator.opacamiens.utils.Logr;
import fr.brarator.opacamiens.utils.SharedPrefs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity {
    private Toolbar appBar;
    private String mainTag = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registering here means events posted before onCreate are not received.
        EventBus.getDefault().register(this);

        appBar = (Toolbar) findViewById(R.id.toolbar);
        // Starts hidden because the first screen is the login fragment; changeFragment shows it
        // again for other screens.
        appBar.setVisibility(View.GONE);

        // Replaces the global server base URL with the saved preference, keeping the current value
        // when none is stored. It runs before any fragment is built, so URLs built later use it.
        Constants.COMPANY_URL = SharedPrefs.getString(this, "server_value_prefs", Constants.COMPANY_URL);


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final Fragment frag = LoginFragment.newInstance();
        ft.replace(R.id.frameContainer, frag);
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * super is not called, so nothing, including fragment state, is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public void changeFragment(Fragment fragment) {

        // Matches on the class name text, so any class whose name contains one of these three
        // words hides the toolbar, e.g. a class named "...LoginFragment".
        if (fragment.getClass().toString().contains("LoginFragment") ||
                fragment.getClass().toString().contains("RegistrationFragment") ||
                fragment.getClass().toString().contains("RegisterByCodeFragment")) {
            appBar.setVisibility(View.GONE);
        } else {
            appBar.setVisibility(View.VISIBLE);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameContainer, fragment);

        // Each screen is named by its class name on the back stack, so onBackPressed can return to
        // the previous screen.
        ft.addToBackStack(fragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Pops one screen while entries exist. With an empty stack (the login screen),
        // finishAffinity closes this activity and those below it in the task.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finishAffinity();
        }
    }

    /**
     * Unlike changeFragment, this leaves toolbar visibility unchanged and uses commit(), which
     * throws if the state was already saved. Each model pairs a view with the transition name the
     * new fragment must match.
     */
    public void changeFragmentWithTransition(Fragment fragment, List<FragmentTrasitionModel> transitions) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameContainer, fragment);
        ft.addToBackStack(fragment.getClass().getName());
        for (FragmentTrasitionModel model : transitions) {
            ft.addSharedElement(model.getView(), model.getTransitionName());
        }
        ft.commit();

    }

    @Subscribe
    public void onEvent(final ApplicationEvents.ChangeFragment fragment) {
        // The Handler is bound to the looper of the thread delivering the event, so the swap runs
        // on a later pass of that loop rather than inside the post call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                changeFragment(fragment.fragment);
            }
        });
    }

    @Subscribe
    public void onEvent(ApplicationEvents.ChangeTabTitle event) {
        appBar.setTitle(event.title);
    }

    @Subscribe
    public void onEvent(final ApplicationEvents.ChangeFragmentWithTransition fragment) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                changeFragmentWithTransition(fragment.fragment, fragment.transitions);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logr.i(mainTag, "*****onDestroy*****");
        // Unregistering stops events reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
