package brarator.theme.fr.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A row whose first child is the bottom view and last child the surface. Opening slides the
 * surface left by the bottom view's width, which reveals it; closing puts it back. Open and close
 * are done by calls only.
 */
public class SwipeLayout extends FrameLayout {

    private boolean swipeEnabled = true;
    private boolean open;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        if (getChildCount() > 1)
            getChildAt(getChildCount() - 1).setTranslationX(-getChildAt(0).getWidth());
        open = true;
    }

    public void close() {
        if (getChildCount() > 1)
            getChildAt(getChildCount() - 1).setTranslationX(0);
        open = false;
    }
}
