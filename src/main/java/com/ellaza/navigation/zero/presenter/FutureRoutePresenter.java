/*
 * Builds the half-hour departure-time picker for future-route planning and draws the routes
 * returned for a chosen time on the map. buildTimeSlots must run first: it fills timeSlots and
 * sets nextDay, and the other builders, formatDate, getDayLabel, getTimeMillis and buildTimeTexts
 * all read those two. A picker choice becomes epoch milliseconds by joining a date string from
 * formatDate with a slot string and parsing them with dateTimeFormat. showRoutes adds one
 * RouteOverlay per route to the shared MapRenderer, and highlightRoute, updateOverlayVisibility
 * and clearOverlays then restyle, hide or remove them.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.RouteBase;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.DateLabelFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class FutureRoutePresenter {

    /**
     * One "HH:mm" string per picker row; the other per-row lists are sized to match it when their
     * build methods run.
     */
    private ArrayList<String> timeSlots;
    private ArrayList<String> timeLabels;
    private ArrayList<Integer> colors;
    private int selectedHour;
    private int selectedMinute;
    private ArrayList<Integer> textSizes;
    private ArrayList<Integer> itemHeights;
    private SimpleDateFormat dateTimeFormat, timeFormat;
    /**
     * Set when the current time is past 23:30, so the slot list covers the following day and date
     * index 0 means tomorrow.
     */
    private boolean nextDay;
    private ArrayList<Float> alphas;
    /**
     * Filled together with alphas by buildAlphas; getXOffsets and getYOffsets return empty lists
     * until that has run.
     */
    private ArrayList<Integer> xOffsets;
    private ArrayList<Integer> yOffsets;

    private Context context;

    private DateLabelFormatter dateFormatter;

    private NaviPresenter settings;

    private MapPresenter mapPresenter;
    private MapRenderer mapRenderer;

    private RouteBase[] routes;
    /**
     * overlays holds only the routes of the latest showRoutes call, while allOverlays keeps every
     * overlay added to the map until clearOverlays removes them.
     */
    private ArrayList<RouteOverlay> overlays = new ArrayList<>();
    private ArrayList<RouteOverlay> allOverlays = new ArrayList<>();

    /**
     * Placeholder text that buildTimeTexts overwrites; that method reuses and returns this same
     * array.
     */
    private String[] timeTexts= {"11.30","11.30","11.30"};

    private FutureRoutePresenter() {}

    private static class InstanceHolder {

        public static final FutureRoutePresenter instance = new FutureRoutePresenter();
    }

    public static FutureRoutePresenter getInstance() {

        return InstanceHolder.instance;
    }

    /**
     * Must run before any builder: it creates the lists and formatters and captures the
     * MapRenderer once. buildTextSizes and buildItemHeights need the stored context for dimension
     * lookups.
     */
    public void init(Context context) {

        this.context = context;
        this.timeSlots = new ArrayList<>();
        this.timeLabels = new ArrayList<>();
        this.colors = new ArrayList<>();
        this.textSizes = new ArrayList<>();
        this.itemHeights = new ArrayList<>();
        this.alphas = new ArrayList<>();
        this.xOffsets = new ArrayList<Integer>();
        this.yOffsets = new ArrayList<Integer>();
        this.dateFormatter = new DateLabelFormatter(context);
        this.dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.timeFormat = new SimpleDateFormat("HH:mm");
        settings = NaviPresenter.getInstance();

        mapPresenter = MapPresenter.getInstance();
        mapRenderer = mapPresenter.getMapRenderer();
    }

    // Half-hour slots up to 23:30; once past 23:30 a whole next day is listed from 00:00
    public ArrayList<String> buildTimeSlots(boolean isUseNow) {

        timeSlots.clear();
        SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm");
        nextDay = false;
        Calendar calendar = Calendar.getInstance();
        // With isUseNow false the list starts at 00:00 and, since nextDay stays false, covers the
        // whole of today in 48 slots.
        if (isUseNow) {
            selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
            selectedMinute = calendar.get(Calendar.MINUTE);
        } else {
            selectedHour = 0;
            selectedMinute = 0;
        }
        String formatHour;
        String formatMinute;
        // The first slot is the next half-hour boundary: 14:10 gives 14:30 and 14:45 gives 15:00.
        // At minute 0, exactly 14:00:00 stays 14:00, but 14:00 with non-zero seconds moves on to
        // 14:30.
        if (selectedMinute >= 30) {
            formatHour = String.valueOf(selectedHour + 1);
            formatMinute = "00";
        } else if (selectedMinute == 0) {
            formatHour = String.valueOf(selectedHour);
            if (calendar.get(Calendar.SECOND) == 0 || !isUseNow) {
                formatMinute = "00";
            } else formatMinute = "30";
        } else {
            formatHour = String.valueOf(selectedHour);
            formatMinute = "30";
        }
        String startAddHour = "00";
        String startAddMinute = formatMinute;
        int total;
        Date start = null, end = null;

        try {
            start = hmsFormat.parse(formatHour + ":" + formatMinute);
            end = hmsFormat.parse("23:30");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Hour 23 with minutes at or past 30 rolls formatHour to "24"; the list then restarts at
        // 00:00 with 48 slots, and startAddMinute is already "00".
        if(TextUtils.equals("24", formatHour)){
            nextDay = true;
            total = 47;
        }else {
            // Number of half-hour steps to 23:30 on the same parsed day. For example, 14:30 gives
            // 18, so the loop below makes 19 slots.
            total = (int) ((end.getTime() - start.getTime()) / 1000 / 60 / 30);
            startAddHour = formatHour;
        }

        for (int i = 0; i < total + 1; i++) {
            // Each slot is the start plus i half-hours in milliseconds, rendered by
            // formatHourMinute, so the last slot is 23:30.
            String s = formatHourMinute(Integer.valueOf(startAddHour) * 60 * 60 * 1000 +
                    Integer.valueOf(startAddMinute) * 60 * 1000 + 30 * 60 * 1000 * i);
            timeSlots.add(s);
        }
        return timeSlots;
    }

    /**
     * Date for a day-picker index as yyyy-MM-dd: today plus index days, plus one more day when
     * nextDay is set.
     */
    public String formatDate(int index) {

        Calendar calendar = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        if (nextDay) {
            calendar.add(Calendar.DATE, index + 1);
        } else {
            calendar.add(Calendar.DATE, index);
        }
        Date date = calendar.getTime();

        return df.format(date);
    }

    public boolean isNextDay() {
        return nextDay;
    }

    /**
     * The first row, the nearest slot, is drawn blue and the rest black; buildTextSizes and
     * buildItemHeights give that row larger values in the same way.
     */
    public ArrayList<Integer> buildColors() {

        colors.clear();
        for (int i = 0; i < timeSlots.size(); i++) {
            if (i == 0) {
                colors.add(Color.BLUE);
            } else {
                colors.add(Color.BLACK);
            }
        }

        return colors;
    }

    public ArrayList<Integer> buildTextSizes() {
        textSizes.clear();
        for (int i = 0; i < timeSlots.size(); i++) {
            if (i == 0) {
                textSizes.add(context.getResources().getDimensionPixelSize(R.dimen.nz_px_34));
            } else {
                textSizes.add(context.getResources().getDimensionPixelSize(R.dimen.nz_px_24));
            }
        }
        return textSizes;
    }

    public ArrayList<Integer> buildItemHeights() {
        itemHeights.clear();
        for (int i = 0; i < timeSlots.size(); i++) {
            if (i == 0) {
                itemHeights.add(context.getResources().getDimensionPixelSize(R.dimen.nz_px_56));
            } else {
                itemHeights.add(context.getResources().getDimensionPixelSize(R.dimen.nz_px_40));
            }
        }

        return itemHeights;
    }

    /**
     * Also resets xOffsets and yOffsets to zeros of the same length, so call it before reading
     * those lists.
     */
    public ArrayList<Float> buildAlphas() {
        alphas.clear();
        xOffsets.clear();
        yOffsets.clear();
        for (int i = 0; i < timeSlots.size(); i++) {
            alphas.add(20f);
            xOffsets.add(0);
            yOffsets.add(0);
        }
        return alphas;
    }

    public ArrayList<Integer> getXOffsets() {
        return xOffsets;
    }

    public ArrayList<Integer> getYOffsets() {
        return yOffsets;
    }

    public ArrayList<String> buildLabels() {

        timeLabels.clear();
        for (int i = 0; i < timeSlots.size(); i++) {
            timeLabels.add("");
        }

        return timeLabels;
    }

    /**
     * Turns milliseconds since midnight into zero-padded "HH:mm": 52200000 ms is 14 hours and 30
     * minutes, so the result is "14:30". Hours are not wrapped at 24.
     */
    public String formatHourMinute(long ms) {

        long hours = ms / (60 * 60 * 1000);
        long minutes = (ms - hours * (60 * 60 * 1000)) / (60 * 1000);
        String string = hours < 10 ? "0" + hours : "" + hours;
        string += minutes < 10 ? ":0" + minutes : ":" + minutes;

        return string;
    }

    /**
     * Joins the day index's date with the chosen slot and parses the result in the default time
     * zone; returns 0 if parsing fails.
     */
    public long getTimeMillis(int dateIndex, int timeIndex) {

        String date = formatDate(dateIndex);
        String time = timeSlots.get(timeIndex);
        String dateTime = date + " " + time;
        try {
            Date date1 = dateTimeFormat.parse(dateTime);
            return date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * With nextDay set, index 0 is already tomorrow, so dateFormatter handles indices from 1;
     * otherwise it handles indices from 2.
     */
    public String getDayLabel(int index) {

        if (nextDay) {
            if (index == 0) return "明天";
            else return dateFormatter.format(formatDate(index));
        } else {
            if (index == 0) return "今天";
            else if (index == 1) return "明天";
            else return dateFormatter.format(formatDate(index));
        }
    }

    public String formatTimeOfDay(long currentTime, long timeOffsetMS) {

        Date date = new Date(currentTime + timeOffsetMS);
        return timeFormat.format(date);
    }

    /**
     * Counts whole days from midnight of date index 0 and passes the count to getDayLabel. With
     * nextDay false, today 00:00 plus 32 hours gives index 1 and the tomorrow label. Division
     * truncates toward zero, so a time less than a day before that midnight also gives 0.
     */
    public String getDayLabelForTime(long currentTime, long timeOffsetMS) {

        long time = currentTime + timeOffsetMS;
        int index = 0;
        long currentDayzero = 0;
        try {
            String dateTime = formatDate(0) + " 00:00";
            Date date1 = dateTimeFormat.parse(dateTime);
            currentDayzero = date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        index = (int) ((time - currentDayzero) / (24 * 60 * 60 * 1000));

        return getDayLabel(index);
    }

    /**
     * Builds three labels for the half-hours before the first slot, oldest first: a first slot of
     * 14:30 gives 13:00, 13:30 and 14:00. Near midnight, blanks replace labels that would fall on
     * the previous day. Needs a non-empty timeSlots.
     */
    public String[] buildTimeTexts() {

        String dateTime = formatDate(0) + " " + timeSlots.get(0);
        Date date1 = null;
        long time = 0;
        try {
            date1 = dateTimeFormat.parse(dateTime);
            time = date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (TextUtils.equals("00:00", timeSlots.get(0))) {
            timeTexts[0] = " ";
            timeTexts[1] = " ";
            timeTexts[2] = " ";
        } else if(TextUtils.equals("00:30", timeSlots.get(0))){
            timeTexts[0] = " ";
            timeTexts[1] = " ";
            timeTexts[2] = "00:00";
        }else if(TextUtils.equals("01:00", timeSlots.get(0))){
            timeTexts[0] = " ";
            timeTexts[1] = "00:00";
            timeTexts[2] = "00:30";
        } else {
            for (int i = timeTexts.length-1; i >= 0; i--) {
                // For i = 2, 1 and 0 this subtracts 30, 60 and 90 minutes, filling the array from
                // its end.
                String s = timeFormat.format(new Date(time - 30 *60*1000*(3-i)));
                timeTexts[i] = s;
            }
        }

        return timeTexts;
    }

    /**
     * Appends the had-route class, in its dimmed or plain form, only when settings asks to show
     * it.
     */
    private String decorateStyle(String classname, boolean dimmed) {

        String hadStyle = dimmed ? "enroute-had-dimmed" : "enroute-had";
        if (settings.shouldShowHadRoute()) {

            return classname + "," + hadStyle;
        }

        return classname;
    }

    /**
     * The route at index excluded is the highlighted one: it gets z level 1 and the day or night
     * class, while the others get z level 0 and the dimmed class. Each overlay's tag is its route
     * index. Overlays from earlier calls stay on the map until clearOverlays.
     */
    public void showRoutes(RouteBase[] ro, int excluded) {

        routes = ro;
        overlays.clear();
        for (int i = 0; i < routes.length; i++) {

            boolean dimmed = i != excluded;
            String classname = dimmed ? "day-dimmed" : "DEFAULT";
            RouteOverlay overlay = new RouteOverlay(routes[i]);
            overlays.add(overlay);
            if (dimmed) {
                classname = decorateStyle(classname, dimmed);
                overlay.setZLevel(0);
            } else {
                classname = AppHelper.getInstance().isNightMode() ? decorateStyle("night", dimmed) : decorateStyle("DEFAULT", dimmed);
                overlay.setZLevel(1);
            }
            overlay.setColorType(settings.shouldShowHadRoute() ? 2 : 1);
            overlay.selectStyleClass(classname);
            overlay.setTag(i);
            overlay.setTitle("futureTimeRouteOverlay");
            overlay.setClickable(true);
            mapRenderer.addOverlay(overlay);
            allOverlays.add(overlay);
        }
    }

    /**
     * When visible is true, this clears the route explorer layer and shows only the first overlay
     * without arrows. When it is false, every overlay is unhidden and the route that settings
     * reports as selected gets the default class back.
     */
    public void updateOverlayVisibility(boolean visible) {

        for (int i = 0; i < overlays.size(); i++) {

            if (visible) {
                mapPresenter.getMapRenderer().setRouteExplorerLayer(new RouteOverlay[0]);
                if (i == 0) {
                    overlays.get(i).setHidden(false);
                    overlays.get(i).selectStyleClass("DEFAULT,no-arrow");
                } else {
                    overlays.get(i).setHidden(true);
                }
            } else {
                overlays.get(i).setHidden(false);
                if (i == settings.getSelectedRouteIndex()) {
                    overlays.get(i).selectStyleClass("DEFAULT");
                }
            }
        }
    }

    /**
     * Removes every overlay in allOverlays from the map and empties that list; overlays is left as
     * it is.
     */
    public void clearOverlays() {

        for (Iterator<RouteOverlay> it = allOverlays.iterator(); it.hasNext(); ) {

            RouteOverlay o = it.next();
            mapRenderer.removeOverlay(o);
            it.remove();
        }
    }

    public ArrayList<RouteOverlay> getOverlays() {

        return overlays;
    }

    /**
     * index counts through allOverlays, which matches the route tags only while a single
     * showRoutes batch is on the map.
     */
    public void highlightRoute(int index) {

        for (int i = 0; i < allOverlays.size(); i++) {

            boolean dimmed = i != index;
            RouteOverlay overlay = allOverlays.get(i);
            styleOverlay(overlay, dimmed);
        }
    }

    /**
     * Unlike showRoutes, the highlighted class here is always DEFAULT, with no night variant. It
     * also toggles highlighting and turns traffic colours on the route on or off to follow driving
     * mode.
     */
    public void styleOverlay(RouteOverlay overlay, boolean dimmed) {

        String classname = dimmed ? "day-dimmed" : "DEFAULT";
        if (dimmed) {
            classname = decorateStyle(classname, dimmed);
            overlay.setZLevel(0);
        } else {
            classname = decorateStyle(classname, dimmed);
            overlay.setZLevel(1);
        }
        overlay.setColorType(settings.shouldShowHadRoute() ? 2 : 1);
        overlay.selectStyleClass(classname);
        overlay.enableHighlighted(!dimmed);
        overlay.getRouteBase().enableTmcColors(settings.isDrivingMode());
    }

    // The names the route plan page calls these by.

    public void setActive(boolean active) {
        updateOverlayVisibility(active);
    }

    /**
     * Removes overlays only; time slots and nextDay are kept until buildTimeSlots runs again.
     */
    public void reset() {
        clearOverlays();
    }
}
