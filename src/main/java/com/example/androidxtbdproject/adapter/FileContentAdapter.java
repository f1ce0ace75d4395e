/*
 * Displays a list of text strings as numbered lines, one per row. setData appends a string to the
 * caller's list and refreshes the whole view. Binding prefixes each string with its one-based row
 * number. The list is held by reference, so entries added elsewhere appear after the adapter is
 * notified.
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

import java.util.List;

public class FileContentAdapter extends RecyclerView.Adapter<FileContentAdapter.ViewHolder> {
    private static final String TAG = "FileContentAdapter";
    private Context mContext;
    private List<String> listData;

    /**
     * Appends and triggers a full rebind, which also renumbers every row. The list must be
     * non-null here.
     */
    public void setData(String str){
        listData.add(str);
        this.notifyDataSetChanged();
    }

    public FileContentAdapter(Context mContext, List<String> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_content_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try {
            String content = listData.get(position);
            if (content != null) {
                Log.d(TAG, "onBindViewHolder: content=" + content);
                // The number comes from the adapter position, not from the content, so position 2
                // holding "abc" shows 3、abc. The inner parentheses make position+1 add numerically
                // before the string joins; without them the result would read 21、abc.
                holder.tv_show_content.setText(((position+1)+"、"+content));
            }
        } catch (Exception e) {
            // Errors are only logged, and the row keeps its previous text.
            Log.d(TAG, "onBindViewHolder: e=" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_show_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_show_content = itemView.findViewById(R.id.tv_show_content);
        }
    }
}
