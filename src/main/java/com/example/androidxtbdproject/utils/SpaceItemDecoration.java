/*
 * Even gaps between grid items: half of leftRight (dp) on each side of an item, so neighbours sit
 * leftRight apart, and topBottom (dp) below each item.
 */
package com.example.androidxtbdproject.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int leftRight;
    private final int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        float density = parent.getResources().getDisplayMetrics().density;
        int half = Math.round(leftRight * density / 2);
        outRect.set(half, 0, half, Math.round(topBottom * density));
    }
}
