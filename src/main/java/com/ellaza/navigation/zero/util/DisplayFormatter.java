/*
 * Turns distances, durations, speeds and timestamps into display text. The span variants pair a
 * large black value with a smaller gray unit through StyledTextBuilder.
 */
package com.ellaza.navigation.zero.util;

import android.text.Spannable;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.MyApplication;
import com.ellaza.navigation.zero.bean.DistanceBean;
import com.ellaza.navigation.zero.bean.TimeBean;
import com.ellaza.navigation.zero.view.StyledTextBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DisplayFormatter {

    /**
     * Both value and unit come from AppHelper's DistanceBean, so the choice of unit is made there.
     */
    public static Spannable formatDistanceSpan(int distance) {
        DistanceBean bean = AppHelper.getInstance().getDistanceBean(distance, true);
        return StyledTextBuilder.create(MyApplication.getInstance())
                .appendSegment(bean.distanceValue, R.dimen.nz_px_36, R.color.black, true)
                .appendSegment(bean.distanceUnit, R.dimen.nz_px_24, R.color.shallow_gray)
                .build();
    }

    public static String formatTime(int time) {
        TimeBean timeBean = AppHelper.getInstance().getTimeBean(time);
        // Hours and minutes are zero-padded to two digits, e.g. hour 1 and minute 5 give "01:05".
        return String.format("%02d:%02d", timeBean.hour, timeBean.minute);
    }

    public static Spannable formatSpeedSpan(float speed) {
        // The 3.6 factor turns metres per second into km/h, and the int cast truncates: 13.9
        // becomes 50.04 and is shown as 50.
        return StyledTextBuilder.create(MyApplication.getInstance())
                .appendSegment(String.valueOf((int) (speed * 3.6f)), R.dimen.nz_px_36, R.color.black, true)
                .appendSegment("km/h", R.dimen.nz_px_24, R.color.shallow_gray)
                .build();
    }

    public static String formatDate(long milliseconds) {
        // Formatted in the device's default time zone, with a new formatter on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(new Date(milliseconds));
    }
}
