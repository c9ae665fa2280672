/*
 * Adds nothing to SwipeRefreshLayout; its two constructors allow creating it in code or inflating
 * it from XML, where the attributes are passed on.
 */
package in.mimevo.twa;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The web shell's pull-to-refresh container (the layout's swipeContainer).
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    public CustomSwipeToRefresh(Context context) {
        super(context);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
