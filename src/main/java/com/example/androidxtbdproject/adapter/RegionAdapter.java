/*
 * Shows region names from ProvinceBean items as single-choice chips. Each bean's select flag
 * decides the chip's colours. A tap marks every bean with the tapped name as selected and all
 * others as not, redraws the list, then passes the name to the listener. Because the flags live in
 * the beans, the selection stays in the caller's list between redraws.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.ProvinceBean;

import java.util.List;

/**
 * 地区
 */
public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {

    private static final String TAG = "RegionAdapter";
    private Context mContext;
    /**
     * Held by reference as passed in; null counts as zero items.
     */
    private List<ProvinceBean> listData ;

    public RegionAdapter(Context mContext, List<ProvinceBean> mTitleBeenList) {
        this.mContext = mContext;
        this.listData = mTitleBeenList;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_region, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
                //设置数据
        try {
            final ProvinceBean provinceBean = listData.get(i);
            if (provinceBean != null) {
                // Both branches set background and text colour on every bind, because a reused
                // holder may still show the colours of a different chip.
                if (listData.get(i).isSelect()){
                    holder.tv_name.setBackgroundResource(R.drawable.app_blue_r4);
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
                }else{
                    holder.tv_name.setBackgroundResource(R.drawable.app_f5f5f5_r4);
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
                }
                holder.tv_name.setText(""+provinceBean.getName());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //条目点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches by name, not by position, so when two beans share a name both end up
                // selected, and every other bean is cleared, giving at most one selected name.
                for (int j = 0; j < listData.size(); j++) {
                    if (listData.get(j).getName().equals(listData.get(i).getName())){
                        listData.get(j).setSelect(true);
                    }else {
                        listData.get(j).setSelect(false);
                    }
                }
                // Rebinds every row, since any chip may have changed colour. It runs before the
                // callback, so the beans already hold the new selection when the listener is
                // called.
                notifyDataSetChanged();

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(i).getName());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //名称
        private TextView tv_name;



        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);



        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives only the tapped name; the beans' select flags are already updated by then.
         */
        void onItemClick(String name);

    }
}
