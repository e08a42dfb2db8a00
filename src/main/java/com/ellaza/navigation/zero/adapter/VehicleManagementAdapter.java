package com.ellaza.navigation.zero.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.model.VehicleInfo2;

import java.util.List;

/**
 * The vehicle management list: every row is a real vehicle, opens its edit form on a click and
 * shows the edit icon. The commonly used vehicle keeps the selected style.
 */
public class VehicleManagementAdapter extends VehicleAdapter {

    public VehicleManagementAdapter(Context context, List<VehicleInfo2> vehicles) {
        super(context, vehicles);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VehicleViewHolder vehicleViewHolder = (VehicleViewHolder) holder;
        vehicleViewHolder.carLayout.setBackgroundResource(vehicles.get(position).isIsCommonlyUsed()
                ? R.drawable.select_vehicle_item_bg : R.drawable.border_around);
        vehicleViewHolder.editIcon.setVisibility(View.VISIBLE);
        vehicleViewHolder.plateNumberView.setText(vehicles.get(position).getCarNumber());
        vehicleViewHolder.carLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }
}
