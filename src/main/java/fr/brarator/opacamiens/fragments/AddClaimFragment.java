/*
 * Builds the screen for filing a new claim. Four chained spinners pick a category, type, kind and
 * reason from the claim tree held by BraratorLocataireManager, and the spinner listeners rebuild
 * each lower spinner from the positions of the ones above, kept in posType and posKind. A
 * three-day by hours grid records availability, and a photo or a file can be attached. The
 * validate button checks the form and fills a confirmation dialog, which also gathers
 * selectedDays; only that dialog's confirm button calls postData, which queues a Volley request
 * whose result returns as an EventBus addClaimTaskDone event. Camera, gallery and file results
 * arrive through onActivityResult and land in bitmap or attachedFile, where postData reads them.
 */
package fr.brarator.opacamiens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import fr.brarator.library.CustomProgressDialog;
import fr.brarator.library.ImageHelper;
import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.adapters.AvailabilitiesListAdapter;
import fr.brarator.opacamiens.adapters.CalendarGridAdapter;
import fr.brarator.opacamiens.adapters.DateAdapter;
import fr.brarator.opacamiens.adapters.DateAdapter.Day;
import fr.brarator.opacamiens.adapters.HoursListAdapter;
import fr.brarator.opacamiens.adapters.RecyclerAdapter;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.events.ApplicationEvents.ChangeFragment;
import fr.brarator.opacamiens.models.ClaimCategoryModel;
import fr.brarator.opacamiens.models.ClaimKindsModel;
import fr.brarator.opacamiens.models.ClaimModel;
import fr.brarator.opacamiens.models.ClaimReasonModel;
import fr.brarator.opacamiens.models.ClaimTypesModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.MarshMallowPermission;
import fr.brarator.opacamiens.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.addclaimfragment)
public class AddClaimFragment extends Fragment {

    /**
     * Serves both as the permission request code and as the KitKat camera request code; it equals
     * REQUEST_CODE_CAMERA_CAPTURE, so onActivityResult tells the two camera paths apart only by
     * SDK level.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    @ViewById(R.id.add_claim_camera_img)
    ImageView mCameraImg;
    @ViewById(R.id.add_claim_validate_btn)
    public Button mValidateBtn;
    @ViewById(R.id.add_claim_cancel_btn)
    public Button mCancelButoon;
    @ViewById(R.id.action_bar_title)
    public TextView mTitle;

    @ViewById(R.id.add_claim_spinner_categories)
    public Spinner categoriesSpinner;

    @ViewById(R.id.add_claim_spinner_types)
    public Spinner typeSpinner;

    @ViewById(R.id.add_claim_spinner_kinds)
    public Spinner kindSpinner;

    @ViewById(R.id.add_claim_spinner_reasons)
    public Spinner reasonsSpinner;

    @ViewById(R.id.add_claim_spinner_types_label)
    public TextView typeLabel;
    @ViewById(R.id.add_claim_spinner_categories_label)
    public TextView catLabel;
    @ViewById(R.id.add_claim_spinner_kinds_label)
    public TextView kindLabel;
    @ViewById(R.id.add_claim_spinner_reasons_label)
    public TextView reasonLabel;

    @ViewById(R.id.add_claim_comment)
    public EditText mComment;

    @ViewById(R.id.add_claim_calendar_recyclerView)
    public RecyclerView mRecyclerView;
    @ViewById(R.id.add_claim_calendar_listView)
    public ListView mListView;
    @ViewById(R.id.add_claim_calendar_gridView)
    public GridView mGridView;
    @ViewById(R.id.add_claim_calendar_month)
    public TextView mCalendarMonth;
    @ViewById(R.id.add_claim_attached_file_button)
    public Button mAttachedFileBtn;
    @ViewById(R.id.add_claim_camera_button)
    public Button mCameraBtn;
    @ViewById(R.id.addClaimRootView)
    public RelativeLayout mRootView;
    @ViewById(R.id.custom_confirmation_dialog_message)
    public TextView comment;
    @ViewById(R.id.add_claim_attached_file_name)
    TextView mAttachedFileName;
    @ViewById(R.id.add_claim_availability_comment)
    EditText mAvailabilityComment;

    public LinearLayoutManager mLinearLayoutManager;
    /**
     * Holds the 20 days of the strip, their chosen hours and the three day slots shown in the
     * grid; afterViews creates it before the grid and the day strip are set up, because both read
     * it.
     */
    private DateAdapter dateObject;
    /**
     * Category list from the manager; spinner position p maps to index p - 1 because position 0 is
     * the placeholder prompt, and the same offset applies to the three lists below.
     */
    ArrayList<ClaimCategoryModel> claimCategoryModel;
    ArrayList<ClaimTypesModel> claimTypeModel;
    ArrayList<ClaimKindsModel> claimKindsModel;
    ArrayList<ClaimReasonModel> claimReasonsModel;
    /**
     * Rebuilt by initConfirmationDialog from the days that have at least one hour, keyed 0, 1, 2
     * in iteration order; postData reads it, so the dialog must be filled before postData runs.
     */
    private Map<Integer, DateAdapter.Day> selectedDays;
    /**
     * Local copy of the claim built in postData and put at the head of the manager's claim list
     * when the server reports success.
     */
    ClaimModel model;

    @ViewById(R.id.add_claim_attached_file_layout)
    LinearLayout mAttachedFileLayout;

    /**
     * Fixed output path used only by the KitKat camera path and read back by
     * getDecodeBitmapAddClaim.
     */
    String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";
    /**
     * Picture sent as claim_img.jpeg; set by the camera or gallery handlers, and null means no
     * picture is uploaded.
     */
    Bitmap bitmap;

    /**
     * Request codes matched in onActivityResult; each picker starts its activity with its own
     * code.
     */
    static final int REQUEST_CODE_SELECT_PICTURE = 2;
    static final int REQUEST_CODE_SELECT_FILE = 3;
    static final int REQUEST_CODE_CAMERA_CAPTURE = 1;

    public CustomProgressDialog mProgressDialog;

    /**
     * Last positions of the category and type spinners, remembered so the lower spinners can walk
     * down the tree; 0 means the placeholder is selected.
     */
    int posType = 0;
    int posKind = 0;

    /**
     * Uri of the last activity result, or null when the result carried no data; because it is
     * static, every instance of the fragment shares it.
     */
    private static Uri fileUri = null;

    /**
     * File picked through openFileDialog; postData uploads it under its own name when it is not
     * null.
     */
    File attachedFile;
    private TextToSpeech textToSpeech;

    /**
     * True only after TextToSpeech has initialised with a language that is supported for the
     * current locale.
     */
    private boolean ready;
    /**
     * Path of the camera temp file with a file: prefix, parsed back into a Uri once the photo is
     * taken.
     */
    private String mCurrentPhotoPath;
    /**
     * logcat child process writing this screen's log file; onDestroyView destroys it.
     */
    private Process logProcess;

    /**
     * Runs once the views are bound. Order matters here: dateObject is built before the list, the
     * grid and the day strip, the category spinner is filled before any preselection, and the
     * spinner listeners are attached after it.
     */
    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_add_claim_activity_title));
        // EventBus throws when the same object registers twice, so registration is skipped if this
        // instance is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // From Android 6 on, the camera and storage permissions are asked as soon as the screen
        // opens; the answer comes back under PHOTO_REQUEST_TAKEPHOTO.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
        }
        // Captures logs while the screen is open by writing a logcat stream to
        // LogOfAppOpacAmiens/Log/logcat_AddClaim.txt under the app's external files directory.
        if (isExternalStorageWritable()) {
            final String filename = "/LogOfAppOpacAmiens";

            final File baseDirectory = getActivity().getExternalFilesDir(null);
            if (baseDirectory != null) {
                final File appDirectory = new File(baseDirectory + filename);
                final File logDirectory = new File(appDirectory + "/Log");
                final File logFile = new File(logDirectory, "logcat_AddClaim.txt");

                // mkdir creates one level only, so the app directory is created before its Log
                // child.
                if (!appDirectory.exists() || !logDirectory.exists()) {
                    appDirectory.mkdir();
                    logDirectory.mkdir();
                }
                try {
                    // Clearing the buffer first keeps older entries out of the new file.
                    Runtime.getRuntime().exec("logcat -c");
                    logProcess = Runtime.getRuntime().exec("logcat -f " + logFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (isExternalStorageReadable()) {
        }

        // The Mob_hours labels define the hour slots of each day; the list and the grid rows are
        // built from the same array.
        dateObject = new DateAdapter(getResources().getStringArray(R.array.Mob_hours));

        initListView();
        initGridView();
        initRecyclerView();
        mAttachedFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileDialog();
            }
        });
        mCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        claimCategory();
        // When the fragment is opened with come_from_nfc set to true, the spinners are filled and
        // preselected at fixed positions: claimTypes(2) loads the types of category position 2,
        // claimKinds(3,2) the kinds of type 3 in that category, and claimReasons(4,2,3) the
        // reasons of kind 4, matching the setSelection calls below.
        if (getArguments() != null && getArguments().containsKey("come_from_nfc")) {
            boolean myValue = this.getArguments().getBoolean("come_from_nfc");
            if (myValue) {
                claimTypes(2);
                claimKinds(3,2);
                claimReasons(4,2,3);
                categoriesSpinner.setSelection(2, true);
                typeSpinner.setSelection(3, true);
                kindSpinner.setSelection(4, true);
                reasonsSpinner.setSelection(6, true);
            }
        }
        categoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Stored before the types are rebuilt, so the type and kind listeners can find the
                // category later.
                posType = pos;
                claimTypes(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The kind spinner is rebuilt from the type position and the remembered category
                // position.
                claimKinds(pos, posType);
                posKind = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        kindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // posKind holds the type spinner's position here, and claimReasons uses it as the
                // type index.
                claimReasons(pos, posType, posKind);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mValidateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogisOnline();
            }
        });
        mComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a touch released at or beyond the left edge of the right-hand compound
                    // drawable (index 2 of getCompoundDrawables) triggers speech; returning true
                    // consumes the event so the field does not also handle it.
                    if (event.getRawX() >= (mComment.getRight() - mComment.getCompoundDrawables()[2].getBounds().width())) {
                        speakOutAddClaim();
                        return true;
                    }
                } else {
                    // No action is required on other event types
                    return false;
                }
                return false;
            }
        });
        // Initialisation is asynchronous; ready stays false until onInit sets the language, so
        // speakOutAddClaim does nothing before then.
        textToSpeech = new TextToSpeech(getActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                setTextToSpeechLanguageAddClaim();
            }
        });
    }

    /**
     * Releases what afterViews started: the event subscription, the logcat process and the
     * TextToSpeech engine.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (logProcess != null) logProcess.destroy();
        textToSpeech.shutdown();
    }

    /**
     * Checks connectivity first and shows a snackbar when offline; only valid data opens the
     * confirmation dialog, and only that dialog's validate button sends the claim.
     */
    private void showDialogisOnline() {
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            if (isValidData()) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_claim_confirmation_dialog);
                ImageView cancelImg = (ImageView) dialog.findViewById(R.id.custom_confirmation_dialog_cancel_img);
                cancelImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Button cancelBtn = (Button) dialog.findViewById(R.id.custom_confirmation_dialog_cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Button validateBtn = (Button) dialog.findViewById(R.id.custom_confirmation_dialog_validate_btn);
                validateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // postData runs before the dialog is dismissed, and it reads the
                        // selectedDays map that initConfirmationDialog filled before the dialog
                        // was shown.
                        postData();
                        dialog.dismiss();
                    }
                });
                // Must run before postData can be reached, since it builds selectedDays.
                initConfirmationDialog(dialog);
                dialog.show();
            }
        } else {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    /**
     * Shows the comment as a toast and speaks it, replacing anything already queued; each
     * utterance gets a random id.
     */
    private void speakOutAddClaim() {
        if (ready) {
            String toSpeakAddClaim = mComment.getText().toString();
            Toast.makeText(getContext(), toSpeakAddClaim, Toast.LENGTH_SHORT).show();
            String utteranceIdAddClaim = UUID.randomUUID().toString();
            textToSpeech.speak(toSpeakAddClaim, TextToSpeech.QUEUE_FLUSH, null, utteranceIdAddClaim);
        }
    }

    /**
     * Called from onInit; a null locale, missing language data or an unsupported language all
     * leave ready false.
     */
    private void setTextToSpeechLanguageAddClaim() {
        Locale languageAddClaim = getResources().getConfiguration().locale;
        int resultAddClaim = textToSpeech.setLanguage(languageAddClaim);

        if (languageAddClaim != null) {
            if (resultAddClaim == TextToSpeech.LANG_MISSING_DATA || resultAddClaim == TextToSpeech.LANG_NOT_SUPPORTED) {
                ready = false;
            } else {
                ready = true;
            }
        } else {
            ready = false;
        }
    }

    /**
     * Closes the form by popping the back stack; nothing typed is kept.
     */
    @Click(R.id.add_claim_cancel_btn)
    public void CancelClicked() {
        getActivity().
                getSupportFragmentManager()
                .popBackStack();
    }

    /**
     * Builds the request parameters and the local ClaimModel, shows the progress dialog that
     * onEvent later dismisses, and queues the multipart request.
     */
    @SuppressLint("ShowToast")
    private void postData() {
        model = new ClaimModel();
        final BraratorLocataireManager braratorManager = BraratorLocataireManager.getInstance();
        if (mProgressDialog == null)
            mProgressDialog = new CustomProgressDialog(getContext());
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        // The contract id comes from the tenant's contract at the manager's current contract
        // position.
        params.put("idContract", braratorManager.getTenant().getContrats().get(braratorManager.getContractPosition()).getId());
        params.put("comments", mComment.getText().toString());

        model.setID_CONTRACT(braratorManager.getTenant().getContrats().get(braratorManager.getContractPosition()).getId());
        model.setCOMMENT(mComment.getText().toString());
        // Spinner position minus one gives the model index, so category position 3 reads
        // claimCategoryModel.get(2); isValidData has already rejected every placeholder selection.
        String idCategorie = claimCategoryModel.get(categoriesSpinner.getSelectedItemPosition() - 1).getID();
        String idKind = claimKindsModel.get(kindSpinner.getSelectedItemPosition() - 1).getID();
        String idReason = claimReasonsModel.get(reasonsSpinner.getSelectedItemPosition() - 1).getID();
        String idType = claimTypeModel.get(typeSpinner.getSelectedItemPosition() - 1).getID();
        // Counts availability entries, so the keys run availabilityDates_0, availabilityDates_1
        // and onward across all days.
        int n = 0;
        for (Day d : selectedDays.values()) {
            // Five hour slots are checked per day; a null hour means that slot was not chosen.
            for (int i = 0; i < 5; i++) {
                if (d.getHour(i) != null) {
                    // Written as year-MM-dd_hour; Calendar months start at 0, so month 0 becomes
                    // 01, and day 5 is padded to 05.
                    model.setAVAILABILITY(d.getYear() + "-" + String.format("%02d", (d.getMonth() + 1)) + "-"
                            + String.format("%02d", Integer.valueOf(d.getNumber())) + "_" + d.getHour(i));
                    params.put("availabilityDates_" + n++, d.getYear() + "-" + String.format("%02d", (d.getMonth()+1))
                            + "-" + String.format("%02d", Integer.valueOf(d.getNumber())) + "_" + d.getHour(i));
                }
            }
        }
        params.put("availabilityComments", mAvailabilityComment.getText().toString());
        params.put("idCategory", idCategorie);
        params.put("idType", idType);
        // The kind id is sent under the key idNature.
        params.put("idNature", idKind);
        params.put("idReason", idReason);
        model.setTYPE(claimTypeModel.get(typeSpinner.getSelectedItemPosition() - 1).getLIBELLE());
        model.setCATEGORY(claimCategoryModel.get(categoriesSpinner.getSelectedItemPosition() - 1).getLIBELLE());
        model.setMOTIF(claimKindsModel.get(kindSpinner.getSelectedItemPosition() - 1).getLIBELLE());
        model.setSTATUS("1");

        // Empty maps mean no picture or no file is attached.
        Map<String, Bitmap> bitmaps = new HashMap<>();
        if (bitmap != null) {
            bitmaps.put("claim_img.jpeg", bitmap);
        }
        Map<String, File> files = new HashMap<>();
        if (attachedFile != null) {
            files.put(attachedFile.getName(), attachedFile);
        }

        RequestQueue requestQueue = OpacAmiensApplication.getInstance().getRequestQueue();
        requestQueue.add(NetworkTasks.postClaimData(params, bitmaps, files));
    }

    /**
     * Fills the summary with the type, kind and reason labels, shows the comment, and rebuilds
     * selectedDays from every day with at least one chosen hour, re-indexed from 0; if only the
     * days at keys 3 and 7 have hours, they become keys 0 and 1.
     */
    private void initConfirmationDialog(final Dialog dialog) {
        TextView commentConfirmationDialog = (TextView) dialog.findViewById(R.id.custom_confirmation_dialog_message);
        String claimDetails =
                String.format(getResources().getString(R.string.Mob_my_claim_category_type_king_reason),
                        typeSpinner.getSelectedItem().toString(),
                        kindSpinner.getSelectedItem().toString(),
                        reasonsSpinner.getSelectedItem().toString());
        commentConfirmationDialog.setText(claimDetails);
        TextView availabilityComment = (TextView) dialog.findViewById(R.id.custom_confirmation_dialog_comment);
        availabilityComment.setText(mComment.getText());
        selectedDays = new HashMap<>();
        int i = 0;
        for (Day d : dateObject.getDays().values()) {
            if (d.getNbHours() > 0) {
                selectedDays.put(i, d);
                i++;
            }
        }
        AvailabilitiesListAdapter adapter = new AvailabilitiesListAdapter(getContext(), selectedDays);
        ListView availabilities = (ListView) dialog.findViewById(R.id.custom_confirmation_dialog_availabilities);
        availabilities.setAdapter(adapter);
    }

    /**
     * Adapter position 0 is the placeholder prompt, followed by each category label in model
     * order.
     */
    private void claimCategory() {
        List<String> alist = new ArrayList();
        claimCategoryModel = new ArrayList<>();
        alist.add(getActivity().getString(R.string.Mob_my_claim_category));
        claimCategoryModel = BraratorLocataireManager.getInstance().getClaimCategoryModelsObject();
        for (int i = 0; i < claimCategoryModel.size(); i++) {
            alist.add(claimCategoryModel.get(i).getLIBELLE());
        }
        ArrayAdapter<String> catAdapter = initSpinnerValues(alist);
        catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoriesSpinner.setAdapter(catAdapter);
    }

    /**
     * pos is the category spinner position; for 0 the list stays empty and the spinner shows only
     * its placeholder, otherwise it lists the types of category pos - 1.
     */
    private void claimTypes(int pos) {
        claimTypeModel = new ArrayList<>();
        List<String> alist = new ArrayList();
        alist.add(getActivity().getString(R.string.Mob_my_claim_concerns));
        int index = pos - 1;
        if (pos > 0) {
            claimTypeModel = BraratorLocataireManager.getInstance().getClaimCategoryModelsObject().get(index).getType();
        }
        // The iterator only controls the loop count; labels are read by index i.
        ListIterator itr = claimTypeModel.listIterator();
        for (int i = 0; itr.hasNext(); i++) {
            System.out.println(itr.next());
            alist.add(claimTypeModel.get(i).getLIBELLE());
        }
        ArrayAdapter<String> catAdapter = initSpinnerValues(alist);
        catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(catAdapter);
    }

    /**
     * pos is the type position and posType the category position; both must be above 0, otherwise
     * the kind spinner shows only its placeholder.
     */
    private void claimKinds(int pos, int posType) {
        claimKindsModel = new ArrayList<>();
        List<String> alist = new ArrayList();
        int index = posType - 1;
        int index1 = pos - 1;
        if (posType > 0 && pos > 0) {
            claimKindsModel = BraratorLocataireManager.getInstance().getClaimCategoryModelsObject().get(index).getType().get(index1).getKind();
        }
        ListIterator itr = claimKindsModel.listIterator();
        int i = 0;
        alist.add(getActivity().getString(R.string.Mob_my_claim_kind));
        while (itr.hasNext()) {
            System.out.println(itr.next());
            alist.add(claimKindsModel.get(i).getLIBELLE());
            i++;
        }
        ArrayAdapter<String> catAdapter = initSpinnerValues(alist);
        catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kindSpinner.setAdapter(catAdapter);
    }

    /**
     * Walks category posType - 1, then type poskind - 1, then kind pos - 1; when that kind's
     * reason list is null, the reason spinner keeps its previous adapter.
     */
    private void claimReasons(int pos, int posType, int poskind) {
        claimReasonsModel = new ArrayList<>();
        List<String> alist = new ArrayList();
        if ((pos > 0) && (posType > 0) && (poskind > 0)) {
            claimReasonsModel = BraratorLocataireManager.getInstance().getClaimCategoryModelsObject().get(posType - 1).getType().get(poskind - 1).getKind().get(pos - 1).getReason();
        }
        if (claimReasonsModel != null) {
            ListIterator itr = claimReasonsModel.listIterator();
            int i = 0;
            alist.add(getActivity().getString(R.string.Mob_my_claim_reason));
            while (itr.hasNext()) {
                System.out.println(itr.next());
                alist.add(claimReasonsModel.get(i).getLIBELLE());
                i++;
            }
            ArrayAdapter<String> catAdapter = initSpinnerValues(alist);
            catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reasonsSpinner.setAdapter(catAdapter);
        }
    }

    /**
     * Checks each spinner by comparing its shown text with its placeholder and colours the
     * matching label red or gray. It also requires a comment and at least one day with a chosen
     * hour, collects every message into one long toast, and returns true only when no check
     * failed.
     */
    private boolean isValidData() {
        boolean valid = true;
        Boolean hasError = false;
        String errorMsg = "";
        Resources res = getResources();
        if (categoriesSpinner.getSelectedItem().equals(getActivity().getString(R.string.Mob_my_claim_category))) {
            errorMsg += "- " + getResources().getString(R.string.Mob_error_the_claim_category_is_mandatory) + " !\n";
            catLabel.setTextColor(res.getColor(R.color.color_red));
            hasError = true;
        } else {
            catLabel.setTextColor(res.getColor(R.color.color_dark_gray));
        }
        if (typeSpinner.getSelectedItem().equals(getActivity().getString(R.string.Mob_my_claim_concerns))) {
            errorMsg += "- " + getResources().getString(R.string.Mob_error_the_claim_type_is_mandatory) + " !\n";
            typeLabel.setTextColor(res.getColor(R.color.color_red));
            hasError = true;
        } else {
            typeLabel.setTextColor(res.getColor(R.color.color_dark_gray));
        }
        if (kindSpinner.getSelectedItem().equals(getActivity().getString(R.string.Mob_my_claim_kind))) {
            errorMsg += "- " + getResources().getString(R.string.Mob_error_the_claim_kind_is_mandatory) + " !\n";
            kindLabel.setTextColor(res.getColor(R.color.color_red));
            hasError = true;
        } else {
            kindLabel.setTextColor(res.getColor(R.color.color_dark_gray));
        }
        if (reasonsSpinner.getSelectedItem().equals(getActivity().getString(R.string.Mob_my_claim_reason))) {
            errorMsg += "- " + getResources().getString(R.string.Mob_error_the_cliam_reason_is_mandatory) + " !\n";
            reasonLabel.setTextColor(res.getColor(R.color.color_red));
            hasError = true;
        } else {
            reasonLabel.setTextColor(res.getColor(R.color.color_dark_gray));
        }
        if (mComment.getText().toString().isEmpty()) {
            errorMsg += getString(R.string.comment_required_text);
            mComment.setError(getString(R.string.comment_required));
            hasError = true;
        } else {
            mComment.setError(null);
        }
        // Counts the days with at least one hour; a count of zero adds the availability error.
        int i = 0;
        for (Day d : dateObject.getDays().values()) {
            if (d.getNbHours() > 0) {
                i++;
            }
        }
        if (i == 0) {
            errorMsg += "- " + getResources().getString(R.string.Mob_error_you_must_choose_an_availability) + " !\n";
            hasError = true;
        }
        if (hasError) {
            Toast toast = Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG);
            // From target SDK 30 on, a text toast has no view to colour.
            if (toast.getView() != null) {
                TextView msg = (TextView) toast.getView().findViewById(android.R.id.message);
                msg.setTextColor(getResources().getColor(R.color.color_orange));
            }
            toast.show();
        }
        return hasError ? false : valid;
    }

    /**
     * Sends a file-pick action with a CONTENT_TYPE extra of any type through a chooser; the chosen
     * Uri comes back under REQUEST_CODE_SELECT_FILE.
     */
    private void openFileDialog() {
        Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intent.putExtra("CONTENT_TYPE", "*/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_FILE);
    }

    /**
     * Offers three items: index 0 starts the camera and index 1 opens the gallery.
     */
    private void selectImage() {
        Resources res = getResources();
        final CharSequence[] items = {res.getString(R.string.Mob_take_a_picture), res.getString(R.string.Mob_library), res.getString(R.string.Mob_action_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(R.string.Mob_add_picture_to_my_claim);
        builder.setIcon(R.drawable.camera_icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (item == 1) {
                    openPictureDialog();
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Picks from the shared image store; the result returns under REQUEST_CODE_SELECT_PICTURE.
     */
    private void openPictureDialog() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }

    /**
     * The height fits five 49 dp rows minus 6 px; at density 2.0 that is 98 * 5 - 6 = 484 px, the
     * same height the grid gets.
     */
    private void initListView() {
        int height = convertDpToPx(49) * 5 - 6;
        HoursListAdapter mAdapter = new HoursListAdapter(getContext(), getResources().getStringArray(R.array.Mob_hours));
        mListView.setAdapter(mAdapter);
        ViewGroup.LayoutParams list_params = mListView.getLayoutParams();
        list_params.height = height;
        mListView.setLayoutParams(list_params);
    }

    private void initGridView() {
        // Fifteen empty cells form a three-column grid of five hour rows, one column per shown
        // day.
        String[] mTab = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        CalendarGridAdapter mAdapter = new CalendarGridAdapter(getContext(), mTab);
        mGridView.setAdapter(mAdapter);
        ViewGroup.LayoutParams grid_params = mGridView.getLayoutParams();
        int height = convertDpToPx(49) * 5 - 6;
        grid_params.height = height;
        mGridView.setLayoutParams(grid_params);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell position maps to a day column and an hour row: position 7 gives col 1 and
                // pos 2, the third hour of the second shown day.
                int col = position % 3;
                int pos = (position - col) / 3;
                if (dateObject.isSelected(col, pos)) {
                    dateObject.deselect(col, pos);
                } else {
                    dateObject.select(col, pos);
                }
                // Redraws every checkbox from dateObject after each toggle.
                onDayChanged();
            }
        });
    }

    /**
     * Redraws the grid from the three day slots: for slot k and hour j it uses grid child j * 3 +
     * k, so j = 2 and k = 1 is child 7. A checkbox is checked when that hour is set, and the cells
     * of a disabled day are dimmed to half alpha with their layout made clickable.
     */
    private void onDayChanged() {
        int firstDay = mLinearLayoutManager.findFirstVisibleItemPosition();
        String[] mTab = getResources().getStringArray(R.array.Mob_hours);
        int k = 0;
        int ln = 3;
        // i only counts three passes; the slot index is k.
        for (int i = firstDay + 1; i < firstDay + 4; i++) {
            Day d = dateObject.getSelectedDay("" + k);
            for (int j = 0; j < mTab.length; j++) {
                CheckBox mCheckBox = (CheckBox) mGridView.getChildAt(j * ln + k).findViewById(R.id.calendar_grid_checkBox);
                RelativeLayout mRl = (RelativeLayout) mGridView.getChildAt(j * ln + k).findViewById(R.id.calendar_grid_layout);
                if (d.getHour(j) != null) {
                    mCheckBox.setChecked(true);
                } else {
                    mCheckBox.setChecked(false);
                }
                if (d.isDisabled()) {
                    mCheckBox.setEnabled(false);
                    mRl.setClickable(true);
                    mRl.setAlpha(.5f);
                } else {
                    mCheckBox.setEnabled(true);
                    mRl.setClickable(false);
                    mRl.setAlpha(1f);
                }
            }
            k++;
        }
    }

    /**
     * Rounds dp times the screen density; 49 dp at density 1.5 is 73.5, rounded to 74 px.
     */
    public int convertDpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Builds a horizontal strip of 20 days starting yesterday, registers each day in dateObject,
     * and makes today and the next two days the three grid slots; each time scrolling stops, the
     * slots move to the three days after the first visible one.
     */
    private void initRecyclerView() {
        final Resources res = getResources();
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        String[] mTabDay = new String[20];
        Calendar calendar = Calendar.getInstance();
        dateObject.year = calendar.get(Calendar.YEAR);
        dateObject.month = calendar.get(Calendar.MONTH);
        // Today's weekday in Calendar style, 1 for Sunday through 7 for Saturday; it drives the
        // labels of the following days.
        int mDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int i = 0;
        // Steps back one day so item 0 is yesterday; its weekday is today's minus one, with Sunday
        // wrapping to Saturday.
        calendar.add(Calendar.DATE, -1);
        int j = calendar.get(Calendar.DAY_OF_MONTH);
        int dj;
        if (mDayOfWeek == Calendar.SUNDAY) {
            dj = Calendar.SATURDAY;
        } else {
            dj = mDayOfWeek - 1;
        }
        mTabDay[i] = res.getStringArray(R.array.Mob_days)[dj] + " " + j;
        dateObject.addDay(i, calendar.get(Calendar.DAY_OF_WEEK), res.getStringArray(R.array.Mob_days)[dj], j, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        // Each pass advances one day, so i = 1 is today.
        for (i = 1; i < 20; i++) {
            calendar.add(Calendar.DATE, 1);
            // Rewritten on every pass and finally replaced by the current month after the loop.
            mCalendarMonth.setText(res.getStringArray(R.array.Mob_months)[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR));
            String day = res.getStringArray(R.array.Mob_days)[mDayOfWeek] + " " + calendar.get(Calendar.DAY_OF_MONTH);
            mTabDay[i] = day;
            dateObject.addDay(i, calendar.get(Calendar.DAY_OF_WEEK), res.getStringArray(R.array.Mob_days)[mDayOfWeek], calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
            // Items 1 to 3 become slots 0 to 2. A slot is enabled only on a weekday in the current
            // month, so if today is Friday, Friday is enabled and Saturday and Sunday are
            // disabled.
            if (i < 4) {
                Day d = dateObject.getDay("" + i);
                dateObject.addSelectedDay("" + (i - 1), d);
                if (d.getPos() != Calendar.SUNDAY && d.getPos() != Calendar.SATURDAY && d.getMonth() == dateObject.month) {
                    d.setDisabled(false);
                } else {
                    d.setDisabled(true);
                }
            }
            // Keeps mDayOfWeek in step with calendar, wrapping Saturday to Sunday.
            if (mDayOfWeek == Calendar.SATURDAY) {
                mDayOfWeek = Calendar.SUNDAY;
            } else {
                mDayOfWeek++;
            }
        }
        RecyclerAdapter mAdapter = new RecyclerAdapter(getContext(), mTabDay, dateObject);
        mRecyclerView.setAdapter(mAdapter);
        // Paging touch slop makes small drags less likely to scroll the strip.
        mRecyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling stops. The day after the first visible item sets the
                // displayed month and the reference month for enabling; the three following days
                // become the slots, the grid is redrawn, and the strip snaps to the first visible
                // item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleView = mLinearLayoutManager.findFirstVisibleItemPosition();
                    TextView firstView = (TextView) mLinearLayoutManager.findViewByPosition(firstVisibleView).findViewById(R.id.textViewSpinner);
                    firstView.setTextColor(res.getColor(R.color.color_dark_gray));
                    Day d1 = dateObject.getDay("" + (firstVisibleView + 1));
                    dateObject.year = d1.getYear();
                    dateObject.month = d1.getMonth();
                    mCalendarMonth.setText(res.getStringArray(R.array.Mob_months)[dateObject.month] + " " + dateObject.year);
                    // Only the weekend test is applied to d1 here; initSelectedDaysStatus then
                    // resets it together with the month test.
                    if (d1.getPos() == Calendar.SUNDAY || d1.getPos() == Calendar.SATURDAY) {
                        d1.setDisabled(true);
                    } else {
                        d1.setDisabled(false);
                    }
                    initSelectedDaysStatus(firstVisibleView);
                    onDayChanged();
                    recyclerView.smoothScrollToPosition(firstVisibleView);
                }
            }
        });
        mCalendarMonth.setText(res.getStringArray(R.array.Mob_months)[dateObject.month] + " " + dateObject.year);
    }

    /**
     * Assigns the days at start + 1 to start + 3 to slots 0 to 2; each is shown black and enabled
     * only on a weekday in dateObject.month, otherwise gray and disabled. findViewByPosition needs
     * those items to be laid out.
     */
    private void initSelectedDaysStatus(int start) {
        TextView txtView;
        Day d;
        int j = 0;
        for (int i = start + 1; i < start + 4; i++) {
            txtView = (TextView) mLinearLayoutManager.findViewByPosition(i).findViewById(R.id.textViewSpinner);
            d = dateObject.getDay("" + i);
            dateObject.addSelectedDay("" + j, d);
            if (d.getPos() != Calendar.SUNDAY && d.getPos() != Calendar.SATURDAY && d.getMonth() == dateObject.month) {
                txtView.setTextColor(getResources().getColor(R.color.color_black));
                d.setDisabled(false);
            } else {
                txtView.setTextColor(getResources().getColor(R.color.color_dark_gray));
                d.setDisabled(true);
            }
            j++;
        }
    }

    /**
     * Position 0 holds the placeholder: it cannot be picked from the dropdown and is drawn gray,
     * while all other entries are drawn black.
     */
    private ArrayAdapter<String> initSpinnerValues(List aList) {
        return new ArrayAdapter<String>(
                getContext(), R.layout.spinner_item, aList) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0)
                    return false;
                else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
    }

    /**
     * Receives the result of the claim request. The progress dialog is dismissed in both cases,
     * and on failure the form stays open. On success the screen is popped, the local model is put
     * first in the manager's claims, and the claim monitor is shown when that list is not empty.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.addClaimTaskDone event) {
        Toast.makeText(getContext(), event.msg, Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
        if (!event.status)
            return;
        getActivity().getSupportFragmentManager().popBackStack();
        BraratorLocataireManager.getInstance().getClaims().add(0, model);
        if (BraratorLocataireManager.getInstance().getClaims() == null ||
                BraratorLocataireManager.getInstance().getClaims().size() <= 0)
            return;
        EventBus.getDefault().post(new ChangeFragment(ClaimMonitorFragment.newInstance(false)));
    }

    /**
     * Stores the result data's Uri in fileUri for the handlers, then dispatches on the request
     * code, but only for RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        fileUri = data != null ? data.getData() : null;
        if (resultCode == Activity.RESULT_OK) {
            // The camera on Android KitKat (4.4) only

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && requestCode == PHOTO_REQUEST_TAKEPHOTO) {
                if (Activity.RESULT_OK == resultCode) {
                    getDecodeBitmapAddClaim();
                }
            } else {

                switch (requestCode) {

                    // Take photo
                    case REQUEST_CODE_CAMERA_CAPTURE:

                        // Reads the photo through the path that createImageFile stored in
                        // mCurrentPhotoPath.
                        getRequestCodeCameraCaptureAddClaim();

                        break;
                    // Select photo from gallery
                    case REQUEST_CODE_SELECT_PICTURE:

                        getRequestCodeSelectPictureAddClaim();

                        break;

                    // Select file
                    case REQUEST_CODE_SELECT_FILE:
                        getRequestCodeSelectFileAddClaim();

                        break;
                    default:
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Wraps the Uri's path in a File, which postData uploads under its name, and shows that name
     * in the attachment row.
     */
    private void getRequestCodeSelectFileAddClaim() {
        attachedFile = new File(fileUri.getPath());
        mAttachedFileName.setText(attachedFile.getName());
        mAttachedFileLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads a thumbnail of the picked image; on an exception an error toast is shown and bitmap
     * keeps its previous value.
     */
    private void getRequestCodeSelectPictureAddClaim() {
        try {
            bitmap = ImageHelper.getThumbnail(fileUri, getContext());
            mCameraImg.setImageBitmap(bitmap);
        } catch (Exception e2) {
            Log.e("e.Exception", "" + e2);
            Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        // A file that is not a picture gives no bitmap.
        Toast.makeText(getContext(), getResources().getString(bitmap != null ? R.string.Mob_picture_added_to_a_claim : R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same flow as the gallery handler, but the source is the camera temp file; either I/O failure
     * leaves bitmap unchanged.
     */
    private void getRequestCodeCameraCaptureAddClaim() {
        try {
            bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext());
            mCameraImg.setImageBitmap(bitmap);
        } catch (FileNotFoundException e1) {
            Log.e("File NotFoundException", "" + e1);
            Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e2) {
            Log.e("e1.IOException)", "" + e2);
            Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        // A file that is not a picture gives no bitmap.
        Toast.makeText(getContext(), getResources().getString(bitmap != null ? R.string.Mob_picture_added_to_a_claim : R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fully decodes the KitKat output file (inJustDecodeBounds is false); decodeFile returns null
     * when it cannot decode, which clears both the preview and bitmap.
     */
    private void getDecodeBitmapAddClaim() {
        BitmapFactory.Options bmpFactoryOptionsAddClaim = new BitmapFactory.Options();
        bmpFactoryOptionsAddClaim.inJustDecodeBounds = false;
        Bitmap bmpAddClaim = BitmapFactory.decodeFile(imageFilePath,
                bmpFactoryOptionsAddClaim);
        mCameraImg.setImageBitmap(bmpAddClaim);
        bitmap = bmpAddClaim;
    }

    /**
     * When the camera or storage permission is missing, it only requests it and returns, so the
     * user must choose the camera again. With both granted, KitKat writes to imageFilePath through
     * a file Uri under PHOTO_REQUEST_TAKEPHOTO, and later versions give the camera a FileProvider
     * Uri under REQUEST_CODE_CAMERA_CAPTURE.
     */
    private void dispatchTakePictureIntent() throws IOException {

        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(getActivity());

        if (!marshMallowPermission.checkPermissionForCamera()) {
            marshMallowPermission.requestPermissionForCamera();
        } else {
            if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                marshMallowPermission.requestPermissionForExternalStorage();
            } else {

                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

                    File imageFile = new File(imageFilePath);
                    Uri imageFileUri = Uri.fromFile(imageFile); // convert path
                    // to Uri

                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                    startActivityForResult(it, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = null;
                    // Goes on only when some app can handle the capture intent.
                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            Uri photoURI = FileProvider.getUriForFile(getActivity(), "fr.brarator.opacamiens.provider", createImageFile());
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA_CAPTURE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a unique temp file in DCIM/Camera named JPEG_ plus a yyyyMMdd_HHmmss stamp, an
     * underscore, generated characters and .jpg, then records its path with a file: prefix so that
     * Uri.parse later yields a file Uri.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /** Method to check whether external media available and writable. */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /** Method to check whether external media available and readable. */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||  Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
