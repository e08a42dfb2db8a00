/*
 * Adds one optional item-click callback to a RecyclerView adapter; subclasses call
 * itemClickListener with the position of the tapped item.
 */
package com.ellaza.navigation.zero.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseClickAdapter <VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{
    protected ItemClickListener itemClickListener;

    public void setOnItemClickedListener(ItemClickListener listener){
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
