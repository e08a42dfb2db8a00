/*
 * Carries one control feedback value, the steering wheel angle, which is passed to the
 * constructor.
 */
package com.ellaza.map;

/**
 * 控制反馈类，表示各控制点所对应控制量的反馈值；
 *
 */
public class MapbarHdControlFeedback {
    /**
     * 方向盘转角
     */
    public float steerWheelAngle;

    public MapbarHdControlFeedback(float steerWheelAngle){
        this.steerWheelAngle = steerWheelAngle;
    }
}
