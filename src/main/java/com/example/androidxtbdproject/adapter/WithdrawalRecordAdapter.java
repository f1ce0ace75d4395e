/*
 * Lists withdrawal records, each a JSON object, as RecyclerView rows. Each row shows the
 * destination card, the amount, a year-and-month heading and a month-day-time stamp.
 * onBindViewHolder formats the same createTime twice through the two converter methods, which
 * share one input pattern. An optional listener set through setOnItemClickListener receives a
 * row's JSON when its status view is tapped.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WithdrawalRecordAdapter extends RecyclerView.Adapter<WithdrawalRecordAdapter.ViewHolder>{
    private static final String TAG = "WithdrawalRecordAdapter";
    private static final Log log = LogFactory.getLog(WithdrawalRecordAdapter.class);
    private Context mContext;
    private List<JSONObject> listData;
    /**
     * Optional: the status click handler does nothing while this is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public WithdrawalRecordAdapter(Context mContext, List<JSONObject> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }




    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_withdrawal_record,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        try {
            JSONObject jsonObject = listData.get(position);
            // A null entry skips all field binding but still gets the click handler attached
            // below.
            if(jsonObject!=null) {
                android.util.Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                String cardNumber = JsonUtil.strCheckNull(jsonObject.get("cardNumber"));
                double withdrawalAmount = jsonObject.getDoubleValue("withdrawalAmount");
                // The card label is written only for a non-empty cardNumber, and an empty value
                // clears the view.
                if(!"".equals(cardNumber)){
                    holder.tv_card_number.setText("提现-到("+cardNumber+")");
                }else{
                    holder.tv_card_number.setText("");
                }
                // createTime feeds both date views, so it must match "yyyy-MM-dd HH:mm:ss" or both
                // converters return null and both views are cleared.
                if(!"".equals(createTime)){
                    String yearMonth = convertToYearMonth(createTime);
                    holder.tv_type_date_year_month.setText(yearMonth==null?"":yearMonth);
                    String monthDayHMS = convertToMonthDayHMS(createTime);
                    holder.tv_create_time.setText(monthDayHMS==null?"":monthDayHMS);
                }else{
                    holder.tv_type_date_year_month.setText("");
                    holder.tv_create_time.setText("");
                }
                // Thousands are grouped and two decimals are kept, so 25000 becomes "+25,000.00".
                // getDoubleValue gives 0 for a missing withdrawalAmount, which shows as "+0.00".
                DecimalFormat df=new DecimalFormat("###############,##0.00");
                holder.tv_withdrawal_amount.setText("+"+df.format(withdrawalAmount));
            }
        }catch (Exception e){
            android.util.Log.d(TAG, "onBindViewHolder: e="+e.getMessage());
            e.printStackTrace();
        }

        // Set outside the try, so the status view stays clickable even when binding the fields
        // failed.
        holder.tv_statue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null){
                    // Passes the entry at the position captured during binding, and that entry can
                    // be null.
                    mOnItemClickListener.onItemClick(listData.get(position));
                }
            }
        });
    }


    @Override
    public int getItemCount() {

        return listData==null?0:listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_statue;
        TextView tv_withdrawal_amount;
        TextView tv_create_time;
        TextView tv_card_number;
        TextView tv_type_date_year_month;

        public ViewHolder(View view) {
            super(view);
            //此处绑定控件
            tv_statue = view.findViewById(R.id.tv_statue);
            tv_withdrawal_amount = view.findViewById(R.id.tv_withdrawal_amount);
            tv_create_time = view.findViewById(R.id.tv_create_time);
            tv_card_number = view.findViewById(R.id.tv_card_number);
            tv_type_date_year_month = view.findViewById(R.id.tv_type_date_year_month);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(JSONObject jsonObject);


    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into a year and month marked with Chinese unit
     * characters, which becomes the row's month heading.
     */
    public String convertToYearMonth(String dateString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        // formattedDate is assigned only after a successful parse, so it stays null when parse
        // throws.
        String formattedDate = null;
        try {
            Date date = inputFormat.parse(dateString);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Uses the same input pattern but drops the year, giving month, day and time of day. It
     * returns null when parsing fails, after printing the stack trace.
     */
    public String convertToMonthDayHMS(String dateString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
        String formattedDate = null;
        try {
            Date date = inputFormat.parse(dateString);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }
}
