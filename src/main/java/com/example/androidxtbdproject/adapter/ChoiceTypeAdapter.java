/*
 * Shows vehicle types as single-choice chips in the vehicle type screen, styled like the length
 * chips beside them. A tap selects every entry with the tapped name, clears the others, redraws
 * and reports the name; the selection lives in the VehicleTypeBean flags of the list setData gave.
 */
package com.example.androidxtbdproject.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.VehicleTypeBean;

import java.util.ArrayList;

public class ChoiceTypeAdapter extends RecyclerView.Adapter<ChoiceTypeAdapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy, so the isSelect flags written on a tap land in the
     * caller's beans. Null until setData runs.
     */
    private ArrayList<VehicleTypeBean> listData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public ChoiceTypeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the given list by reference and redraws every chip. Passing null leaves an empty grid,
     * because getItemCount then reports zero.
     */
    public void setData(ArrayList<VehicleTypeBean> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each chip is inflated from select_item_vehicle_one.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.select_item_vehicle_one, parent, false);
        return new ViewHolder(inflate);
    }

    /**
     * Styles each chip by its bean's isSelect flag: a blue background with white text when set,
     * light grey with black text otherwise.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (listData.get(position).isSelect()) {
            holder.type_name.setBackgroundResource(R.drawable.app_blue_bg_r4);
            holder.type_name.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.type_name.setBackgroundResource(R.drawable.app_f6f6f6_r4);
            holder.type_name.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        holder.type_name.setText(listData.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection goes by name, not by index. With names A, B, A, tapping the third row
                // flags rows one and three and clears row two.
                String name = listData.get(position).getName();
                for (int i = 0; i < listData.size(); i++) {
                    listData.get(i).setSelect(name.equals(listData.get(i).getName()));
                }
                // The full redraw restyles every chip and rebinds each click listener with a fresh
                // position, so the index captured at bind time stays matched to the list.
                notifyDataSetChanged();
                // The listener runs after the flags change, so code that reads the list from it
                // already sees the new selection. With no listener set, a tap still changes the
                // selection.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView type_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The chip's text view carries the id length_name, the same id the length chips use.
            type_name = itemView.findViewById(R.id.length_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String key);
    }
}
