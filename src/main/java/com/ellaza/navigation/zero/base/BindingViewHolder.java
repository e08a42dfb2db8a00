/*
 * Wraps a data-binding object as a RecyclerView view holder, handing the binding's root view to
 * the base holder and keeping the binding for getBinding.
 */
package com.ellaza.navigation.zero.base;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class BindingViewHolder<T extends ViewDataBinding>
        extends RecyclerView.ViewHolder {
    private T binding;

    public T getBinding() {
        return binding;
    }

    public BindingViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
