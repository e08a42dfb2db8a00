/*
 * Holds one snapshot of driving statistics returned by Dashboard.getDashboardReadings: event
 * counts, trip length, time and average and top speeds. The fields are public and mutable, and the
 * object stores the constructor arguments without checking them.
 */
package com.ellaza.navi;

/**
 * 车机管家统计数据类
 */
public class DashboardReadings {
	/**
	 * 急加速阶段数目
	 */	
	public int countOfQuickAcceleration;
	/**
	 * 急刹车阶段数目
	 */
	public int countOfHardBraking;
	/**
	 * 怠速次数
	 */
	public int countOfIdleSpeed;	
	/**
	 * 累计行程距离，单位：米
	 */
	public float tripLength;
	/**
	 * 累计行程时间，单位；秒 
	 */
	public int tripTime;
	/**
	 * 累计行程平均车速，单位：米/时
	 */
	public int tripSpeed;
	/**
	 * 最高行驶速度，单位：米/时 
	 */
	public float topSpeed;
	
	/**
	 * The argument order must match the field order shown here, since the parameters are
	 * positional and three of the ints sit next to each other.
	 */
	public DashboardReadings(int countOfQuickAcceleration,
			int countOfHardBraking, int countOfIdleSpeed, float tripLength,
			int tripTime, int tripSpeed, float topSpeed) {
		this.countOfQuickAcceleration = countOfQuickAcceleration;
		this.countOfHardBraking = countOfHardBraking;
		this.countOfIdleSpeed = countOfIdleSpeed;
		this.tripLength = tripLength;
		this.tripTime = tripTime;
		this.tripSpeed = tripSpeed;
		this.topSpeed = topSpeed;
	}
	
	@Override
	public String toString() {
		// Prints every field with its raw value and no unit conversion; distances stay in metres
		// and speeds in metres per hour.
		return "DashboardReadings{" +
				"countOfQuickAcceleration=" + countOfQuickAcceleration +
				", countOfHardBraking=" + countOfHardBraking +
				", countOfIdleSpeed=" + countOfIdleSpeed +
				", tripLength=" + tripLength +
				", tripTime=" + tripTime +
				", tripSpeed=" + tripSpeed +
				", topSpeed=" + topSpeed +
				'}';
	}
}
