/*
 * Shows a list of province name strings in a RecyclerView, one text view per row. A tap on a name
 * is passed with its row position to the click listener inherited from BaseClickAdapter. The list
 * is held by reference, so getItemCount and binding read the caller's current contents.
 */
package com.ellaza.navigation.zero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navigation.zero.R;

import java.util.List;

public class ProvinceAdapter extends BaseClickAdapter {

    private List<String> provinces;
    private Context context;

    public ProvinceAdapter(Context context, List<String> provinces) {
        this.context = context;
        this.provinces = provinces;
    }

    @Override
    public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.province_item, parent, false);
        ProvinceViewHolder provinceViewHolder = new ProvinceViewHolder(view);
        return provinceViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProvinceViewHolder provinceViewHolder = (ProvinceViewHolder) holder;
        provinceViewHolder.provinceName.setText(provinces.get(position));
        // Rebuilt on every bind so the listener carries the position this recycled holder is bound
        // to now.
        provinceViewHolder.provinceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Caches the single name view of a row.
     */
    static class ProvinceViewHolder extends RecyclerView.ViewHolder {
        TextView provinceName;

        public ProvinceViewHolder(View itemView) {
            super(itemView);
            provinceName = itemView.findViewById(R.id.provinces);
        }
    }

    @Override
    public int getItemCount() {
        return provinces.size();
    }
}
