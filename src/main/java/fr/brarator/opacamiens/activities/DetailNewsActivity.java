/*
 * Shows one news item picked by the "position" extra from the list held by
 * BraratorLocataireManager. Views are injected by AndroidAnnotations. afterViews then fills the
 * title and description and loads the photo with Picasso from COMPANY_URL plus the item's photo
 * path.
 */
package fr.brarator.opacamiens.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.models.NewsModel;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.Constants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.detail_news_fragment)
public class DetailNewsActivity extends AppCompatActivity {

    @ViewById(R.id.coordinatorLayout)
    public LinearLayout rootLayout;
    @ViewById(R.id.titleNews)
    public TextView titleNews;
    @ViewById(R.id.descriptionNews)
    public TextView descriptionNews;
    @ViewById(R.id.imgNews)
    public ImageView imgNews;

    String vrEntrance;
    private NewsModel news;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, the first item.
        int pos = getIntent().getIntExtra("position", 0);
        if (getIntent() != null && getIntent().hasExtra("vrEntrance")){
            vrEntrance = getIntent().getStringExtra("vrEntrance");
        }
        // pos must be within the manager's news list, or get throws.
        news = BraratorLocataireManager.getInstance().getNews().get(pos);
    }

    /**
     * Runs once the layout is set, after this onCreate has loaded news.
     */
    @AfterViews
    public void afterViews() {
        imgNews.setVisibility(View.VISIBLE);
        titleNews.setText(news.getTitre());
        descriptionNews.setText(news.getDescription());
        // The image URL is base URL plus photo path concatenated, so the path must carry its own
        // leading slash if one is needed.
        Picasso.with(this).load(Constants.COMPANY_URL + news.getPhoto()).into(imgNews);
    }

    @Override
    public void onBackPressed() {

        // Back simply finishes this activity, returning to whatever launched it.
        finish();
    }
}
