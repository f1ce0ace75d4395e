/*
 * Lists the cities of the chosen province in the middle column of the area picker, in blue when
 * selected and black otherwise. A tap sends the city's name and code to the listener, then flags
 * every row with that code as selected, clears the rest and redraws.
 */
package com.example.androidxtbdproject.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.DivisionName;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {
    private static final String TAG = "CityAdapter";
    private Context mContext;
    /**
     * The province's cities as handed in. The adapter keeps this reference and writes the isSelect
     * flags into these beans on each tap.
     */
    private List<DivisionName.DataDTO> list;
    private PopupSelectCityListener mPopupSelectCityListener;

    public CityAdapter(Context mContext, List<DivisionName.DataDTO> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use popup_list_layout_item2. The click is set on its text view, not on the whole
        // row.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.popup_list_layout_item2, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Colour alone marks the chosen city: new_blue when isSelect is set, black otherwise.
        if (list.get(position).isSelect()) {
            holder.listTvItem2.setTextColor(mContext.getResources().getColor(R.color.new_blue));
        } else {
            holder.listTvItem2.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        holder.listTvItem2.setText(list.get(position).getDivisionName());
        holder.listTvItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 市名称 name=" + list.get(position).getDivisionName());
                // The listener hears of the tap before the flags change. Any list reads it makes
                // still see the previous city marked.
                mPopupSelectCityListener.setSelectCityData(list.get(position).getDivisionName(), list.get(position).getDivisionCode());
                for (int i = 0; i < list.size(); i++) {
                    // Matching goes by division code. Rows sharing the tapped code are flagged
                    // together, while a row with the same name but another code stays clear.
                    list.get(i).setSelect(list.get(i).getDivisionCode().equals(list.get(position).getDivisionCode()));
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView listTvItem2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            listTvItem2 = itemView.findViewById(R.id.select_area_district_data2);
        }
    }

    /**
     * The click calls this listener without a null check, so it has to be set before a row can be
     * tapped.
     */
    public void setPopupSelectDateData(PopupSelectCityListener popupSelectCityListener) {
        mPopupSelectCityListener = popupSelectCityListener;
    }

    public interface PopupSelectCityListener {
        void setSelectCityData(String str, String code);
    }
}
