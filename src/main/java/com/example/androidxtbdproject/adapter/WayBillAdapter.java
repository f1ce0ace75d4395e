/*
 * Shows a list of category labels as rows, each with an icon, and reports taps back with the
 * tapped label. The icon is chosen by comparing the label text with five fixed strings. Clicks go
 * to the listener given through setOnItemClickListener and are ignored until one is set.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.SpUtils;

import java.util.List;

public class WayBillAdapter extends RecyclerView.Adapter<WayBillAdapter.ViewHolder>
{

    private static final String TAG = "WayBillAdapter";
    private Context mContext;
    private List<String> list;
    private WayBillAdapter.OnItemClickListener onItemClickListener;


    public WayBillAdapter(Context mContext, List<String> list)
    {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 创建子项布局
     *
     * @param parent   父布局
     * @param viewType 类型
     */
    @Override
    public WayBillAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View item_view = LayoutInflater.from(mContext).inflate(R.layout.adapter_three_my_role, parent, false);
        return new WayBillAdapter.ViewHolder(item_view);
    }

    @Override
    public void onBindViewHolder(final WayBillAdapter.ViewHolder holder, final int position)
    {

        // A null label leaves the row with no text, icon or click listener set by this method.
        String name = list.get(position);
        if (name != null)
        {
            holder.tv_name.setText("" + name);
            String renterId = SpUtils.getString(mContext, "renterId");

            // Matching is by exact text; a label equal to none of the five leaves the image as the
            // holder already had it.
            if ("全部运单".equals(name))
            {
                holder.img_role.setImageResource(R.mipmap.img_all);
            } else if ("待接单".equals(name))
            {
                holder.img_role.setImageResource(R.mipmap.img_pend);
            } else if ("运输中".equals(name))
            {
                holder.img_role.setImageResource(R.mipmap.img_transit);
            } else if ("待支付".equals(name))
            {
                holder.img_role.setImageResource(R.mipmap.img_payment);
            } else if ("已完成".equals(name))
            {
                holder.img_role.setImageResource(R.mipmap.img_completed);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    if (onItemClickListener != null)
                    {

                        // The label is read again from the list at the position captured at bind
                        // time, so the callback gets the list's current entry at that index.
                        onItemClickListener.onItemClick(list.get(position));
                    }


                }
            });


        }
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows instead of an exception.
        return list == null ? 0 : list.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(String name);
    }

    /**
     * 初始化子项布局
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        private ImageView img_role;

        private TextView tv_name;
        public ViewHolder(View view)
        {
            super(view);


            img_role = itemView.findViewById(R.id.img_role);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
