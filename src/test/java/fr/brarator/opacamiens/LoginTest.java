/*
 * Robolectric tests of signing in, registering and activating an account through the login,
 * registration and code screens, including the refusals of each: field errors that send nothing,
 * messages from the server, a case-sensitive password confirmation and a wrong activation code.
 * The register helper fills the whole registration form for one contract and waits for either the
 * code screen or a toast, so each test can then check whichever outcome it expects. The code it
 * reads comes from the security code the app stored in SharedPrefs.
 */
package fr.brarator.opacamiens;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import fr.brarator.library.utils.BraratorManager;
import fr.brarator.opacamiens.fragments.DashboardFragment;
import fr.brarator.opacamiens.fragments.LoginFragment;
import fr.brarator.opacamiens.fragments.RegisterByCodeFragment;
import fr.brarator.opacamiens.fragments.RegistrationFragment;
import fr.brarator.opacamiens.utils.SharedPrefs;
import fr.brarator.opacamiens.utils.Tools;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Signing in, registering and activating an account, and their refusals. */
public class LoginTest extends ScreenTestBase {

    @Test
    public void signInOpensTheDashboardWithTheSession() {
        signIn(LOGIN, PASSWORD);
        // A successful sign-in stores the identity 1001 and a session value kept in cookie form,
        // "PHPSESSID=...".
        assertEquals("1001", BraratorManager.getInstance().getIdentityId());
        assertTrue(BraratorManager.getInstance().getPhpSessId().startsWith("PHPSESSID="));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        type(R.id.login_email, LOGIN);
        type(R.id.login_password, "Mauvais99");
        click(R.id.login_validate_btn);
        // The test waits for any toast first, then checks that it carries the server's text.
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Identifiant ou mot de passe incorrect.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void anEmptyFieldIsRefusedOnTheField() throws InterruptedException {
        type(R.id.login_email, LOGIN);
        click(R.id.login_validate_btn);
        // With the password left empty, the error is set on the password field itself.
        assertTrue(((EditText) view(R.id.login_password)).getError() != null);
        type(R.id.login_email, "");
        click(R.id.login_validate_btn);
        // Clearing the email puts the error on the email field.
        assertTrue(((EditText) view(R.id.login_email)).getError() != null);
        // A request sent would come back as the server's refusal.
        Thread.sleep(500);
        idle();
        // No toast means no request went out.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void aPasswordConfirmationInAnotherCaseIsRefused() {
        // "SOPHIE2025" differs from "Sophie2025" only in case, and that is enough for the
        // confirmation to be refused.
        register("Martin", "SOPHIE2025");
        assertEquals("Les deux mots de passe ne sont pas identiques.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof RegistrationFragment);
    }

    @Test
    public void aRegistrationErrorCodeShowsItsText() {
        // For this last name the server answers with error code 20, and the toast shows that
        // code's app string.
        register("Durand", "Sophie2025");
        assertEquals(activity.getString(R.string.Mob_registration_error_code_20), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof RegistrationFragment);
    }

    @Test
    public void aLeftRegistrationScreenNoLongerAnswers() {
        click(R.id.login_register_btn);
        waitForScreen(RegistrationFragment.class);
        // The first registration screen is cancelled, so only the second one, opened by register,
        // should react to the server's answer.
        click(R.id.registration_cancel_btn);
        waitForScreen(LoginFragment.class);
        register("Martin", "Sophie2025");
        // One code screen, above the form that was sent.
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof RegistrationFragment);
    }

    @Test
    public void activatingLetsTheNewAccountSignIn() {
        register("Martin", "Sophie2025");
        Fragment codeScreen = screen();
        // A successful registration stores a token and a six-character security code.
        assertFalse(SharedPrefs.getString(activity, SharedPrefs.TOKEN).isEmpty());
        assertEquals(6, code().length());
        // Any six characters other than the stored code: "000000", or "111111" if the code happens
        // to be "000000".
        type(R.id.code_edittext, "000000".equals(code()) ? "111111" : "000000");
        click(R.id.validateRegistration);
        // The wrong code is refused on the screen itself, and the user stays on the code screen.
        assertEquals("Votre code d'activation n'est pas valide !", ((TextView) view(R.id.message_activation)).getText().toString());

        // The right code leads back to login, and the code screen must have left the EventBus.
        type(R.id.code_edittext, code());
        click(R.id.validateRegistration);
        waitForScreen(LoginFragment.class);
        assertFalse(EventBus.getDefault().isRegistered(codeScreen));
        signIn("sophie.martin@exemple.fr", "Sophie2025");
        // The activated account signs in as identity 1002.
        assertEquals("1002", BraratorManager.getInstance().getIdentityId());
    }

    @Test
    public void emailAndPasswordRules() {
        assertTrue(Tools.isEmailValid("a.b@exemple.fr"));
        assertFalse(Tools.isEmailValid("a.b@"));
        // "abcdef12" has 8 characters, 2 of them digits; "abcdefg1" has only 1 digit, and
        // "abcde12" has only 7 characters.
        assertTrue(Tools.isPasswordValid("abcdef12"));
        assertFalse(Tools.isPasswordValid("abcdefg1"));
        assertFalse(Tools.isPasswordValid("abcde12"));
    }

    private String code() {
        // Returns the activation code the app saved in SharedPrefs after registering.
        return SharedPrefs.getString(activity, SharedPrefs.SECURITY_CODE);
    }

    /** Fills the registration form for contract 0042001 under the given last name and sends it. */
    private void register(String lastName, String passwordConfirmation) {
        click(R.id.login_register_btn);
        waitForScreen(RegistrationFragment.class);
        type(R.id.registration_reference, "0042001");
        type(R.id.registration_lastName, lastName);
        type(R.id.registration_firstName, "Sophie");
        type(R.id.registration_email, "sophie.martin@exemple.fr");
        type(R.id.registration_confirm_email, "sophie.martin@exemple.fr");
        type(R.id.registration_password, "Sophie2025");
        type(R.id.registration_password_confirmation, passwordConfirmation);
        ((CheckBox) view(R.id.registration_terms_of_use)).setChecked(true);
        ((CheckBox) view(R.id.registration_dps)).setChecked(true);
        click(R.id.registration_validate_btn);
        // && binds tighter than ||, so the wait ends on a code screen with its view built, or on
        // any toast.
        waitUntil("the server's answer", () -> screen() instanceof RegisterByCodeFragment && screen().getView() != null
                || ShadowToast.getTextOfLatestToast() != null);
    }
}
