/*
 * Renders each waybill JSON object as one card row showing number, goods, distance and weights. It
 * picks which action buttons and labels appear from the integer transportationStatus and, at
 * status 6, from the two settlement statuses. Each bind builds three nested lists: loading-address
 * and unloading-address nodes, split from hyTransportNodeInfo by addressType, and start times from
 * hyStartTransportTime. Taps on the row's buttons and inside the nested adapters all go to the one
 * OnItemClickListener given through setOnItemClickListener, which stays null until the host sets
 * it. The adapter reads listData but never changes it.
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
import com.example.androidxtbdproject.view.FixedGridLayoutManager2;
import com.example.androidxtbdproject.view.NestedRecyclerView;
import com.example.androidxtbdproject.view.NoScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class WayAllOperaAdapter extends RecyclerView.Adapter<WayAllOperaAdapter.ViewHolder>
{
    private static final String TAG = "WayAllOperaAdapter";
    private Context mContext;
    /**
     * Row source, assigned directly from the constructor argument, so the host must call a notify
     * method itself after changing the list.
     */
    private List<JSONObject> listData;
    /**
     * Null until setOnItemClickListener is called; every click path checks it and does nothing
     * while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public WayAllOperaAdapter(Context mContext, List<JSONObject> listData)
    {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's parameters are resolved against it.
        View item_view = LayoutInflater.from(mContext).inflate(R.layout.adapter_way_operator_all, parent, false);
        return new ViewHolder(item_view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Any exception while binding, such as a cast failure on a non-object array entry or a
        // non-numeric distance, jumps to the catch at the end, so the remaining steps of this bind
        // are not done.
        try
        {
            JSONObject jsonObject = listData.get(position);
            if (jsonObject != null)
            {
                String id = JsonUtil.strCheckNull(jsonObject.get("id"));
                String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                String nameOfGoods = JsonUtil.strCheckNull(jsonObject.get("nameOfGoods"));
                double valueOfGoods = jsonObject.getDoubleValue("valueOfGoods");
                String distance = JsonUtil.strCheckNull(jsonObject.get("distance"));//运输里程
                // fastjson's getIntValue and getDoubleValue give 0 for a missing key, so a record
                // without transportationStatus is bound as status 0.
                int transportationStatus = jsonObject.getIntValue("transportationStatus");//运输状态
                Log.d(TAG, "onBindViewHolder:运单： waybillNumber============" + waybillNumber);
                Log.d(TAG, "onBindViewHolder:状态########00000000000000000000#### transportationStatus=============" + transportationStatus);

                holder.tv_waybillNumber.setText("" + waybillNumber);
                // Example: a valueOfGoods of 1234.5 is formatted with two decimals as "1234.50"
                // before the label and unit are added.
                holder.tv_valueOfGoods.setText("价值:" + String.format("%.2f", valueOfGoods) + "元/吨");
                // A record without cargoValueConceal shows the name alone and hides the value, as
                // a 0 would; when the value is shown, the name gets a separator to divide it from
                // the value.
                if (jsonObject.containsKey("cargoValueConceal"))
                {
                    int cargoValueConceal = jsonObject.getIntValue("cargoValueConceal");
                    if (cargoValueConceal == 0)
                    {//为0时隐藏货物价值
                        holder.tv_valueOfGoods.setVisibility(View.GONE);
                        holder.tv_nameOfGoods.setText("" + nameOfGoods);

                    } else
                    {
                        //其它值时显示货物价值，货物名称后加分隔符
                        holder.tv_nameOfGoods.setText(nameOfGoods + "|");
                        holder.tv_valueOfGoods.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    holder.tv_valueOfGoods.setVisibility(View.GONE);
                    holder.tv_nameOfGoods.setText("" + nameOfGoods);
                }


                // distance is divided by 1000 and printed with two decimals, so "12345" becomes
                // 12.345 and is shown as "12.35km"; an empty string clears the distance text.
                if (!"".equals(distance))
                {
                    Double dis = Double.parseDouble(distance) / 1000;
                    holder.tv_distance.setText("" + String.format("%.2fkm", dis));
                } else
                {
                    holder.tv_distance.setText("");
                }

                // These three blocks only set text; whether each weight is visible is decided by
                // the status branches further down, which first hide all of them. A weight of 30
                // prints as "30.0" because concatenating a double keeps the decimal.
                if (jsonObject.containsKey("shippingWeight"))
                {
                    double shippingWeight = jsonObject.getDoubleValue("shippingWeight");
                    holder.tv_shippingWeight.setText(shippingWeight + "吨");
                } else
                {
                    holder.tv_shippingWeight.setText("");
                }

                if (jsonObject.containsKey("unloadingWeight"))
                {
                    double unloadingWeight = jsonObject.getDoubleValue("unloadingWeight");
                    holder.tv_unloadingWeight.setText(unloadingWeight + "吨");
                } else
                {
                    holder.tv_unloadingWeight.setText("");
                }
                if (jsonObject.containsKey("assignmentWeight"))
                {
                    double assignmentWeight = jsonObject.getDoubleValue("assignmentWeight");
                    holder.tv_assignmentWeight.setText(assignmentWeight + "吨");
                } else
                {
                    holder.tv_assignmentWeight.setText("");
                }


                //运输流程节点 1装货地址 2卸货地址
                JSONArray hyTransportNodeInfoArr = null;
                JSONArray hyStartTransportTimeArr = null;
                LoadStartNodeAdapter loadStartNodeAdapter;
                LoadEndNodeAdapter loadEndNodeAdapter;
                WayTimeAdapter wayTimeAdapter;

                List<JSONObject> startArr = new ArrayList<>();//装货地址
                List<JSONObject> endArr = new ArrayList<>();//卸货地址
                List<JSONObject> timeArr = new ArrayList<>();//运输开始时间

                // New layout managers, lists and adapters are attached on every bind, so a
                // recycled holder never shows the previous row's nodes or times.
                holder.mNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
                holder.mUnNodeRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
                // Start times are laid out in a two-column grid.
                holder.mLoadTimeRecyclerView.setLayoutManager(new FixedGridLayoutManager2(mContext, 2));


                loadStartNodeAdapter = new LoadStartNodeAdapter(mContext, startArr);
                loadEndNodeAdapter = new LoadEndNodeAdapter(mContext, endArr);
                wayTimeAdapter = new WayTimeAdapter(mContext, timeArr);
                holder.mNodeRecyclerView.setAdapter(loadStartNodeAdapter);
                holder.mUnNodeRecyclerView.setAdapter(loadEndNodeAdapter);
                holder.mLoadTimeRecyclerView.setAdapter(wayTimeAdapter);
                //运输开始时间
                hyStartTransportTimeArr = jsonObject.getJSONArray("hyStartTransportTime");
                // Null entries are skipped and the rest keep the JSON order, so timeArr's first
                // element is the first non-null start time.
                if (hyStartTransportTimeArr != null && hyStartTransportTimeArr.size() > 0)
                {
                    for (int i = 0; i < hyStartTransportTimeArr.size(); i++)
                    {
                        JSONObject object = (JSONObject) hyStartTransportTimeArr.get(i);
                        if (object != null)
                        {
                            timeArr.add(object);
                        }
                    }
                }

                hyTransportNodeInfoArr = jsonObject.getJSONArray("hyTransportNodeInfo");
                if (hyTransportNodeInfoArr != null && hyTransportNodeInfoArr.size() > 0)
                {
                    for (int i = 0; i < hyTransportNodeInfoArr.size(); i++)
                    {
                        JSONObject object = (JSONObject) hyTransportNodeInfoArr.get(i);
                        if (object != null)
                        {
                            // A node whose addressType is neither 1 nor 2, including a missing one
                            // read as 0, goes to neither list.
                            int addressType = object.getIntValue("addressType");//地址类型，1装货地址 2卸货地址
                            if (addressType == 1)
                            {
                                startArr.add(object);
                            } else if (addressType == 2)
                            {
                                endArr.add(object);
                            }
                        }
                    }

                }

                // The lists were filled after being handed to the adapters, so each nested adapter
                // is told its data changed and redraws with the added entries.
                loadStartNodeAdapter.notifyDataSetChanged();
                loadEndNodeAdapter.notifyDataSetChanged();
                wayTimeAdapter.notifyDataSetChanged();

                //导航弹窗的时候要用到的
                JSONObject finalNavigationJsonObject = null;
                // Finds the node whose id equals the first start time's routeNodeId: a time with
                // routeNodeId "88" selects the hyTransportNodeInfo entry whose id is "88". The
                // result stays null when there are no times or no id matches, and then tapping the
                // navigation button does nothing.
                if (timeArr.size() > 0 && hyTransportNodeInfoArr != null)
                {
                    JSONObject loadTimeJsObj = timeArr.get(0);
                    if (loadTimeJsObj != null)
                    {
                        String routeNodeId = JsonUtil.strCheckNull(loadTimeJsObj.get("routeNodeId"));
                        for (int i = 0; i < hyTransportNodeInfoArr.size(); i++)
                        {
                            JSONObject object = (JSONObject) hyTransportNodeInfoArr.get(i);
                            if (object != null)
                            {
                                String nodeId = JsonUtil.strCheckNull(object.get("id"));
                                if (routeNodeId.equals(nodeId))
                                {
                                    finalNavigationJsonObject = object;
                                    break;
                                }
                            }
                        }
                    }
                }


                //装货重量、卸货重量
                holder.tv_shippingWeight.setVisibility(View.GONE);
                holder.tv_unloadingWeight.setVisibility(View.GONE);
                holder.tv_assignmentWeight.setVisibility(View.GONE);
                holder.tv_opera_refuse.setVisibility(View.GONE);
                holder.tv_opera_statue.setVisibility(View.VISIBLE);


                holder.tv_nav_statue.setVisibility(View.GONE);
                // Statuses 0 and 3 are the only ones that show the navigation button; 1, 2 and 4
                // show only the blue action label. The label is made visible above; only the
                // status 6 branch may hide it, the others change its text and colours.
                if (transportationStatus == 0)
                {
                    holder.tv_shippingWeight.setVisibility(View.GONE);
                    holder.tv_unloadingWeight.setVisibility(View.GONE);


                    holder.tv_nav_statue.setVisibility(View.VISIBLE);
                    holder.tv_nav_statue.setText("去装货地");
                    holder.tv_opera_statue.setText("到达装货地");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));
                } else if (transportationStatus == 1)
                {
                    holder.tv_shippingWeight.setVisibility(View.GONE);
                    holder.tv_unloadingWeight.setVisibility(View.GONE);


                    holder.tv_nav_statue.setVisibility(View.GONE);
                    holder.tv_opera_statue.setText("装货");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));


                } else if (transportationStatus == 2)
                {
                    holder.tv_shippingWeight.setVisibility(View.GONE);
                    holder.tv_unloadingWeight.setVisibility(View.GONE);

                    holder.tv_nav_statue.setVisibility(View.GONE);
                    holder.tv_opera_statue.setText("发车");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));


                } else if (transportationStatus == 3)
                {//显示装货重量
                    // From status 3 onward the loading weight is shown, and from status 5 the
                    // unloading weight as well.
                    holder.tv_shippingWeight.setVisibility(View.VISIBLE);
                    holder.tv_unloadingWeight.setVisibility(View.GONE);


                    holder.tv_nav_statue.setVisibility(View.VISIBLE);
                    holder.tv_nav_statue.setText("去卸货地");
                    holder.tv_opera_statue.setText("到达卸货地");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));


                } else if (transportationStatus == 4)
                {
                    holder.tv_shippingWeight.setVisibility(View.VISIBLE);
                    holder.tv_unloadingWeight.setVisibility(View.GONE);


                    holder.tv_nav_statue.setVisibility(View.GONE);
                    holder.tv_opera_statue.setText("卸货");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));


                } else if (transportationStatus == 5)
                {
                    // Status 5 shows both weights and switches the action label to the grey style.
                    holder.tv_shippingWeight.setVisibility(View.VISIBLE);
                    holder.tv_unloadingWeight.setVisibility(View.VISIBLE);

                    holder.tv_nav_statue.setVisibility(View.GONE);
                    holder.tv_opera_statue.setText("待签收");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_fbf9fb_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.c_888888));
                } else if (transportationStatus == 6)
                {
                    // Status 6 uses the same grey style, but its label text and visibility come
                    // from the settlement states read below.
                    holder.tv_shippingWeight.setVisibility(View.VISIBLE);
                    holder.tv_unloadingWeight.setVisibility(View.VISIBLE);


                    holder.tv_nav_statue.setVisibility(View.GONE);


                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_fbf9fb_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.c_888888));


                    int downstreamSettlementStatus = jsonObject.getIntValue("downstreamSettlementStatus");//下游运费支付状态，0待提现 1已完成
                    int upstreamSettlementStatus = jsonObject.getIntValue("upstreamSettlementStatus");//上游运费支付状态：1已支付，其它为待支付
                    Log.d(TAG, "onBindViewHolder:上上上上上 状态########00000000000000000000upstreamSettlementStatus=" + upstreamSettlementStatus);
                    Log.d(TAG, "onBindViewHolder:下下下下下 状态########00000000000000000000downstreamSettlementStatus=" + downstreamSettlementStatus);
                    Log.d(TAG, "onBindViewHolder:状态########00000000000000000000#### transportationStatus=============" + transportationStatus);

                    // Only an upstream value of 1 lets the downstream state choose the label: 0
                    // gives the blue withdrawal label, 1 the completed label, and any other value
                    // hides the action view. Every other upstream value, including a missing one
                    // read as 0, shows the awaiting-payment label.
                    if (upstreamSettlementStatus == 1)
                    {
                        Log.d(TAG, "onBindViewHolder: upstreamSettlementStatus@@@upstreamSettlementStatus 11111111111111111111111");
                        if (downstreamSettlementStatus == 0)
                        {//下游：0待提现
                            Log.d(TAG, "onBindViewHolder: 下下下 &&&&&&&&&&&& 去提现 ######downstreamSettlementStatus000000000000000000000");
                            Log.d(TAG, "onBindViewHolder:运单：状态########666666666666666666666####  waybillNumber============" + waybillNumber);

                            holder.tv_opera_statue.setText("去提现");
                            holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                            holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));
                            holder.tv_opera_statue.setVisibility(View.VISIBLE);


                        } else if (downstreamSettlementStatus == 1)
                        {//下游：1已完成
                            holder.tv_opera_statue.setText("已完成");
                            holder.tv_opera_statue.setVisibility(View.VISIBLE);
                            Log.d(TAG, "onBindViewHolder: 下下下 &&&&&&&&&&&&  已完成  downstreamSettlementStatus11111111111111111111");
                            Log.d(TAG, "onBindViewHolder:运单：状态########666666666666666666666####  waybillNumber============" + waybillNumber);

                        } else
                        {
                            Log.d(TAG, "onBindViewHolder: 下下下 &&&&&&&&&&&&  downstreamSettlementStatus其它");
                            Log.d(TAG, "onBindViewHolder:运单：状态########666666666666666666666####  waybillNumber============" + waybillNumber);
                            holder.tv_opera_statue.setVisibility(View.GONE);
                        }

                    } else if (upstreamSettlementStatus != 1)
                    {
                        Log.d(TAG, "onBindViewHolder: upstreamSettlementStatus@@@upstreamSettlementStatus 全部都是待支付");
                        Log.d(TAG, "onBindViewHolder:运单：状态########全部都是待支付####  waybillNumber============" + waybillNumber);
                        holder.tv_opera_statue.setText("待支付");//标题就是待支付
                        holder.tv_opera_statue.setVisibility(View.VISIBLE);
                    }


                } else if (transportationStatus == 7)
                {
                    // Status 7 is the only status that shows the assignment weight and the refuse
                    // button.
                    holder.tv_opera_statue.setText("接单");
                    holder.tv_opera_statue.setBackgroundResource(R.drawable.app_blue_bg16);
                    holder.tv_opera_statue.setTextColor(mContext.getResources().getColor(R.color.white));


                    holder.tv_shippingWeight.setVisibility(View.GONE);
                    holder.tv_shippingWeight.setVisibility(View.GONE);
                    holder.tv_assignmentWeight.setVisibility(View.VISIBLE);


                    holder.tv_opera_refuse.setVisibility(View.VISIBLE);
                }


                // At status 6 the time heading and grid are hidden; otherwise both appear only
                // when at least one start time was read.
                if (transportationStatus == 6)
                {
                    holder.tv_load_unload_time.setVisibility(View.GONE);
                    holder.mLoadTimeRecyclerView.setVisibility(View.GONE);
                } else
                {
                    holder.tv_load_unload_time.setVisibility(View.VISIBLE);
                    holder.mLoadTimeRecyclerView.setVisibility(View.VISIBLE);

                    if (timeArr.size() > 0)
                    {
                        holder.tv_load_unload_time.setVisibility(View.VISIBLE);

                    } else
                    {
                        holder.tv_load_unload_time.setVisibility(View.GONE);
                        holder.mLoadTimeRecyclerView.setVisibility(View.GONE);
                    }
                }
                // An anonymous class can capture only effectively final locals, and
                // finalNavigationJsonObject is reassigned in the search above, so the listener
                // captures this copy instead.
                JSONObject finalNavigationJsonObject1 = finalNavigationJsonObject;
                holder.tv_nav_statue.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (mOnItemClickListener != null)
                        {
                            Log.d(TAG, "onClick: finalNavigationJsonObject=" + finalNavigationJsonObject1);
                            if (finalNavigationJsonObject1 != null)
                            {
                                mOnItemClickListener.navigation(finalNavigationJsonObject1);
                            }

                        }

                    }
                });


                // position is captured at bind time, so the tap reads listData at that index as
                // the list stands when tapped.
                holder.tv_cha.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mOnItemClickListener != null)
                        {
                            JSONObject jsonObject = listData.get(position);
                            if (jsonObject != null)
                            {
                                mOnItemClickListener.onMore(jsonObject);
                            }


                        }
                    }
                });

                holder.tv_opera_statue.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mOnItemClickListener != null)
                        {
                            JSONObject operaJsonObject = listData.get(position);
                            Log.d(TAG, "onClick: operaJsonObject=" + operaJsonObject);
                            if (operaJsonObject != null)
                            {
                                // Passes the status captured at bind time, so the host can tell
                                // which action the label was offering.
                                mOnItemClickListener.onOperator(transportationStatus, operaJsonObject);
                            }


                        }
                    }
                });


                holder.tv_opera_refuse.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        if (mOnItemClickListener != null)
                        {
                            JSONObject refuseObject = listData.get(position);
                            Log.d(TAG, "onClick: refuseObject=" + refuseObject);
                            if (refuseObject != null)
                            {
                                mOnItemClickListener.onRefuse(refuseObject);
                            }
                        }


                    }
                });


                // Taps inside the nested loading-node rows are forwarded to the same host listener
                // as this row's own buttons, so navigation and calling are handled in one place.
                loadStartNodeAdapter.setOnItemClickListener(new LoadStartNodeAdapter.OnItemClickListener()
                {
                    @Override
                    public void navigation(JSONObject jsonObject)
                    {
                        if (mOnItemClickListener != null)
                        {
                            mOnItemClickListener.navigation(jsonObject);
                        }
                    }

                    @Override
                    public void onCallPhone(String phone)
                    {

                        if (mOnItemClickListener != null)
                        {
                            mOnItemClickListener.onCallPhone(phone);
                        }
                    }
                });


                // Unloading-node rows are forwarded the same way as loading-node rows.
                loadEndNodeAdapter.setOnItemClickListener(new LoadEndNodeAdapter.OnItemClickListener()
                {
                    @Override
                    public void navigation(JSONObject jsonObject)
                    {
                        if (mOnItemClickListener != null)
                        {
                            mOnItemClickListener.navigation(jsonObject);
                        }

                    }

                    @Override
                    public void onCallPhone(String phone)
                    {

                        if (mOnItemClickListener != null)
                        {
                            mOnItemClickListener.onCallPhone(phone);
                        }
                    }
                });

            }
        } catch (Exception E)
        {
            // The message is logged and nothing is rethrown, so one bad record does not stop
            // the other rows from binding; this row's taps and nested lists are cleared.
            Log.d(TAG, "onBindViewHolder: e=" + E.getMessage());
            holder.tv_nav_statue.setOnClickListener(null);
            holder.tv_cha.setOnClickListener(null);
            holder.tv_opera_statue.setOnClickListener(null);
            holder.tv_opera_refuse.setOnClickListener(null);
            holder.mNodeRecyclerView.setAdapter(null);
            holder.mUnNodeRecyclerView.setAdapter(null);
            holder.mLoadTimeRecyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows instead of an exception.
        return listData == null ? 0 : listData.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Callbacks the host implements; onOperator also receives the bound status so one callback can
     * serve every action label.
     */
    public interface OnItemClickListener
    {
        void onMore(JSONObject jsonObject);

        void onRefuse(JSONObject jsonObject);

        void onOperator(int status, JSONObject jsonObject);


        void navigation(JSONObject jsonObject);


        void onCallPhone(String phone);
    }


    /**
     * 初始化子项布局
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {


        TextView tv_waybillNumber;

        TextView tv_cha;

        TextView tv_distance;

        /**
         * Loading-address nodes, those with addressType 1.
         */
        NestedRecyclerView mNodeRecyclerView;

        /**
         * Unloading-address nodes, those with addressType 2.
         */
        NestedRecyclerView mUnNodeRecyclerView;

        /**
         * Start-time grid, hidden together with its heading at status 6 or when no times exist.
         */
        NestedRecyclerView mLoadTimeRecyclerView;

        TextView tv_nameOfGoods;

        TextView tv_valueOfGoods;

        /**
         * Action view whose text, colours and visibility depend on transportationStatus and the
         * settlement states.
         */
        TextView tv_opera_statue;

        TextView tv_opera_refuse;


        TextView tv_nav_statue;


        TextView tv_shippingWeight;//装货吨数
        TextView tv_unloadingWeight;//卸货吨数

        TextView tv_assignmentWeight;//派送吨数

        TextView tv_load_unload_time;


        /**
         * Each child view is looked up once per holder so that every later bind reuses these
         * references.
         */
        public ViewHolder(View view)
        {
            super(view);

            tv_waybillNumber = view.findViewById(R.id.tv_waybillNumber);
            tv_cha = view.findViewById(R.id.tv_cha);
            tv_distance = view.findViewById(R.id.tv_distance);
            mNodeRecyclerView = view.findViewById(R.id.mNodeRecyclerView);
            mUnNodeRecyclerView = view.findViewById(R.id.mUnNodeRecyclerView);


            mLoadTimeRecyclerView = view.findViewById(R.id.mLoadTimeRecyclerView);
            tv_nameOfGoods = view.findViewById(R.id.tv_nameOfGoods);
            tv_valueOfGoods = view.findViewById(R.id.tv_valueOfGoods);

            tv_opera_statue = view.findViewById(R.id.tv_opera_statue);
            tv_opera_refuse = view.findViewById(R.id.tv_opera_refuse);
            tv_nav_statue = view.findViewById(R.id.tv_nav_statue);


            tv_shippingWeight = view.findViewById(R.id.tv_shippingWeight);
            tv_unloadingWeight = view.findViewById(R.id.tv_unloadingWeight);
            tv_assignmentWeight = view.findViewById(R.id.tv_assignmentWeight);


            tv_load_unload_time = view.findViewById(R.id.tv_load_unload_time);

        }
    }
}
