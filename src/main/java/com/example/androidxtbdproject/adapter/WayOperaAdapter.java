/*
 * Binds a list of waybill JSON objects to cards that show the waybill number, goods, distance,
 * weights and a status-driven action button, with nested lists of loading nodes, unloading nodes
 * and load times. Each bind reads the row's JSONObject and sets text and visibility from its
 * transportationStatus. It then builds fresh child adapters over new lists, fills those lists from
 * the hyTransportNodeInfo and hyStartTransportTime arrays, and picks the node used for navigation.
 * Clicks on the card and in the child lists are all forwarded to the one OnItemClickListener set
 * on this adapter.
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
import com.example.androidxtbdproject.view.FixedGridLayoutManager2;
import com.example.androidxtbdproject.view.NestedRecyclerView;
import com.example.androidxtbdproject.view.NoScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class WayOperaAdapter extends RecyclerView.Adapter<WayOperaAdapter.ViewHolder> {

    private final static String TAG = "WayOperaAdapter";
    /**
     * Rows are read by index on every bind and again inside the click handlers; a null list only
     * yields an empty adapter through getItemCount.
     */
    private List<JSONObject> listData;
    private Context mContext;
    /**
     * The list is kept by reference, so the caller's later changes show up only after it calls one
     * of the notify methods.
     */
    public WayOperaAdapter(Context context, List<JSONObject> list) {
        this.mContext = context;
        this.listData = list;
    }

    @NonNull
    @Override
    public WayOperaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_way_operator, parent, false);
        return new WayOperaAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull WayOperaAdapter.ViewHolder holder, int position) {
        // Every read and view update runs inside this try, so any exception stops binding for the
        // rest of that row and is only printed. An example is a non-numeric distance.
        try{
            JSONObject jsonObject = listData.get(position);
            if(jsonObject != null){
                Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject);
                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber")); //运单号
                String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods")); //货物名称
                // getDoubleValue gives 0 when the key is absent, so a missing value shows as 0.00
                // and does not throw.
                double valueOfGoods = jsonObject.getDoubleValue("valueOfGoods"); //货物价值
                String distance = JsonUtil.strCheckNull(jsonObject.get("distance")); //距离信息
                int transportationStatus = jsonObject.getIntValue("transportationStatus"); //运输状态
                Log.d(TAG, "onBindViewHolder: transportationStatus="+transportationStatus);
                holder.tv_waybillNumber.setText(waybillNumber+"");
                // Formats to two decimals before adding the unit, for example 12.5 becomes
                // "价值:12.50元/吨".
                holder.tv_valueOfGoods.setText("价值:"+String.format("%.2f", valueOfGoods) + "元/吨");
                /*货物价值是否显示：0隐藏，其他值显示*/
                if(jsonObject.containsKey("cargoValueConceal")){
                    // 0 hides the value line and drops the separator after the goods name. Any
                    // other value adds "|" after the name and shows the value. An absent key is
                    // treated like 0.
                    int cargoValueConceal = jsonObject.getIntValue("cargoValueConceal");
                    Log.d(TAG, "onBindViewHolder: cargoValueConceal="+cargoValueConceal);
                    if(cargoValueConceal == 0){ //不显示
                        holder.tv_valueOfGoods.setVisibility(View.GONE);
                        holder.tv_nameOfGoods.setText(nameOfGoods+"");
                    }else{ //显示
                        holder.tv_nameOfGoods.setText(nameOfGoods + "|");
                        holder.tv_valueOfGoods.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.tv_valueOfGoods.setVisibility(View.GONE);
                    holder.tv_nameOfGoods.setText(nameOfGoods+"");
                }
                // distance is taken as metres and shown in kilometres to two places, for example
                // "2500" becomes "2.50km". Only the empty string is skipped, and other non-numeric
                // text throws in parseDouble.
                if (!("").equals(distance)) {
                    holder.tv_distance.setText(""+ String.format("%.2fkm",Double.parseDouble(distance) / 1000));
                }else{
                    holder.tv_distance.setText("");
                }

                // An absent shippingWeight (not loaded yet) clears the text. A value of 30
                // displays as "30.0吨".
                if(jsonObject.getBigDecimal("shippingWeight") != null){
                    double shippingWeight = jsonObject.getBigDecimal("shippingWeight").doubleValue();
                    Log.d(TAG, "onBindViewHolder: shippingWeight="+shippingWeight);
                    holder.tv_shippingWeight.setText(shippingWeight+"吨");
                }else{
                    holder.tv_shippingWeight.setText("");
                }

                // The unloading weight is cleared when the key is absent, and its visibility is
                // decided by the status branches below.
                if(jsonObject.containsKey("unloadingWeight")){ //卸货重量
                    double unloadingWeight = jsonObject.getBigDecimal("unloadingWeight").doubleValue();
                    Log.d(TAG, "onBindViewHolder: unloadingWeight="+unloadingWeight);
                    holder.tv_unloadingWeight.setText(unloadingWeight+"吨");
                }else{
                    holder.tv_unloadingWeight.setText("");
                }

                // The navigation button starts hidden on every bind, and only statuses 0 and 3
                // show it again with a target label.
                holder.tv_nav_statue.setVisibility(View.GONE);
                // Status 0 hides both weight icons and both weights, offers navigation to the
                // loading site and shows the "到达装货地" action.
                if(transportationStatus == 0){ //待装货
                    holder.img_zhuang.setVisibility(View.GONE);
                    holder.img_xie.setVisibility(View.GONE);
                    holder.tv_shippingWeight.setVisibility(View.GONE);
                    holder.tv_unloadingWeight.setVisibility(View.GONE);
                    holder.tv_nav_statue.setVisibility(View.VISIBLE);
                    holder.tv_nav_statue.setText("去装货地");
                    holder.tv_opera_statue.setText("到达装货地");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                // Statuses 1 and 2 keep all weight views hidden with no navigation, and differ
                // only in the action text: "装货" for 1 and "发车" for 2.
                if(transportationStatus == 1){ //已抵达装货地
                    holder.img_zhuang.setVisibility(View.GONE);
                    holder.img_xie.setVisibility(View.GONE);
                    holder.tv_shippingWeight.setVisibility(View.GONE);
                    holder.tv_unloadingWeight.setVisibility(View.GONE);
                    holder.tv_nav_statue.setVisibility(View.GONE);
                    holder.tv_opera_statue.setText("装货");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                if(transportationStatus == 2){ //已装货
                    holder.img_zhuang.setVisibility(View.GONE);
                    holder.img_xie.setVisibility(View.GONE);
                    holder.tv_shippingWeight.setVisibility(View.GONE);
                    holder.tv_unloadingWeight.setVisibility(View.GONE);
                    holder.tv_nav_statue.setVisibility(View.GONE);
                    holder.tv_opera_statue.setText("发车");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                // From status 3 the loading icon and shipping weight become visible, and
                // navigation now points at the unloading site.
                if(transportationStatus == 3){ //已发车
                    holder.img_zhuang.setVisibility(View.VISIBLE);
                    holder.img_xie.setVisibility(View.GONE);
                    holder.tv_shippingWeight.setVisibility(View.VISIBLE);
                    holder.tv_unloadingWeight.setVisibility(View.GONE);
                    holder.tv_nav_statue.setVisibility(View.VISIBLE);
                    holder.tv_nav_statue.setText("去卸货地");
                    holder.tv_opera_statue.setText("到达卸货地");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                // Status 4 matches 3 for the weight views but hides navigation and shows the "卸货"
                // action.
                if(transportationStatus == 4){ //已抵达卸货地
                    holder.img_zhuang.setVisibility(View.VISIBLE);
                    holder.img_xie.setVisibility(View.GONE);
                    holder.tv_shippingWeight.setVisibility(View.VISIBLE);
                    holder.tv_unloadingWeight.setVisibility(View.GONE);
                    holder.tv_nav_statue.setVisibility(View.GONE);
                    holder.tv_opera_statue.setText("卸货");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                // Status 5 is the only branch that shows the unloading icon and weight, and it
                // switches the action to the "待签收" text with a light background and grey text. A
                // status outside 0 to 5 matches no branch.
                if(transportationStatus == 5){ //已卸货
                    holder.img_zhuang.setVisibility(View.VISIBLE);
                    holder.img_xie.setVisibility(View.VISIBLE);
                    holder.tv_shippingWeight.setVisibility(View.VISIBLE);
                    holder.tv_unloadingWeight.setVisibility(View.VISIBLE);
                    holder.tv_nav_statue.setVisibility(View.GONE);
                    holder.tv_opera_statue.setText("待签收");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_fbf9fb_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.c_888888));
                }

                //加载节点信息==>
                List<JSONObject> mLoadNodeJsonObjectList = new ArrayList<>(); //装货节点
                // These lists and the child adapters below are created again on every bind, so
                // nothing from a recycled row's previous waybill carries over.
                List<JSONObject> mUnLoadNodeJsonObjectList = new ArrayList<>(); //卸货节点
                List<JSONObject> mLoadTimeJsonObjectList = new ArrayList<>(); //装卸货时间
                // Each nested list gets its own new layout manager, since a layout manager
                // instance can be attached to only one RecyclerView.
                holder.mNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
                holder.mUnNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
                // Load-time entries are laid out two per row by the grid layout manager.
                holder.mLoadTimeRecyclerView.setLayoutManager(new FixedGridLayoutManager2(mContext, 2));


                LoadStartNodeAdapter loadStartNodeAdapter = new LoadStartNodeAdapter(mContext, mLoadNodeJsonObjectList);
                LoadEndNodeAdapter loadEndNodeAdapter = new LoadEndNodeAdapter(mContext, mUnLoadNodeJsonObjectList);
                WayTimeAdapter wayTimeAdapter = new WayTimeAdapter(mContext, mLoadTimeJsonObjectList);

                holder.mNodeRecyclerView.setAdapter(loadStartNodeAdapter);
                holder.mUnNodeRecyclerView.setAdapter(loadEndNodeAdapter);
                holder.mLoadTimeRecyclerView.setAdapter(wayTimeAdapter);

                //取hyStartTransportTime数据
                JSONArray hyStartTransportTimeArray = jsonObject.getJSONArray("hyStartTransportTime");
                // Null entries in the array are skipped. Order is kept, so the first non-null
                // entry becomes index 0 for the navigation lookup below.
                if(hyStartTransportTimeArray != null && hyStartTransportTimeArray.size() > 0){
                    for (int i = 0; i < hyStartTransportTimeArray.size(); i++) {
                        JSONObject jsonObject1 = (JSONObject) hyStartTransportTimeArray.get(i);
                        if(jsonObject1 != null){
                            mLoadTimeJsonObjectList.add(jsonObject1);
                        }
                    }
                }


                //取hyTransportNodeInfo数据
                JSONArray hyTransportNodeInfoArray = jsonObject.getJSONArray("hyTransportNodeInfo");
                Log.d(TAG, "onBindViewHolder: hyTransportNodeInfoArray="+hyTransportNodeInfoArray);
                if(hyTransportNodeInfoArray != null && hyTransportNodeInfoArray.size() > 0){
                    for (int i = 0; i < hyTransportNodeInfoArray.size(); i++) {
                        JSONObject jsonObject1 = (JSONObject) hyTransportNodeInfoArray.get(i);
                        if(jsonObject1 != null){
                            // Nodes are split by addressType: 1 goes to the loading list, 2 goes
                            // to the unloading list, and any other value, including a missing key
                            // read as 0, is dropped.
                            int addressType = jsonObject1.getIntValue("addressType"); //1装货，2卸货
                            if(addressType == 1){
                                mLoadNodeJsonObjectList.add(jsonObject1);
                            }else if(addressType == 2){
                                mUnLoadNodeJsonObjectList.add(jsonObject1);
                            }
                        }
                    }
                }
                // The lists were filled after the adapters were attached, so each child adapter is
                // told its data changed.
                loadStartNodeAdapter.notifyDataSetChanged();
                loadEndNodeAdapter.notifyDataSetChanged();
                wayTimeAdapter.notifyDataSetChanged();

                // The load/unload time heading is shown only when at least one non-null time entry
                // was collected.
                if(mLoadTimeJsonObjectList.size() > 0){
                    holder.tv_load_unload_time.setVisibility(View.VISIBLE);
                }else{
                    holder.tv_load_unload_time.setVisibility(View.GONE);
                }
                //<==加载节点信息

                //取hyStartTransportTime第一个元素的routeNodeId，与hyTransportNodeInfo列表ID对比，
                // 找到的节点用于导航
                JSONObject mFinalNavigationJsonObject = null;
                // The navigation target is the node in hyTransportNodeInfo whose id matches the
                // routeNodeId of the first load-time entry. With no time entries, no node array or
                // no match it stays null.
                if(mLoadTimeJsonObjectList.size() > 0){
                    JSONObject startTransportTimeObject = mLoadTimeJsonObjectList.get(0);
                    if(startTransportTimeObject != null && hyTransportNodeInfoArray != null){
                        String startTransportTimeRouteNodeId = JsonUtil.strCheckNull(startTransportTimeObject.get("routeNodeId"));
                        Log.d(TAG, "onBindViewHolder: routeNodeId="+startTransportTimeRouteNodeId);
                        for (int i = 0; i < hyTransportNodeInfoArray.size(); i++) {
                            JSONObject jsonObject1 = (JSONObject) hyTransportNodeInfoArray.get(i);
                            if(jsonObject1 != null){
                                String id = JsonUtil.strCheckNull(jsonObject1.get("id"));
                                // Ids are compared as strings after JsonUtil.strCheckNull, so a
                                // numeric id 7 and a string "7" both match "7". The first match
                                // wins.
                                if(startTransportTimeRouteNodeId.equals(id)){
                                    mFinalNavigationJsonObject = jsonObject1;
                                    break;
                                }
                            }
                        }
                    }
                }
                // An effectively final copy is needed because the anonymous listener cannot
                // capture mFinalNavigationJsonObject, which is reassigned above.
                JSONObject finalNavigationJsonObject = mFinalNavigationJsonObject;
                holder.tv_nav_statue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap does nothing while no listener is set or when no navigation node
                        // was found for this row.
                        if(mOnItemClickListener != null){
                            Log.d(TAG, "onClick: finalNavigationJsonObject="+finalNavigationJsonObject);
                            if(finalNavigationJsonObject != null){
                                mOnItemClickListener.navigation(finalNavigationJsonObject);
                            }
                        }
                    }
                });
                holder.tv_cha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnItemClickListener != null){
                            // The row is read again from listData at the index bound here when the
                            // click happens, not taken from the object read during the bind.
                            JSONObject jsonObject = listData.get(position);
                            if(jsonObject != null){
                                mOnItemClickListener.onMore(jsonObject);
                            }
                        }
                    }
                });
                holder.tv_opera_statue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnItemClickListener != null){
                            JSONObject jsonObject = listData.get(position);
                            if(jsonObject != null){
                                // The status passed is the one read during this bind, so the
                                // listener can decide which step the action button stands for.
                                mOnItemClickListener.onOperator(transportationStatus, jsonObject);
                            }
                        }
                    }
                });
                // Node taps in either child list are passed upward unchanged, so the parent's
                // single listener handles navigation and calls for both loading and unloading
                // nodes.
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
            // A failure is printed, and the status text, the listeners and the node lists are
            // cleared, so a reused card can't act on the previous waybill.
            e.printStackTrace();
            holder.tv_opera_statue.setText("");
            holder.tv_nav_statue.setOnClickListener(null);
            holder.tv_cha.setOnClickListener(null);
            holder.tv_opera_statue.setOnClickListener(null);
            holder.mNodeRecyclerView.setAdapter(null);
            holder.mUnNodeRecyclerView.setAdapter(null);
            holder.mLoadTimeRecyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return listData == null ? 0 : listData.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created so binds do not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_waybillNumber;
        TextView tv_cha;
        TextView tv_distance;

        NestedRecyclerView mNodeRecyclerView;
        NestedRecyclerView mUnNodeRecyclerView;
        NestedRecyclerView mLoadTimeRecyclerView;

        TextView tv_nameOfGoods;
        TextView tv_valueOfGoods;
        TextView tv_opera_statue;
        TextView tv_nav_statue;
        ImageView img_zhuang;
        ImageView img_xie;
        TextView tv_shippingWeight;
        TextView tv_unloadingWeight;
        TextView tv_load_unload_time;
        /**
         * Every id must exist in adapter_way_operator, or the matching field stays null and the
         * bind throws at its first use.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_waybillNumber = itemView.findViewById(R.id.tv_waybillNumber);
            tv_cha = itemView.findViewById(R.id.tv_cha);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            mNodeRecyclerView = itemView.findViewById(R.id.mNodeRecyclerView);
            mUnNodeRecyclerView = itemView.findViewById(R.id.mUnNodeRecyclerView);
            mLoadTimeRecyclerView = itemView.findViewById(R.id.mLoadTimeRecyclerView);
            tv_nameOfGoods = itemView.findViewById(R.id.tv_nameOfGoods);
            tv_valueOfGoods = itemView.findViewById(R.id.tv_valueOfGoods);
            tv_opera_statue = itemView.findViewById(R.id.tv_opera_statue);
            tv_nav_statue = itemView.findViewById(R.id.tv_nav_statue);
            img_zhuang = itemView.findViewById(R.id.img_zhuang);
            img_xie = itemView.findViewById(R.id.img_xie);
            tv_shippingWeight = itemView.findViewById(R.id.tv_shippingWeight);
            tv_unloadingWeight = itemView.findViewById(R.id.tv_unloadingWeight);
            tv_load_unload_time = itemView.findViewById(R.id.tv_load_unload_time);
        }
    }

    /**
     * A single listener shared by all rows. Setting a new one affects the next click, because each
     * handler reads the field when the click happens.
     */
    private WayOperaAdapter.OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(WayOperaAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    /**
     * onOperator receives the row's transportationStatus (0 to 5 in the bind) together with the
     * row object. navigation receives a node object from hyTransportNodeInfo.
     */
    public interface OnItemClickListener {
        void onMore(JSONObject jsonObject);
        void onOperator(int operatorType, JSONObject jsonObject);
        void navigation(JSONObject jsonObject);
        void onCallPhone(String phone);
    }
}
