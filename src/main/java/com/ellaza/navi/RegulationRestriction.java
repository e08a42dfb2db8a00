/*
 * Describes one traffic-regulation restriction: its type, description, attribute, shapes,
 * avoidance state and title. The constructor is private, so other Java classes cannot create
 * instances and can only read the public fields.
 */
package com.ellaza.navi;

import java.util.Arrays;

public class RegulationRestriction {
	public int type; // 交规限行类型
	public String description; // 交规限行描述
	public int attribute; // 交规限行属性
	public RestrictionShape[] shapes; // 点集
	/**
	 * Holds one of the RegulationAvoidanceState values.
	 */
	public int avoidanceState; 	// RegulationAvoidanceState 
	public String title; 

	/**
	 * 交规限行车辆类型
	 * 
	 */
	public class RestrictedVehicleType {
		public static final int none = 0; // 不限车辆类型
		public static final int localCar = 1; // 非外地车
		public static final int localTruck = 2; // 非外地货车
		public static final int outCar = 3; // 外地车
		public static final int outTruck = 4; // 外地货车
		public static final int allCar = 5; // 机动车
		public static final int allTruck = 6; // 货车
	}

	/**
	 * Avoidance results for a restriction: 1 means the route could not avoid it, 2 means it was
	 * avoided, and 3 means it was not avoided.
	 */
	public static class RegulationAvoidanceState {
		public static final int none = 0; // 未设置
		public static final int unavoidable = 1; // 规避失败
		public static final int avoided = 2; // 成功规避
		public static final int latent = 3; // 未规避
	}

	/**
	 * Values for the attribute field: 1 marks a restriction that includes small passenger cars.
	 */
	public static class RegulationRestrictionAttribute {
		public static final int none = 0;
		public static final int containsSmallPassengerCarRestriction = 1;
	}

	private RegulationRestriction(int itype, String description, int attribute, RestrictionShape[] shapes, int avoidanceState, String title) {
		this.type = itype;
		this.description = description;
		this.attribute = attribute;
		this.shapes = shapes;
		this.avoidanceState = avoidanceState;
		this.title = title;
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" when shapes is null.
		return "RegulationRestriction{" + 
				"type=" + type +
				", description='" + description + '\'' +
				", attribute=" + attribute +
				", shapes=" + Arrays.toString(shapes) +
				", avoidanceState=" + avoidanceState +
				", title='" + title + '\'' +
				'}';
	}
}
