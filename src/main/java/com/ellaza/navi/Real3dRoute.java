/*
 * Holds the links and shape points of a route in flat arrays, or else only a pointer to a native
 * route. The first constructor stores just the pointer and leaves the arrays null and the point
 * count 0. The second stores the link data and flattens the nested point lists into parallel X and
 * Y arrays. The getters return the stored arrays themselves, so a change a caller makes to one
 * also changes this object.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PointD;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 路线的link与形状点数据
 * 
 */

public class Real3dRoute {
	private static final String TAG = "[Real3dRoute]";
	/**
	 * 0 when the object was built from arrays.
	 */
	private long mRouteBasePtr = 0;
	private int mTotalPointNum = 0;
	private long[] mLinkIds = null;
	private boolean[] mLinkDirs = null;
	private int[] mLinkLengths = null;
	private int[] mLinkShapePointNums = null;
	private int[] mPointSetX = null;
	private int[] mPointSetY = null;
	private String mVersionCode = null;
	private boolean mIsOnline = false;

	public Real3dRoute(RouteBase routeBase) {
		this.mRouteBasePtr = routeBase.getRouteBase();
	}

	/**
	 * The total point count is the sum of linkShapePointNums, and pointSets must hold exactly that
	 * many points in link order; extra points throw ArrayIndexOutOfBoundsException, and missing
	 * points leave zeros at the end.
	 */
	public Real3dRoute(long[] linkIds, boolean[] linkDirs, int[] linkLengths,
			int[] linkShapePointNums, ArrayList<ArrayList<PointD>> pointSets,
			String versionCode, boolean isOnline) {
		this.mLinkIds = linkIds;
		this.mLinkDirs = linkDirs;
		this.mLinkLengths = linkLengths;
		this.mLinkShapePointNums = linkShapePointNums;
		this.mVersionCode = versionCode;
		this.mIsOnline = isOnline;
		for (int i = 0; i < linkShapePointNums.length; i++) {
			this.mTotalPointNum += linkShapePointNums[i];
		}
		this.mPointSetX = new int[mTotalPointNum];
		this.mPointSetY = new int[mTotalPointNum];
		int index = 0;
		// Flattens link by link: with linkShapePointNums {3, 2}, the first point of the second
		// link goes to index 3 of both X and Y.
		for (int i = 0; i < pointSets.size(); i++) {
			for (int j = 0; j < pointSets.get(i).size(); j++) {
				PointD pointD = pointSets.get(i).get(j);
				// Each PointD becomes an NdsPoint, and only that point's integer x and y are kept.
				NdsPoint ndsPoint = new NdsPoint(pointD);
				mPointSetX[index] = ndsPoint.x;
				mPointSetY[index] = ndsPoint.y;
				index++;
			}
		}
	}

	public long getRouteBase() {
		return mRouteBasePtr;
	}

	/**
	 * 点的总数
	 * 
	 * @return
	 */
	public int getTotalPointNum() {
		return mTotalPointNum;
	}

	/**
	 * 链的ID数组
	 * 
	 * @return
	 */
	public long[] getLinkIds() {
		return mLinkIds;
	}

	/**
	 * 每条link的方向
	 * 
	 * @return
	 */
	public boolean[] getLinkDirs() {
		return mLinkDirs;
	}

	/**
	 * 链的长度
	 * 
	 * @return
	 */
	public int[] getLinkLengths() {
		return mLinkLengths;
	}

	/**
	 * 每条link中的点的个数
	 * 
	 * @return
	 */
	public int[] getLinkShapePointNums() {
		return mLinkShapePointNums;
	}

	/**
	 * 所有点的X坐标
	 * 
	 * @return
	 */
	public int[] getPointX() {
		return mPointSetX;
	}

	/**
	 * 所有点的Y坐标
	 * 
	 * @return
	 */
	public int[] getPointY() {
		return mPointSetY;
	}

	/**
	 * 返回版本号
	 * 
	 * @return
	 */
	public String getVersionCode() {
		return mVersionCode;
	}

	/**
	 * 是否在线数据
	 * 
	 * @return
	 */
	public boolean getIsOnline() {
		return mIsOnline;
	}

	@Override
	public String toString() {
		// mIsOnline is not printed.
		return "Real3dRoute [mRouteBasePtr=" + mRouteBasePtr
				+ ", mTotalPointNum=" + mTotalPointNum + ", mLinkIds="
				+ Arrays.toString(mLinkIds) + ", mLinkDirs="
				+ Arrays.toString(mLinkDirs) + ", mLinkLengths="
				+ Arrays.toString(mLinkLengths) + ", mLinkShapePointNums="
				+ Arrays.toString(mLinkShapePointNums) + ", mPointSetX="
				+ Arrays.toString(mPointSetX) + ", mPointSetY="
				+ Arrays.toString(mPointSetY) + ", mVersionCode="
				+ mVersionCode + "]";
	}
}
