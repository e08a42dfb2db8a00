/*
 * Generic RecyclerView adapter that inflates one data-binding layout per row and binds each list
 * item to that layout's variable. Row clicks go to an optional listener. Because the adapter uses
 * the raw type, onBindViewHolder casts the holder before handing it to bindHolder.
 */
package com.ellaza.navigation.zero.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 通用DataBinding列表适配器
 */
public class BindingAdapter<T> extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(Object item);
    }

    /**
     * Kept as passed in; getItemCount treats a null list as empty.
     */
    private List<T> items;
    private int layoutId;
    private int variableId;
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BindingAdapter(List<T> items,
                          int layoutId, int variableId) {
        this.items = items;
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public BindingViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                layoutId, parent, false);
        return new BindingViewHolder<>(binding);
    }

    /**
     * executePendingBindings applies the new item at once instead of on the next frame, so a
     * recycled row does not show the previous item's values. The click listener is replaced on
     * every bind and captures the item at this position.
     */
    public void bindHolder(BindingViewHolder holder, int position) {
        T item = items.get(position);
        holder.getBinding().setVariable(variableId, item);
        holder.getBinding().executePendingBindings();
        holder.itemView.setOnClickListener(v -> onItemClicked(item, v));
    }

    private void onItemClicked(Object item, View v) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BindingViewHolder) holder, position);
    }
}
