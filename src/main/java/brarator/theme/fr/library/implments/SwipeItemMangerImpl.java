/*
 * Tracks which rows of a swipe list are open, by adapter position, and closes shown swipe layouts
 * on request. Position changes go through openItem, closeItem and setMode, and the first two end
 * by asking the adapter to redraw. The layout methods act on the layouts held in mShownLayouts.
 */
package brarator.theme.fr.library.implments;

import brarator.theme.fr.library.SwipeLayout;
import brarator.theme.fr.library.interfaces.SwipeAdapterInterface;
import brarator.theme.fr.library.interfaces.SwipeItemMangerInterface;
import brarator.theme.fr.library.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps which adapter positions are open and which swipe layouts are shown, for an adapter.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    private final SwipeAdapterInterface mAdapter;
    private Attributes.Mode mode = Attributes.Mode.Single;
    /**
     * Insertion order is kept, so getOpenItems lists positions in the order they were opened.
     * Adding a position that is already open changes nothing.
     */
    private final Set<Integer> mOpenPositions = new LinkedHashSet<>();
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>();

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        mAdapter = adapter;
    }

    @Override
    public void openItem(int position) {
        // In Single mode the set is emptied first, so at most one position is open: opening 3 and
        // then 5 leaves only 5.
        if (mode == Attributes.Mode.Single)
            mOpenPositions.clear();
        mOpenPositions.add(position);
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void closeItem(int position) {
        // On a Set, remove(int) boxes the value, so this removes position 4 itself, not the fourth
        // entry. An unknown position is ignored.
        mOpenPositions.remove(position);
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        // Layouts are compared by reference. mOpenPositions is left unchanged.
        for (SwipeLayout s : mShownLayouts) {
            if (s != layout)
                s.close();
        }
    }

    @Override
    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout s : mShownLayouts)
            s.close();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public List<Integer> getOpenItems() {
        // The caller gets a copy, so changing it does not change the open positions.
        return new ArrayList<>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<>();
        // Each layout reports its own state. Because this is a HashSet, the order of the result is
        // not fixed.
        for (SwipeLayout s : mShownLayouts) {
            if (s.isOpen())
                layouts.add(s);
        }
        return layouts;
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        // Switching mode drops every open position, and no adapter notification is sent.
        mOpenPositions.clear();
    }
}
