/*
 * Robolectric tests of the dashboard reached after signing in: the tenant and contact lines it
 * shows, each menu row opening its screen with back returning to the dashboard, the payment row
 * opening a dialog instead of a screen, news cards opening their detail activity, a toast when
 * loads fail after the server stops, and contact parsing for an unknown kind. Each UI step waits
 * for its screen or text before asserting, because loads answer asynchronously.
 */
package fr.brarator.opacamiens;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import fr.brarator.opacamiens.activities.DetailNewsActivity_;
import fr.brarator.opacamiens.dialogs.PaymentDialog;
import fr.brarator.opacamiens.fragments.AddClaimFragment;
import fr.brarator.opacamiens.fragments.ClaimMonitorFragment;
import fr.brarator.opacamiens.fragments.DashboardFragment;
import fr.brarator.opacamiens.fragments.MyFolderFragment;
import fr.brarator.opacamiens.fragments.MyInfoFragment;
import fr.brarator.opacamiens.fragments.MyMaturityNotice;
import fr.brarator.opacamiens.fragments.NewsFragment;
import fr.brarator.opacamiens.fragments.RentReceiptsFragment;
import fr.brarator.opacamiens.models.ContactModel;
import fr.brarator.opacamiens.utils.JSONParser;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard, its menu and the news. */
public class DashboardTest extends ScreenTestBase {

    /**
     * Reads the toolbar title as a string, giving "null" when no title is set.
     */
    private String title() {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void theDashboardShowsTheTenantAndContactsAndEachRowOpensItsScreen() {
        signIn(LOGIN, PASSWORD);
        // The contacts arrive after the tenant, so the test waits on a contact name before reading
        // the whole screen.
        waitUntil("the contacts", () -> texts(screen().getView()).contains("Karim Benali"));
        String shown = texts(screen().getView());
        assertTrue(shown, shown.contains("M Jean Dupont"));
        assertTrue(shown, shown.contains("Votre gestionnaire : Service relation clients - 03 22 71 00 00"));
        assertTrue(shown, shown.contains("Votre gardien : Karim Benali - 06 45 12 78 90"));
        assertTrue(shown, shown.contains("Votre agence : Agence Amiens Centre - 03 22 71 10 10"));
        assertEquals("Tableau de bord", title());

        // One expected screen per menu row index, 0 to 7; rows 4 and 5 both open the claim
        // monitor.
        Class<?>[] screens = {NewsFragment.class, MyInfoFragment.class, MyFolderFragment.class, AddClaimFragment.class,
                ClaimMonitorFragment.class, ClaimMonitorFragment.class, RentReceiptsFragment.class, MyMaturityNotice.class};
        for (int row = 0; row < screens.length; row++) {
            tapRow(R.id.dashboard_menu, row);
            waitForScreen(screens[row]);
            if (row == MENU_NEWS) {
                assertEquals("Actualités", title());
            }
            // After every row, back must return to the dashboard before the next row is tapped.
            activity.onBackPressed();
            waitForScreen(DashboardFragment.class);
        }
        // The payment row shows a dialog fragment under PaymentDialog.TAG rather than replacing
        // the screen.
        tapRow(R.id.dashboard_menu, MENU_PAYMENT);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG) instanceof PaymentDialog);
    }

    @Test
    public void aNewsCardOpensItsDetail() {
        openMenu(MENU_NEWS);
        waitForScreen(NewsFragment.class);
        RecyclerView cards = view(R.id.news_recycler);
        // The three news items load asynchronously, and the idle lets the cards be laid out before
        // their holders are looked up.
        waitUntil("the news", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 3);
        idle();
        assertTrue(texts(cards).contains("Payez votre loyer en ligne"));

        // Tapping the second card starts the detail activity with the card's position, 1, as an
        // extra.
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("position", -1));
        // The detail activity is built from that intent, so it shows the news at position 1.
        DetailNewsActivity_ news = Robolectric.buildActivity(DetailNewsActivity_.class, detail).setup().get();
        assertEquals("Payez votre loyer en ligne", ((TextView) news.findViewById(R.id.titleNews)).getText().toString());
        assertTrue(((TextView) news.findViewById(R.id.descriptionNews)).getText().toString().startsWith("Le paiement en ligne"));
    }

    @Test
    public void aFailedContractsLoadShowsAMessage() {
        signIn(LOGIN, PASSWORD);
        waitUntil("the tenant", () -> texts(screen().getView()).contains("Jean Dupont"));
        // The server is stopped only after the tenant has loaded.
        server.stop();
        // Back on the dashboard, the loads are queued again and the server no longer answers.
        tapRow(R.id.dashboard_menu, MENU_NEWS);
        waitForScreen(NewsFragment.class);
        activity.onBackPressed();
        // The failed loads surface as a single generic toast.
        waitUntil("the message", () -> "Une erreur est survenue".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aContactOfAnotherKindHasNoProfile() throws Exception {
        // A contact under a key other than the known kinds keeps its NOM but gets no user profile.
        List<ContactModel> contacts = JSONParser.getContactFromResponseJSONObject(new JSONObject("{\"getContacts\":{\"OTHER\":{\"NOM\":\"D\"}}}"));
        assertEquals("D", contacts.get(0).getNOM());
        assertNull(contacts.get(0).getUserProfile());
    }
}
