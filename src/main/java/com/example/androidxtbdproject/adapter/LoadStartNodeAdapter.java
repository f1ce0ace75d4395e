/*
 * Renders a list of fastjson JSONObject records as rows showing an address, a contact person and a
 * contact number, each with the same load icon. The caller passes in the list at construction and
 * registers an OnItemClickListener. Binding fills each row's views. A tap on the address is
 * forwarded to the listener as a navigation request with the whole record, and a tap on the number
 * as a call request with that number. The list is held by reference, so the adapter shows the
 * caller's own changes to it once notified.
 */
package com.example.androidxtbdproject.adapter;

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
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class LoadStartNodeAdapter extends RecyclerView.Adapter<LoadStartNodeAdapter.ViewHolder>{

    private Context mContext;
    private static final String TAG = "LoadStartNodeAdapter";
    /**
     * Backing records; a null list is allowed and counts as empty in getItemCount.
     */
    private List<JSONObject> listData;

    public  LoadStartNodeAdapter(Context context,List<JSONObject> list){
        mContext=context;
        listData=list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_Province_City_District,tv_contactPerson,tv_contactInformation;
        ImageView img_load_unload_statue;
        public ViewHolder(View itemView){
            super(itemView);
            tv_Province_City_District=(TextView)itemView.findViewById(R.id.tv_Province_City_District);
            tv_contactPerson=(TextView)itemView.findViewById(R.id.tv_contactPerson);
            tv_contactInformation=(TextView)itemView.findViewById(R.id.tv_contactInformation);
            img_load_unload_statue=(ImageView)itemView.findViewById(R.id.img_load_unload_statue);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while RecyclerView does the attaching itself.
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_load_node,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any exception while reading or displaying a record is printed and swallowed, so one
        // malformed record leaves its row unfilled without ending the bind; the click listeners
        // below are still attached.
        holder.tv_Province_City_District.setText("");
        holder.tv_contactPerson.setText("");
        holder.tv_contactInformation.setText("");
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
                // getIntValue yields a primitive, giving 0 when the key is absent.
                int addressType=jsonObject.getIntValue("addressType");
                String detailedAddress=JsonUtil.strCheckNull( jsonObject.get("detailedAddress"));

                // The address view gets detailedAddress; the province, city, district and
                // abbreviation values read above are not displayed.
                holder.tv_Province_City_District.setText(""+detailedAddress);
                holder.tv_contactPerson.setText(""+contactPerson);
                holder.tv_contactInformation.setText(""+contactInformation);
                holder.img_load_unload_statue.setImageResource(R.mipmap.img_load);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Listeners are set on every bind because views are recycled, so each bind replaces the
        // previous row's listener with one for this row.
        holder.tv_Province_City_District.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null){
                    // The record is looked up in the list at tap time, so the listener receives
                    // whatever object sits at the row's current position when the row is tapped.
                    int pos=holder.getAdapterPosition();
                    if(pos==RecyclerView.NO_POSITION) return;
                    JSONObject jsonObject=listData.get(pos);
                    if(jsonObject!=null){
                        mOnItemClickListener.navigation(jsonObject);
                    }
                }
            }
        });

        holder.tv_contactInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is re-read from the record on each tap instead of reusing the value
                // bound above.
                int pos=holder.getAdapterPosition();
                if(pos==RecyclerView.NO_POSITION) return;
                JSONObject jsonObject=listData.get(pos);
                if(jsonObject!=null){
                    String contactInformation= JsonUtil.strCheckNull(jsonObject.get("contactInformation"));

                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onCallPhone(contactInformation);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData==null?0:listData.size();
    }

    /**
     * Optional; while it is null, taps on the address or the number do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Row-tap callbacks: navigation receives the tapped record, onCallPhone the contact number
     * string.
     */
    public interface OnItemClickListener {
        void navigation(JSONObject jsonObject);
        void onCallPhone(String phone);
    }


    /**
     * Replaces any earlier listener; because onClick reads the field at tap time, a listener set
     * after rows are bound still takes effect.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
}
