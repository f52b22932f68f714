/*
 * Lets the user pay an amount on the selected contract through a payment web page. After its views
 * are bound, the dialog asks for the current payment, but only when the tenant has a contract at
 * the selected position. The reply arrives as an EventBus event that fills the amount field, the
 * status text and contractID. Pressing pay sends the edited amount with contractID, and the
 * NetworkTaskDone reply carries HTML that is shown in the WebView in place of the form. Events
 * reach this dialog only between onViewCreated and onDestroyView, and the WebView closes the
 * dialog when it reaches the redirect or company address.
 */
package fr.brarator.opacamiens.dialogs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.Constants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.payment_dialog)
public class PaymentDialog extends DialogFragment {

    @ViewById(R.id.ed_montant)
    EditText eDmontant;
    @ViewById(R.id.pay)
    Button pay;
    @ViewById(R.id.cancel)
    Button cancel;
    @ViewById(R.id.payment_webView)
    WebView paymentWebView;
    @ViewById(R.id.waiting_for_payment)
    ProgressBar waiting_for_payment;
    @ViewById(R.id.payment_status)
    TextView paymentStatus;
    @ViewById(R.id.payment_layout)
    RelativeLayout payment_layout;

    /**
     * Sent along with the payment request and compared with NetworkTaskDone.destination, so only
     * replies meant for this dialog are handled.
     */
    public static String TAG = "PaymentDialog";
    /**
     * Set only by the current-payment event, so a pay click made before that event arrives sends a
     * null contract id.
     */
    private String contractID;
    private String amount;

    @Click(R.id.cancel)
    public void cancelCLicked() {
        this.dismiss();
    }

    @Click(R.id.pay)
    public void payCLicked() {
        RequestQueue priorityRequestQueue = OpacAmiensApplication.getInstance().getRequestQueue();
        if (!TextUtils.isEmpty(eDmontant.getText().toString())) {
            amount = eDmontant.getText().toString().replace("€", "").replace(",", ".");
            priorityRequestQueue.add(NetworkTasks.getPaymentURL(contractID, amount));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EventBus rejects registering the same subscriber twice, and the view can be created
        // again for the same fragment, so the check comes first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onViewCreated, so no event updates views that have been
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    public void afterViews() {
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RequestQueue priorityRequestQueue = OpacAmiensApplication.getInstance().getRequestQueue();
        // Every step of the chain is null-checked so that the event handler can later read the
        // same contract's id without checks.
        if (BraratorLocataireManager.getInstance().getTenant() != null && BraratorLocataireManager.getInstance().getTenant().getContrats() != null && BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()) != null) {
            priorityRequestQueue.add(NetworkTasks.getCurrentPayment());
        }
    }

    /**
     * Filling the form: the progress bar hides and the amount field appears only once the current
     * payment is known.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.getCurrentPaymentTaskDone event) {
        waiting_for_payment.setVisibility(View.INVISIBLE);
        eDmontant.setVisibility(View.VISIBLE);
        amount = event.Amount;
        contractID = BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId();
        // An amount of "-12.50" is displayed as "12,50€": the minus sign is dropped, the dot
        // becomes a comma and the euro sign is appended. payCLicked undoes this formatting.
        eDmontant.setText(event.Amount.replace("-", "").replace(".",",") + "€");
        // The status may arrive as null or as the literal text "null"; both show the
        // no-current-payment message.
        if (event.currentPayment != null && !event.currentPayment.equals("null")) {
            paymentStatus.setText(event.currentPayment);
        } else {
            paymentStatus.setText(R.string.Mob_no_current_payment);
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // NetworkTaskDone events are shared, so only those addressed to this TAG are taken. Their
        // msg, when there is one, is loaded as the payment page HTML; a failure comes without one.
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (TextUtils.isEmpty(event.msg))
                Toast.makeText(getContext(), R.string.Mob_something_went_wrong, Toast.LENGTH_SHORT).show();
            else
                sendPaymentRequest(event.msg);
        }
    }


    private void sendPaymentRequest(String form) {
        try {
            // Once the payment page is showing, back and outside touches may close the dialog.
            this.setCancelable(true);
            paymentWebView.setVisibility(View.VISIBLE);
            payment_layout.setVisibility(View.GONE);
            // JavaScript must be on for the page's scripts and for the javascript:redirect() call
            // made in onPageFinished.
            paymentWebView.getSettings().setJavaScriptEnabled(true);
            paymentWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("jj", "test : " + url);
                    // Returning true stops the WebView from loading the URL and closes the dialog.
                    // This happens for the fixed redirect address and for any URL containing the
                    // marker tested here. Every other URL loads normally.
                    if (url.startsWith("https://paiement.systempay.fr/vads-payment/redirect") || url.contains("l5924")) {
                        dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs after every page finishes, including the HTML form loaded below, so a
                    // page that defines redirect() moves on without user input.
                    view.loadUrl("javascript:redirect();");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d("jj", "test : " + url);

                    // Unlike shouldOverrideUrlLoading, this does not cancel the load; it only
                    // closes the dialog once a page under the company address starts.
                    if (url.startsWith(Constants.COMPANY_URL)) {
                        dismiss();
                    }
                }
            });
            // The reply's HTML is loaded as a page with no base URL, so any link in it must be an
            // absolute address.
            paymentWebView.loadDataWithBaseURL(null, form, "text/html", "utf-8", null);
        } catch (Exception e) {
            // Any failure while setting up the WebView is only logged. Visibility changes already
            // made stay in place.
            Log.e("e.Exception", "" + e);
        }
    }
}
