/*
 * Builds the user-center menu rows. Each row pairs the title at its position in the caller's array
 * with the icon at the same index of a fixed drawable table, and tapping the row passes its
 * position to the click listener inherited from BaseClickAdapter. getItemCount follows titles
 * alone, so titles must not be longer than the icon table.
 */
package com.ellaza.navigation.zero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navigation.zero.R;

public class UserCenterAdapter extends BaseClickAdapter {
    private Context context;
    private String[] titles;
    /**
     * Eight icons matched to titles by index only: reordering either array changes which icon a
     * title shows, and a ninth title would index past the end of this array.
     */
    private int[] iconResIds = {R.drawable.user_info_xiazai, R.drawable.user_info_yuyin, R.drawable.user_info_manyou, R.drawable.user_info_shoucang, R.drawable.user_info_car, R.drawable.user_info_xian, R.drawable.user_center, R.drawable.user_report};

    public UserCenterAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public UserCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_center, parent, false);
        UserCenterViewHolder userCenterViewHolder = new UserCenterViewHolder(view);
        return userCenterViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserCenterViewHolder userCenterViewHolder = (UserCenterViewHolder) holder;
        userCenterViewHolder.titleView.setText(titles[position]);
        userCenterViewHolder.iconView.setImageResource(iconResIds[position]);
        // The whole row is clickable, not just the title or icon.
        userCenterViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    /**
     * Inner rather than static, so each holder keeps a reference to its adapter; it only caches
     * the row's three views.
     */
    class UserCenterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView iconView;
        TextView titleView;

        public UserCenterViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_userCenterParent);
            iconView = itemView.findViewById(R.id.iv_userCenterPicture);
            titleView = itemView.findViewById(R.id.tv_userCenterTitle);
        }
    }
}
