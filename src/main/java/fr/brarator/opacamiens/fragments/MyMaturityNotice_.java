/*
 * Subclass of MyMaturityNotice that binds a switch, a list and a spinner from
 * fragment_my_maturity_notice, and then calls afterViews. onCreate installs this instance's
 * OnViewChangedNotifier while init_ registers the fragment as its listener, then restores the
 * previous notifier. onViewCreated fires the notifier, which runs onViewChanged. No click handlers
 * are wired here. onDestroyView clears the stored view and the three bound fields.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMaturityNotice_
    extends MyMaturityNotice
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is restored after super.onCreate, so only this fragment's
        // registration goes to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the stored content view and return null when no view exists.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view takes precedence, and inflation happens only when it returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_maturity_notice, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mSwitch = null;
        mListView = null;
        mSpinner = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        mSwitch = ((Switch) hasViews.findViewById(R.id.abonnement_avis_echeance));
        mListView = ((ListView) hasViews.findViewById(R.id.list_avis_echeance));
        mSpinner = ((Spinner) hasViews.findViewById(R.id.documents_maturity_notice_spinner));
        // Reached only from onViewCreated, after the three fields above are set.
        afterViews();
    }
}
