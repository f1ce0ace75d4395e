/*
 * Shows a list of file paths as rows from adapter_pdf_item. Paths ending in .pdf get a fixed
 * placeholder image; other paths are loaded with Glide from Constants.BASE_IMAGE_URL plus the
 * path. setData appends a path and the delete button removes one, both by editing the list passed
 * in and then redrawing every row. The view and delete buttons are wired once per inflated holder
 * and read the holder's position at click time, so they stay correct after items shift.
 */
package com.example.androidxtbdproject.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.Constants;

import java.util.List;

public class LoadFileAdapter extends RecyclerView.Adapter<LoadFileAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The same list object the caller passed in. setData and delete add to it and remove from it
     * directly, so it must be non-null and modifiable, and the caller sees these changes too.
     */
    private List<String> listData;

    private OnItemClickListener mOnItemClickListener;
    private final static String TAG = "LoadFileAdapter";
    private static final int RES_IMAGE_ERROR = R.mipmap.img_error_image; // Image shown when loading fails
    private static final int RES_PDF_PLACEHOLDER = R.mipmap.img_pdf; // Placeholder image for PDF files

    public LoadFileAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.listData = list;
    }

    // Add a single path to the existing data
    public void setData(String path) {
        // Redraws every row rather than only the new last one.
        this.listData.add(path);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_pdf_item, parent, false);
        ViewHolder holder = new ViewHolder(v);

        // Wired in onCreateViewHolder rather than in onBindViewHolder, so each holder gets one
        // listener, which asks for its current position on every tap.
        holder.tv_chakan.setOnClickListener(view -> {
            int position = holder.getBindingAdapterPosition();  // This correctly returns the current position of the holder
            Log.d(TAG, "onCreateViewHolder: 查看 pos=" + position);
            // NO_POSITION comes back when the holder is no longer bound or its position is
            // pending, for example after a tap that lands just after a delete.
            if (position == RecyclerView.NO_POSITION) {
                return;  // Ensure we only respond when a valid position is available
            }
            // 查看
            if (mOnItemClickListener != null) {
                String path = listData.get(position);
                Log.d(TAG, "onCreateViewHolder: onClick path=" + path);
                mOnItemClickListener.onItemClick(path);
            } else {
                Log.d(TAG, "onCreateViewHolder: onClick: mOnItemClickListener=null");
            }
        });

        holder.tv_del.setOnClickListener(view -> {
            int position = holder.getBindingAdapterPosition();
            Log.d(TAG, "onCreateViewHolder: 删除 pos=" + position);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Later items shift down by one. Deleting index 1 of [a, b, c] leaves [a, c], and the
            // full redraw rebinds c at index 1.
            listData.remove(position);
            notifyDataSetChanged();
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        try {
            String path = listData.get(pos);
            if (path != null) {
                Log.d(TAG, "onBindViewHolder: path=" + path);

                // Clear Glide load
                Glide.with(mContext).clear(holder.img_path);

                // The suffix check is case-sensitive, so "scan.PDF" goes down the network-image
                // branch.
                if (path.endsWith(".pdf")) {
                    // If PDF, show a placeholder image
                    Glide.with(mContext).load(R.mipmap.img_pdf).into(holder.img_path);
                } else {
                    // The path is appended with no separator, so paths must already fit the form
                    // of BASE_IMAGE_URL.
                    String imagePath = Constants.BASE_IMAGE_URL + path;
                    Glide.with(mContext)
                            .load(imagePath)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("Glide", "Image Load Failed", e);
                                    // Set error image
                                    holder.img_path.setImageResource(R.mipmap.img_error_image);
                                    return true; // Keep the error image set above
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d("Glide", "Image Loaded Successfully");
                                    // Returning false lets Glide put the drawable into img_path
                                    // itself.
                                    return false; // Allow Glide to handle the resource readiness
                                }
                            })
                            .into(holder.img_path);
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the row keeps whatever image it had been given.
            Log.d(TAG, "onBindViewHolder: e=" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_path;
        private TextView tv_del;
        private TextView tv_chakan;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_path = itemView.findViewById(R.id.img_path);
            tv_del = itemView.findViewById(R.id.tv_del);
            tv_chakan = itemView.findViewById(R.id.tv_chakan);
        }
    }

    /**
     * Called only from the view button, with the raw path as stored in the list, not the full URL
     * built for Glide.
     */
    public interface OnItemClickListener {
        void onItemClick(String path);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
