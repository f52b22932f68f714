/*
 * Subclass of ClaimMonitorFragments that inflates the claim page layout, finds its text views,
 * layouts, comment field and quitus button by id, and wires the follow and quitus buttons before
 * calling afterViews. onCreate registers this object with its own notifier, which onViewCreated
 * fires. onDestroyView clears every view field, so a page rebuilt by the pager looks them up
 * again.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClaimMonitorFragments_
    extends ClaimMonitorFragments
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current only around init_ is what lets onViewCreated
        // reach onViewChanged here; the earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the stored content view; null after onDestroyView, which turns every later
        // lookup into null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The page layout is inflated only if the parent class returned no view; attach is
            // false because the pager adds the view.
            contentView_ = inflater.inflate(R.layout.fragment_claim_monitor_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released so a page the pager destroys holds no views; attachment and follow rows go with
        // its layout.
        contentView_ = null;
        mTitle = null;
        mStatus = null;
        mSubject = null;
        mComment = null;
        mAvailability = null;
        mAttachments = null;
        mFollows = null;
        mFollowComment = null;
        mQuitusBtn = null;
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
        mTitle = ((TextView) hasViews.findViewById(R.id.claim_page_title));
        mStatus = ((TextView) hasViews.findViewById(R.id.claim_page_status));
        mSubject = ((TextView) hasViews.findViewById(R.id.claim_page_subject));
        mComment = ((TextView) hasViews.findViewById(R.id.claim_page_comment));
        mAvailability = ((TextView) hasViews.findViewById(R.id.claim_page_availability));
        mAttachments = ((LinearLayout) hasViews.findViewById(R.id.claim_page_attachments));
        mFollows = ((LinearLayout) hasViews.findViewById(R.id.claim_page_follows));
        mFollowComment = ((EditText) hasViews.findViewById(R.id.claim_page_follow_comment));
        mQuitusBtn = ((Button) hasViews.findViewById(R.id.claim_page_quitus_btn));
        // The follow button is only wired, not stored, because afterViews never touches it.
        View followBtn = hasViews.findViewById(R.id.claim_page_follow_btn);
        if (followBtn != null) {
            followBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    ClaimMonitorFragments_.this.sendFollow();
                }
            });
        }
        // The stored quitus button gets its handler here; afterViews may hide it but never removes
        // it.
        if (mQuitusBtn != null) {
            mQuitusBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    ClaimMonitorFragments_.this.sendQuitus();
                }
            });
        }
        // Last, so afterViews, which fills every field, runs with all views found and listeners
        // attached.
        afterViews();
    }
}
