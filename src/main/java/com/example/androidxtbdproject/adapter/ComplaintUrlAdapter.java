/*
 * Shows the proof photos of a complaint as a grid of thumbnails, each loaded through Glide from
 * Constants.BASE_IMAGE_URL joined with its relative path. A tap hands the tapped path, as stored
 * in the list, to the listener, which opens the full image.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.Constants;

import java.util.ArrayList;

public class ComplaintUrlAdapter extends RecyclerView.Adapter<ComplaintUrlAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Relative image paths. Each is joined to Constants.BASE_IMAGE_URL only for loading; the
     * listener gets it as stored.
     */
    private ArrayList<String> listData;
    private OnItemClickListener mOnItemClickListener;

    public ComplaintUrlAdapter(Context mContext, ArrayList<String> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each cell of adapter_complain_url_item holds just the img_path image view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_complain_url_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String path = listData.get(position);
        // A null path skips the Glide request, but the cell still gets a click listener, which
        // would pass that null on.
        if (path != null) {
            // The base and the path are joined by plain concatenation with no separator added, so
            // any slash the base lacks must come from the path.
            Glide.with(mContext).load(Constants.BASE_IMAGE_URL + path).into(holder.img_path);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reads the list again at tap time, using the position captured at bind time.
                    mOnItemClickListener.onItemClick(listData.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_path;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_path = itemView.findViewById(R.id.img_path);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String url);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
