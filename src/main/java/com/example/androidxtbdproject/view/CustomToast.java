/*
 * Builds a Toast from the custom_toast layout, shown near the top centre, and offers makeText to
 * build and show one in a single call. The constructor keeps the caller's context only weakly and
 * does all setup in initToast with the application context. show and cancel then act on the single
 * Toast it made. If the context is already gone at construction, toast stays null and both calls
 * do nothing.
 */
package com.example.androidxtbdproject.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidxtbdproject.R;

import java.lang.ref.WeakReference;

public class CustomToast {

    private final WeakReference<Context> contextRef;
    private Toast toast;
    private View rootView;
    private TextView tvContent;


    public CustomToast(Context context, String msg, int duration) {
        // The weak reference lets the caller's context be collected while this object is still
        // held.
        contextRef = new WeakReference<>(context);
        initToast(msg, duration);
    }


    private void initToast(String msg, int duration) {
        Context context = contextRef.get();
        if (context == null) return;
        try {
            // The application context is used for both the Toast and the inflation, so neither
            // holds the caller's context.
            context = context.getApplicationContext(); // 使用 Application Context
            if (toast == null) {
                toast = new Toast(context);
            }
            rootView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.custom_toast, null, false);
            tvContent = rootView.findViewById(R.id.tv_content);
            if (tvContent != null && msg != null) {
                tvContent.setText(msg);
            }
            toast.setView(rootView);
            // The offset places the toast 200 pixels below the top edge.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
            // Any value other than 1 gives a short toast; Toast.LENGTH_LONG is 1, so the Toast
            // constants can be passed straight in.
            toast.setDuration(duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 显示 Toast
     *
     * @return CustomToast
     */
    public CustomToast show() {
        Context context = contextRef.get();
        // The weak context is checked again, so nothing is shown once the original context has
        // been collected.
        if (context != null && toast != null) {
            toast.show();
        }
        return this;
    }

    /**
     * 取消 Toast 显示
     */
    public void cancel() {
        if (toast != null) toast.cancel();
    }

    public static CustomToast makeText(Context context, String msg, int duration) {
        return new CustomToast(context, msg, duration).show();
    }
}
