/*
 * Robolectric tests that drive the claim screens: filling, validating and sending the new-claim
 * form, then following, downloading from and closing a pending claim on the monitor, plus direct
 * checks of the claim, follow and category JSON parsing and of attachment saving. UI steps move
 * between screens with waitForScreen, and waitUntil holds each assertion back until the
 * asynchronous server answer it depends on has arrived. Where a test edits stubData, it does so
 * before the request that should see the change. The private helpers choose, page and pageRow wrap
 * spinner selection and the claim page the monitor currently shows.
 */
package fr.brarator.opacamiens;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.brarator.opacamiens.adapters.FollowsAdapter;
import fr.brarator.opacamiens.fragments.AddClaimFragment;
import fr.brarator.opacamiens.fragments.ClaimMonitorFragment;
import fr.brarator.opacamiens.models.ClaimCategoryModel;
import fr.brarator.opacamiens.models.ClaimModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.JSONParser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sending a claim, and following, closing and downloading the claims. */
public class ClaimsTest extends ScreenTestBase {

    @Test
    public void aNewClaimIsSentWithItsFileAndShownFirst() throws Exception {
        openMenu(MENU_NEW_CLAIM);
        waitForScreen(AddClaimFragment.class);
        Fragment form = screen();
        choose(R.id.add_claim_spinner_categories, 1);
        choose(R.id.add_claim_spinner_types, 1);
        choose(R.id.add_claim_spinner_kinds, 2);
        choose(R.id.add_claim_spinner_reasons, 1);
        type(R.id.add_claim_comment, "Le lavabo se vide très lentement.");
        GridView grid = view(R.id.add_claim_calendar_gridView);
        // Three days a row, one row per slot: 10h-12h on the first two days, 16h-18h on the second.
        for (int cell : new int[] {3, 4, 13}) {
            // Each click goes through the grid's item-click listener with the cell's own child
            // view and its position, as a tap would; the row id is passed as 0.
            grid.performItemClick(grid.getChildAt(cell), cell, 0);
        }
        click(R.id.add_claim_attached_file_button);
        File file = new File(activity.getCacheDir(), "devis.pdf");
        // A real file with a PDF header is written to the cache dir, so the picker hands the form
        // an existing file.
        Files.write(file.toPath(), "%PDF-1.4 devis".getBytes());
        pick(file);
        click(R.id.add_claim_validate_btn);
        // Validating only opens a confirmation dialog; the claim is sent once its validate button
        // is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirmation_dialog_validate_btn).performClick();

        waitForScreen(ClaimMonitorFragment.class);
        // The stub already holds claim 12, so the new claim is expected on the visible page as n°
        // 13, and the success toast is checked only after it shows.
        waitUntil("the new claim", () -> page() != null && texts(page()).contains("n° 13"));
        assertEquals("Votre demande a bien été enregistrée.", ShadowToast.getTextOfLatestToast());
        String shown = texts(page());
        // Category, type, kind and reason are joined with " - " under the pending status, followed
        // by the comment.
        assertTrue(shown, shown.contains("En attente\nParties privatives - Plomberie - Canalisation bouchée - Lavabo\n"
                + "Le lavabo se vide très lentement.\n"));
        // Splitting on a slot label yields one piece more than there are matches, so three pieces
        // beyond the first mean three slots, one per chosen cell: 4 pieces - 1 = 3.
        assertEquals(shown, 3, shown.split(" (10h-12h|16h-18h)").length - 1);
        assertTrue(shown, shown.contains(" 16h-18h"));
        // The attachment appears under the name the server stored it with, "devis.pdf" prefixed
        // with "u1_".
        assertTrue(shown, shown.contains("u1_devis.pdf"));
        // Once the form has been left, it must no longer be registered on the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(form));
    }

    @Test
    public void everyCategoryIsOfferedAndARefusedClaimStaysOnItsForm() throws Exception {
        ObjectNode categories = (ObjectNode) stubData().get("claimCategories");
        // Category 2 is deep-copied into a third entry with ID 3 and label "Abords", so the server
        // now lists three categories.
        categories.set("3", ((ObjectNode) categories.get("2").deepCopy()).put("ID", "3").put("LIBELLE", "Abords"));
        // Signing in again makes the app load the categories from the edited stub data.
        signIn(LOGIN, PASSWORD);
        // The form lists the categories the app holds: an earlier test's stay until this load comes.
        waitUntil("the categories", () -> BraratorLocataireManager.getInstance().getClaimCategoryModelsObject() != null
                && BraratorLocataireManager.getInstance().getClaimCategoryModelsObject().size() == 3);
        tapRow(R.id.dashboard_menu, MENU_NEW_CLAIM);
        waitForScreen(AddClaimFragment.class);
        Spinner spinner = view(R.id.add_claim_spinner_categories);
        // The spinner holds four entries for three categories; position 3 is the added "Abords",
        // with position 0 left for no choice.
        assertEquals(4, spinner.getCount());
        assertEquals("Abords", spinner.getItemAtPosition(3));
        choose(R.id.add_claim_spinner_categories, 3);
        choose(R.id.add_claim_spinner_types, 1);
        choose(R.id.add_claim_spinner_kinds, 1);
        choose(R.id.add_claim_spinner_reasons, 1);
        type(R.id.add_claim_comment, "Ascenseur bloqué.");
        GridView grid = view(R.id.add_claim_calendar_gridView);
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        // The server no longer knows the category when the claim reaches it.
        categories.remove("3");
        click(R.id.add_claim_validate_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirmation_dialog_validate_btn).performClick();
        // The server refuses the unknown category, and its message comes back as a toast.
        waitForToast("Catégorie de demande inconnue.");
        // Pending work is run before checking that the refusal left the form on screen with the
        // typed comment kept.
        idle();
        assertTrue(screen() instanceof AddClaimFragment);
        assertEquals("Ascenseur bloqué.", text(R.id.add_claim_comment));
    }

    @Test
    public void anEmptyClaimIsRefusedWithWhatIsMissing() {
        openMenu(MENU_NEW_CLAIM);
        waitForScreen(AddClaimFragment.class);
        click(R.id.add_claim_validate_btn);
        // With nothing chosen, one toast lists every missing field, one "- ... !" line each, in
        // form order.
        assertEquals("- La catégorie est obligatoire !\n- Le type est obligatoire !\n- La nature est obligatoire !\n"
                + "- Le motif est obligatoire !\n- Le commentaire est obligatoire !\n"
                + "- Vous devez choisir au moins une disponibilité !\n", ShadowToast.getTextOfLatestToast());
        // With only category and comment filled, type, kind, reason and slot are still missing.
        choose(R.id.add_claim_spinner_categories, 2);
        type(R.id.add_claim_comment, "Porte");
        click(R.id.add_claim_validate_btn);
        // Only the label of the field left unchosen turns red.
        assertEquals(activity.getResources().getColor(R.color.color_red),
                ((TextView) view(R.id.add_claim_spinner_types_label)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.color_dark_gray),
                ((TextView) view(R.id.add_claim_spinner_categories_label)).getCurrentTextColor());
        // Everything but a slot is filled now, so the toast names only the missing availability.
        choose(R.id.add_claim_spinner_types, 1);
        choose(R.id.add_claim_spinner_kinds, 1);
        choose(R.id.add_claim_spinner_reasons, 2);
        type(R.id.add_claim_comment, "Ascenseur bloqué.");
        click(R.id.add_claim_validate_btn);
        assertEquals("- Vous devez choisir au moins une disponibilité !\n", ShadowToast.getTextOfLatestToast());
        // Validation failed each time, so no confirmation dialog was ever opened.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPendingClaimIsDownloadedFollowedAndClosed() throws Exception {
        openMenu(MENU_CLAIMS);
        waitForScreen(ClaimMonitorFragment.class);
        // The monitor opens on claim 12.
        waitUntil("the first claim", () -> page() != null && texts(page()).contains("n° 12"));

        // Tapping the first attachment row saves it as Attachements12_0.jpg, named from the claim
        // id and the row index.
        pageRow(R.id.claim_page_attachments, 0).performClick();
        waitUntil("the claim's file", () -> saved("Attachements12_0.jpg").exists());
        assertEquals("Pièce jointe enregistrée", ShadowToast.getTextOfLatestToast());
        // Read as ISO-8859-1, each byte maps to one character, so characters 1 to 3 spell the PNG
        // signature.
        assertEquals("PNG", new String(Files.readAllBytes(saved("Attachements12_0.jpg").toPath()), "ISO-8859-1").substring(1, 4));
        // A follow's attachment is downloaded through the icon in its row, and the saved file
        // holds PDF data.
        pageRow(R.id.claim_page_follows, 0).findViewById(R.id.imageFollowAttachement).performClick();
        waitUntil("the follow's file", () -> saved("ImageFollowAttachement0.jpg").exists());
        assertTrue(new String(Files.readAllBytes(saved("ImageFollowAttachement0.jpg").toPath())).startsWith("%PDF"));

        ((TextView) page().findViewById(R.id.claim_page_follow_comment)).setText("Le plombier peut passer le matin.");
        // The comment typed on the page is sent as a follow; the test waits for it to show in the
        // follows list before checking the toast.
        page().findViewById(R.id.claim_page_follow_btn).performClick();
        waitUntil("the follow", () -> texts(page().findViewById(R.id.claim_page_follows)).contains("Le plombier peut passer le matin."));
        assertEquals("Votre message a bien été envoyé.", ShadowToast.getTextOfLatestToast());

        // The quitus closes claim 12; the monitor then shows claim 11, and PAGES reads back as 1.
        page().findViewById(R.id.claim_page_quitus_btn).performClick();
        waitUntil("the next claim", () -> page() != null && texts(page()).contains("n° 11"));
        assertEquals("Votre quitus a bien été enregistré.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ClaimMonitorFragment.PAGES);
    }

    @Test
    public void claimsFollowsAttachmentsAndCategoriesAreParsed() throws Exception {
        // Two claims keyed 9 and 4: claim 9 has two attachments and three follows, of which
        // follows 0 and 2 carry a file; claim 4 has neither attachments nor follows.
        List<ClaimModel> claims = JSONParser.getClaimsFromResponseJSONObject(new JSONObject("{\"tenantClaimsHistoric\":{\"claims\":{"
                + "\"9\":{\"ID\":\"9\",\"STATUS\":\"3\",\"ATTACHMENTS\":{\"0\":{\"NOM\":\"a.png\"},\"1\":{\"NOM\":\"b.pdf\"}},\"FOLLOWS\":{"
                + "\"0\":{\"claimId\":\"9\",\"comment\":\"Vu\",\"date\":\"2026-09-18 15:30:00\",\"ATTACHMENTS\":{\"0\":{\"NOM\":\"f.pdf\"}}},"
                + "\"1\":{\"claimId\":\"9\",\"comment\":\"Quitus\",\"date\":\"2026-09-20 09:00:00\"},"
                + "\"2\":{\"claimId\":\"9\",\"comment\":\"Devis\",\"date\":\"2026-09-21 09:00:00\",\"ATTACHMENTS\":{\"0\":{\"NOM\":\"g.pdf\"}}}}},"
                + "\"4\":{\"ID\":\"4\",\"STATUS\":\"3\"}}}}"));
        // Claim 9 comes out first here.
        assertEquals(2, claims.size());
        ClaimModel claim = claims.get(0);
        assertEquals("9", claim.getID());
        assertEquals("b.pdf", claim.getAttachements().get(1).getNOM());
        assertEquals("f.pdf", claim.getFollows().get(0).getAttachements().getNOM());
        // A follow without ATTACHMENTS gets a null attachment, not an empty one.
        assertNull(claim.getFollows().get(1).getAttachements());
        // FollowsAdapter downloads a follow's file only when this list is set.
        assertEquals(2, claim.getAttachementsFollow().size());
        assertEquals("f.pdf", claim.getAttachementsFollow().get(0).getNOM());
        assertEquals("4", claims.get(1).getID());
        // A claim without FOLLOWS gets a null list.
        assertNull(claims.get(1).getFollows());

        // A row view given back for another follow shows that follow.
        BraratorLocataireManager.getInstance().setClaimsHistory(new ArrayList<>(claims));
        FollowsAdapter adapter = new FollowsAdapter(activity, claim.getFollows());
        // The row built for follow 0 is passed back as the convert view for follow 1, which must
        // show "Quitus" and hide the attachment icon, since follow 1 has no file.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("Quitus", ((TextView) row.findViewById(R.id.adapter_follows_list_comment)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageFollowAttachement).getVisibility());

        // A kind that does not map leaves its siblings and their reasons parsed.
        List<ClaimCategoryModel> categories = JSONParser.getClaimCategoryFromResponseJSONObject(new JSONObject(
                "{\"tenantClaimsCategories\":{\"categories\":{\"1\":{\"ID\":\"1\",\"LIBELLE\":\"Parties privatives\",\"types\":{"
                + "\"11\":{\"ID\":\"11\",\"LIBELLE\":\"Plomberie\",\"kinds\":{"
                + "\"111\":{\"ID\":\"111\",\"LIBELLE\":{\"fr\":\"Fuite\"},\"reasons\":{\"1111\":{\"ID\":\"1111\",\"LIBELLE\":\"Évier\"}}},"
                + "\"112\":{\"ID\":\"112\",\"LIBELLE\":\"Bouchon\",\"reasons\":{\"1121\":{\"ID\":\"1121\",\"LIBELLE\":\"Lavabo\"}}}}}}}}}}"));
        // Kind 111 has an object for LIBELLE, yet kind 112 at index 1 and its reason "Lavabo" are
        // still parsed.
        assertEquals("Lavabo", categories.get(0).getType().get(0).getKind().get(1).getReason().get(0).getLIBELLE());
    }

    @Test
    public void attachmentsAreSavedByTheirNameEnding() throws Exception {
        String[] names = {"a.png", "b.jpeg", "c.jpg", "d.pdf", "e.gif"};
        for (String name : names) {
            // Each name's first letter is the id passed to the download callback, so the file is
            // saved as Attachements plus that letter; png, jpeg and jpg end in .jpg, pdf in .pdf,
            // and gif is not saved at all.
            NetworkTasks.SuccessResponseForDownloadingAttachements(name.substring(0, 1), activity)
                    .onResponse("{\"getFileData\":{\"name\":\"" + name + "\",\"data\":\"JVBERg==\"}}");
        }
        assertTrue(saved("Attachementsa.jpg").exists());
        assertTrue(saved("Attachementsb.jpg").exists());
        assertTrue(saved("Attachementsc.jpg").exists());
        assertTrue(saved("Attachementsd.pdf").exists());
        assertFalse(saved("Attachementse.jpg").exists() || saved("Attachementse.pdf").exists());
    }

    /**
     * The selection is made in code and then idled, so whatever it triggers has run before the
     * next step.
     */
    private void choose(int spinnerId, int position) {
        ((Spinner) view(spinnerId)).setSelection(position);
        idle();
    }

    /** The view of the claim page the monitor shows. */
    private View page() {
        // The monitor pages are child fragments, and the current one is the fragment with a
        // visible hint and a built view; null when there is none.
        for (Fragment f : screen().getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Returns the child at index row of the given list within the current page.
     */
    private View pageRow(int listId, int row) {
        return ((ViewGroup) page().findViewById(listId)).getChildAt(row);
    }
}
