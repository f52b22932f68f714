package fr.brarator.opacamiens.models;

import android.view.View;

/**
 * A shared element for a fragment transition: the view and its transition name (not a JSON model).
 */
public class FragmentTrasitionModel {
    private View view;
    private String transitionName;

    public FragmentTrasitionModel(View view, String transitionName) {
        this.view = view;
        this.transitionName = transitionName;
    }

    public View getView() {
        return view;
    }

    public String getTransitionName() {
        return transitionName;
    }
}
