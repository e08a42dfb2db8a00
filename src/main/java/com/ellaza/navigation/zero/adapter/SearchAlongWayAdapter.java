/*
 * Shows a fixed list of six along-the-route search categories, each an icon from imageResIds
 * paired by index with a label from labels. The row count comes from labels, so both arrays must
 * keep the same length and order. A tap on a row reports its index through the item-click listener
 * from BaseClickAdapter.
 */
package com.ellaza.navigation.zero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navigation.zero.R;

public class SearchAlongWayAdapter extends BaseClickAdapter {

    private Context context;
    /**
     * Kept in the same order as labels, because bindItem reads both arrays at the same position.
     */
    private int[] imageResIds ={
            R.drawable.enroute_gas_station,
            R.drawable.enroute_charging_station,
            R.drawable.enroute_atm,
            R.drawable.enroute_car_repair,
            R.drawable.enroute_wc,
            R.drawable.enroute_service_area,
    };

    private String[] labels ={
            "加油站",
            "充电桩",
            "ATM",
            "汽车服务",
            "卫生间",
            "服务区",
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public SearchAlongWayAdapter(Context context){
        this.context=context;
    }

    public ItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.search_along_the_way,parent,false));
    }

    public void bindItem(ItemHolder holder,int position) {
        holder.pictureView.setImageResource(imageResIds[position]);
        holder.titleView.setText(labels[position]);
        // The index captured here is what the listener receives, and it matches the icon and label
        // bound just above.
        final int index=position;
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClickListener must be set through setOnItemClickedListener before the first
                // tap, because it is called here directly.
                itemClickListener.onItemClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Six labels give six rows; an icon array shorter than labels would throw when a later row
        // binds.
        return labels.length;
    }

    class ItemHolder extends RecyclerView.ViewHolder{

        RelativeLayout parentLayout;
        ImageView pictureView;
        TextView titleView;

        public ItemHolder(View view){
            super(view);
            parentLayout=  view.findViewById(R.id.rl_parent);
            pictureView=  view.findViewById(R.id.iv_picture);
            titleView=  view.findViewById(R.id.tv_titleName);
        }

    }
}
