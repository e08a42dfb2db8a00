/*
 * Holds one snapshot of the guidance state: car position and heading, speeds, the current road,
 * the distances left, the next turn and the route's maneuvers. Every field is public and is read
 * directly. A snapshot is filled in one step, either by the private constructor or by the
 * protected set method. The no-argument constructor leaves every field at its Java default (null,
 * 0 or false) until set is called.
 */
package com.ellaza.navi;

import android.graphics.Point;

import java.util.Arrays;

/**
 * 保存导航状态下的数据
 * 
 */
public final class NaviSessionData {
	public Point carPos; // 车标的图形坐标位置，Mercator
	public short carOri; // 车标的朝向 (以正北为0度，正东为90度转动，范围是0到360)
	public float speed; // m/s
	public int displaySpeed; // 显示给用户的车速，km/h
	public int speedLimit; // 用户所在位置的限速（若没有，则返回-1)
	public String roadName; // 当前道路的名字或编号
	public String tunnelName; // 穿越隧道名称(null表示当前没有穿越隧道)
	public String bridgeName; // 穿越桥梁名称(null表示当前没有穿越桥梁)
	public boolean drifting; // 是否偏航
	public boolean gpsPredicting; // 是否GPS预测
	public int routeLength; // 路线距终点的距离
	public int travelledDistance; // 导航开始后，行驶的距离, 与routeLength之和不一定是总路程，因为reroute或replaceRoute函数可能导致已经走过一部分路程
	public int turnIcon; // 当前下一个转向的转向图标ID
	public int turnIconProgress; // 当前路口的转向图标的进度（若在偏航，则为上次的剩下的进度），取值0到100
	public int turnIconDistance; // 当前路口的转向图标大小，米
	public int suggestedMapScale; // 当前车标位置最佳的地图比例尺
	public boolean hasTurn; // 若为false，则routeLength到终点为直到终点没有路口，若true，则到下一个路口为distanceToTurn
	public int curManeuverLength; // 上一个路口到下一个路口的路程
	public int distanceToTurn; // 当前位置到下一个路口的路程，hasTurn为true时有效
	public String nextRoadName; // 对应下一个路口的下一条道路名字或编号
	public String turnDistanceStr; // 当前位置到最近的可以转向点的距离描述(不能掉头路口比如直行或右转)
	public int signInfo; // 对应下一个路口转向点的位置，参考 SignInfo
	public int currentSegmentIndex; // 当前路段的顺序（第几个）
	public Maneuver[] maneuvers; // 路线上的Maneuver
	
	/**
	 * 转向点的类型
	 * 
	 */
	public class SignInfo {
		/**
		 * Values stored in signInfo; read as NaviSessionData.SignInfo.None and so on, since they
		 * are static constants.
		 */
		public static final int None = 0; // 不存在立交
		public static final int IC = 1; // 存在立交(车辆行驶的路段在有立交的应用场景下)
		public static final int Direction = 2; // 为导航分歧人为添加的路口(主辅路、隧道前提示、前方无XXX等)
	}
	
	/**
	 * Private, so no other class can call it; it forwards its arguments to set, so a snapshot
	 * built here and one filled by set end up with the same field values.
	 */
	private NaviSessionData(int x, int y, short carOri, float speed,
			int displaySpeed, int speedLimit, String roadName, String tunnelName, String bridgeName,
			boolean drifting, boolean gpsPredicting, int routeLength, int travelledDistance,
			int turnIconProgress, int turnIconDistance, int suggestedMapScale,
			boolean statusHasTurn, int statusTurnLength, int statusTurnDist, String statusNextRoadName,
			String turnDistanceStr,
			int signInfo, int currentSegmentIndex, Maneuver[] maneuvers, int turnIcon) {
		set(x, y, carOri, speed, displaySpeed, speedLimit, roadName, tunnelName, bridgeName,
				drifting, gpsPredicting, routeLength, travelledDistance, turnIconProgress,
				turnIconDistance, suggestedMapScale, statusHasTurn, statusTurnLength, statusTurnDist,
				statusNextRoadName, turnDistanceStr, signInfo, currentSegmentIndex, maneuvers, turnIcon);
	}
	
	/**
	 * Leaves carPos and maneuvers null and every number 0 until set runs.
	 */
	public NaviSessionData() {
	}

	/**
	 * The parameters keep their own names and are not in field order: statusHasTurn fills hasTurn,
	 * statusTurnLength fills curManeuverLength, statusTurnDist fills distanceToTurn,
	 * statusNextRoadName fills nextRoadName, and turnIcon comes last.
	 */
	protected void set(int x, int y, short carOri, float speed,
			int displaySpeed, int speedLimit, String roadName, String tunnelName, String bridgeName,
			boolean drifting, boolean gpsPredicting, int routeLength, int travelledDistance,
			int turnIconProgress, int turnIconDistance, int suggestedMapScale,
			boolean statusHasTurn, int statusTurnLength, int statusTurnDist, String statusNextRoadName,
			String turnDistanceStr,
			int signInfo, int currentSegmentIndex, Maneuver[] maneuvers, int turnIcon) {
		// A new Point is made on each call, so a Point obtained from an earlier snapshot keeps its
		// old coordinates.
		this.carPos = new Point(x, y);
		this.carOri = carOri;
		this.speed = speed;
		this.displaySpeed = displaySpeed;
		this.speedLimit = speedLimit;
		this.roadName = roadName;
		this.tunnelName = tunnelName;
		this.bridgeName = bridgeName;
		this.drifting = drifting;
		this.gpsPredicting = gpsPredicting;
		this.routeLength = routeLength;
		this.travelledDistance = travelledDistance;
		this.turnIconProgress = turnIconProgress;
		this.turnIconDistance = turnIconDistance;
		this.suggestedMapScale = suggestedMapScale;
		this.hasTurn = statusHasTurn;
		this.curManeuverLength = statusTurnLength;
		this.distanceToTurn = statusTurnDist;
		this.nextRoadName = statusNextRoadName;
		this.turnDistanceStr = turnDistanceStr;
		this.signInfo = signInfo;
		this.currentSegmentIndex = currentSegmentIndex;
		// The array reference is stored as given, not copied, so later changes to the caller's
		// array show here.
		this.maneuvers = maneuvers;
		this.turnIcon = turnIcon;
	}
	
	@Override
	public String toString() {
		// Arrays.toString prints "null" for a null maneuvers array, so logging an empty snapshot
		// does not throw.
		return "NaviSessionData{" +
				"carPos=" + carPos +
				", carOri=" + carOri +
				", speed=" + speed +
				", displaySpeed=" + displaySpeed +
				", speedLimit=" + speedLimit +
				", roadName='" + roadName + '\'' +
				", tunnelName='" + tunnelName + '\'' +
				", bridgeName='" + bridgeName + '\'' +
				", drifting=" + drifting +
				", gpsPredicting=" + gpsPredicting +
				", routeLength=" + routeLength +
				", travelledDistance=" + travelledDistance +
				", turnIcon=" + turnIcon +
				", turnIconProgress=" + turnIconProgress +
				", turnIconDistance=" + turnIconDistance +
				", suggestedMapScale=" + suggestedMapScale +
				", hasTurn=" + hasTurn +
				", curManeuverLength=" + curManeuverLength +
				", distanceToTurn=" + distanceToTurn +
				", nextRoadName='" + nextRoadName + '\'' +
				", turnDistanceStr='" + turnDistanceStr + '\'' +
				", signInfo=" + signInfo +
				", currentSegmentIndex=" + currentSegmentIndex +
				", maneuvers=" + Arrays.toString(maneuvers) +
				'}';
	}
}
