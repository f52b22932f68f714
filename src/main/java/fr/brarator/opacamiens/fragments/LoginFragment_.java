/*
 * Subclass of LoginFragment that binds its views and click handlers, then hands control to
 * afterViews. onCreate makes this instance's OnViewChangedNotifier the current one while init_
 * registers the fragment as its listener. onViewCreated later fires that notifier, so
 * onViewChanged finds the email and password fields, wires the two buttons to validateClicked and
 * registerClicked, and calls afterViews. findViewById searches only the view kept by onCreateView,
 * and onDestroyView drops that view and the bound fields.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_
    extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and the code puts it back after
        // super.onCreate, so the swap lasts only while init_ and the parent's onCreate run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so the null checks in
        // onViewChanged then skip the button listeners.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's own view takes precedence, and the layout is inflated only when the parent
        // returns null; attachToRoot is false because the fragment manager attaches the view
        // itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps the fragment from holding the destroyed view tree while
        // it lives on without a view.
        contentView_ = null;
        edLogin = null;
        edPassword = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired only once the view exists, so the lookups in onViewChanged resolve against
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        edLogin = ((EditText) hasViews.findViewById(R.id.login_email));
        edPassword = ((EditText) hasViews.findViewById(R.id.login_password));
        View view_login_validate_btn = hasViews.findViewById(R.id.login_validate_btn);
        View view_login_register_btn = hasViews.findViewById(R.id.login_register_btn);
        // A button absent from the layout is skipped instead of causing a NullPointerException.
        if (view_login_validate_btn!= null) {
            view_login_validate_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateClicked();
                }
            });
        }
        if (view_login_register_btn!= null) {
            view_login_register_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    registerClicked();
                }
            });
        }
        // Runs after every field above is assigned, so afterViews can use them.
        afterViews();
    }
}
