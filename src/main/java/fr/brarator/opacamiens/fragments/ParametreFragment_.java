/*
 * Subclass of ParametreFragment that supplies its view lookup and widget binding through the
 * AndroidAnnotations notifier API. onCreate registers this instance as listener on its own
 * notifier. onCreateView inflates fragment_parametre unless the superclass already returned a
 * view, and onViewCreated then fires the notifier so onViewChanged binds the check boxes, layouts,
 * buttons and progress bar, attaches three click handlers and calls afterViews. onDestroyView
 * drops the root and every bound widget, so findViewById returns null until the next view is
 * created and the fields must not be used in between.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParametreFragment_
    extends ParametreFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment and made the current notifier only while onCreate runs, so the
     * listener registered by init_ lands here and not on an enclosing notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in before init_ and restoring the previous one after
        // super.onCreate keeps the registration tied to this instance and leaves any outer
        // notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the inflated root, so they return null before onCreateView and after
        // onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to provide the view; only on null is the layout
        // inflated, with attachToRoot false because the fragment manager adds it to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_parametre, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these after super.onDestroyView lets the old hierarchy be released while the
        // fragment instance itself may be kept, for example on the back stack.
        contentView_ = null;
        mailCheck = null;
        smsCheck = null;
        mRootView = null;
        validateInfContainero = null;
        updateInfo = null;
        validateInfo = null;
        updateProgress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired only after super.onViewCreated, so binding and afterViews run once the root exists
        // and findViewById can reach it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null; the null checks below then skip that
        // listener instead of failing.
        mailCheck = ((CheckBox) hasViews.findViewById(R.id.mailCheck));
        smsCheck = ((CheckBox) hasViews.findViewById(R.id.smsCheck));
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.parametreRootView));
        validateInfContainero = ((LinearLayout) hasViews.findViewById(R.id.validate_change_params_container));
        updateInfo = ((Button) hasViews.findViewById(R.id.updateInfo));
        validateInfo = ((Button) hasViews.findViewById(R.id.validateInfo));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        // The cancel view is held only in a local, since it is needed just to attach its click
        // handler.
        View view_annuler_Info = hasViews.findViewById(R.id.annuler_Info);
        if (updateInfo!= null) {
            updateInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateUserInfo();
                }
            });
        }
        if (validateInfo!= null) {
            validateInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateUserInfo();
                }
            });
        }
        if (view_annuler_Info!= null) {
            view_annuler_Info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelInfo();
                }
            });
        }
        // Runs last, after every field and listener is set, so afterViews can use any bound
        // widget.
        afterViews();
    }
}
