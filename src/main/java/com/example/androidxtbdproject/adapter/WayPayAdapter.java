/*
 * Binds waybill JSON objects to payment-stage cards that show the waybill number, goods, optional
 * value, distance, weights and nested lists of loading and unloading nodes. Each bind reads one
 * JSONObject, fills the text views, then builds fresh child adapters over new lists filled from
 * hyTransportNodeInfo. Taps on the "more" view and node events from the child lists are forwarded
 * to the single OnItemClickListener.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.view.NestedRecyclerView;
import com.example.androidxtbdproject.view.NoScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the operation card, this bind sets no status-based visibility and no load-time list. Icon
 * and weight visibility come from the layout alone.
 */
public class WayPayAdapter extends RecyclerView.Adapter<WayPayAdapter.ViewHolder> {

    private final static String TAG = "WayPayAdapter";
    private List<JSONObject> listData;
    private Context mContext;
    public WayPayAdapter(Context context, List<JSONObject> list) {
        this.mContext = context;
        this.listData = list;
    }

    @NonNull
    @Override
    public WayPayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates adapter_way_pay without attaching it, leaving that to RecyclerView.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_way_pay, parent, false);
        return new WayPayAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull WayPayAdapter.ViewHolder holder, int position) {
        // Any exception, such as a non-numeric distance, ends this row's bind and is only printed.
        try{
            JSONObject jsonObject = listData.get(position);
            if(jsonObject != null){
                Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject);
                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber")); //运单号
                Log.d(TAG, "onBindViewHolder: waybillNumber="+waybillNumber);
                String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods")); //货物名称
                double valueOfGoods = jsonObject.getDoubleValue("valueOfGoods"); //货物价值
                String distance = JsonUtil.strCheckNull(jsonObject.get("distance")); //距离信息
                holder.tv_waybillNumber.setText(waybillNumber+"");
                // A missing valueOfGoods reads as 0 and shows "价值:0.00元/吨". A value of 12.5 shows
                // "价值:12.50元/吨".
                holder.tv_valueOfGoods.setText("价值:"+String.format("%.2f", valueOfGoods) + "元/吨");
                /*货物价值是否显示：0隐藏，其他值显示*/
                if(jsonObject.containsKey("cargoValueConceal")){
                    // When cargoValueConceal is 0 the value line is hidden and the name has no
                    // separator. Any other value appends "|" and shows the value. An absent key
                    // is treated like 0.
                    int cargoValueConceal = jsonObject.getIntValue("cargoValueConceal");
                    if(cargoValueConceal == 0){
                        holder.tv_valueOfGoods.setVisibility(View.GONE);
                        holder.tv_nameOfGoods.setText(nameOfGoods+"");
                    }else{
                        holder.tv_nameOfGoods.setText(nameOfGoods + "|");
                        holder.tv_valueOfGoods.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.tv_valueOfGoods.setVisibility(View.GONE);
                    holder.tv_nameOfGoods.setText(nameOfGoods+"");
                }
                // Metres are converted to kilometres, for example "2500" gives "2.50km". Only the
                // empty string skips this.
                if (!("").equals(distance)) {
                    holder.tv_distance.setText(""+ String.format("%.2fkm",Double.parseDouble(distance) / 1000));
                }else{
                    holder.tv_distance.setText("");
                }

                // An absent shippingWeight clears the text. A value of 30 shows "30.0吨".
                if(jsonObject.getBigDecimal("shippingWeight") != null){
                    double shippingWeight = jsonObject.getBigDecimal("shippingWeight").doubleValue();
                    holder.tv_shippingWeight.setText(shippingWeight+"吨");
                }else{
                    holder.tv_shippingWeight.setText("");
                }

                // The unloading weight text is cleared when the key is absent.
                if(jsonObject.containsKey("unloadingWeight")){ //卸货重量
                    double unloadingWeight = jsonObject.getBigDecimal("unloadingWeight").doubleValue();
                    holder.tv_unloadingWeight.setText(unloadingWeight+"吨");
                }else{
                    holder.tv_unloadingWeight.setText("");
                }

                //加载节点信息==>
                List<JSONObject> mLoadNodeJsonObjectList = new ArrayList<>(); //装货节点
                // New lists, layout managers and child adapters are made on each bind, so a
                // recycled holder never shows a previous waybill's nodes.
                List<JSONObject> mUnLoadNodeJsonObjectList = new ArrayList<>(); //卸货节点
                holder.mNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
                holder.mUnNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
                LoadStartNodeAdapter loadStartNodeAdapter = new LoadStartNodeAdapter(mContext, mLoadNodeJsonObjectList);
                LoadEndNodeAdapter loadEndNodeAdapter = new LoadEndNodeAdapter(mContext, mUnLoadNodeJsonObjectList);

                holder.mNodeRecyclerView.setAdapter(loadStartNodeAdapter);
                holder.mUnNodeRecyclerView.setAdapter(loadEndNodeAdapter);
                //取hyTransportNodeInfo数据
                JSONArray hyTransportNodeInfoArray = jsonObject.getJSONArray("hyTransportNodeInfo");
                if(hyTransportNodeInfoArray != null && hyTransportNodeInfoArray.size() > 0){
                    for (int i = 0; i < hyTransportNodeInfoArray.size(); i++) {
                        JSONObject jsonObject1 = (JSONObject) hyTransportNodeInfoArray.get(i);
                        if(jsonObject1 != null){
                            // addressType 1 goes to the loading list and 2 to the unloading list.
                            // Other values and null entries are skipped.
                            int addressType = jsonObject1.getIntValue("addressType"); //1装货，2卸货
                            if(addressType == 1){
                                mLoadNodeJsonObjectList.add(jsonObject1);
                            }else if(addressType == 2){
                                mUnLoadNodeJsonObjectList.add(jsonObject1);
                            }
                        }
                    }
                }
                // Filling happened after setAdapter, so the child adapters are notified to show
                // the added nodes.
                loadStartNodeAdapter.notifyDataSetChanged();
                loadEndNodeAdapter.notifyDataSetChanged();
                //<==加载节点信息
                holder.tv_cha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnItemClickListener != null){
                            // The row is looked up at click time using the position captured
                            // during this bind.
                            JSONObject jsonObject = listData.get(position);
                            if(jsonObject != null){
                                mOnItemClickListener.onMore(jsonObject);
                            }
                        }
                    }
                });
                // Node navigation and phone taps from both child lists are passed straight to this
                // adapter's listener, and ignored when none is set.
                loadStartNodeAdapter.setOnItemClickListener(new LoadStartNodeAdapter.OnItemClickListener() {
                    @Override
                    public void navigation(JSONObject jsonObject) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.navigation(jsonObject);
                        }
                    }

                    @Override
                    public void onCallPhone(String phone) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onCallPhone(phone);
                        }
                    }
                });
                loadEndNodeAdapter.setOnItemClickListener(new LoadEndNodeAdapter.OnItemClickListener() {
                    @Override
                    public void navigation(JSONObject jsonObject) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.navigation(jsonObject);
                        }
                    }

                    @Override
                    public void onCallPhone(String phone) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onCallPhone(phone);
                        }
                    }
                });
            }
        }catch (Exception e){
            // Views updated before the failure keep their new values; the weights, the node lists
            // and the tap are cleared, so the row shows and reports nothing of its last record.
            e.printStackTrace();
            holder.tv_shippingWeight.setText("");
            holder.tv_unloadingWeight.setText("");
            holder.tv_cha.setOnClickListener(null);
            holder.mNodeRecyclerView.setAdapter(null);
            holder.mUnNodeRecyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list so RecyclerView shows nothing.
        return listData == null ? 0 : listData.size();
    }

    /**
     * Caches the views of one payment row. tv_opera_statue, img_zhuang and img_xie are looked up
     * but never changed by the bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_waybillNumber;
        TextView tv_cha;
        TextView tv_distance;

        NestedRecyclerView mNodeRecyclerView;
        NestedRecyclerView mUnNodeRecyclerView;

        TextView tv_nameOfGoods;
        TextView tv_valueOfGoods;
        TextView tv_opera_statue;
        ImageView img_zhuang;
        ImageView img_xie;
        TextView tv_shippingWeight;
        TextView tv_unloadingWeight;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_waybillNumber = itemView.findViewById(R.id.tv_waybillNumber);
            tv_cha = itemView.findViewById(R.id.tv_cha);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            mNodeRecyclerView = itemView.findViewById(R.id.mNodeRecyclerView);
            mUnNodeRecyclerView = itemView.findViewById(R.id.mUnNodeRecyclerView);
            tv_nameOfGoods = itemView.findViewById(R.id.tv_nameOfGoods);
            tv_valueOfGoods = itemView.findViewById(R.id.tv_valueOfGoods);
            tv_opera_statue = itemView.findViewById(R.id.tv_opera_statue);
            img_zhuang = itemView.findViewById(R.id.img_zhuang);
            img_xie = itemView.findViewById(R.id.img_xie);
            tv_shippingWeight = itemView.findViewById(R.id.tv_shippingWeight);
            tv_unloadingWeight = itemView.findViewById(R.id.tv_unloadingWeight);
        }
    }

    /**
     * Read when a click happens, so a listener set after binding still receives later taps.
     */
    private WayPayAdapter.OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(WayPayAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    /**
     * A smaller callback set than the operation card: no onOperator, because this row has no
     * status action.
     */
    public interface OnItemClickListener {
        void onMore(JSONObject jsonObject);
        void navigation(JSONObject jsonObject);
        void onCallPhone(String phone);
    }
}
