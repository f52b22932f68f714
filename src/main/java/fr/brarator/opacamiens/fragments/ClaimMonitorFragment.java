package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;

import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.models.ClaimModel;

import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_claim_monitor)
public class ClaimMonitorFragment extends Fragment {

    public static String TAG = "ClaimMonitorFragment";

    /**
     * Claims shown by the pager, one page each (pending claims or history).
     */
    public static ArrayList<ClaimModel> claimList;
    public static int PAGES = 0;
    public static int FIRST_PAGE = 0;

    public int idClaim;
    boolean isHistory;

    public static ClaimMonitorFragment newInstance(boolean isHistory) {
        ClaimMonitorFragment_ f = new ClaimMonitorFragment_();
        f.isHistory = isHistory;
        return f;
    }
}
