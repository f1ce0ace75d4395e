/*
 * Shows the successive unloading sites of a transport, one row per JSON object, with the detailed
 * address, contact person and contact number. A tap on the number is handed to a listener that can
 * place a call. The caller's list is held by reference, and a null list counts as zero rows.
 * onCreateViewHolder inflates the row, the ViewHolder caches its three TextViews, and
 * onBindViewHolder fills them and attaches the tap handler. The listener field is read when the
 * number is tapped, so setOnItemClickListener may be called before or after rows are bound.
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
 * 依次卸货地
 */
public class UnLoadTransportNodeInfoAdapter extends RecyclerView.Adapter<UnLoadTransportNodeInfoAdapter.ViewHolder> {

    private static final String TAG = "UnLoadTransportNodeInfoAdapter";
    private List<JSONObject> listData;
    private Context mContext;
    /**
     * Null until set; while it is null, tapping a contact number does nothing.
     */
    private OnItemClickListener mOnItemClickListener;


    public UnLoadTransportNodeInfoAdapter(Context context, List<JSONObject> list) {
        this.mContext = context;
        this.listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_unload_transport_node_info, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.tv_Province_City_District.setText("");
        viewHolder.tv_contactPerson.setText("");
        viewHolder.tv_contactInformation.setText("");
        viewHolder.tv_contactInformation.setOnClickListener(null);
        try {
            final JSONObject jsonObject = this.listData.get(position);
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                //"addressProvinceName": "省名称",
                //"addressCityName": "市名称",
                //"addressDistrictName": "区名称",
                //"addressAbbreviation": "简称",
                //"contactPerson": "联系人",
                //"contactInformation": "联系方式",
                //"detailedAddress": "详细地址"
                String addressProvinceName = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName"));
                String addressCityName = JsonUtil.strCheckNull(jsonObject.get("addressCityName"));
                String addressDistrictName = JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));
                String addressAbbreviation = JsonUtil.strCheckNull(jsonObject.get("addressAbbreviation"));
                final String contactPerson = JsonUtil.strCheckNull(jsonObject.get("contactPerson"));
                // Declared final because the click handler below captures it. The handler
                // therefore passes the number as it was when this row was bound, without
                // re-reading the JSON.
                final String contactInformation = JsonUtil.strCheckNull(jsonObject.get("contactInformation"));
                String detailedAddress = JsonUtil.strCheckNull(jsonObject.get("detailedAddress"));
                // The view named for province, city and district is filled from detailedAddress
                // alone.
                viewHolder.tv_Province_City_District.setText("" + detailedAddress);
                viewHolder.tv_contactPerson.setText("" + contactPerson);
                viewHolder.tv_contactInformation.setText("" + contactInformation);

                // Set on every non-null bind, replacing the handler left by whichever row this
                // holder showed before.
                viewHolder.tv_contactInformation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onCallPhone(contactInformation);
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
        return this.listData == null ? 0 : this.listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_Province_City_District, tv_contactPerson, tv_contactInformation;

        public ViewHolder(View view) {
            super(view);
            tv_Province_City_District = (TextView) view.findViewById(R.id.tv_Province_City_District);
            tv_contactPerson = (TextView) view.findViewById(R.id.tv_contactPerson);
            tv_contactInformation = (TextView) view.findViewById(R.id.tv_contactInformation);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Receives the contactInformation string as bound; dialing it is left to the implementer.
     */
    public interface OnItemClickListener {
        void onCallPhone(String phone);
    }

}
