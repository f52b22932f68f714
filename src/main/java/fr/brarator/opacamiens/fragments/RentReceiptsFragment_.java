/*
 * Subclass of RentReceiptsFragment that binds the receipts screen through the AndroidAnnotations
 * notifier API. onCreate registers this instance on its own notifier, onCreateView inflates
 * fragment_documents_receipts when the superclass returns no view, and onViewCreated fires the
 * notifier so onViewChanged binds the lists, layout, scroll view, year label and buttons, grid and
 * spinner before calling afterViews. No click handlers are attached here, so any reaction to the
 * buttons must come from afterViews or the superclass. onDestroyView clears the root and all ten
 * bound fields; findViewById returns null until the next view is created.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RentReceiptsFragment_
    extends RentReceiptsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current only during onCreate so that init_ registers this fragment on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate leaves any outer notifier
        // unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, since lookups need the stored root.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass supplies no view, with attachToRoot
        // false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_documents_receipts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView releases the old hierarchy while the fragment
        // instance may be retained.
        contentView_ = null;
        mFilesList = null;
        mDownloadDocuement = null;
        mRootView = null;
        mScrollViewRent = null;
        mYear = null;
        mNextYearBtn = null;
        mPrevYearBtn = null;
        gridView = null;
        mSpinner = null;
        mdownloadFromCalendar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated so binding sees the finished root.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        // Both list fields are bound to the same id, so they refer to one ListView instance.
        mFilesList = ((ListView) hasViews.findViewById(R.id.documents_receipts_files_list));
        mDownloadDocuement = ((ListView) hasViews.findViewById(R.id.documents_receipts_files_list));
        mRootView = ((LinearLayout) hasViews.findViewById(R.id.receiptRootView));
        mScrollViewRent = ((ScrollView) hasViews.findViewById(R.id.documents_receipts_body));
        mYear = ((TextView) hasViews.findViewById(R.id.documents_receipts_year));
        mNextYearBtn = ((Button) hasViews.findViewById(R.id.documents_receipts_next_year_btn));
        mPrevYearBtn = ((Button) hasViews.findViewById(R.id.documents_receipts_prev_year_btn));
        // Any id absent from the layout simply leaves its field null, with no error raised here.
        gridView = ((GridView) hasViews.findViewById(R.id.gridview));
        mSpinner = ((Spinner) hasViews.findViewById(R.id.documents_receipts_contrats_spinner));
        mdownloadFromCalendar = ((Button) hasViews.findViewById(R.id.documents_receipts_download_btn));
        // Runs only after all ten fields are assigned, so afterViews may use any of them.
        afterViews();
    }
}
