/*
 * Installs a global-layout listener on the content frame's first child; when the visible frame's
 * height changes, the child shrinks to fit above the soft keyboard or returns to MATCH_PARENT.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏页面中软键盘弹出时 adjustResize 不生效的处理：按可见区域高度调整内容高度。
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        // Needs setContentView to have run, since the content frame must already hold a child
        // here.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Acts only on a change, so the requestLayout below does not set off endless resizing.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A loss of more than a quarter of the root height is taken as the keyboard; e.g. root
            // 1920, visible 1000: difference 920 > 480, so height becomes 1000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                layoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // Smaller losses, such as the status bar alone, restore full height.
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
