/*
 * Shows the insurance of the tenant's current contract and lets the user send an update with
 * insurer name, policy number, validity dates and a photo or file as proof. afterViews fills the
 * fields from BraratorLocataireManager, stores the dates in SharedPreferences and registers on
 * EventBus. The update button sends a check request. Its updateInsuranceInfoTaskDone event either
 * reports an update already in progress or unlocks the form and the date pickers.
 * validateBtnClicked checks the dates and required fields, saves the policy number for the
 * contract and calls postData, whose NetworkTaskStatus event reports the outcome. Attachments come
 * back through onActivityResult into bitmap or attachedFile, which postData then reads.
 */
package fr.brarator.opacamiens.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import fr.brarator.library.ImageHelper;
import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.adapters.AutocompleteAssuranceNameAdapter;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.InsuranceModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_assurance_layout)
public class AssuranceFragment extends Fragment {

    /**
     * Both subscribers compare event.destination with this tag, ignoring case, so that network
     * results meant for other screens leave this one untouched.
     */
    public static final String TAG_ASSURANCE = "AssuranceFragment";

    /**
     * Used as the request code for permission requests only, so its clash with the camera capture
     * code does not matter in onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    // rule call back methode select photo from gallery :
    private static final int REQUEST_CODE_SELECT_PICTURE = 2;
    /**
     * Static, so the last picked content Uri is shared by every instance of this fragment.
     */
    private static Uri fileUri = null;

    /**
     * Stays null when the current contract has no insurance, and the failure branch of the
     * NetworkTaskStatus handler checks for that before restoring the fields.
     */
    private InsuranceModel assurance;

    /**
     * These three pieces build the validity text: a bold label, the date in a pre block, a line
     * break, then the second bold label and date.
     */
    private static final String HTML_STYLE1 = "<b>";
    private static final String HTML_STYLE2 = " </b><pre> ";
    private static final String HTML_STYLE3 = " <br/><b>";

    @ViewById(R.id.policeValue)
    public EditText policeValue;

    @ViewById(R.id.assuranceValidity)
    public TextView assuranceValidity;
    @ViewById(R.id.assuranceName)
    public AutoCompleteTextView assuranceName;
    @ViewById(R.id.assuranceFragmentRoot)
    public RelativeLayout mRootView;


    private String policeTextNumber;

    private String currentStDate;
    private Date currentDate, dateFin;
    /**
     * Policy number saved locally for the current contract, or empty when none was saved.
     */
    private String dataPoliceNumber;

    SharedPreferences myPreference;
    String MY_PREFERENCE = "my_preference";
    /**
     * Start and end dates in yyyy-MM-dd form, taken from the contract in afterViews or from the
     * pickers; postData sends both as they are.
     */
    String dateDebut;
    String datefin;
    /**
     * Capture target used only by the KitKat branch of the camera intent, computed once when the
     * fragment is created.
     */
    String imageFilePath = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg");

    private static final int REQUEST_CODE_SELECT_FILE = 3;

    /**
     * Differs from the gallery (2) and file (3) codes so the switch in onActivityResult can tell
     * the three results apart.
     */
    static final int REQUEST_CODE_CAMERA_CAPTURE = 1;

    @ViewById(R.id.add_claim_camera_button)
    public Button mCameraAssuBtn;
    @ViewById(R.id.pieces_text)
    TextView mPiecesText;
    @ViewById(R.id.add_attachement)
    LinearLayout mAddAttachementlayout;
    @ViewById(R.id.add_claim_camera_img)
    ImageView mCameraImg;
    @ViewById(R.id.add_claim_attached_file_button)
    public Button mAttachedFileAssuBtn;
    @ViewById(R.id.add_claim_attached_file_layout)
    LinearLayout mAttachedFileLayout;
    @ViewById(R.id.add_claim_attached_file_name)
    TextView mAttachedFileName;
    @ViewById(R.id.add_claim_remove_file_btn)
    ImageButton removeFile;
    /**
     * Cache copy of the picked document; null means no document is attached, and validation then
     * needs bitmap instead.
     */
    File attachedFile;


    @ViewById(R.id.update)
    public Button update;

    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;

    @ViewById(R.id.validateUpdate)
    public Button validateUpdate;

    @ViewById(R.id.CheckupdateProgress)
    public ProgressBar checkUpdateProgress;
    @ViewById(R.id.update_layout)
    public LinearLayout validateLayout;

    /**
     * Holds a "file:" prefixed path so that Uri.parse in onActivityResult gives a file Uri for the
     * thumbnail loader.
     */
    private String mCurrentPhotoPath;
    /**
     * End date used in validation: first read back from preferences, then replaced by whatever the
     * end picker returns.
     */
    private String dateFinAss;
    /**
     * End date as the server sent it, kept apart from dateFinAss so a newly picked end can be
     * compared with it.
     */
    private String dateFinWS;
    private String dateOfTheDay;
    /**
     * Thumbnail from the camera or gallery; either this or attachedFile is enough to pass the
     * proof check.
     */
    Bitmap bitmap;
    /**
     * The logcat process started in afterViews, kept so onDestroyView can stop it.
     */
    private Process logProcess;

    @AfterViews
    public void afterViews() {

        myPreference = getActivity().getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);

        //storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for camera and storage access up front; this class handles no permission
            // result, so later steps run whether or not access was granted.
            this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
        }

        // Logging to a file starts only when external storage is mounted read-write.
        if (isExternalStorageWritable()) {
            String filename = "/LogOfAppOpacAmiens";
            File folder = new File(Environment.getExternalStorageDirectory() + filename);
            File logFolder = new File(folder + "/Log");
            File logFile = new File(logFolder, "logcat_Assurance" + ".txt");
            if (!folder.exists()) {
                folder.mkdir();
            }
            if (!logFolder.exists()) {
                logFolder.mkdir();
            }
            try {
                // Clears the logcat buffer first, then starts a second logcat that writes to the
                // file, so the file holds only output from this point on.
                Runtime.getRuntime().exec("logcat -c");
                logProcess = Runtime.getRuntime().exec("logcat -f " + logFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (isExternalStorageReadable()) {

        }

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_insurance_title));//my insurance

        // EventBus throws if a subscriber registers twice, so the check lets this run again safely
        // after the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        BraratorLocataireManager braratorManager = BraratorLocataireManager.getInstance();
        // Each link of the chain is checked in turn (list present, list not empty, entry at the
        // contract position, insurance on that entry), so assurance is set only when all four
        // hold.
        if (BraratorLocataireManager.getInstance().getContractLeaseModel() != null
                && BraratorLocataireManager.getInstance().getContractLeaseModel().size() > 0
                && BraratorLocataireManager.getInstance().getContractLeaseModel().get(braratorManager.getContractPosition()) != null
                && BraratorLocataireManager.getInstance().getContractLeaseModel().
                get(braratorManager.getContractPosition()).getInsurance() != null) {

            assurance = BraratorLocataireManager.getInstance().getContractLeaseModel().
                    get(braratorManager.getContractPosition()).getInsurance();
            assuranceName.setText(assurance.getNOM());
            savePoliceNumber();
            // formatDate turns the server dates into day/month/year, for example 2023-09-01
            // becomes 01/09/2023.
            assuranceValidity.setText(Html.fromHtml(HTML_STYLE1 + getString(R.string.Mob_from) + HTML_STYLE2 + formatDate(assurance.getDATEDEBUT()) + HTML_STYLE3 + getString(R.string.Mob_to) + HTML_STYLE2 + formatDate(assurance.getDATEFIN())));
            SharedPreferences.Editor editor = myPreference.edit();
            // Both dates are cut to yyyy-MM-dd, which is the form the parsers in
            // validateBtnClicked expect and the form postData sends.
            dateDebut = formatDateTOWS(assurance.getDATEDEBUT());
            editor.putString("dateDebut", dateDebut);
            editor.commit();
            datefin = formatDateTOWS(assurance.getDATEFIN());
            editor.putString("datefin", datefin);
            editor.commit();

            // Reads back the end date just committed, so dateFinAss equals datefin until the end
            // picker changes it.
            dateFinAss = myPreference.getString("datefin", "");

            dateFinWS = formatDateTOWS(assurance.getDATEFIN());

            Log.i("dateDebut : ", "" + dateDebut);
            Log.i("datefin : ", "" + datefin);

        } else {
            // With no insurance on the contract the same button is shown with the add label, and
            // validateBtnClicked branches on that label.
            update.setVisibility(View.VISIBLE);
            update.setText(R.string.Mob_add_assurance);
        }

        mAttachedFileAssuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileDialog();
            }
        });

        mCameraAssuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageAssurance();
            }
        });
    }

    /**
     * Unregisters to match the register in afterViews and stops the logcat process, so neither
     * outlives the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (logProcess != null) logProcess.destroy();
    }

    /**
     * Chooses the policy number to show. With nothing saved, or a saved value equal to the server
     * value, it shows the server value; otherwise it shows the saved value. For example, server A1
     * and saved B2 show B2. The key carries the contract id, so each contract keeps its own
     * number.
     */
    private void savePoliceNumber() {

        dataPoliceNumber = myPreference.getString("policeValue" + MyFolderFragment.contractId(), "");
        String policeWS = assurance.getPOLICE();
        if (dataPoliceNumber.isEmpty()) {
            policeValue.setText(assurance.getPOLICE());
        } else if (policeWS.equals(dataPoliceNumber)) {
            policeValue.setText(assurance.getPOLICE());
        } else {
            policeValue.setText(dataPoliceNumber);
        }
    }

    /**
     * Puts the form back into read-only mode but keeps dates, bitmap and attachedFile, so a later
     * validation still sees them.
     */
    @Click(R.id.add_claim_cancel_btn)
    public void cancelBtnClicked() {
        mPiecesText.setVisibility(View.GONE);
        mAddAttachementlayout.setVisibility(View.GONE);
        policeValue.setEnabled(false);
        assuranceValidity.setEnabled(false);
        assuranceName.setEnabled(false);
        update.setVisibility(View.VISIBLE);
        validateLayout.setVisibility(View.GONE);
    }

    @Click(R.id.add_claim_remove_file_btn)
    public void deleteAttachementFile() {
        if (attachedFile != null) {
            attachedFile = null;
            mAttachedFileName.setText("");
            mAttachedFileLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Asks the server whether this contract already has an insurance update in progress; the
     * answer arrives as updateInsuranceInfoTaskDone, which hides the progress bar again.
     */
    @Click(R.id.update)
    public void updateBtnClicked() {

        RequestQueue requestQueue = OpacAmiensApplication.getInstance().getRequestQueue();
        requestQueue.add(NetworkTasks.checkUpdateInsurance(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
        checkUpdateProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Checks network, then the dates, then the required fields, and only then saves and posts.
     * Each failed check shows a toast and stops.
     */
    @Click(R.id.validateUpdate)
    public void validateBtnClicked() {

        if (NetworkUtils.getInstance(getActivity()).isOnline()) {


            //Conversion des dates
            // Objet DateFormat date Début et date de fin
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            //Déclaration du type Date
            Date convertedDateDebut = new Date();
            // Without both dates nothing else is checked, and the same missing-dates toast as the
            // final else branch is shown.
            if (dateDebut != null && datefin != null) {
                try {
                    // Parser la date de String vers Date
                    convertedDateDebut = dateFormat.parse(dateDebut);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                Date convertedDateFin = new Date();
                try {
                    convertedDateFin = dateFormat2.parse(datefin);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Date convertedDateFinWS = new Date();
                if (dateFinWS != null) {
                    try {
                        convertedDateFinWS = dateFormat2.parse(dateFinWS);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                //conversion de la datefin du séelcteur en date:

                SimpleDateFormat dateFinFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date convertedDateFinAss = new Date();
                try {
                    // If preferences held no end date, the empty string fails to parse and the
                    // comparison date stays at now.
                    convertedDateFinAss = dateFinFormat.parse(dateFinAss);

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                // Formatting and parsing back drops the time, leaving today at midnight in
                // currentDate.
                currentStDate = simpleDateFormat.format(new Date());
                try {
                    currentDate = simpleDateFormat.parse(currentStDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    dateFin = simpleDateFormat.parse(datefin);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String assuButtonText = update.getText().toString();


                // In add mode an end date already in the past is refused. For example, an end of
                // 2020-01-01 (midnight) is before the current time, so both toasts show and
                // nothing is sent.
                if (assuButtonText.equals("Ajouter une assurance")) {
                    if (System.currentTimeMillis() > convertedDateFinAss.getTime()) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.Assurance_datefin_dateoftheday_error), Toast.LENGTH_LONG).show();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.Assurance_date_error), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // In modify mode the start must not be after the end, and the new end must not be
                // before the server end. For example, a server end of 2024-06-30 with a picked end
                // of 2024-05-01 is refused.
                if (assuButtonText.equals("Modifier")) {
                    //On vérifie que la date de début est valide avec la date fin
                    if (convertedDateDebut.after(convertedDateFin)) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.Assurance_date_error), Toast.LENGTH_LONG).show();
                        return;
                    }
                    //On vérifie que la date fin est valide avec la date fin choisi
                    if (convertedDateFinAss.before(convertedDateFinWS)) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.Assurance_datefin_error), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // Required fields are checked in a fixed order: proof (photo or document), insurer
                // name, policy number, dates. Only the first missing one is reported.
                if (attachedFile == null && bitmap == null) {
                    Toast.makeText(getActivity(), "Piéces justificatives obligatoire", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(assuranceName.getText().toString())) {
                    Toast.makeText(getActivity(), "Le nom de votre assureur est obligatoire", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(policeValue.getText().toString())) {
                    Toast.makeText(getActivity(), "Le numéro de l'assurance est obligatoire.", Toast.LENGTH_SHORT).show();
                } else if (dateDebut != null && datefin != null) {
                    updateProgress.setVisibility(View.VISIBLE);

                    policeTextNumber = policeValue.getText().toString();
                    SharedPreferences.Editor editor = myPreference.edit();
                    // Saved under the contract-specific key, so savePoliceNumber shows this number
                    // later even before the server reflects it.
                    editor.putString("policeValue" + MyFolderFragment.contractId(), policeValue.getText().toString());
                    editor.commit();
                    policeValue.setEnabled(false);
                    assuranceName.setEnabled(false);
                    assuranceValidity.setEnabled(false);
                    update.setVisibility(View.VISIBLE);
                    validateUpdate.setVisibility(View.GONE);
                    mPiecesText.setVisibility(View.GONE);
                    mAddAttachementlayout.setVisibility(View.GONE);
                    validateLayout.setVisibility(View.GONE);
                    // Only the file label is cleared; attachedFile and bitmap are still set
                    // because postData reads them on the next line.
                    mAttachedFileName.setText("");
                    mAttachedFileLayout.setVisibility(View.GONE);
                    // Removes the picker listener so the read-only validity field no longer opens
                    // the date dialogs.
                    assuranceValidity.setOnClickListener(null);

                    postData();
                } else {
                    Toast.makeText(getActivity(), "date début et date de fin de validité obligatoire", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "date début et date de fin de validité obligatoire", Toast.LENGTH_SHORT).show();
            }

        } else {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    /**
     * Builds the upload maps: the photo under the fixed name claim_img.jpeg and the document under
     * its own file name. An absent attachment leaves its map empty. The result returns as
     * NetworkTaskStatus.
     */
    private void postData() {

        Map<String, Bitmap> bitmaps = new HashMap<>();
        if (bitmap != null) {
            bitmaps.put("claim_img.jpeg", bitmap);
        }

        Map<String, File> files = new HashMap<>();
        if (attachedFile != null) {
            files.put(attachedFile.getName(), attachedFile);
        }

        RequestQueue requestQueue = OpacAmiensApplication.getInstance().getRequestQueue();
        requestQueue.add(NetworkTasks.updateInsurance(assurance, policeValue.getText().toString(), assuranceName.getText().toString(), dateDebut, datefin, bitmaps, files));
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskStatus event) {
        // The progress bar is hidden before the destination check, so any network status event
        // hides it, even one meant for another screen.
        updateProgress.setVisibility(View.INVISIBLE);

        if (event.destination.equalsIgnoreCase(TAG_ASSURANCE)) {

            // On success the user is sent to a new MyFolderFragment_ through a ChangeFragment
            // event. On failure the update button is hidden and the shown name, number and
            // validity are reset from assurance, while dateDebut and datefin keep any picked
            // values.
            if (event.status) {
                Toast.makeText(getContext(), "Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais.", Toast.LENGTH_SHORT).show();
                MyFolderFragment_ myFolderFragment = new MyFolderFragment_();
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myFolderFragment));
            } else {
                update.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Vous avez déja une demande en cours.", Toast.LENGTH_SHORT).show();
                if (assurance != null) {
                    assuranceName.setText(assurance.getNOM());
                    savePoliceNumber();
                    assuranceValidity.setText(Html.fromHtml(HTML_STYLE1 + getString(R.string.Mob_from) + HTML_STYLE2 + formatDate(assurance.getDATEDEBUT()) + HTML_STYLE3 + getString(R.string.Mob_to) + HTML_STYLE2 + formatDate(assurance.getDATEFIN())));
                }

            }
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.updateInsuranceInfoTaskDone event) {
        checkUpdateProgress.setVisibility(View.INVISIBLE);

        if (event.destination.equalsIgnoreCase(TAG_ASSURANCE)) {

            // success here means an update is already being handled for this contract, so the form
            // stays locked. Any other answer unlocks editing.
            if (event.success) {
                Toast.makeText(getContext(), R.string.Mod_update_assurance_is_being, Toast.LENGTH_SHORT).show();
                update.setVisibility(View.GONE);
            } else {
                mPiecesText.setVisibility(View.VISIBLE);
                mAddAttachementlayout.setVisibility(View.VISIBLE);
                policeValue.setEnabled(true);
                // A placeholder literal in the number field is cleared so the user starts from an
                // empty field.
                if (policeValue.getText().toString().equals("Non-renseigné")) {
                    policeValue.setText("");
                }
                assuranceValidity.setEnabled(true);
                assuranceName.setEnabled(true);
                // Insurer suggestions come from the adapter, and choosing one writes its name into
                // the field.
                final AutocompleteAssuranceNameAdapter adapter = new AutocompleteAssuranceNameAdapter(getActivity(),
                        android.R.layout.simple_dropdown_item_1line);
                assuranceName.setAdapter(adapter);

                assuranceName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String countryName = adapter.getItem(position).getNameAssurance();
                        assuranceName.setText(countryName);
                    }
                });

                update.setVisibility(View.GONE);
                validateLayout.setVisibility(View.VISIBLE);

                // A tap on the validity field opens the start picker. Closing it opens the end
                // picker, and both start on today's date.
                assuranceValidity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Calendar choosedBeginDate = Calendar.getInstance();
                        Calendar currentDate = Calendar.getInstance();
                        int mYear = currentDate.get(Calendar.YEAR);
                        int mMonth = currentDate.get(Calendar.MONTH);
                        int mDay = currentDate.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                                choosedBeginDate.set(selectedYear, selectedMonth, selectedDay);
                                // The picker month starts at 0, hence the +1, with zero padding;
                                // year 2024, month 2, day 5 gives 2024-03-05.
                                dateDebut = selectedYear + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + String.format("%02d", selectedDay);

                            }
                        }, mYear, mMonth, mDay);

                        mDatePicker.setTitle(getString(R.string.Mob_add_community_stating_from_two_dots));
                        mDatePicker.show();

                        // Dismissal happens whether or not a date was set, so the end picker also
                        // opens after the start picker is cancelled, and dateDebut then keeps its
                        // earlier value.
                        mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                                        datefin = selectedYear + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + String.format("%02d", selectedDay);
                                        // Copying into dateFinAss makes validation compare the
                                        // newly picked end instead of the stored one.
                                        dateFinAss = datefin; //date selectioner dans le sélecteur
                                        // The picked dates are shown in yyyy-MM-dd form, not
                                        // passed through formatDate.
                                        assuranceValidity.setText(Html.fromHtml(HTML_STYLE1 + getString(R.string.Mob_add_community_stating_from_two_dots) + HTML_STYLE2 + dateDebut + HTML_STYLE3 + getString(R.string.Mob_to) + HTML_STYLE2 + datefin));
                                    }
                                }, mYear, mMonth, mDay);

                                mDatePicker.setTitle(getString(R.string.Mob_add_community_until_two_dots));
                                mDatePicker.show();

                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Takes characters 0-4, 5-7 and 8-10 without checking the separators, so the input needs at
     * least 10 characters; 2023-09-01 becomes 01/09/2023.
     */
    private String formatDate(String date) {
        String year = date.substring(0, 4);
        String mois = date.substring(5, 7);
        String day = date.substring(8, 10);
        return day + "/" + mois + "/" + year;
    }

    /**
     * Same slicing as formatDate, rebuilt as year-month-day, which drops anything after the tenth
     * character; 2023-09-01T00:00:00 becomes 2023-09-01.
     */
    private String formatDateTOWS(String date) {
        String year = date.substring(0, 4);
        String mois = date.substring(5, 7);
        String day = date.substring(8, 10);
        return year + "-" + mois + "-" + day;
    }

    private void selectImageAssurance() {
        Resources res = getResources();
        CharSequence[] items = {res.getString(R.string.Mob_take_a_picture),
                res.getString(R.string.Mob_library),
                res.getString(R.string.Mob_action_cancel)
        };
        // Item 0 starts the camera and item 1 the gallery picker; picking any item also closes the
        // dialog.
        AlertDialog.Builder builderAssurance = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builderAssurance.setTitle(R.string.Mob_add_picture_to_my_claim);
        builderAssurance.setIcon(R.drawable.camera_icon);
        builderAssurance.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int item) {
                if (item == 0) {
                    try {
                        dispatchTakePictureIntentbuilderAssurance();
                    } catch (IOException e) {
                        Log.e("e.printStackTrace()", "" + e);
                    }
                } else if (item == 1) {
                    openPictureDialog();
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builderAssurance.show();
    }

    /**
     * Open picture(s) dialog
     */
    private void openPictureDialog() {
        // The chooser result returns under REQUEST_CODE_SELECT_PICTURE, and onActivityResult makes
        // a thumbnail from the chosen Uri.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }

    private void dispatchTakePictureIntentbuilderAssurance() throws IOException {
        // Only on KitKat is the camera given a plain file Uri to imageFilePath. Other versions go
        // through FileProvider.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            File imageFileAssurance = new File(imageFilePath);
            Uri imageFileUri = Uri.fromFile(imageFileAssurance);
            Intent intentAssurance = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentAssurance.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            startActivityForResult(intentAssurance, REQUEST_CODE_CAMERA_CAPTURE);
        } else {
            //storage permission
            this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFileAssurance = null;
            // Runs only if some app can handle the capture intent, and the capture starts only if
            // the image file could be created.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                try {
                    photoFileAssurance = createImageFileAssurance();
                } catch (IOException e) {
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                if (photoFileAssurance != null) {

                    // Newer Android versions reject file Uris shared with other apps, so a content
                    // Uri is used; the authority string must match the provider declared for the
                    // app.
                    Uri photoURI = FileProvider.getUriForFile(getActivity(),
                            "fr.brarator.opacamiens.provider",
                            createImageFileAssurance());

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA_CAPTURE);
                }
            }
        }
    }

    private File createImageFileAssurance() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Keep a file: path to load the captured photo afterwards
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        return image;
    }

    /**
     * Open Files dialog
     */
    private void openFileDialog() {
        // Uses a custom pick action with a content type extra, wrapped in a chooser. The result
        // returns under REQUEST_CODE_SELECT_FILE.
        Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intent.putExtra("CONTENT_TYPE", "*/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored without a message. Only RESULT_OK reaches the
        // switch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA_CAPTURE:
                    try {
                        // Loads the photo through the path saved when the capture file was
                        // created.
                        bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext());
                        mCameraImg.setImageBitmap(bitmap);
                        // A file that is not a picture gives no bitmap.
                        Toast.makeText(getContext(), getResources().getString(bitmap != null ? R.string.Mob_picture_added_to_a_claim : R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_SELECT_PICTURE:
                    try {
                        fileUri = data.getData();
                        bitmap = ImageHelper.getThumbnail(fileUri, getContext());
                        mCameraImg.setImageBitmap(bitmap);
                        // A file that is not a picture gives no bitmap.
                        Toast.makeText(getContext(), getResources().getString(bitmap != null ? R.string.Mob_picture_added_to_a_claim : R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_SELECT_FILE:
                    try {
                        fileUri = data.getData();
                        // Copies the picked content into the cache so the upload can send it as a
                        // File.
                        attachedFile = OccupantDetailFragment.copyToCache(getContext(), fileUri);
                        mAttachedFileName.setText(attachedFile.getName());
                        mAttachedFileLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // A request code this switch does not know leads to a generic error toast.
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount returns false here, so afterViews takes its empty readable branch and
        // starts no log file.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

}
