/*
 * Displays a list of image paths as thumbnails, each with a delete control. setData appends a path
 * to the list and redraws. Binding loads the image through Glide from Constants.BASE_IMAGE_URL
 * joined with the path. Tapping a row's delete view removes that entry and redraws. The list
 * object is the caller's own, so additions and removals made here are also visible to the caller.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.Constants;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {
    private static final String TAG = "FeedbackAdapter";
    private Context mContext;
    private List<String> listData;

    /**
     * Appends to the end and refreshes every row through notifyDataSetChanged rather than a
     * single-item insert. The list must be non-null here.
     */
    public void setData(String str){
        listData.add(str);
        this.notifyDataSetChanged();
    }

    public FeedbackAdapter(Context mContext, List<String> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_feedback_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try {
            String path = listData.get(position);
            if (path != null) {
                // The path is appended directly to the base URL with no separator added, so any
                // needed slash must already be in one of the two parts.
                Glide.with(mContext)
                        .load(Constants.BASE_IMAGE_URL+path)
                        .into(holder.img_path);
            }
            holder.img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this row was bound, then rebinds all
                    // rows, so later taps use refreshed positions.
                    listData.remove(position);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Failures are only logged with their message; the row stays as far as it got.
            Log.d(TAG, "onBindViewHolder: e=" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_path,img_del;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_path = itemView.findViewById(R.id.img_path);
            img_del = itemView.findViewById(R.id.img_del);
        }
    }
}
