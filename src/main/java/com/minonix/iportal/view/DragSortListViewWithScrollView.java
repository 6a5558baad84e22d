/*
 * Makes the drag-sort list report its full content height, so an enclosing scroll view scrolls it
 * as one block.
 */
package com.minonix.iportal.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mobeta.android.dslv.DragSortListView;

/**
 * 放在 ScrollView 里的可拖动排序列表：高度撑开到全部内容。
 */
public class DragSortListViewWithScrollView extends DragSortListView {

    public DragSortListViewWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the list measure every row. The size is shifted
        // right by 2 because a MeasureSpec keeps its mode in the top two bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
