/*
 * Shows a list of review messages held as fastjson objects, one row each, and lets the user ask to
 * delete a row. onBindViewHolder reads each message's type, classification, title, time and text
 * into the row, and wires the row's delete text to showConfirmDialog with that row's position.
 * Confirming closes the single shared dialog and hands the row's JSONObject to the registered
 * OnItemClickListener. The adapter never removes an item itself, so taking the row out of the list
 * is left to whoever handles OnDelItemClick.
 */
package com.example.androidxtbdproject.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class ReadAdapter extends RecyclerView.Adapter<ReadAdapter.ViewHolder> {

    private static final String TAG = "ReadAdapter";
    private Context mContext;
    /**
     * Held by reference as passed to the constructor, so later changes to that list appear after a
     * notify call; a null list is allowed and counts as empty in getItemCount.
     */
    private List<JSONObject> listData ;

    public ReadAdapter(Context mContext, List<JSONObject> mTitleBeenList) {
        this.mContext = mContext;
        this.listData = mTitleBeenList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_read_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        try {
            Log.d(TAG, "onBindViewHolder: ");
            // A failure here, such as an index outside the list, is caught below and only printed.
            final JSONObject jsonObject = listData.get(i);
            if (jsonObject != null) {
                //消息类型
                int msgType = jsonObject.getIntValue("msgType");
                //消息分类
                int msgClassification = jsonObject.getIntValue("msgClassification");
                //消息标题
                final String msgTitle = JsonUtil.strCheckNull(jsonObject.get("msgTitle"));
                String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                String msgInfo = JsonUtil.strCheckNull(jsonObject.get("msgInfo"));

                holder.tv_title.setText("" + msgTitle);
                // Only msgType 0 gets the pass icon and blue title; any other value gets the other
                // icon and red title. getIntValue reads a missing key as 0, so a message without
                // msgType shows as passed.
                if (msgType == 0) {
                    holder.img_type.setImageResource(R.mipmap.img_pass);
                    holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.new_blue));
                } else{
                    holder.img_type.setImageResource(R.mipmap.img_bohui);
                    holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.red));
                }

                // Only classifications 0, 1 and 2 map to a label; any other value clears the text
                // on tv_type.
                if (msgClassification == 0) holder.tv_type.setText("证件审核");
                else if (msgClassification == 1) holder.tv_type.setText("合同待签署");
                else if (msgClassification == 2) holder.tv_type.setText("待接单");
                else holder.tv_type.setText("");

                holder.tv_createTime.setText("" + createTime);
                holder.tv_remark.setText("" + msgInfo);

                // The listener keeps the position i given to this bind, and showConfirmDialog
                // later uses it to fetch the row's object when the user confirms.
                holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(i);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除确认提示框
     */
    public Dialog mConfirmDialog;

    /**
     * Does nothing until the first showConfirmDialog call has created the dialog; after that it
     * only hides the one shared dialog, which stays referenced for the next row.
     */
    public void dismissConfirmDialog() {
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
        }
    }

    /**
     * One Dialog is created on first use and reused for every row. Each call shows it, then
     * inflates a fresh content view and sets new button listeners, so the confirm button always
     * carries the position of the row that was tapped last.
     */
    private void showConfirmDialog(final int i) {
        if (mConfirmDialog == null)
            mConfirmDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        mConfirmDialog.setCanceledOnTouchOutside(true);
        mConfirmDialog.setCancelable(true);
        mConfirmDialog.show();
        View dialog = View.inflate(mContext, R.layout.dialog_confirm_layout, null);
        TextView tv_confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        Window window = mConfirmDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Full screen width, height fitted to the content, centred by the gravity set above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(dialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the listener gets the object at the captured
                // position; with no listener set, confirming only closes the dialog.
                dismissConfirmDialog();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnDelItemClick(listData.get(i));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type, tv_title, tv_remark, tv_createTime,tv_delete;
        ImageView img_type;

        public ViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            tv_createTime = (TextView) view.findViewById(R.id.tv_createTime);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            img_type = (ImageView) view.findViewById(R.id.img_type);
        }
    }


    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Called only after the user confirms in the dialog; it receives the JSONObject itself, not
     * its position.
     */
    public interface OnItemClickListener {
        void OnDelItemClick(JSONObject jsonObject);

    }
}
