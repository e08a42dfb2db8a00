/*
 * Mutable holder for one vehicle pose sample: timestamp, NdsPoint position, altitude, speed, roll,
 * pitch, heading and three acceleration components. There is no explicit constructor, so pos
 * starts as null and the numbers start at 0. set fills all ten fields at once, which lets one
 * instance be refilled for each sample.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NdsPoint;

/**
 * 车辆位置信息；
 */
public class MapbarHdPositionData {

    /**
     * 数据时间戳
     */
    public long timestamp;

    /**
     * 车辆在当前GOCC坐标系下的位置
     */
    public NdsPoint pos;

    /**
     * 海拔高度，相对平均海平面，单位米
     */
    public double altitude;

    /**
     * 车速，单位m/s
     */
    public double speed;

    /**
     * 车体横滚角，单位度
     */
    public double roll;

    /**
     * 车体俯仰角，单位度
     */
    public double pitch;

    /**
     * 车体航向角，单位度
     */
    public double heading;

    /**
     * 车体相对速度向x的加速度
     */
    public double xAcceleration;

    /**
     * 车体相对速度向y的加速度
     */
    public double yAcceleration;

    /**
     * 车体相对速度向z的加速度
     */
    public double zAcceleration;


    /**
     * Stores the given pos reference itself, so later changes to that NdsPoint show through this
     * object.
     */
    public void set(long timestamp, NdsPoint pos, double altitude, double speed, double roll, double pitch, double heading, double xAcceleration, double yAcceleration, double zAcceleration) {
        this.timestamp = timestamp;
        this.pos = pos;
        this.altitude = altitude;
        this.speed = speed;
        this.roll = roll;
        this.pitch = pitch;
        this.heading = heading;
        this.xAcceleration = xAcceleration;
        this.yAcceleration = yAcceleration;
        this.zAcceleration = zAcceleration;
    }

    /**
     * Prints every field, with pos shown through its own toString, or as null.
     */
    @Override
    public String toString() {
        return "MapbarHdPositionData{" +
                "timestamp=" + timestamp +
                ", pos=" + pos +
                ", altitude=" + altitude +
                ", speed=" + speed +
                ", roll=" + roll +
                ", pitch=" + pitch +
                ", heading=" + heading +
                ", xAcceleration=" + xAcceleration +
                ", yAcceleration=" + yAcceleration +
                ", zAcceleration=" + zAcceleration +
                '}';
    }
}
