/*
 * Checks how distances, durations and date labels are formatted by DisplayFormatter, AppHelper and
 * DateLabelFormatter. Only the fixed-date format call gives a known label. The day lists depend on
 * the current clock, so those checks cover sizes and the 今天 and 明天 prefixes.
 */
package com.ellaza.navigation.zero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.navigation.zero.bean.DistanceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest {

    @Test
    public void distancesSplitIntoValueAndUnit() {
        // 1500 m becomes 1.5km, while 850 stays in metres because it is under one kilometre.
        assertEquals("1.5km", DisplayFormatter.formatDistanceSpan(1500).toString());
        assertEquals("850m", DisplayFormatter.formatDistanceSpan(850).toString());
        // With false, 23400 m splits into the value 23 and the unit 公里, dropping the 0.4.
        DistanceBean chinese = AppHelper.getInstance().formatDistance(23400, false);
        assertEquals("23", chinese.distanceValue);
        assertEquals("公里", chinese.distanceUnit);
    }

    @Test
    public void durationsRoundUpToWholeMinutes() {
        // 4980 s is 83 minutes, which reads 01:23. A single second rounds up to 00:01.
        assertEquals("01:23", DisplayFormatter.formatTime(4980));
        assertEquals("00:01", DisplayFormatter.formatTime(1));
        // 4980 s reads 1小时23分. A whole hour drops the minutes part, and a span under an hour uses
        // 分钟.
        assertEquals("1小时23分", AppHelper.getInstance().formatDuration(4980));
        assertEquals("1小时", AppHelper.getInstance().formatDuration(3600));
        assertEquals("10分钟", AppHelper.getInstance().formatDuration(600));
    }

    @Test
    public void futureTimeLabels() {
        DateLabelFormatter labels = new DateLabelFormatter(RuntimeEnvironment.getApplication());
        assertEquals("周一", labels.format("2024-01-01"));

        // refresh(false) gives seven days starting today, 24 two-digit hours and the minute steps
        // 00 and 30.
        labels.refresh(false);
        assertEquals(7, labels.getDayLabels().size());
        assertTrue(labels.getDayLabels().get(0).startsWith("今天 "));
        assertEquals(24, labels.getHourLabels().size());
        assertEquals("07", labels.getHourLabels().get(7));
        assertEquals(Arrays.asList("00", "30"), labels.getMinuteLabels());

        // Today can no longer be chosen: tomorrow comes first.
        labels.refresh(true);
        // With true, today is dropped, leaving six days that start tomorrow, and getDayLabel(0)
        // then matches getTodayDate.
        assertEquals(6, labels.getDayLabels().size());
        assertTrue(labels.getDayLabels().get(0).startsWith("明天 "));
        assertEquals(labels.getTodayDate(), labels.getDayLabel(0));
    }
}
