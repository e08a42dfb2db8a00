/*
 * Holds one vehicle's record: plate number, spec, power type, brand model and whether it is marked
 * as commonly used, with a getter and setter for each. Every field is a String or a boolean, so
 * the object can go through Java serialization as it is.
 */
package com.ellaza.navigation.zero.functionModule.vehicleManagement.model;

import java.io.Serializable;

public class VehicleInfo2 implements Serializable {

    /******************************* 车牌号 ***********************************/
    private String mCarNumber;
    /******************************* 规格 ***********************************/
    private String mCarType;
    /******************************* 动力类型 ***********************************/
    private String mPowerType;
    /******************************* 品牌型号 ***********************************/
    private String mBrandType;
    /******************************* 是否常用 ***********************************/
    private  boolean mIsCommonlyUsed;

    /**
     * Arguments follow the field order; none is checked, so null strings are stored as given.
     */
    public VehicleInfo2(String mCarNumber, String mCarType, String mPowerType, String mBrandType, boolean mIsCommonlyUsed) {
        this.mCarNumber = mCarNumber;
        this.mCarType = mCarType;
        this.mPowerType = mPowerType;
        this.mBrandType = mBrandType;
        this.mIsCommonlyUsed = mIsCommonlyUsed;
    }

    public String getCarNumber() {
        return mCarNumber;
    }

    public void setCarNumber(String mCarNumber) {
        this.mCarNumber = mCarNumber;
    }

    public String getCarType() {
        return mCarType;
    }

    public void setCarType(String mCarType) {
        this.mCarType = mCarType;
    }

    public String getPowerType() {
        return mPowerType;
    }

    public void setPowerType(String mPowerType) {
        this.mPowerType = mPowerType;
    }

    public String getBrandType() {
        return mBrandType;
    }

    public void setBrandType(String mBrandType) {
        this.mBrandType = mBrandType;
    }

    /**
     * Returns the commonly-used flag; callers must use this exact name with the doubled Is.
     */
    public boolean isIsCommonlyUsed() {
        return mIsCommonlyUsed;
    }

    public void setIsCommonlyUsed(boolean mIsCommonlyUsed) {
        this.mIsCommonlyUsed = mIsCommonlyUsed;
    }
}
