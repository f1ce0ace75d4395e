/*
 * Displays completed waybills from a list of fastjson JSONObjects, one row per record, and
 * forwards taps on a row's details view to a registered listener. Binding reads seven fields by
 * key, passes each through JsonUtil.strCheckNull, and writes them into text views that the
 * ViewHolder caches; the waybill number gets a fixed label prefix. The details click handler is
 * attached for every bound row, whether or not its record could be read. The list is held by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class CompleteAdapter extends RecyclerView.Adapter<CompleteAdapter.ViewHolder> {
    private static final String TAG = "CompleteAdapter";
    private Context mContext;
    /**
     * Held by reference; a null list means no rows.
     */
    private List<JSONObject> listData;

    public CompleteAdapter(Context mContext, List<JSONObject> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_complete_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Exceptions while binding this record are printed and swallowed. Views after the failing
        // step keep their previous text, but the details listener below is still attached.
        try{
            JSONObject jsonObject = listData.get(position);
            // A null entry is skipped, so no text is written for it, but the details listener is
            // still attached.
            if (jsonObject!=null){
                Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject);
                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                String startAdress = JsonUtil.strCheckNull(jsonObject.get("startAdress"));
                String endAdress = JsonUtil.strCheckNull(jsonObject.get("endAdress"));
                String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));
                // Both amounts go into their views as strings, with no numeric formatting, unlike
                // the two-decimal amount in ComplaintWaybillAdapter.
                String waitInvoiceAmount= JsonUtil.strCheckNull(jsonObject.get("waitInvoiceAmount"));
                String invoiceAmount= JsonUtil.strCheckNull(jsonObject.get("invoiceAmount"));

                holder.tv_waybillNumber.setText("运单号:"+waybillNumber);
                holder.tv_startAdress.setText(startAdress+"");
                holder.tv_endAdress.setText(endAdress+"");
                holder.tv_createTime.setText(createTime+"");
                holder.tv_nameOfGoods.setText(nameOfGoods+"");
                holder.tv_waitInvoiceAmount.setText(waitInvoiceAmount+"");
                holder.tv_invoice_amount.setText(invoiceAmount+"");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Placed outside the try so the details view responds even when the record is null or
        // fails to bind. The record is re-read from listData by the captured position when tapped.
        holder.tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener!=null) mOnItemClickListener.onMore(listData.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, so binding does no view searches.
         */
        TextView tv_waybillNumber,tv_details,tv_startAdress,tv_endAdress,tv_nameOfGoods,tv_createTime,tv_waitInvoiceAmount,tv_invoice_amount;
        ImageView img_statue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_statue = itemView.findViewById(R.id.img_statue);
            tv_waybillNumber = itemView.findViewById(R.id.tv_waybillNumber);
            tv_details = itemView.findViewById(R.id.tv_details);
            tv_startAdress = itemView.findViewById(R.id.tv_startAdress);
            tv_endAdress = itemView.findViewById(R.id.tv_endAdress);
            tv_nameOfGoods = itemView.findViewById(R.id.tv_nameOfGoods);
            tv_createTime = itemView.findViewById(R.id.tv_createTime);
            tv_waitInvoiceAmount = itemView.findViewById(R.id.tv_waitInvoiceAmount);
            tv_invoice_amount = itemView.findViewById(R.id.tv_invoice_amount);
        }
    }

    /**
     * Called for the details view only, not the whole row; onMore receives the record object held
     * in listData.
     */
    public interface OnItemClickListener {
        void onMore(JSONObject item);
    }

    /**
     * Null until setOnItemClickListener is called; until then, taps on details do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
