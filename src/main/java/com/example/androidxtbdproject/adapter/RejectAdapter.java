/*
 * Lists rejected waybills from fastjson objects. Each row shows the waybill number, start and end
 * addresses, order time, goods name, amount awaiting invoicing and the rejection reason. Binding
 * only sets texts. The row's details text and register text each forward the row's JSONObject to a
 * different method of the one listener, and the adapter itself never changes the list or its
 * items.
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
 * 待登记驳回
 */
public class RejectAdapter extends RecyclerView.Adapter<RejectAdapter.ViewHolder> {

    private static final String TAG = "RejectAdapter";
    private Context mContext;
    /**
     * Held by reference as passed in; null counts as zero items in getItemCount.
     */
    private List<JSONObject> listData ;

    public RejectAdapter(Context mContext, List<JSONObject> mTitleBeenList) {
        this.mContext = mContext;
        this.listData = mTitleBeenList;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_reject_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
                //设置数据
        try {
            // A failure while reading or binding is caught and printed; the click listeners below
            // sit outside the try, so they are still attached.
            final JSONObject jsonObject = listData.get(i);
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject);
                //运单号
                final String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                //起点
                String startAdress = JsonUtil.strCheckNull(jsonObject.get("startAdress"));
                //终点
                String endAdress = JsonUtil.strCheckNull(jsonObject.get("endAdress"));
//                下单时间
                String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                //货物名称
                String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));
                //待开票金额
                String waitInvoiceAmount = JsonUtil.strCheckNull(jsonObject.get("waitInvoiceAmount"));
                //原因
                String remark = JsonUtil.strCheckNull(jsonObject.get("remark"));

                // Only the waybill number and the reason get fixed label prefixes; the other
                // fields are shown as read.
                holder.tv_waybillNumber.setText("运单号:"+waybillNumber);
                holder.tv_startAdress.setText(""+startAdress);
                holder.tv_endAdress.setText(""+endAdress);
                holder.tv_createTime.setText(""+createTime);
                holder.tv_nameOfGoods.setText(""+nameOfGoods);
                // The amount string is shown as it comes from strCheckNull, with no currency or
                // decimal formatting.
                holder.tv_waitInvoiceAmount.setText(waitInvoiceAmount);
                holder.tv_remark.setText("驳回原因："+remark);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //详情
        holder.tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMore(listData.get(i));
                }
            }
        });

//        立即登记
        holder.tv_dengJi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(i));
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //驳回状态
        ImageView img_statue;
        //运单号
        TextView tv_waybillNumber;
        //详情
        TextView tv_details;
        //起点
        TextView tv_startAdress;
        //终点
        TextView tv_endAdress;
        //货物名称
        TextView tv_nameOfGoods;
        //下单时间
        TextView tv_createTime;
        //待开票金额
        TextView tv_waitInvoiceAmount;
        //立即登记
        TextView tv_dengJi;
        //驳回原因
        TextView tv_remark;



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
            tv_dengJi = (TextView) view.findViewById(R.id.tv_dengJi);
            tv_remark = (TextView) view.findViewById(R.id.tv_remark);


        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick serves the register text and onMore the details text; neither is called while no
     * listener is set.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject);

        void onMore(JSONObject jsonObject);
    }
}
