/*
 * Lists waybills awaiting review, one row per JSON object, showing the waybill number, start and
 * end address, creation time, goods name and the amount still to be invoiced. A tap on a row's
 * details view passes that row's object to the listener's onMore. The list comes from the caller
 * by reference, and null counts as zero rows. The ViewHolder looks up its views once per inflated
 * row, after which onBindViewHolder only sets text. The listener can be set at any time because it
 * is read when the tap happens.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

/**
 * 待审核数据
 */
public class WaitAuditAdapter extends RecyclerView.Adapter<WaitAuditAdapter.ViewHolder> {

    private static final String TAG = "WaitAuditAdapter";
    private List<JSONObject> listData;
    private Context mContext;
    /**
     * Null until setOnItemClickListener is called; taps on details are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;


    public WaitAuditAdapter(Context context, List<JSONObject> list) {
        this.mContext = context;
        this.listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_wait_audit_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            JSONObject jsonObject = this.listData.get(position);
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                // The JSON keys are spelled startAdress and endAdress, unlike the local names, so
                // these key strings must match the incoming data exactly.
                String startAddress = JsonUtil.strCheckNull(jsonObject.get("startAdress"));
                String endAddress = JsonUtil.strCheckNull(jsonObject.get("endAdress"));
                String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));

                //待开票金额
                String waitInvoiceAmount = JsonUtil.strCheckNull(jsonObject.get("waitInvoiceAmount"));
                viewHolder.tv_waybillNumber.setText("运单号:" + waybillNumber);
                viewHolder.tv_startAdress.setText("" + startAddress);
                viewHolder.tv_endAdress.setText("" + endAddress);
                viewHolder.tv_createTime.setText("" + createTime);
                viewHolder.tv_nameOfGoods.setText("" + nameOfGoods);
                // The amount goes on screen as read, with no currency sign or rounding added here.
                viewHolder.tv_waitInvoiceAmount.setText("" + waitInvoiceAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try block, so it is attached even when the item is null or binding
        // threw. The handler looks up listData at the position captured during this bind.
        viewHolder.tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMore(listData.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.listData == null ? 0 : this.listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_statue;
        TextView tv_waybillNumber, tv_details, tv_startAdress, tv_endAdress, tv_waitInvoiceAmount, tv_nameOfGoods, tv_createTime;

        public ViewHolder(View view) {
            super(view);
            img_statue = (ImageView) view.findViewById(R.id.img_statue);
            tv_waybillNumber = (TextView) view.findViewById(R.id.tv_waybillNumber);
            tv_details = (TextView) view.findViewById(R.id.tv_details);

            tv_startAdress = (TextView) view.findViewById(R.id.tv_startAdress);
            tv_endAdress = (TextView) view.findViewById(R.id.tv_endAdress);

            tv_nameOfGoods = (TextView) view.findViewById(R.id.tv_nameOfGoods);
            tv_createTime = (TextView) view.findViewById(R.id.tv_createTime);
            tv_waitInvoiceAmount = (TextView) view.findViewById(R.id.tv_waitInvoiceAmount);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * onMore receives the full JSON object of the row whose details view was tapped.
     */
    public interface OnItemClickListener {
        void onMore(JSONObject jsonObject);
    }
}
