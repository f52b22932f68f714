package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_occupant_detail)
public class OccupantDetailFragment extends Fragment {

    public static String TAG = "OccupantDetailFragment";

    /**
     * Position of the occupant in the selected lease's occupant list.
     */
    int position;

    public static OccupantDetailFragment newInstance(int position) {
        OccupantDetailFragment_ f = new OccupantDetailFragment_();
        f.position = position;
        return f;
    }

    @ViewById(R.id.civilityValue)
    TextView civilityValue;
    @ViewById(R.id.nameValue)
    EditText nameValue;
    @ViewById(R.id.lastNameValue)
    EditText lastNameValue;
    @ViewById(R.id.birthDateValue)
    TextView birthDateValue;
    @ViewById(R.id.entryDateValue)
    TextView entryDateValue;
    @ViewById(R.id.imgTitle)
    ImageView imgTitle;
    @ViewById(R.id.updateInfo)
    Button updateInfo;
    @ViewById(R.id.validateInfo)
    Button validateInfo;
    @ViewById(R.id.updateProgress)
    ProgressBar updateProgress;
    @ViewById(R.id.parenteValue)
    TextView parenteValue;
    @ViewById(R.id.parenteLabel)
    TextView parenteLabel;
    @ViewById(R.id.parente_separator)
    View parenteSeparator;
    @ViewById(R.id.parente_spinner)
    Spinner spinnerParente;
    @ViewById(R.id.civility_spinner)
    Spinner spinnerCivility;
    @ViewById(R.id.validate_layout)
    LinearLayout validateLayout;
    @ViewById(R.id.addClaimAttachedFileButton)
    Button mAttachedFileBtnDetail;
    @ViewById(R.id.addClaimCameraButton)
    Button mCameraBtnDetail;
    @ViewById(R.id.addClaimcameraImg)
    ImageView mCameraImgDetail;
    @ViewById(R.id.addClaimAttachedFileName)
    TextView mAttachedFileNameDetail;
    @ViewById(R.id.add_attachement)
    LinearLayout mAttachedFileLayoutContainer;
    @ViewById(R.id.pieces_text)
    TextView attachementLabel;
    @ViewById(R.id.addClaimAttachedFileLayout)
    LinearLayout mAttachedFileLayoutDetail;

    @AfterViews
    public void afterViews() {
    }

    @Click(R.id.updateInfo)
    public void updateUserInfo() {
    }

    @Click(R.id.annuler_Info)
    public void annulerClick() {
    }

    @Click(R.id.validateInfo)
    public void validateUserInfo() {
    }

    @Click(R.id.add_claim_remove_file_btn)
    public void deleteAttachementFile() {
    }
}
