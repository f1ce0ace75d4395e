/*
 * The "more" sheet of a waybill row. The caller stores the waybill id in Constants.WAYBILL_ID and
 * its selectWaybillInfoForedit data in the activity's WaybillViewModel, then shows this dialog,
 * which hosts MoreInfoFragment (it reads both from there) in fragmentContent2. When the sheet
 * closes, the refresh listener given by the caller, if any, reloads the caller's list, so
 * weights and photos changed in the sheet show up.
 */
package com.example.androidxtbdproject.ui.module.fragment.waybill.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.listener.DataRefreshListener;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.fragment.MoreInfoFragment;

public class MoreDialogFragment extends DialogFragment {

    private DataRefreshListener mRefreshListener;

    public static MoreDialogFragment newInstance() {
        return new MoreDialogFragment();
    }

    /**
     * Told onRefreshData when the sheet closes; null when the caller needs no reload.
     */
    public void setRefreshListener(DataRefreshListener refreshListener) {
        this.mRefreshListener = refreshListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomDialogFragmentStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // 底部显示，宽度占满，高度为屏幕的八成
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = getResources().getDisplayMetrics().heightPixels * 4 / 5;
                window.setAttributes(layoutParams);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_dialog_info, container, false);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContent2, MoreInfoFragment.newInstance())
                    .commit();
        }
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshData();
        }
    }
}
