/*
 * Binds each pending waybill, held as a fastjson JSONObject, to one card row of a RecyclerView
 * showing its number, goods, value, distance and reassigned weight. Every bind builds three fresh
 * child lists (loading times, loading points and unloading points), and each is shown by its own
 * nested adapter and layout manager inside the card. Clicks on the card's buttons and on the
 * nested node rows all go to the single OnItemClickListener set by the host. That listener is read
 * at click time, so it may be set before or after rows are bound. The caller owns listData and
 * must notify this adapter after changing it.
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
import com.example.androidxtbdproject.view.FixedGridLayoutManager2;
import com.example.androidxtbdproject.view.NestedRecyclerView;
import com.example.androidxtbdproject.view.NoScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述:  待提运单列表
 */
public class WayPendAdapter extends RecyclerView.Adapter<WayPendAdapter.ViewHolder> {
    private static final String TAG = "WayPendAdapter";
    private Context mContext;
    /**
     * This is the caller's list reference and is not copied here, so the caller's later edits show
     * once this adapter is notified. A null list yields zero rows.
     */
    private List<JSONObject> listData;//代提数据
    /**
     * This stays null until setOnItemClickListener is called. Every click path checks it and does
     * nothing while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public WayPendAdapter(Context context, List<JSONObject> dataList) {
        mContext = context;
        listData = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while leaving RecyclerView to add the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_way_pend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception below is logged and swallowed instead of crashing the whole list. The
        // catch clears the weight, the node lists and the taps, so a recycled row can't act on
        // the waybill it showed before.
        try {
            JSONObject jsonObject = listData.get(position);
            // A null entry leaves the recycled holder showing whatever it displayed last.
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                Log.d(TAG, "onBindViewHolder:运单 id=" + JsonUtil.strCheckNull(jsonObject.get("id")));
                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));//货物名称
                // getDoubleValue and getIntValue return 0 for a missing key, so an absent value
                // shows as 价值:0.00元/吨 rather than failing.
                double valueOfGoods = jsonObject.getDoubleValue("valueOfGoods");
                String distance = JsonUtil.strCheckNull(jsonObject.get("distance"));//距离
                int transportationStatus = jsonObject.getIntValue("transportationStatus");
                Log.d(TAG, "onBindViewHolder: transportationStatus=" + transportationStatus);
                Log.d(TAG, "onBindViewHolder: waybillNumber=" + waybillNumber);
                holder.tv_waybillNumber.setText(waybillNumber + "");
                holder.tv_valueOfGoods.setText("价值:" + String.format("%.2f", valueOfGoods) + "元/吨");
                // A cargoValueConceal of 0 hides the value view and drops the separator bar, and
                // any other number shows both. Without the key the value view is hidden and the
                // goods name shown alone, as a 0 would.
                if (jsonObject.containsKey("cargoValueConceal")) {
                    int cargoValueConceal = jsonObject.getIntValue("cargoValueConceal");
                    if (cargoValueConceal == 0) {
                        //为0时不显示 | 和 货物价值
                        holder.tv_valueOfGoods.setVisibility(View.GONE);
                        holder.tv_nameOfGoods.setText("" + nameOfGoods);
                    } else {
                        holder.tv_nameOfGoods.setText(nameOfGoods + "|");
                        holder.tv_valueOfGoods.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tv_valueOfGoods.setVisibility(View.GONE);
                    holder.tv_nameOfGoods.setText("" + nameOfGoods);
                }

                // The distance is read as metres and shown in kilometres with two decimals: "2500"
                // gives 2.5 and "2.50km". An empty value clears the text. A non-numeric string
                // throws and ends the bind in the catch below.
                if (!"".equals(distance)) {
                    double dis = Double.parseDouble(distance) / (1 * 1000);
                    holder.tv_distance.setText("" + String.format("%.2fkm", dis));
                } else {
                    holder.tv_distance.setText("");
                }
                double shippingWeight = jsonObject.getDoubleValue("shippingWeight");//发货重量
                double assignmentWeight = jsonObject.getDoubleValue("assignmentWeight");//转派重量
                // This is plain double concatenation, so a weight of 30 prints as 30.0吨 and a
                // missing key prints 0.0吨.
                holder.tv_assignmentWeight.setText(assignmentWeight + "吨");

                // New lists on every bind mean that no nested rows from an earlier waybill survive
                // when the holder is recycled.
                List<JSONObject> nodeList = new ArrayList<>();//发货地列表
                List<JSONObject> unLoadNodeList = new ArrayList<>();//配送地列表
                List<JSONObject> loadTimeList = new ArrayList<>();//装货时间列表

                // Fresh layout managers and adapters are attached on every bind. Loading times are
                // laid out two per row.
                holder.mNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
                holder.mUnNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
                holder.mLoadTimeRecyclerView.setLayoutManager(new FixedGridLayoutManager2(mContext, 2));

                LoadStartNodeAdapter nodeAdapter = new LoadStartNodeAdapter(mContext, nodeList);
                LoadEndNodeAdapter unNodeAdapter = new LoadEndNodeAdapter(mContext, unLoadNodeList);
                WayTimeAdapter loadTimeAdapter = new WayTimeAdapter(mContext, loadTimeList);

                holder.mNodeRecyclerView.setAdapter(nodeAdapter);
                holder.mUnNodeRecyclerView.setAdapter(unNodeAdapter);
                holder.mLoadTimeRecyclerView.setAdapter(loadTimeAdapter);

                // Each element is cast to JSONObject and null elements are skipped. A non-object
                // element throws into the catch, so the node lists and click handlers for this row
                // are not set up.
                JSONArray hy = jsonObject.getJSONArray("hyStartTransportTime");//装货时间
                if (hy != null && hy.size() > 0) {
                    for (int i = 0; i < hy.size(); i++) {
                        JSONObject hyobj = (JSONObject) hy.get(i);
                        if (hyobj != null) {
                            loadTimeList.add(hyobj);
                        }
                    }
                }

                // An addressType of 1 goes to the loading list and 2 goes to the unloading list.
                // Any other value is dropped, including the 0 returned for a missing key. Order
                // within each list follows the array.
                JSONArray hyTransportNodeInfo = jsonObject.getJSONArray("hyTransportNodeInfo");//节点信息
                if (hyTransportNodeInfo != null && hyTransportNodeInfo.size() > 0) {
                    for (int i = 0; i < hyTransportNodeInfo.size(); i++) {
                        JSONObject infoJo = (JSONObject) hyTransportNodeInfo.get(i);
                        if (infoJo != null) {
                            int addressType = infoJo.getIntValue("addressType");//地址类型 1装货地 2卸货地
                            if (addressType == 1) {
                                nodeList.add(infoJo);
                            } else if (addressType == 2) {
                                unLoadNodeList.add(infoJo);
                            }
                        }
                    }
                }
                // The lists were filled after the adapters were attached, so these calls make the
                // nested views redraw with the added entries.
                nodeAdapter.notifyDataSetChanged();
                unNodeAdapter.notifyDataSetChanged();
                loadTimeAdapter.notifyDataSetChanged();
                holder.tv_cha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//更多
                        if (mOnItemClickListener != null) {
                            // The row is looked up by the position captured when this bind ran,
                            // not by the holder's current adapter position.
                            JSONObject item = listData.get(position);
                            if (item != null) {
                                mOnItemClickListener.onMore(item);
                            }
                        }
                    }
                });
                holder.tv_opera_refuse.setOnClickListener(new View.OnClickListener() {//拒绝
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: 拒绝");
                        if (mOnItemClickListener != null) {
                            // This forwards the entry at the bind-time position to the host as a
                            // refusal.
                            mOnItemClickListener.onRefuse(listData.get(position));
                        }
                    }
                });
                holder.tv_opera_statue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//接单
                        Log.d(TAG, "onClick: 接单");
                        if (mOnItemClickListener != null) {
                            // This forwards the entry at the bind-time position to the host as an
                            // acceptance.
                            mOnItemClickListener.onReceive(listData.get(position));
                        }
                    }
                });

                //装货地点单击项事件
                nodeAdapter.setOnItemClickListener(new LoadStartNodeAdapter.OnItemClickListener() {
                    // Phone and navigation requests from loading-point rows are relayed unchanged.
                    // The unloading list below relays to the same two methods, so the host cannot
                    // tell which list raised a request.
                    @Override
                    public void onCallPhone(String phone) {//打电话
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onCallPhone(phone);
                        }
                    }

                    @Override
                    public void navigation(JSONObject jsonObject) {//导航
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.navigation(jsonObject);
                        }
                    }
                });

                // This is the same relay for unloading-point rows, using the same host methods as
                // the loading list.
                unNodeAdapter.setOnItemClickListener(new LoadEndNodeAdapter.OnItemClickListener() {
                    @Override
                    public void onCallPhone(String phone) {//打电话
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onCallPhone(phone);
                        }
                    }

                    @Override
                    public void navigation(JSONObject jsonObject) {//导航
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.navigation(jsonObject);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Only the message is logged here; the stack trace goes to standard error.
            Log.d(TAG, "onBindViewHolder: e=" + e.getMessage());
            e.printStackTrace();
            holder.tv_assignmentWeight.setText("");
            holder.tv_cha.setOnClickListener(null);
            holder.tv_opera_refuse.setOnClickListener(null);
            holder.tv_opera_statue.setOnClickListener(null);
            holder.mNodeRecyclerView.setAdapter(null);
            holder.mUnNodeRecyclerView.setAdapter(null);
            holder.mLoadTimeRecyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so RecyclerView shows no rows instead of throwing.
        if (listData == null) {
            return 0;
        } else {
            return listData.size();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // This replaces any earlier listener. Rows already bound pick up the new one because their
        // handlers read the field when clicked.
        mOnItemClickListener = listener;
    }

    /**
     * navigation and onCallPhone come from the nested node rows. onReceive, onRefuse and onMore
     * come from the card's own buttons and carry the waybill JSONObject.
     */
    public interface OnItemClickListener {
        void navigation(JSONObject jsonObject);//导航

        void onCallPhone(String phone);//打电话

        void onReceive(JSONObject jsonObject);//接单

        void onRefuse(JSONObject jsonObject);//拒绝

        void onMore(JSONObject jsonObject);
    }

    /**
     * Child views are looked up once per inflated row so that binds avoid repeated findViewById
     * calls. img_zhuang and img_xie are looked up but not changed by this adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_waybillNumber;
        TextView tv_cha;
        TextView tv_distance;//距离
        NestedRecyclerView mNodeRecyclerView;
        NestedRecyclerView mUnNodeRecyclerView;
        NestedRecyclerView mLoadTimeRecyclerView;//装货时间
        TextView tv_nameOfGoods;
        TextView tv_valueOfGoods;
        TextView tv_opera_statue;//接单
        TextView tv_opera_refuse;//拒绝
        ImageView img_zhuang;
        ImageView img_xie;
        TextView tv_assignmentWeight;//转派重量

        public ViewHolder(View view) {
            super(view);
            tv_waybillNumber = (TextView) view.findViewById(R.id.tv_waybillNumber);
            tv_cha = (TextView) view.findViewById(R.id.tv_cha);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);//距离
            mNodeRecyclerView = view.findViewById(R.id.mNodeRecyclerView);
            mUnNodeRecyclerView = view.findViewById(R.id.mUnNodeRecyclerView);
            mLoadTimeRecyclerView = view.findViewById(R.id.mLoadTimeRecyclerView);//装货时间
            tv_nameOfGoods = view.findViewById(R.id.tv_nameOfGoods);
            tv_valueOfGoods = view.findViewById(R.id.tv_valueOfGoods);
            tv_opera_statue = view.findViewById(R.id.tv_opera_statue);//接单
            tv_opera_refuse = view.findViewById(R.id.tv_opera_refuse);//拒绝
            img_zhuang = view.findViewById(R.id.img_zhuang);
            img_xie = view.findViewById(R.id.img_xie);
            tv_assignmentWeight = view.findViewById(R.id.tv_assignmentWeight);//转派重量
        }
    }
}
