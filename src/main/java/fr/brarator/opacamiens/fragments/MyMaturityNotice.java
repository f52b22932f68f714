/*
 * Lists the tenant's contracts in a spinner and, for the chosen one, shows whether electronic
 * maturity notices are on, along with the notice files the server returned. Picking a contract
 * stores its position in the BraratorLocataireManager singleton and asks the server for the "DRN"
 * subscription state. A NetworkTaskStatus event aimed at this TAG then fills the switch and the
 * file list from that singleton. Flipping the switch asks for confirmation before sending an
 * update. Tapping a file starts a multipart download, and a DownloadTaskDone event closes its
 * progress dialog.
 */
package fr.brarator.opacamiens.fragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;

import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;
import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.adapters.EcheanceAdapter;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.ContratModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The generated subclass binds the three views and calls afterViews once they exist.
 */
@EFragment(R.layout.fragment_my_maturity_notice)
public class MyMaturityNotice extends Fragment {
    @ViewById(R.id.abonnement_avis_echeance)
    Switch mSwitch;

    @ViewById(R.id.list_avis_echeance)
    ListView mListView;

    @ViewById(R.id.documents_maturity_notice_spinner)
    Spinner mSpinner;

    /**
     * Used both to pick out this screen's NetworkTaskStatus events and as the tag for download
     * errors.
     */
    public static String TAG = "MyMaturityNotice";

    /**
     * Rebuilt for each download with the current contract's id.
     */
    Map<String, String> paramsAv;
    /**
     * progressDialog covers the first load; progressDialogDownloadEcheance is shown for each file
     * download.
     */
    ProgressDialog progressDialog, progressDialogDownloadEcheance;

    @AfterViews
    public void afterViews() {
        progressDialog = ProgressDialog.show(getContext(), "Veuillez patienter", "Chargement...", true);
        progressDialogDownloadEcheance = new ProgressDialog(getActivity());
        progressDialogDownloadEcheance.setMessage(getString(R.string.dowload_in_progress));
        progressDialogDownloadEcheance.setIndeterminate(true);
        progressDialogDownloadEcheance.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        progressDialogDownloadEcheance.setCancelable(true);



        // Registration comes before initSpinner, since setting the adapter leads the spinner to
        // select its first item and send the request whose reply this fragment waits for.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_maturity_notice));

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The position is saved first so that the later subscription update and file
                // download use the same contract.
                BraratorLocataireManager.getInstance().setContractPosition(pos);
                // The lookup needs the lease at the chosen contract position and at least one
                // signatory; the first signatory's id is sent.
                if (BraratorLocataireManager.getInstance().getContractLeaseModel() != null
                        && BraratorLocataireManager.getInstance().getContractLeaseModel().get(pos).getOccupantSignataireList() != null) {
                    String idLoc = BraratorLocataireManager.getInstance().getContractLeaseModel().get(pos).getOccupantSignataireList().get(0).getIDLOCATAIRE();
                    RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();
                    // The reply comes back as a NetworkTaskStatus event, which onEvent filters by
                    // TAG.
                    queue.add(NetworkTasks.getSubscriptionService(idLoc, "DRN"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Called after the listener is attached so the spinner's first automatic selection reaches
        // it.
        initSpinner();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void initSpinner(){
        if (BraratorLocataireManager.getInstance().getTenant() != null && BraratorLocataireManager.getInstance().getTenant().getContrats() != null) {
            // ArrayAdapter labels each row with ContratModel's toString. With no tenant or no
            // contracts, the spinner gets no adapter and no request is sent.
            ArrayAdapter<ContratModel> adp = new ArrayAdapter<>(getContext(), R.layout.spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(adp);
        }
    }


    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskStatus event) {
        // The loading dialog is closed for every status event, whatever its destination or
        // outcome, before the filter below.
        progressDialog.dismiss();
        // Only successful events aimed at this screen update the switch and the list.
        if (event.destination.equalsIgnoreCase(TAG) && event.status) {

            // Any value of active other than "1" leaves the switch unchecked. The listener is
            // attached after the switch is set, so setting it from the server state does not open
            // the confirmation dialog.
            mSwitch.setOnCheckedChangeListener(null);
            if (BraratorLocataireManager.getInstance().getAvisEcheance().getContrats().getActive().equals("1")) {
                mSwitch.setChecked(true);
                mSwitch.setText("Activé");

            } else {
                mSwitch.setChecked(false);
                mSwitch.setText("Non activé");
            }

            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {

                    // Kept so the cancel path can put this same listener back after reverting the
                    // switch.
                    final CompoundButton.OnCheckedChangeListener listener = this;
                    String isAbonned = "";
                    if (!isChecked) {
                        isAbonned = "Voulez-vous vous désabonner des avis d'échéance électroniques ? Vos avis d'échéance vous seront envoyés par courrier.";
                    } else {
                        isAbonned = "Voulez-vous vous abonner aux avis d'échéance électroniques ? " +
                                "Vos avis d’échéance ne seront plus envoyés par courrier et vous recevrez un mail dès mise à disposition dans votre espace client.";
                    }

                    new MaterialDialog.Builder(getActivity())
                            .title("")
                            .content(isAbonned)
                            .positiveText("Ok")
                            .negativeText("Annuler")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    // The update is sent for the chosen contract, with "1" to
                                    // subscribe and "0" to unsubscribe, under the same "DRN" code
                                    // used for the lookup.
                                    ContratModel currentContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition());
                                    RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();
                                    queue.add(NetworkTasks.updateSubscriptionService(currentContract.getId(), "DRN", isChecked ? "1" : "0"));
                                    dialog.dismiss();
                                    mSwitch.setText(isChecked ? "Activé" : "Non Activé");
                                }
                            })

                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    // Puts the switch back without asking again.
                                    compoundButton.setOnCheckedChangeListener(null);
                                    // For example, if the user turns the switch on and then
                                    // cancels, it goes back to off without a second prompt.
                                    compoundButton.setChecked(!isChecked);
                                    compoundButton.setOnCheckedChangeListener(listener);
                                }
                            })
                            .show();

                }
            });

            // When there are no files, the list keeps whatever adapter it already had.
            if (BraratorLocataireManager.getInstance().getAvisEcheance().getFiles() != null) {
                BraratorManager.getInstance();
                Log.e("getFiles().size()",""+BraratorLocataireManager.getInstance().getAvisEcheance().getFiles().size()+"");
                mListView.setAdapter(new EcheanceAdapter(getActivity(), BraratorLocataireManager.getInstance().getAvisEcheance().getFiles()));
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        progressDialogDownloadEcheance.show();
                        // The row index i is passed on as the index into getFiles, so the list
                        // order must match that list.
                        downloadAvisEchiance(i);
                    }
                });
            }
        }
    }

    /**
     * Downloads one notice file: the file name goes in the URL, the current contract's id goes in
     * the form parameters, and the session id and server id come from BraratorManager.
     */
    private void downloadAvisEchiance(int position) {
        /*Map parameters*/
        paramsAv = new HashMap<String, String>();
        paramsAv.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
        RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();
        BraratorManager array = BraratorManager.getInstance();
        // Uri.encode escapes the file name, so a space becomes %20. The position is passed as a
        // string to the success handler.
        queue.add(new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/getFileData?" + "nameFile=" + Uri.encode(BraratorLocataireManager.getInstance().getAvisEcheance().getFiles().get(position).getNom()),
                array.getPhpSessId(), array.getServerId(), NetworkTasks.SuccessResponseForDownloadingGetFiledata(String.valueOf(position), getActivity()), RequestHandler.errorListener(TAG), paramsAv, null, null));
    }

    @Subscribe
    public void onEvent(ApplicationEvents.DownloadTaskDone event) {
        // The progress dialog closes for any outcome; a toast appears only when msg is not
        // "success", compared without regard to case.
        progressDialogDownloadEcheance.dismiss();
        if (!event.msg.equalsIgnoreCase("success")) {
            Toast.makeText(getContext(), "Problème lors du Téléchargement", Toast.LENGTH_SHORT).show();
        }
    }



}
