/*
 * Shows ZhunJiaBean items as single-select chips labelled with the bean's name and a # suffix.
 * Selection is stored in each bean's select flag, and binding styles the chip from that flag. A
 * tap sets the flag on beans whose name equals the tapped one and clears it elsewhere. It then
 * refreshes the list and reports the tapped bean to the listener.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.ZhunJiaBean;

import java.util.List;

public class OilTypeAdapter extends RecyclerView.Adapter<OilTypeAdapter.ViewHolder> {

    private Context mContext;
    private static final String TAG = "OilTypeAdapter";
    /**
     * The caller's list, held by reference; the flags set on tap are written into its beans.
     */
    private List<ZhunJiaBean> listData;

    public OilTypeAdapter(Context context,List<ZhunJiaBean> list){
        mContext=context;
        listData=list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_name;
        public ViewHolder(View itemView){
            super(itemView);
            tv_name= (TextView)itemView.findViewById(R.id.tv_name);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_province,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            ZhunJiaBean zhunJiaBean = listData.get(position);
            if(zhunJiaBean!=null){


                // Each branch sets both background and text colour, so a recycled chip does not
                // keep another row's highlight.
                if(listData.get(position).isSelect()){
                    holder.tv_name.setBackgroundResource(R.drawable.app_border_blue_r4);
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
                }else {
                    holder.tv_name.setBackgroundResource(R.drawable.app_gray_bg4);
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
                }


                // For example, a name of 95 is shown as 95#.
                holder.tv_name.setText(zhunJiaBean.getName() + "#");
            }
        }catch (Exception e){
            // Errors while binding are logged without detail and swallowed; the click listener
            // below is still attached.
            Log.d(TAG, "onBindViewHolder: ");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 0; i <listData.size() ; i++) {
                    // Beans are matched by name, not by position, so every bean sharing the tapped
                    // name becomes selected.
                    if(listData.get(i).getName().equals(listData.get(position).getName()))
                    {
                        listData.get(i).setSelect(true);
                    }else {
                        listData.get(i).setSelect(false);
                    }
                }

                // The full refresh restyles the chip that lost its selection as well as the newly
                // selected one.
                notifyDataSetChanged();

                // Called after the flags change, so the callback sees the updated selection.
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(listData.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData==null?0:listData.size();
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ZhunJiaBean zhunJiaBean);
    }


    /**
     * Replaces any earlier listener; it is read at tap time, so it can be set after rows are
     * bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
}
