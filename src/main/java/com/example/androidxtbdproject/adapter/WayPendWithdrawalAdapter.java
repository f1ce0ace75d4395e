/*
 * Binds each waybill awaiting withdrawal, held as a fastjson JSONObject, to a card showing its
 * number, goods, value, distance, and shipped and unloaded weights. Each card also holds nested
 * lists of loading and unloading points. Every bind splits the waybill's node array by address
 * type into two fresh lists, each shown through its own nested adapter. Node-row phone and
 * navigation requests, the more button and the action button all report to one host listener,
 * which is checked for null at click time. The caller keeps ownership of listData and must notify
 * this adapter after changing it.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述:  待提现运单列表
 */
public class WayPendWithdrawalAdapter extends RecyclerView.Adapter<WayPendWithdrawalAdapter.ViewHolder> {
    private static final String TAG = "WayPendWithdrawalAdapter";
    private Context mContext;
    /**
     * This is the caller's list reference and is not copied. Notify the adapter after editing it;
     * a null list yields zero rows.
     */
    private List<JSONObject> listData;//代提现数据
    /**
     * This stays null until setOnItemClickListener is called. Each click handler checks it at
     * click time and ignores the click while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public WayPendWithdrawalAdapter(Context context, List<JSONObject> dataList) {
        mContext = context;
        listData = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so it gets the parent's layout params while
        // RecyclerView adds it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_way_pend_withdrawal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception is printed and swallowed. The row keeps what was set before the failing
        // step; the catch clears the weights, the node lists and the taps, so a recycled row
        // can't act on the waybill it showed before.
        try {
            JSONObject jsonObject = listData.get(position);
            // A null entry leaves the recycled holder unchanged.
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));//货物名称
                // getDoubleValue returns 0 for a missing key, so the text becomes 价值:0.00元/吨.
                double valueOfGoods = jsonObject.getDoubleValue("valueOfGoods");
                String distance = JsonUtil.strCheckNull(jsonObject.get("distance"));//距离
                int transportationStatus = jsonObject.getIntValue("transportationStatus");
                Log.d(TAG, "onBindViewHolder: transportationStatus=" + transportationStatus);

                holder.tv_waybillNumber.setText(waybillNumber + "");
                holder.tv_valueOfGoods.setText("价值:" + String.format("%.2f", valueOfGoods) + "元/吨");
                // A cargoValueConceal of 0 hides the value view and drops the separator, and any
                // other number shows the value with a trailing bar after the name. Without the key
                // the value is hidden and the name shown alone, as a 0 would.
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

                // Metres are converted to kilometres with two decimals, so "800" gives 0.8 and
                // "0.80km". An empty string clears the text. A non-numeric string throws into
                // the catch.
                if (!"".equals(distance)) {
                    double dis = Double.parseDouble(distance) / (1 * 1000);
                    holder.tv_distance.setText("" + String.format("%.2fkm", dis));
                } else {
                    holder.tv_distance.setText("");
                }

                // This is read as a BigDecimal and then converted to double before concatenation,
                // so 30 prints as 30.0吨.
                BigDecimal shippingWeightBig = jsonObject.getBigDecimal("shippingWeight");
                double shippingWeight = shippingWeightBig == null ? 0 : shippingWeightBig.doubleValue();
                holder.tv_shippingWeight.setText(shippingWeight + "吨");
                // A missing unloadingWeight reads as 0 and prints 0.0吨.
                double unloadingWeight = jsonObject.getDoubleValue("unloadingWeight");
                holder.tv_unloadingWeight.setText(unloadingWeight + "吨");

                // New lists on each bind keep nodes from a previously bound waybill out of a
                // recycled row.
                List<JSONObject> nodeList = new ArrayList<>();//发货地列表
                List<JSONObject> unLoadNodeList = new ArrayList<>();//配送地列表

                // New layout managers and adapters are attached on every bind, replacing those
                // from any earlier bind of this holder.
                holder.mNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
                holder.mUnNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));

                LoadStartNodeAdapter nodeAdapter = new LoadStartNodeAdapter(mContext, nodeList);
                LoadEndNodeAdapter unNodeAdapter = new LoadEndNodeAdapter(mContext, unLoadNodeList);

                holder.mNodeRecyclerView.setAdapter(nodeAdapter);
                holder.mUnNodeRecyclerView.setAdapter(unNodeAdapter);

                // An addressType of 1 goes to the loading list and 2 goes to the unloading list.
                // Other values are dropped, including 0 from a missing key. A non-object element
                // throws into the catch.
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
                // Entries were added after the adapters were set, so these calls make the nested
                // lists redraw with them.
                nodeAdapter.notifyDataSetChanged();
                unNodeAdapter.notifyDataSetChanged();
                holder.tv_cha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//更多
                        if (mOnItemClickListener != null) {
                            // This uses the position captured at bind time and skips a null entry.
                            JSONObject item = listData.get(position);
                            if (item != null) {
                                mOnItemClickListener.onMore(item);
                            }
                        }
                    }
                });
                // Loading-point requests are passed straight to the host. The unloading list below
                // uses the same host methods, so their source is not distinguished.
                nodeAdapter.setOnItemClickListener(new LoadStartNodeAdapter.OnItemClickListener() {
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

                // This relays unloading-point requests in the same way as the loading list.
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
                // onItemClick carries no arguments, so the host is not told which waybill's button
                // was pressed.
                holder.tv_opera_statue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_shippingWeight.setText("");
            holder.tv_unloadingWeight.setText("");
            holder.tv_cha.setOnClickListener(null);
            holder.tv_opera_statue.setOnClickListener(null);
            holder.mNodeRecyclerView.setAdapter(null);
            holder.mUnNodeRecyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (listData == null) {
            return 0;
        } else {
            return listData.size();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // This replaces any previous listener. Already-bound rows use it immediately because
        // handlers read the field on click.
        mOnItemClickListener = listener;
    }

    /**
     * navigation and onCallPhone arrive from nested node rows. onMore carries the waybill, and
     * onItemClick comes from the action button without data.
     */
    public interface OnItemClickListener {
        void navigation(JSONObject jsonObject);//导航

        void onCallPhone(String phone);//打电话

        void onMore(JSONObject jsonObject);

        void onItemClick();
    }

    /**
     * Child views are found once per inflated row. img_zhuang and img_xie are looked up but not
     * changed here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_waybillNumber;
        TextView tv_cha;
        TextView tv_distance;//距离
        NestedRecyclerView mNodeRecyclerView;
        NestedRecyclerView mUnNodeRecyclerView;
        TextView tv_nameOfGoods;
        TextView tv_valueOfGoods;
        TextView tv_opera_statue;
        ImageView img_zhuang;
        ImageView img_xie;
        TextView tv_shippingWeight;
        TextView tv_unloadingWeight;

        public ViewHolder(View view) {
            super(view);
            tv_waybillNumber = (TextView) view.findViewById(R.id.tv_waybillNumber);
            tv_cha = (TextView) view.findViewById(R.id.tv_cha);//more
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);//距离
            mNodeRecyclerView = view.findViewById(R.id.mNodeRecyclerView);
            mUnNodeRecyclerView = view.findViewById(R.id.mUnNodeRecyclerView);
            tv_nameOfGoods = view.findViewById(R.id.tv_nameOfGoods);
            tv_valueOfGoods = view.findViewById(R.id.tv_valueOfGoods);
            tv_opera_statue = view.findViewById(R.id.tv_opera_statue);
            img_zhuang = view.findViewById(R.id.img_zhuang);
            img_xie = view.findViewById(R.id.img_xie);
            tv_shippingWeight = view.findViewById(R.id.tv_shippingWeight);//发货重量
            tv_unloadingWeight = view.findViewById(R.id.tv_unloadingWeight);//卸货重量
        }
    }
}
