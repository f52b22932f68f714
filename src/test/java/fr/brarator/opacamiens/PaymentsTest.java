/*
 * Robolectric tests for the rent receipts, maturity notices and online payment screens, plus
 * direct checks of two list adapters and of the payment form builder. Screen tests sign in through
 * openMenu, wait for the stub server's answers, then read what the app produced: PDFs saved in the
 * app's external files dir, toasts, switch and list state, or the HTML page the payment dialog
 * loaded into its WebView. Several tests end by going back and checking that the fragment or
 * dialog is no longer registered on the default EventBus. The helpers at the end open the payment
 * dialog, wait for its form, tick months in the receipts grid, and read subscription answers and
 * saved PDFs.
 */
package fr.brarator.opacamiens;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.brarator.opacamiens.adapters.EcheanceAdapter;
import fr.brarator.opacamiens.adapters.FilesAdapter;
import fr.brarator.opacamiens.dialogs.PaymentDialog;
import fr.brarator.opacamiens.fragments.MyMaturityNotice;
import fr.brarator.opacamiens.fragments.RentReceiptsFragment;
import fr.brarator.opacamiens.utils.JSONParser;
import fr.brarator.tenant.model.FileModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rent receipts, maturity notices and paying online. */
public class PaymentsTest extends ScreenTestBase {

    /**
     * Captures the name and value of each hidden input, in the exact attribute order, quoting and
     * spacing the builder writes; any other layout would not match.
     */
    private static final Pattern INPUT = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">");

    /**
     * Saves a single receipt from the list, then a two-month receipt from the grid, then checks
     * that the fragment leaves the bus.
     */
    @Test
    public void receiptsAreSavedAsPdf() throws Exception {
        openMenu(MENU_RENT_RECEIPTS);
        waitForScreen(RentReceiptsFragment.class);
        AdapterView<?> list = view(R.id.documents_receipts_files_list);
        assertEquals("Ma quittance N° 202611", list.getItemAtPosition(0));
        // A tap on the row saves that receipt as a PDF named after its number.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(pdf("quittance202611.pdf").contains("novembre 2026 : 412,50 € reçus"));

        // The same month of two years, after a one-receipt download.
        chooseMonths(2026, 9);
        chooseMonths(2025, 9);
        click(R.id.documents_receipts_download_btn);
        // The name lists both months, and the test accepts either order of the two.
        String[] names = {"quittance_202510_202610.pdf", "quittance_202610_202510.pdf"};
        waitUntil("the months' receipt", () -> saved(names[0]).exists() || saved(names[1]).exists());
        String months = pdf(saved(names[0]).exists() ? names[0] : names[1]);
        assertTrue(months, months.contains("octobre 2025 : 398,00 €") && months.contains("octobre 2026 : 412,50 €"));

        // The fragment is kept before going back so that its bus registration can still be checked
        // once it is gone.
        RentReceiptsFragment receipts = (RentReceiptsFragment) screen();
        activity.onBackPressed();
        idle();
        assertFalse(EventBus.getDefault().isRegistered(receipts));
    }

    @Test
    public void noMonthChosenAndAMissingReceiptShowTheirToasts() {
        openMenu(MENU_RENT_RECEIPTS);
        waitForScreen(RentReceiptsFragment.class);
        // With no month ticked, the toast is checked right after the click, without waiting on the
        // server.
        click(R.id.documents_receipts_download_btn);
        assertEquals("Vous devez sélectionner au moins un mois", ShadowToast.getTextOfLatestToast());
        // January 2026 stays chosen when a month of another year is ticked and unticked.
        chooseMonths(2026, 0);
        // Index 0 ticked twice leaves January 2025 unticked, so only January 2026 is sent; the
        // server has no receipt for it and answers with the refusal.
        chooseMonths(2025, 0, 0);
        click(R.id.documents_receipts_download_btn);
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("Pas de quittances"));
    }

    @Test
    public void noticesAndTheirSubscriptionFollowTheChosenContract() throws Exception {
        openMenu(MENU_NOTICES);
        waitForScreen(MyMaturityNotice.class);
        Switch subscribed = view(R.id.abonnement_avis_echeance);
        AdapterView<?> list = view(R.id.list_avis_echeance);
        // The first contract has two notices; the switch state arrives with the same load, so it
        // is checked only after the count.
        waitUntil("the subscription", () -> list.getCount() == 2);
        assertTrue(subscribed.isChecked());
        assertEquals("Activé", subscribed.getText().toString());
        // The notice dated 2026-12 shows as a short month and year, newest first.
        assertEquals("déc. 2026", ((TextView) list.getChildAt(0).findViewById(R.id.avis_echeance_name)).getText().toString());

        // Robolectric's setSelection(int) also calls the listener itself: the lookup would be sent twice.
        ((Spinner) view(R.id.documents_maturity_notice_spinner)).setSelection(1, false);
        // The second contract has one notice and an inactive subscription.
        waitUntil("the second contract's notices", () -> list.getCount() == 1);
        assertFalse(subscribed.isChecked());
        // No material dialog is open yet, so the cast below can only pick up the confirmation that
        // the switch opens.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The saved notice carries the second contract's number.
        assertTrue(pdf("Avis d'échéance_0.pdf").contains("Contrat : 0015002"));

        // Turning the switch on asks for confirmation; its positive button sends the update.
        subscribed.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The update is read back for occupant 5201, whose subscription was off; occupant 5101's
        // subscription stays active.
        waitUntil("the update", () -> subscription("5201").contains("\"active\":\"1\""));
        assertEquals("Activé", subscribed.getText().toString());
        assertTrue(subscription("5101").contains("\"active\":\"1\""));

        MyMaturityNotice notices = (MyMaturityNotice) screen();
        activity.onBackPressed();
        idle();
        assertFalse(EventBus.getDefault().isRegistered(notices));
    }

    /**
     * Stops the server before the notices screen loads, so the subscription lookup fails.
     */
    @Test
    public void aFailedSubscriptionLoadClosesTheWaitDialog() {
        signIn(LOGIN, PASSWORD);
        // Waiting for the tenant's name ensures the dashboard's own loads are finished before the
        // server stops.
        waitUntil("the tenant", () -> texts(screen().getView()).contains("Jean Dupont"));
        server.stop();
        // tapRow is called directly because openMenu would sign in again, which a stopped server
        // cannot answer.
        tapRow(R.id.dashboard_menu, MENU_NOTICES);
        waitForScreen(MyMaturityNotice.class);
        // Right after the screen appears, the latest dialog is the wait dialog; it must close even
        // though the lookup failed.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil("the wait dialog to close", () -> !wait.isShowing());
    }

    @Test
    public void aRecycledRowShowsItsOwnFile() throws Exception {
        ObjectMapper json = new ObjectMapper();
        ListView parent = new ListView(activity);
        EcheanceAdapter notices = new EcheanceAdapter(activity, json.readValue(
                "[{\"libelle\":\"Avis de décembre\",\"date\":\"2026-12-01\"},{\"libelle\":\"Avis de novembre\",\"date\":\"2026-11-01\"}]",
                new TypeReference<List<fr.brarator.opacamiens.models.File>>() {}));
        // Row 0's view is passed back as convertView for row 1, so each field must be refilled
        // from row 1; 2026-11-01 shows as "nov. 2026".
        assertEquals("Avis de novembre\nnov. 2026\n", texts(notices.getView(1, notices.getView(0, null, parent), parent)));

        List<FileModel> files = json.readValue("[{\"id\":\"1\",\"name\":\"bail.pdf\"},{\"id\":\"2\",\"name\":\"etat_des_lieux.pdf\"}]",
                new TypeReference<List<FileModel>>() {});
        FilesAdapter adapter = new FilesAdapter(activity, files);
        // The same recycling check for FilesAdapter, whose row shows only the file name.
        assertEquals("etat_des_lieux.pdf\n", texts(adapter.getView(1, adapter.getView(0, null, parent), parent)));
    }

    @Test
    public void payingOnlineLoadsTheBankFormForTheAmountDue() throws Exception {
        PaymentDialog dialog = openPayment();
        View pay = dialog.getView();
        EditText amount = pay.findViewById(R.id.ed_montant);
        // The amount due is shown with a decimal comma and a euro sign.
        assertEquals("412,50€", amount.getText().toString());
        assertTrue(((TextView) pay.findViewById(R.id.payment_status)).getText().toString().endsWith(" : TRX-20261205-7741"));

        pay.findViewById(R.id.pay).performClick();
        String form = form(pay);
        // In the bank form the amount has a decimal dot, and the first contract's number is posted
        // with it.
        assertTrue(form, form.contains("<input type=\"hidden\" name=\"amount\" value=\"412.50\">")
                && form.contains("<input type=\"hidden\" name=\"contract\" value=\"0015001\">"));

        pay.findViewById(R.id.cancel).performClick();
        idle();
        // Cancelling the dialog unregisters it from the bus.
        assertFalse(EventBus.getDefault().isRegistered(dialog));
    }

    @Test
    public void anEmptyAmountSendsNothingAndATypedOneLosesSignAndComma() throws Exception {
        View pay = openPayment().getView();
        EditText amount = pay.findViewById(R.id.ed_montant);
        amount.setText("");
        pay.findViewById(R.id.pay).performClick();
        // A sent request's refusal would have come back by then, with its toast.
        Thread.sleep(2000);
        idle();
        // No toast and no loaded page: the empty amount sent nothing.
        assertNull(ShadowToast.getLatestToast());
        WebView web = pay.findViewById(R.id.payment_webView);
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());

        // "-20,75€" reaches the form as 20.75: the minus sign and euro sign are dropped and the
        // comma becomes a dot.
        amount.setText("-20,75€");
        pay.findViewById(R.id.pay).performClick();
        assertTrue(form(pay).contains("<input type=\"hidden\" name=\"amount\" value=\"20.75\">"));
    }

    @Test
    public void thePaymentFormPostsEveryParamHiddenToTheBank() throws Exception {
        // The params include quotes, angle brackets and the string "null", so the test can check
        // escaping.
        String form = JSONParser.createPaymentFormFromJSONObject(new JSONObject(
                "{\"bankUrl\":\"https://banque.exemple/pay?a=1&b=2\",\"params\":{\"amount\":\"12.50\",\"label\":\"Loyer \\\"déc\\\" <2026>\",\"empty\":\"null\"}}"));
        // The & in the bank URL becomes &amp; in the action attribute, and the form is not
        // displayed.
        assertTrue(form, form.contains("<form id=\"form1\" action=\"https://banque.exemple/pay?a=1&amp;b=2\" method=\"POST\" style=\"display:none\">"));
        Matcher input = INPUT.matcher(form);
        StringBuilder inputs = new StringBuilder();
        while (input.find()) {
            inputs.append(input.group(1)).append('=').append(input.group(2)).append(';');
        }
        // The inputs keep the params' order; quotes and brackets become entities, and "null" gives
        // an empty value.
        assertEquals("amount=12.50;label=Loyer &quot;déc&quot; &lt;2026&gt;;empty=;", inputs.toString());
        assertTrue(form.contains("function redirect(){document.getElementById(\"form1\").submit();}"));
    }

    // ---------------------------------------------------------------- helpers

    private PaymentDialog openPayment() {
        // The dialog is looked up by its tag because it is not in the frame container that
        // screen() reads.
        openMenu(MENU_PAYMENT);
        PaymentDialog dialog = (PaymentDialog) activity.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG);
        // The amount field becomes visible only once the amount due has been loaded.
        waitUntil("the amount due", () -> dialog.getView().findViewById(R.id.ed_montant).getVisibility() == View.VISIBLE);
        return dialog;
    }

    /** The page the dialog loaded in its WebView once the server answered, taken as it is (no URL escapes). */
    private String form(View pay) {
        WebView web = pay.findViewById(R.id.payment_webView);
        // Both conditions are needed: a WebView could be made visible before its data is loaded.
        waitUntil("the bank form", () -> web.getVisibility() == View.VISIBLE && shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Taps months of a year's grid (0 = January), stepping back to that year. */
    private void chooseMonths(int year, int... months) {
        // Goes back one year per click, so the requested year must not be later than the one
        // shown.
        while (Integer.parseInt(text(R.id.documents_receipts_year)) > year) {
            click(R.id.documents_receipts_prev_year_btn);
        }
        GridView grid = view(R.id.gridview);
        // All twelve month cells must be laid out before cells can be fetched by child index.
        waitUntil("the grid", () -> grid.getChildCount() == 12);
        for (int m : months) {
            // m serves both as the child index and as the item position, since the grid shows all
            // twelve months from January.
            grid.performItemClick(grid.getChildAt(m), m, 0);
        }
    }

    /** What the server answers for the subscription of the lease of this occupant. */
    private String subscription(String occupant) {
        return new String(get("/ws/soap/getSubscriptionService/idLocataire/" + occupant + "/serviceType/DRN"), StandardCharsets.UTF_8);
    }

    /** The text of a PDF saved by FileHelper, once written. */
    private String pdf(String name) throws Exception {
        File file = saved(name);
        // Waits for a non-empty file, since the PDF is written only after the download ends.
        waitUntil(name, () -> file.length() > 0);
        // Decoding with windows-1252 lets accented text in the PDF, such as "reçus", be matched as
        // a plain string.
        String text = new String(Files.readAllBytes(file.toPath()), Charset.forName("windows-1252"));
        // The file must begin with the PDF header.
        assertTrue(text.startsWith("%PDF"));
        return text;
    }
}
