/*
 * Lists district entries in a RecyclerView and keeps one of them marked as selected. Binding
 * colours the selected row blue and the others black. A tap reports the row's name and code to the
 * registered listener, then marks every entry with the tapped code as selected and clears the
 * rest. It then rebinds the whole list so the colours follow.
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
import com.example.androidxtbdproject.bean.DivisionQuName;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.ViewHolder> {
    private static final String TAG = "AreaAdapter";
    private Context mContext;
    /**
     * The caller's list is stored as is, so the selection flags written on tap are visible to
     * whoever holds it.
     */
    private List<DivisionQuName.DataDTO> list;
    private PopupSelectAreaDataListener mPopupSelectAreaDataListener;


    public AreaAdapter(Context mContext, List<DivisionQuName.DataDTO> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.popup_list_layout_item3, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (list.get(position).isSelect()) {
            holder.listTvItem3.setTextColor(mContext.getResources().getColor(R.color.new_blue));
        } else {
            holder.listTvItem3.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        holder.listTvItem3.setText(list.get(position).getDivisionName());
        holder.listTvItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 333 区名称 name=" + list.get(position).getDivisionName());
                // The listener is called before the flags change, so it sees the old selection if
                // it reads the list. It must be set before any tap.
                mPopupSelectAreaDataListener.setSelectAreaData(list.get(position).getDivisionName(), list.get(position).getDivisionCode());
                for (int i = 0; i < list.size(); i++) {
                    // Matching is by code rather than by index, so entries sharing a code are all
                    // selected together. For example, two rows both with code 110101 would both
                    // turn blue.
                    if (list.get(i).getDivisionCode().equals(list.get(position).getDivisionCode())) {
                        list.get(i).setSelect(true);
                    } else {
                        list.get(i).setSelect(false);
                    }
                }
                // A full refresh is needed because the previously selected row, wherever it is,
                // must be rebound to black.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView listTvItem3;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            listTvItem3 = itemView.findViewById(R.id.select_area_district_data3);
        }
    }

    public void setPopupSelectAreaDataListener(PopupSelectAreaDataListener popupSelectAreaDataListener) {
        mPopupSelectAreaDataListener = popupSelectAreaDataListener;
    }

    public interface PopupSelectAreaDataListener {
        void setSelectAreaData(String value, String data);
    }
}
