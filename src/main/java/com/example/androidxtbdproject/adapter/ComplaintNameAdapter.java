/*
 * Shows the complaint reasons of the complaint form as a single-choice grid, each an icon with its
 * name taken from the ModelBean's JSON object (complaintIconUrl, complaintName). A tap selects
 * that reason, clears the others, redraws and hands its JSON object to the listener;
 * getSelectedItem returns the selected reason's object, or null while none is chosen.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class ComplaintNameAdapter extends RecyclerView.Adapter<ComplaintNameAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Each ModelBean wraps one reason's JSONObject and carries the isSelect flag that this adapter
     * rewrites on a tap.
     */
    private List<ModelBean> listData;
    private OnItemClickListener mOnItemClickListener;

    public ComplaintNameAdapter(Context mContext, List<ModelBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_complanint_name_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try {
            // A null ModelBean throws here and is caught below. The click listener is still
            // attached after the try.
            ModelBean bean = listData.get(position);
            JSONObject jsonObject = bean.getJsonObject();
            // A bean with no JSON object gets no icon or name, but still gets its selection
            // styling below.
            if (jsonObject != null) {
                String complaintIconUrl = JsonUtil.strCheckNull(jsonObject.get("complaintIconUrl"));
                String complaintName = JsonUtil.strCheckNull(jsonObject.get("complaintName"));
                Glide.with(mContext).load(Constants.BASE_IMAGE_URL + complaintIconUrl).into(holder.img_complaintIconUrl);
                holder.tv_complaintName.setText("" + complaintName);
            }
            // A selected reason shows a blue border and a blue name; any other shows a grey
            // background and the app's black text.
            if (bean.isSelect()) {
                holder.itemView.setBackgroundResource(R.drawable.app_border_blue_r4);
                holder.tv_complaintName.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else {
                holder.itemView.setBackgroundResource(R.drawable.app_gray_bg4);
                holder.tv_complaintName.setTextColor(mContext.getResources().getColor(R.color.app_black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try, so a row whose binding failed can still be tapped and selected.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < listData.size(); i++) {
                    // Selection goes by index. Tapping row two of four leaves only row two
                    // flagged, even when two reasons share a name.
                    listData.get(i).setSelect(i == position);
                }
                // Redrawing every row clears the old highlight and rebinds the listeners with
                // current positions before the listener is told.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // The listener gets the reason's JSONObject, which is null for a bean that has
                    // none.
                    mOnItemClickListener.onItemClick(listData.get(position).getJsonObject());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * The JSON object of the selected reason, or null when none is selected.
     */
    public JSONObject getSelectedItem() {
        // Returns the first flagged bean in list order. After any tap exactly one is flagged, but
        // flags the caller set before the first tap may mark more than one.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                return listData.get(i).getJsonObject();
            }
        }
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_complaintIconUrl;
        private TextView tv_complaintName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_complaintIconUrl = itemView.findViewById(R.id.img_complaintIconUrl);
            tv_complaintName = itemView.findViewById(R.id.tv_complaintName);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
