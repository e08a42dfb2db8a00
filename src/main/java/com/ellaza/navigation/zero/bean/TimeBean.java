package com.ellaza.navigation.zero.bean;

/**
 * A duration split into whole hours and the remaining minutes.
 */
public class TimeBean {
    public int hour;
    public int minute;

    public TimeBean(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }
}
