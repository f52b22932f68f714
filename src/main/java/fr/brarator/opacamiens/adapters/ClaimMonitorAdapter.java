/*
 * Pager adapter with PAGES pages. Each page is a ClaimMonitorFragments instance built from the
 * page index, a 0.7 scale and the isHistory flag passed in at construction.
 */
package fr.brarator.opacamiens.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fr.brarator.opacamiens.fragments.ClaimMonitorFragment;
import fr.brarator.opacamiens.fragments.ClaimMonitorFragments;

public class ClaimMonitorAdapter extends FragmentPagerAdapter {
    private Context context;
    
    private float scale;
    private boolean isHistory;

    public ClaimMonitorAdapter(Context context, FragmentManager fm, boolean isHistory) {
        super(fm);
        this.context = context;
        this.isHistory = isHistory;

    }
    
    @Override public Fragment getItem(int position) {
        if (position == ClaimMonitorFragment.FIRST_PAGE) {
            scale = 0.7f;
        } else {
            scale = 0.5f;
        }
        
        // For positions below PAGES, the only ones getCount allows, the modulo leaves the index
        // unchanged.
        position = position % ClaimMonitorFragment.PAGES;
        // Every page receives 0.7f as its scale argument.
        return ClaimMonitorFragments.newInstance(context, position, 0.7f,isHistory);
    }

    @Override public int getCount() {
        return ClaimMonitorFragment.PAGES;
    }
}
