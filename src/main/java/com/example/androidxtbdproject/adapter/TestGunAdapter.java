/*
 * Shows a station's oil guns for the chosen grade as single-choice chips labelled with the gun
 * number. A tap selects that gun, clears the others, redraws and hands the OilGunItem to the
 * listener; getSelectedItem returns the selected gun, or null while none is selected.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.OilGunItem;

import java.util.ArrayList;

public class TestGunAdapter extends RecyclerView.Adapter<TestGunAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The guns of one grade. Their isSelect flags are rewritten here on each tap and read back by
     * getSelectedItem.
     */
    private ArrayList<OilGunItem> listData;
    private OnItemClickListener mOnItemClickListener;

    public TestGunAdapter(Context context, ArrayList<OilGunItem> list) {
        mContext = context;
        listData = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chips reuse the adapter_province layout and its tv_name view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_province, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        OilGunItem item = listData.get(position);
        // The selected gun shows a blue border and blue text; the others show a grey background
        // and the app's black text.
        if (item.isSelect()) {
            holder.tv_name.setBackgroundResource(R.drawable.app_border_blue_r4);
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
        } else {
            holder.tv_name.setBackgroundResource(R.drawable.app_gray_bg4);
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
        }
        // The label is the gun number followed by 号, so gun 3 shows as 3号.
        holder.tv_name.setText(item.getOilGun() + "号");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < listData.size(); i++) {
                    // Single choice by index: tapping the second of three guns leaves only that
                    // gun flagged.
                    listData.get(i).setSelect(i == position);
                }
                // The redraw comes before the listener call, so the chips already show the new
                // choice when the listener runs.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * The selected gun, or null when none is selected.
     */
    public OilGunItem getSelectedItem() {
        // Returns the first flagged gun in list order. It is null for an empty list, or before any
        // tap unless the caller flagged a gun.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                return listData.get(i);
            }
        }
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(OilGunItem oilGunItem);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
