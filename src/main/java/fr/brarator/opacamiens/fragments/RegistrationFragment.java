/*
 * Sign-up form. validateClicked first runs isDataValid, which checks the fields in a fixed order
 * and marks only the first one that fails. It then packs a random number, last name, email and
 * password into one string joined by a fixed separator, passes it through Utils.encode, and sends
 * it with the contract number, constant contract and acceptance values and the two opt-in flags
 * via NetworkTasks.registerUser. The result returns as an ApplicationEvents.registerUser event
 * filtered by TAG: success moves to RegisterByCodeFragment and failure shows a message. The
 * checkbox listener resets the red text that validation puts on the two required boxes.
 */
package fr.brarator.opacamiens.fragments;

import android.app.DatePickerDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import fr.brarator.library.Utils;
import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.Tools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_registration)
public class RegistrationFragment extends Fragment {

    /**
     * onEvent compares this value with event.destination to pick out replies meant for this
     * screen.
     */
    public static String TAG = "RegistrationFragment";


    public static RegistrationFragment_ newInstance() {
        // The subclass is returned because it binds the views and click handlers this class relies
        // on.
        RegistrationFragment_ f = new RegistrationFragment_();
        return f;
    }

    @ViewById(R.id.registration_firstName)
    EditText edFirstName;
    @ViewById(R.id.registration_lastName)
    EditText edLastName;
    @ViewById(R.id.registration_email)
    EditText edEmail;
    @ViewById(R.id.registration_confirm_email)
    EditText confirmEmail;
    @ViewById(R.id.registration_password)
    EditText edPassword;
    @ViewById(R.id.registration_password_confirmation)
    EditText edPasswordConfirm;
    @ViewById(R.id.registration_reference)
    EditText edContractNumber;
    @ViewById(R.id.registration_birthDate)
    EditText edRegistrationBirthDate;


    @ViewById(R.id.registration_terms_of_use)
    CheckBox cbTermsOfUse;
    @ViewById(R.id.registration_dps)
    CheckBox cbDps;
    @ViewById(R.id.registration_accepts_email)
    CheckBox cbOptionEmail;
    @ViewById(R.id.registration_accepts_sms)
    CheckBox cbOptionSms;


    @AfterViews
    public void afterViews() {
        // The guard is needed because EventBus throws on a second registration, and afterViews
        // runs again whenever the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This is paired with the registration in afterViews, so no events reach the fragment
        // while it has no views.
        EventBus.getDefault().unregister(this);
    }

    @CheckedChange({R.id.registration_terms_of_use, R.id.registration_dps})
    void checkBoxChecked(CompoundButton buttonView, boolean isChecked) {
        // Any change to either required box, checked or unchecked, turns its text back to black
        // and clears the red set by isDataValid; the next failed validation turns it red again.
        switch (buttonView.getId()) {
            case R.id.registration_terms_of_use:
                cbTermsOfUse.setTextColor(getResources().getColor(android.R.color.black));
                break;
            case R.id.registration_dps:
                cbDps.setTextColor(getResources().getColor(android.R.color.black));
                break;
        }
    }

    @Click(R.id.registration_birthDate)
    public void birthDateClicked() {
        // The picker opens on today's date.
        Calendar currentDate = Calendar.getInstance();
        int mYear = currentDate.get(Calendar.YEAR);
        int mMonth = currentDate.get(Calendar.MONTH);
        int mDay = currentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                // DatePicker months start at zero, hence the +1, and day and month are padded to
                // two digits: picking 5 March 1990 (selectedMonth 2) gives "05/03/1990". The date
                // is only displayed here and does not go into the request params.
                edRegistrationBirthDate.setText(String.format("%02d", selectedDay) + "/" + String.format("%02d", (selectedMonth + 1)) + "/" + selectedYear);
            }
        }, mYear, mMonth, mDay);
        mDatePicker.show();
    }

    @Click(R.id.registration_cancel_btn)
    public void cancelClicked() {
        // Cancelling is left to the activity's back handling.
        getActivity().onBackPressed();
    }

    @Click(R.id.registration_validate_btn)
    public void validateClicked() {
        if (isDataValid()) {
            String s = "@4R30n_";
            // The same random number goes both inside the encoded string and as the plain "rand"
            // parameter.
            int rand = Utils.randInt(10000, 90000);
            // The order is rand, last name, email, then confirmed password, separated by s; with
            // rand 12345 and last name "Dupont" the string begins "12345" + s + "Dupont". Using
            // the confirmation field is equivalent because isDataValid already required it to
            // equal edPassword, and the first name is not included.
            String p = rand + s + edLastName.getText().toString() + s + edEmail.getText().toString() + s + edPasswordConfirm.getText().toString();
            String encodedParams = Utils.encode(p);
            Map<String, String> params = new HashMap<>();
            params.put("parameters", encodedParams);
            params.put("numContract", edContractNumber.getText().toString());
            params.put("typeContract", "L");
            // These are sent as constant "1" because isDataValid only passes when both required
            // boxes are checked.
            params.put("isAcceptedTerms", "1");
            params.put("isAcceptedDps", "1");
            // The opt-in boxes are sent as "1" or "0" through booleantoBinary.
            params.put("optinEmail", "" + booleantoBinary(cbOptionEmail.isChecked()));
            params.put("optinSms", "" + booleantoBinary(cbOptionSms.isChecked()));
            params.put("rand", "" + rand);
            RequestQueue requestQueue = OpacAmiensApplication.getInstance().getRequestQueue();
            requestQueue.add(NetworkTasks.registerUser(params, getContext()));
        }
    }

    /**
     * Convertit un booléen en entier : vrai = 1, faux = 0.
     */
    private int booleantoBinary(boolean value) {
        int nbr = 0;
        if (value)
            nbr = 1;
        return nbr;
    }

    /**
     * Only the first failing check gets feedback. The order is: contract number of at least 4
     * characters, non-empty last name, email format, matching email, password rule, matching
     * password, terms box, DPS box. For example, contract "123" fails at once and nothing after it
     * is checked.
     */
    private Boolean isDataValid() {
        Boolean result;
        // The length test already rejects empty text, so an empty field and a 3-character one end
        // in the same error.
        if (TextUtils.isEmpty(edContractNumber.getText().toString()) || edContractNumber.getText().length() < 4) {
            edContractNumber.setError(getString(R.string.Mob_error_please_enter_a_valid_reference));
            result = false;
        } else if (TextUtils.isEmpty(edLastName.getText().toString())) {
            edLastName.setError(getString(R.string.Mob_error_please_enter_a_valid_signer_last_name));
            result = false;
        } else if (!(Tools.isEmailValid(edEmail.getText().toString()))) {
            edEmail.setError(getString(R.string.Mob_error_please_enter_a_valid_email));
            result = false;
        } else if (!(edEmail.getText().toString().equalsIgnoreCase(confirmEmail.getText().toString()))) {
            Toast.makeText(getContext(), "Les deux adresses mail ne sont pas identiques ", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (!Tools.isPasswordValid(edPassword.getText().toString())) {
            edPassword.setError("Votre mot de passe doit contenir au moins 8 caractères, 2 chiffres minimum et ne pas avoir 3 caractères à la suite similaires à votre nom, prénom ou adresse mail.");
            result = false;
        } else if (!(edPassword.getText().toString().equals(edPasswordConfirm.getText().toString()))) {
            Toast.makeText(getContext(), "Les deux mots de passe ne sont pas identiques.", Toast.LENGTH_SHORT).show();
            result = false;

        } else if (!(cbTermsOfUse.isChecked())) {

            // Red text is the only feedback for an unchecked box; checkBoxChecked turns it back to
            // black when the box changes.
            cbTermsOfUse.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            result = false;

        } else if (!(cbDps.isChecked())) {
            cbDps.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    @Subscribe
    public void onEvent(ApplicationEvents.registerUser event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.success) {

                // A successful sign-up leads to the activation-code screen.
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegisterByCodeFragment.newInstance()));
                Log.d("ok", "go to app");

            } else {
                // A positive rscMsg is used as a string resource id; zero or a negative value
                // falls back to the raw msg text.
                if (event.rscMsg > 0) {
                    Log.i("rscMsg1", "" + event.rscMsg);
                    Toast.makeText(getContext(), getString(event.rscMsg), Toast.LENGTH_LONG).show();
                } else {
                    Log.i("rscMsg2", "" + event.rscMsg);
                    Toast.makeText(getContext(), event.msg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
