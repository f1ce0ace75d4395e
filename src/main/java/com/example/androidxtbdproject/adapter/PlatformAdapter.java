/*
 * Shows a platform picker in which each row shows the platform name, blue when selected. A tap
 * selects every row whose id matches the tapped row, clears all others, redraws, and calls the
 * listener with the tapped bean. multipleChoose instead toggles a single bean without clearing the
 * rest, so after it several rows may be selected. getSelectedItem returns every flagged bean.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.PlatformBean;

import java.util.ArrayList;

/**
 * 选择平台
 */
public class PlatformAdapter extends RecyclerView.Adapter<PlatformAdapter.ViewHolder> {

    private static final String TAG = "PlatformAdapter";
    private Context mContext;
    private ArrayList<PlatformBean> listData;


    //监听
    private OnItemClickListener mOnItemClickListener;

    public PlatformAdapter(Context context, ArrayList<PlatformBean> list) {
        this.mContext = context;
        this.listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the same row layout as the place picker; only tv_name is bound.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adaper_car_type_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Binding errors are printed and the text is skipped; the click listener below is attached
        // after the try, so it is attached regardless.
        try {
            final PlatformBean bean = listData.get(position);


            if (bean != null) {
                if (listData.get(position).isSelect()) {
                    viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
                } else {
                    viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
                }
                viewHolder.tv_name.setText("" + listData.get(position).getPlatformName());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Compares each row's id to the tapped row's id, so rows with a duplicate id are
                // selected together; e.g. ids "a", "b", "a" with row 0 tapped select rows 0 and 2.
                for (int i = 0; i < listData.size(); i++) {
                    String platformId = listData.get(i).getId();

                    String platformId1 = listData.get(position).getId();
                    if (platformId1.equals(platformId)) {
                        listData.get(i).setSelect(true);
                    } else {

                        listData.get(i).setSelect(false);

                    }
                }
                // Flags are final before the listener is called, so the listener sees the new
                // selection.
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
         * Receives the tapped bean, already flagged selected.
         */
        void onItemClick(PlatformBean platform);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * 普通选择时
     */
    public void multipleChoose(int position) {
        // Flips one bean's flag and leaves the others as they are; notifyDataSetChanged rebinds
        // every row so the colours follow.
        PlatformBean w = listData.get(position);
        if (w.isSelect()) {
            w.setSelect(false);
        } else {
            w.setSelect(true);
        }
        notifyDataSetChanged();
    }

    /***
     * 返回选择的结果
     */
    public ArrayList<PlatformBean> getSelectedItem() {
        // Collects flagged beans in display order into a new list; after a plain tap this is the
        // tapped row plus any rows sharing its id.
        ArrayList<PlatformBean> selectedList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                selectedList.add(listData.get(i));
            }
        }
        return selectedList;
    }


}
