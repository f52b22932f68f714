package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;

import fr.brarator.opacamiens.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_my_folder)
public class MyFolderFragment extends Fragment {
}
