/*
 * Plain data holder for one detected obstacle. It has an id, a type code and a height, plus speed
 * and acceleration with their angles measured clockwise from north, and the current position as an
 * NdsPoint. The constructor writes every argument into public fields and keeps the given carPoint
 * reference rather than a copy. toString prints all eight fields. Type codes are the ints in
 * ObstacleType.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NdsPoint;

/**
 * 障碍物信息类
 *
 */
public class MapbarHdObstacle {
    /**
     * 障碍物id
     */
    public int obstacleId;

    /**
     * 障碍物类型
     */
    public int obstacleType;

    /**
     * 障碍物高度，单位cm
     */
    public short contourHeight;

    /**
     * 车速，单位：m/s
     */
    public short speed;

    /**
     * 与正北方向的夹角，顺时针为正方向,0-359，单位：度
     */
    public float speedOrientation;

    /**
     * 车加速度 cm/s2
     */
    public short accelerate;

    /**
     * 加速度与正北方向的夹角 顺时针为正 0-359
     */
    public short accelerateOrientation;

    /**
     * 车实时位置点
     */
    public NdsPoint carPoint;

    /**
     * Arguments go to the fields in the order given. Height, speed, acceleration and its angle are
     * shorts, so callers must narrow wider values before passing them.
     */
    public MapbarHdObstacle(int obstacleId, int obstacleType, short contourHeight, short speed, float speedOrientation, short accelerate, short accelerateOrientation, NdsPoint carPoint) {
        this.obstacleId = obstacleId;
        this.obstacleType = obstacleType;
        this.contourHeight = contourHeight;
        this.speed = speed;
        this.speedOrientation = speedOrientation;
        this.accelerate = accelerate;
        this.accelerateOrientation = accelerateOrientation;
        this.carPoint = carPoint;
    }

    @Override
    public String toString() {
        return "MapbarHdObstacle{" +
                "obstacleId=" + obstacleId +
                ", obstacleType=" + obstacleType +
                ", contourHeight=" + contourHeight +
                ", speed=" + speed +
                ", speedOrientation=" + speedOrientation +
                ", accelerate=" + accelerate +
                ", accelerateOrientation=" + accelerateOrientation +
                ", carPoint=" + carPoint +
                '}';
    }

    /**
     * Type codes run from 0 (none) to 17, and Max is 18, one past the last code, so a valid type t
     * satisfies 0 <= t < Max. By their comments, codes 14 to 17 are vehicle-network notices.
     */
    public static class ObstacleType {
        public static int none = 0;
        public static int pedestrian = 1;
        public static int vehicle = 2;
        public static int bicycle = 3;
        public static int pole = 4; //杆类
        public static int guardrail = 5; //  防护栏类
        public static int tree = 6; // 树木类
        public static int flatcar = 7;
        public static int construction = 8; // 施工牌类
        public static int cone = 9; // 锥桶类
        public static int motorcycle = 10; // 摩托车类
        public static int triangleWarningSign = 11; // 三角牌类
        public static int wheelchair = 12;  // 轮椅类
        public static int pram = 13; // 婴儿车类
        public static int v2xCrossingPedestrain = 14; // 车联网提示，检测到横穿行人
        public static int v2xEmergencyAmbulance = 15; // 车联网提示，检测到急救车等特殊车辆
        public static int v2xThrowingObject = 16; // 车联网提示，检测到抛洒物
        public static int v2xVehicleConversed = 17; // 车联网提示，检测到大车对向会车
        public static int Max = 18;
    }
}
