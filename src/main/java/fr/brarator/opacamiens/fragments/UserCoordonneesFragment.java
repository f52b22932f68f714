/*
 * Shows the tenant's name, email, round avatar and three phone numbers, and lets the user send
 * changes to those numbers. Each phone field shows the text last saved in the my_preference
 * SharedPreferences when it differs from the server value, and otherwise the server number with a
 * space after each pair of digits. Tapping the update button asks the server about the update for
 * the selected contract. Validating saves the field text locally, locks the fields again and sends
 * the numbers with spaces removed. Results come back as EventBus events, filtered by this
 * fragment's TAG, that restore the UI or unlock the fields.
 */
package fr.brarator.opacamiens.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.TenantModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.Constants;
import fr.brarator.opacamiens.utils.NetworkUtils;
import fr.brarator.opacamiens.utils.PicassoCircleTransform;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_user_coordonnees)
public class UserCoordonneesFragment extends Fragment {

	/**
	 * Compared, ignoring case, with each event's destination, so this fragment reacts only to
	 * results addressed to it.
	 */
	public static String TAG = "UserCoordonneesFragment";


	@ViewById(R.id.imgUser)
	public ImageView imgUser;

	@ViewById(R.id.userName)
	public TextView userName;

	@ViewById(R.id.userMail)
	public TextView userMail;

	@ViewById(R.id.validateInfo)
	public Button validateInfo;

	@ViewById(R.id.domicileValue)
	public EditText domicileValue;

	@ViewById(R.id.bureauValue)
	public EditText bureauValue;

	@ViewById(R.id.mobileValue)
	public EditText mobileValue;

	@ViewById(R.id.updateInfo)
	public Button updateInfo;

	@ViewById(R.id.validate_layout)
	public LinearLayout validateLayout;

	@ViewById(R.id.updateProgress)
	public ProgressBar updateProgress;

	@ViewById(R.id.userCoordoneesRoot)
	public LinearLayout aRootView;

	SharedPreferences myPreference ;

	/**
	 * The keys domicileNumber, bureauNumber and mobileNumber in this file hold the field text as
	 * last validated, spaces included.
	 */
	String MY_PREFERENCE = "my_preference";

	private String domicileTextNumber;
	private String bureauTextNumber;
	private String mobileTextNumber ;

	@AfterViews
	public void afterView() {

		// Must be obtained before the numbers are read below, and it needs the fragment to be
		// attached to an activity.
		myPreference = getActivity().getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
		EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_contact_details));

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();
		userName.setText(tenant.getCivility() + ". " + tenant.getFirstName() + " " + tenant.getLastName());
		userMail.setText(tenant.getEmail());

		// The avatar path is relative and is appended to COMPANY_URL; the transform crops the
		// image to a circle.
		Picasso
				.with(getContext())
				.load(Constants.COMPANY_URL + tenant.getAvatarUrl())
				.transform(new PicassoCircleTransform())
				.into(imgUser);


		// get data from shared preferences
		String dataDomicileNumber = myPreference.getString("domicileNumber", "");
		String domicileWS = tenant.getHomePhone();

		// An empty preference or one equal to the raw server number shows the formatted server
		// number; anything else is shown as saved. Saved text keeps its spaces, so "06 12 34 56
		// 78" never equals a server value of "0612345678" and stays on screen.
		if (dataDomicileNumber.isEmpty()) {

			// add space
			domicileValue.setText(addSeparator(tenant.getHomePhone()));

		} else if (domicileWS.equals(dataDomicileNumber)) {
			domicileValue.setText(addSeparator(tenant.getHomePhone()));

		} else {

			domicileValue.setText(dataDomicileNumber);
		}

		// -------------------------------------------------------------
		String dataBureauNumber = myPreference.getString("bureauNumber", "");
		// Same choice between saved and server value as for the home number.
		String bureauWS = tenant.getWorkPhone();
		if (dataBureauNumber.isEmpty()) {
			bureauValue.setText(addSeparator(tenant.getWorkPhone()));

		} else if (bureauWS.equals(dataBureauNumber)) {
			bureauValue.setText(addSeparator(tenant.getWorkPhone()));

		} else {

			bureauValue.setText(dataBureauNumber);
		}
		// -------------------------------------------------------------
		String dataMobileNumber = myPreference.getString("mobileNumber", "");
		// Same choice again, for the mobile number.
		String mobileWS = tenant.getMobilePhone();
		if (dataMobileNumber.isEmpty()) {

			mobileValue.setText(addSeparator(tenant.getMobilePhone()));
		} else if (mobileWS.equals(dataMobileNumber)) {
			mobileValue.setText(addSeparator(tenant.getMobilePhone()));

		} else {

			mobileValue.setText(dataMobileNumber);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The contract id comes from the position that the receipts spinner stored in
	 * BraratorLocataireManager.
	 */
	@Click(R.id.updateInfo)
	public void updateUserInfo() {
		updateProgress.setVisibility(View.VISIBLE);
		RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();
		queue.add(NetworkTasks.checkUpdateContactInfo(
				BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
	}

	/**
	 * Returns to read-only mode without saving anything.
	 */
	@Click(R.id.annulerClick)
	public void annulerClick() {

		validateLayout.setVisibility(View.GONE);
		updateInfo.setVisibility(View.VISIBLE);
		domicileValue.setEnabled(false);
		bureauValue.setEnabled(false);
		mobileValue.setEnabled(false);
	}

	@Click(R.id.validateInfo)
	public void validateUserInfo() {

		// When offline, the method stops here, before anything is saved or sent.
		if (NetworkUtils.getInstance(getActivity()).isOnline()) {

			validateLayout.setVisibility(View.GONE);
			updateInfo.setVisibility(View.VISIBLE);
			updateProgress.setVisibility(View.VISIBLE);

			domicileTextNumber = domicileValue.getText().toString();
			bureauTextNumber = bureauValue.getText().toString();
			mobileTextNumber = mobileValue.getText().toString();

			// commit writes at once, so the typed numbers stay saved locally even if the server
			// request later fails.
			SharedPreferences.Editor editor = myPreference.edit();

			editor.putString("domicileNumber", domicileValue.getText().toString());
			editor.putString("bureauNumber", bureauValue.getText().toString());
			editor.putString("mobileNumber", mobileValue.getText().toString());
			editor.commit();

			domicileValue.setEnabled(false);
			bureauValue.setEnabled(false);
			mobileValue.setEnabled(false);

		} else {

			NetworkUtils.showNetworkSnackBar(aRootView);
			return;
		}


		RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();
		HashMap<String, String> wsParams = new HashMap<>();
		wsParams.put("phone", domicileValue.getText().toString());
		wsParams.put("mobilePhone", mobileValue.getText().toString());
		wsParams.put("workPhone", bureauValue.getText().toString());

		// Sent in the order home, mobile, work, with every space removed.
		queue.add(NetworkTasks.updateUserInfo(
				domicileValue.getText().toString().replaceAll(" ", ""),
				mobileValue.getText().toString().replaceAll(" ", ""),
				bureauValue.getText().toString().replaceAll(" ", "")));

	}

	/**
	 * Hides the progress bar and the validate bar, then reports the outcome in a toast.
	 */
	@Subscribe
	public void onEvent(ApplicationEvents.NetworkTaskDone event) {

		if (event.destination.equalsIgnoreCase(TAG)) {

			updateProgress.setVisibility(View.GONE);

			validateLayout.setVisibility(View.GONE);

			if (event.success) {

				Toast.makeText(
						getContext(),
						"Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais ",
						Toast.LENGTH_SHORT
				).show();


			} else {

				Toast.makeText(getContext(), R.string.update_data_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * On failure the fields are unlocked and the validate bar is shown, so the user can correct
	 * the numbers and send them again.
	 */
	@Subscribe
	public void onEvent(ApplicationEvents.updateUserInfoTaskDone event) {

		if (event.destination.equalsIgnoreCase(TAG)) {

			if (event.success) {

				Toast.makeText(getContext(), R.string.Mod_update_contact_is_being, Toast.LENGTH_SHORT).show();

				updateProgress.setVisibility(View.GONE);


			} else {

				updateProgress.setVisibility(View.GONE);

				domicileValue.setEnabled(true);
				bureauValue.setEnabled(true);
				mobileValue.setEnabled(true);
				validateLayout.setVisibility(View.VISIBLE);
				updateInfo.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds a space after each character at an odd index. "0612345678" becomes "06 12 34 56 78 "
	 * with a trailing space, "12345" becomes "12 34 5", and null or empty gives "".
	 */
	private String addSeparator(String telephone) {

		String composed = "";

		if (!TextUtils.isEmpty(telephone)) {

			for (int i = 0; i < telephone.length(); i++) {

				composed += telephone.charAt(i);

				if(i%2!=0){

					composed += " ";
				}
			}

		}
		return  composed;
	}
}
