package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;

import fr.brarator.opacamiens.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_mes_occupant)
public class MesOccupantFragment extends Fragment {

    public static String TAG = "MesOccupantFragment";
}
