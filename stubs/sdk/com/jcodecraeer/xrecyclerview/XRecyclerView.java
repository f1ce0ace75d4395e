/*
 * Stand-in for XRecyclerView, a RecyclerView with pull-to-refresh and load-more. A drag down by
 * at least PULL_DISTANCE_DP while the list is at its top calls LoadingListener.onRefresh when the
 * finger lifts; a scroll down that brings the last item into view, or a drag up by that distance
 * at the list's end, calls onLoadMore. Each is called once until refreshComplete /
 * loadMoreComplete, and both are posted to the main looper, outside the RecyclerView's layout and
 * scroll passes. No header or footer is drawn.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far a drag must go, in dp, to count as a pull. */
    private static final int PULL_DISTANCE_DP = 60;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final float mPullDistance;
    private LoadingListener mLoadingListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    /** Watches whole gestures here, since a child may take the touch down before a drag. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (dy >= mPullDistance && !canScrollVertically(-1)) {
                    startRefresh();
                } else if (-dy >= mPullDistance && !canScrollVertically(1)) {
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && lastItemShown()) {
            startLoadMore();
        }
    }

    private boolean lastItemShown() {
        Adapter<?> adapter = getAdapter();
        int count = getChildCount();
        if (adapter == null || adapter.getItemCount() == 0 || count == 0) return false;
        View last = getChildAt(count - 1);
        return getChildAdapterPosition(last) == adapter.getItemCount() - 1;
    }

    private void startRefresh() {
        if (mRefreshing || mLoadingListener == null) return;
        mRefreshing = true;
        LoadingListener listener = mLoadingListener;
        mHandler.post(listener::onRefresh);
    }

    private void startLoadMore() {
        if (mLoadingMore || mRefreshing || mLoadingListener == null) return;
        mLoadingMore = true;
        LoadingListener listener = mLoadingListener;
        mHandler.post(listener::onLoadMore);
    }
}
