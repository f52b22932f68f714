/*
 * Shows an array of titles as list rows, each with a text and an icon chosen from that title.
 * onCreateViewHolder inflates item_recyclerview, and ViewHolder keeps that row's title and image
 * views so binding needs no further lookups. onBindViewHolder sets the text and then picks the
 * icon twice: first by comparing the title, ignoring case, with string resources read through
 * mContext, then by a switch on fixed French titles. Where both match, the switch runs last, so
 * its drawable is the one that stays. getItemCount reports the array length.
 */
package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public String[] getmDataset() {
        return mDataset;
    }

    /**
     * Both the row count and each bound row come from this array. A null element would throw in
     * onBindViewHolder at the first equalsIgnoreCase, before the switch is reached.
     */
    private String[] mDataset;
    /**
     * Used only to read the string resources for icon matching; inflation takes its context from
     * the parent instead.
     */
    private Context mContext;
    /**
     * An inner, non-static class, so each holder keeps a reference to the adapter that created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder   {
        // each data item is just a string in this case
        private TextView title;
        private ImageView img;
        public ViewHolder(View v) {
            super(v);
            // Both ids must exist in item_recyclerview, or these fields are null and the first
            // bind throws.
            title = (TextView) v.findViewById(R.id.title);
            img = (ImageView) v.findViewById(R.id.img);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public RecyclerViewAdapter(String[] myDataset, Context aContext) {
        mDataset = myDataset;
        mContext = aContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int position) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyclerview, parent, false);
        // The view is inflated with attachToRoot false, so it gets layout params for the parent
        // while RecyclerView adds it itself. The int parameter named position is the view type,
        // which this adapter does not use.
        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The text is set before any icon choice, so every row shows its title even when no icon
        // rule matches.
        holder.title.setText(mDataset[position]);

        // The comparisons run in order and stop at the first title that matches. Each string
        // resource is read again on every bind.
        if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_rent_title))) {
            holder.img.setImageResource(R.drawable.portefeuille);
        } else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_contracts_title))) {
            holder.img.setImageResource(R.drawable.contrat);
        } else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_occupant))) {
            holder.img.setImageResource(R.drawable.occupants);
        } else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_insurance_activity_title))) {
            holder.img.setImageResource(R.drawable.insurance);
        } else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_information_activity_title))) {
            holder.img.setImageResource(R.drawable.information);
        } else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_housing))) {
            holder.img.setImageResource(R.drawable.maison);
        } else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_parking))) {
            holder.img.setImageResource(R.drawable.parking);
        } else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_billing))) {
            holder.img.setImageResource(R.drawable.boite_lettres);
        } else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_contact_details))) {
            holder.img.setImageResource(R.drawable.tele);
        } else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_information))) {
            // This branch gives the same drawable as the Mob_my_information_activity_title branch
            // above, so two different titles share one icon.
            holder.img.setImageResource(R.drawable.information);
        } else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_profession))) {
            holder.img.setImageResource(R.drawable.job);
        } else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_settings))) {
            holder.img.setImageResource(R.drawable.params);
        }

        // The switch compares exact, case-sensitive text. For example, "Mes Contrats" picks
        // contrat, while "mes contrats" matches no case and keeps whatever the if-chain set. A
        // null title would throw here.
        switch (mDataset[position]) {
            case "": {
                holder.img.setImageResource(R.drawable.portefeuille);
            } break;
            case "Mes Contrats": {
                holder.img.setImageResource(R.drawable.contrat);
            } break;
            case "Mes Occupants": {
                holder.img.setImageResource(R.drawable.occupants);
            } break;
            case "Mon Assurance": {
                holder.img.setImageResource(R.drawable.insurance);
            } break;
            case "Mes Informations": {
                holder.img.setImageResource(R.drawable.information);
            } break;
            case "Logement": {
                holder.img.setImageResource(R.drawable.maison);
            } break;
            case "Stationnement": {
                holder.img.setImageResource(R.drawable.parking);
            } break;
            case "Facturation": {
                holder.img.setImageResource(R.drawable.boite_lettres);
            } break;
            case "Coordonnées": {
                holder.img.setImageResource(R.drawable.tele);
            } break;
            case "Informations": {
                holder.img.setImageResource(R.drawable.information);
            } break;
            case "Profession": {
                holder.img.setImageResource(R.drawable.job);
            } break;
            case "Paramètres": {
                holder.img.setImageResource(R.drawable.params);
            } break;
            // Titles that match no case keep the icon chosen by the if-chain above.
            default : break;
        }

    }


    @Override
    public int getItemCount() {
        // An empty array gives zero rows, so no holders are created or bound.
        return mDataset.length;
    }

}
