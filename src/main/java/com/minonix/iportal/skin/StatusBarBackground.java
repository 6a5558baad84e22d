/*
 * Paints the given activity's status bar with a fixed color.
 */
package com.minonix.iportal.skin;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarBackground {

    private final Activity activity;
    private final int color;

    public StatusBarBackground(Activity activity, int color) {
        this.activity = activity;
        this.color = color;
    }

    public void setStatusBarbackColor() {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
        // setStatusBarColor shows no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
