/*
 * Shows a RecyclerView list of waybills awaiting withdrawal. Each row is backed by a ModelBean
 * whose JSON object supplies the text and whose select flag drives a tick icon. Tapping the icon
 * flips that flag and redraws every row. When a status listener is set, the adapter then sums the
 * selected rows into a payable amount and an invoice total and hands them to that listener.
 * Tapping the details text passes the row's JSON to the item click listener, and setData swaps the
 * list and reruns the same totals.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 待提现列表
 */
public class OldWithdrawalAdapter extends RecyclerView.Adapter<OldWithdrawalAdapter.ViewHolder> {

    private static final String TAG = "WithdrawalAdapter";
    private Context mContext;
    /**
     * Held by reference from the constructor or setData, not copied; select flags are written
     * straight onto these beans, and getSelectedItem and calculation read them back.
     */
    private List<ModelBean> listData;

    private OnItemClickListener mOnItemClickListener;
    /**
     * calculation calls this listener without its own null check, so every call site tests this
     * field first.
     */
    private OnStatueListener mOnStatueListener;

    public OldWithdrawalAdapter(Context context, List<ModelBean> list) {
        this.mContext = context;
        this.listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_withdrawal_item_old, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final ModelBean bean = listData.get(position);
        if (bean != null) {
            //选择状态  yes  no
            if (bean.isSelect()) {
                viewHolder.img_statue.setImageResource(R.mipmap.img_yes);
            } else {
                viewHolder.img_statue.setImageResource(R.mipmap.img_no);
            }
            // Any exception while reading or showing the JSON fields is caught and printed,
            // leaving the rest of this row's text views as they were; the click listeners below
            // sit outside the try, so they are still attached.
            try {
                JSONObject jsonObject = bean.getJsonObject();
                if (jsonObject != null) {
                    Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);


                    //运单号
                    String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));

                    Log.d(TAG, "onBindViewHolder: 运单号 ####### waybillNumber=" + waybillNumber);

                    //起始地址
                    String startAdress = JsonUtil.strCheckNull(jsonObject.get("startAdress"));
                    //目的地址
                    String endAdress = JsonUtil.strCheckNull(jsonObject.get("endAdress"));

                    //运单时间
                    String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));

                    //标的名称
                    String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));

                    //预计付款
                    String payableDriverAmount = JsonUtil.strCheckNull(jsonObject.get("payableDriverAmount"));
                    String prepaidAmount = JsonUtil.strCheckNull(jsonObject.get("prepaidAmount"));
                    Log.d(TAG, "onBindViewHolder:运费 payableDriverAmount=" + payableDriverAmount);
                    Log.d(TAG, "onBindViewHolder: 预付款prepaidAmount=" + prepaidAmount);
                    //计费方式  1.运费 2.预付款
                    String paymentMethod = JsonUtil.strCheckNull(jsonObject.get("paymentMethod"));

                    //代开发票金额
                    double invoice_amount = jsonObject.getDoubleValue("invoiceAmount");
                    Log.d(TAG, "onBindViewHolder: 代开发票金额 invoiceAmount======" + invoice_amount);


                    viewHolder.tv_waybillNumber.setText("运单号:" + waybillNumber);
                    viewHolder.tv_startAdress.setText("" + startAdress);
                    viewHolder.tv_endAdress.setText("" + endAdress);
                    viewHolder.tv_createTime.setText("" + createTime);
                    viewHolder.tv_nameOfGoods.setText("" + nameOfGoods);

                    //计费方式  1.运费 2.预付款
                    if ("1".equals(paymentMethod)) {
                        viewHolder.tv_type_pay.setTextColor(mContext.getResources().getColor(R.color.red));
                        viewHolder.tv_rmb.setTextColor(mContext.getResources().getColor(R.color.red));
                        viewHolder.tv_Amount.setTextColor(mContext.getResources().getColor(R.color.red));
                        viewHolder.tv_type_pay.setText("运费");
                        viewHolder.tv_Amount.setText("" + payableDriverAmount);
                    } else if ("2".equals(paymentMethod)) {
                        viewHolder.tv_type_pay.setTextColor(mContext.getResources().getColor(R.color.c_orange));
                        viewHolder.tv_rmb.setTextColor(mContext.getResources().getColor(R.color.c_orange));
                        viewHolder.tv_Amount.setTextColor(mContext.getResources().getColor(R.color.c_orange));
                        viewHolder.tv_type_pay.setText("预付款");
                        viewHolder.tv_Amount.setText("" + prepaidAmount);
                    } else {
                        viewHolder.tv_type_pay.setText("");
                        viewHolder.tv_Amount.setText("");
                    }
                    viewHolder.tv_invoice_amount.setText("代开发票金额: ¥ " + invoice_amount);
                    // The invoice row is visible only for a positive amount; 0 or a negative value
                    // hides it.
                    if (invoice_amount > 0) {
                        viewHolder.ll_invoice_amount.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ll_invoice_amount.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }


            viewHolder.img_statue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped and all rows redrawn before the totals run, so
                    // calculation already sees the new selection.
                    multipleChoose(position);//多选


                    if (mOnStatueListener != null) {
                        calculation();
                    }
                }
            });
            viewHolder.tv_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {

                        // The bean is looked up in listData when clicked, so after setData this
                        // reads the new list at the bound position; a null JSON object sends
                        // nothing.
                        JSONObject jsonObject = listData.get(position).getJsonObject();
                        if (jsonObject != null) {
                            mOnItemClickListener.onMore(jsonObject);
                        }
                    }
                }
            });
        }
    }


    /**
     * Totals the selected beans: amount adds payableDriverAmount for method "1" and prepaidAmount
     * for "2", while invoice_sum adds invoiceAmount for every selected bean whatever its method.
     * Example: A (method 1, payable 100, prepaid 30, invoice 5) and B (method 2, payable 80,
     * prepaid 20, invoice 0) give amount 100 + 20 = 120 and invoice_sum 5. With nothing selected
     * the listener still gets an empty list with 0 and 0.
     */
    private void calculation() {
        List<ModelBean> selectedItem = getSelectedItem();


        // getSelectedItem always returns a new list, so this test never skips the callback.
        if (selectedItem != null) {

            double amount = 0;
            double invoice_sum = 0;
            for (int i = 0; i < selectedItem.size(); i++) {
                ModelBean bean = selectedItem.get(i);
                if (bean != null) {
                    JSONObject jsonObject = bean.getJsonObject();
                    if (jsonObject != null) {
                        //预计司机运费
                        String payableDriverAmount = JsonUtil.strCheckNull(jsonObject.get("payableDriverAmount"));
                        // Both amounts are parsed for every selected bean, whichever one is used;
                        // a value Double.parseDouble cannot read throws NumberFormatException out
                        // of calculation, since nothing here catches it.
                        double charge = Double.parseDouble(payableDriverAmount);
                        Log.d(TAG, "onStatue:到付###payableDriverAmount=" + charge);

                        //预付款
                        String prepaidAmount = JsonUtil.strCheckNull(jsonObject.get("prepaidAmount"));
                        double charge1 = Double.parseDouble(prepaidAmount);
                        Log.d(TAG, "onStatue: 预付款 ### prepaidAmount=" + charge1);
                        //代开发票金额
                        double invoice_amount = jsonObject.getDoubleValue("invoiceAmount");

                        //计费方式  1.运费 2.预付款
                        String paymentMethod = JsonUtil.strCheckNull(jsonObject.get("paymentMethod"));

                        //代开发票金额
                        invoice_sum = invoice_sum + invoice_amount;

                        if ("1".equals(paymentMethod)) {
                            amount = amount + charge;
                        } else if ("2".equals(paymentMethod)) {
                            amount = amount + charge1;
                        }
                    }
                }
            }
            //总共金额
            mOnStatueListener.onStatue(selectedItem, amount, invoice_sum);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (listData == null) ? 0 : listData.size();
    }

    /**
     * Looks up the row's views once per inflated item so each bind reuses them instead of
     * searching the layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_statue;
        TextView tv_waybillNumber;
        TextView tv_details;
        TextView tv_startAdress;
        TextView tv_endAdress;
        TextView tv_nameOfGoods;
        TextView tv_createTime;

        TextView tv_type_pay;
        TextView tv_rmb;
        TextView tv_Amount;
        TextView tv_invoice_amount;
        LinearLayout ll_invoice_amount;

        public ViewHolder(View v) {
            super(v);
            img_statue = (ImageView) v.findViewById(R.id.img_statue);
            tv_waybillNumber = (TextView) v.findViewById(R.id.tv_waybillNumber);
            tv_details = (TextView) v.findViewById(R.id.tv_details);
            tv_startAdress = (TextView) v.findViewById(R.id.tv_startAdress);
            tv_endAdress = (TextView) v.findViewById(R.id.tv_endAdress);
            tv_nameOfGoods = (TextView) v.findViewById(R.id.tv_nameOfGoods);
            tv_createTime = (TextView) v.findViewById(R.id.tv_createTime);

            tv_type_pay = (TextView) v.findViewById(R.id.tv_type_pay);
            tv_rmb = (TextView) v.findViewById(R.id.tv_rmb);
            tv_Amount = (TextView) v.findViewById(R.id.tv_Amount);

            tv_invoice_amount = (TextView) v.findViewById(R.id.tv_invoice_amount);
            ll_invoice_amount = (LinearLayout) v.findViewById(R.id.ll_invoice_amount);
        }
    }


    /**
     * 普通选择时
     */
    public void multipleChoose(int position) {
        // Toggles only this bean and leaves the others as they are, so several rows can be
        // selected at once; notifyDataSetChanged rebinds every row, not just this one.
        ModelBean w = listData.get(position);
        if (w.isSelect()) {
            w.setSelect(false);
        } else {
            w.setSelect(true);
        }
        notifyDataSetChanged();
    }

    /***
     * 返回选择的结果
     */
    public List<ModelBean> getSelectedItem() {
        // Walks listData in display order and returns a fresh list holding the same bean objects.
        List<ModelBean> selectedList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                selectedList.add(listData.get(i));
            }
        }
        return selectedList;
    }

    /**
     * Replaces the list reference and redraws. Totals are recomputed here only when a status
     * listener is already set; if the listener is set later, no totals are reported for this list
     * until the next tap.
     */
    public void setData(List<ModelBean> list) {
        listData = list;
        notifyDataSetChanged();

        if (mOnStatueListener != null) {
            Log.d(TAG, "setData: mOnStatueListener=" + mOnStatueListener);
            calculation();
        }
    }


    //监听事件start
    public interface OnItemClickListener {

        /**
         * Gets the row's JSON object; the caller has already checked that it is not null.
         */
        void onMore(JSONObject bean);
    }

    public interface OnStatueListener {

        /**
         * Gets the selected beans, the summed payable amount and the summed invoice amount from
         * calculation.
         */
        void onStatue(List<ModelBean> selectedItem, double amount, double invoice_sum);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnStatueListener(OnStatueListener mOnStatueListener) {
        this.mOnStatueListener = mOnStatueListener;
    }
}
