/*
 * Shows audit records as a multi-select list, each row drawn from a ModelBean that wraps a JSON
 * object of waybill fields. Tapping a row's status icon flips that bean's selection flag and
 * redraws the list. When a status listener is registered, the tap also recomputes the selected
 * beans and the sum of their invoiceAmount values and hands both to it. setData replaces the list
 * and reruns the same sum, so the listener sees totals for the new data at once. Detail and
 * preview taps pass the row's JSON object to the item listener.
 */
package com.example.androidxtbdproject.adapter;

import android.annotation.SuppressLint;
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
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核列表 多选
 */
public class AuditPassAdapter extends RecyclerView.Adapter<AuditPassAdapter.ViewHolder> {
    private static final String TAG = "AuditPassAdapter";
    private Context mContext;
    private List<ModelBean> listData;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Receives the selected beans and their invoice total. When it is null, selection still
     * toggles but no total is computed.
     */
    private OnStatueListener mOnStatueListener;

    public AuditPassAdapter(Context mContext, List<ModelBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_audit_pass_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ModelBean modelBean = listData.get(position);
        if (modelBean != null) {
            // The icon reflects the bean's own flag, so selection survives scrolling and view
            // reuse.
            if (modelBean.isSelect()) {
                holder.img_statue.setImageResource(R.mipmap.img_yes);
            } else {
                holder.img_statue.setImageResource(R.mipmap.img_no);
            }
            try {
                JSONObject jsonObject = modelBean.getJsonObject();
                if (jsonObject != null) {
                    Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                    // Each field goes through JsonUtil.strCheckNull before display. The address
                    // keys are read as startAdress and endAdress.
                    String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                    String startAddress = JsonUtil.strCheckNull(jsonObject.get("startAdress"));
                    String endAddress = JsonUtil.strCheckNull(jsonObject.get("endAdress"));
                    String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                    String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));
                    String waitInvoiceAmount = JsonUtil.strCheckNull(jsonObject.get("waitInvoiceAmount"));
                    String invoiceAmount = JsonUtil.strCheckNull(jsonObject.get("invoiceAmount"));

                    holder.tv_waybillNumber.setText("运单号:" + waybillNumber);
                    holder.tv_startAdress.setText("" + startAddress);
                    holder.tv_endAdress.setText("" + endAddress);
                    holder.tv_createTime.setText("" + createTime);
                    holder.tv_nameOfGoods.setText("" + nameOfGoods);
                    holder.tv_waitInvoiceAmount.setText("" + waitInvoiceAmount);
                    holder.tv_invoice_amount.setText("" + invoiceAmount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.img_statue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time stays current because every selection
                    // change and setData call notifyDataSetChanged, which rebinds rows with their
                    // current positions.
                    multipleChoose(position);
                    if (mOnStatueListener != null) {
                        calculation();
                    }
                }
            });

            holder.tv_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onMore(listData.get(position).getJsonObject());
                    }
                }
            });
            holder.tv_chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onPreview(listData.get(position).getJsonObject());
                    }
                }
            });
        }
    }

    /**
     * Sums invoiceAmount over the currently selected beans, skipping null beans and beans without
     * a JSON object. For example, two selected rows with 120.5 and 79.5 give onStatue(list,
     * 200.0); with nothing selected the listener gets an empty list and 0.0. Callers check
     * mOnStatueListener first because this method uses it directly.
     */
    private void calculation() {
        List<ModelBean> selectedItem = getSelectedItem();
        if (selectedItem != null) {
            double account = 0.0;
            for (int i = 0; i < selectedItem.size(); i++) {
                ModelBean modelBean = selectedItem.get(i);
                if (modelBean != null) {
                    JSONObject jsonObject = modelBean.getJsonObject();
                    if (jsonObject != null) {
                        double invoiceAmount = jsonObject.getDoubleValue("invoiceAmount");
                        Log.d(TAG, "calculation: invoiceAmount=" + invoiceAmount);
                        account += invoiceAmount;
                    }
                }
            }
            // The total is reported even when it is zero, so the listener can reset its display
            // after the last item is deselected.
            mOnStatueListener.onStatue(selectedItem, account);
        }
    }


    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_statue;
        TextView tv_waybillNumber, tv_details, tv_startAdress, tv_endAdress, tv_nameOfGoods, tv_createTime,
                tv_chakan, tv_waitInvoiceAmount, tv_invoice_amount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_statue = itemView.findViewById(R.id.img_statue);
            tv_waybillNumber = itemView.findViewById(R.id.tv_waybillNumber);
            tv_details = itemView.findViewById(R.id.tv_details);
            tv_startAdress = itemView.findViewById(R.id.tv_startAdress);
            tv_endAdress = itemView.findViewById(R.id.tv_endAdress);
            tv_nameOfGoods = itemView.findViewById(R.id.tv_nameOfGoods);
            tv_createTime = itemView.findViewById(R.id.tv_createTime);
            tv_chakan = itemView.findViewById(R.id.tv_chakan);
            tv_waitInvoiceAmount = itemView.findViewById(R.id.tv_waitInvoiceAmount);
            tv_invoice_amount = itemView.findViewById(R.id.tv_invoice_amount);
        }
    }


    /**
     * 多选的单个点击
     */
    public void multipleChoose(int position) {
        // Flips only this bean's flag and leaves other selections as they are, which is what makes
        // the list multi-select. A caller toggling a row through this public method gets a redraw
        // but no recomputed total.
        ModelBean model = listData.get(position);
        if (model.isSelect()) {
            model.setSelect(false);
        } else {
            model.setSelect(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call, holding the selected beans in list order. listData must be
     * non-null here.
     */
    public List<ModelBean> getSelectedItem() {
        List<ModelBean> listSelect = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                listSelect.add(listData.get(i));
            }
        }
        return listSelect;
    }

    /**
     * Replaces the list reference without copying it. The total is recomputed right away, so
     * selection flags already set on the incoming beans count toward it.
     */
    public void setData(List<ModelBean> list) {
        this.listData = list;
        notifyDataSetChanged();
        if (mOnStatueListener != null) {
            Log.d(TAG, "setData: mOnStatueListener=" + mOnStatueListener);
            calculation();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * onMore is fired by the details text and onPreview by the tv_chakan text.
     */
    public interface OnItemClickListener {
        void onMore(JSONObject jsonObject);

        void onPreview(JSONObject jsonObject);
    }

    public void setOnStatueListener(OnStatueListener listener) {
        this.mOnStatueListener = listener;
    }

    public interface OnStatueListener {
        void onStatue(List<ModelBean> listSelect, double accountInvoiceAmount);
    }
}
