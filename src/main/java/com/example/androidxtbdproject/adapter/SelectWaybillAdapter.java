/*
 * Lists the waybills a fuel order can be paid against, each with a check icon, its number, route,
 * goods, date and oil amount. A tap toggles that waybill's selected flag, redraws, and reports the
 * number now selected to the OnStatueListener; getSelectedItem returns the selected waybills in
 * list order.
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

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.WaybillItem;

import java.util.ArrayList;

public class SelectWaybillAdapter extends RecyclerView.Adapter<SelectWaybillAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference. The selected flags toggled on a tap live in these WaybillItem objects, so
     * the caller's list reflects the selection.
     */
    private ArrayList<WaybillItem> listData;
    private OnStatueListener mOnStatueListener;

    public SelectWaybillAdapter(Context mContext, ArrayList<WaybillItem> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_waybill_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        WaybillItem item = listData.get(position);
        // The check icon alone marks selection: m_check_icon when selected, m_check_icon_not
        // otherwise.
        if (item.isSelected()) {
            holder.img_select.setImageResource(R.mipmap.m_check_icon);
        } else {
            holder.img_select.setImageResource(R.mipmap.m_check_icon_not);
        }
        holder.tv_waybillNumber.setText("" + item.getWaybillNumber());
        holder.tv_startAdress.setText("" + item.getStartAdress());
        holder.tv_endAdress.setText("" + item.getEndAdress());
        holder.tv_nameOfGoods.setText("" + item.getGoodsName());
        holder.tv_createTime.setText("" + item.getCreateTime());
        // Shows two decimals after a yuan sign, so an oil amount of 12.5 reads ¥12.50.
        // String.format uses the device's default locale.
        holder.tv_oilAmount.setText("¥" + String.format("%.2f", item.getOilMoney()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaybillItem waybillItem = listData.get(position);
                // Multi-select: a tap flips only this waybill and leaves the others as they are.
                waybillItem.setSelected(!waybillItem.isSelected());
                // Redraws every row so each icon follows its flag; the listener is told
                // afterwards.
                notifyDataSetChanged();
                if (mOnStatueListener != null) {
                    // Recounts by scanning the whole list. With waybills one and three selected,
                    // tapping two reports 3, and tapping three again then reports 2.
                    mOnStatueListener.onStatue(getSelectedItem().size());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * A new list holding the selected waybills in list order; empty when none is selected.
     */
    public ArrayList<WaybillItem> getSelectedItem() {
        // Returns a fresh list, so the caller can add or remove entries without touching this
        // adapter's rows. The WaybillItem objects in it are the same ones the adapter holds.
        ArrayList<WaybillItem> temp = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelected()) {
                temp.add(listData.get(i));
            }
        }
        return temp;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_select;
        private TextView tv_waybillNumber, tv_startAdress, tv_endAdress, tv_nameOfGoods, tv_createTime, tv_oilAmount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_select = itemView.findViewById(R.id.img_select);
            tv_waybillNumber = itemView.findViewById(R.id.tv_waybillNumber);
            tv_startAdress = itemView.findViewById(R.id.tv_startAdress);
            tv_endAdress = itemView.findViewById(R.id.tv_endAdress);
            tv_nameOfGoods = itemView.findViewById(R.id.tv_nameOfGoods);
            tv_createTime = itemView.findViewById(R.id.tv_createTime);
            tv_oilAmount = itemView.findViewById(R.id.tv_oilAmount);
        }
    }

    /**
     * Told the number of selected waybills after every tap.
     */
    public interface OnStatueListener {
        void onStatue(int statue);
    }

    /**
     * Optional; taps still toggle selection when no listener is set.
     */
    public void setOnStatueListener(OnStatueListener listener) {
        this.mOnStatueListener = listener;
    }
}
