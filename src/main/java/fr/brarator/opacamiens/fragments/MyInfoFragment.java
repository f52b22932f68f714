/*
 * Shows the signed-in tenant's name, email and round avatar, plus a four-row menu whose taps post
 * a ChangeFragment event naming another screen. Tapping the avatar offers a camera capture or a
 * gallery pick. onActivityResult then shows the chosen image at once and enqueues an upload of its
 * thumbnail on the shared Volley queue. mCurrentPhotoPath carries the capture target from the
 * launch code to onActivityResult. The fragment registers on EventBus in afterViews and
 * unregisters in onDestroyView, and it runs a logcat writer over that same span.
 */
package fr.brarator.opacamiens.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import fr.brarator.library.ImageHelper;
import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.adapters.RecyclerViewAdapter;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.TenantModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.Constants;
import fr.brarator.opacamiens.utils.MarshMallowPermission;
import fr.brarator.opacamiens.utils.PicassoCircleTransform;
import fr.brarator.opacamiens.utils.RecyclerItemClickListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_my_info)
public class MyInfoFragment extends Fragment {
    @ViewById(R.id.recycler_view)
    public RecyclerView recyclerView;

    @ViewById(R.id.userImg)
    public ImageView userImg;

    @ViewById(R.id.userName)
    public TextView userName;

    @ViewById(R.id.userMail)
    public TextView userMail;

    @ViewById(R.id.updateInfo)
    public Button updateInfo;

    /**
     * Serves as the camera request code in onActivityResult and also as the permission request
     * code in afterViews and in the non-KitKat capture branch.
     */
    private static final int  PHOTO_REQUEST_TAKEPHOTO = 1;
    /**
     * createImageFile, or the API 19 capture branch, sets this to a "file:" URI string, and
     * onActivityResult reads it, so it must be set before the capture intent starts. If it is
     * still null, Uri.parse throws and the catch there swallows it.
     */
    private String mCurrentPhotoPath;

    /**
     * onActivityResult matches this pick through its literal case 2.
     */
    final int  REQUEST_CODE_SELECT_PICTURE_INFO = 2;

    /**
     * Holds the thumbnail of the last camera capture; only the camera result sets it.
     */
    Bitmap bitmap;
    /**
     * Only the API 19 capture branch uses this fixed path, so each capture there overwrites the
     * same file.
     */
    String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";

    /**
     * The logcat writer started in afterViews; onDestroyView destroys it.
     */
    private Process logProcess;

    @AfterViews
    public void afterViews() {
        // The tab title is posted first, so whoever owns the tabs relabels them even if a later
        // step throws.
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_information_activity_title));

        // Asks for both permissions each time the view is built on API 23 and up; the grant result
        // is not read here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);

        // Log capture depends on external storage being mounted, though the files are written
        // under getFilesDir.
        if (isExternalStorageWritable()) {
            /* Create directories for log */
            String filename = "/LogOfAppOpacAmiens";
            File appDirectory = new File( getContext().getFilesDir(), filename );
            // Builds the path from appDirectory's string form, giving
            // <filesDir>/LogOfAppOpacAmiens/Log.
            File logDirectory = new File( appDirectory + "/Log" );
            File logFile = new File( logDirectory, "logcat_MyInformation.txt" );
            /* Create app log directory */
            if ( !appDirectory.exists() ) {
                // mkdir creates one level only, so the parent must be made before logDirectory.
                appDirectory.mkdir();
            }
            /* Create log directory */
            if ( !logDirectory.exists() ) {
                logDirectory.mkdir();
            }
            try {
                // The buffer is cleared first so the file only gets entries from this point. Both
                // exec calls return at once, and the second process keeps writing to logFile until
                // onDestroyView destroys it.
                Runtime.getRuntime().exec(
                        "logcat -c");
                logProcess = Runtime.getRuntime().exec(
                        "logcat -f " + logFile);
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        } else if (isExternalStorageReadable()) {
            // only readable
        }

        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps a rebuilt view from failing here.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // When there is no tenant, the header keeps its layout defaults, but the menu is still
        // built.
        TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();

        // Informations
        String[] myInfoList = getResources().getStringArray(R.array.myInfoList);

        // Row order in R.array.myInfoList must match the switch below, which maps rows by position
        // alone.
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(myInfoList, getActivity());
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Fragment fragment;
                // For example, tapping row 2 opens ProfessionFragment_; any row past 3 returns
                // without posting anything.
                switch (position) {
                    case 0:
                        fragment = new UserCoordonneesFragment_();
                        break;
                    case 1:
                        fragment = new UserInfoFragment_();
                        break;
                    case 2:
                        fragment = new ProfessionFragment_();
                        break;
                    case 3:
                        fragment = new ParametreFragment_();
                        break;
                    default:
                        return;
                }

                // The fragment is only created here; the ChangeFragment subscriber is what swaps
                // it in.
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
            }
        }));

        initPermission();// runtime camera permission for Marshmallow

        if (tenant != null) {
            // Civility, first name and last name are joined with single spaces, and any null part
            // shows as the text "null".
            userName.setText(tenant.getCivility() + " " + tenant.getFirstName() + " " + tenant.getLastName());
            userMail.setText(tenant.getEmail());

            // getAvatarUrl is appended to COMPANY_URL, so it is treated as a path on that host.
            Picasso.with(getContext()).load(Constants.COMPANY_URL + tenant.getAvatarUrl()).transform(new PicassoCircleTransform()).into(userImg);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in afterViews, so events stop reaching this fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);
        // logProcess is null when storage was not mounted or exec threw.
        if (logProcess != null) logProcess.destroy();
    }

    /**
     * Opens a three-entry list: take a picture, pick from the library, or cancel.
     */
    @Click(R.id.userImg)
    public void updateUserImg() {
        Resources resInfo = getResources();
        final CharSequence[] itemsInfo = {resInfo.getString(R.string.Mob_take_a_picture), resInfo.getString(R.string.Mob_library),
                resInfo.getString(R.string.Mob_action_cancel)};

        AlertDialog.Builder builderInfo = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builderInfo.setTitle(R.string.Mob_add_picture_to_my_claim);
        //to set the icon of this alertDialog
        builderInfo.setIcon(R.drawable.camera_icon);
        builderInfo.setItems(itemsInfo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int itemInformation) {
                // Entry 0 starts the camera and entry 1 the gallery; tapping any entry of a
                // setItems list closes the dialog by itself.
                if (itemInformation == 0) {
                    try {
                        dispatchTakePictureIntentMyInfo();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.getLogger("" + e);
                    }
                } else if (itemInformation == 1) {
                    openPictureDialog();
                } else if (itemInformation == 3) {
                    dialog.dismiss();
                }
            }
        });
        builderInfo.show();
    }

    /**
     * Both branches draw the image into userImg and enqueue a thumbnail upload; only the camera
     * branch checks the result code.
     */
    public void onActivityResult(int requestCodeInfo, int resultCodeImg, Intent dataImg) {
        super.onActivityResult(requestCodeInfo, resultCodeImg, dataImg);
        switch (requestCodeInfo) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // A cancelled capture leaves the pre-created file empty; nothing is shown or sent.
                if (resultCodeImg != Activity.RESULT_OK)
                    break;
                try {
                    // The thumbnail is decoded twice: once into the bitmap field and once more for
                    // the upload.
                    bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext());
                    // Picasso shows the full captured file, while the server receives only the
                    // thumbnail.
                    Picasso.with(getContext()).load(Uri.parse(mCurrentPhotoPath)).transform(new PicassoCircleTransform()).into(userImg);
                    updateProfilePic(ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // When the pick is cancelled, dataImg is null, so getData throws and the catch ends
            // this case with nothing shown or sent.
            case 2:
                try {
                    Uri fileUri= dataImg.getData();
                    // stableKey makes Picasso cache this image under "userImg" instead of under
                    // its URI.
                    Picasso.with(getContext()).load(fileUri).transform(new PicassoCircleTransform()).stableKey("userImg").into(userImg);
                    updateProfilePic(ImageHelper.getThumbnail(fileUri, getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * The parameter hides the userImg field, so this method only sends the bitmap and does not
     * touch the view.
     */
    private void updateProfilePic(Bitmap userImg) {
        RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();
        queue.add(NetworkTasks.updateProfilePic(getContext(), userImg));
    }

    /**
     * After an upload finishes, the event's message is shown as a toast and the contracts are
     * requested again.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.updateUserPicTaskDone event) {
        Toast.makeText(getContext(), event.msg, Toast.LENGTH_SHORT).show();

        RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();
        queue.add(NetworkTasks.getContractsResquest());
    }

    /**
     * Checks run in order: camera permission, then storage, then the OS version. A missing
     * permission only triggers a request, so the user has to tap again after granting it.
     */
    private void dispatchTakePictureIntentMyInfo()throws IOException {

        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(getActivity());
        if ( !marshMallowPermission.checkPermissionForCamera() ) {
            marshMallowPermission.requestPermissionForCamera();

        } else if ( !marshMallowPermission.checkPermissionForExternalStorage() ) {
            marshMallowPermission.requestPermissionForExternalStorage();

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

            File imageFileMyInfo = new File(imageFilePath);
            Uri imageFileUriMyInfo = Uri.fromFile(imageFileMyInfo);
            mCurrentPhotoPath = imageFileUriMyInfo.toString();
            Intent intentMyInfo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentMyInfo.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUriMyInfo);
            startActivityForResult(intentMyInfo, PHOTO_REQUEST_TAKEPHOTO);

        } else {

            requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);

            Intent takePictureIntentMyInfo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntentMyInfo.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFileMyInfo = null;
                try {
                    photoFileMyInfo = createImageFile();
                } catch (IOException ex) {
                    // When the file cannot be created, photoFileMyInfo stays null and the capture
                    // is skipped.
                    ex.getMessage();
                }
                // Continue only if the File was successfully created
                if (photoFileMyInfo != null) {
                    // The authority string must match a provider declared in the manifest, or
                    // getUriForFile throws.
                    Uri photoURIMyInfo = FileProvider.getUriForFile(getActivity(), "fr.brarator.opacamiens.provider", photoFileMyInfo);
                    takePictureIntentMyInfo.putExtra(MediaStore.EXTRA_OUTPUT, photoURIMyInfo);
                    startActivityForResult(takePictureIntentMyInfo, PHOTO_REQUEST_TAKEPHOTO);
                }
            }
        }
    }

    /*Camera related*/
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds random characters after this prefix, so two captures within the same
        // second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // createTempFile throws IOException if DCIM/Camera does not exist, so it is made first.
        File storageDirMyInfo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"Camera");
        // The result is ignored because mkdirs also returns false when the directory already
        // exists.
        storageDirMyInfo.mkdirs();
        File image = File.createTempFile(imageFileName,  ".jpg",  storageDirMyInfo);
        // Save a file: path for use in onActivityResult
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void openPictureDialog() {
        // Lists images from the MediaStore external content; the chooser lets the user pick which
        // app serves the request.
        Intent picDialogIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picDialogIntent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(picDialogIntent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE_INFO);
    }

    public void initPermission() {
        // Asks for CAMERA with request code 2 when below API 23, when it is already granted, or
        // when no rationale would be shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
        }
    }

    // Checks if external storage is available for read and write
    public boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts as writable; the read-only mounted state returns false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    // Checks if external storage is available to at least read
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Also accepts a read-only mount, which isExternalStorageWritable rejects.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

}
