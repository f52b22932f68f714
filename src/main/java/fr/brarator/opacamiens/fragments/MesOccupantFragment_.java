/*
 * Subclass of MesOccupantFragment that finds the occupant RecyclerView, wires the add button to
 * addOccupantClicked, and then calls afterViews. onCreate installs this instance's
 * OnViewChangedNotifier while init_ registers the fragment as its listener, then restores the
 * previous notifier. When onViewCreated fires the notifier, onViewChanged does the binding.
 * findViewById looks only inside the view that onCreateView stored, and onDestroyView clears it
 * along with recyclerView.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MesOccupantFragment_
    extends MesOccupantFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so listener registration is
        // routed to this fragment only during that window.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_mes_occupant only when the parent's onCreateView
        // returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mes_occupant, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so that a later findViewById call returns null instead of reaching views from
        // the destroyed layout.
        recyclerView = null;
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
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.occupant_recycler_view));
        View view_addOccupant = hasViews.findViewById(R.id.addOccupant);
        // Without the button in the layout no listener is set, and the add flow cannot start.
        if (view_addOccupant!= null) {
            view_addOccupant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addOccupantClicked();
                }
            });
        }
        // afterViews uses recyclerView, so it must run after the assignment above.
        afterViews();
    }
}
