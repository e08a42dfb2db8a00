/*
 * Gives RecyclerView adapters one shared click listener, which a caller sets and subclasses call
 * with the clicked row's position.
 */
package com.ellaza.navigation.zero.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Null until setOnItemClickedListener is called, and each call replaces the previous listener.
     */
    protected OnItemClickedListener itemClickListener;

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
}
