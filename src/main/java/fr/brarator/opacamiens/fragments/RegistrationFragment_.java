/*
 * Subclass of RegistrationFragment that supplies the fragment_registration view when the
 * superclass returns none, binds the form's text fields and checkboxes by id, and routes clicks
 * and checkbox changes to the superclass handlers. onCreate installs this instance's notifier so
 * that init_ registers the fragment as its listener, then restores the previous notifier.
 * onViewCreated fires it, which runs onViewChanged and finally afterViews, where the superclass
 * subscribes to the event bus. onDestroyView drops the view and every bound field, and builder()
 * creates instances that carry an argument bundle.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationFragment_
    extends RegistrationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during onCreate until onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is the current one, init_ registers on it; the previous notifier is
        // then restored so the swap stays within this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the view kept from onCreateView; with no view every lookup is null and the
        // bound fields stay null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view takes priority; inflation is the fallback, with attachToRoot false
        // because the fragment manager attaches the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_registration, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and the widget references lets the old hierarchy be released while the
        // fragment stays alive; onViewChanged sets them again for the next view.
        contentView_ = null;
        edFirstName = null;
        edLastName = null;
        edEmail = null;
        confirmEmail = null;
        edPassword = null;
        edPasswordConfirm = null;
        edContractNumber = null;
        edRegistrationBirthDate = null;
        cbTermsOfUse = null;
        cbDps = null;
        cbOptionEmail = null;
        cbOptionSms = null;
    }

    private void init_(Bundle savedInstanceState) {
        // This runs under the swapped-in notifier, so the listener attaches to this fragment's
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so contentView_ is set before the lookups start.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; a view of another type under the id would throw
        // ClassCastException.
        edFirstName = ((EditText) hasViews.findViewById(R.id.registration_firstName));
        edLastName = ((EditText) hasViews.findViewById(R.id.registration_lastName));
        edEmail = ((EditText) hasViews.findViewById(R.id.registration_email));
        confirmEmail = ((EditText) hasViews.findViewById(R.id.registration_confirm_email));
        edPassword = ((EditText) hasViews.findViewById(R.id.registration_password));
        edPasswordConfirm = ((EditText) hasViews.findViewById(R.id.registration_password_confirmation));
        edContractNumber = ((EditText) hasViews.findViewById(R.id.registration_reference));
        edRegistrationBirthDate = ((EditText) hasViews.findViewById(R.id.registration_birthDate));
        cbTermsOfUse = ((CheckBox) hasViews.findViewById(R.id.registration_terms_of_use));
        cbDps = ((CheckBox) hasViews.findViewById(R.id.registration_dps));
        cbOptionEmail = ((CheckBox) hasViews.findViewById(R.id.registration_accepts_email));
        cbOptionSms = ((CheckBox) hasViews.findViewById(R.id.registration_accepts_sms));
        // The two buttons are needed only for their click handlers, so they are kept as locals.
        View view_registration_cancel_btn = hasViews.findViewById(R.id.registration_cancel_btn);
        View  view_registration_validate_btn = hasViews.findViewById(R.id.registration_validate_btn);

        // Tapping the birth date field opens the date picker instead of relying on typed text.
        if (edRegistrationBirthDate!= null) {
            edRegistrationBirthDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    birthDateClicked();
                }
            });
        }
        if (view_registration_cancel_btn!= null) {
            view_registration_cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelClicked();
                }
            });
        }
        if (view_registration_validate_btn!= null) {
            view_registration_validate_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateClicked();
                }
            });
        }
        // Both required boxes route to the same checkBoxChecked, which tells them apart by view
        // id.
        if (cbTermsOfUse!= null) {
            cbTermsOfUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkBoxChecked(buttonView, isChecked);
                }
            });
        }
        if (cbDps!= null) {
            cbDps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkBoxChecked(buttonView, isChecked);
                }
            });
        }
        // afterViews runs only after every field is bound, so the event bus subscription starts
        // with the form ready.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, fr.brarator.opacamiens.fragments.RegistrationFragment> {


        @Override
        public fr.brarator.opacamiens.fragments.RegistrationFragment build() {
            // Building the subclass is what makes the bindings above apply; args is the bundle
            // gathered by the FragmentBuilder base.
            fr.brarator.opacamiens.fragments.RegistrationFragment_ fragment_ = new fr.brarator.opacamiens.fragments.RegistrationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
