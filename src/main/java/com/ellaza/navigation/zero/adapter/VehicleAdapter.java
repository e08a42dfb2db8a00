/*
 * Lists the user's vehicles by plate number and lets one be marked as commonly used.
 * onBindViewHolder chooses each row's background from that flag and the vehicle restriction
 * setting, shows an edit icon on the last row only, and passes taps by position to the click
 * listener inherited from BaseClickAdapter. setDefaultVehicle moves the flag to one position,
 * saves each changed vehicle through SettingManager, and redraws the list.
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
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.model.VehicleInfo2;
import com.ellaza.navigation.zero.presenter.SettingManager;

import java.util.ArrayList;
import java.util.List;

public class VehicleAdapter extends BaseClickAdapter {
    private Context context;
    /**
     * The empty list is replaced in the constructor, so the adapter reads and changes the caller's
     * VehicleInfo2 objects directly.
     */
    protected List<VehicleInfo2> vehicles = new ArrayList<>();

    public VehicleAdapter(Context context, List<VehicleInfo2> vehicles) {
        this.context = context;
        this.vehicles = vehicles;
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_vehicle_item, parent, false);
        VehicleViewHolder vehicleViewHolder = new VehicleViewHolder(view);
        return vehicleViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VehicleViewHolder vehicleViewHolder = (VehicleViewHolder) holder;
        // The highlight background needs both the flag and vehicle restriction enabled, and it
        // takes priority: a commonly used last row gets the highlight, not the dotted-line
        // background. Every other row gets a plain border.
        if (vehicles.get(position).isIsCommonlyUsed() && NaviSettings.isEnableVehicleRestriction()) {
            vehicleViewHolder.carLayout.setBackground(context.getResources().getDrawable(R.drawable.select_vehicle_item_bg));
        } else if (position == vehicles.size() - 1) {
            vehicleViewHolder.carLayout.setBackground(context.getResources().getDrawable(R.drawable.select_vehicle_dotted_line_bg));
        } else {
            vehicleViewHolder.carLayout.setBackground(context.getResources().getDrawable(R.drawable.border_around));
        }
        // Checked separately from the background, so the last row shows the edit icon even when it
        // is highlighted.
        if (position == vehicles.size() - 1) {
            vehicleViewHolder.editIcon.setVisibility(View.VISIBLE);
        } else {
            vehicleViewHolder.editIcon.setVisibility(View.GONE);
        }
        vehicleViewHolder.plateNumberView.setText(vehicles.get(position).getCarNumber());
        vehicleViewHolder.carLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Sets the flag at defaultPosition and clears it on any other vehicle that had it, calling
     * updateCar only for those rows. Example: flags [true, false, false] with defaultPosition 2
     * update rows 0 and 2, leaving [false, false, true]. The chosen row is saved even if it was
     * already flagged, and a position outside the list clears every flag.
     */
    public void setDefaultVehicle(int defaultPosition) {
        for (int i = 0; i < vehicles.size(); i++) {
            if (i == defaultPosition) {
                vehicles.get(i).setIsCommonlyUsed(true);
                SettingManager.getInstance().updateCar(vehicles.get(i), vehicles.get(i));
            } else if (vehicles.get(i).isIsCommonlyUsed()) {
                vehicles.get(i).setIsCommonlyUsed(false);
                SettingManager.getInstance().updateCar(vehicles.get(i), vehicles.get(i));
            }
        }
        // Redraws all rows, since up to two rows change their background.
        notifyDataSetChanged();
    }

    /**
     * Caches the plate text, row layout and edit icon of one row.
     */
    class VehicleViewHolder extends RecyclerView.ViewHolder {
        TextView plateNumberView;
        RelativeLayout carLayout;
        ImageView editIcon;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            plateNumberView = itemView.findViewById(R.id.tv_plateNumber);
            carLayout = itemView.findViewById(R.id.rl_carParent);
            editIcon = itemView.findViewById(R.id.iv_edit);
        }
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }
}
