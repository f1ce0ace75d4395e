/*
 * Lists the deductions (扣款) taken from a waybill's freight, one line per JSONObject of its
 * hyTransportDeductionInfo / transportDeductionInfo array: its deductionName, a tab, then its
 * deductionMoney to two decimals after ¥. Display only; rows take no taps.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

/**
 * Keeps the list reference it was given, so entries the caller changes show once the caller
 * notifies the adapter.
 */
public class TransportDeductionInfoAdapter extends RecyclerView.Adapter<TransportDeductionInfoAdapter.ViewHolder> {
    private Context mContext;
    private List<JSONObject> listData;

    public TransportDeductionInfoAdapter(Context mContext, List<JSONObject> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows inflate from the constructor's context, not the parent's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_transport_deduction_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject jsonObject = listData.get(position);
        // A null entry leaves the row unbound.
        if (jsonObject != null) {
            String deductionName = JsonUtil.strCheckNull(jsonObject.get("deductionName"));
            // fastjson's getDoubleValue yields 0 when the key is missing, so such a row reads
            // ¥0.00.
            double deductionMoney = jsonObject.getDoubleValue("deductionMoney");
            // Always two decimals, so 7 shows as ¥7.00 and 12.5 as ¥12.50. The tab separates the
            // name from the amount inside the single TextView.
            holder.tv_deductionName_deductionMoney.setText(deductionName + "\t¥" + String.format("%.2f", deductionMoney));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_deductionName_deductionMoney;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_deductionName_deductionMoney = itemView.findViewById(R.id.tv_deductionName_deductionMoney);
        }
    }
}
