/*
 * Subclass of PaymentDialog that binds its views and click handlers to the payment_dialog layout.
 * onCreate registers this object on its own OnViewChangedNotifier, and onCreateView keeps the
 * content view. onViewCreated fires the notifier, and onViewChanged then looks up seven views,
 * hooks the pay and cancel buttons and calls afterViews. onDestroyView drops the content view and
 * every bound field.
 */
package fr.brarator.opacamiens.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentDialog_
    extends PaymentDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_, and is fired once for each created view from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the static register call in init_ lands on this
        // instance's notifier. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the kept content view, so they return null before onCreateView and
        // after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // payment_dialog is inflated only when the parent supplies no view. Passing false leaves
        // the attaching to the host.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.payment_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are cleared so no destroyed view is held. The next onViewChanged binds them
        // again.
        contentView_ = null;
        eDmontant = null;
        pay = null;
        cancel = null;
        paymentWebView = null;
        waiting_for_payment = null;
        paymentStatus = null;
        payment_layout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        eDmontant = ((EditText) hasViews.findViewById(R.id.ed_montant));
        pay = ((Button) hasViews.findViewById(R.id.pay));
        cancel = ((Button) hasViews.findViewById(R.id.cancel));
        paymentWebView = ((WebView) hasViews.findViewById(R.id.payment_webView));
        waiting_for_payment = ((ProgressBar) hasViews.findViewById(R.id.waiting_for_payment));
        paymentStatus = ((TextView) hasViews.findViewById(R.id.payment_status));
        payment_layout = ((RelativeLayout) hasViews.findViewById(R.id.payment_layout));
        // A button missing from the layout gets no listener, instead of causing a failure.
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelCLicked();
                }
            });
        }
        if (pay!= null) {
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payCLicked();
                }
            });
        }
        // Called last, so afterViews sees every field already bound.
        afterViews();
    }
}
