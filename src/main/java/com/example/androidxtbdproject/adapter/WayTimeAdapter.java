/*
 * Shows each loading time window, a JSONObject with start and end requirements, as one line of
 * text; it serves as the nested time list inside a waybill card. It keeps the list reference it
 * was given, so entries added later appear after notifyDataSetChanged.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

/**
 * @功能描述:  装货时间
 */
public class WayTimeAdapter extends RecyclerView.Adapter<WayTimeAdapter.ViewHolder> {
    private static final String TAG = "WayTimeAdapter";
    private Context mContext;
    /**
     * This is the caller's list, not a copy; a null list gives zero rows.
     */
    private List<JSONObject> listData;

    public WayTimeAdapter(Context context, List<JSONObject> dataList) {
        mContext = context;
        listData = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_transport_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            JSONObject jsonObject = listData.get(position);
            // A null entry leaves the recycled row's previous text in place.
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                String startTimeRequirement = JsonUtil.strCheckNull(jsonObject.get("startTimeRequirement"));
                String endTimeRequirement = JsonUtil.strCheckNull(jsonObject.get("endTimeRequirement"));
                // The window from 00:00 to 23:59 collapses to 全天. Any other pair prints as
                // start至end, for example 08:00至18:00.
                if ("00:00".equals(startTimeRequirement)&&"23:59".equals(endTimeRequirement)){
                    holder.tv_time.setText("全天");
                }else {
                    holder.tv_time.setText("" + startTimeRequirement + "至" + endTimeRequirement);
                }
            }

        } catch (Exception e) {
            // Exceptions are printed and swallowed, so one bad entry does not stop the list.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items instead of throwing.
        if (listData == null) {
            return 0;
        } else {
            return listData.size();
        }
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }
}
