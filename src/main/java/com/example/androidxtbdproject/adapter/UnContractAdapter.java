/*
 * Lists contracts not yet signed, one row per JSON object, showing the waybill number, contract
 * name and signing time. A tap on a row's details view is forwarded to a listener. The constructor
 * keeps the caller's ArrayList itself, so changes to it show only after the caller notifies the
 * adapter. onBindViewHolder fills the ViewHolder's four cached TextViews and then attaches the
 * click handler. setOnItemClickListener may be called at any time, because the handler reads the
 * listener field when tapped, not when bound.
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

import java.util.ArrayList;

public class UnContractAdapter extends RecyclerView.Adapter<UnContractAdapter.ViewHolder> {

    private static final String TAG = "UnContractAdapter";
    private ArrayList<JSONObject> listData;
    private Context mContext;
    /**
     * Null until setOnItemClickListener is called, and taps on details are ignored while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener;


    public UnContractAdapter(Context context, ArrayList<JSONObject> list) {
        this.mContext = context;
        this.listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_uncontract_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            JSONObject jsonObject = this.listData.get(position);
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                String contractName = JsonUtil.strCheckNull(jsonObject.get("contractName"));
                String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));

                // The waybill row is hidden rather than showing an empty number. It is set back to
                // VISIBLE explicitly because a recycled holder may still be GONE from an earlier
                // row.
                if (!"".equals(waybillNumber)) {
                    viewHolder.tv_waybillNumber.setVisibility(View.VISIBLE);
                    viewHolder.tv_waybillNumber.setText("运单号:" + waybillNumber);
                } else {
                    viewHolder.tv_waybillNumber.setVisibility(View.GONE);
                }
                viewHolder.tv_contractName.setText("" + contractName);
                viewHolder.tv_signingDate.setText("签订时间:" + createTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attached outside the try block, so the tap still works when the item is null or binding
        // failed. It passes listData.get(position) for the position captured at bind time.
        viewHolder.tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(listData.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.listData == null ? 0 : this.listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_waybillNumber, tv_contractName, tv_signingDate, tv_details;

        public ViewHolder(View view) {
            super(view);
            tv_waybillNumber = (TextView) view.findViewById(R.id.tv_waybillNumber);
            tv_contractName = (TextView) view.findViewById(R.id.tv_contractName);
            tv_signingDate = (TextView) view.findViewById(R.id.tv_signingDate);
            tv_details = (TextView) view.findViewById(R.id.tv_details);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the whole JSON object of the tapped row.
     */
    public interface OnItemClickListener {
        void OnItemClick(JSONObject jsonObject);
    }
}
