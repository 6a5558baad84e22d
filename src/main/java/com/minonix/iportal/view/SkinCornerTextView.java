/*
 * Swaps the layout background for a GradientDrawable. Its fill is the layout's solid background
 * colour, or transparent for any other background. Its border is about 1 dp in the text colour,
 * and the corner radius is half the height, which gives a pill shape.
 */
package com.minonix.iportal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角背景的文字：边框为文字颜色，填充色取布局里给的纯色背景（没有则透明），圆角为高度的一半。
 */
public class SkinCornerTextView extends TextView {

    private final GradientDrawable corner = new GradientDrawable();

    public SkinCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable bg = getBackground();
        corner.setColor(bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : Color.TRANSPARENT);
        // density 2.0 gives a 2 px border, while 0.75 truncates to 0 and is raised to 1 px. The
        // text colour is read once, here.
        corner.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), getCurrentTextColor());
        setBackground(corner);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height 40 gives radius 20, so the short ends form full half-circles.
        corner.setCornerRadius(h / 2f);
    }
}
