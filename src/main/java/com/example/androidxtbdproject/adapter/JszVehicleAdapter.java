/*
 * Shows the driving licence's permitted vehicle classes (准驾车型) chosen so far as a grid of name
 * chips. setData swaps in the list the class dialog returned; a tap on any chip asks the listener
 * to open that dialog again.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.ZhunJiaBean;

import java.util.ArrayList;

public class JszVehicleAdapter extends RecyclerView.Adapter<JszVehicleAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ZhunJiaBean> listData;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The layout inflated for each chip. A subclass may pass its own through the protected
     * constructor, but it must contain a TextView with the id tv_name, because the ViewHolder
     * looks that id up.
     */
    private final int mLayout;

    /**
     * Uses adaper_jsz_vehicle_layout as the chip layout.
     */
    public JszVehicleAdapter(Context context, ArrayList<ZhunJiaBean> list) {
        this(context, list, R.layout.adaper_jsz_vehicle_layout);
    }

    protected JszVehicleAdapter(Context context, ArrayList<ZhunJiaBean> list, int layout) {
        this.mContext = context;
        this.listData = list;
        this.mLayout = layout;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every chip. Null leaves an empty grid,
     * since getItemCount then reports zero.
     */
    public void setData(ArrayList<ZhunJiaBean> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(mLayout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ZhunJiaBean bean = listData.get(position);
        // A null entry gets no text on this bind but still gets the click listener.
        if (bean != null) {
            viewHolder.tv_name.setText("" + bean.getName());
        }
        // Every chip triggers the same action, so the position is not used and the listener takes
        // no argument.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // With no listener set, taps are ignored.
                    mOnItemClickListener.onItemClick();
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

        public ViewHolder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
