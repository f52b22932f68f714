package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.models.NewsModel;
import fr.brarator.opacamiens.utils.Constants;

import java.util.List;

/**
 * Shows news cards with a title and an image. Card clicks are passed to the registered listener
 * together with the position.
 */
public class NewsRecyclerAdapter extends RecyclerView.Adapter<NewsRecyclerAdapter.ViewHolder> {
    private List<NewsModel> mDataset;
    OnCardClickListner onCardClickListner;
    private final Context mContext;


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView  txtFooter;
        ImageView img;
        CardView mCardView;


        public ViewHolder(View v) {
            super(v);
            txtFooter = (TextView) v.findViewById(R.id.title);
            img = (ImageView) v.findViewById(R.id.img);
            mCardView =(CardView)v.findViewById(R.id.card_view);

        }
    }

    // Constructeur
     public NewsRecyclerAdapter(Context ctx,List<NewsModel> myDataset) {
        mDataset = myDataset;
         mContext = ctx;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NewsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int position) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_layout, parent, false);
        NewsRecyclerAdapter.ViewHolder vHolder = new NewsRecyclerAdapter.ViewHolder(v);
        return vHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        NewsModel news = mDataset.get(position);
        holder.txtFooter.setText(news.getTitre());
        // Every card first gets the default cover, so a recycled holder never keeps an older
        // picture. Picasso keeps only the last request per ImageView, so the loads below replace
        // it.
        Picasso.with(mContext).load(R.drawable.cover).into(holder.img);
        if (position == 2)
        {
            // Position 2 always shows the video thumbnail drawable.
            Picasso.with(mContext).load(R.drawable.vignette_videoe).into(holder.img);
        }
      if (position == 0)
        {

            // Position 0 loads the news photo from COMPANY_URL plus its path, and replaces the
            // title with the work_scheduled string.
            Picasso.with(mContext).load(Constants.COMPANY_URL+ news.getPhoto()).into(holder.img);
            holder.txtFooter.setText(mContext.getString(R.string.work_scheduled));
        }


        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnCardClickListner must have been called before the first tap, or this throws
                // NullPointerException. It reports the position the holder was bound at.
                onCardClickListner.onCardClicked(v,position);
            }
        });


    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // mDataset must be non-null.
        return mDataset.size();
    }

    public void setOnCardClickListner(OnCardClickListner onCardClickListner) {
        this.onCardClickListner = onCardClickListner;
    }

    public interface OnCardClickListner
    {
        void onCardClicked(View view , int position );
    }

}
