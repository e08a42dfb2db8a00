/*
 * Holds a trip summary in public fields, optionally tied to a native record through mHandle. The
 * JSON constructor obtains the handle from nativeCreate; the field constructor leaves it 0.
 * toJson, setStartName and setEndName act only through that handle. release frees it at most once
 * and is also called from finalize.
 */
package com.ellaza.navi;

import android.graphics.Point;

import java.util.Arrays;

public class TripRecord {
	@SuppressWarnings("unused")
	private static final String TAG = "[TripRecord]";
	private static native long nativeCreate(TripRecord that, String szJson);
	private static native void nativeRelease(long handle);
	private static native String nativeToJson(long handle, boolean jsonformat);
	private static native void nativeSetStartName(long handle, String startName);
	private static native void nativeSetEndName(long handle, String endName);
	
	/**
	 * Zero means no native record; every native call below is guarded by a nonzero check.
	 */
	private long mHandle = 0;
	public  long 				startTime;				// 开始时间
	public  long 				endTime;				// 结束时间
	public  String 				startName;				// 起点名字
	public  String 				endName;				// 终点名字
	public  Point 				startPosition;			// 起点
	public  Point 				endPosition;			// 终点
	public  int 				overspeedCount; 		// 超速点数
	public  int					maxOverspeedRatio;		// 超速百分比
	public  TripTrackPoint[] 	trackPoint;				// 轨迹点
	public  int 				tripLength;				// 行程距离
	public  float 				topSpeed;				// 最高车速
	public  float 				averageSpeed;			// 平均车速
	/**
	 * Filled only by set, where each entry is the same Point object as trackPoint[i].point, not a
	 * copy.
	 */
	public  Point[] 			points;		//data.points 是取自各个trackPoint中的“点”。

	private TripRecord(long handle){
		mHandle = handle;
	}
	
	public TripRecord(String szJson){
		mHandle = nativeCreate(this, szJson);
	}

	/**
	 * Creates no native record, so for objects built here toJson returns null and the name setters
	 * leave the fields unchanged.
	 */
	public TripRecord(String startName, String endName, Point startPosition, Point endPosition, long startTime, long endTime) {
		this.startName = startName;
		this.endName = endName;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String toJson(boolean jsonformat) {
		if(mHandle != 0)
			return nativeToJson(mHandle, jsonformat);
		else
			return null;
	}

	/**
	 * The Java field is updated only after the native call, and only when a handle exists.
	 */
	public void setStartName(String startName){
		if(mHandle != 0) {
			nativeSetStartName(mHandle, startName);
			this.startName = startName;
		}
	}
	
	public void setEndName(String endName){
		if(mHandle != 0) {
			nativeSetEndName(mHandle, endName);
			this.endName = endName;
		}
	}
	
	public void release(){
		if(mHandle != 0) {
			// mHandle is zeroed before the native release, so a second release or the later
			// finalize call finds 0 and does not free again.
			long handle = mHandle;
			mHandle = 0;
			nativeRelease(handle);
		}
	}
	
	protected void set(long startTime, long endTime, String startName, String endName, Point startPosition, Point endPosition, int overspeedCount, int maxOverspeedRatio, TripTrackPoint[] trackPoint, int tripLength, float topSpeed, float averageSpeed) 
	{
		this.startTime = startTime;
		this.endTime = endTime;
		this.startName = startName;
		this.endName = endName;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.overspeedCount = overspeedCount;
		this.maxOverspeedRatio = maxOverspeedRatio;
		this.trackPoint = trackPoint;
		this.tripLength = tripLength;
		this.topSpeed = topSpeed;
		this.averageSpeed = averageSpeed;
		// trackPoint and each of its entries must be non-null, or this throws
		// NullPointerException; for three track points, points gets length 3 holding their three
		// Point references.
		this.points = new Point[trackPoint.length];
		for(int i = 0; i < trackPoint.length; i++){
			points[i] = trackPoint[i].point;
		}
	}

	@Override
	public String toString() {
		return "TripRecord{" +
				"mHandle=" + mHandle +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", startName='" + startName + '\'' +
				", endName='" + endName + '\'' +
				", startPosition=" + startPosition +
				", endPosition=" + endPosition +
				", overspeedCount=" + overspeedCount +
				", maxOverspeedRatio=" + maxOverspeedRatio +
				", trackPoint=" + Arrays.toString(trackPoint) +
				", tripLength=" + tripLength +
				", topSpeed=" + topSpeed +
				", averageSpeed=" + averageSpeed +
				", points=" + Arrays.toString(points) +
				'}';
	}

	@Override
	protected void finalize() throws Throwable {
		this.release();
		super.finalize();
	}
}
