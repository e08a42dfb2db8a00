package com.ellaza.mapdal;

import android.graphics.Point;

import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers around positions and distances. Points are in degrees times 100000 (x longitude,
 * y latitude); distances are in meters.
 */
public class NaviCoreUtil {
	private static final double EARTH_RADIUS = 6371000.0;

	/**
	 * The great-circle distance between two points, rounded to meters.
	 */
	public static int distance(Point p1, Point p2) {
		double lat1 = Math.toRadians(p1.y / 100000.0);
		double lat2 = Math.toRadians(p2.y / 100000.0);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((p2.x - p1.x) / 100000.0);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a))));
	}

	/**
	 * A distance as text. With bit 2 of format set the units are written "m", "km", "mile", "ft",
	 * otherwise "米", "公里", "英里", "英尺". Metric gives meters below 1000 m and kilometers
	 * above; imperial gives feet below one mile and miles above. Kilometers and miles keep one
	 * decimal below 10 (none when it is 0), e.g. 1500 gives "1.5公里" and 999 gives "999米".
	 */
	public static DistanceStringInfo distance2String(int distance, int format, boolean imperial) {
		boolean abbreviated = (format & 2) != 0;
		if (imperial) {
			double miles = distance / 1609.344;
			if (miles < 1) {
				return new DistanceStringInfo(DistanceStringInfo.UNIT_FOOT,
						Math.round(distance * 3.28084) + (abbreviated ? "ft" : "英尺"));
			}
			return new DistanceStringInfo(DistanceStringInfo.UNIT_MILE,
					decimal(miles) + (abbreviated ? "mile" : "英里"));
		}
		if (distance < 1000) {
			return new DistanceStringInfo(DistanceStringInfo.UNIT_METER, distance + (abbreviated ? "m" : "米"));
		}
		return new DistanceStringInfo(DistanceStringInfo.UNIT_KILOMETER,
				decimal(distance / 1000.0) + (abbreviated ? "km" : "公里"));
	}

	private static String decimal(double value) {
		if (value >= 10) {
			return String.valueOf(Math.round(value));
		}
		String s = String.format(Locale.US, "%.1f", value);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}

	/**
	 * The clock time the given number of seconds from now: "HH:mm" in 24-hour format, else "上午h:mm" or
	 * "下午h:mm"; tomorrow and the day after are prefixed "明天" and "后天", later days with their
	 * day of the month, e.g. "18日08:30".
	 */
	public static String relativeTimeStringFromNow(int seconds, boolean hour24) {
		Calendar now = Calendar.getInstance();
		Calendar then = (Calendar) now.clone();
		then.add(Calendar.SECOND, seconds);
		String time;
		if (hour24) {
			time = String.format(Locale.US, "%02d:%02d", then.get(Calendar.HOUR_OF_DAY), then.get(Calendar.MINUTE));
		} else {
			int hour = then.get(Calendar.HOUR) == 0 ? 12 : then.get(Calendar.HOUR);
			time = (then.get(Calendar.AM_PM) == Calendar.AM ? "上午" : "下午")
					+ String.format(Locale.US, "%d:%02d", hour, then.get(Calendar.MINUTE));
		}
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		long days = (then.getTimeInMillis() - now.getTimeInMillis()) / (24L * 3600 * 1000);
		if (days == 1) {
			return "明天" + time;
		} else if (days == 2) {
			return "后天" + time;
		} else if (days > 2) {
			return then.get(Calendar.DAY_OF_MONTH) + "日" + time;
		}
		return time;
	}

	/**
	 * Whether it is dark at the given time and place, from the engine's sun times.
	 */
	public static boolean isNight(DateTime time, Point position) {
		return nativeIsNight(time.year, time.month, time.day, time.hours, time.minutes, time.seconds,
				position.x, position.y);
	}

	/**
	 * A map angle as the car's heading.
	 */
	public static float map2Car(int mapAngle) {
		return nativeMap2Car(mapAngle);
	}

	/**
	 * A GPS position turned into the map's coordinate system.
	 */
	public static Point encryptPoint(Point point) {
		return nativeEncryptPoint(point.x, point.y);
	}

	private static native boolean nativeIsNight(short year, short month, short day, short hours, short minutes,
			short seconds, int x, int y);

	private static native float nativeMap2Car(int mapAngle);

	private static native Point nativeEncryptPoint(int x, int y);
}
