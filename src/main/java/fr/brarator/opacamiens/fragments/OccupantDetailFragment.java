/*
 * Shows one occupant of the selected lease and lets the user edit civility, names and kinship,
 * with a picture or a document as proof. afterViews reads the occupant at position from
 * MesOccupantFragment.occupants(), fills the fields and preselects the spinners. The update button
 * first queues checkUpdateOccupantInfo, and a successful NetworkTaskDone for TAG opens the form
 * through showForm(true). validateUserInfo sends the fields, the picked bitmap and the attached
 * file through updateOccupant; the addOccupantTaskDone answer then closes the form and shows the
 * server's message. Proofs chosen in another app reach onActivityResult and stay in bitmap and
 * attachedFile until they are removed or replaced.
 */
package fr.brarator.opacamiens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import fr.brarator.library.ImageHelper;
import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.CivilityModel;
import fr.brarator.opacamiens.models.KinshipTies;
import fr.brarator.opacamiens.models.OccupantSignataires;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.Constants;
import fr.brarator.opacamiens.utils.PicassoCircleTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_occupant_detail)
public class OccupantDetailFragment extends Fragment {

    /**
     * onEvent handlers act only on events whose destination equals this value, ignoring case.
     */
    public static String TAG = "OccupantDetailFragment";

    /**
     * Position of the occupant in the selected lease's occupant list.
     */
    int position;

    public static OccupantDetailFragment newInstance(int position) {
        // Returns the subclass so that view binding and afterViews run. The position is set as a
        // plain field, not through arguments, so it must be set before the view is created.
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

    /**
     * The two request codes tell onActivityResult whether a picture or a document came back.
     */
    static final int REQUEST_CODE_SELECT_PICTURE = 2;
    static final int REQUEST_CODE_SELECT_FILE = 3;

    private OccupantSignataires occupant;
    private ArrayList<CivilityModel> civilities;
    private ArrayList<KinshipTies> kinshipTies;
    /**
     * Thumbnail of the picked picture, sent under the name occupant_img.jpeg; it stays null when
     * no picture has been picked.
     */
    Bitmap bitmap;
    /**
     * Cache copy of the picked document; deleteAttachementFile resets it to null.
     */
    File attachedFile;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_occupant));

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Uses the same list as the occupant screen. Example: with two signatories, position 2 is
        // the first non-signatory.
        occupant = MesOccupantFragment.occupants().get(position);
        civilities = BraratorLocataireManager.getInstance().getCivilities();
        kinshipTies = BraratorLocataireManager.getInstance().getKinshipTies();

        // The avatar URL is the occupant's avatar path appended to Constants.COMPANY_URL.
        Picasso.with(getContext()).load(Constants.COMPANY_URL + occupant.getAVATAR()).transform(new PicassoCircleTransform()).into(imgTitle);
        lastNameValue.setText(occupant.getNOM());
        nameValue.setText(occupant.getPRENOM());
        birthDateValue.setText(formatDate(occupant.getDATENAISSANCE()));
        entryDateValue.setText(formatDate(occupant.getDATEENTREE()));

        spinnerCivility.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, civilities));
        // Every matching id sets the selection, so the last match wins. With no match the spinner
        // keeps its default first item.
        for (int i = 0; i < civilities.size(); i++) {
            if (civilities.get(i).getID().equals(occupant.getCIVILITE()))
                spinnerCivility.setSelection(i);
        }
        // Shows the selected item's toString; an empty civility list yields "null".
        civilityValue.setText(String.valueOf(spinnerCivility.getSelectedItem()));

        // Only occupants related to the tenant have a kinship.
        if (occupant.getLIENPARENTE() == null) {
            parenteLabel.setVisibility(View.GONE);
            parenteValue.setVisibility(View.GONE);
            parenteSeparator.setVisibility(View.GONE);
        } else {
            spinnerParente.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, kinshipTies));
            for (int i = 0; i < kinshipTies.size(); i++) {
                if (kinshipTies.get(i).getID().equals(occupant.getLIENPARENTE()))
                    spinnerParente.setSelection(i);
            }
            parenteValue.setText(String.valueOf(spinnerParente.getSelectedItem()));
        }

        mCameraBtnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons call pickProof, and only the request code tells the two results
                // apart.
                pickProof(OccupantDetailFragment.this, REQUEST_CODE_SELECT_PICTURE);
            }
        });
        mAttachedFileBtnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickProof(OccupantDetailFragment.this, REQUEST_CODE_SELECT_FILE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.updateInfo)
    public void updateUserInfo() {
        // The progress bar stays visible until onEvent for NetworkTaskDone hides it.
        updateProgress.setVisibility(View.VISIBLE);
        OpacAmiensApplication.getInstance().getRequestQueue().add(NetworkTasks.checkUpdateOccupantInfo(MyFolderFragment.contractId()));
    }

    @Click(R.id.annuler_Info)
    public void annulerClick() {
        // Cancelling only switches the views back; edited text and picked proofs are kept for the
        // next opening.
        showForm(false);
    }

    @Click(R.id.validateInfo)
    public void validateUserInfo() {
        Map<String, String> params = new HashMap<>();
        // idOccupant tells the server that this is an update of an existing occupant.
        params.put("idOccupant", occupant.getIDLOCATAIRE());
        params.put("idContract", MyFolderFragment.contractId());
        // The cast holds because afterViews set a CivilityModel adapter on this spinner.
        params.put("civility", ((CivilityModel) spinnerCivility.getSelectedItem()).getID());
        params.put("lastName", lastNameValue.getText().toString());
        params.put("firstName", nameValue.getText().toString());
        // Kinship is sent only when the occupant has one, the same case in which afterViews gave
        // spinnerParente its adapter.
        if (occupant.getLIENPARENTE() != null)
            params.put("kinship", ((KinshipTies) spinnerParente.getSelectedItem()).getID());

        Map<String, Bitmap> bitmaps = new HashMap<>();
        // Empty maps are passed when nothing is attached; a document is keyed by its own file
        // name.
        if (bitmap != null)
            bitmaps.put("occupant_img.jpeg", bitmap);
        Map<String, File> files = new HashMap<>();
        if (attachedFile != null)
            files.put(attachedFile.getName(), attachedFile);

        updateProgress.setVisibility(View.VISIBLE);
        OpacAmiensApplication.getInstance().getRequestQueue().add(NetworkTasks.updateOccupant(params, bitmaps, files));
    }

    @Click(R.id.add_claim_remove_file_btn)
    public void deleteAttachementFile() {
        // Removes only the document; a picked picture stays in bitmap and is still sent.
        attachedFile = null;
        mAttachedFileNameDetail.setText("");
        mAttachedFileLayoutDetail.setVisibility(View.GONE);
    }

    /**
     * Answer of checkUpdateOccupantInfo: the form opens when no occupant request is pending.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            // Hidden on both outcomes, so a failed check does not leave the spinner running.
            updateProgress.setVisibility(View.GONE);
            if (event.success) {
                showForm(true);
            } else {
                Toast.makeText(getContext(), event.rscMsg != 0 ? event.rscMsg : R.string.Mob_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Answer of updateOccupant, with the server's message.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.addOccupantTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            // The form closes whatever the outcome, and the server's own message tells the user
            // how it went.
            showForm(false);
            Toast.makeText(getContext(), event.msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void showForm(boolean open) {
        // The two groups always take opposite visibilities. For example, open=true shows the
        // spinners, the attachment area and the validate buttons, and hides the text values and
        // the update button.
        int form = open ? View.VISIBLE : View.GONE;
        int values = open ? View.GONE : View.VISIBLE;
        lastNameValue.setEnabled(open);
        nameValue.setEnabled(open);
        spinnerCivility.setVisibility(form);
        civilityValue.setVisibility(values);
        // The kinship views are switched only when the occupant has a kinship; otherwise they stay
        // as afterViews left them.
        if (occupant.getLIENPARENTE() != null) {
            spinnerParente.setVisibility(form);
            parenteValue.setVisibility(values);
        }
        attachementLabel.setVisibility(form);
        mAttachedFileLayoutContainer.setVisibility(form);
        validateLayout.setVisibility(form);
        updateInfo.setVisibility(values);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier bitmap or file untouched.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_SELECT_PICTURE) {
                    bitmap = ImageHelper.getThumbnail(data.getData(), getContext());
                    mCameraImgDetail.setImageBitmap(bitmap);
                    Toast.makeText(getContext(), R.string.Mob_picture_added_to_a_claim, Toast.LENGTH_SHORT).show();
                } else if (requestCode == REQUEST_CODE_SELECT_FILE) {
                    // The document is copied into the cache so that the upload has a real File to
                    // read.
                    attachedFile = copyToCache(getContext(), data.getData());
                    mAttachedFileNameDetail.setText(attachedFile.getName());
                    mAttachedFileLayoutDetail.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), R.string.Mob_file_added_to_a_claim, Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the system for a picture or a document; the fragment's onActivityResult receives it.
     */
    static void pickProof(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        if (requestCode == REQUEST_CODE_SELECT_PICTURE)
            intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The result comes back to the passed fragment's onActivityResult with this request code.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies the picked document into the cache directory, from where the upload reads it.
     */
    static File copyToCache(Context context, Uri uri) throws IOException {
        // The copy is named after the last segment of the URI path, so a second document with the
        // same name overwrites the first copy.
        File file = new File(context.getCacheDir(), new File(uri.getPath()).getName());
        // try-with-resources closes both streams, even when reading or writing throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1. Example: 20000 bytes are copied as
            // 8192, 8192 and 3616.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer))
                out.write(buffer, 0, n);
        }
        return file;
    }

    /**
     * "yyyy-MM-dd..." as dd/MM/yyyy.
     */
    static String formatDate(String date) {
        // Example: "1985-03-27T00:00:00" becomes "27/03/1985". A string shorter than 10 characters
        // throws StringIndexOutOfBoundsException, and null throws NullPointerException.
        return date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
    }
}
