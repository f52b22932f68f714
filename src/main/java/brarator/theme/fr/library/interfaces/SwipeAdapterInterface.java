/*
 * Lets swipe code ask an adapter for each position's swipe layout id and announce data changes.
 */
package brarator.theme.fr.library.interfaces;

public interface SwipeAdapterInterface {


    int getSwipeLayoutResourceId(int position);

    void notifyDatasetChanged();
}
