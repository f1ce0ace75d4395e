/*
 * Lists unload address nodes, each a JSONObject, as rows from adapter_load_node. Every row shows
 * the detailed address, contact person and contact value with the unload icon. Tapping the address
 * asks the listener to navigate with the whole record, and tapping the contact value passes just
 * that value to onCallPhone. Both taps fetch the record again at click time, using the row's
 * current position.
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
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class LoadEndNodeAdapter extends RecyclerView.Adapter<LoadEndNodeAdapter.ViewHolder> {
    private final static String TAG = "LoadEndNodeAdapter";
    private Context mContext;
    /**
     * Held by reference and read again on every click, so it must still hold the same records at
     * the bound positions when a tap arrives.
     */
    private List<JSONObject> listData;
    private OnItemClickListener mOnItemClickListener;

    public LoadEndNodeAdapter(Context context, List<JSONObject> list) {
        this.mContext = context;
        this.listData = list;
    }

    @NonNull
    @Override
    public LoadEndNodeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_load_node, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LoadEndNodeAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int pos) {
        holder.tv_Province_City_District.setText("");
        holder.tv_contactPerson.setText("");
        holder.tv_contactInformation.setText("");
        try {
            // A failure while filling the row is only printed; the two click listeners below are
            // still attached.
            JSONObject jsonObject = listData.get(pos);
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                String addressProvinceName = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName"));
                String addressCityName = JsonUtil.strCheckNull(jsonObject.get("addressCityName"));
                String addressDistrictName = JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));
                String addressAbbreviation = JsonUtil.strCheckNull(jsonObject.get("addressAbbreviation"));
                String contactPerson = JsonUtil.strCheckNull(jsonObject.get("contactPerson"));
                String contactInformation = JsonUtil.strCheckNull(jsonObject.get("contactInformation"));
                int addressType = jsonObject.getIntValue("addressType");
                String detailedAddress = JsonUtil.strCheckNull(jsonObject.get("detailedAddress"));

                // The address line shows detailedAddress alone.
                holder.tv_Province_City_District.setText("" + detailedAddress);   //地址
                holder.tv_contactPerson.setText("" + contactPerson);  //联系人
                holder.tv_contactInformation.setText("" + contactInformation); //联系方式
                // Every row gets the same unload icon whatever the record holds.
                holder.img_load_unload_statue.setImageResource(R.mipmap.img_unload);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sends the full record so the receiver can use whichever address fields it needs; a null
        // record at that position is skipped.
        holder.tv_Province_City_District.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int p = holder.getAdapterPosition();
                    if (p == RecyclerView.NO_POSITION) return;
                    JSONObject jsonObject = listData.get(p);
                    if (jsonObject != null) {
                        mOnItemClickListener.navigation(jsonObject);
                    }
                }
            }
        });

        // Unlike the address tap, the record is fetched before the listener check, and only the
        // contact value, run through strCheckNull, is passed on.
        holder.tv_contactInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                if (p == RecyclerView.NO_POSITION) return;
                JSONObject jsonObject = listData.get(p);
                if (jsonObject != null) {
                    String contactInformation = JsonUtil.strCheckNull(jsonObject.get("contactInformation"));
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onCallPhone(contactInformation);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return null == listData ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_contactPerson;
        TextView tv_Province_City_District;
        TextView tv_contactInformation;
        ImageView img_load_unload_statue;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_Province_City_District = itemView.findViewById(R.id.tv_Province_City_District);
            tv_contactPerson = itemView.findViewById(R.id.tv_contactPerson);
            tv_contactInformation = itemView.findViewById(R.id.tv_contactInformation);
            img_load_unload_statue = itemView.findViewById(R.id.img_load_unload_statue);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Both callbacks come from the same listener object, so one implementation must handle dialing
     * and navigation.
     */
    public interface OnItemClickListener {
        void onCallPhone(String phone);

        void navigation(JSONObject address);
    }
}
