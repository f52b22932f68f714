/*
 * Shows the news list that the manager holds and opens the detail screen for a tapped card.
 * afterViews posts the tab title, registers with EventBus, sets the layout manager and calls
 * showNews, and onDestroyView unregisters. When a NetworkTaskDone event addressed to TAG arrives,
 * showNews runs again, so news loaded later still appears.
 */
package fr.brarator.opacamiens.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.activities.DetailNewsActivity_;
import fr.brarator.opacamiens.adapters.NewsRecyclerAdapter;
import fr.brarator.opacamiens.events.ApplicationEvents;
import fr.brarator.opacamiens.models.NewsModel;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_news)
public class NewsFragment extends Fragment {

    /**
     * Matched against NetworkTaskDone destinations, ignoring case, to decide whether the news
     * should be redrawn.
     */
    public static String TAG = "NewsFragment";

    @ViewById(R.id.news_recycler)
    public RecyclerView newsRecycler;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_news_title));

        // The check avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        newsRecycler.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        showNews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // The event itself carries no news; it only signals that the manager's list may now be
        // filled.
        if (event.destination.equalsIgnoreCase(TAG)) {
            showNews();
        }
    }

    // The dashboard queues the news; they may arrive after this screen opens.
    private void showNews() {
        ArrayList<NewsModel> news = BraratorLocataireManager.getInstance().getNews();
        // While the manager has no news yet, the list stays empty until the next event.
        if (news == null)
            return;
        // A new adapter is built on each call, replacing the one from any earlier call.
        NewsRecyclerAdapter adapter = new NewsRecyclerAdapter(getContext(), news);
        adapter.setOnCardClickListner(new NewsRecyclerAdapter.OnCardClickListner() {
            @Override
            public void onCardClicked(View view, int position) {
                // The detail screen receives only the tapped position, so it has to read the same
                // manager list to find the item.
                DetailNewsActivity_.intent(getActivity()).position(position).start();
            }
        });
        newsRecycler.setAdapter(adapter);
    }
}
