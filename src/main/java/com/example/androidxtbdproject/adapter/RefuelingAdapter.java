/*
 * Lists fuel stations from fastjson objects, one card per station, showing name, address,
 * distance, fuel grade, two prices, opening hours and a grid of tag labels. onBindViewHolder reads
 * the fields, formats the prices, and turns the comma-separated hIds string into a JSONArray that
 * it hands to the row's TitleAdapter through setData. Tapping the card reports the station through
 * onItemClick and tapping the distance text reports it through navigation, both on the single
 * listener set with setOnItemClickListener. Each ViewHolder builds its nested RecyclerView and
 * TitleAdapter once, and every bind only replaces the tag data.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.view.WrapContentFixedGridLayoutManager;

import java.util.List;

public class RefuelingAdapter extends RecyclerView.Adapter<RefuelingAdapter.ViewHolder> {

    private static final String TAG = "RefuelingAdapter";
    private Context mContext;
    /**
     * Held by reference as passed in; null counts as zero items in getItemCount.
     */
    private List<JSONObject> listData ;

    public RefuelingAdapter(Context mContext, List<JSONObject> mTitleBeenList) {
        this.mContext = mContext;
        this.listData = mTitleBeenList;


    }

    @Override
    public RefuelingAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_refueling, viewGroup, false);
        RefuelingAdapter.ViewHolder viewHolder = new RefuelingAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RefuelingAdapter.ViewHolder holder, final int i) {
                //设置数据
        try {
            // Any failure while reading or binding is caught below and only its message is logged;
            // the click listeners are attached after the try, so they are set either way.
            final JSONObject jsonObject = listData.get(i);
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject);
                //油站id
                String stationId = JsonUtil.strCheckNull(jsonObject.get("stationId"));
                //用户id
                String customerId = JsonUtil.strCheckNull(jsonObject.get("customerId"));
                //平台id
                String platformId = JsonUtil.strCheckNull(jsonObject.get("platformId"));
                //油站名称
                String stationName = JsonUtil.strCheckNull(jsonObject.get("stationName"));
                //油站地址
                String stationAddress = JsonUtil.strCheckNull(jsonObject.get("stationAddress"));
                //距离
                String distance = JsonUtil.strCheckNull(jsonObject.get("distance"));
                //纬度
                String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                //经度
                String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                //站点支付模式
                int isInputMoney = jsonObject.getIntValue("isInputMoney");
                Log.d(TAG, "onBindViewHolder: 站点支付模式（0-扫码支付；1-主动支付） ##### isInputMoney="+isInputMoney);
                //营业时间段
                String openTime = JsonUtil.strCheckNull(jsonObject.get("openTime"));
                Log.d(TAG, "onBindViewHolder: 营业######### openTime="+openTime);
                //油站类型
                String stationType = JsonUtil.strCheckNull(jsonObject.get("stationType"));
                Log.d(TAG, "onBindViewHolder: stationType="+stationType);
                //标签
                String hIds = JsonUtil.strCheckNull(jsonObject.get("hIds"));
                //油号
                String oilBranch = JsonUtil.strCheckNull(jsonObject.get("oilBranch"));
                //标价
                double listingPrice = jsonObject.getDoubleValue("listingPrice");
                //折后价--用户油價
                double discountPrice = jsonObject.getDoubleValue("discountPrice");
                //客户折扣率
                double customerDiscountRate = jsonObject.getDoubleValue("customerDiscountRate");
                //平台补贴率
                double platformSubsidyRate = jsonObject.getDoubleValue("platformSubsidyRate");


                holder.tv_stationName.setText("" + stationName);
                holder.tv_address.setText("" + stationAddress);
                // distance is shown as read with "km" appended and no rounding, e.g. "3.2" becomes
                // "3.2km".
                holder.tv_transportMileage.setText(distance +"km");
                // The fuel grade gets a trailing "#", e.g. "92" shows as "92#".
                holder.tv_oilBranch.setText(oilBranch + "#");
                // getDoubleValue reads a missing key as 0, so a missing price shows as 0.00; the
                // value is rounded to two decimals, e.g. 7.5 becomes "7.50".
                holder.tv_discountPrice.setText(""+String.format("%.2f",discountPrice));
                // The listed price is formatted the same way and wrapped in the fixed prefix and
                // per-litre suffix, e.g. 8.1 appears as ￥8.10 between them.
                holder.tv_listingPrice.setText("油站价 ￥"+String.format("%.2f",listingPrice)+"/升");
                //营业时间
                if ("".equals(openTime)){
                    holder.tv_openTime.setVisibility(View.GONE);
                }else{
                    holder.tv_openTime.setVisibility(View.VISIBLE);
                    holder.tv_openTime.setText(openTime+"营业");
                }
                //标签
                JSONArray tags = new JSONArray();
                if (!"".equals(hIds)){
                    // Splits on commas, trims each piece and drops blank ones: "A, ,B" gives two
                    // objects, {labelName:"A"} and {labelName:"B"}.
                    String[] split = hIds.split(",");
                    for (String s : split) {
                        String trim = s.trim();
                        if (!trim.isEmpty()){
                            JSONObject obj = new JSONObject();
                            obj.put("labelName",trim);
                            tags.add(obj);
                        }
                    }
                }
                // Always called, even when hIds is empty, so the tag grid is cleared for a station
                // without tags.
                holder.mTitleAdapter.setData(tags);
            }
        } catch (Exception e) {
            Log.d(TAG, "onBindViewHolder: e="+e.getMessage());
        }

        //条目点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(i));
                }
            }
        });
        //            导航
        holder.tv_transportMileage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.navigation(listData.get(i));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //油站名称
        private TextView tv_stationName;
        //油号
        private TextView tv_oilBranch;
        //营业时间
        private TextView tv_openTime;
        //地址
        private TextView tv_address;
        //运输里程
        private TextView tv_transportMileage;
        //油站价
        private TextView tv_listingPrice;
        //用户油价
        private TextView tv_discountPrice;
        //标签
        private RecyclerView mRecyclerView;
        private TitleAdapter mTitleAdapter;


        public ViewHolder(View view) {
            super(view);
            tv_stationName = (TextView) view.findViewById(R.id.tv_stationName);
            tv_oilBranch = (TextView) view.findViewById(R.id.tv_oilBranch);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_transportMileage = (TextView) view.findViewById(R.id.tv_transportMileage);
            tv_listingPrice = (TextView) view.findViewById(R.id.tv_listingPrice);
            tv_discountPrice = (TextView) view.findViewById(R.id.tv_discountPrice);
            tv_openTime = (TextView) view.findViewById(R.id.tv_openTime);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
            // Tags are placed four per row. Scrolling is turned off through setScrollEnable(false)
            // and the nested-scrolling flag, so the tag grid does not scroll by itself inside the
            // card.
            WrapContentFixedGridLayoutManager mLimitedLayoutManager = new WrapContentFixedGridLayoutManager(view.getContext(), 4);
            mLimitedLayoutManager.setScrollEnable(false);
            mRecyclerView.setLayoutManager(mLimitedLayoutManager);
            mRecyclerView.setNestedScrollingEnabled(false);  //禁用嵌套滑动
            // Each holder creates its TitleAdapter once here; onBindViewHolder only swaps the
            // adapter's data, so a recycled row keeps using the same nested adapter.
            mTitleAdapter = new TitleAdapter();
            mRecyclerView.setAdapter(mTitleAdapter);


        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick fires for a tap on the card and navigation for a tap on the distance text; both
     * receive the station's JSONObject from listData.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject);

        void navigation(JSONObject jsonObject);
    }
}
