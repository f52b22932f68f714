/*
 * Robolectric tests of My folder and the screens behind its three rows: insurance, occupants and
 * billing address. Each test opens a row through openRow, which waits until the tenant, lease and
 * lookup lists have loaded, then fills a form, attaches a file through the picker or a content URI
 * and checks the request the stub server now holds pending, together with the uploaded file's
 * data. A second request while one is pending is refused with a toast, and the form stays closed.
 * stubData edits shape what the server answers, and the EventBus subscriber collects exceptions
 * thrown by the insurance screen's subscribers.
 */
package fr.brarator.opacamiens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.brarator.opacamiens.fragments.AddOccupantFragment;
import fr.brarator.opacamiens.fragments.AssuranceFragment;
import fr.brarator.opacamiens.fragments.BillingFragment;
import fr.brarator.opacamiens.fragments.MesOccupantFragment;
import fr.brarator.opacamiens.fragments.MyFolderFragment;
import fr.brarator.opacamiens.fragments.OccupantDetailFragment;
import fr.brarator.opacamiens.models.AssuranceModel;
import fr.brarator.opacamiens.models.ContractLeaseModel;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.JSONParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My folder, insurance, occupants, adding an occupant, billing address. */
public class MyFolderTest extends ScreenTestBase {

    /** Opens a row of MyFolderFragment from the dashboard, once the lease and lookups are loaded. */
    private void openRow(int row, Class<?> screen) {
        // Every row screen is entered from the dashboard menu, through My folder.
        openMenu(MENU_MY_FOLDER);
        waitForScreen(MyFolderFragment.class);
        BraratorLocataireManager m = BraratorLocataireManager.getInstance();
        // Tenant, lease, civilities and kinship ties must all be loaded before a row is tapped.
        waitUntil("the leases and lookups", () -> m.getTenant() != null && m.getContractLeaseModel() != null
                && m.getCivilities() != null && m.getKinshipTies() != null);
        tapRow(R.id.recycler_view, row);
        waitForScreen(screen);
    }

    @Test
    public void myFolderRowsOpenOccupantsInsuranceAndBilling() {
        openRow(0, MesOccupantFragment.class);
        activity.onBackPressed();
        waitForScreen(MyFolderFragment.class);
        // The three rows appear in this order, which is why rows 1 and 2 map to screens[row - 1].
        assertTrue(texts(screen().getView()).contains("Mes Occupants\nMon Assurance\nFacturation"));
        Class<?>[] screens = {AssuranceFragment.class, BillingFragment.class};
        for (int row = 1; row <= 2; row++) {
            tapRow(R.id.recycler_view, row);
            waitForScreen(screens[row - 1]);
            activity.onBackPressed();
            waitForScreen(MyFolderFragment.class);
        }
    }

    @Test
    public void insuranceIsSentWithAPickedPhotoAndAnInsurerFromTheServer() throws IOException {
        openRow(1, AssuranceFragment.class);
        // Before any update, the insurance loaded for the first lease is shown.
        assertEquals("MAIF", text(R.id.assuranceName));
        assertEquals("4452781 M", text(R.id.policeValue));
        click(R.id.update);
        waitUntil("the form", () -> view(R.id.update_layout).getVisibility() == View.VISIBLE);

        AutoCompleteTextView name = view(R.id.assuranceName);
        // Typing "ma" makes the field offer the four insurers the server returns for it.
        name.setText("ma");
        waitUntil("the insurers", () -> name.getAdapter().getCount() == 4);
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            offered.append(((AssuranceModel) name.getAdapter().getItem(i)).getNameAssurance()).append(';');
        }
        assertEquals("MAIF;MACIF;MAAF Assurances;Matmut;", offered.toString());
        // Choosing position 2 writes that insurer's name into the field.
        name.getOnItemClickListener().onItemClick(null, null, 2, 0);
        assertEquals("MAAF Assurances", name.getText().toString());

        File photo = new File(activity.getCacheDir(), "attestation.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x30 PNG is written, so the photo picker returns a readable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.add_claim_camera_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The second option of the chooser dialog is taken, and the idle lets its picker start
        // before pick answers it.
        idle();
        pick(photo);
        click(R.id.validateUpdate);

        waitForToast("Votre demande a bien été prise en compte");
        waitForScreen(MyFolderFragment.class);
        // The request stays pending on the server, and the uploaded image can be fetched back
        // under the name the server gave it.
        assertTrue(pending("updateInsurance"));
        assertTrue(new String(get("/ws/soap/getFileData?nameFile=u1_claim_img.jpeg.jpg"), StandardCharsets.UTF_8).contains("\"data\":\""));

        // A request already pending: the form stays closed.
        tapRow(R.id.recycler_view, 1);
        waitForScreen(AssuranceFragment.class);
        click(R.id.update);
        // While the request is pending, Update shows this toast instead of opening the form.
        waitForToast(activity.getString(R.string.Mod_update_assurance_is_being));
        assertEquals(View.GONE, view(R.id.update_layout).getVisibility());
    }

    @Test
    public void insuranceWithoutProofIsRefused() {
        openRow(1, AssuranceFragment.class);
        click(R.id.update);
        waitUntil("the form", () -> view(R.id.update_layout).getVisibility() == View.VISIBLE);
        click(R.id.validateUpdate);
        // Without proof the form is refused before any request is sent.
        assertEquals("Piéces justificatives obligatoire", ShadowToast.getTextOfLatestToast());
        assertFalse(pending("updateInsurance"));
    }

    /** Picks the validity in the insurance's two pickers, the start then the end (months from 0). */
    private void pickValidity(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        // Each OK must be idled before the next dialog exists; the first dialog sets the start
        // date and the second the end date.
        click(R.id.assuranceValidity);
        DatePickerDialog start = (DatePickerDialog) ShadowDialog.getLatestDialog();
        start.updateDate(startYear, startMonth, startDay);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DatePickerDialog end = (DatePickerDialog) ShadowDialog.getLatestDialog();
        end.updateDate(endYear, endMonth, endDay);
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void insuranceDatesOutOfOrderAreRefusedAndAFileFromAProviderIsSent() throws Exception {
        openRow(1, AssuranceFragment.class);
        click(R.id.update);
        waitUntil("the form", () -> view(R.id.update_layout).getVisibility() == View.VISIBLE);
        // A document provider hands over a content: URI, which is no path on this device.
        Uri proof = Uri.parse("content://com.android.providers.downloads.documents/document/attestation.pdf");
        // The content resolver serves these bytes for the URI, so the form must read the file
        // through the resolver.
        shadowOf(activity.getContentResolver()).registerInputStream(proof,
                new ByteArrayInputStream("%PDF-1.4 attestation".getBytes(StandardCharsets.UTF_8)));
        click(R.id.add_claim_attached_file_button);
        // The picker's intent is taken and answered with the content URI, as a document provider
        // would answer it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(proof));
        idle();
        assertEquals("attestation.pdf", text(R.id.add_claim_attached_file_name));

        // A start after the end, then an end before the current one (2026-12-31): refused, the form stays.
        pickValidity(2027, 5, 1, 2027, 0, 31);
        click(R.id.validateUpdate);
        assertEquals(activity.getString(R.string.Assurance_date_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.update_layout).getVisibility());
        pickValidity(2026, 0, 1, 2026, 5, 30);
        click(R.id.validateUpdate);
        assertEquals(activity.getString(R.string.Assurance_datefin_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.update_layout).getVisibility());

        // Months 0 and 11 are January and December, so the dates go out as 2027-01-01 and
        // 2027-12-31.
        pickValidity(2027, 0, 1, 2027, 11, 31);
        click(R.id.validateUpdate);
        waitForToast("Votre demande a bien été prise en compte");
        JsonNode sent = lastPending();
        assertEquals("2027-01-01/2027-12-31", sent.get("params").get("startDate").asText() + "/" + sent.get("params").get("endDate").asText());
        // The uploaded file is fetched back under the name the request lists and its base64 data
        // decoded, so it must match the provider's bytes.
        String held = new String(get("/ws/soap/getFileData?nameFile=" + sent.get("files").get(0).asText()), StandardCharsets.UTF_8);
        assertEquals("%PDF-1.4 attestation", new String(Base64.getDecoder().decode(new JSONObject(held).getJSONObject("getFileData").getString("data")),
                StandardCharsets.UTF_8));

        // The policy number kept for the first contract is not shown for the second one.
        waitForScreen(MyFolderFragment.class);
        // The try/finally puts position 0 back even when the assertion fails, so later steps and
        // tests see the first contract again.
        BraratorLocataireManager.getInstance().setContractPosition(1);
        try {
            tapRow(R.id.recycler_view, 1);
            waitForScreen(AssuranceFragment.class);
            assertEquals("PK-20931", text(R.id.policeValue));
        } finally {
            BraratorLocataireManager.getInstance().setContractPosition(0);
        }
    }

    /**
     * Filled by onEvent; the test asserts it stays empty.
     */
    private final List<String> insuranceScreenFailures = new ArrayList<>();

    @Subscribe
    public void onEvent(SubscriberExceptionEvent event) {
        if (event.causingSubscriber instanceof AssuranceFragment) {
            insuranceScreenFailures.add(event.throwable + " on " + event.causingEvent.getClass().getSimpleName());
        }
    }

    @Test
    public void anInsuranceAddedToALeaseWithoutOneAndRefusedLeavesTheScreenWorking() throws Exception {
        ((ObjectNode) stubData().at("/tenants/1001/leases/0015001")).remove("INSURANCE");
        // This test object is registered so that its onEvent receives subscriber exceptions.
        EventBus.getDefault().register(this);
        openRow(1, AssuranceFragment.class);
        // Opened again: the first screen's view is gone.
        activity.onBackPressed();
        waitForScreen(MyFolderFragment.class);
        tapRow(R.id.recycler_view, 1);
        waitForScreen(AssuranceFragment.class);
        // With no insurance on the lease, the button reads "add" rather than "update".
        assertEquals(activity.getString(R.string.Mob_add_assurance), text(R.id.update));
        click(R.id.update);
        waitUntil("the form", () -> view(R.id.update_layout).getVisibility() == View.VISIBLE);
        type(R.id.assuranceName, "MAIF");
        type(R.id.policeValue, "4452781 M");
        File proof = new File(Files.createTempDirectory("picker").toFile(), "attestation.pdf");
        Files.write(proof.toPath(), "%PDF-1.4 attestation".getBytes(StandardCharsets.UTF_8));
        click(R.id.add_claim_attached_file_button);
        pick(proof);

        // An insurance that has already ended is refused.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A validity covering the whole year two years back has already ended, so the form stays
        // open.
        pickValidity(year - 2, 0, 1, year - 2, 11, 31);
        click(R.id.validateUpdate);
        assertEquals(View.VISIBLE, view(R.id.update_layout).getVisibility());

        // The server no longer knows the contract and refuses the request.
        ((ObjectNode) stubData().at("/tenants/1001/tenant/contracts")).remove("0");
        pickValidity(year, 0, 1, year + 1, 11, 31);
        click(R.id.validateUpdate);
        waitForToast("Vous avez déja une demande en cours.");
        // The refusal must not make any insurance-screen subscriber throw.
        assertEquals("[]", insuranceScreenFailures.toString());
    }

    @Test
    public void anOccupantIsUpdatedWithAPickedFile() throws Exception {
        openRow(0, MesOccupantFragment.class);
        RecyclerView list = view(R.id.occupant_recycler_view);
        // Two signatories and one occupant are shown, three rows in all.
        waitUntil("the occupants", () -> list.getChildCount() == 3);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Dupont Jean\nSignataire\n") && shown.contains("Dupont Claire\nSignataire\n")
                && shown.contains("Dupont Lucas\nOccupant\n"));

        tapRow(R.id.occupant_recycler_view, 2);
        waitForScreen(OccupantDetailFragment.class);
        // The third row opens Lucas's detail, with his birth date and kinship.
        assertEquals("Lucas", text(R.id.nameValue));
        assertEquals("21/05/2012", text(R.id.birthDateValue));
        assertEquals("Enfant", text(R.id.parenteValue));
        click(R.id.updateInfo);
        waitUntil("the form", () -> view(R.id.nameValue).isEnabled());
        // The civility spinner holds two entries.
        assertEquals(2, ((Spinner) view(R.id.civility_spinner)).getCount());
        ((Spinner) view(R.id.parente_spinner)).setSelection(3);

        type(R.id.nameValue, "Lucas-Henri");
        // A picker hands over another app's file.
        File proof = new File(Files.createTempDirectory("picker").toFile(), "livret.pdf");
        Files.write(proof.toPath(), "%PDF-1.4 livret".getBytes(StandardCharsets.UTF_8));
        click(R.id.addClaimAttachedFileButton);
        pick(proof);
        assertEquals("livret.pdf", text(R.id.addClaimAttachedFileName));
        // The update goes out with the changed first name, the chosen kinship and the picked file.
        click(R.id.validateInfo);

        waitForToast("Demande de mise à jour  prise en compte");
        assertTrue(pending("updateOccupant"));
        assertFalse(pending("addOccupant"));
        JsonNode update = lastPending();
        // Occupant 5103 is sent, with kinship "4" for the spinner position chosen.
        assertEquals("5103", update.get("params").get("idOccupant").asText());
        assertEquals("Lucas-Henri", update.get("params").get("firstName").asText());
        assertEquals("4", update.get("params").get("kinship").asText());
        String held = new String(get("/ws/soap/getFileData?nameFile=" + update.get("files").get(0).asText()), StandardCharsets.UTF_8);
        assertEquals("%PDF-1.4 livret", new String(Base64.getDecoder().decode(new JSONObject(held).getJSONObject("getFileData").getString("data")),
                StandardCharsets.UTF_8));

        // A second edit while the update is pending is refused, and the fields stay disabled.
        click(R.id.updateInfo);
        waitForToast(activity.getString(R.string.Mod_update_is_being));
        assertFalse(view(R.id.nameValue).isEnabled());
    }

    @Test
    public void anOccupantIsAddedAndThenBothOccupantRequestsArePending() {
        openRow(0, MesOccupantFragment.class);
        click(R.id.addOccupant);
        waitForScreen(AddOccupantFragment.class);
        ((Spinner) view(R.id.civility_spinner)).setSelection(1);
        type(R.id.lastNameValue, "Dupont");
        type(R.id.nameValue, "Emma");
        click(R.id.birthDateValue);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May, so the field shows 03/05/2019 as day/month/year.
        date.updateDate(2019, 4, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("03/05/2019", text(R.id.birthDateValue));
        Spinner kinship = view(R.id.parente_spinner);
        // Kinship position 1 is "Enfant".
        kinship.setSelection(1);
        assertEquals("Enfant", kinship.getSelectedItem().toString());
        click(R.id.validateInfo);

        // The add goes through, the test returns to the occupant list, and only an add is pending.
        waitForToast("Demande d'ajout prise en compte");
        waitForScreen(MesOccupantFragment.class);
        assertTrue(pending("addOccupant"));
        assertFalse(pending("updateOccupant"));

        // While the add is pending, a second add is refused.
        click(R.id.addOccupant);
        waitForToast(activity.getString(R.string.Mod_update_is_being));
        // Resetting the toasts means the next wait can be satisfied only by a new toast with the
        // same text.
        ShadowToast.reset();
        // Updating an existing occupant is refused as well while the add is pending.
        tapRow(R.id.occupant_recycler_view, 0);
        waitForScreen(OccupantDetailFragment.class);
        click(R.id.updateInfo);
        waitForToast(activity.getString(R.string.Mod_update_is_being));
    }

    @Test
    public void theBillingAddressIsSentWhenNoRequestIsPending() {
        openRow(2, BillingFragment.class);
        // The current billing address is shown before the form is opened.
        assertEquals("12 rue des Jacobins", text(R.id.fullAddressValue));
        assertEquals("Amiens", text(R.id.cityValue));
        click(R.id.updateInfo);
        waitUntil("the form", () -> view(R.id.fullAddressValue).isEnabled());
        type(R.id.fullAddressValue, "3 place Gambetta");
        click(R.id.validateInfo);

        waitForToast(activity.getString(R.string.Mob_request_taken_into_account));
        assertTrue(pending("updateBillingAddress"));
        // Once the address request is pending, Update is refused and the field stays disabled.
        click(R.id.updateInfo);
        waitForToast(activity.getString(R.string.Mod_update_is_being));
        assertFalse(view(R.id.fullAddressValue).isEnabled());
    }

    @Test
    public void aLeaseWithoutSignatoriesDropsItselfAndTheLaterOnes() throws Exception {
        String occupant = "{\"0\":{\"NOM\":\"Dupont\",\"IDLOCATAIRE\":\"5101\"}}";
        // Contract 1 lacks billing and insurance and has null non-signatories, contract 2 is
        // complete, contract 3 has no signatories, and contract 4 would otherwise parse.
        JSONObject json = new JSONObject("{\"tenantContractsLeases\":{\"contracts\":{"
                + "\"1\":{\"OCCUPANTS_SIGNATAIRES\":" + occupant + ",\"OCCUPANTS_NONSIGNATAIRES\":null,\"BAUX\":{}},"
                + "\"2\":{\"BILLING_ADDRESS\":{\"city\":\"Amiens\"},\"INSURANCE\":{\"NOM\":\"MAIF\"},\"OCCUPANTS_SIGNATAIRES\":" + occupant
                + ",\"OCCUPANTS_NONSIGNATAIRES\":{\"0\":{\"NOM\":\"Lucas\",\"LIENPARENTE\":\"2\"}},\"BAUX\":{\"LCAT_S_DATA\":{}}},"
                + "\"3\":{\"BAUX\":{}},"
                + "\"4\":{\"OCCUPANTS_SIGNATAIRES\":" + occupant + ",\"BAUX\":{}}}}}");
        ArrayList<ContractLeaseModel> leases = JSONParser.getContractLeaseFromResponseJSONObject(json);
        // Only contracts 1 and 2 are kept, since contract 3 drops itself and contract 4 after it.
        assertEquals(2, leases.size());
        assertNull(leases.get(0).getBillingAddress());
        assertNull(leases.get(0).getInsurance());
        // A null non-signatory entry gives a null list, and the same holds for a missing billing
        // address or insurance.
        assertNull(leases.get(0).getOccupantNonSignataireList());
        assertEquals("5101", leases.get(0).getOccupantSignataireList().get(0).getIDLOCATAIRE());
        assertEquals("Amiens", leases.get(1).getBillingAddress().getCity());
        assertEquals("MAIF", leases.get(1).getInsurance().getNOM());
        assertEquals("2", leases.get(1).getOccupantNonSignataireList().get(0).getLIENPARENTE());
    }
}
