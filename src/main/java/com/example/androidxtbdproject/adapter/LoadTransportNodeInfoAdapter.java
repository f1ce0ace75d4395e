/*
 * Shows JSONObject records as rows of detailed address, contact person and contact number, and
 * forwards a tap on the number to a registered OnItemClickListener. The list is supplied once at
 * construction and held by reference. Rows are filled in onBindViewHolder, and getItemCount treats
 * a null list as empty. The contact number is the only interactive part of a row.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class LoadTransportNodeInfoAdapter extends RecyclerView.Adapter<LoadTransportNodeInfoAdapter.ViewHolder>{

    private Context mContext;
    private static final String TAG = "TransportNodeInfoAdapter";
    /**
     * Held by reference; null means no rows.
     */
    private List<JSONObject> listData;

    public LoadTransportNodeInfoAdapter(Context context,List<JSONObject> list){
        mContext=context;
        listData=list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_Province_City_District,tv_contactPerson,tv_contactInformation;

        public ViewHolder(View itemView){
            super(itemView);
            tv_Province_City_District=(TextView)itemView.findViewById(R.id.tv_Province_City_District);
            tv_contactPerson=(TextView)itemView.findViewById(R.id.tv_contactPerson);
            tv_contactInformation=(TextView)itemView.findViewById(R.id.tv_contactInformation);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_load_transport_node_info,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Exceptions while reading or binding are printed and swallowed, so a bad record does not
        // stop the list from drawing.
        holder.tv_Province_City_District.setText("");
        holder.tv_contactPerson.setText("");
        holder.tv_contactInformation.setText("");
        holder.tv_contactInformation.setOnClickListener(null);
        try {
            JSONObject jsonObject=listData.get(position);
            if(jsonObject!=null){
                Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject);
                String addressProvinceName= JsonUtil.strCheckNull( jsonObject.get("addressProvinceName"));
                String addressCityName= JsonUtil.strCheckNull( jsonObject.get("addressCityName"));
                String addressDistrictName= JsonUtil.strCheckNull( jsonObject.get("addressDistrictName"));
                String addressAbbreviation= JsonUtil.strCheckNull( jsonObject.get("addressAbbreviation"));
                String contactPerson= JsonUtil.strCheckNull(jsonObject.get("contactPerson"));
                String contactInformation= JsonUtil.strCheckNull(jsonObject.get("contactInformation"));
                // Only contactPerson, contactInformation and detailedAddress reach the views; the
                // other address parts are read but not shown.
                String detailedAddress=JsonUtil.strCheckNull( jsonObject.get("detailedAddress"));

                holder.tv_Province_City_District.setText(""+detailedAddress);
                holder.tv_contactPerson.setText(""+contactPerson);
                holder.tv_contactInformation.setText(""+contactInformation);

                // The listener is attached only for a non-null record and captures the number as
                // it was read here, so a tap reports the bind-time value even if the record
                // changes later.
                holder.tv_contactInformation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no listener registered the tap is ignored.
                        if(mOnItemClickListener!=null){
                            mOnItemClickListener.onCallPhone(contactInformation);
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listData==null?0:listData.size();
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onCallPhone(String phone);
    }


    /**
     * Replaces any earlier listener; onClick reads the field when tapped, so setting it after rows
     * are bound still applies.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
}
