/*
 * Subclass of DetailNewsActivity that binds its four views once a layout is set, and builds the
 * intent that opens it. onCreate sets detail_news_fragment; setContentView then looks the views up
 * by id and calls afterViews. IntentBuilder_ carries the position extra.
 */
package fr.brarator.opacamiens.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brarator.opacamiens.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * On SDK 26+ an Activity's findViewById is generic, so this class cannot implement HasViews: the
 * views are bound straight after setContentView.
 */
public final class DetailNewsActivity_
    extends DetailNewsActivity
{

    /**
     * Extra key written by IntentBuilder_.position.
     */
    public static final String POSITION_EXTRA = "position";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate, so the fields are still null while the parent's
        // onCreate runs.
        setContentView(R.layout.detail_news_fragment);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every call, with any layout, rebinds the four fields. An id missing from that layout
        // leaves its field null.
        super.setContentView(layoutResID);
        onViewChanged();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void onViewChanged() {
        rootLayout = ((LinearLayout) findViewById(R.id.coordinatorLayout));
        titleNews = ((TextView) findViewById(R.id.titleNews));
        descriptionNews = ((TextView) findViewById(R.id.descriptionNews));
        imgNews = ((ImageView) findViewById(R.id.imgNews));
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, DetailNewsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An Activity context gets a result back for requestCode. Any other context just
            // starts the activity, and the request code is not used.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ position(int position) {
            // For example, position(2) stores the int 2 under the key "position".
            return super.extra(POSITION_EXTRA, position);
        }
    }

}
