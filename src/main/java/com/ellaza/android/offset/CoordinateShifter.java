/*
 * Perturbs a two-element coordinate array with sine terms and small noise derived from the clock.
 * When that computation throws and correction is on, it returns CoordinateConverter.convert of the
 * input plus whatever noise was already computed. Both methods are static synchronized, so they
 * share the class lock.
 */
package com.ellaza.android.offset;

import com.ellaza.android.coordinate.CoordinateConverter;

/**
 * 坐标偏移
 */
public final class CoordinateShifter {
	/**
	 * When false, a failed perturbation returns the array as it stood when the exception was
	 * thrown, instead of the converted point.
	 */
	private static boolean correctionEnabled = true;

	/**
	 * Sleeps 50 to 150 ms before computing, and because the method holds the class lock,
	 * concurrent callers wait behind that sleep. The noise is the current millis modulo 91 or 117,
	 * scaled by 1e-7, so at most 9.0e-6 and 1.16e-5. An interrupt during the sleep returns 0.0.
	 */
	private static synchronized double computeShift(double x, double y) {
		try {
			Thread.sleep((long) (Math.random() * 100.0D + 50.0D));
			long xTick = System.currentTimeMillis() % 91L;
			double xNoise = (double) xTick / 1E07;
			long yTick = System.currentTimeMillis() % 117L;
			double yNoise = (double) yTick / 1E07;
			double shiftedX = x + ((Math.sin(18.84955592153876D * y) * 30.0
					+ Math.sin(6.283185307179586D * y) * 20.0) * 0.6667 + xNoise);
			double shiftedY = y + (Math.sin(15.707963267948966D * shiftedX) * 50.0
					+ Math.sin(72.25663103256524D) * 20.0 / x) * 0.6667;
			Math.sin(34.55751918948772D * shiftedX);
			Math.sin(shiftedX * 69.11503837897544D);
			return shiftedY + ((Math.sin(25.132741228718345D * shiftedY) * 110.0
					+ Math.sin(9.42477796076938D * shiftedY) * 20.0) * 0.6667 + yNoise);
		} catch (Exception e) {
			e.printStackTrace();
			return 0.0D;
		}
	}

	/**
	 * 对坐标加入扰动偏移
	 * @param sourcePoint 原始坐标
	 * @return 偏移后的坐标
	 */
	public static synchronized double[] shiftCoordinate(double[] sourcePoint) {
		double[] shifted = new double[2];
		double xNoise = 0.0D;
		double yNoise = 0.0D;
		try {
			// 扰动偏移
			shifted[0] = sourcePoint[0];
			shifted[1] = sourcePoint[1];
			double x = shifted[0];
			double y = shifted[1];
			// The y shift is computed from about x/6 and y/120 + x/6.
			double scaledX = 0.166666666666667D * x;
			double shiftedY = y + computeShift(scaledX, 0.00833333333333333D * y + scaledX);
			long xTick = System.currentTimeMillis() % 91L;
			// Doubling the millis remainders gives noise up to 1.8e-5 in x and 2.32e-5 in y. The
			// values are kept in outer variables so the fallback below can add them.
			xNoise = (double) (xTick << 1) / 1E07;
			long yTick = System.currentTimeMillis() % 117L;
			yNoise = (double) (yTick << 1) / 1E07;
			double shiftedX = x + ((Math.sin(18.84955592153876D * shiftedY) * 20.0
					+ Math.sin(6.283185307179586D * shiftedY) * 20.0) * 0.6667 + xNoise);
			double nextY = shiftedY + (Math.sin(15.707963267948966D * shiftedX) * 30.0
					+ Math.sin(72.25663103256524D) * 20.0 / shifted[2]) * 0.6667;
			double finalX = shiftedX + (Math.sin(34.55751918948772D * shiftedX) * 150.0
					+ Math.sin(69.11503837897544D * shiftedX) * 20.0) * 0.6667;
			double finalY = nextY + ((Math.sin(25.132741228718345D * nextY) * 10.0
					+ Math.sin(9.42477796076938D * nextY) * 20.0) * 0.6667 + yNoise);
			shifted[0] = finalX;
			shifted[1] = finalY;
			return shifted;
		} catch (Exception e) {
			// 扰动计算失败时，改用坐标转换结果加上已算出的扰动量
		}
		// Reached only when the try block throws. An exception before the noise lines leaves both
		// noise values at 0.
		if (correctionEnabled) {
			double[] converted = CoordinateConverter.convert(sourcePoint);
			shifted[0] = converted[0] + xNoise;
			shifted[1] = converted[1] + yNoise;
		}

		return shifted;
	}
}
