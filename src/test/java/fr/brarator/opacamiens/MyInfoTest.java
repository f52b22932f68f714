/*
 * Robolectric screen tests for the tenant's information area. Each test signs in, opens the
 * information screen from the dashboard menu, then opens one of its rows and drives it: row 0 is
 * contact details, 1 is the CAF values, 2 is the profession and 3 is the settings. Results are
 * checked in three places: on the shown views and toasts, on the in-memory tenant held by
 * BraratorLocataireManager, and on the stub server, which is queried with the app's session
 * cookie. The update tests need the seed tenant 1001 to have no pending request, and the base
 * starts a new stub server before each test.
 */
package fr.brarator.opacamiens;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.fasterxml.jackson.databind.node.ArrayNode;

import fr.brarator.opacamiens.fragments.MyInfoFragment;
import fr.brarator.opacamiens.fragments.ParametreFragment;
import fr.brarator.opacamiens.fragments.ProfessionFragment;
import fr.brarator.opacamiens.fragments.UserCoordonneesFragment;
import fr.brarator.opacamiens.fragments.UserInfoFragment;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My information, its avatar upload, contact details, CAF values, profession, settings. */
public class MyInfoTest extends ScreenTestBase {

    /**
     * Text of the toast shown when an update request is accepted; waitForToast matches it by
     * containment, so a longer toast still passes.
     */
    private static final String TAKEN = "Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais";

    /** Opens MyInfoFragment_ from the dashboard menu, once the dashboard has loaded the tenant. */
    private void openMyInfo() {
        // The manager is a singleton that outlives a test, so clearing it first makes the wait
        // below pass only on a tenant loaded during this sign-in.
        BraratorLocataireManager.getInstance().setTenant(null);
        openMenu(MENU_MY_INFO);
        waitForScreen(MyInfoFragment.class);
        // Waits for the categories as well as the tenant, so no test starts on a half-loaded
        // manager.
        waitUntil("the tenant", () -> BraratorLocataireManager.getInstance().getTenant() != null
                && BraratorLocataireManager.getInstance().getCategories() != null);
    }

    /**
     * Taps a row of the information list and waits until that fragment shows with its view, so
     * view() and text() then read it.
     */
    private void openRow(int row, Class<?> screen) {
        tapRow(R.id.recycler_view, row);
        waitForScreen(screen);
    }

    /** The landlord deals with the seed tenant's pending update requests. */
    private void clearPending() throws ReflectiveOperationException {
        ((ArrayNode) stubData().get("tenants").get("1001").get("pending")).removeAll();
    }

    /**
     * Writes a blue picture, uploads it as the avatar, then downloads the served avatar and
     * decodes it back.
     */
    @Test
    public void pickingAnAvatarUploadsItAndReloadsTheContracts() throws IOException {
        openMyInfo();
        // The picture is a 40x30 PNG in the cache dir; its width of 40 is what the last assertion
        // compares.
        File picture = new File(activity.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The avatar opens a chooser dialog whose item 1 starts a file picker (item 0 is the
        // camera, see the next test); pick() answers that picker with the file.
        click(R.id.userImg);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        pick(picture);

        waitForToast(activity.getString(R.string.update_data_done));
        // The new avatar URL names the seed tenant 1001, which shows that the tenant was fetched
        // again after the upload.
        waitUntil("the reloaded tenant", () -> BraratorLocataireManager.getInstance().getTenant().getAvatarUrl().startsWith("/images/avatar_1001_"));
        byte[] served = get(BraratorLocataireManager.getInstance().getTenant().getAvatarUrl());
        assertEquals(40, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
    }

    /**
     * Cancels the camera capture and checks that no avatar upload was queued.
     */
    @Test
    public void aCancelledPhotoUploadsNothing() {
        openMyInfo();
        // Permissions are granted up front so that no permission prompt stands between the tap and
        // the capture intent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, DCIM/Camera lies in the external storage that the FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        // Robolectric's package manager resolves no camera by itself; this entry makes
        // ACTION_IMAGE_CAPTURE resolve to an activity.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        click(R.id.userImg);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // The capture is answered with RESULT_CANCELED and no data, as when the user backs out of
        // the camera.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);

        // A filter that cancels nothing lists the requests in the queue.
        List<String> queued = new ArrayList<>();
        // ArrayList.add returns true, so the negated filter returns false for every request and
        // only records its URL.
        OpacAmiensApplication.getInstance().getRequestQueue().cancelAll(request -> !queued.add(request.getUrl()));
        // The URL list is the failure message; no queued URL may name UpdatePictureProfile.
        assertFalse(queued.toString(), queued.toString().contains("UpdatePictureProfile"));
    }

    /**
     * Sends a new mobile number, checks that the server holds it as pending, then checks that
     * editing opens again once the pending list is emptied.
     */
    @Test
    public void contactDetailsAreSentWhenNoRequestIsPending() throws ReflectiveOperationException {
        openMyInfo();
        openRow(0, UserCoordonneesFragment.class);
        // addSeparator: a space after every second digit.
        assertEquals("03 22 45 67 89 ", text(R.id.domicileValue));
        assertEquals("06 12 34 56 78 ", text(R.id.mobileValue));

        click(R.id.updateInfo);
        // The fields open after a round trip, so the test waits for the mobile field to be enabled
        // before typing.
        waitUntil("the open fields", () -> view(R.id.mobileValue).isEnabled());
        type(R.id.mobileValue, "07 11 22 33 44");
        click(R.id.validateInfo);

        waitForToast(TAKEN);
        // The server now reports an updateContact request pending for contract 0015001.
        assertTrue(pending("updateContact"));

        // Once the landlord has dealt with it, a new edit can be validated too.
        clearPending();
        // With the server's pending list emptied, editing opens again instead of being refused;
        // the visible validate row is the sign.
        click(R.id.updateInfo);
        waitUntil("the open fields again", () -> view(R.id.validate_layout).getVisibility() == View.VISIBLE);
        assertTrue(view(R.id.validateInfo).isShown());
    }

    @Test
    public void informationsShowTheCafValuesReadOnly() {
        openMyInfo();
        // Row 1 shows the CAF organisation and allowance number, and nothing on it can be edited.
        openRow(1, UserInfoFragment.class);
        assertEquals("CAF de la Somme", text(R.id.organiseCafValue));
        assertEquals("1234567", text(R.id.numAllocataireValue));
        assertEquals(View.GONE, view(R.id.employerValue).getVisibility());
        assertEquals(View.GONE, view(R.id.updateBillingInfo).getVisibility());
        assertEquals(View.GONE, view(R.id.updateFormLayout).getVisibility());
    }

    @Test
    public void professionIsSentWhenNoRequestIsPending() {
        openMyInfo();
        // The profession screen reuses the CAF value ids: organiseCafValue holds the job and
        // numAllocataireValue holds the category.
        openRow(2, ProfessionFragment.class);
        assertEquals("Boulanger", text(R.id.organiseCafValue));
        assertEquals("Employés", text(R.id.numAllocataireValue));

        click(R.id.updateBillingInfo);
        waitUntil("the form", () -> view(R.id.updateFormLayout).getVisibility() == View.VISIBLE);
        // proffesionEdit is the id as spelled in the layout.
        type(R.id.proffesionEdit, "Pâtissier");
        click(R.id.update);

        waitForToast(TAKEN);
        // After the request is sent, the app goes back to the information list.
        waitForScreen(MyInfoFragment.class);
        assertTrue(pending("updateProfessionalSituation"));
    }

    @Test
    public void professionWithoutATenantShowsNotSpecified() {
        openMyInfo();
        // As when the dashboard could not load the tenant.
        BraratorLocataireManager.getInstance().setTenant(null);
        // With no tenant in the manager, the profession screen shows the not-specified string
        // instead of a job.
        openRow(2, ProfessionFragment.class);
        assertEquals(activity.getString(R.string.Mob_not_specified), text(R.id.organiseCafValue));
    }

    @Test
    public void aPendingRequestKeepsTheFormsClosed() {
        openMyInfo();
        get("/ws/soap/UpdateContactInformation?phone=0322456789&mobilePhone=0700000000&workPhone=");
        get("/ws/soap/UpdateProfessionalSituation?job=Cariste");

        // The two GETs above file a contact request and a profession request with the app's
        // cookie, so both forms must now refuse to open.
        openRow(0, UserCoordonneesFragment.class);
        click(R.id.updateInfo);
        // The contact screen refuses with its own being-updated toast and keeps its fields locked
        // and the validate row hidden.
        waitForToast(activity.getString(R.string.Mod_update_contact_is_being));
        assertFalse(view(R.id.mobileValue).isEnabled());
        assertEquals(View.GONE, view(R.id.validate_layout).getVisibility());

        activity.onBackPressed();
        waitForScreen(MyInfoFragment.class);
        openRow(2, ProfessionFragment.class);
        click(R.id.updateBillingInfo);
        // The profession screen shows the generic accepted text instead and returns to the list
        // without opening its form.
        waitForToast(TAKEN);
        waitForScreen(MyInfoFragment.class);
    }

    @Test
    public void settingsSendTheFlagsAndUpdateTheTenant() {
        openMyInfo();
        openRow(3, ParametreFragment.class);
        // The seed tenant starts with mail on and SMS off; the two clicks below flip both flags.
        assertTrue(((CheckBox) view(R.id.mailCheck)).isChecked());
        assertFalse(((CheckBox) view(R.id.smsCheck)).isChecked());

        click(R.id.updateInfo);
        click(R.id.mailCheck);
        click(R.id.smsCheck);
        click(R.id.validateInfo);

        waitForToast(TAKEN);
        assertFalse(((CheckBox) view(R.id.mailCheck)).isChecked());
        assertTrue(((CheckBox) view(R.id.smsCheck)).isChecked());
        // The in-memory tenant holds the SMS flag as the string "1".
        assertEquals("1", BraratorLocataireManager.getInstance().getTenant().getSmsReception());
        // Reading the tenant back from the server shows that the flag was stored there, not only
        // on the device.
        String tenant = new String(get("/ws/soap/get/object/tenantElementsContracts/id/1001"), StandardCharsets.UTF_8);
        assertTrue(tenant, tenant.contains("\"smsReception\":\"1\""));
    }
}
