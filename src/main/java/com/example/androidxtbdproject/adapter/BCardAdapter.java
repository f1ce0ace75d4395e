/*
 * Renders a list of bank-card JSON objects as cards over a fixed background image. Each card shows
 * the bank name and the last four characters of the card number. Tapping a card hands its JSON
 * object to the registered listener. Binding runs inside one try block, so any exception while
 * filling a row is printed and that row gets no click listener.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.ArrayList;

public class BCardAdapter extends RecyclerView.Adapter<BCardAdapter.ViewHolder> {
    private static final String TAG = "BankCardAdapter";
    private Context mContext;
    /**
     * Held by reference and there is no setter, so changes must be made to this same list object
     * and followed by a notify call.
     */
    private ArrayList<JSONObject> listData;
    private OnItemClickListener mOnItemClickListener;

    public BCardAdapter(Context mContext, ArrayList<JSONObject> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public BCardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BCardAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_bankcard, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BCardAdapter.ViewHolder holder, int position) {
        try {
            JSONObject jsonObject = listData.get(position);
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: id=" + jsonObject.get("id"));
                String bankName = JsonUtil.strCheckNull(jsonObject.get("bankName"));
                String cardNumber = JsonUtil.strCheckNull(jsonObject.get("cardNumber"));
                // Every card uses the same background resource regardless of bankName.
                holder.fl_bank_layout.setBackgroundResource(R.mipmap.bk_jtyh);
                holder.adapter_bank_name.setText("" + bankName);
                // Only the last four characters show, so 6222021234567890 displays as 7890. A
                // number shorter than four characters displays whole.
                holder.adapter_bank_number.setText("" + cardNumber.substring(Math.max(0, cardNumber.length() - 4)));
            }
            // The listener reads listData at tap time using the bound position. If
            // mOnItemClickListener is null, the tap does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.OnItemClick(listData.get(position));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView adapter_bank_name,adapter_bank_number;
        private LinearLayout fl_bank_layout;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            adapter_bank_name = itemView.findViewById(R.id.adapter_bank_name);
            adapter_bank_number = itemView.findViewById(R.id.adapter_bank_number);
            fl_bank_layout = itemView.findViewById(R.id.fl_bank_layout);

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(JSONObject jsonObject);
    }
}
