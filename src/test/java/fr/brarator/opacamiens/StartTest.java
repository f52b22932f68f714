/*
 * Checks that the app opens on LoginFragment with the toolbar gone, a "Se connecter" text, and
 * visible email and password fields.
 */
package fr.brarator.opacamiens;

import android.view.View;

import fr.brarator.opacamiens.fragments.LoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts on the sign-in screen, without its toolbar. */
public class StartTest extends ScreenTestBase {

    @Test
    public void startsOnTheSignInScreenWithTheToolbarHidden() {
        waitForScreen(LoginFragment.class);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        String shown = texts(screen().getView());
        // The collected screen text is passed as the failure message, so a failed check prints
        // what the screen held.
        assertTrue(shown, shown.contains("Se connecter"));
        assertTrue(view(R.id.login_email).isShown());
        assertTrue(view(R.id.login_password).isShown());
    }
}
