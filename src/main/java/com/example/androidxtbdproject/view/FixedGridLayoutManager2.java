/*
 * Grid layout manager that lets scrolling happen only when the adapter holds more than two items.
 * With 0, 1 or 2 items both axes report false; otherwise the grid's own orientation decides.
 */
package com.example.androidxtbdproject.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager，如果数据不超过2条则不能滑动
 */
public class FixedGridLayoutManager2 extends GridLayoutManager {


    public FixedGridLayoutManager2(Context context, int spanCount) {
        super(context, spanCount);

    }

    @Override
    public boolean canScrollVertically() {
        // getItemCount is read on every query, so the answer follows the adapter; for example, a
        // vertical grid scrolls with 3 items but not with 2.
        if (getItemCount() > 2) {//如果数据不超过2条则不能滑动
            return super.canScrollVertically();
        }
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {

        if (getItemCount() > 2) {//如果数据不超过2条则不能滑动
            return super.canScrollHorizontally();
        }
        return false;
    }
}
