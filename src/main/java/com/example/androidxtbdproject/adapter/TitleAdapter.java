/*
 * Shows a fuel station's tags inside its RefuelingAdapter card, one label per cell. setData swaps
 * in a JSONArray of {labelName} objects and redraws; the holder's RecyclerView keeps this adapter
 * for its whole life, so rows inflate from the parent's context.
 */
package com.example.androidxtbdproject.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.JsonUtil;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.ViewHolder> {

    private JSONArray listData;

    public void setData(JSONArray listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_title.setText(JsonUtil.strCheckNull(listData.getJSONObject(position).get("labelName")));
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
