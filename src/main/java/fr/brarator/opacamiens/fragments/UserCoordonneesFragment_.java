/*
 * Subclass of UserCoordonneesFragment that binds the contact-details screen through the
 * AndroidAnnotations notifier API. onCreate registers this instance on its own notifier,
 * onCreateView inflates fragment_user_coordonnees when the superclass returns no view, and
 * onViewCreated fires the notifier so onViewChanged binds the avatar, name and mail labels, the
 * three phone fields, buttons, layouts and progress bar, attaches three click handlers and calls
 * afterView. onDestroyView clears the root and all eleven bound fields, so findViewById returns
 * null and the fields must not be touched until a new view is created.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCoordonneesFragment_
    extends UserCoordonneesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current only while onCreate runs, so init_ registers this fragment here rather than on
     * an outer notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is put back after super.onCreate, scoping the swap to this
        // fragment's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null whenever no root is stored, that is before onCreateView and after
        // onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only when the superclass returns null, with attachToRoot false because
        // the fragment manager attaches the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user_coordonnees, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing these after super.onDestroyView frees the old view tree while the fragment
        // instance may live on.
        contentView_ = null;
        imgUser = null;
        userName = null;
        userMail = null;
        validateInfo = null;
        domicileValue = null;
        bureauValue = null;
        mobileValue = null;
        updateInfo = null;
        validateLayout = null;
        updateProgress = null;
        aRootView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, so binding runs once the root is reachable.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each widget is found by id and cast to its declared type; an id missing from the layout
        // leaves that field null.
        imgUser = ((ImageView) hasViews.findViewById(R.id.imgUser));
        userName = ((TextView) hasViews.findViewById(R.id.userName));
        userMail = ((TextView) hasViews.findViewById(R.id.userMail));
        validateInfo = ((Button) hasViews.findViewById(R.id.validateInfo));
        domicileValue = ((EditText) hasViews.findViewById(R.id.domicileValue));
        bureauValue = ((EditText) hasViews.findViewById(R.id.bureauValue));
        mobileValue = ((EditText) hasViews.findViewById(R.id.mobileValue));
        updateInfo = ((Button) hasViews.findViewById(R.id.updateInfo));
        validateLayout = ((LinearLayout) hasViews.findViewById(R.id.validate_layout));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        aRootView = ((LinearLayout) hasViews.findViewById(R.id.userCoordoneesRoot));
        // The cancel view is kept only as a local, as it is needed just to attach its handler.
        View view_annulerClick = hasViews.findViewById(R.id.annulerClick);
        // The null checks skip handlers for buttons the layout does not contain instead of
        // failing.
        if (updateInfo!= null) {
            updateInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateUserInfo();
                }
            });
        }
        if (view_annulerClick!= null) {
            view_annulerClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    annulerClick();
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
        // This subclass calls afterView, not afterViews, once every field and handler is in place.
        afterView();
    }
}
