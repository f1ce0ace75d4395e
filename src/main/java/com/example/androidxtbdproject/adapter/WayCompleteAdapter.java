/*
 * Binds a list of waybill records, held as JSON objects, into RecyclerView rows. Each row shows
 * the waybill number, goods, value, distance and weights, plus two nested lists of transport
 * nodes. onBindViewHolder splits the record's "hyTransportNodeInfo" array by addressType into
 * LoadStartNodeAdapter and LoadEndNodeAdapter. Their navigation and phone callbacks, and the
 * tv_cha click, all go to the single OnItemClickListener set on this adapter. That listener is
 * read at click time, so it can be set before or after binding.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.view.NestedRecyclerView;
import com.example.androidxtbdproject.view.NoScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class WayCompleteAdapter extends RecyclerView.Adapter<WayCompleteAdapter.ViewHolder> {

    private static final String TAG = "WayCompleteAdapter";


    private Context mContext;
    /**
     * The caller's list is kept as given. If the caller changes it, it must notify the adapter. A
     * null list gives zero rows.
     */
    private List<JSONObject> listData;

    public WayCompleteAdapter(Context context, List<JSONObject> listData) {
        mContext = context;
        this.listData = listData;
    }

    /**
     * onMore fires from tv_cha with the row's record. navigation and onCallPhone are passed up
     * unchanged from the nested node adapters.
     */
    public interface OnItemClickListener {
        void onMore(JSONObject info);
        void navigation(JSONObject info);
        void onCallPhone(String phone);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_way_complete,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any exception during binding is printed and the rest of the row is skipped; the catch
        // clears the weights, the node lists and the tap, so a recycled holder shows and reports
        // nothing of its last record. One example is a non-numeric distance, which makes
        // parseDouble throw.
        try {
            JSONObject item = listData.get(position);
            if(item != null) {
                String waybillNumber = JsonUtil.strCheckNull(item.get("waybillNumber"));  //订单编号
                String nameOfGoods = JsonUtil.strCheckNull(item.get("nameOfGoods"));  //货物名称
                double valueOfGoods = item.getDoubleValue("valueOfGoods");  //货物价值
                String distance = JsonUtil.strCheckNull(item.get("distance"));  //总里程
                int transportationStatus = item.getIntValue("transportationStatus");  //运输状态

                Log.d(TAG, "onBindViewHolder: transportationStatus="+transportationStatus);

                holder.tv_waybillNumber.setText(""+waybillNumber);
                // The value is always formatted to two decimals, so 1234.5 shows as
                // "价值:1234.50元/吨". The next block decides whether it is visible.
                holder.tv_valueOfGoods.setText("价值:"+String.format("%.2f",valueOfGoods)+"元/吨");

                // If the key is absent, the value is hidden and the bare name is shown, as a 0
                // would. When the key is present, 0 hides the value and shows the bare name. Any
                // other number appends "|" as a separator and shows the value.
                if(item.containsKey("cargoValueConceal")) {
                    int cargoValueConceal =  item.getIntValue("cargoValueConceal");
                    Log.d(TAG, "onBindViewHolder: cargoValueConceal="+cargoValueConceal);
                    if(cargoValueConceal==0){
                        holder.tv_nameOfGoods.setText(""+nameOfGoods);
                        holder.tv_valueOfGoods.setVisibility(View.GONE);
                    }else{
                        holder.tv_nameOfGoods.setText(nameOfGoods+"|");
                        holder.tv_valueOfGoods.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.tv_valueOfGoods.setVisibility(View.GONE);
                    holder.tv_nameOfGoods.setText(""+nameOfGoods);
                }

                // An empty distance clears the text. Otherwise the value is divided by 1000 and
                // shown as kilometres. For example, "12500" becomes 12.5 and is displayed as
                // "12.50km".
                if(!"".equals(distance)) {
                    Double dd = (Double.parseDouble(distance)/1000);
                    holder.tv_distance.setText(""+String.format("%.2fkm",dd));
                }else{
                    holder.tv_distance.setText("");
                }

                // Like the other numeric fields, a missing value reads as 0. The weight is printed
                // with Java's default double text, so 30 shows as "30.0吨".
                double shippingWeight = item.getDoubleValue("shippingWeight");  //装货重量
                Log.d(TAG, "onBindViewHolder: shippingWeight="+shippingWeight);
                holder.tv_shippingWeight.setText(shippingWeight+"吨");

                double unloadingWeight = item.getDoubleValue("unloadingWeight");  //卸货重量
                Log.d(TAG, "onBindViewHolder: unloadingWeight="+unloadingWeight);
                holder.tv_unloadingWeight.setText(unloadingWeight+"吨");

                // The nested adapters receive these lists while they are still empty. The notify
                // calls after the loop make them redraw once the lists are filled.
                List<JSONObject> loadList = new ArrayList<>();  //装货点 addressType 1
                List<JSONObject> unloadList = new ArrayList<>();  //卸货点 addressType 2

                // A fresh layout manager and fresh adapters are created on every bind. This means
                // no node list carries over from the record a recycled holder showed before.
                holder.mNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
                holder.mUnNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
                LoadStartNodeAdapter loadStartNodeAdapter = new LoadStartNodeAdapter(mContext,loadList);
                LoadEndNodeAdapter loadEndNodeAdapter = new LoadEndNodeAdapter(mContext,unloadList);
                holder.mNodeRecyclerView.setAdapter(loadStartNodeAdapter);
                holder.mUnNodeRecyclerView.setAdapter(loadEndNodeAdapter);

                JSONArray jsonArray = item.getJSONArray("hyTransportNodeInfo");
                // Entries are sorted in array order. Null entries and any addressType other than 1
                // or 2 are dropped, so a node with type 3 appears in neither list.
                if(jsonArray != null && jsonArray.size() > 0){
                    for (int i=0; i<jsonArray.size(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        if(jsonObject != null){
                            int addressType = jsonObject.getIntValue("addressType");
                            if(addressType == 1){
                                loadList.add(jsonObject);
                            }else if(addressType == 2){
                                unloadList.add(jsonObject);
                            }
                        }
                    }
                }
                loadStartNodeAdapter.notifyDataSetChanged();
                loadEndNodeAdapter.notifyDataSetChanged();

                // The listener re-reads listData at the captured position when clicked. It
                // therefore passes whatever record sits at that index at click time, and the
                // callback is skipped if that record is null.
                holder.tv_cha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener != null){
                            JSONObject entity = listData.get(position);
                            if(entity != null){
                                mOnItemClickListener.onMore(entity);
                            }
                        }
                    }
                });

                // Both nested adapters relay their events straight to this adapter's listener. A
                // listener set later still receives them, because the null check runs at click
                // time.
                loadStartNodeAdapter.setOnItemClickListener(new LoadStartNodeAdapter.OnItemClickListener() {
                    @Override
                    public void navigation(JSONObject info) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.navigation(info);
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
                    public void navigation(JSONObject info) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.navigation(info);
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
        // This null guard is what lets the constructor accept a null list.
        return listData == null ? 0 : listData.size();
    }

    /**
     * All child views are looked up once, when the holder is created, so binding does no view
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_waybillNumber,tv_cha,tv_distance,tv_nameOfGoods,tv_valueOfGoods,tv_opera_statue,tv_shippingWeight,tv_unloadingWeight;
        NestedRecyclerView mNodeRecyclerView,mUnNodeRecyclerView;

        ImageView img_zhuang,img_xie;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_waybillNumber = (TextView) itemView.findViewById(R.id.tv_waybillNumber);
            tv_cha = (TextView) itemView.findViewById(R.id.tv_cha);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            mNodeRecyclerView = (NestedRecyclerView) itemView.findViewById(R.id.mNodeRecyclerView);
            mUnNodeRecyclerView = (NestedRecyclerView) itemView.findViewById(R.id.mUnNodeRecyclerView);
            tv_nameOfGoods = (TextView) itemView.findViewById(R.id.tv_nameOfGoods);
            tv_valueOfGoods = (TextView) itemView.findViewById(R.id.tv_valueOfGoods);
            tv_opera_statue = (TextView) itemView.findViewById(R.id.tv_opera_statue);
            img_zhuang = (ImageView) itemView.findViewById(R.id.img_zhuang);
            img_xie = (ImageView) itemView.findViewById(R.id.img_xie);
            tv_shippingWeight = (TextView) itemView.findViewById(R.id.tv_shippingWeight);
            tv_unloadingWeight = (TextView) itemView.findViewById(R.id.tv_unloadingWeight);
        }
    }
}
