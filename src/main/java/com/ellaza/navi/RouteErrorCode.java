/*
 * Integer error codes kept as constants. none is 0, and the failures fall in 1000, 3000, 4000,
 * 5000 and 6000 blocks. Every value is distinct, so a received code matches at most one constant.
 */
package com.ellaza.navi;

public class RouteErrorCode {
	/**
	 * Every other constant here is non-zero, so any code other than none is a failure.
	 */
	public static final int none = 0;
	public static final int routeFailed = 1001;
	public static final int routeTooShort = 1002;
	public static final int routeTooLong = 1003;
	public static final int memoryNotEnough = 1004;
	public static final int offCourseRerouteFailed = 1005;
	public static final int offCourseGrabFailed = 1006;
	public static final int notOffCourse = 1007;
	public static final int tooManyWaypoints = 1008;
	
	/**
	 * The 3000 block is not in numeric order: networkError, 3001, is declared below, after
	 * responseVersionError.
	 */
	public static final int unsupportedVersion = 3002;
	public static final int paramError = 3003; // Parameter error.
	public static final int obsoletePointEncoding = 3004;
	public static final int responseJsonFormatError = 3005;
	/** 协议版本错误 */
	public static final int responseVersionError = 3006;
	
	/** 网络错误 */
	public static final int networkError = 3001;
	
	/** 出发时间早于系统时间 */
	public static final int departTimeEarlierThanSystemTime = 5001;

	/**
	 * 5002 and 5003 continue the 5000 block started by departTimeEarlierThanSystemTime.
	 */
	public static final int tiForecastRequestFailed = 5002;
	public static final int tiForecastResponseJsonFormatError = 5003;
	
	/**
	 * The 4000 block runs from 4001 here to 4010 further down, with no gaps.
	 */
	public static final int incompleteRoutePoints = 4001;
	public static final int noRoadAroundStartPoint = 4002;
	public static final int noRoadAroundEndPoint = 4003;
	public static final int noRoadAroundViaPoint = 4004;
	public static final int regulationDisabledButRequired = 4005;
	public static final int requiredRegulationWhenRerouting = 4006;
	public static final int requiredRegulaionWhenExploringRoute = 4007;
	public static final int requiredRegulaionWhenWanderingRoute = 4008;
	public static final int physicalRestrictionDisabledButRequired = 4009;
	/** 漫游模式时路线点不是两个 */
	public static final int moreThanOneRoutePointsWhenWanderRouting = 4010;
	
	/** 路线更新时发送请求失败*/
	public static final int enrouteEtaRequestFailed = 6001;
	/** 路径管理类创建路径失败 */
	public static final int routeExplorerRouteCreatorFailed = 6002;
}
