/*
 * Subclass of MyInfoFragment that binds the recycler view, avatar image, name and mail texts, and
 * update button, and then calls afterViews. onCreate installs this instance's
 * OnViewChangedNotifier while init_ registers the fragment as its listener, then restores the
 * previous notifier. onViewCreated fires the notifier, so onViewChanged does the lookups once the
 * view exists. Tapping the avatar calls updateUserImg. onDestroyView clears the stored view and
 * every bound field.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyInfoFragment_
    extends MyInfoFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap covers only init_ and super.onCreate; the earlier notifier is put back
        // afterwards.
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
        // fragment_my_info is inflated only when the parent's onCreateView returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field bound in onViewChanged is cleared here, so none of them keeps the destroyed
        // layout alive.
        contentView_ = null;
        recyclerView = null;
        userImg = null;
        userName = null;
        userMail = null;
        updateInfo = null;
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
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recycler_view));
        userImg = ((ImageView) hasViews.findViewById(R.id.userImg));
        userName = ((TextView) hasViews.findViewById(R.id.userName));
        userMail = ((TextView) hasViews.findViewById(R.id.userMail));
        updateInfo = ((Button) hasViews.findViewById(R.id.updateInfo));
        // Only the avatar image gets a click listener in this class; updateInfo is bound but gets
        // no listener here.
        if (userImg!= null) {
            userImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateUserImg();
                }
            });
        }
        // Called last so that afterViews sees all five bound fields.
        afterViews();
    }
}
