/*
 * RecyclerView whose height can be forced to a fixed pixel value through setFixedHeight,
 * overriding what the parent allows; with no value set it measures normally.
 */
package com.example.androidxtbdproject.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可设置固定高度的RecyclerView
 */
public class FixedHeightRecyclerView extends RecyclerView {

    /**
     * In pixels; 0, the default, or any negative value means no fixed height.
     */
    private int fixedHeight;

    public FixedHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FixedHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFixedHeight(int height) {
        // Takes effect on the next measure pass; this does not request layout itself, so an
        // already laid-out view needs requestLayout.
        this.fixedHeight = height;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 如果设置了固定高度，则使用固定高度
        if (fixedHeight > 0) {
            // EXACTLY makes super.onMeasure use this height whatever the content or parent limit;
            // for example, 300 gives a list exactly 300 pixels tall.
            int fixedHeightSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, fixedHeightSpec);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

}
