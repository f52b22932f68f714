/*
 * Subclass of AssuranceFragment that binds its seventeen view fields and four click handlers to
 * fragment_assurance_layout. onCreate registers this object on its own notifier, and onCreateView
 * keeps the root view. onViewCreated fires the notifier, and onViewChanged looks the views up and
 * ends with afterViews. onDestroyView clears the root and all seventeen fields.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssuranceFragment_
    extends AssuranceFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made by init_ while it is installed in onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Swapped in around init_ and super.onCreate and then put back, so the registration goes
        // to this fragment's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Looks up ids in the kept root view. Returns null when no view exists.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the parent's onCreateView returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_assurance_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field set in onViewChanged is cleared here. The fragment then keeps no view after
        // destruction, and each new view is bound afresh.
        contentView_ = null;
        policeValue = null;
        assuranceValidity = null;
        assuranceName = null;
        mRootView = null;
        mCameraAssuBtn = null;
        mPiecesText = null;
        mAddAttachementlayout = null;
        mCameraImg = null;
        mAttachedFileAssuBtn = null;
        mAttachedFileLayout = null;
        mAttachedFileName = null;
        removeFile = null;
        update = null;
        updateProgress = null;
        validateUpdate = null;
        checkUpdateProgress = null;
        validateLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding starts only after super.onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        policeValue = ((EditText) hasViews.findViewById(R.id.policeValue));
        assuranceValidity = ((TextView) hasViews.findViewById(R.id.assuranceValidity));
        assuranceName = ((AutoCompleteTextView) hasViews.findViewById(R.id.assuranceName));
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.assuranceFragmentRoot));
        mCameraAssuBtn = ((Button) hasViews.findViewById(R.id.add_claim_camera_button));
        mPiecesText = ((TextView) hasViews.findViewById(R.id.pieces_text));
        mAddAttachementlayout = ((LinearLayout) hasViews.findViewById(R.id.add_attachement));
        mCameraImg = ((ImageView) hasViews.findViewById(R.id.add_claim_camera_img));
        mAttachedFileAssuBtn = ((Button) hasViews.findViewById(R.id.add_claim_attached_file_button));
        mAttachedFileLayout = ((LinearLayout) hasViews.findViewById(R.id.add_claim_attached_file_layout));
        mAttachedFileName = ((TextView) hasViews.findViewById(R.id.add_claim_attached_file_name));
        removeFile = ((ImageButton) hasViews.findViewById(R.id.add_claim_remove_file_btn));
        update = ((Button) hasViews.findViewById(R.id.update));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        // validateLayout is bound to the id update_layout and checkUpdateProgress to
        // CheckupdateProgress. The field names differ from the ids.
        validateUpdate = ((Button) hasViews.findViewById(R.id.validateUpdate));
        checkUpdateProgress = ((ProgressBar) hasViews.findViewById(R.id.CheckupdateProgress));
        validateLayout = ((LinearLayout) hasViews.findViewById(R.id.update_layout));
        // The cancel button is not a field; it is looked up only to wire cancelBtnClicked.
        View view_add_claim_cancel_btn = hasViews.findViewById(R.id.add_claim_cancel_btn);
        // Only cancel, removeFile, update and validateUpdate get listeners here. A button missing
        // from the layout is skipped.
        if (view_add_claim_cancel_btn!= null) {
            view_add_claim_cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelBtnClicked();
                }
            });
        }
        if (removeFile!= null) {
            removeFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteAttachementFile();
                }
            });
        }
        if (update!= null) {
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateBtnClicked();
                }
            });
        }
        if (validateUpdate!= null) {
            validateUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateBtnClicked();
                }
            });
        }
        // Called after every field is bound and every listener set.
        afterViews();
    }
}
