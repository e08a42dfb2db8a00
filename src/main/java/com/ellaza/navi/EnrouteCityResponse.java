/*
 * Data holder for one city along a route, with public mutable fields set by the constructor and
 * printed by toString for logging.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * 沿线城市
 */
public class EnrouteCityResponse {
    public int level;

    /**
     * Stored by reference, so later changes to the caller's Rect show through this field.
     */
    public Rect rect;
    public Point pos;


    public String chsName;
    public String directory;
    public String pinyin;

    public int adminCode;

    public boolean isSpecialAdmin;

    public EnrouteCityResponse(int level, Rect rect,
           int x, int y, String chsName, String directory, String pinyin,
           int adminCode, boolean isSpecialAdmin) {
        this.level = level;
        this.rect = rect;
        // x and y arrive as separate ints and are wrapped in a new Point, so pos is never shared
        // with a caller's object.
        this.pos = new Point(x, y);
        this.chsName = chsName;
        this.directory = directory;
        this.pinyin = pinyin;
        this.adminCode = adminCode;
        this.isSpecialAdmin = isSpecialAdmin;
    }

    @Override
    public String toString() {
        return "EnrouteCityResponse{" +
                "level=" + level +
                ", rect=" + rect +
                ", pos=" + pos +
                ", chsName='" + chsName + '\'' +
                ", directory='" + directory + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", adminCode=" + adminCode +
                ", isSpecialAdmin=" + isSpecialAdmin +
                '}';
    }
}
