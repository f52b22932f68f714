/*
 * Contract for tracking open list rows: reading open positions and layouts, opening or closing
 * rows by position, closing all or all but one layout, and reading or setting the Mode.
 */
package brarator.theme.fr.library.interfaces;

import brarator.theme.fr.library.SwipeLayout;
import brarator.theme.fr.library.util.Attributes;

import java.util.List;

public interface SwipeItemMangerInterface {



    void removeShownLayouts(SwipeLayout layout);

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void closeAllExcept(SwipeLayout layout);

    void closeAllItems();

    void closeItem(int position);

    void openItem(int position);

    boolean isOpen(int position);

    Attributes.Mode getMode();

    void setMode(Attributes.Mode mode);
}
