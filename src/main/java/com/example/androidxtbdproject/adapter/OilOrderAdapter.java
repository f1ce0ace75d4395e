/*
 * Displays fuel-order JSONObject records as cards showing station name and address, creation time,
 * payment and discount amounts, and a status badge. onBindViewHolder reads each field and formats
 * the two amounts to two decimals. The numeric status chooses the badge and whether two extra
 * containers are shown. There is no click handling; the adapter only renders the list it was
 * given, which it holds by reference.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class OilOrderAdapter extends RecyclerView.Adapter<OilOrderAdapter.ViewHolder> {
    private Context mContext;
    private static final String TAG = "OilOrderAdapter";
    /**
     * Held by reference; a null list gives zero rows.
     */
    private List<JSONObject> listData;

    public OilOrderAdapter(Context context,List<JSONObject> list){
        mContext=context;
        listData=list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_stationName,tv_stationAddress,tv_createTime,tv_paymentAmount,tv_discountAmount;
        private ImageView img_status;
        LinearLayout ll_container1,ll_container2;
        public ViewHolder(View itemView){
            super(itemView);
            img_status= (ImageView)itemView.findViewById(R.id.img_status);
            tv_stationName= (TextView)itemView.findViewById(R.id.tv_stationName);
            tv_stationAddress= (TextView)itemView.findViewById(R.id.tv_stationAddress);
            tv_createTime= (TextView)itemView.findViewById(R.id.tv_createTime);
            tv_paymentAmount= (TextView)itemView.findViewById(R.id.tv_paymentAmount);
            tv_discountAmount= (TextView)itemView.findViewById(R.id.tv_discountAmount);

            ll_container1= (LinearLayout)itemView.findViewById(R.id.ll_container1);
            ll_container2= (LinearLayout)itemView.findViewById(R.id.ll_container2);
        }
    }

    @Override
    public OilOrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_oil_order,parent,false);
        OilOrderAdapter.ViewHolder holder=new OilOrderAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            JSONObject jsonObject=listData.get(position);
            if(jsonObject!=null){
                Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject);

                String stationName= JsonUtil.strCheckNull(jsonObject.get("stationName"));
                String stationAddress= JsonUtil.strCheckNull(jsonObject.get("stationAddress"));
                String createTime= JsonUtil.strCheckNull(jsonObject.get("createTime"));
                // getDoubleValue and getIntValue return primitives with 0 for an absent key, so an
                // order missing its status is drawn as status 0.
                double paymentAmount=jsonObject.getDoubleValue("paymentAmount");
                double discountAmount=jsonObject.getDoubleValue("discountAmount");
                int status=jsonObject.getIntValue("status");

                Log.d(TAG, "onBindViewHolder: status="+status);


                holder.tv_stationName.setText(""+stationName);
                holder.tv_stationAddress.setText(""+stationAddress);
                holder.tv_createTime.setText(""+createTime);
                // %.2f always prints two decimals, so 8 shows as 8.00 and 3.5 as 3.50.
                holder.tv_paymentAmount.setText(""+String.format("%.2f",paymentAmount));
                holder.tv_discountAmount.setText(""+String.format("%.2f",discountAmount));

                // Both containers are hidden first so a recycled card carries nothing over from
                // its previous binding; only the status 1 branch shows them again.
                holder.ll_container1.setVisibility(View.GONE);
                holder.ll_container2.setVisibility(View.GONE);

                // Statuses 0, 1 and 2 each set their own badge image and 3 clears it; only status
                // 1 also reveals the two extra containers.
                if(status==0){
                    // 0-未支付
                    Log.d(TAG, "onBindViewHolder: 0-未支付");
                    holder.img_status.setImageResource(R.mipmap.type_weizhifu);
                }else if(status==1){
                    // 1-已支付
                    Log.d(TAG, "onBindViewHolder: 1-已支付");
                    holder.img_status.setImageResource(R.mipmap.type_yizhifu);
                    holder.ll_container1.setVisibility(View.VISIBLE);
                    holder.ll_container2.setVisibility(View.VISIBLE);
                }else  if(status==2){
                    // 2-已取消
                    Log.d(TAG, "onBindViewHolder: 2-已取消");
                    holder.img_status.setImageResource(R.mipmap.type_cancel);
                }else if(status==3){
                    // 3-支付中
                    Log.d(TAG, "onBindViewHolder: 3-支付中");
                    // Clearing the drawable leaves this card with no badge instead of the image a
                    // recycled card held before.
                    holder.img_status.setImageDrawable(null);
                }
            }
        }catch (Exception e){
            // Errors are logged by message and swallowed, so a bad record leaves its card partly
            // filled without ending the bind.
            Log.d(TAG, "onBindViewHolder: e="+e.getMessage());
        }
    }



    @Override
    public int getItemCount() {
        return listData==null?0:listData.size();
    }
}
