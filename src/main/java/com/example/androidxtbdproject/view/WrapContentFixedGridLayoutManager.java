/*
 * A FixedGridLayoutManager whose scrolling can be switched back on with setScrollEnable(true); it
 * starts fixed. Its height follows its rows, as RecyclerView measures grids inside a card.
 */
package com.example.androidxtbdproject.view;

import android.content.Context;

public class WrapContentFixedGridLayoutManager extends FixedGridLayoutManager {
    private boolean isScrollEnabled = false;

    public WrapContentFixedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnable(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled ? getOrientation() == VERTICAL : super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled ? getOrientation() == HORIZONTAL : super.canScrollHorizontally();
    }
}
