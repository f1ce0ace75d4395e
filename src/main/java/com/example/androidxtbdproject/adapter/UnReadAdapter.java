/*
 * Shows message notifications, one row per JSON object. The icon and title colour are chosen by
 * msgType, the category label by msgClassification, and the handle button's wording by whether a
 * processingPath is present. Tapping the handle hands the row's object to OnItemClick. Tapping
 * delete first opens a centred confirmation dialog, and only its confirm button reaches
 * OnDelItemClick. The adapter owns one Dialog in mConfirmDialog, creates it on first use and
 * reuses it for every later delete, and dismissConfirmDialog is public so the host can close it.
 * The list is held by reference, and a null list counts as zero rows.
 */
package com.example.androidxtbdproject.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class UnReadAdapter extends RecyclerView.Adapter<UnReadAdapter.ViewHolder> {

    private static final String TAG = "UnReadAdapter";
    private List<JSONObject> listData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Created lazily by showConfirmDialog, so it stays null until the first delete tap;
     * dismissConfirmDialog allows for that.
     */
    public Dialog mConfirmDialog;


    public UnReadAdapter(Context context, List<JSONObject> list) {
        this.mContext = context;
        this.listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_unread_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            JSONObject jsonObject = this.listData.get(position);
            if (jsonObject != null) {
                // fastjson's getIntValue yields 0 when the key is missing. A message without
                // msgType therefore takes the pass branch, and one without msgClassification gets
                // the 证件审核 label.
                int msgType = jsonObject.getIntValue("msgType");
                int msgClassification = jsonObject.getIntValue("msgClassification");
                String msgTitle = JsonUtil.strCheckNull(jsonObject.get("msgTitle"));
                String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                String msgInfo = JsonUtil.strCheckNull(jsonObject.get("msgInfo"));
                String processingPath = JsonUtil.strCheckNull(jsonObject.get("processingPath"));
                Log.d(TAG, "id: id=" + JsonUtil.strCheckNull(jsonObject.get("id")));
                Log.d(TAG, "onBindViewHolder: createTime=" + createTime);
                viewHolder.tv_title.setText("" + msgTitle);
                // Reset to visible on every bind because views are recycled; nothing in this
                // method hides it.
                viewHolder.tv_handle.setVisibility(View.VISIBLE);
                // 0 means pass, shown with the pass icon and a blue title. Every other value, not
                // just 1, takes the rejected icon and a red title.
                if (msgType == 0) {
                    //通过
                    viewHolder.img_type.setImageResource(R.mipmap.img_pass);
                    viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.new_blue));
                } else {
                    //驳回
                    viewHolder.img_type.setImageResource(R.mipmap.img_bohui);
                    viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.red));
                }
                // Only 0, 1 and 2 set the label. Any other value clears tv_type.
                if (msgClassification == 0) {
                    viewHolder.tv_type.setText("证件审核");
                } else if (msgClassification == 1) {
                    viewHolder.tv_type.setText("合同待签署");
                } else if (msgClassification == 2) {
                    viewHolder.tv_type.setText("待接单");
                } else {
                    viewHolder.tv_type.setText("");
                }
                //有处理路径时显示去处理，否则显示详情
                if (!"".equals(processingPath)) {
                    viewHolder.tv_handle.setText("去处理");
                    viewHolder.tv_handle.setTextColor(mContext.getResources().getColor(R.color.red));
                    Drawable drawable = mContext.getDrawable(R.mipmap.img_red_right);
                    viewHolder.tv_handle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    viewHolder.tv_handle.setText("详情");
                    viewHolder.tv_handle.setTextColor(mContext.getResources().getColor(R.color.app_black));
                    Drawable drawable = mContext.getDrawable(R.mipmap.img_info_right);
                    viewHolder.tv_handle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
                viewHolder.tv_createTime.setText("" + createTime);
                viewHolder.tv_remark.setText("" + msgInfo);
                // Both handlers reuse the position captured at bind time and look the item up in
                // listData only when tapped.
                viewHolder.tv_handle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.OnItemClick(listData.get(position));
                        }
                    }
                });
                viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭对话框
     */
    public void dismissConfirmDialog() {
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
        }
    }

    /**
     * Shows the dialog before giving it content. The window is centred, stretched to full width
     * with wrapped height, and given a freshly inflated confirm layout on each call, so the
     * buttons' listeners always belong to the current position. Touching outside or pressing back
     * cancels it.
     */
    private void showConfirmDialog(final int position) {
        if (mConfirmDialog == null) {
            mConfirmDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mConfirmDialog.setCanceledOnTouchOutside(true);
        mConfirmDialog.setCancelable(true);
        mConfirmDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_confirm_layout, null);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        Window window = mConfirmDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissConfirmDialog();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed whether or not a listener is set. Only then is
                // OnDelItemClick given the object at the position captured when delete was tapped.
                dismissConfirmDialog();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnDelItemClick(listData.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.listData == null ? 0 : this.listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_type, tv_title, tv_remark, tv_createTime, tv_delete, tv_handle;
        ImageView img_type;

        public ViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            tv_createTime = (TextView) view.findViewById(R.id.tv_createTime);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_handle = (TextView) view.findViewById(R.id.tv_handle);
            img_type = (ImageView) view.findViewById(R.id.img_type);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * OnItemClick fires from the handle button; OnDelItemClick fires only after the user confirms
     * the delete dialog.
     */
    public interface OnItemClickListener {
        void OnItemClick(JSONObject jsonObject);

        void OnDelItemClick(JSONObject jsonObject);
    }
}
