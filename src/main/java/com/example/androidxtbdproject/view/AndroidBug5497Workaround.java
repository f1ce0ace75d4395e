/*
 * Shrinks an activity's content view to the visible window area while the soft keyboard covers
 * part of the screen, and puts the saved height back when the keyboard closes. assistActivity
 * builds an instance whose constructor hooks a global layout listener onto the first child of the
 * content frame. Every layout pass then calls possiblyResizeChildOfContent, which measures the
 * visible frame through computeUsableHeight and edits the cached layout params. The instance is
 * reachable only through that listener.
 */
package com.example.androidxtbdproject.view;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘弹起/收起时调整内容区域的高度
 */
public class AndroidBug5497Workaround {

    private static final String TAG = "AndroidBug5497Workaround";


    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int frameLayoutHeight = 0;
    private boolean keyboardShown = false;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Assumes the content frame already has a child, so setContentView must run before
        // assistActivity; otherwise getChildAt returns null and the next line throws.
        mChildOfContent = content.getChildAt(0);

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The same params object is changed in place later, and requestLayout makes each change
        // take effect.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        Log.d(TAG, "possiblyResizeChildOfContent: usableHeightNow="+usableHeightNow);
        // usableHeightPrevious starts at 0, so the first layout pass always enters this branch;
        // later passes react only when the visible height changes.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            Log.d(TAG, "possiblyResizeChildOfContent: usableHeightSansKeyboard="+usableHeightSansKeyboard);
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            Log.d(TAG, "possiblyResizeChildOfContent: heightDifference="+heightDifference);
            // The keyboard counts as open when more than a quarter of the root height is hidden.
            // Example: root 2000, visible 1200, difference 800 > 500, so the height becomes 2000 -
            // 800 = 1200, which is the visible height.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                // 软键盘弹出来的时候
                if (!keyboardShown) {
                    frameLayoutHeight = frameLayoutParams.height;
                }
                keyboardShown = true;
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + 0;

                Log.d(TAG, "visible ############ "+"possiblyResizeChildOfContent: height="+frameLayoutParams.height);
            } else {
                // keyboard probably just became hidden
                keyboardShown = false;
                if (frameLayoutHeight != 0) {
                    // Runs only after an open event saved a height; MATCH_PARENT (-1) is restored
                    // as well, but a saved height of exactly 0 counts as nothing saved.
                    frameLayoutParams.height = frameLayoutHeight;
                }

            }

            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible display frame leaves out the area covered by the keyboard, so this height
        // shrinks while the keyboard is up.
        return (r.bottom - r.top);
    }

}
