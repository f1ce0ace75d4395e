/*
 * Grid layout manager with scrolling turned off on both axes; items are still laid out in
 * spanCount columns, but the list cannot be dragged or flung.
 */
package com.example.androidxtbdproject.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGridLayoutManager extends GridLayoutManager {
    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context,spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;//垂直
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;//水平
    }
}
