/*
 * A vertical list that never scrolls by itself, for lists nested in a scrolling page: a
 * NoScrollGridLayoutManager with a single column.
 */
package com.example.androidxtbdproject.view;

import android.content.Context;

public class NoScrollLayoutManager extends NoScrollGridLayoutManager {
    public NoScrollLayoutManager(Context context) {
        super(context, 1);
    }
}
