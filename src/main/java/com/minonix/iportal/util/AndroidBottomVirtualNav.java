/*
 * assistActivity installs a global-layout listener that keeps the view's height equal to the space
 * from its top on screen to the bottom of the visible window frame. The instance is referenced
 * only by that listener.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 底部虚拟导航栏显示/隐藏时，让内容高度跟随可见区域，避免被导航栏遮挡。
 */
public class AndroidBottomVirtualNav {

    private final View content;
    private final ViewGroup.LayoutParams layoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(View content, Activity activity) {
        new AndroidBottomVirtualNav(content);
    }

    private AndroidBottomVirtualNav(View content) {
        this.content = content;
        // The same LayoutParams object is changed later, so height changes take effect through
        // requestLayout without setLayoutParams.
        this.layoutParams = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        // E.g. visible frame bottom 1920 and view top 72 give a usable height of 1848.
        int usableHeightNow = r.bottom - location[1];
        // Skips non-positive heights and unchanged ones, so its own requestLayout does not start
        // another resize on every layout pass.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            layoutParams.height = usableHeightNow;
            content.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
