/*
 * Bottom-sheet date picker. The constructor creates one Dialog. Each showCustomDatePicker call
 * shows that dialog, inflates a fresh dialog_show_time_layout, presets its DatePicker from text in
 * yyyy-MM form, wires the cancel and confirm buttons, and can hide the day column. Confirm
 * dismisses the dialog and then passes the DatePicker itself to the registered
 * OnDatePickerListener, which reads the chosen values from it. The dialog object is reused across
 * calls.
 */
package com.example.androidxtbdproject.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.androidxtbdproject.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustomDatePicker {
    private static final String TAG = "CustomDatePicker";

    private Context mContext;

    private static final Log log = LogFactory.getLog(CustomDatePicker.class);

    /**
     * Public so callers can reach the dialog directly; dismissDialog only dismisses it, so it
     * stays ready for the next show.
     */
    public Dialog mShareDialog;


    public CustomDatePicker(Context context) {
        this.mContext = context;
        mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        // Both cancel options are set again to true on every showCustomDatePicker call, so this
        // setting holds only until the first show.
        mShareDialog.setCancelable(false);
    }

    public void dismissDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }

    }

    public interface OnDatePickerListener {
        /**
         * Gets the picker as it is, so its month index is zero-based as in DatePicker.getMonth.
         */
        void onConfirm(DatePicker datePicker);
    }

    private OnDatePickerListener mOnDatePickerListener;


    public void setOnDatePickerListener(OnDatePickerListener onDatePickerListener) {
        // Passing null clears the listener; confirm then only dismisses.
        this.mOnDatePickerListener = onDatePickerListener;
    }

    /**
     * 日期选择控件
     */
    public void showCustomDatePicker(boolean hideDay, String selectedDate) {
        android.util.Log.d(TAG, "showCustomDatePicker: dateString="+selectedDate);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_time_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        final DatePicker datePicker = view.findViewById(R.id.timepicker);

        // Only non-empty text is parsed; null still enters the try, where the parse throws and the
        // exception is caught.
        if (!"".equals(selectedDate)) {
            try {
                // Only year and month are read, so the preset day is always the 1st and the month
                // index is one less than the written month; text that does not start with this
                // pattern throws and is caught.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");
                //根据指定的时间 获取 该时间的 年 月 日 天
                Date date1 = sdf2.parse(selectedDate);
                Calendar calendar = Calendar.getInstance();
                android.util.Log.d(TAG, "showCustomDatePicker: calendar="+calendar);
                calendar.setTime(date1);
                int year = calendar.get(Calendar.YEAR);
                android.util.Log.d(TAG, "showCustomDatePicker: year="+year);
                int month = calendar.get(Calendar.MONTH);
                android.util.Log.d(TAG, "showCustomDatePicker: month="+month);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                android.util.Log.d(TAG, "showCustomDatePicker: day="+dayOfMonth);

                //初始化
                datePicker.init(year,month, dayOfMonth, null);
            } catch (Exception e){
                // After a parse failure the picker keeps the date it started with.
                e.printStackTrace();
            }
        }
        Window dialogWindow = mShareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A freshly inflated view replaces the window content on every show, and the button
        // listeners below belong to that new view.
        dialogWindow.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.clearFocus();
                // The dialog is dismissed before the listener runs, so the callback sees it
                // already closed.
                dismissDialog();
                if (mOnDatePickerListener != null){
                    mOnDatePickerListener.onConfirm(datePicker);
                }
            }
        });
        //是否隐藏天
        if (hideDay) {
            // Hiding changes nothing when the platform id or the day view cannot be found in this
            // picker.
            hideDayView(datePicker);
        }
        //禁止子控件获取焦点，不弹出键盘编辑
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * 隐藏日期选择器中的"日"
     */
    private void hideDayView(DatePicker datePicker) {
        // Looks up the platform's own id named day at runtime instead of a compile-time constant;
        // any failure is caught and the day stays visible.
        try {
            //通过Resources获得系统里资源的id, day是系统中日期的字段的id
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
            //若存在day日期的id
            if (daySpinnerId != 0) {
                //通过days的id获得组件
                View daySpinner = datePicker.findViewById(daySpinnerId);
                //如果组件存在
                if (daySpinner != null) {
                    //设置为不显示
                    daySpinner.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
