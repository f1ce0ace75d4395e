/*
 * Shows waybill items as rows of an Android RecyclerView, where each item is a ModelBean wrapping
 * a JSON object. The amount area of each row is labelled and coloured according to the item's
 * payment method. onCreateViewHolder inflates the row layout and the ViewHolder caches its text
 * views, which onBindViewHolder then fills from the item's JSON. Two optional callbacks receive
 * that JSON when the details or action view is tapped. A selection flag on each ModelBean is
 * toggled by multipleChoose and collected by getSelectedItem, and both work on the list reference
 * that setData replaces.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.ViewHolder>{
    private static final String TAG = "WithdrawalAdapter";
    private Context mContext;
    /**
     * Shared with the caller: setData swaps the reference without copying it, and getItemCount
     * treats null as an empty list.
     */
    private List<ModelBean> listData;
    /**
     * Both listeners may stay null, and each click handler checks for null before calling them.
     */
    private OnItemClickListener mOnItemClickListener;
    private CalcListener mCalcListener;
    public WithdrawalAdapter(Context mContext, List<ModelBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_withdrawal_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        // The bean can be null, in which case no field is set and no click handler is attached to
        // this row.
        ModelBean bean=listData.get(position);
        if(bean!=null){
            // Any exception raised while reading the JSON or filling the views is caught and
            // logged below, so one bad item stops only its own remaining fields.
            try {
                JSONObject jsonObject = bean.getJsonObject();
                if(jsonObject!=null) {
                    Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                    String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                    Log.d(TAG, "onBindViewHolder: 运单号 ####### waybillNumber=" + waybillNumber);
                    String startAdress = JsonUtil.strCheckNull(jsonObject.get("startAdress"));
                    String endAdress = JsonUtil.strCheckNull(jsonObject.get("endAdress"));
                    String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                    String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));
                    String payableDriverAmount = JsonUtil.strCheckNull(jsonObject.get("payableDriverAmount"));
                    String prepaidAmount = JsonUtil.strCheckNull(jsonObject.get("prepaidAmount"));
                    Log.d(TAG, "onBindViewHolder:运费 payableDriverAmount=" +payableDriverAmount );
                    Log.d(TAG, "onBindViewHolder: 预付款prepaidAmount="+prepaidAmount);
                    // 结算方式（1：到付；2：预付款）
                    String paymentMethod = JsonUtil.strCheckNull(jsonObject.get("paymentMethod"));
                    Log.d(TAG, "onBindViewHolder: 结算方式（1：到付；2：预付款） ######### paymentMethod="+paymentMethod);
                    // getDoubleValue yields 0 for a missing key, so items without an invoice
                    // amount log 0.0 here.
                    Log.d(TAG, "onBindViewHolder: 代开发票金额 invoiceAmount======"+jsonObject.getDoubleValue("invoiceAmount"));
                    holder.tv_waybillNumber.setText("运单号:"+waybillNumber);
                    holder.tv_startAdress.setText(startAdress+"");
                    holder.tv_endAdress.setText(endAdress+"");
                    holder.tv_createTime.setText(createTime+"");
                    holder.tv_nameOfGoods.setText(nameOfGoods+"");
                    // Payment method "1" labels the amount as freight and shows
                    // payableDriverAmount, with the label, currency sign and amount all in red.
                    if ("1".equals(paymentMethod)) {
                        holder.tv_type_pay.setTextColor(mContext.getResources().getColor(R.color.red));
                        holder.tv_rmb.setTextColor(mContext.getResources().getColor(R.color.red));
                        holder.tv_Amount.setTextColor(mContext.getResources().getColor(R.color.red));
                        holder.tv_type_pay.setText("运费");
                        holder.tv_Amount.setText(payableDriverAmount+"");
                    }else {
                        // Payment method "2" shows prepaidAmount in orange; any other value clears
                        // the label and amount.
                        if ("2".equals(paymentMethod)) {
                            holder.tv_type_pay.setTextColor(mContext.getResources().getColor(R.color.c_orange));
                            holder.tv_rmb.setTextColor(mContext.getResources().getColor(R.color.c_orange));
                            holder.tv_Amount.setTextColor(mContext.getResources().getColor(R.color.c_orange));
                            holder.tv_type_pay.setText("预付款");
                            holder.tv_Amount.setText(prepaidAmount+"");
                        }else {
                            holder.tv_type_pay.setText("");
                            holder.tv_Amount.setText("");
                        }
                    }

                }
            }catch (Exception e){
                Log.d(TAG, "onBindViewHolder: e="+e.getMessage());
            }
            // Both listeners are set outside the try block, so they are attached even when filling
            // the fields failed.
            holder.tv_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if(mOnItemClickListener!=null){
                      // The item is looked up again at click time, using the position captured
                      // during binding, and onMore fires only when its JSON is non-null.
                      JSONObject jsonObject = listData.get(position).getJsonObject();
                      if(jsonObject!=null) {
                          mOnItemClickListener.onMore(jsonObject);
                      }
                  }
                }
            });
            holder.tv_action_statue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 if(mCalcListener!=null){
                     // Unlike the details view, onCalc is called even when the item's JSON is
                     // null.
                     JSONObject jsonObject = listData.get(position).getJsonObject();
                     mCalcListener.onCalc(jsonObject);
                 }
                }
            });

        }else{
            holder.tv_details.setOnClickListener(null);
            holder.tv_action_statue.setOnClickListener(null);
        }

    }



    @Override
    public int getItemCount() {

        return listData==null?0:listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_waybillNumber;
        TextView tv_details;
        TextView tv_startAdress;
        TextView tv_endAdress;
        TextView tv_nameOfGoods;
        TextView tv_createTime;
        TextView tv_type_pay;
        TextView tv_rmb;
        TextView tv_Amount;
        TextView tv_action_statue;
        /**
         * Each view is looked up once per inflated row, so binding a recycled row reuses these
         * references.
         */
        public ViewHolder(View view) {
            super(view);
             tv_waybillNumber = view.findViewById(R.id.tv_waybillNumber);
             tv_details = view.findViewById(R.id.tv_details);
             tv_startAdress = view.findViewById(R.id.tv_startAdress);
             tv_endAdress = view.findViewById(R.id.tv_endAdress);
             tv_nameOfGoods = view.findViewById(R.id.tv_nameOfGoods);
             tv_createTime = view.findViewById(R.id.tv_createTime);
             tv_type_pay = view.findViewById(R.id.tv_type_pay);
             tv_rmb = view.findViewById(R.id.tv_rmb);
             tv_Amount = view.findViewById(R.id.tv_Amount);
             tv_action_statue = view.findViewById(R.id.tv_action_statue);

        }
    }



    /**
     * 切换选项的选中状态
     */
    public void multipleChoose(int position){
        // The flag is flipped on the bean itself, so the change is visible through every reference
        // to this list. notifyDataSetChanged then rebinds all rows, not only the toggled one.
        ModelBean bean = listData.get(position);
       if(bean.isSelect()){
           bean.setSelect(false);
       }else{
           bean.setSelect(true);
       }
        notifyDataSetChanged();
    }

    /**
     * 获得多选的选项
     */
    public List<ModelBean> getSelectedItem() {
        // Returns a new list holding the same bean objects in list order, which is empty when
        // nothing is selected. It requires listData to be non-null.
        List<ModelBean> selectedList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                selectedList.add(listData.get(i));
            }
        }
        return selectedList;
    }

    /**
     * 更新数据
     */
    public void setData(List<ModelBean> listData) {
        // The list is kept by reference, and notifyDataSetChanged makes RecyclerView rebind every
        // visible row from it.
        this.listData = listData;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        /**
         * Receives the tapped row's JSON object, which the caller guarantees is non-null.
         */
        void onMore(JSONObject jsonObject);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }



    public interface CalcListener {

        /**
         * Receives the tapped row's JSON object, which may be null.
         */
        void onCalc(JSONObject jsonObject);

    }

    public void setOnCalcListener(CalcListener listener) {
        this.mCalcListener = listener;
    }
}
