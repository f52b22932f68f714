/*
 * Subclass of AddOccupantFragment that fills its @ViewById fields and wires its @Click methods
 * once the view exists. onCreate registers this object on a private OnViewChangedNotifier, and
 * onCreateView keeps the root view for findViewById. onViewCreated fires the notifier, and
 * onViewChanged does the binding, ending with afterViews. onDestroyView clears the root and the
 * nine view fields.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddOccupantFragment_
    extends AddOccupantFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this fragment, so notifications meant for other objects do not reach it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // init_ registers through the static notifier, so this one is installed first. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so binding has to happen
        // between the two.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // fragment_add_occupant, the layout named on the parent's @EFragment, is inflated only
        // when the parent gives no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_occupant, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields drops references to the destroyed view. The next onViewChanged binds
        // them again.
        contentView_ = null;
        spinnerCivility = null;
        lastNameValue = null;
        nameValue = null;
        birthDateValue = null;
        spinnerParente = null;
        mCameraImg = null;
        mAttachedFileName = null;
        mAttachedFileLayout = null;
        updateProgress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, so the root view is already kept in contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        spinnerCivility = ((Spinner) hasViews.findViewById(R.id.civility_spinner));
        lastNameValue = ((EditText) hasViews.findViewById(R.id.lastNameValue));
        nameValue = ((EditText) hasViews.findViewById(R.id.nameValue));
        birthDateValue = ((TextView) hasViews.findViewById(R.id.birthDateValue));
        spinnerParente = ((Spinner) hasViews.findViewById(R.id.parente_spinner));
        mCameraImg = ((ImageView) hasViews.findViewById(R.id.addClaimcameraImg));
        mAttachedFileName = ((TextView) hasViews.findViewById(R.id.addClaimAttachedFileName));
        mAttachedFileLayout = ((LinearLayout) hasViews.findViewById(R.id.addClaimAttachedFileLayout));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        // These four buttons are only click targets, so they stay local instead of being fields.
        View view_addClaimCameraButton = hasViews.findViewById(R.id.addClaimCameraButton);
        View view_addClaimAttachedFileButton = hasViews.findViewById(R.id.addClaimAttachedFileButton);
        View view_add_claim_remove_file_btn = hasViews.findViewById(R.id.add_claim_remove_file_btn);
        View view_validateInfo = hasViews.findViewById(R.id.validateInfo);
        // birthDateValue is both a bound field and the date picker's click target. Each listener
        // is set only when its view is found.
        if (birthDateValue!= null) {
            birthDateValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    birthDateClicked();
                }
            });
        }
        if (view_addClaimCameraButton!= null) {
            view_addClaimCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cameraClicked();
                }
            });
        }
        if (view_addClaimAttachedFileButton!= null) {
            view_addClaimAttachedFileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fileClicked();
                }
            });
        }
        if (view_add_claim_remove_file_btn!= null) {
            view_add_claim_remove_file_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteAttachementFile();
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
        // Called last, so the spinners exist when afterViews gives them adapters.
        afterViews();
    }
}
