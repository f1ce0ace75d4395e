/*
 * Displays a list of waybill records, each a fastjson JSONObject, as RecyclerView rows and reports
 * taps on a whole row to a registered listener. The adapter keeps a reference to the caller's list
 * and reads it in getItemCount and onBindViewHolder, so the caller changes that list and then
 * notifies the adapter. Each row is inflated from one layout, and its ViewHolder looks up the five
 * text views once. Binding copies four string fields and one formatted amount into those views.
 * The listener may be set before or after binding, because the click handler checks for it only
 * when a row is tapped.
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

import java.util.List;

public class ComplaintWaybillAdapter extends RecyclerView.Adapter<ComplaintWaybillAdapter.ViewHolder> {
    private static final String TAG = "ComplaintWaybillAdapter";
    private Context mContext;
    /**
     * Stored by reference, not copied. It may be null, and then getItemCount reports zero rows and
     * nothing is bound.
     */
    private List<JSONObject> listData;

    public ComplaintWaybillAdapter(Context mContext, List<JSONObject> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's own layout parameters are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_complanint_waybill_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Any exception while reading or binding this record is printed and swallowed, so one bad
        // record doesn't stop the list. The steps after the failing one are skipped, and those
        // views keep the text they already had.
        try{
            JSONObject jsonObject = listData.get(position);
            if (jsonObject!=null){
                Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject);
                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                String transportationStartingPoint = JsonUtil.strCheckNull(jsonObject.get("transportationStartingPoint"));
                String transportationEndpoint = JsonUtil.strCheckNull(jsonObject.get("transportationEndpoint"));
                String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));

                holder.tv_waybill_number.setText(waybillNumber+"");
                holder.tv_transportation_starting_point.setText(transportationStartingPoint+"");
                holder.transportation_endpoint.setText(transportationEndpoint+"");
                holder.tv_name_of_goods.setText(nameOfGoods+"");
                // Attached whenever the record is non-null. At tap time
                // the item is fetched from listData by the position captured here.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(listData.get(position));

                    }
                });
                holder.tv_payable_driver_amount.setText("");
                // A missing or non-numeric value throws here into the catch below, which leaves
                // the amount empty for this row.
                double payableDriverAmount = jsonObject.getDouble("payableDriverAmount");
                // The amount always shows two decimals after the currency sign, in the default
                // locale; for example, 1234.5 becomes ¥1234.50.
                holder.tv_payable_driver_amount.setText("¥" + String.format("%.2f", payableDriverAmount));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_waybill_number;
        private TextView tv_transportation_starting_point;
        private TextView transportation_endpoint;
        private TextView tv_name_of_goods;
        private TextView tv_payable_driver_amount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_waybill_number = itemView.findViewById(R.id.tv_waybill_number);
            tv_transportation_starting_point = itemView.findViewById(R.id.tv_transportation_starting_point);
            transportation_endpoint = itemView.findViewById(R.id.transportation_endpoint);
            tv_name_of_goods = itemView.findViewById(R.id.tv_name_of_goods);
            tv_payable_driver_amount = itemView.findViewById(R.id.tv_payable_driver_amount);
        }
    }

    /**
     * Called for a tap anywhere on a row, with the record object held in listData.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject item);
    }

    /**
     * Null until setOnItemClickListener is called; until then, taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
