package brarator.theme.fr.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A row whose first child is the bottom view and last child the surface. Closing puts the
 * surface back over the bottom view; it is done by calls only, never by swiping.
 */
public class SwipeLayout extends FrameLayout {

    private boolean open;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        if (getChildCount() > 1)
            getChildAt(getChildCount() - 1).setTranslationX(0);
        open = false;
    }
}
