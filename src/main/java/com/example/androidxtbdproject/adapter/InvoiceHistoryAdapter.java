/*
 * Shows invoice-application records, each a fastjson JSONObject, as RecyclerView rows built from
 * adapter_invoice_history_item. onCreateViewHolder inflates a row, and the ViewHolder looks up its
 * child views once. onBindViewHolder reads the record at the position and fills the text fields.
 * It then picks a status icon, a reason line and an action button from applyStatus. The action
 * button is the only thing that reports back: it hands the bound record to the listener given to
 * setOnItemClickListener, which is read on every click, so it can be set or replaced at any time.
 */
package com.example.androidxtbdproject.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class InvoiceHistoryAdapter extends RecyclerView.Adapter<InvoiceHistoryAdapter.ViewHolder> {
    private final static String TAG = "InvoiceHistoryAdapter";
    private Context mContext;
    /**
     * Held by reference and never copied here, so the caller's own changes show up after a notify
     * call; a null list is treated as empty by getItemCount.
     */
    private List<JSONObject> listData;
    /**
     * Stays null until setOnItemClickListener is called; until then taps on the action button do
     * nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public InvoiceHistoryAdapter(Context context, List<JSONObject> list) {
        this.mContext = context;
        this.listData = list;
    }

    @NonNull
    @Override
    public InvoiceHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving the actual attach to RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_invoice_history_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceHistoryAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Everything that fills the row sits inside one try, so an out-of-range index or a bad
        // field is only logged. The row keeps whatever the reset and branches had set so far, and
        // the click listener below is still attached.
        try {
            JSONObject jsonObject = listData.get(position);
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);

                String waybillId = JsonUtil.strCheckNull(jsonObject.get("waybillId"));
                String personalApplyId = JsonUtil.strCheckNull(jsonObject.get("personalApplyId"));

                Log.d(TAG, "onBindViewHolder: waybillId=" + waybillId);
                Log.d(TAG, "onBindViewHolder: personalApplyId=" + personalApplyId);

                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                Log.d(TAG, "onBindViewHolder: waybillNumber=" + waybillNumber);
                String startAdress = JsonUtil.strCheckNull(jsonObject.get("startAdress"));
                String endAdress = JsonUtil.strCheckNull(jsonObject.get("endAdress"));
                String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));
                String failReason = JsonUtil.strCheckNull(jsonObject.get("failReason"));
                String applyStatus = JsonUtil.strCheckNull(jsonObject.get("applyStatus"));
                // getDoubleValue and getIntValue yield 0 for a missing key. A record without
                // taxPayable therefore hides the refund block in the 001 branch, and one without
                // withdrawStatus is treated as not yet withdrawn.
                double invoiceAmount = jsonObject.getDoubleValue("invoiceAmount"); // 发票金额
                double taxPayable = jsonObject.getDoubleValue("taxPayable");       // 应退税款
                int withdrawStatus = jsonObject.getIntValue("withdrawStatus");     //  提现状态(0-未提现，1-已提现，2-提现失败)

                Log.d(TAG, "onBindViewHolder: applyStatus=" + applyStatus);
                Log.d(TAG, "onBindViewHolder: taxPayable=" + taxPayable);

                holder.tv_waybillNumber.setText("运单号:" + waybillNumber);
                holder.tv_startAdress.setText("" + startAdress);
                holder.tv_endAdress.setText("" + endAdress);
                holder.tv_createTime.setText("" + createTime);
                holder.tv_nameOfGoods.setText("" + nameOfGoods);
                // Two decimals in the default locale, so 12.5 shows as "12.50".
                holder.tv_invoiceAmount.setText("" + String.format("%.2f", invoiceAmount));
                holder.tv_taxPayable.setText("" + String.format("%.2f", taxPayable));

//                001 已退款
//                002 开始开票

                holder.tv_failReason.setText("");
                // Rows are recycled, so every status-dependent view is cleared or hidden first.
                // Branches that leave a view alone rely on this: 002 and 13 keep the icon empty,
                // and 08 keeps the button hidden. Without the reset, a row would show the icon,
                // reason or button of a record bound to it earlier.
                holder.img_statue.setImageDrawable(null);
                holder.tv_failReason.setVisibility(View.GONE);
                holder.ll_show_container.setVisibility(View.GONE);
                holder.tv_operator.setVisibility(View.GONE);

//                04 待审核 显示  待审核
//                05审核不通过 显示原因
//                06 待缴款 显示 去缴款
//                07 待开具 显示 去开票
//                08已开具 显示 已开具
//                11 人脸识别 显示原因 ，去识别。
//                12 再次申请 显示原因 ,再次申请。
//                13 只显示原因 不用管

                Log.d(TAG, "onBindViewHolder: 状态(04-待审核；05-审核不通过；06-待缴款；07-待开具；08-已开具) (001-已退款；002-开始开票) (12-再次申请)");

                // Codes are compared as strings with the literal first, so a null or unlisted
                // applyStatus falls through to the last else instead of throwing; "04" and "4" are
                // different codes.
                if ("001".equals(applyStatus)) {
                    Log.d(TAG, "onBindViewHolder: 001-已退款----------分支---------- ");
                    Log.d(TAG, "onBindViewHolder: taxPayable=" + taxPayable);
                    Log.d(TAG, "onBindViewHolder: withdrawStatus=" + withdrawStatus);
                    holder.tv_operator.setVisibility(View.GONE);
                    // For 001 the refund container and icon appear only when taxPayable is
                    // nonzero. Then withdrawStatus 0 adds the withdraw button, while 1 and 2 show
                    // the success or failure icon with no button. Any other value leaves the
                    // container visible with no icon.
                    if (taxPayable != 0) {
                        holder.ll_show_container.setVisibility(View.VISIBLE);

                        if (withdrawStatus == 0) {
                            Log.d(TAG, "onBindViewHolder: 0-未提现");
                            holder.img_statue.setImageResource(R.mipmap.state_ytk);
                            holder.tv_operator.setText("去提现");
                            holder.tv_operator.setVisibility(View.VISIBLE);
                        } else if (withdrawStatus == 1) {
                            Log.d(TAG, "onBindViewHolder: 1-已提现");
                            holder.img_statue.setImageResource(R.mipmap.state_ytk_success);
                            holder.tv_operator.setVisibility(View.GONE);
                        } else if (withdrawStatus == 2) {
                            Log.d(TAG, "onBindViewHolder: 2-提现失败");
                            holder.img_statue.setImageResource(R.mipmap.state_ytk_fail);
                            holder.tv_operator.setVisibility(View.GONE);
                        }
                    } else {
                        holder.ll_show_container.setVisibility(View.GONE);
                        holder.tv_operator.setVisibility(View.GONE);
                    }
                } else if ("002".equals(applyStatus)) {
                    Log.d(TAG, "onBindViewHolder: 002-开始开票");
                    // 002 gets only the action button; the icon stays empty from the reset.
                    holder.tv_operator.setText("开始开票");
                    holder.tv_operator.setVisibility(View.VISIBLE);
                }else if ("04".equals(applyStatus)) {
                    holder.img_statue.setImageResource(R.mipmap.state_dsh);
                    holder.tv_operator.setVisibility(View.GONE);
                } else if ("05".equals(applyStatus)) {
                    // 05 shows the not-approved icon and the reason line, with no action.
                    holder.img_statue.setImageResource(R.mipmap.state_wtg);
                    holder.tv_operator.setVisibility(View.GONE);
                    holder.tv_failReason.setVisibility(View.VISIBLE);

                    holder.tv_failReason.setText("原因：" + failReason);
                } else if ("06".equals(applyStatus)) {
                    holder.img_statue.setImageResource(R.mipmap.state_djk);
                    holder.tv_operator.setText("去缴款");
                    holder.tv_operator.setVisibility(View.VISIBLE);
                } else if ("07".equals(applyStatus)) {
                    holder.img_statue.setImageResource(R.mipmap.state_dkp);
                    holder.tv_operator.setText("去开票");
                    holder.tv_operator.setVisibility(View.VISIBLE);
                } else if ("08".equals(applyStatus)) {
                    Log.d(TAG, "onBindViewHolder: 08-已开具");
                    holder.img_statue.setImageResource(R.mipmap.state_ykp);
                } else if ("11".equals(applyStatus)) {
                    Log.d(TAG, "onBindViewHolder: 人脸识别");
                    // 11 is the only status with both an action button and a reason line plus its
                    // own icon; the button sends the record to the listener like every other
                    // status.
                    holder.img_statue.setImageResource(R.mipmap.state_ykp_drlsb);
                    holder.tv_operator.setVisibility(View.VISIBLE);
                    holder.tv_operator.setText("去识别");
                    holder.tv_failReason.setVisibility(View.VISIBLE);

                    holder.tv_failReason.setText("原因：" + failReason);
                } else if ("12".equals(applyStatus)) {
                    Log.d(TAG, "onBindViewHolder: 再次申请 ######### 1212121212121212121212121212121212121212121212121212121212");
                    // 12 shares the 05 icon but adds the reapply button next to the reason.
                    holder.img_statue.setImageResource(R.mipmap.state_wtg);
                    //再次申请 显示原因 ,再次申请。
                    holder.tv_operator.setVisibility(View.VISIBLE);
                    holder.tv_operator.setText("再次申请");
                    holder.tv_failReason.setVisibility(View.VISIBLE);

                    holder.tv_failReason.setText("原因：" + failReason);
                } else if ("13".equals(applyStatus)) {
                    //13  只显示原因 不用管
                    Log.d(TAG, "onBindViewHolder: 只显示失败原因 131313131313131313131313131313");
                    // 13 shows only the reason; the icon stays empty from the reset.
                    holder.tv_operator.setVisibility(View.GONE);

                    holder.tv_failReason.setVisibility(View.VISIBLE);

                    holder.tv_failReason.setText("原因：" + failReason);
                } else {
                    // Any other code, including an empty or missing one, gets the unknown icon and
                    // a reason line.
                    holder.img_statue.setImageResource(R.mipmap.state_unknown);
                    holder.tv_operator.setVisibility(View.GONE);

                    holder.tv_failReason.setVisibility(View.VISIBLE);
                    holder.tv_failReason.setText("原因：" + failReason);
                }

            }
        } catch (Exception e) {
            Log.d(TAG, "onBindViewHolder: e=" + e.getMessage());
        }

        // A new listener is attached on every bind and captures this bind's position. The listener
        // gets the whole record, not the button text, so it must decide what to do from the
        // record's own applyStatus.
        holder.tv_operator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return null == listData ? 0 : listData.size();
    }

    /**
     * Inner class that resolves each child view once per inflated row, so binding does no view
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_show_container;
        ImageView img_statue;
        TextView tv_waybillNumber;
        TextView tv_startAdress;
        TextView tv_endAdress;
        TextView tv_nameOfGoods;
        TextView tv_createTime;
        TextView tv_invoiceAmount;
        TextView tv_taxPayable;
        TextView tv_failReason;
        TextView tv_operator;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ll_show_container = itemView.findViewById(R.id.ll_show_container);
            img_statue = itemView.findViewById(R.id.img_statue);
            tv_waybillNumber = itemView.findViewById(R.id.tv_waybillNumber);
            tv_startAdress = itemView.findViewById(R.id.tv_startAdress);
            tv_endAdress = itemView.findViewById(R.id.tv_endAdress);
            tv_nameOfGoods = itemView.findViewById(R.id.tv_nameOfGoods);
            tv_createTime = itemView.findViewById(R.id.tv_createTime);
            tv_invoiceAmount = itemView.findViewById(R.id.tv_invoiceAmount);
            tv_taxPayable = itemView.findViewById(R.id.tv_taxPayable);
            tv_failReason = itemView.findViewById(R.id.tv_failReason);
            tv_operator = itemView.findViewById(R.id.tv_operator);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Called only from the action button, with the record at the position captured during binding.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject item);


    }
}
