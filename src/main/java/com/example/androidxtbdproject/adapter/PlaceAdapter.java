/*
 * Lists divisions for a picker, one name per row, taken from adDivisionName in each bean's JSON
 * object. A row is blue when its bean is flagged selected and black otherwise. Clicking a row
 * passes its JSON object to the listener. The adapter never changes the select flags itself, so
 * the highlight moves only when the caller updates the flags and refreshes the list.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.ArrayList;

/**
 * 选择省市区
 */
public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.ViewHolder> {

    private static final String TAG = "PlaceAdapter";
    private Context mContext;
    /**
     * Held by reference; this adapter reads the select flags but never writes them.
     */
    private ArrayList<ModelBean> listData;


    //监听
    private OnItemClickListener mOnItemClickListener;

    public PlaceAdapter(Context context, ArrayList<ModelBean> list) {
        this.mContext = context;
        this.listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adaper_car_type_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final ModelBean bean = listData.get(position);

        if (bean != null) {

            // Both colours are set on every bind, so a recycled row never keeps the previous
            // item's highlight.
            if (bean.isSelect()) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
            }
            // A failure while reading the JSON is only logged, so the name view stays blank.
            viewHolder.tv_name.setText("");
            try {
                JSONObject jsonObject = bean.getJsonObject();
                if (jsonObject != null) {

                    //地区 名称
                    String adDivisionName = JsonUtil.strCheckNull(jsonObject.get("adDivisionName"));

                    viewHolder.tv_name.setText("" + adDivisionName);
                }
            } catch (Exception e) {
                Log.d(TAG, "onBindViewHolder: e=" + e.getMessage());
            }
            // Attached only for non-null beans, on the whole row view.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Read from listData when clicked; a row whose JSON object is null sends
                        // nothing to the listener.
                        JSONObject jsonObject = listData.get(position).getJsonObject();
                        if (jsonObject != null) {
                            mOnItemClickListener.onItemClick(jsonObject);
                        }
                    }


                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (listData == null) ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public ViewHolder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
        }
    }


    //监听事件start
    public interface OnItemClickListener {

        void onItemClick(JSONObject jsonObject);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
