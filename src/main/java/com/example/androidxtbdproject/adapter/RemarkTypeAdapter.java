/*
 * Shows SettlementBean items as chips labelled with their mode key, where any number may be
 * selected at once. A tap flips that bean's select flag through multipleChoose, redraws the list,
 * then passes the bean to the listener, so the callback sees the new state. The selection lives in
 * the beans inside the caller's ArrayList.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.SettlementBean;

import java.util.ArrayList;

public class RemarkTypeAdapter extends RecyclerView.Adapter<RemarkTypeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference as passed in; null counts as zero items.
     */
    private ArrayList<SettlementBean> listData ;

    public RemarkTypeAdapter(Context mContext, ArrayList<SettlementBean> mTitleBeenList) {
        this.mContext = mContext;
        this.listData = mTitleBeenList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.adaper_remark_type_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
                //设置数据
        try {
            final SettlementBean settlementBean = listData.get(i);
            if (settlementBean != null) {

                // Selected chips get the blue background and white text, unselected ones the light
                // grey background and black text; both are set every bind because holders are
                // reused.
                if (settlementBean.isSelect()){
                    holder.tv_name.setBackgroundResource(R.drawable.app_newblue_bg10);
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
                }else {
                    holder.tv_name.setBackgroundResource(R.drawable.app_f5f5f5_bg10);
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
                }

                holder.tv_name.setText(""+settlementBean.getModeKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //条目点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs before the callback, so the bean passed to onItemClick already
                // carries its new select value.
                multipleChoose(i);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(i));
                }
            }
        });

    }


    /**
     * Flips only the bean at pos and leaves the others alone, which allows several selections: one
     * tap on an unselected chip selects it, and a second tap clears it. pos must be a valid index,
     * since List.get throws otherwise.
     */
    public void multipleChoose(int pos) {

        SettlementBean settlementBean = listData.get(pos);
        if (settlementBean.isSelect()) {
            //取消选中
            settlementBean.setSelect(false);
        } else {
            //选中
            settlementBean.setSelect(true);
        }
        // Rebinds every row so the toggled chip's colours update.
        notifyDataSetChanged();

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

    /**
     * Called after every tap with the tapped bean, whether the tap selected or cleared it;
     * isSelect() tells which.
     */
    public interface OnItemClickListener {
        void onItemClick(SettlementBean settlementBean);

    }
}
