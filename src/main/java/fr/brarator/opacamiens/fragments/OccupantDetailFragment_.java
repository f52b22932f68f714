/*
 * Extends OccupantDetailFragment so that its view fields are looked up, its buttons get click
 * handlers and its afterViews runs once the view exists. onCreate registers this instance on its
 * own OnViewChangedNotifier, and onCreateView keeps the root view, inflating
 * fragment_occupant_detail only when the parent returns none. onViewCreated then fires that
 * notifier, whose onViewChanged binds every field through findViewById on the kept root, so the
 * order onCreate, onCreateView, onViewCreated must hold for binding to find anything.
 * onDestroyView drops the root and every bound field, and builder() hands out a FragmentBuilder_
 * whose build creates this subclass rather than the parent.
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
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OccupantDetailFragment_
    extends OccupantDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onViewCreated fires only this notifier, so only listeners registered
     * while it was current (this fragment, via init_) receive onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ runs, so the registration
        // inside init_ lands on it; the previous notifier is put back afterwards so any outer
        // registration scope carries on unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // All lookups go through the root kept by onCreateView; before it is set or after
        // onDestroyView every id resolves to null, which onViewChanged then stores as is.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view; inflating with attachToRoot false
        // leaves adding the view to the container to the fragment machinery.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_occupant_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView so the parent still sees its fields during teardown;
        // clearing them stops the destroyed hierarchy being held until the next onViewChanged
        // rebinds them.
        contentView_ = null;
        civilityValue = null;
        nameValue = null;
        lastNameValue = null;
        birthDateValue = null;
        entryDateValue = null;
        imgTitle = null;
        updateInfo = null;
        validateInfo = null;
        updateProgress = null;
        parenteValue = null;
        parenteLabel = null;
        parenteSeparator = null;
        spinnerParente = null;
        spinnerCivility = null;
        validateLayout = null;
        mAttachedFileBtnDetail = null;
        mCameraBtnDetail = null;
        mCameraImgDetail = null;
        mAttachedFileNameDetail = null;
        mAttachedFileLayoutContainer = null;
        attachementLabel = null;
        mAttachedFileLayoutDetail = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the parent's onViewCreated, so by the time onViewChanged binds fields and
        // runs afterViews the root view is already stored and findable.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OccupantDetailFragment_ .FragmentBuilder_ builder() {
        return new OccupantDetailFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the id names a widget of that type; an id absent from the layout gives
        // null, while a widget of another type would throw ClassCastException.
        civilityValue = ((TextView) hasViews.findViewById(R.id.civilityValue));
        nameValue = ((EditText) hasViews.findViewById(R.id.nameValue));
        lastNameValue = ((EditText) hasViews.findViewById(R.id.lastNameValue));
        birthDateValue = ((TextView) hasViews.findViewById(R.id.birthDateValue));
        entryDateValue = ((TextView) hasViews.findViewById(R.id.entryDateValue));
        imgTitle = ((ImageView) hasViews.findViewById(R.id.imgTitle));
        updateInfo = ((Button) hasViews.findViewById(R.id.updateInfo));
        validateInfo = ((Button) hasViews.findViewById(R.id.validateInfo));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        parenteValue = ((TextView) hasViews.findViewById(R.id.parenteValue));
        parenteLabel = ((TextView) hasViews.findViewById(R.id.parenteLabel));
        parenteSeparator = hasViews.findViewById(R.id.parente_separator);
        spinnerParente = ((Spinner) hasViews.findViewById(R.id.parente_spinner));
        spinnerCivility = ((Spinner) hasViews.findViewById(R.id.civility_spinner));
        validateLayout = ((LinearLayout) hasViews.findViewById(R.id.validate_layout));
        mAttachedFileBtnDetail = ((Button) hasViews.findViewById(R.id.addClaimAttachedFileButton));
        mCameraBtnDetail = ((Button) hasViews.findViewById(R.id.addClaimCameraButton));
        mCameraImgDetail = ((ImageView) hasViews.findViewById(R.id.addClaimcameraImg));
        mAttachedFileNameDetail = ((TextView) hasViews.findViewById(R.id.addClaimAttachedFileName));
        mAttachedFileLayoutContainer = ((LinearLayout) hasViews.findViewById(R.id.add_attachement));
        attachementLabel = ((TextView) hasViews.findViewById(R.id.pieces_text));
        mAttachedFileLayoutDetail = ((LinearLayout) hasViews.findViewById(R.id.addClaimAttachedFileLayout));
        View view_annuler_Info = hasViews.findViewById(R.id.annuler_Info);
        View view_add_claim_remove_file_btn = hasViews.findViewById(R.id.add_claim_remove_file_btn);
        // Each handler is attached only when its view was found and forwards to the parent's
        // method, so a layout lacking a button simply loses that action.
        if (updateInfo!= null) {
            updateInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OccupantDetailFragment_.this.updateUserInfo();
                }
            });
        }
        if (view_annuler_Info!= null) {
            view_annuler_Info.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OccupantDetailFragment_.this.annulerClick();
                }
            });
        }
        if (validateInfo!= null) {
            validateInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OccupantDetailFragment_.this.validateUserInfo();
                }
            });
        }
        if (view_add_claim_remove_file_btn!= null) {
            view_add_claim_remove_file_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OccupantDetailFragment_.this.deleteAttachementFile();
                }
            });
        }
        // Runs last, after every field is bound and every handler attached, so afterViews can rely
        // on both.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<OccupantDetailFragment_.FragmentBuilder_, OccupantDetailFragment>
    {


        @Override
        public OccupantDetailFragment build() {
            // Building this subclass rather than the parent is what makes the binding above
            // happen; args holds the arguments collected by FragmentBuilder.
            OccupantDetailFragment_ fragment_ = new OccupantDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
