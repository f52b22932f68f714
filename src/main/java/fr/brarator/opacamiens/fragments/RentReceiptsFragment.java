/*
 * Shows the tenant's rent receipts in two ways: as a list of downloadable terms taken from
 * BraratorLocataireManager's document models, and as a month grid per year where several months
 * can be picked and downloaded together. Month selections live in MonthListAdapter's static
 * per-year store and are never cleared here, so months picked in one year stay picked after moving
 * to another year, and all of them are sent in one request. Both download paths read the contract
 * chosen in the spinner back from the manager and add a request to the shared Volley queue. When
 * the download finishes, a DownloadTaskDone event arrives over EventBus and closes the progress
 * dialog. The fragment registers on EventBus in afterViews and unregisters in onDestroyView.
 */
package fr.brarator.opacamiens.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import fr.brarator.opacamiens.OpacAmiensApplication;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.adapters.AttachementArrayAdapter;
import fr.brarator.opacamiens.adapters.DocumentsListAdapter;
import fr.brarator.opacamiens.adapters.GridAdapter;
import fr.brarator.opacamiens.adapters.MonthListAdapter;
import fr.brarator.opacamiens.adapters.MonthListAdapter.Month;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.ContratModel;
import fr.brarator.opacamiens.models.DocumentModel;
import fr.brarator.opacamiens.network.NetworkTasks;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_documents_receipts)
public class RentReceiptsFragment extends Fragment {

    @ViewById(R.id.documents_receipts_files_list)
    ListView mFilesList;

    /**
     * Bound to the same view id as mFilesList, so both fields refer to the same ListView; the code
     * below sets it up only through this field.
     */
    @ViewById(R.id.documents_receipts_files_list)
    ListView mDownloadDocuement;

    @ViewById(R.id.receiptRootView)
    LinearLayout mRootView;

    @ViewById(R.id.documents_receipts_body)
    ScrollView mScrollViewRent;

    @ViewById(R.id.documents_receipts_year)
    TextView mYear;

    @ViewById(R.id.documents_receipts_next_year_btn)
    Button mNextYearBtn;

    @ViewById(R.id.documents_receipts_prev_year_btn)
    Button mPrevYearBtn;

    @ViewById(R.id.gridview)
    GridView gridView;

    @ViewById(R.id.documents_receipts_contrats_spinner)
    Spinner mSpinner;

    @ViewById(R.id.documents_receipts_download_btn)
    Button mdownloadFromCalendar;

    DocumentsListAdapter mDocumentsListAdapter;

    /**
     * Set from the device calendar in afterViews; it caps next-year navigation and decides which
     * months are disabled.
     */
    private int currentYear;
    /**
     * Held as 1..12, not 0..11, which is why onYearChanged compares grid positions against
     * currentMonth - 1.
     */
    private int currentMonth;

    private GridAdapter gridAdapter;

    /**
     * Shared by both download paths and dismissed only by onEvent when a DownloadTaskDone arrives.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Rebuilt on each download; terms holds either one term or an underscore-joined list, and is
     * passed to NetworkTasks as its first argument.
     */
    Map<String, String> params;
    String terms;

    Month month;

    /**
     * Passed to MonthListAdapter.addItems whenever a year's month list is first created.
     */
    private String[] months;

    ArrayList<String> listRent;

    @AfterViews
    public void afterViews() {

        // Posting the scroll lets the ScrollView finish layout first; called directly, fullScroll
        // would run while the content still has no height.
        mScrollViewRent.post(new Runnable() {
            public void run() {
                mScrollViewRent.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_receipts));

        // On Android 6.0 and later the storage write permission must also be granted at runtime;
        // the prompt is skipped when the system says a rationale should be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // No explanation needed, we can request the permission.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        }

        // EventBus throws if the same subscriber registers twice, so the check guards against
        // afterViews running again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // setup a dialog for download in progress
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.dowload_in_progress));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // An indeterminate bar that the user can cancel with the back key, without waiting for the
        // result event.
        mProgressDialog.setCancelable(true);

        /* Buttons in calendar*/
        mNextYearBtn.setAlpha(0.5f);
        mNextYearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text is the only record of the current year on screen. If
                // currentYear is Y and Y is shown, y becomes Y+1, fails the check, and nothing
                // changes.
                int y = Integer.parseInt(mYear.getText().toString());
                y++;
                if (y <= currentYear) {
                    mYear.setText("" + y);
                    mYear.invalidate();
                    onYearChanged(y);
                    Animation slide_left = AnimationUtils.loadAnimation(getContext(), R.anim.grid_right);
                    gridView.setAnimation(slide_left);
                }
            }
        });
        // There is no lower bound here; each earlier year gets its month list on first visit
        // through onYearChanged.
        mPrevYearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int y = Integer.parseInt(mYear.getText().toString());
                y--;
                mYear.setText("" + y);
                mYear.invalidate();
                onYearChanged(y);
                Animation slide_left = AnimationUtils.loadAnimation(getContext(), R.anim.grid_left);
                gridView.setAnimation(slide_left);
            }
        });


        // get the month names
        months = getResources().getStringArray(R.array.Mob_months);


        // get the current year and current month
        // Month is one less than calendar shows
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        mYear.setText("" + currentYear);
        // The current year's list must exist before the adapter is built. Only that list is given
        // to GridAdapter; later year changes restyle the existing cells in onYearChanged and do
        // not replace the adapter.
        MonthListAdapter.addItems(months, Integer.parseInt(mYear.getText().toString()));
        gridAdapter = new GridAdapter(getContext(), MonthListAdapter.getItems(Integer.parseInt(mYear.getText().toString())));
        gridView.setAdapter(gridAdapter);


        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // Layout params take pixels, so the grid is a fixed 350 px high on every screen density.
        layoutParams.height = 350;
        gridView.setLayoutParams(layoutParams);

        // Toggles the Month at this position for the displayed year. Frames that onYearChanged
        // disabled (the current and later months of the current year) are never selected and are
        // only repainted grey.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TextView t = (TextView) view.findViewById(R.id.grid_adapter_textView);
                FrameLayout frame = (FrameLayout) view.findViewById(R.id.frame_grid_adapter);

                Resources res = getResources();

                // Looked up by the displayed year, so the selection is stored in that year's own
                // list and is kept when the user moves to another year.
                Month month = MonthListAdapter.getItem(Integer.parseInt(mYear.getText().toString()), position);

                if (month != null) {
                    if (!month.isSelected() && frame.isEnabled()) {
                        month.select();
                        t.setTextColor(res.getColor(R.color.color_white));
                        gridAdapter.notifyDataSetChanged();
                        frame.setBackgroundResource(R.drawable.bg_selected_month);

                    } else if (!frame.isEnabled()) {
                        t.setTextColor(res.getColor(R.color.color_grey));
                        frame.setBackgroundResource(R.drawable.bg_month);

                    } else {
                        month.deselect();
                        t.setTextColor(res.getColor(R.color.color_black));
                        frame.setBackgroundResource(R.drawable.bg_month);
                    }
                }
            }
        });

        // When the manager has no documents, neither the receipt list nor the calendar download
        // button gets a listener, so tapping that button does nothing.
        ArrayList<DocumentModel> docModel = BraratorLocataireManager.getInstance().getDocModel();
        if (docModel != null) {
            int size = docModel.size();

            listRent = new ArrayList<String>();

            for (int i = 0; i < size; i++) {

                if (i < size) {
                    listRent.add("Ma quittance N° " + docModel.get(i).getTerme());
                }
            }

            Log.i("listlist", "" + listRent);

            AttachementArrayAdapter ListAdapter = new AttachementArrayAdapter(
                    getContext(),
                    R.layout.receipts_list_adapter,
                    listRent
            );

            mDownloadDocuement.setAdapter(ListAdapter);

            // Stops the outer ScrollView from taking vertical drags so the nested list can scroll.
            // Returning false still lets clicks reach the item listener.
            mDownloadDocuement.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            mDownloadDocuement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {

                    if (NetworkUtils.getInstance(getActivity()).isOnline()) {
                        mProgressDialog.show();
                        // The position indexes docModel directly because listRent was built from
                        // it in the same order.
                        downloadReceipt(position);

                    } else {
                        NetworkUtils.showNetworkSnackBar(mRootView);
                    }
                }
            });

            mdownloadFromCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks every year stored in MonthListAdapter, not just the displayed one, so
                    // a month picked in another year also allows the download.
                    boolean chosen = false;
                    for (List<Month> yearMonths : MonthListAdapter.getItemMap().values()) {
                        for (Month m : yearMonths) {
                            chosen |= m.isSelected();
                        }
                    }
                    if (chosen) {

                        if (NetworkUtils.getInstance(getActivity()).isOnline()) {

                            downloadMultiReceipts();

                        } else {
                            NetworkUtils.showNetworkSnackBar(mRootView);
                        }

                    } else {
                        Toast.makeText(
                                getActivity(),
                                "Vous devez sélectionner au moins un mois",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            });
        }

        // The chosen position is stored in the manager; downloadReceipt and downloadMultiReceipts
        // read it back to find the contract id.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //Performing action onItemSelected and onNothing selected
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                BraratorLocataireManager.getInstance().setContractPosition(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        initSpinner();

        mDocumentsListAdapter = new DocumentsListAdapter(getContext());
    }

    /**
     * Pairs with the registration in afterViews, so no events reach this fragment after its view
     * is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so that the grid's child views exist before onYearChanged restyles them; before
        // layout, getChildAt returns null and every cell would be skipped.
        gridView.post(new Runnable() {

            @Override
            public void run() {
                onYearChanged(currentYear);
            }
        });
    }


    /**
     * Dims the next button only at the current year, creates the year's month list on first use,
     * and restyles the grid cells for year y. getChildAt counts visible children, so index i
     * matches month position i only while the first cell is on screen.
     */
    private void onYearChanged(int y) {
        if (y == currentYear) {
            mNextYearBtn.setAlpha(0.5f);
        } else {
            mNextYearBtn.setAlpha(1.0f);
        }
        Resources res = getResources();

        if (MonthListAdapter.getItems(y) == null)
            MonthListAdapter.addItems(months, y);

        List<Month> list = MonthListAdapter.getItems(y);


        if (gridView != null) {
            for (int i = 0; i < gridView.getCount(); i++) {
                if (gridView.getChildAt(i) != null) {

                    FrameLayout frameLayout = (FrameLayout) gridView.getChildAt(i).findViewById(R.id.frame_grid_adapter);

                    TextView textView = (TextView) gridView.getChildAt(i).findViewById(R.id.grid_adapter_textView);

                    // In the current year, the current month and every later month are disabled.
                    // With currentMonth 3, positions 2 to 11 are greyed out and only 0 and 1 can
                    // be picked.
                    if (y == currentYear && i >= currentMonth - 1) {
                        frameLayout.setEnabled(false);
                        textView.setTextColor(res.getColor(R.color.color_grey));
                        frameLayout.setBackgroundResource(R.drawable.bg_month);
                    } else {
                        // The colours set here are replaced just below by the selected or
                        // unselected styling.
                        frameLayout.setEnabled(true);
                        frameLayout.setBackgroundColor(res.getColor(R.color.color_black));
                        textView.setTextColor(res.getColor(R.color.color_black));


                        Month month = list.get(i);
                        if (month.isSelected()) {
                            textView.setTextColor(res.getColor(R.color.color_white));
                            frameLayout.setBackgroundResource(R.drawable.bg_selected_month);

                        } else {
                            textView.setTextColor(res.getColor(R.color.color_black));
                            frameLayout.setBackgroundResource(R.drawable.bg_month);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a request for one receipt. The contract comes from the spinner position stored in the
     * manager, and the term comes from the document at index i, which is also kept in terms for
     * NetworkTasks.
     */
    private void downloadReceipt(int i) {
        params = new HashMap<>();
        // Contract id comes from the spinner position stored in BraratorLocataireManager.
        params.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());

        ArrayList<DocumentModel> docModel = BraratorLocataireManager.getInstance().getDocModel();
        // One term is sent under the array-style key, unlike the numbered keys that
        // downloadMultiReceipts uses.
        params.put("terms[]", docModel.get(i).getTerme());
        params.put("docLang", "fr");
        terms = docModel.get(i).getTerme();

        mProgressDialog.show();
        RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();

        queue.add(NetworkTasks.downloadReceipt(
                terms,
                params,
                getActivity()
        ));

    }

    /**
     * Runs only when the tenant and its contract list exist; otherwise the spinner stays empty.
     * ArrayAdapter shows each ContratModel through its toString.
     */
    public void initSpinner() {

        if (BraratorLocataireManager.getInstance().getTenant() != null &&
                BraratorLocataireManager.getInstance().getTenant().getContrats() != null) {

            ArrayAdapter<ContratModel> adp = new ArrayAdapter<>(
                    getContext(),
                    R.layout.spinner_item,
                    BraratorLocataireManager.getInstance().getTenant().getContrats()
            );

            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(adp);
        }
    }

    /**
     * Turns each selected month of each stored year into a yyyyMM term. For year key Y with month
     * ids 2 and 3, the params are terms_0 = Y03 and terms_1 = Y04, and terms becomes "_Y03_Y04".
     * The terms follow the iteration order of the map returned by getItemMap.
     */
    private void downloadMultiReceipts() {

        mProgressDialog.show();


        params = new HashMap<>();
        params.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());

        String year;
        terms = "";
        // A single counter across all years keeps the terms_n keys unique, so a month in one year
        // never overwrites one from another year.
        int n = 0;
        for (Map.Entry<String, List<Month>> entry : MonthListAdapter.getItemMap().entrySet()) {
            year = entry.getKey();
            // This local list hides the months field that holds the month names.
            List<Month> months = entry.getValue();

            for (int i = 0; i < months.size(); i++) {
                Month month = months.get(i);
                if (month.isSelected()) {

                    // convert month id to string MM format 01......09
                    String m = String.format("%02d", month.getId() + 1);    // need to +1 to make it 1 ... 12 instead of 0 .... 11
                    params.put("terms_" + n++, year + m);
                    terms = terms + "_" + year + m;
                }
            }
        }
        params.put("docLang", "fr");

        RequestQueue queue = OpacAmiensApplication.getInstance().getRequestQueue();

        queue.add(NetworkTasks.downloadMultiReceipts(
                terms,
                params,
                getActivity()
        ));
    }

    /**
     * Called through EventBus when a download ends. The dialog is always dismissed, and any msg
     * other than "success" (ignoring case) is reported as no receipts found.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.DownloadTaskDone event) {

        mProgressDialog.dismiss();
        if (!event.msg.equalsIgnoreCase("success")) {
            Toast.makeText(
                    getContext(),
                    "Pas de quittances trouvés pour les mois sélectionnés. ",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

}
