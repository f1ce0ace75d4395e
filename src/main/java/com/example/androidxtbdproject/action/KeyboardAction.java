/*
 * Default methods that any implementing class can call to show, hide or toggle the soft keyboard.
 * They use the system InputMethodManager taken from the given view's context. Each method returns
 * silently when the view is null or the service is unavailable.
 */
package com.example.androidxtbdproject.action;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 *    desc   : 软键盘意图
 */
public interface KeyboardAction {

    /**
     * 显示键盘
     */
    default void showKeyboard(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager service = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service != null) {
            service.showSoftInput(view, 0);
        }
    }

    /**
     * 隐藏键盘
     */
    default void hideKeyboard(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager service = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service != null) {
            // Hiding uses the view's window token, so the view must be attached to a window.
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            service.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示 | 隐藏键盘
     */
    default void toggleSoftInput(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager service = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service != null) {
            service.toggleSoftInput(0, 0);
        }
    }
}
