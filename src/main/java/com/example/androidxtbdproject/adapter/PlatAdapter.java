/*
 * Shows platforms with the oil amount each has available and lets the user pick one. A tap marks
 * every row whose platformId matches the tapped row as selected and clears the rest. It then
 * redraws the list and hands the tapped bean to the listener. Selection lives on the
 * PlatformBeanData objects in the shared list, and getSelectedItem reads it back from there.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.PlatformBeanData;

import java.util.ArrayList;

/**
 * 加油站适配器
 */
public class PlatAdapter extends RecyclerView.Adapter<PlatAdapter.ViewHolder> {

    private static final String TAG = "VehicleAdapter";
    private Context mContext;
    private ArrayList<PlatformBeanData> listData;


    //监听
    private PlatAdapter.OnItemClickListener mOnItemClickListener;


    public PlatAdapter(Context context, ArrayList<PlatformBeanData> list) {
        this.mContext = context;
        this.listData = list;
    }

    @Override
    public PlatAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adaper_plat_layout, viewGroup, false);
        PlatAdapter.ViewHolder viewHolder = new PlatAdapter.ViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(PlatAdapter.ViewHolder viewHolder, final int position) {
        // An exception while binding is printed and the row's text is skipped; the click listener
        // is set after the try, so it is attached either way.
        try {
            final PlatformBeanData bean = listData.get(position);


            if (bean != null) {
                if (listData.get(position).isSelect()) {
                    viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
                } else {
                    viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
                }

                String platformName = bean.getPlatformName();

                double oilAmount = bean.getOilAmount();

                // A tab separates name and amount, and the amount is rounded to two decimals: name
                // "X" with oilAmount 3.456 shows "X\t3.46元可用加油". No locale is passed, so the
                // device default decides the decimal mark.
                viewHolder.tv_name.setText("" + platformName + "\t" + String.format("%.2f", oilAmount) + "元可用加油");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Single choice: each tap resets every row's flag from scratch instead of toggling one
        // row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                for (int i = 0; i < listData.size(); i++) {
                    String platformId = listData.get(i).getPlatformId();

                    String platformId1 = listData.get(position).getPlatformId();
                    // Rows are matched by id, not by index, so every row sharing the tapped row's
                    // platformId becomes selected. For example, rows 0 and 2 both with id "p1":
                    // tapping row 2 selects both.
                    if (platformId.equals(platformId1)) {
                        listData.get(i).setSelect(true);
                    } else {

                        listData.get(i).setSelect(false);

                    }
                }
                // All flags are updated before the listener runs, so a getSelectedItem call from
                // inside onItemClick already reflects this tap.
                notifyDataSetChanged();


                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(position));
                }


            }
        });
    }


    @Override
    public int getItemCount() {
        return (listData == null) ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public ViewHolder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
        }
    }

    //监听事件start
    public interface OnItemClickListener {

        /**
         * Receives the tapped bean itself, already flagged selected.
         */
        void onItemClick(PlatformBeanData platform);
    }

    public void setOnItemClickListener(PlatAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /***
     * 返回选择的结果
     */
    public ArrayList<PlatformBeanData> getSelectedItem() {
        // Returns a fresh list of the flagged beans in display order; it is empty when nothing has
        // been tapped and no flags were set beforehand.
        ArrayList<PlatformBeanData> selectedList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                selectedList.add(listData.get(i));
            }
        }
        return selectedList;
    }

}
