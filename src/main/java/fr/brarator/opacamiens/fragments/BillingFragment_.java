/*
 * Subclass of BillingFragment that wires its views and click handlers. onCreate registers this
 * object with its own OnViewChangedNotifier. onCreateView keeps or inflates the content view, and
 * onViewCreated fires the notifier, which calls onViewChanged. onViewChanged finds the address
 * fields, progress bar, update button and validate layout by id, attaches the update, cancel and
 * validate clicks, then runs afterViews. onDestroyView drops every view reference, and the next
 * view creation finds them again.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BillingFragment_
    extends BillingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so only listeners registered while it is the current
     * notifier are called when this fragment's view is ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The notifier is made current only around init_, so registerOnViewChangedListener lands
        // on this instance's notifier; whatever was current before is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups search only the stored content view, so before onCreateView or after
        // onDestroyView every id gives null and the null checks in onViewChanged skip wiring.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view returned by the parent class is kept; otherwise the billing layout is inflated
        // with attach set to false, because the fragment manager adds the returned view to
        // container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_billing, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so the fields hold no views of the destroyed layout; onViewChanged assigns them
        // again when a new view is created.
        fullAddressValue = null;
        street2Value = null;
        zipCodeValue = null;
        cityValue = null;
        updateProgress = null;
        updateInfo = null;
        validateLayout = null;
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
        fullAddressValue = ((EditText) hasViews.findViewById(R.id.fullAddressValue));
        street2Value = ((EditText) hasViews.findViewById(R.id.street2Value));
        zipCodeValue = ((EditText) hasViews.findViewById(R.id.zipCodeValue));
        cityValue = ((EditText) hasViews.findViewById(R.id.cityValue));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        updateInfo = ((Button) hasViews.findViewById(R.id.updateInfo));
        validateLayout = ((LinearLayout) hasViews.findViewById(R.id.validate_layout));
        // These two buttons are only given click handlers, so they are not kept in fields.
        View view_annuler_Info = hasViews.findViewById(R.id.annuler_Info);
        View view_validateInfo = hasViews.findViewById(R.id.validateInfo);
        if (updateInfo!= null) {
            updateInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateClicked();
                }
            });
        }
        if (view_annuler_Info!= null) {
            view_annuler_Info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelClicked();
                }
            });
        }
        if (view_validateInfo!= null) {
            view_validateInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateClicked();
                }
            });
        }
        // Runs last, so afterViews sees every field assigned and every listener attached.
        afterViews();
    }
}
