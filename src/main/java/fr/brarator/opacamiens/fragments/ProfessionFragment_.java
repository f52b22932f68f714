/*
 * Subclass of ProfessionFragment that supplies the view, binds the superclass's widget fields by
 * id and attaches click handlers once the view exists. onCreate installs this instance's notifier
 * so that init_ registers the fragment as its listener, then restores the previous notifier.
 * onViewCreated later fires that notifier, which calls onViewChanged; the lookups there go through
 * findViewById against contentView_, and afterViews runs last. onDestroyView drops the content
 * view and every bound field, so each new view is bound afresh, and builder() creates instances
 * that carry an argument bundle.
 */
package fr.brarator.opacamiens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfessionFragment_
  extends ProfessionFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Owned by this fragment: it collects the listener registered during onCreate and fires it from
   * onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier makes this notifier the current one, so the registration in init_ attaches
    // to it; putting the returned previous notifier back afterwards limits the swap to this call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Lookups only search the view built in onCreateView, so before that or after onDestroyView
    // every lookup yields null and the bound fields stay null.
    return ((contentView_ == null)?null:contentView_.findViewById(id));
  }

  private View contentView_;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A view from the superclass takes priority; fragment_user_info is inflated only as a
      // fallback, with attachToRoot false because the fragment manager adds the view to container
      // itself.
      contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      if (contentView_ == null) {
          contentView_ = inflater.inflate(R.layout.fragment_user_info, container, false);
      }
      return contentView_;
  }

  @Override
  public void onDestroyView() {
      super.onDestroyView();
      // Clearing these references lets the old view hierarchy be released while the fragment
      // instance stays alive, for example on the back stack; onViewChanged assigns them again when
      // a new view is created.
      contentView_ = null;
      userName = null;
      userMail = null;
      numAllocataireValue = null;
      numAllocataire = null;
      organiseCafValue = null;
      organiseCaf = null;
      employer = null;
      employerValue = null;
      imgUser = null;
      professionalSituation = null;
      container = null;
      updateBtn = null;
      employeurEdit = null;
      professionEdit = null;
      adressInfo = null;
      adress2MyInfo = null;
      adress3MyInfo = null;
      zipCodeMyInfo = null;
      villeMyInfo = null;
      updateProgress = null;
  }

    private void init_(Bundle savedInstanceState) {
        // This runs while onCreate has swapped in onViewChangedNotifier_, so the listener lands on
        // this fragment's own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means contentView_ is already set, which
        // findViewById needs for the bindings below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the widget type under that id; a missing id leaves the field null,
        // while a view of another type would throw ClassCastException.
        userName = ((TextView) hasViews.findViewById(R.id.userName));
        userMail = ((TextView) hasViews.findViewById(R.id.userMail));
        numAllocataireValue = ((TextView) hasViews.findViewById(R.id.numAllocataireValue));
        numAllocataire = ((TextView) hasViews.findViewById(R.id.numAllocataire));
        organiseCafValue = ((TextView) hasViews.findViewById(R.id.organiseCafValue));
        organiseCaf = ((TextView) hasViews.findViewById(R.id.organiseCaf));
        employer = ((TextView) hasViews.findViewById(R.id.employer));
        employerValue = ((TextView) hasViews.findViewById(R.id.employerValue));
        imgUser = ((ImageView) hasViews.findViewById(R.id.imgUser));
        professionalSituation = ((Spinner) hasViews.findViewById(R.id.profesional_situaltion_spinner));
        container = ((RelativeLayout) hasViews.findViewById(R.id.updateFormLayout));
        updateBtn = ((Button) hasViews.findViewById(R.id.updateBillingInfo));
        employeurEdit = ((EditText) hasViews.findViewById(R.id.employerEdit));
        professionEdit = ((EditText) hasViews.findViewById(R.id.proffesionEdit));
        adressInfo = ((EditText) hasViews.findViewById(R.id.adressInfo));
        adress2MyInfo = ((EditText) hasViews.findViewById(R.id.adress2MyInfo));
        adress3MyInfo = ((EditText) hasViews.findViewById(R.id.adress3MyInfo));
        zipCodeMyInfo = ((EditText) hasViews.findViewById(R.id.zipCodeMyInfo));
        villeMyInfo = ((EditText) hasViews.findViewById(R.id.villeMyInfo));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        // These two views are needed only for their click handlers, so they stay local rather than
        // becoming fields.
        View  view_update = hasViews.findViewById(R.id.update);
        View  view_cancel = hasViews.findViewById(R.id.cancel);
        // The null checks let the layout leave out any of the three clickable views without
        // failing here.
        if (updateBtn!= null) {
            updateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateProfesion();
                }
            });
        }
        if (view_update!= null) {
            view_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmationUpdateClicked();
                }
            });
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelClicked();
                }
            });
        }
        // afterViews comes last, so it sees every field bound and every listener attached.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, fr.brarator.opacamiens.fragments.ProfessionFragment> {


        @Override
        public fr.brarator.opacamiens.fragments.ProfessionFragment build() {
            // build returns the subclass rather than ProfessionFragment so the binding above takes
            // effect; args is the bundle collected through the FragmentBuilder base.
            fr.brarator.opacamiens.fragments.ProfessionFragment_ fragment_ = new fr.brarator.opacamiens.fragments.ProfessionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
