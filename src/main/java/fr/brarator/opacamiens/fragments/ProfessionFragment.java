/*
 * Shows the tenant's employment details and lets them submit changes. afterViews fills the display
 * from the tenant held by BraratorLocataireManager, preferring strings saved earlier in the
 * "my_preference" SharedPreferences whenever those are non-empty, and fills the
 * professional-situation spinner from the manager's category list. updateProfesion queues a check
 * for the current contract; results come back on EventBus and are handled only when addressed to
 * TAG_PROF, a NetworkTaskDone showing a generic error and an updatProfessionInfoTaskDone either
 * confirming and switching to MyInfoFragment_ or, when unsuccessful, opening the edit form
 * prefilled. confirmationUpdateClicked saves the form to the preferences and sends it.
 */
package fr.brarator.opacamiens.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.SocioProfessionalCategoryModel;
import fr.brarator.opacamiens.models.TenantModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.Constants;
import fr.brarator.opacamiens.utils.PicassoCircleTransform;
import fr.brarator.opacamiens.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_user_info)
public class ProfessionFragment extends Fragment {

    public static final String TAG_PROF = "ProfessionFragment";
    /**
     * Hold strings read from the preferences, or "" when a key was never saved; afterViews and the
     * failure branch of the update event compare them with the server's values.
     */
    private String fullAdress;
    private String dataEmployeurNumber;
    private String dataVilleNumber;
    private String dataZipCodeNumber;
    private String dataProfessionNumber;


    @ViewById(R.id.imgUser)
    public ImageView imgUser;

    @ViewById(R.id.userName)
    public TextView userName;

    @ViewById(R.id.userMail)
    public TextView userMail;

    @ViewById(R.id.organiseCaf)
    public TextView organiseCaf;

    @ViewById(R.id.organiseCafValue)
    public TextView organiseCafValue;

    @ViewById(R.id.numAllocataire)
    public TextView numAllocataire;

    @ViewById(R.id.numAllocataireValue)
    public TextView numAllocataireValue;

    @ViewById(R.id.employer)
    public TextView employer;

    @ViewById(R.id.employerValue)
    public TextView employerValue;

    @ViewById(R.id.updateBillingInfo)
    public Button updateBtn;

    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;

    @ViewById(R.id.updateFormLayout)
    public RelativeLayout container;

    @ViewById(R.id.employerEdit)
    public EditText employeurEdit;

    @ViewById(R.id.proffesionEdit)
    public EditText professionEdit;

    @ViewById
    public EditText adressInfo;

    @ViewById
    public EditText adress2MyInfo;

    @ViewById
    public EditText villeMyInfo;

    @ViewById
    public EditText zipCodeMyInfo;

    @ViewById
    public EditText adress3MyInfo;

    @ViewById(R.id.profesional_situaltion_spinner)
    public Spinner professionalSituation;

    /**
     * Numeric id of the category last reported by the spinner, sent as idSocioProCat; stays 0
     * until the spinner reports a selection.
     */
    int idSocioProCategory;

    /**
     * Name of the preference file; confirmationUpdateClicked writes the keys profession,
     * employeur, adressInfo, adress2MyInfo, adress3MyInfo, zipcode and city that the display code
     * reads back.
     */
    String MY_PREFERENCE = "my_preference";

    SharedPreferences myPreference;


    @AfterViews
    public void afterViews() {

        // Loaded first because every saved-value comparison below reads from it.
        myPreference = getActivity().getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_profession));

        final TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();
        employer.setVisibility(View.VISIBLE);
        employerValue.setVisibility(View.VISIBLE);
        // organiseCaf and numAllocataire serve as the profession and professional-situation labels
        // on this screen, with their value views filled below.
        organiseCaf.setText(getString(R.string.Mob_profession));

        numAllocataire.setText(getString(R.string.Mob_professional_situation));

        updateBtn.setVisibility(View.VISIBLE);

        final ArrayList<SocioProfessionalCategoryModel> list = BraratorLocataireManager.getInstance().getCategories();

        // ArrayAdapter shows each category through its toString, which getIndex also compares
        // against when restoring a selection.
        ArrayAdapter<SocioProfessionalCategoryModel> adp = new ArrayAdapter<SocioProfessionalCategoryModel>(getContext(), android.R.layout.simple_spinner_item, list);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        professionalSituation.setAdapter(adp);
        professionalSituation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The category id is kept as a string in the model and parsed here; a non-numeric
                // id would throw NumberFormatException.
                idSocioProCategory = Integer.parseInt(list.get(position).getIdSocialProfCateg());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (tenant != null) {
            userName.setText(tenant.getCivility() + ". " + tenant.getLastName() + " " + tenant.getFirstName());
            userMail.setText(tenant.getEmail());

            // The avatar path is appended to Constants.COMPANY_URL and drawn cropped to a circle.
            Picasso.with(getContext()).load(Constants.COMPANY_URL + tenant.getAvatarUrl()).transform(new PicassoCircleTransform()).into(imgUser);
        }

        // Needs the tenant, its employer object and the employer name; if any is null the three
        // value views read "not specified".
        if (tenant != null && tenant.getEmployer() != null && tenant.getEmployer().getEmployer() != null) {

            numAllocataireValue.setText(Tools.getProfession(tenant.getEmployer().getTypeContrat()));
            // A non-empty saved profession always wins: when it equals the server's nature both
            // branches show the same text, otherwise the saved one is shown. For example server
            // "Nurse" and saved "Teacher" shows "Teacher", while nothing saved shows "Nurse".
            dataProfessionNumber = myPreference.getString("profession","");
            String professionWS = tenant.getEmployer().getNature();

            if (dataProfessionNumber.isEmpty()){
                organiseCafValue.setText(tenant.getEmployer().getNature());
                professionEdit.setText(tenant.getEmployer().getNature());
            }else{
                if (professionWS.equals(dataProfessionNumber)){
                    organiseCafValue.setText(professionWS);
                    professionEdit.setText(professionWS);
                }else{
                    organiseCafValue.setText(dataProfessionNumber);
                    professionEdit.setText(dataProfessionNumber);
                }

            }



            // Same rule for the employer name in the edit field.
            dataEmployeurNumber = myPreference.getString("employeur","");
            String employeurWS  = tenant.getEmployer().getEmployer();

            if (dataEmployeurNumber.isEmpty()){
                employeurEdit.setText(employeurWS);
            }else{
                if (employeurWS.equals(dataEmployeurNumber)){
                    employeurEdit.setText(tenant.getEmployer().getEmployer());
                }else{
                    employeurEdit.setText(dataEmployeurNumber);
                }
            }

            if (tenant.getEmployer().getAdress().getFullAddress() != null){



                dataEmployeurNumber = myPreference.getString("employeur","");
                dataVilleNumber = myPreference.getString("city","");
                dataZipCodeNumber= myPreference.getString("zipcode","");

                // Compares the server's employer plus full address with the saved employer, a line
                // break, then city and zip code; e.g. saved employer E, city Amiens, zip 80000
                // gives E then "Amiens 80000", which differs from E then "1 rue X" from the
                // server, so the saved form is shown.
                String fullAddressWS = tenant.getEmployer().getEmployer()+"\n"+tenant.getEmployer().getAdress().getFullAddress();
                fullAdress = dataEmployeurNumber+"\n"+dataVilleNumber+" "+dataZipCodeNumber;

                Log.i("fullAdress",fullAdress);
                Log.i("fullAdress",fullAddressWS);
                if (dataEmployeurNumber.isEmpty()){
                    employerValue.setText(fullAddressWS);
                }else{
                    if (fullAddressWS.equals(fullAdress)){
                        employerValue.setText(fullAddressWS);
                    }else{
                        employerValue.setText(dataEmployeurNumber+"\n"+dataVilleNumber+" "+dataZipCodeNumber);
                    }
                }
            } else {
                // Without a full address only the employer name is shown.
                employerValue.setText(tenant.getEmployer().getEmployer());
            }
        } else {
            numAllocataireValue.setText(getString(R.string.Mob_not_specified));
            organiseCafValue.setText(getString(R.string.Mob_not_specified));
            employerValue.setText(getString(R.string.Mob_not_specified));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.updateBillingInfo)
    public void updateProfesion() {
        RequestQueue requestQueue = OpacAmiensApplication.getInstance().getRequestQueue();
        // The contract checked is the one at the manager's current contract position; the progress
        // bar shown after queuing is hidden by either result handler.
        requestQueue.add(NetworkTasks.checkUpdateProfession(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
        updateProgress.setVisibility(View.VISIBLE);
    }

    @Click(R.id.update)
    public void confirmationUpdateClicked() {

        // Saved before sending, so the entered values persist and are preferred by afterViews next
        // time even if the server rejects them; commit writes synchronously.
        SharedPreferences.Editor editor = myPreference.edit();
        editor.putString("profession",professionEdit.getText().toString());
        editor.putString("employeur",employeurEdit.getText().toString());

        editor.putString("adressInfo",adressInfo.getText().toString());
        editor.putString("adress2MyInfo",adress2MyInfo.getText().toString());
        editor.putString("adress3MyInfo",adress3MyInfo.getText().toString());
        editor.putString("zipcode",zipCodeMyInfo.getText().toString());
        editor.putString("city",villeMyInfo.getText().toString());

        editor.commit();

        Map<String, String> params = new HashMap<>();
        // The three address lines are joined with single spaces, so empty lines leave extra
        // spaces, e.g. "5 rue A", "", "" gives "5 rue A" followed by two spaces.
        String address = adressInfo.getText().toString() + " " + adress2MyInfo.getText().toString() + " " + adress3MyInfo.getText().toString();
        params.put("idSocioProCat", Integer.toString(idSocioProCategory));
        params.put("job", professionEdit.getText().toString());
        params.put("employer",employeurEdit.getText().toString());
        params.put("address", address);
        params.put("zipcode", zipCodeMyInfo.getText().toString());
        params.put("city", villeMyInfo.getText().toString());

        RequestQueue requestQueue = OpacAmiensApplication.getInstance().getRequestQueue();
        requestQueue.add(NetworkTasks.updateProfessionInfo(params));
    }

    @Click(R.id.cancel)
    public void cancelClicked() {
        // Only hides the form and restores the update button; edited fields and saved preferences
        // are left as they are.
        container.setVisibility(View.GONE);
        updateBtn.setVisibility(View.VISIBLE);

    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // The pending-request check reports its failures here.
        if (event.destination.equalsIgnoreCase(TAG_PROF)) {
            updateProgress.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.Mob_something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.updatProfessionInfoTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG_PROF)) {
            updateProgress.setVisibility(View.GONE);
            // Navigation is left to whoever handles ChangeFragment; a fresh MyInfoFragment_ is
            // handed over.
            if (event.success) {
                Toast.makeText(getContext()," Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais.",Toast.LENGTH_SHORT).show();
                MyInfoFragment_ myInfoFragment = new MyInfoFragment_();
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myInfoFragment));
            } else {
                // Failure opens the edit form in place of the update button and prefills it.
                container.setVisibility(View.VISIBLE);
                updateBtn.setVisibility(View.GONE);
                final TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();
                if (tenant != null) {
                    if (tenant.getEmployer() != null && tenant.getEmployer().getEmployer() != null) {

                        // Profession and employer take the server values directly, while zip code
                        // and city below prefer saved non-empty ones; adressInfo and adress3MyInfo
                        // are not prefilled here.
                        professionEdit.setText(tenant.getEmployer().getNature());
                        employeurEdit.setText(tenant.getEmployer().getEmployer());

                        // Same saved-value rule as in afterViews: a non-empty saved zip code is
                        // shown, otherwise the server's.
                        dataZipCodeNumber = myPreference.getString("zipcode","");
                        String zipCodeWS = tenant.getEmployer().getAdress().getZipCode();
                        if (dataZipCodeNumber.isEmpty()){
                            zipCodeMyInfo.setText(tenant.getEmployer().getAdress().getZipCode());
                        }else {
                            if (zipCodeWS.equals(dataZipCodeNumber)){
                                zipCodeMyInfo.setText(tenant.getEmployer().getAdress().getZipCode());
                            }else{
                                zipCodeMyInfo.setText(dataZipCodeNumber);
                            }

                        }


                        dataVilleNumber = myPreference.getString("city","");
                        String villeWS = tenant.getEmployer().getAdress().getCity();

                        if (dataVilleNumber.isEmpty()){
                            villeMyInfo.setText(tenant.getEmployer().getAdress().getCity());
                        }else {
                            if (villeWS.equals(dataVilleNumber)){
                                villeMyInfo.setText(tenant.getEmployer().getAdress().getCity());
                            }else {
                                villeMyInfo.setText(dataVilleNumber);
                            }
                        }


                        adress2MyInfo.setText(tenant.getEmployer().getAdress().getStreet2());

                        // Selects the category whose text matches the contract-type label;
                        // getIndex falls back to position 0 when none matches.
                        professionalSituation.setSelection(getIndex(professionalSituation, Tools.getProfession(tenant.getEmployer().getTypeContrat())));


                    }
                }
            }
        }
    }

    //method that takes a spinner and a string as parameters and return the position of the spinner item having the same value as the string.
    private int getIndex(Spinner spinner, String myString) {

        // The default of 0 makes a missing match look the same as a match at the first item.
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            // Compares each item's text ignoring case and stops at the first match, so with
            // duplicate labels the earliest is chosen.
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }

        }
        return index;

    }
}
