/*
 * Builds the label lists for a day, hour and minute picker that covers today and the next six
 * days. It also turns day offsets and yyyy-MM-dd strings into dates and weekday names. The
 * constructor calls reset, which creates or empties the lists and records today's date.
 * fillOptions must run next to fill them before the getters or getCurrentTimeIndex give anything
 * useful. The getters return the live lists, so a later fillOptions or reset changes what callers
 * already hold.
 */
package com.ellaza.navigation.zero.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期标准格式化
 */
public class DateLabelFormatter {
    private List<String> dayLabels;
    private List<String> hourLabels;
    private List<String> minuteLabels;
    private List<String> dateLabels;
    /**
     * yyyy-MM-dd of the day reset last ran; fillOptions does not refresh it.
     */
    private String todayDate;
    private int selectedMonth;
    private int selectedDay;
    //星期几
    private String[] weekdayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private int currentYear;
    private Context context;

    public DateLabelFormatter(Context context) {
        this.context = context;
        reset();
    }

    /**
     * 初始化
     */
    public void reset() {
        todayDate = formatDateOffset(0);
        if (dayLabels == null) {
            dayLabels = new ArrayList<>();
        } else {
            dayLabels.clear();
        }

        if (dateLabels == null) {
            dateLabels = new ArrayList<>();
        } else {
            dateLabels.clear();
        }

        if (hourLabels == null) {
            hourLabels = new ArrayList<>();
        } else {
            hourLabels.clear();
        }

        if (minuteLabels == null) {
            minuteLabels = new ArrayList<>();
        } else {
            minuteLabels.clear();
        }
    }

    /**
     * 重新填充时间选项数据，show为true时不包含今天
     */
    public void fillOptions(boolean show) {
        //先将数据全部清空
        //时间列表 day
        dayLabels.clear();
        //小时列表 hour
        hourLabels.clear();
        //日期列表 date
        dateLabels.clear();
        //分钟
        minuteLabels.clear();

        // When show is true, offset 0 is left out, so the day list has 6 entries instead of 7 and
        // index 0 is tomorrow. Labels read "今天 周X", "明天 周X", then "MM月dd日 周X" for offsets 2 to 6.
        for (int i = 0; i <= 6; i++) {
            if (i == 0) {
                //今天不一定能选
                if (show == false) {
                    dayLabels.add("今天 " + getWeekday(formatDateOffset(i)));
                }
            } else if (i == 1) {
                dayLabels.add("明天 " + getWeekday(formatDateOffset(i)));
            } else {
                dayLabels.add(formatMonthDay(i) + " " + getWeekday(formatDateOffset(i)));
            }
        }

        //日期列表
        for (int i = 0; i <= 6; i++) {
            // Same offsets and the same skip of today as the day list, without the weekday, so the
            // two lists stay index-aligned.
            if (i == 0) {
                //今天不一定能选
                if (show == false) {
                    dateLabels.add("今天");
                }
            } else if (i == 1) {
                dateLabels.add("明天");
            } else {
                dateLabels.add(formatMonthDay(i));
            }
        }

        //小时列表
        for (int i = 0; i < 24; i++) {
            // Zero-padded so entries read "00" to "23"; getCurrentTimeIndex matches on this exact
            // text.
            if (i < 10) {
                hourLabels.add("0" + String.valueOf(i));
            } else {
                hourLabels.add(String.valueOf(i));
            }
        }

        //分钟列表
        minuteLabels.add("00");
        // Only the half-hour steps "00" and "30" are offered, so a minute index is 0 or 1.
        minuteLabels.add("30");
    }

    /**
     * Returns {hour index, minute index} for the next half-hour slot and needs fillOptions first;
     * with empty hourLabels the hour index stays 0.
     */
    public int[] getCurrentTimeIndex() {
        int index[] = new int[2];
        Calendar calendar = Calendar.getInstance();
        // 获取当前小时
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        String hour;
        if (currentHour < 10) {
            hour = "0" + String.valueOf(currentHour);
        } else {
            hour = String.valueOf(currentHour);
        }
        for (int i = 0; i < hourLabels.size(); i++) {
            if (hourLabels.get(i).equals(hour)) {
                index[0] = i;
            }
        }

        // Past :30 it rounds up to the next hour at "00", wrapping 23 to 0: 14:45 gives {15, 0}
        // and 23:50 gives {0, 0}. Up to and including :30 it picks "30" of the current hour: 14:20
        // and 14:30 both give {14, 1}.
        if (calendar.get(Calendar.MINUTE) > 30) {
            index[0] = (index[0] + 1) % 24;
            index[1] = 0;
        } else {
            index[1] = 1;
        }

        return index;
    }

    /**
     * 根据时间获取星期
     */
    public String getWeekday(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        try {
            // If parsing fails the calendar keeps the current time, so today's weekday is
            // returned.
            calendar.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 获取这天是当前周的哪一天的索引（从1开始，对应 Calendar.SUNDAY, Calendar.MONDAY 等）
        int dayOfWeekIndex = calendar.get(Calendar.DAY_OF_WEEK);
        // 确保索引在数组范围内
        if (dayOfWeekIndex <= 7) {
            // 注意数组索引从0开始，所以需要减1
            return weekdayNames[dayOfWeekIndex - 1];
        }
        return "";
    }

    /**
     * 给定偏移量(如今天为0，明天为1)，返回格式化日期
     *
     * @param offset 当前天数加天数
     * @return 返回时间格式  日期
     */
    public String formatDateOffset(int offset) {
        Calendar calendar = Calendar.getInstance(); // 获取当前日期时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // add rolls over month and year ends, so offset 1 on the last day of a month gives the
        // first of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, offset); // 加上偏移量
        return sdf.format(calendar.getTime());
    }

    /**
     * 给定偏移量(如今天为0，明天为1)，返回格式化日期
     */
    private String formatMonthDay(int offset) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The day may run past the end of the month; the lenient Date constructor carries the
        // excess into the next month. selectedMonth and selectedDay are overwritten on every call.
        Date date = new Date(calendar.get(Calendar.YEAR), currentMonth, currentDay + offset);
        selectedMonth = date.getMonth() + 1;
        selectedDay = date.getDate();
        return sdf.format(date); // 返回格式化后的日期字符串
    }

    /**
     * The live list, not a copy; fillOptions clears and refills it in place.
     */
    public List<String> getDayLabels() {
        return dayLabels;
    }

    public List<String> getHourLabels() {
        return hourLabels;
    }

    public List<String> getMinuteLabels() {
        return minuteLabels;
    }

    public String getTodayDate() {
        return todayDate;
    }

    // The names the future time view calls these by.

    public String format(String date) {
        // Weekday name such as "周一" for a yyyy-MM-dd string.
        return getWeekday(date);
    }


    public String getDayLabel(int offset) {
        // Returns the yyyy-MM-dd date that lies offset days from now.
        return formatDateOffset(offset);
    }


    public void refresh(boolean show) {
        fillOptions(show);
    }



}
