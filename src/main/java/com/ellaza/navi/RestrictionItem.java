/*
 * Describes one restriction item on a route or map: whether it applies to the current vehicle, its
 * region code, its item and icon type, where its icon goes, and its descriptions, shapes, drawn
 * areas and road ranges. The public constructor stores every argument as given, arrays included,
 * without copying. isTruckRegulation is the one field outside the public API.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Range;

import java.util.Arrays;

/**
 * 限行项集数组
 * 
 */
public class RestrictionItem {
	public boolean isCurrentVehicleRestricted; // 是否为当前车辆类型进行限行
	public int adminCode; // 限行区域行政区标识
	/**
	 * Item types and icon types are numbered differently: a construction site is 4 as an item type
	 * but 7 as an icon type, so one set of constants cannot stand in for the other.
	 */
	public int itemType; // 限行项类型，RestrictionItemType
	public int iconType; // 限行项显示的图标类型，RestrictionIconType
	public Point position; // 限行项图标的显示位置，用于设置图标
	public String descriptions[]; // 限行的描述
	public RestrictionShape shapes[]; // 显示的限行点集
	public RestrictionShape areas[]; // 用户画范围
	public Range ranges[]; // 每个shape对应的限行路段
	
	/**
	 * Package-private, so only code in com.ellaza.navi can read it.
	 */
	boolean isTruckRegulation;


	/**
	 * 交规限行图标类型
	 * 
	 */
	public class RestrictionIconType {
		public static final int none = 0; // 无图标
		public static final int forbiddenCarPass = 1; // 禁止汽车通行
		public static final int forbiddenTruckPass = 2; // 禁止卡车通行
		public static final int heightLimit = 3; // 限高
		public static final int widthLimit = 4; // 限宽
		public static final int weightLimit = 5; // 限重
		public static final int axleWeightLimit = 6; // 限轴重
		public static final int underConstruction = 7; // 施工道路
		public static final int underRepair = 8; // 检修道路
		public static final int oneWay = 9; // 禁止驶滑单向道路
		public static final int forbidThrough = 10; // 通过限制
		public static final int forbidEnter = 11; // 禁止驶入路段
		public static final int regulationForCar = 12; // 汽车类交规
		public static final int regulationForTruck = 13; // 卡车类交规
	}

	/**
	 * 限行项集数组下标对应的限行车辆类型
	 * 
	 */
	public class RestrictionItemType {
		public static final int none = 0; // 无限行
		public static final int forbiddenCarPass = 1; // 禁止汽车通行
		public static final int forbiddenTruckPass = 2; // 禁止卡车通行
		public static final int physicalRestriction = 3; // 物理限制
		public static final int underConstruction = 4; // 施工
		public static final int underRepair = 5; // 检修
		public static final int oneWay = 6; // 单行线
		public static final int forbidThrough = 7; // 禁止通过
		public static final int forbidEnter = 8; // 禁止驶入路段
		public static final int regulationBasedRestriction = 9; // 交规限行
	}

	/**
	 * Each array is kept by reference, so later changes to the caller's arrays show in this item.
	 */
	public RestrictionItem(boolean isCurrentVehicleRestricted, int adminCode,
			int itemType, int iconType, Point position, String[] descriptions,
			RestrictionShape[] shapes, RestrictionShape[] areas, Range[] ranges,boolean isTruckRegulation) {
		this.isCurrentVehicleRestricted = isCurrentVehicleRestricted;
		this.adminCode = adminCode;
		this.itemType = itemType;
		this.iconType = iconType;
		this.position = position;
		this.descriptions = descriptions;
		this.shapes = shapes;
		this.areas = areas;
		this.ranges = ranges;
		this.isTruckRegulation= isTruckRegulation;
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" for any null array, so an item with missing data can still
		// be logged.
		return "RestrictionItem{" +
				"isCurrentVehicleRestricted=" + isCurrentVehicleRestricted +
				", adminCode=" + adminCode +
				", itemType=" + itemType +
				", iconType=" + iconType +
				", position=" + position +
				", descriptions=" + Arrays.toString(descriptions) +
				", shapes=" + Arrays.toString(shapes) +
				", areas=" + Arrays.toString(areas) +
				", ranges=" + Arrays.toString(ranges) +
				'}';
	}
}
