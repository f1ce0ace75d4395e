/*
 * Dialog that shows a caller-supplied view at the bottom of the screen, full width and as tall as
 * its content, using the R.style.MyDialog theme. The constructor only stores the view and flags.
 * onCreate runs when the dialog is first created, and it installs them and sizes the window.
 */
package com.example.androidxtbdproject.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.example.androidxtbdproject.R;

public class ButtomDialogView extends Dialog {

    private Context context;
    private View view;
    private boolean iscancelable;
    private boolean isBackCancelable;

    public ButtomDialogView(@NonNull Context context, View view, boolean iscancelable, boolean isBackCancelable) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.view = view;
        this.iscancelable = iscancelable;
        this.isBackCancelable = isBackCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must not already have a parent, since setContentView attaches it to this
        // dialog's window.
        setContentView(view);
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The attributes are read, changed and written back, because width and height apply only
        // through setAttributes.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

    }
}
