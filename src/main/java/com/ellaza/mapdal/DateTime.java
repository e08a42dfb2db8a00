/*
 * Holds a date and time as six short fields. The no-argument constructor fills them from a
 * default-zone Calendar, and toString prints them zero-padded, e.g. 2024-03-05 07:08:09.
 */
package com.ellaza.mapdal;

import java.util.Calendar;

/**
 * A local date and time; month counts from 1.
 */
public class DateTime {
	public short year;
	public short month;
	public short day;
	public short hours;
	public short minutes;
	public short seconds;

	/**
	 * The current local time.
	 */
	public DateTime() {
		Calendar c = Calendar.getInstance();
		year = (short) c.get(Calendar.YEAR);
		// Calendar.MONTH runs from 0 to 11, so March, which Calendar reports as 2, is stored as 3.
		month = (short) (c.get(Calendar.MONTH) + 1);
		day = (short) c.get(Calendar.DAY_OF_MONTH);
		hours = (short) c.get(Calendar.HOUR_OF_DAY);
		minutes = (short) c.get(Calendar.MINUTE);
		seconds = (short) c.get(Calendar.SECOND);
	}

	public DateTime(short year, short month, short day, short hours, short minutes, short seconds) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}

	public static DateTime now() {
		return new DateTime();
	}

	@Override
	public String toString() {
		// %04d and %02d pad with zeros but never truncate, so out-of-range values print at full
		// width.
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hours, minutes, seconds);
	}
}
