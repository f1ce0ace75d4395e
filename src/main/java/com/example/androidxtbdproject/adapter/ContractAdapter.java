/*
 * Lists contracts from fastjson JSONObjects in a RecyclerView, showing each record's contract
 * number, name and signing date. It passes the record to a listener when the row's details view is
 * tapped. The list is kept by reference and read on every bind and count, so the caller changes it
 * and then notifies the adapter. Text binding sits inside a try so a bad record affects only its
 * own row, while the tap handler is set for every row.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.ArrayList;

public class ContractAdapter extends RecyclerView.Adapter<ContractAdapter.ViewHolder> {
    private static final String TAG = "ContractAdapter";
    /**
     * Null until setOnItemClickListener is called; while it is null, taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private ArrayList<JSONObject> listData;

    public ContractAdapter(Context mContext, ArrayList<JSONObject> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_contract_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try {
            JSONObject jsonObject = listData.get(position);
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                // Keys are looked up exactly as spelled. For a missing key get returns null, and
                // the shown text then depends on JsonUtil.strCheckNull.
                String contracNumber = JsonUtil.strCheckNull(jsonObject.get("contracNumber"));
                String contractName = JsonUtil.strCheckNull(jsonObject.get("contractName"));
                String signingDate = JsonUtil.strCheckNull(jsonObject.get("signingDate"));

                // The number and the date carry fixed label prefixes; the name is shown on its
                // own.
                holder.tv_contracNumber.setText("合同号:" + contracNumber);
                holder.tv_contractName.setText(contractName + "");
                holder.tv_signingDate.setText("签订时间：" + signingDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attached outside the try so every row responds, even a null or failing one. The record
        // is re-read from listData by the captured position when tapped.
        holder.tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.OnItemClick(listData.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means no rows.
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_contracNumber, tv_contractName, tv_signingDate, tv_details;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_contracNumber = itemView.findViewById(R.id.tv_contracNumber);
            tv_contractName = itemView.findViewById(R.id.tv_contractName);
            tv_signingDate = itemView.findViewById(R.id.tv_signingDate);
            tv_details = itemView.findViewById(R.id.tv_details);
        }
    }

    /**
     * Receives the record object from listData when a row's details view is tapped.
     */
    public interface OnItemClickListener {
        void OnItemClick(JSONObject item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
