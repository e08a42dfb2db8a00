package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * A start, end or way point field was touched: -1 start, -2 end, else the way point index.
 */
public class StartEndEditTextTouchUpEvent {
    public boolean isStartPoint;
    public int wayPointIndex;

    public StartEndEditTextTouchUpEvent(boolean isStartPoint, int wayPointIndex) {
        this.isStartPoint = isStartPoint;
        this.wayPointIndex = wayPointIndex;
    }
}
