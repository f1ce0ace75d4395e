/*
 * Shows province names in a popup list, in blue when selected and black otherwise. Tapping a name
 * first sends that division's name and code to the listener. It then flags every row with the same
 * code as selected, clears the others, and redraws. The select state lives on the BaseBean objects
 * in the shared list.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.RegistAreaDistrictDataBean;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.ViewHolder> {

    private static final String TAG = "ProvinceAdapter";
    private Context mContext;
    /**
     * Held by reference; onClick writes the select flags straight onto these beans.
     */
    private List<RegistAreaDistrictDataBean.BaseBean> list;

    private PopupSelectProvinceListener mPopupSelectProvinceListener;

    public ProvinceAdapter(Context mContext, List<RegistAreaDistrictDataBean.BaseBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_list_layout_item1, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        // Both colours are set on every bind so a recycled row does not keep an old highlight.
        if (list.get(i).isSelect()) {
            viewHolder.listTvItem1.setTextColor(mContext.getResources().getColor(R.color.new_blue));
        } else {
            viewHolder.listTvItem1.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        viewHolder.listTvItem1.setText(list.get(i).getDivisionName());


        // Clicks are taken on the name text view rather than the whole row view.
        viewHolder.listTvItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.d(TAG, "onClick: 省名称Name=" + list.get(i).getDivisionName());

                // The listener is called before the flags change, so if it reads the list it still
                // sees the previous selection. There is no null check here, so
                // setPopupSelectProvinceListener has to be called before the first tap.
                mPopupSelectProvinceListener.setSelectProvinceData(list.get(i).getDivisionName(),
                        list.get(i).getDivisionCode());

                for (int j = 0; j < list.size(); j++) {
                    String divisionCode = list.get(j).getDivisionCode();


                    String divisionCode1 = list.get(i).getDivisionCode();

                    // Matched by divisionCode, so rows sharing the tapped code are all
                    // highlighted; e.g. codes "11", "12", "11" with row 0 tapped select rows 0 and
                    // 2.
                    if (divisionCode.equals(divisionCode1)) {
                        list.get(j).setSelect(true);
                    } else {

                        list.get(j).setSelect(false);
                    }
                }

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (list == null) ? 0 : list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView listTvItem1;

        public ViewHolder(View v) {
            super(v);
            listTvItem1 = (TextView) v.findViewById(R.id.select_area_district_data1);
        }
    }


    public interface PopupSelectProvinceListener {

        /**
         * Called with the tapped row's divisionName as str and its divisionCode as code.
         */
        void setSelectProvinceData(String str, String code);
    }

    public void setPopupSelectProvinceListener(PopupSelectProvinceListener click) {
        this.mPopupSelectProvinceListener = click;

    }
}
