/*
 * Lets the user pick one platform from a list handed over as a JSON intent extra, then opens
 * QuickOilActivity with the chosen platform's id. initView parses the extra into listPlatData. A
 * click on the name field opens showPlatDialog, a bottom sheet that builds a fresh adapter on each
 * opening and pre-marks the item whose id matches currentPlatId. An item click stores that id in
 * currentPlatId and writes the name into the field. The commit button only forwards when the field
 * holds text.
 */
package com.example.androidxtbdproject.ui.module.quick;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.PlatAdapter;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.PlatformBeanData;
import com.example.androidxtbdproject.view.CustomToast;

import java.util.ArrayList;

public class PlatformActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PlatformActivity";
    public Dialog mShareDialog;
    public TextView tv_back;
    public TextView tv_commit;
    /**
     * Starts as an empty list, so if the extra is missing or fails to parse, the picker opens with
     * no rows.
     */
    public ArrayList<PlatformBeanData> listPlatData = new ArrayList<>();
    RecyclerView mRecyclerView;
    private EditText et_platName;
    private PlatAdapter mPlatAdapter;
    /**
     * Stays empty until an item is clicked. It is sent as the "platformId" extra and compared
     * against each item's id to mark the current choice.
     */
    private String currentPlatId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning instead of resizing, with the keyboard kept hidden on entry, leaves the layout
        // unchanged until the user interacts.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_platform);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_commit = findViewById(R.id.tv_commit);

        et_platName = findViewById(R.id.et_platName);


        tv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        et_platName.setOnClickListener(this);

        String dataJson = getIntent().getStringExtra("platform_list_json");
        Log.d(TAG, "initView: dataJson=" + dataJson);
        // A null or empty extra skips parsing entirely and keeps the initial empty list.
        if (!TextUtils.isEmpty(dataJson)) {
            try {
                // If parsing or the cast throws, the assignment never happens and the error is
                // only logged, so listPlatData keeps its previous value.
                listPlatData = (ArrayList<PlatformBeanData>) JSON.parseArray(dataJson, PlatformBeanData.class);
                for (PlatformBeanData item : listPlatData) {
                    // Any select flags that came in with the JSON are cleared, so nothing appears
                    // chosen before the user picks.
                    item.setSelect(false);
                }
            } catch (Exception e) {
                Log.e(TAG, "解析失败 e=" + e.getMessage());
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.et_platName:
                Log.d(TAG, "onClick: 选择平台");
                showPlatDialog();
                break;
            case R.id.tv_commit:
                Log.d(TAG, "onClick: 下一步");
                Log.d(TAG, "onClick: 判断是否有选择的名称");
                // The check is on the field's text, which only the item-click handler sets, so an
                // empty field means no platform has been picked yet.
                if (TextUtils.isEmpty(et_platName.getText().toString())) {
                    new CustomToast(PlatformActivity.this, "请选择平台", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(PlatformActivity.this, QuickOilActivity.class);
                    intent.putExtra("platformId", currentPlatId);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Does nothing if the dialog was never created, so it can be called from any click handler.
     */
    public void dismissDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    //显示弹窗
    private void showPlatDialog() {
        // One Dialog instance is created lazily and reused, but its content view is re-inflated
        // and replaced on every opening.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        mShareDialog.setCancelable(true);
        mShareDialog.show();

        View inflate = View.inflate(mContext, R.layout.dialog_show_plat_layout, null);
        TextView cancelView = inflate.findViewById(R.id.tv_cancel);
        mRecyclerView = inflate.findViewById(R.id.mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(inflate);

        //设置点击事件
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        //设置数据
        for (PlatformBeanData item : listPlatData) {
            item.setSelect(false);
        }
        for (int i = 0; i < listPlatData.size(); i++) {
            if (listPlatData.get(i).getPlatformId().equals(currentPlatId)) {
                listPlatData.get(i).setSelect(true);
                break;
            }
        }
        // A new adapter is built on each opening over the same shared list, so the select flags
        // set just above are what it shows.
        mPlatAdapter = new PlatAdapter(PlatformActivity.this, listPlatData);
        mRecyclerView.setAdapter(mPlatAdapter);
        mPlatAdapter.setOnItemClickListener(new PlatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlatformBeanData item) {
                // The dialog closes before the null check, so a null item just closes the sheet
                // without changing the selection.
                dismissDialog();
                if (item != null) {
                    Log.d(TAG, "onItemClick: item=" + item);
                    currentPlatId = item.getPlatformId();
                    Log.d(TAG, "onItemClick: currentPlatId=" + currentPlatId);
                    et_platName.setText("" + item.getPlatformName());
                }
            }
        });


    }

}
