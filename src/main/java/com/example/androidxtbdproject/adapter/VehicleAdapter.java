/*
 * Shows a multi-select list of ZhunJiaBean items, each row a name plus a check icon that reflects
 * the bean's select flag. Tapping a row toggles that flag through multipleChoose, which then
 * redraws every row. getSelectedItem collects the beans currently flagged. The selection is stored
 * in the beans themselves, not in the adapter, so the caller's list keeps it, and flags changed
 * elsewhere appear on the next redraw.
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
import com.example.androidxtbdproject.bean.ZhunJiaBean;

import java.util.ArrayList;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.ViewHolder> {

    private static final String TAG = "VehicleAdapter";
    private ArrayList<ZhunJiaBean> listData;
    private Context mContext;


    public VehicleAdapter(Context context, ArrayList<ZhunJiaBean> list) {
        this.mContext = context;
        this.listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adaper_vehicle_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            ZhunJiaBean zhunJiaBean = this.listData.get(position);
            // Both branches below set the icon, so a recycled row never keeps the previous row's
            // check state.
            if (zhunJiaBean != null) {
                //是否选中
                if (listData.get(position).isSelect()) {
                    viewHolder.img_select.setImageResource(R.mipmap.m_check_icon);
                } else {
                    viewHolder.img_select.setImageResource(R.mipmap.m_check_icon_not);
                }
                viewHolder.tv_name.setText("" + listData.get(position).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole row is the tap target, and a tap toggles the bean at the position captured at
        // bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multipleChoose(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.listData == null ? 0 : this.listData.size();
    }

    /**
     * 多选操作
     */
    public void multipleChoose(int position){
        //改变选中状态
        ZhunJiaBean zhunJiaBean = listData.get(position);
        if (zhunJiaBean.isSelect()) {
            zhunJiaBean.setSelect(false);
        } else {
            zhunJiaBean.setSelect(true);
        }
        // Rebinds all rows rather than only the toggled one. For example, tapping row 2 of 10
        // redraws all 10, so every icon matches its flag.
        notifyDataSetChanged();
    }



    /**
     * Walks listData in order and returns a new list holding the same bean objects. With rows 0
     * and 3 flagged it returns those two in that order, and changing their flags changes the
     * adapter's data.
     */
    public ArrayList<ZhunJiaBean> getSelectedItem(){
        ArrayList<ZhunJiaBean> temp = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                temp.add(listData.get(i));
            }
        }
        return temp;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private ImageView img_select;

        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            img_select = (ImageView) view.findViewById(R.id.img_select);
        }
    }



}
