/*
 * Lists the driver's past complaints, one JSONObject per row: the reason's icon and name, the
 * waybill number, the complaint text, the time it was filed, and a stamp that reads handled once
 * the platform has written a handleInfo, in process before that. A tap on a row hands its object
 * to the listener, which opens the complaint's details.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class ComplaintHistoryAdapter extends RecyclerView.Adapter<ComplaintHistoryAdapter.ViewHolder> {
    private Context mContext;
    /**
     * One fastjson JSONObject per complaint, read by key at bind time. A key missing from an
     * object reaches JsonUtil.strCheckNull as null.
     */
    private List<JSONObject> listData;
    private OnItemClickListener mOnItemClickListener;

    public ComplaintHistoryAdapter(Context mContext, List<JSONObject> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // adapter_complanint_history_item supplies two image views and four text views, each
        // looked up once in the ViewHolder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_complanint_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Any exception while reading or binding a row is caught and only printed, so one
        // malformed object does not stop the list from drawing. The remaining steps for that row
        // are skipped.
        try {
            JSONObject jsonObject = listData.get(position);
            if (jsonObject != null) {
                // Every field passes through JsonUtil.strCheckNull first, so the view code below
                // works with the returned strings rather than the raw Object values.
                String complaintIconUrl = JsonUtil.strCheckNull(jsonObject.get("complaintIconUrl"));
                String complaintName = JsonUtil.strCheckNull(jsonObject.get("complaintName"));
                String complaintInfo = JsonUtil.strCheckNull(jsonObject.get("complaintInfo"));
                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                String handleInfo = JsonUtil.strCheckNull(jsonObject.get("handleInfo"));

                // The icon path is relative. It is appended to Constants.BASE_IMAGE_URL, and Glide
                // loads the joined address into the row's icon view.
                Glide.with(mContext).load(Constants.BASE_IMAGE_URL + complaintIconUrl).into(holder.img_complaintIconUrl);
                holder.tv_complaintName.setText("" + complaintName);
                holder.tv_waybill_number.setText("" + waybillNumber);
                holder.tv_complaintInfo.setText("" + complaintInfo);
                holder.tv_createTime.setText("" + createTime);
                //处理状态
                if ("".equals(handleInfo)) {
                    // Only an exactly empty handleInfo shows the in-process stamp img_clz.
                    holder.img_handleStatus.setImageResource(R.mipmap.img_clz);
                } else {
                    // Any other handleInfo, even whitespace, shows the handled stamp img_ycl.
                    holder.img_handleStatus.setImageResource(R.mipmap.img_ycl);
                }
                // Set inside the null check, so a null object gets no click listener on this bind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // The listener receives the same JSONObject held in the list, so
                            // changes it makes show on the next bind.
                            mOnItemClickListener.onItemClick(listData.get(position));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_complaintIconUrl, img_handleStatus;
        private TextView tv_complaintName, tv_waybill_number, tv_complaintInfo, tv_createTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_complaintIconUrl = itemView.findViewById(R.id.img_complaintIconUrl);
            img_handleStatus = itemView.findViewById(R.id.img_handleStatus);
            tv_complaintName = itemView.findViewById(R.id.tv_complaintName);
            tv_waybill_number = itemView.findViewById(R.id.tv_waybill_number);
            tv_complaintInfo = itemView.findViewById(R.id.tv_complaintInfo);
            tv_createTime = itemView.findViewById(R.id.tv_createTime);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
