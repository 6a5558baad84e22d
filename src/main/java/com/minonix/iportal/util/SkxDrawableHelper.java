/*
 * Returns a tinted copy of a drawable without changing other drawables loaded from the same
 * resource.
 */
package com.minonix.iportal.util;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class SkxDrawableHelper {

    /**
     * 返回着色为 color 的 Drawable（不影响共享同一资源的其他 Drawable）
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // mutate gives this drawable its own state so the tint stays with it alone. wrap lets
        // DrawableCompat apply the tint across API levels.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
