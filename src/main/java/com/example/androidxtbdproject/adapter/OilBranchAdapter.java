/*
 * Lays out ModelBean items as selectable oil-branch chips, with the highlight driven by each
 * bean's select flag. A tap sets the flag on every item whose oilBranch matches the tapped one and
 * clears it on the rest. It then redraws the whole list and reports the tapped bean to the
 * registered listener. getSelectedItem reads the same flags back. The flags live on the beans in
 * the caller's list, so the choice survives rebinds and is visible to the caller.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.utils.JsonUtil;

import java.util.List;

public class OilBranchAdapter extends RecyclerView.Adapter<OilBranchAdapter.ViewHolder> {

    private Context mContext;
    private static final String TAG = "OilBranchAdapter";
    private List<ModelBean> listData;

    public OilBranchAdapter(Context context,List<ModelBean> list){
        mContext=context;
        listData=list;
    }

    /**
     * Scans in list order and returns the first bean whose flag is set, or null when none is
     * selected.
     */
    public ModelBean  getSelectedItem(){
        for (int i = 0; i <listData.size() ; i++) {
            boolean isSelect=listData.get(i).isSelect();
            if(isSelect){
                return listData.get(i);
            }
        }
        return null;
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
        // Fetched outside the try, so both the selection styling and the label below come from
        // this bean.
        ModelBean modelBean=listData.get(position);
        try {
            // Selected chips get the blue border and blue text, others the grey background and
            // black text; each branch sets both properties, so a recycled view never keeps the
            // previous row's style.
            if(modelBean.isSelect()){
                holder.tv_name.setBackgroundResource(R.drawable.app_border_blue_r4);
                holder.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.new_blue));
            }else {
                holder.tv_name.setBackgroundResource(R.drawable.app_gray_bg4);
                holder.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.app_black));
            }

            JSONObject jsonObject=modelBean.getJsonObject();
            if(jsonObject!=null){
                Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject);


                String oilBranch= JsonUtil.strCheckNull( jsonObject.get("oilBranch"));

                Log.d(TAG, "onBindViewHolder: oilBranch="+oilBranch);

                // The branch value is shown with a 号 suffix, so an oilBranch of 92 reads 92号.
                holder.tv_name.setText(oilBranch+"号");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i <listData.size() ; i++) {

                    // Items are matched by their oilBranch text, not by index, so if two beans
                    // share a value both end up selected.
                    if( JsonUtil.strCheckNull(listData.get(i).getJsonObject().get("oilBranch")).equals(JsonUtil.strCheckNull(listData.get(position).getJsonObject().get("oilBranch")))){
                        listData.get(i).setSelect(true);
                    }else {
                        listData.get(i).setSelect(false);
                    }
                }

                // A full refresh is used because the chip that was selected before may be anywhere
                // in the list and must be restyled.
                notifyDataSetChanged();


                if(mOnItemClickListener!=null){
                    // The listener runs after the flags are updated, so getSelectedItem called
                    // inside the callback already sees the new choice.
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
        void onItemClick(ModelBean modelBean);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
}
