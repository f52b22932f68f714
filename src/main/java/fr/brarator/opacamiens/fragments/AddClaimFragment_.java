/*
 * Subclasses AddClaimFragment to supply its view, bind its widgets and build instances with
 * arguments. In onCreate it swaps in its own notifier and registers itself as the listener.
 * onCreateView provides the content view, falling back to inflating the addclaimfragment layout.
 * onViewCreated then fires the notifier, which calls onViewChanged to look up every widget, wire
 * the cancel button and run afterViews. onDestroyView clears all those references.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddClaimFragment_
    extends AddClaimFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that receives this fragment's listener registration during onCreate
     * and fires it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, findViewById returns
     * null instead of throwing.
     */
    private View contentView_;

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view wins if it returns one. Inflation happens only when it returns null,
        // using the container for layout parameters without attaching to it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.addclaimfragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and every bound widget drops references to the destroyed hierarchy, so
        // they are null until onViewChanged runs again.
        contentView_ = null;
        categoriesSpinner = null;
        typeSpinner = null;
        kindSpinner = null;
        reasonsSpinner = null;
        kindLabel = null;
        reasonLabel = null;
        typeLabel = null;
        catLabel = null;
        mGridView = null;
        mListView = null;
        mCalendarMonth = null;
        mRootView = null;
        mRecyclerView = null;
        mAttachedFileBtn = null;
        mCameraBtn = null;
        mValidateBtn = null;
        mCancelButoon = null;
        mTitle = null;
        mComment = null;
        comment = null;
        mCameraImg = null;
        mAttachedFileName = null;
        mAttachedFileLayout = null;
        mAvailabilityComment = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced before init_ runs, so the registration lands in this
        // fragment's own notifier. The previous notifier is saved so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whatever notifier was current before, after super.onCreate has also run under
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after super.onViewCreated and after contentView_ is set, since onViewChanged
        // resolves widgets through findViewById on that view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddClaimFragment_.FragmentBuilder_ builder() {
        return new AddClaimFragment_.FragmentBuilder_();
    }

    /**
     * Any id missing from the layout yields a null field, because findViewById returns null and a
     * cast of null succeeds.
     */
    public void onViewChanged(HasViews hasViews) {
        categoriesSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_categories));
        typeSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_types));
        kindSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_kinds));
        reasonsSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_reasons));
        kindLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_kinds_label));
        reasonLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_reasons_label));
        typeLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_types_label));
        catLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_categories_label));
        mGridView = ((GridView) hasViews.findViewById(R.id.add_claim_calendar_gridView));
        mListView = ((ListView) hasViews.findViewById(R.id.add_claim_calendar_listView));
        mCalendarMonth = ((TextView) hasViews.findViewById(R.id.add_claim_calendar_month));
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.addClaimRootView));
        mRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.add_claim_calendar_recyclerView));
        mAttachedFileBtn = ((Button) hasViews.findViewById(R.id.add_claim_attached_file_button));
        mCameraBtn = ((Button) hasViews.findViewById(R.id.add_claim_camera_button));
        mValidateBtn = ((Button) hasViews.findViewById(R.id.add_claim_validate_btn));
        mCancelButoon = ((Button) hasViews.findViewById(R.id.add_claim_cancel_btn));
        mTitle = ((TextView) hasViews.findViewById(R.id.action_bar_title));
        mComment = ((EditText) hasViews.findViewById(R.id.add_claim_comment));
        comment = ((TextView) hasViews.findViewById(R.id.custom_confirmation_dialog_message));
        mCameraImg = ((ImageView) hasViews.findViewById(R.id.add_claim_camera_img));
        mAttachedFileName = ((TextView) hasViews.findViewById(R.id.add_claim_attached_file_name));
        mAttachedFileLayout = ((LinearLayout) hasViews.findViewById(R.id.add_claim_attached_file_layout));
        mAvailabilityComment = ((EditText) hasViews.findViewById(R.id.add_claim_availability_comment));
        // The click listener is attached only when the cancel button was found, which avoids a
        // NullPointerException for layouts without it.
        if (mCancelButoon != null) {
            mCancelButoon.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    AddClaimFragment_.this.CancelClicked();
                }
            });
        }
        // Runs last, so afterViews sees every widget field already assigned.
        afterViews();
    }

    /**
     * Produces this subclass through the superclass type, passing along whatever arguments were
     * collected in args.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AddClaimFragment_.FragmentBuilder_, AddClaimFragment>
    {


        @Override
        public AddClaimFragment build() {
            AddClaimFragment_ fragment_ = new AddClaimFragment_();
            // Arguments are attached before the fragment is returned, so they are in place before
            // its lifecycle starts.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
