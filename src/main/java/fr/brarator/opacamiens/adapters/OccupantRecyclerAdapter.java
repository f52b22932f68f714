/*
 * Binds a list of OccupantSignataires to cards that show the occupant's name, status and a round
 * avatar loaded from the company server. Tapping a card posts a ChangeFragment event on the
 * default EventBus that carries an OccupantDetailFragment for that adapter position, and the
 * delete frame opens a yes/no confirmation dialog. Swipe bookkeeping for the swipe library's
 * interfaces is handed to a SwipeItemMangerImpl built on this adapter, while swiping itself is
 * switched off on every bind.
 */
package fr.brarator.opacamiens.adapters;

import brarator.theme.fr.library.SwipeLayout;
import brarator.theme.fr.library.implments.SwipeItemMangerImpl;
import brarator.theme.fr.library.interfaces.SwipeAdapterInterface;
import brarator.theme.fr.library.interfaces.SwipeItemMangerInterface;
import brarator.theme.fr.library.util.Attributes;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.fragments.OccupantDetailFragment;
import fr.brarator.opacamiens.models.OccupantSignataires;
import fr.brarator.opacamiens.utils.Constants;
import fr.brarator.opacamiens.utils.PicassoCircleTransform;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OccupantRecyclerAdapter extends RecyclerView.Adapter<OccupantRecyclerAdapter.ViewHolder>implements SwipeItemMangerInterface, SwipeAdapterInterface {


    private List<OccupantSignataires> mDataset;
    /**
     * Built with this adapter; openItem, closeItem, closeAllExcept, getOpenItems, getOpenLayouts
     * and removeShownLayouts forward to it.
     */
    private SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);
    /**
     * The adapter position of the row tapped last.
     */
    private int previousPosition = 0;
    private final Context mContext;



    @Override
    public void notifyDatasetChanged() {

    }

    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {

    }
    @Override
    public void setMode(Attributes.Mode mode) {

    }

    @Override
    public List<Integer> getOpenItems() {

        return   mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {

        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return false;
    }

    @Override
    public Attributes.Mode getMode() {
        return null;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public  class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView titleSigtaire;
        ImageView img;
        RelativeLayout rightArrowDelete;
        SwipeLayout swipeLayout;
        FrameLayout frameDelete;

        public ViewHolder(View v) {

            super(v);
            title = (TextView) v.findViewById(R.id.title);
            titleSigtaire = (TextView) v.findViewById(R.id.titleSigtaire);
            img = (ImageView) v.findViewById(R.id.img);
            rightArrowDelete = (RelativeLayout) v.findViewById(R.id.rightArrowDelete);
            swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe);
            frameDelete = (FrameLayout) v.findViewById(R.id.frame_delete);
            // Each new holder starts with the delete frame GONE, and onBindViewHolder never
            // changes that visibility.
            frameDelete.setVisibility(View.GONE);

            rightArrowDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });

            // Set once per holder rather than on each bind, so it reads the position at tap time;
            // a holder reused for another row therefore opens that row's details.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // A tap opens the detail fragment for the tapped row. While a layout is
                    // pending, getAdapterPosition returns NO_POSITION (-1), which opens nothing.
                    previousPosition = getAdapterPosition();
                    if (previousPosition != RecyclerView.NO_POSITION)
                    {
                        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(OccupantDetailFragment.newInstance(previousPosition)));

                    }
                }
            });
        }



    }

    // Constructeur
    public OccupantRecyclerAdapter(Context ctx, List<OccupantSignataires> myDataset) {
        // The list is kept by reference, and getmDataset hands back that same list, so changes
        // made through it show up in later binds.
        mDataset = myDataset;
        mContext = ctx;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public OccupantRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int position) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyclerview_occupant, parent, false);
        OccupantRecyclerAdapter.ViewHolder vHolder = new OccupantRecyclerAdapter.ViewHolder(v);

        return vHolder;
    }

    public List<OccupantSignataires> getmDataset()
    {
        return  mDataset;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The title joins NOM and PRENOM with one space; a null part shows as the text null.
        holder.title.setText(mDataset.get(position).getNOM() + " " + mDataset.get(position).getPRENOM());


        // The avatar URL is COMPANY_URL followed by the AVATAR path, and the image goes through
        // PicassoCircleTransform before it reaches holder.img.
        Picasso.with(mContext).load(Constants.COMPANY_URL + mDataset.get(position).getAVATAR()).transform(new PicassoCircleTransform()).into(holder.img);
        holder.titleSigtaire.setText(mDataset.get(position).getSTATUT());
        // Swiping is switched off again on every bind, so no row can be swiped open by the user
        // whatever state the recycled layout had.
        holder.swipeLayout.setSwipeEnabled(false);

        // The listener is set again on each bind and does not use the position, because the dialog
        // is the same for every row.
        holder.frameDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialogCreate();

            }
        });

    }

    /**
     * Builds and shows the delete confirmation dialog with a warning icon and a title and message
     * from string resources, then styles its buttons. The styling comes after show() because
     * AlertDialog creates its buttons only when the dialog is created, so getButton would return
     * null before that.
     */
    public void AlertDialogCreate()
    {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

    builder.setIcon(R.drawable.dialog_warning);

    builder.setTitle(R.string.Request_delete);

    builder.setMessage(R.string.Request_delete_occupant);

    builder.setPositiveButton("Oui",null);

    builder.setNegativeButton("Non",null);


        // Setting a button again replaces the label and listener given above, so this is the
        // listener that runs; confirming shows a short 'Supprimé' toast.
        builder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(mContext, "Supprimé", Toast.LENGTH_SHORT).show();
            }

    }).create();
    // The negative button does nothing beyond the dialog's default dismissal on click.
    builder.setNegativeButton("Non", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

    }).create();

    AlertDialog alertDialog = builder.create();

     // Showing Alert Dialog.
    alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setBackgroundResource(R.color.color_dark_gray);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setGravity(Gravity.CENTER);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // The cast expects the dialog's button bar to be a LinearLayout, or a ClassCastException
        // is thrown; the 20-pixel right margin separates the gray 'Non' button from the green
        // 'Oui' button.
        LinearLayout.LayoutParams negativeButtonLL = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        negativeButtonLL.rightMargin = 20;
        negativeButton.setLayoutParams(negativeButtonLL);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setBackgroundResource(R.color.color_green_opacamiens);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setGravity(Gravity.CENTER);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // mDataset must not be null, and the count follows the list's size at each call.
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }
}
