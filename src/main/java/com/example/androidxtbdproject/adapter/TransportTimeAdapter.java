/*
 * Shows each transport time window from a list of JSON objects as a single text row in a
 * RecyclerView. The constructor keeps the caller's list by reference, so the caller owns it and
 * must notify the adapter after changing it. getItemCount reads that list each time and treats
 * null as empty. onCreateViewHolder inflates the row, the ViewHolder caches its one TextView, and
 * onBindViewHolder fills it from the startTimeRequirement and endTimeRequirement fields.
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

public class TransportTimeAdapter extends RecyclerView.Adapter<TransportTimeAdapter.ViewHolder> {

    private static final String TAG = "TransportTimeAdapter";
    private List<JSONObject> listData;
    private Context mContext;


    public TransportTimeAdapter(Context context, List<JSONObject> list) {
        this.mContext = context;
        this.listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_transport_time, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            JSONObject jsonObject = this.listData.get(position);
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                String startTimeRequirement = JsonUtil.strCheckNull(jsonObject.get("startTimeRequirement"));
                String endTimeRequirement = JsonUtil.strCheckNull(jsonObject.get("endTimeRequirement"));
                // Only the exact pair 00:00 and 23:59 collapses to the all-day label "全天". Any
                // other pair, such as 08:00 and 18:00, is shown joined as "08:00至18:00".
                if ("00:00".equals(startTimeRequirement) && "23:59".equals(endTimeRequirement)){
                    viewHolder.tv_time.setText("全天");
                }else {
                    viewHolder.tv_time.setText(startTimeRequirement + "至" + endTimeRequirement);
                }
            }
        } catch (Exception e) {
            // A failure while binding is printed and swallowed, so that row keeps whatever text
            // its recycled view already held.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.listData == null ? 0 : this.listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
