package fr.brarator.opacamiens.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import fr.brarator.opacamiens.R;

import org.androidannotations.annotations.EFragment;

/**
 * One page of ClaimMonitorFragment's pager: the claim at position in ClaimMonitorFragment.claimList.
 */
@EFragment(R.layout.fragment_claim_monitor_page)
public class ClaimMonitorFragments extends Fragment {

    int position;
    float scale;
    boolean isHistory;

    public static ClaimMonitorFragments newInstance(Context context, int position, float scale, boolean isHistory) {
        ClaimMonitorFragments_ f = new ClaimMonitorFragments_();
        f.position = position;
        f.scale = scale;
        f.isHistory = isHistory;
        return f;
    }
}
