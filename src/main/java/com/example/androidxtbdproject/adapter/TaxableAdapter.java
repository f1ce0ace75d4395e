/*
 * Lists the taxable-place types of the type sheet, one name per row, blue when its bean is flagged
 * selected. The caller flags the current type before showing the list; a tap hands the tapped
 * TaxableBean to the listener, which closes the sheet and reloads the area for that type.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.TaxableBean;

import java.util.ArrayList;

public class TaxableAdapter extends RecyclerView.Adapter<TaxableAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference. This adapter reads the isSelect flags but never writes them.
     */
    private ArrayList<TaxableBean> listData;
    private OnItemClickListener mOnItemClickListener;

    public TaxableAdapter(Context context, ArrayList<TaxableBean> list) {
        this.mContext = context;
        this.listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the same row layout as ColorTypeAdapter and binds only its tv_name view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adaper_car_type_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        TaxableBean bean = listData.get(position);
        // A null bean gets no colour, text or click listener on this bind.
        if (bean != null) {
            // The current type, flagged by the caller, shows in new_blue; every other type shows
            // in app_black.
            if (bean.isSelect()) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
            }
            // The concatenation hands setText a String, whatever type getName returns.
            viewHolder.tv_name.setText("" + bean.getName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap neither changes any flag nor redraws; the listener gets the bean and
                    // does the rest. Without a listener, nothing happens.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(listData.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public ViewHolder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TaxableBean item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
