/*
 * Lists the names of the searchable picker sheets in CustomDialog (use type, bank), one per row,
 * blue when its bean is flagged selected. The caller builds a new adapter over the full or the
 * filtered list on each search change; a tap hands the tapped ZhunJiaBean to the listener.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;

import com.example.androidxtbdproject.bean.ZhunJiaBean;

import java.util.ArrayList;

/** The same rows and taps as ColorTypeAdapter, under the name the search sheets use. */
public class SearchTypeNameAdapter1 extends ColorTypeAdapter {

    public SearchTypeNameAdapter1(Context context, ArrayList<ZhunJiaBean> list) {
        super(context, list);
    }

    public interface OnItemClickListener extends ColorTypeAdapter.OnItemClickListener {
    }
}
