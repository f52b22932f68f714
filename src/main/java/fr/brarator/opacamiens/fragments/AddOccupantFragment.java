/*
 * Form for adding an occupant to the current contract. The spinners are filled from
 * BraratorLocataireManager and the birth date from a date picker. An optional picture and file
 * come back through onActivityResult after OccupantDetailFragment.pickProof. These are kept in
 * birthDate, bitmap and attachedFile until validateClicked sends them all in one request. The
 * server's answer arrives as an EventBus event, which hides the progress bar, shows the message
 * and leaves the screen.
 */
package fr.brarator.opacamiens.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;


import fr.brarator.library.ImageHelper;
import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.CivilityModel;
import fr.brarator.opacamiens.models.KinshipTies;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The form of a new occupant of the selected lease, sent with NetworkTasks.addOccupant.
 */
@EFragment(R.layout.fragment_add_occupant)
public class AddOccupantFragment extends Fragment {

    /**
     * Compared with event.destination, ignoring case, so only answers addressed to this fragment
     * are handled.
     */
    public static String TAG = "AddOccupantFragment";

    @ViewById(R.id.civility_spinner)
    Spinner spinnerCivility;
    @ViewById(R.id.lastNameValue)
    EditText lastNameValue;
    @ViewById(R.id.nameValue)
    EditText nameValue;
    @ViewById(R.id.birthDateValue)
    TextView birthDateValue;
    @ViewById(R.id.parente_spinner)
    Spinner spinnerParente;
    @ViewById(R.id.addClaimcameraImg)
    ImageView mCameraImg;
    @ViewById(R.id.addClaimAttachedFileName)
    TextView mAttachedFileName;
    @ViewById(R.id.addClaimAttachedFileLayout)
    LinearLayout mAttachedFileLayout;
    @ViewById(R.id.updateProgress)
    ProgressBar updateProgress;

    /**
     * Birth date as the server takes it, yyyy-MM-dd.
     */
    private String birthDate = "";
    /**
     * Thumbnail of the picked picture, null until one is chosen. deleteAttachementFile does not
     * clear it.
     */
    Bitmap bitmap;
    /**
     * Cache copy of the picked file. It is null until a file is chosen, and again after removal.
     */
    File attachedFile;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_add_occupant_title));

        // afterViews runs for each new view, and registering a subscriber twice is an error in
        // EventBus, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // validateClicked casts the selected items to CivilityModel and KinshipTies, so these
        // lists must hold those types.
        spinnerCivility.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, BraratorLocataireManager.getInstance().getCivilities()));
        spinnerParente.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, BraratorLocataireManager.getInstance().getKinshipTies()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in afterViews. An answer that arrives after this point is not
        // delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.birthDateValue)
    public void birthDateClicked() {
        // The picker opens on today's date.
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months start at 0, hence month + 1, and %02d pads to two digits. So 5
                // March 1990, passed as (1990, 2, 5), gives 1990-03-05.
                birthDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
                birthDateValue.setText(OccupantDetailFragment.formatDate(birthDate));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Click(R.id.addClaimCameraButton)
    public void cameraClicked() {
        // The chosen item comes back to onActivityResult with this request code.
        OccupantDetailFragment.pickProof(this, OccupantDetailFragment.REQUEST_CODE_SELECT_PICTURE);
    }

    @Click(R.id.addClaimAttachedFileButton)
    public void fileClicked() {
        OccupantDetailFragment.pickProof(this, OccupantDetailFragment.REQUEST_CODE_SELECT_FILE);
    }

    @Click(R.id.add_claim_remove_file_btn)
    public void deleteAttachementFile() {
        // Only the file is removed; a picked picture stays.
        attachedFile = null;
        mAttachedFileName.setText("");
        mAttachedFileLayout.setVisibility(View.GONE);
    }

    @Click(R.id.validateInfo)
    public void validateClicked() {
        Map<String, String> params = new HashMap<>();
        // birthDate is sent as an empty string when no date was picked.
        params.put("idContract", MyFolderFragment.contractId());
        // Both spinners need a selected item, because its ID is read straight away.
        params.put("civility", ((CivilityModel) spinnerCivility.getSelectedItem()).getID());
        params.put("lastName", lastNameValue.getText().toString());
        params.put("firstName", nameValue.getText().toString());
        params.put("birthDate", birthDate);
        params.put("kinship", ((KinshipTies) spinnerParente.getSelectedItem()).getID());

        Map<String, Bitmap> bitmaps = new HashMap<>();
        // The picture is sent under a fixed name and the file under its own name. Both maps stay
        // empty when nothing was attached.
        if (bitmap != null)
            bitmaps.put("occupant_img.jpeg", bitmap);
        Map<String, File> files = new HashMap<>();
        if (attachedFile != null)
            files.put(attachedFile.getName(), attachedFile);

        // Stays visible until onEvent hides it.
        updateProgress.setVisibility(View.VISIBLE);
        OpacAmiensApplication.getInstance().getRequestQueue().add(NetworkTasks.addOccupant(params, bitmaps, files));
    }

    /**
     * Answer of addOccupant, with the server's message; back to the occupants.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.addOccupantTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            Toast.makeText(getContext(), event.msg, Toast.LENGTH_SHORT).show();
            // Leaves the screen whatever the answer says.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the picture and file as they were.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == OccupantDetailFragment.REQUEST_CODE_SELECT_PICTURE) {
                    // getThumbnail reads the picked URI. If it throws, bitmap keeps its earlier
                    // value.
                    bitmap = ImageHelper.getThumbnail(data.getData(), getContext());
                    mCameraImg.setImageBitmap(bitmap);
                    Toast.makeText(getContext(), R.string.Mob_picture_added_to_a_claim, Toast.LENGTH_SHORT).show();
                } else if (requestCode == OccupantDetailFragment.REQUEST_CODE_SELECT_FILE) {
                    // The file is copied into the cache, and its name is shown in the attachment
                    // row.
                    attachedFile = OccupantDetailFragment.copyToCache(getContext(), data.getData());
                    mAttachedFileName.setText(attachedFile.getName());
                    mAttachedFileLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), R.string.Mob_file_added_to_a_claim, Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                // A failed read is only logged, and no toast is shown.
                e.printStackTrace();
            }
        }
    }
}
