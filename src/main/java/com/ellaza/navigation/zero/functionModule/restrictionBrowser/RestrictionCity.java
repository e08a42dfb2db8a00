/*
 * Serializable record of a city for the restriction browser: name, pinyin, a frequently-used flag
 * and an index, plus a map rectangle. The rectangle is transient, so it is not written during
 * serialization and reads back as null after deserialization. toString prints every field for
 * debugging.
 */
package com.ellaza.navigation.zero.functionModule.restrictionBrowser;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * 限行城市bean
 */

public class RestrictionCity implements Serializable {
    /**
     * Fixed so that streams written earlier still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -6477401329463138281L;
    private String mName;
    private String mPinyin;
    private boolean mUsuallyUse;
    private int mIndex;
    /**
     * Transient because android.graphics.Rect is not Serializable; callers must set it again after
     * a city is read back.
     */
    private transient Rect cityRect;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public void setPinyin(String pinyin) {
        mPinyin = pinyin;
    }

    public boolean isUsuallyUse() {
        return mUsuallyUse;
    }

    public void setUsuallyUse(boolean usuallyUse) {
        mUsuallyUse = usuallyUse;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public Rect getCityRect() {
        return cityRect;
    }

    public void setCityRect(Rect cityRect) {
        this.cityRect = cityRect;
    }

    /**
     * The label in the output reads RestrictionCityBean, not the class name.
     */
    @Override
    public String toString() {
        return "RestrictionCityBean{" +
                "mName='" + mName + '\'' +
                ", mPinyin='" + mPinyin + '\'' +
                ", mUsuallyUse=" + mUsuallyUse +
                ", mIndex=" + mIndex +
                ", cityRect=" + cityRect +
                '}';
    }
}
