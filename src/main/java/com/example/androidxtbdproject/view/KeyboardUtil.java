/*
 * Keyboard control for the plate-number field of the vehicle licence screens. The field stops
 * raising the system keyboard by itself (hideSoftInputMethod); the screen then shows it for the
 * field on touch (showKeyboard), hides it on a touch elsewhere or back (hideKeyboard) and asks
 * isShow to decide what back does.
 */
package com.example.androidxtbdproject.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    private final EditText mEditText;
    private final InputMethodManager mInputMethodManager;
    private boolean isShow = false;

    public KeyboardUtil(Context context, EditText editText) {
        this.mEditText = editText;
        this.mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Focus alone no longer opens the keyboard, and one already open for the field is closed.
     */
    public void hideSoftInputMethod() {
        mEditText.setShowSoftInputOnFocus(false);
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public void showKeyboard() {
        mEditText.requestFocus();
        mInputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        isShow = true;
    }

    public void hideKeyboard() {
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        isShow = false;
    }

    public boolean isShow() {
        return isShow;
    }
}
