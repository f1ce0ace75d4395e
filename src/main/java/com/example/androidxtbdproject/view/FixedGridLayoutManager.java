/*
 * GridLayoutManager that lays items out as a grid but never scrolls them, because it reports false
 * for both axes, so RecyclerView ignores drags and flings.
 */
package com.example.androidxtbdproject.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 不能滑动的GridLayoutManager
 */
public class FixedGridLayoutManager extends GridLayoutManager {
    public FixedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
