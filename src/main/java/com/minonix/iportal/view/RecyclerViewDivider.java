/*
 * Gives each list item a bottom gap of the set width and fills that gap with a rectangle in the
 * paint's colour. The rectangle spans the list's width between its left and right padding.
 */
package com.minonix.iportal.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项下方的分割线，颜色与宽度由调用方设定。
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * Thickness in px; it stays 0 until set, so no space is reserved and the rectangles have no
     * height.
     */
    private int dividerWith;

    public RecyclerViewDivider setDividerColor(int color) {
        paint.setColor(color);
        return this;
    }

    public RecyclerViewDivider setDividerWith(int px) {
        dividerWith = px;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the gap sits below every item, the last one included.
        outRect.set(0, 0, 0, dividerWith);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The rectangle starts below the child's bottom margin, e.g. bottom 100, margin 8,
            // width 2 fills 108 to 110.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + dividerWith, paint);
        }
    }
}
