/*
 * Stand-in for androidx.swiperefreshlayout's SwipeRefreshLayout. The real AAR (1.0.0) is served,
 * but it calls the refresh listener from View.onAnimationEnd, and in a trial under Robolectric the
 * spinner's animation ran to its end without that call, so a pull never reached the listener. This
 * keeps the members the app calls: isRefreshing, setRefreshing, and a listener called when its
 * child, at its top, is pulled down far enough.
 */
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Draws no spinner and calls onRefresh mid-drag, once the finger is over 64dp below its down point
 * with the child unable to scroll up; the library's class waits for the finger to lift.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float PULL_THRESHOLD_DP = 64;

    private boolean refreshing;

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

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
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
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || refreshing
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
