/*
 * Shows a list of JSON records as rows in a RecyclerView, one row per record, each with a prefixed
 * waybill number, start and end addresses, creation time, goods name and a pending invoice amount.
 * onCreateViewHolder inflates the row layout and ViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the record at each position and wires two clickable
 * labels to the listener. Clicks read the listener field when they happen, so it can be set before
 * or after binding.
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

public class WaitRegisterAdapter extends RecyclerView.Adapter<WaitRegisterAdapter.ViewHolder> {
    private static final String TAG = "WaitRegisterAdapter";
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The list is kept by reference; its size drives getItemCount, and taps read from it by index
     * when they happen.
     */
    private List<JSONObject> listData;

    public WaitRegisterAdapter(Context mContext, List<JSONObject> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_wait_register_item, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Any exception while reading a record or setting text is only logged, so that row keeps
        // whatever text the reused holder showed before, and the click listeners below are still
        // attached.
        try{
            JSONObject jsonObject = listData.get(position);
            // A null entry still counts as a row but leaves the recycled views unchanged.
            if (jsonObject!=null){
                Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject);

                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                String startAdress = JsonUtil.strCheckNull(jsonObject.get("startAdress"));
                String endAdress = JsonUtil.strCheckNull(jsonObject.get("endAdress"));
                String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));
                String waitInvoiceAmount = JsonUtil.strCheckNull(jsonObject.get("waitInvoiceAmount"));

                holder.tv_waybillNumber.setText("运单号:"+waybillNumber);
                holder.tv_startAdress.setText(""+startAdress);
                holder.tv_endAdress.setText(""+endAdress);
                holder.tv_createTime.setText(""+createTime);
                holder.tv_nameOfGoods.setText(""+nameOfGoods);
                holder.tv_waitInvoiceAmount.setText(""+waitInvoiceAmount);


            }
        }catch (Exception e){
            Log.d(TAG, "onBindViewHolder: e="+e.getMessage());
        }

        // Both listeners capture the bind-time position and fetch the record only when tapped, so
        // they return whatever record is at that index at tap time.
        holder.tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps on either label do nothing.
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.onMore(listData.get(position));
                }
            }
        });
        holder.tv_dengJi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(listData.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called on it.
        return listData == null ? 0 : listData.size();
    }

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
    }

    /**
     * onMore is fired by the tv_details label and onItemClick by the tv_dengJi label, each with
     * the row's record.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject );
        void onMore(JSONObject jsonObject);
    }


    /**
     * Views are found once per inflated row so that rebinding a recycled row needs no further
     * lookups; img_statue is looked up here but not set by the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_statue;
        TextView tv_waybillNumber;
        TextView tv_details;

        TextView tv_startAdress;

        TextView tv_endAdress;
        TextView tv_createTime;

        TextView tv_nameOfGoods;
        TextView tv_waitInvoiceAmount;
        TextView tv_dengJi;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.img_statue=(ImageView)itemView.findViewById(R.id.img_statue);
            this.tv_waybillNumber=(TextView)itemView.findViewById(R.id.tv_waybillNumber);
            this.tv_details=(TextView)itemView.findViewById(R.id.tv_details);
            this.tv_startAdress=(TextView)itemView.findViewById(R.id.tv_startAdress);
            this.tv_endAdress=(TextView)itemView.findViewById(R.id.tv_endAdress);

            this.tv_nameOfGoods=(TextView)itemView.findViewById(R.id.tv_nameOfGoods);
            this.tv_createTime=(TextView)itemView.findViewById(R.id.tv_createTime);
            this.tv_waitInvoiceAmount=(TextView)itemView.findViewById(R.id.tv_waitInvoiceAmount);
            this.tv_dengJi=(TextView)itemView.findViewById(R.id.tv_dengJi);
        }
    }
}
