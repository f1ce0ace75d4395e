/*
 * Shows oil branch names as single-choice chips drawn from ModelBean JSON objects. The selected
 * chip gets a blue border and blue text, and the others a gray background and black text. A tap
 * marks every bean whose oilId matches the tapped one as selected, clears the rest, redraws the
 * list and passes the tapped JSON object to the listener. getSelectedItem later returns the first
 * selected bean.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class BranchTypeAdapter extends RecyclerView.Adapter<BranchTypeAdapter.ViewHolder> {
    private static final String TAG = "BranchTypeAdapter";
    private Context mContext;
    private List<ModelBean> listData;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The list is stored as is and the selection flags are written into its beans, so the caller
     * sees them.
     */
    public BranchTypeAdapter(Context mContext, List<ModelBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_province, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try {
            ModelBean modelBean = listData.get(position);
            if (modelBean != null) {
                // The bean's flag drives the styling, so reused views never keep a stale
                // highlight.
                if (listData.get(position).isSelect()) {
                    holder.tv_name.setBackgroundResource(R.drawable.app_border_blue_r4);
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
                } else {
                    holder.tv_name.setBackgroundResource(R.drawable.app_gray_bg4);
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
                }
                JSONObject jsonObject = modelBean.getJsonObject();
                if (jsonObject != null) {
                    Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject);
                    String oilBranch = JsonUtil.strCheckNull(jsonObject.get("oilBranch"));
                    holder.tv_name.setText("" + oilBranch);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "onBindViewHolder: e=" + e.getMessage());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < listData.size(); i++) {
                    // Ids are compared as strings after strCheckNull, and all beans sharing the
                    // tapped oilId become selected.
                    String oilIdI = JsonUtil.strCheckNull(listData.get(i).getJsonObject().get("oilId"));
                    String oilIdPosition = JsonUtil.strCheckNull(listData.get(position).getJsonObject().get("oilId"));

                    if (oilIdI.equals(oilIdPosition)) {
                        listData.get(i).setSelect(true);
                    } else {
                        listData.get(i).setSelect(false);
                    }
                }
                // Selection is updated and a redraw requested before the listener runs, so
                // getSelectedItem called from inside onItemClick already sees the new flags.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(position).getJsonObject());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Returns null for a null or empty list or when nothing is selected. Otherwise it returns the
     * first selected bean in list order.
     */
    public ModelBean getSelectedItem() {
        if (listData == null || listData.isEmpty()) {
            return null;
        }

        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                return listData.get(i);
            }
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject);
    }
}
