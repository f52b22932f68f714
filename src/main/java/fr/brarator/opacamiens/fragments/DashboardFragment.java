package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;

import fr.brarator.opacamiens.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_dashboard)
public class DashboardFragment extends Fragment {

    public static String TAG = "DashboardFragment";
}
