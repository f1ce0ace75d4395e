/*
 * Renders account-flow entries, each a raw JSON object, as RecyclerView rows. Each row shows a
 * category icon, the waybill number, a formatted amount with a plus sign and a short date.
 * onBindViewHolder reads the fields, picks the icon, formats the amount with DecimalFormat and
 * shortens createTime through convertToYearMonth. Only the last row hides its divider line.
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WithdrawalInfoAdapter extends RecyclerView.Adapter<WithdrawalInfoAdapter.ViewHolder>{
    private static final String TAG = "WithdrawalInfoAdapter";
    private Context mContext;
    private List<JSONObject> listData;

    public WithdrawalInfoAdapter(Context mContext, List<JSONObject> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_withdrawal_info,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
       try{
           // The whole bind sits in one try, so an exception is logged and ends the binding for
           // this row only.
           JSONObject jsonObject=listData.get(position);
           Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject);
           String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
           String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
           double amount =jsonObject.getDoubleValue("amount");
           // getIntValue returns 0 for a missing category, which falls through to the final branch
           // and shows img_tx_to, as does any value outside 1 to 3.
           int category =jsonObject.getIntValue("category");
           // 流水类别（1：预付款；2：运费；3：代收）
           if(category==1){
               holder.img_category.setImageResource(R.mipmap.img_yufu);
           }else{
               if(category==2){
                   holder.img_category.setImageResource(R.mipmap.img_yunfei);
               }else{
                   if(category==3){
                       holder.img_category.setImageResource(R.mipmap.img_daishou);
                   }else{
                       holder.img_category.setImageResource(R.mipmap.img_tx_to);
                   }
               }
           }

           holder.tv_waybill_number.setText(waybillNumber+"");
            // The pattern groups thousands and always keeps two decimals, so 1234.5 becomes
            // "+1,234.50" and a missing amount (0) becomes "+0.00". The plus sign comes from the
            // string concatenation, not from the pattern.
            DecimalFormat df=new DecimalFormat("###############,##0.00");
           holder.tv_amount.setText("+"+df.format(amount));
           // An empty createTime clears the date view.
           if(!"".equals(createTime)){
              String mmddTime= convertToYearMonth(createTime);
              holder.tv_create_time.setText(mmddTime==null?"":mmddTime);
           }else{
              holder.tv_create_time.setText("");
           }
           // The else branch is needed because a recycled view may come from a former last row
           // whose line was hidden.
           if(position==listData.size()-1){
               holder.view_line.setVisibility(View.GONE);
           }else{
               holder.view_line.setVisibility(View.VISIBLE);
           }

        } catch (Exception e) {
           Log.d(TAG, "onBindViewHolder: e="+e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Reduces a "yyyy-MM-dd HH:mm:ss" string to "MM-dd", dropping the year and the time. On a
     * ParseException it prints the stack trace and returns null. New formatters are created on
     * each call, so no instance is shared between calls.
     */
    public String convertToYearMonth(String dateString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        String formattedDate = null;
        try {
            Date date = inputFormat.parse(dateString);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    @Override
    public int getItemCount() {

        return listData==null?0:listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount;
        TextView tv_create_time;
        TextView tv_waybill_number;
        ImageView img_category;
        View view_line;
        public ViewHolder(View view) {
            super(view);
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_create_time = view.findViewById(R.id.tv_create_time);
            tv_waybill_number = view.findViewById(R.id.tv_waybill_number);
            img_category = view.findViewById(R.id.img_category);
            view_line = view.findViewById(R.id.view_line);
        }
    }


}
