/*
 * Fills the read-only tenant information screen once its views are bound. afterViews first posts a
 * tab-title change on the default EventBus, then reads the current tenant from the locataire
 * manager singleton and writes name, mail, a circular avatar and the two CAF values into the bound
 * views. It runs only after the views it writes are bound, since every field it touches would
 * otherwise be null.
 */
package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.TenantModel;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.Constants;
import fr.brarator.opacamiens.utils.PicassoCircleTransform;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * Shows, read-only, the tenant's CAF body and allocataire number, on the layout ProfessionFragment
 * shares, left in its default state.
 */
@EFragment(R.layout.fragment_user_info)
public class UserInfoFragment extends Fragment {

    @ViewById(R.id.imgUser)
    public ImageView imgUser;

    @ViewById(R.id.userName)
    public TextView userName;

    @ViewById(R.id.userMail)
    public TextView userMail;

    @ViewById(R.id.organiseCafValue)
    public TextView organiseCafValue;

    @ViewById(R.id.numAllocataireValue)
    public TextView numAllocataireValue;

    @AfterViews
    public void afterViews() {
        // Posted before the tenant fields are read, so the tab title changes even if filling the
        // labels fails.
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_information));

        TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();
        // Joins civility, first and last name with a dot and spaces; civility "Mme", first "A",
        // last "B" shows "Mme. A B".
        userName.setText(tenant.getCivility() + ". " + tenant.getFirstName() + " " + tenant.getLastName());
        userMail.setText(tenant.getEmail());
        // The avatar path from the tenant is appended to Constants.COMPANY_URL to make the full
        // image address; Picasso loads it asynchronously and crops it to a circle before setting
        // imgUser.
        Picasso.with(getContext()).load(Constants.COMPANY_URL + tenant.getAvatarUrl()).transform(new PicassoCircleTransform()).into(imgUser);

        // TextUtils.isEmpty is true for both null and "", so a missing or blank value shows the
        // not-specified text instead of an empty label.
        organiseCafValue.setText(TextUtils.isEmpty(tenant.getCafName()) ? getString(R.string.Mob_not_specified) : tenant.getCafName());
        numAllocataireValue.setText(TextUtils.isEmpty(tenant.getAllocataireNumber()) ? getString(R.string.Mob_not_specified) : tenant.getAllocataireNumber());
    }
}
