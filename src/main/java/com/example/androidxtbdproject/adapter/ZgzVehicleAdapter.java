/*
 * Shows the categories of the qualification certificate (从业资格证) chosen so far, one name per
 * row. setData swaps in the list the category dialog returned; a tap on any row asks the listener
 * to open that dialog again.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.bean.ZhunJiaBean;

import java.util.ArrayList;

/** The same chips and taps as JszVehicleAdapter, in the qualification screen's row layout. */
public class ZgzVehicleAdapter extends JszVehicleAdapter {

    public ZgzVehicleAdapter(Context context, ArrayList<ZhunJiaBean> list) {
        super(context, list, R.layout.adaper_zgz_vehicle_layout);
    }

    public interface OnItemClickListener extends JszVehicleAdapter.OnItemClickListener {
    }
}
