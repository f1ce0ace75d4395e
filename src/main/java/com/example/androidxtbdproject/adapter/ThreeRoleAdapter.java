/*
 * Shows the tool grid of the "mine" tab: each label with its icon. The tools that need a
 * certified driver (a stored renterId) show their grey icon while renterId is empty, as their taps
 * are then ignored; changing the phone number and complaints are always open. A tap hands the
 * label to the listener, which dispatches on it.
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
import com.example.androidxtbdproject.utils.SpUtils;

import java.util.List;

/**
 * Binds a list of label strings to icon rows. Each label is both the text shown and the value
 * handed to the listener, so a label shows an icon only if it matches one of the strings compared
 * below.
 */
public class ThreeRoleAdapter extends RecyclerView.Adapter<ThreeRoleAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to read the stored renterId on every bind.
     */
    private Context mContext;
    private List<String> list;
    /**
     * Stays null until the screen sets one, and taps are dropped while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public ThreeRoleAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item_view = LayoutInflater.from(mContext).inflate(R.layout.adapter_three_my_role, parent, false);
        return new ViewHolder(item_view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String name = list.get(position);
        // A null label sets neither text, icon nor click handler on the row.
        if (name != null) {
            holder.tv_name.setText("" + name);
            // Read on every bind, so a renterId saved after the grid first appeared takes effect
            // on the next rebind. Any stored value other than the empty string picks the coloured
            // icon: with a saved renterId, 车辆管理 gets role_car, and with an empty one it gets
            // role_car_n.
            boolean certified = !"".equals(SpUtils.getString(mContext, "renterId"));
            // A label outside these seven leaves the row with the icon it already had.
            if ("个人信息".equals(name)) {
                holder.img_role.setImageResource(certified ? R.mipmap.role_person : R.mipmap.role_person_n);
            } else if ("车辆管理".equals(name)) {
                holder.img_role.setImageResource(certified ? R.mipmap.role_car : R.mipmap.role_car_n);
            } else if ("我的合同".equals(name)) {
                holder.img_role.setImageResource(certified ? R.mipmap.role_contract : R.mipmap.role_contract_n);
            } else if ("开票记录".equals(name)) {
                holder.img_role.setImageResource(certified ? R.mipmap.role_invoice : R.mipmap.role_invoice_n);
            } else if ("快捷加油".equals(name)) {
                holder.img_role.setImageResource(certified ? R.mipmap.role_oil : R.mipmap.role_oil_n);
            } else if ("更换手机号".equals(name)) {
                // These two tools have a single icon, whatever renterId holds.
                holder.img_role.setImageResource(R.mipmap.img_change_phone);
            } else if ("投诉咨询".equals(name)) {
                holder.img_role.setImageResource(R.mipmap.img_complaint);
            }
            // The listener field is read at tap time, so a listener set after binding still gets
            // taps. The label is read from the list at the position this row was bound with.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(list.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of failing.
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    /**
     * Holds the row's icon and label views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_role;
        private TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            img_role = view.findViewById(R.id.img_role);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
