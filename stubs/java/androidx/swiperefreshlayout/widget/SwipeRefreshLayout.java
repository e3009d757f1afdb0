/*
 * Stand-in for androidx.swiperefreshlayout's SwipeRefreshLayout, which is served only as an AAR
 * that needs Android's Gradle plugin. It keeps the members the app calls: the refreshing flag d,
 * setRefreshing, and a listener called when its child, at its top, is pulled down far enough.
 */
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float PULL_THRESHOLD_DP = 64;

    /** Whether the layout is refreshing. */
    public boolean d;

    private OnRefreshListener listener;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.d = refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulled(event);
        return true;
    }

    private boolean pulled(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        View child = getChildAt(0);
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || d
                || event.getY() - downY <= PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density
                || (child != null && child.canScrollVertically(-1))) {
            return false;
        }
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
        return true;
    }
}
