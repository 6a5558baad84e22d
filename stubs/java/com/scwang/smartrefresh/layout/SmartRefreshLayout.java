package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for the pull-to-refresh library's layout, which no registry serves. It holds one
 * content child (declared in XML). Pulling down while the content cannot scroll further up moves
 * the content with the finger; released past a threshold, the layout enters the refreshing state,
 * shows a spinner and calls the OnRefreshListener. finishRefresh ends that state and moves the
 * content back. There is no load-more footer.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final float threshold;
    private final ProgressBar spinner;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int size = (int) (threshold * 0.6f);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) ((threshold - size) / 2);
        addView(spinner, params);
    }

    /** Accepted for the callers; this layout never loads more. */
    public void setEnableLoadMore(boolean enabled) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void finishRefresh() {
        finishRefresh(0);
    }

    public void finishRefresh(int delayMillis) {
        postDelayed(() -> {
            if (refreshing) {
                refreshing = false;
                spinner.setVisibility(GONE);
                content().animate().translationY(0);
            }
        }, delayMillis);
    }

    /** The XML child; the spinner is added after it. */
    private View content() {
        return getChildAt(0);
    }

    /** Takes the gesture over once it pulls down past the touch slop while the content is at its top. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return ev.getY() - downY > touchSlop && !content().canScrollVertically(-1);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        float offset = Math.max(0, (ev.getY() - downY) * DRAG_RATE);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content().setTranslationY(Math.min(offset, threshold * 2));
                return true;
            case MotionEvent.ACTION_UP:
                if (offset >= threshold) {
                    startRefresh();
                } else {
                    content().animate().translationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                content().animate().translationY(0);
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        refreshing = true;
        content().animate().translationY(threshold);
        spinner.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
