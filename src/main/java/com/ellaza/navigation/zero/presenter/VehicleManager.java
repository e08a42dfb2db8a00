/*
 * Manages the car list held by SettingManager. It validates and adds, updates and deletes cars,
 * keeps one car marked as commonly used, and turns that car into a navigation VehicleInfo.
 * Validation failures show a toast and return false, and nothing is stored. The first car added
 * gets the mark, an update keeps the old car's mark, and deleting the marked car moves the mark to
 * the first remaining car. getCommonlyUsedVehicle and getCommonlyUsedCarNumber both read the
 * marked car but return different kinds of result.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.navi.VehicleInfo;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.model.VehicleInfo2;
import com.ellaza.navigation.zero.util.AppHelper;

import java.util.List;

public class VehicleManager {
    private VehicleManager() {

    }

    private static class VehicleManagerHolder {
        public static final VehicleManager instance = new VehicleManager();
    }

    public static VehicleManager getInstance() {
        return VehicleManagerHolder.instance;
    }

    public List<VehicleInfo2> getVehicles() {
        return SettingManager.getInstance().getCars();
    }

    /**
     * Only the first car with the mark is considered. Only a small passenger car ("小客车") becomes a
     * VehicleInfo, with petrol or empty power type, hybrid ("油电混合") and pure electric ("纯电动") each
     * getting their own arguments; any other combination returns null.
     */
    public VehicleInfo getCommonlyUsedVehicle() {
        List<VehicleInfo2> cars = SettingManager.getInstance().getCars();
        if (cars.size() == 0) {
            return null;
        }
        for (int i = 0; i < cars.size(); i++) {
            if (cars.get(i).isIsCommonlyUsed()) {
                if (TextUtils.equals(cars.get(i).getCarType(), "小客车")) {
                    if (TextUtils.equals("", cars.get(i).getPowerType()) || TextUtils.equals("油车", cars.get(i).getPowerType())) {
                        VehicleInfo vehicleInfo = new VehicleInfo(0, cars.get(i).getCarNumber(), 1, 1, true, false, 5);
                        // The emission standard is set only in the petrol and hybrid branches; the
                        // electric branch leaves the constructor's value.
                        vehicleInfo.emissionStandard = 8;
                        return vehicleInfo;
                    }
                    if (TextUtils.equals("油电混合", cars.get(i).getPowerType())) {
                        VehicleInfo vehicleInfo = new VehicleInfo(0, cars.get(i).getCarNumber(), 1, 2, true, false, 5);
                        vehicleInfo.emissionStandard = 8;
                        return vehicleInfo;
                    }
                    if (TextUtils.equals("纯电动", cars.get(i).getPowerType())) {
                        VehicleInfo vehicleInfo = new VehicleInfo(0, cars.get(i).getCarNumber(), 16, 4, true, false, 5);
                        return vehicleInfo;
                    }
                }
                // The search stops at the first marked car even when that car cannot be converted.
                return null;
            }
        }
        return null;
    }

    /**
     * @io change when add car number or amend car number
     */

    private boolean validateCarNumber(Context context, String carNumber, int updateCarIndex) {
        // Only 7 or 8 characters pass; for example, a 6-character number is rejected before the
        // duplicate check runs.
        if ((carNumber.length() != 7) && (carNumber.length() != 8)) {
            AppHelper.getInstance().showToast(context, "车牌号码格式错误，请检查");
            return false;
        }

        if (isDuplicateCarNumber(carNumber, updateCarIndex)) {
            AppHelper.getInstance().showToast(context, "已包含当前车牌号");
            return false;
        }
        return true;
    }

    public boolean addVehicle(Context context, VehicleInfo2 vehicleInfo) {
        // Index -1 matches no slot, so the new number is compared against every stored car.
        if (!validateCarNumber(context, vehicleInfo.getCarNumber(), -1)) {
            return false;
        }
        if (SettingManager.getInstance().getCars().size() == 0) {
            // The first car stored becomes the commonly used one, so a non-empty list always
            // starts with a marked car.
            vehicleInfo.setIsCommonlyUsed(true);
        }
        SettingManager.getInstance().addCar(vehicleInfo);
        return true;
    }

    public boolean updateVehicle(Context context, int updateCarIndex, VehicleInfo2 oldInfo, VehicleInfo2 newInfo) {
        if (!validateCarNumber(context, newInfo.getCarNumber(), updateCarIndex)) {
            return false;
        }
        // Copying the old mark means editing a car can never move or clear the commonly used mark.
        newInfo.setIsCommonlyUsed(oldInfo.isIsCommonlyUsed());
        SettingManager.getInstance().updateCar(oldInfo, newInfo);
        return true;
    }

    private boolean isDuplicateCarNumber(String carNumber, int updateCarIndex) {
        List<VehicleInfo2> cars = SettingManager.getInstance().getCars();
        for (int i = 0; i < cars.size(); i++) {
            // Skips the car being edited, so saving index 2 with its own unchanged number is not
            // treated as a duplicate.
            if (i == updateCarIndex) {
                continue;
            }
            if (TextUtils.equals(cars.get(i).getCarNumber(), carNumber)) {
                return true;
            }
        }
        return false;
    }

    public void deleteVehicle(int index, VehicleInfo2 info) {
        try {
            // The mark is read before removal, because the removed object can no longer be looked
            // up in the list afterwards.
            boolean isCommonlyUsed = info.isIsCommonlyUsed();
            SettingManager.getInstance().removeCar(info);
            List<VehicleInfo2> cars = SettingManager.getInstance().getCars();
            // When the marked car is deleted and cars remain, the first remaining car gets the
            // mark and is passed to addCar so the change is stored.
            if (cars.size() >= 1 && isCommonlyUsed) {
                VehicleInfo2 vehicleInfo2 = cars.get(0);
                vehicleInfo2.setIsCommonlyUsed(true);
                SettingManager.getInstance().addCar(vehicleInfo2);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers get no signal that the delete or the
            // re-mark did not happen.
            e.printStackTrace();
        }
    }

    public String getCommonlyUsedCarNumber() {
        List<VehicleInfo2> vehicles = getVehicles();
        for (int i = 0; i < vehicles.size(); i++) {
            if (vehicles.get(i).isIsCommonlyUsed()) {
                return vehicles.get(i).getCarNumber();
            }
        }
        // Returns an empty string, not null, when no car is marked.
        return "";
    }

}
