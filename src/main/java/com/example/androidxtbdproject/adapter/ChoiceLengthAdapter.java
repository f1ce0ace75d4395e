/*
 * Presents vehicle lengths as single-choice chips. Data arrives through setData or setKeyData, and
 * setKeyData also records currentKey; taps are refused with a toast while currentKey is empty. A
 * tap selects every entry with the tapped length, clears the others, redraws and reports the
 * length. Callers can read, clear or preset selections through the other public methods.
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
import com.example.androidxtbdproject.bean.VehicleLengthBean;
import com.example.androidxtbdproject.view.CustomToast;

import java.util.ArrayList;

public class ChoiceLengthAdapter extends RecyclerView.Adapter<ChoiceLengthAdapter.ViewHolder> {
    private ArrayList<VehicleLengthBean> listData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts empty, so taps are rejected until setKeyData supplies a non-empty key. setData leaves
     * this value unchanged.
     */
    private String currentKey = "";

    public ChoiceLengthAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<VehicleLengthBean> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    public void setKeyData(ArrayList<VehicleLengthBean> listData, String currentKey) {
        this.listData = listData;
        this.currentKey = currentKey;
        notifyDataSetChanged();
    }

    /**
     * Needs listData to be set first. Returns a new list of every selected entry in list order,
     * empty when none is selected.
     */
    public ArrayList<VehicleLengthBean> getSelectedItems() {
        ArrayList<VehicleLengthBean> lists = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                lists.add(listData.get(i));
            }
        }
        return lists;
    }

    /**
     * Returns the first selected entry, or null when none is selected.
     */
    public VehicleLengthBean getSelectedItem() {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                return listData.get(i);
            }
        }
        return null;
    }

    /**
     * Clears every flag and redraws. Needs listData to be set first.
     */
    public void setNoSelectItem() {
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setSelect(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Only adds selections: entries already selected stay selected, so call setNoSelectItem first
     * for a single choice. Lengths match by exact double equality, so 9.6 selects only entries
     * whose length is exactly 9.6.
     */
    public void setSelectItem(double length) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getLength() == length) {
                listData.get(i).setSelect(true);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.select_item_vehicle_one, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (listData.get(position).isSelect()) {
            holder.length_name.setBackgroundResource(R.drawable.app_blue_bg_r4);
            holder.length_name.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.length_name.setBackgroundResource(R.drawable.app_f6f6f6_r4);
            holder.length_name.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // Concatenation prints the double in Java's format, so a length of 13 shows as 13.0.
        holder.length_name.setText("" + listData.get(position).getLength());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null currentKey, which setKeyData can set, does not equal the empty string, so
                // it lets taps through.
                if ("".equals(currentKey)) {
                    new CustomToast(mContext,"请选择车型",0).show();
                    return;
                }
                for (int i = 0; i < listData.size(); i++) {
                    // Exact double comparison, so entries with equal lengths are selected
                    // together.
                    if (listData.get(i).getLength() == listData.get(position).getLength()) {
                        listData.get(i).setSelect(true);
                    } else {
                        listData.get(i).setSelect(false);
                    }
                }
                notifyDataSetChanged();
                // Reports the length value, not the position, after the redraw has been requested.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(position).getLength());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView length_name;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            length_name = itemView.findViewById(R.id.length_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(double length);
    }
}
