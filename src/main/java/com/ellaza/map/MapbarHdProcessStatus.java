/*
 * Mutable holder for one decision-process status packet. dataType names the kind of information.
 * laneValue, turnValue, lightValue, speedLimit and isAutoDriving carry the values, and set
 * overwrites all of them together. The nested classes give the int codes for dataType, laneValue,
 * turnValue and lightValue.
 */
package com.ellaza.map;

/**
 * 决策流程状态信息包
 *
 */

public class MapbarHdProcessStatus {
    /**
     * 数据类型；
     * 0：无有效信息；1：变道信息；2：转向信息；3：红绿灯信息；4：限速信息；5：自动驾驶状态；
     */
    public int dataType;

    /**
     * 变道信息，1：意向变道；2：变道右；3：变道完成；4：变道左
     */
    public int laneValue;

    /**
     * 转向信息，1：左转；2：右转；3：直行；4：掉头；
     */
    public int turnValue;

    /**
     * 红绿灯信息，0：红；1：绿；2：黄；3：无
     */
    public int lightValue;

    /**
     * 限速信息
     */
    public int speedLimit;

    /**
     * 是否开启自动驾驶
     */
    public boolean isAutoDriving;


    /**
     * Writes all six fields, so no value from an earlier packet survives a call.
     */
    public void set(int dataType,int laneValue, int turnValue, int lightValue, int speedLimit, boolean isAutoDriving) {
        this.dataType = dataType;
        this.laneValue = laneValue;
        this.turnValue = turnValue;
        this.lightValue = lightValue;
        this.speedLimit = speedLimit;
        this.isAutoDriving = isAutoDriving;
    }

    @Override
    public String toString() {
        return "MapbarHdProcessStatus{" +
                "dataType=" + dataType +
                ", laneValue=" + laneValue +
                ", turnValue=" + turnValue +
                ", lightValue=" + lightValue +
                ", speedLimit=" + speedLimit +
                ", isAutoDriving=" + isAutoDriving +
                '}';
    }

    /**
     * Values 0 to 5 match the list in the dataType field comment.
     */
    public static class ProcessStatusType{
        public static final int none = 0; // 无有效信息
        public static final int laneChange = 1; // 变道信息
        public static final int turnDirection = 2; // 转向信息
        public static final int trafficLight = 3;  // 红绿灯信息
        public static final int speedLimit = 4; // 限速信息
        public static final int autoDriving = 5; // 自动驾驶状态
    }

    /**
     * Codes match the laneValue field comment: 2 is changing right and 4 is changing left.
     */
    public static class LaneChange{
        public static final int none = 0;
        public static final int intend = 1; // 意向变道
        public static final int changingR = 2; // 变道右
        public static final int finished = 3; // 变道完成
        public static final int changingL = 4; // 变道左
    }

    public static class TurnDirection{
        public static final int none = 0;
        public static final int left = 1; // 左转
        public static final int right = 2;  // 右转
        public static final int straight = 3; // 直行
        public static final int uturn = 4;  // 掉头
    }

    /**
     * Unlike the other code groups, 0 here means red and none is 3. A lightValue left at its
     * default of 0 therefore reads as red.
     */
    public static class TrafficLight{
        public static final int red = 0; // 红
        public static final int green = 1; // 绿
        public static final int yellow = 2; // 黄
        public static final int none = 3; // 无
    }

}
