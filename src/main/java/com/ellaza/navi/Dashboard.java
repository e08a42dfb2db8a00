/*
 * Provides a singleton driving-behaviour monitor backed by native code. The constructor registers
 * one forwarding listener with native code, and that listener passes each event to every listener
 * in the Java list. Reads, resets and debug updates run only while mInited is true, and cleanup
 * sets it false once, frees the native side and empties the list. After cleanup the instance
 * cannot be re-initialised, because the holder creates it only once.
 */
package com.ellaza.navi;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 车机管家 车机管家采用单例模式,您可以通过以下方式使用车机管家： Dashboard dashboard =
 * Dashboard.getInstance();
 * 
 * 不再使用车机管家时必须调用 cleanup()清理内存，以免发生内存泄露
 * 
 */
public class Dashboard {
	private static final String TAG = "[Dashboard]";

	/**
	 * Starts true; cleanup is the only place that sets it false, and nothing sets it back.
	 */
	private boolean mInited = true;
	private ArrayList<OnListener> mListenerList;
	
	private OnListener mOnListener;
	
	private static class Singleton {
		public static Dashboard instance = new Dashboard();
	};
	
	private Dashboard(){
		mListenerList = new ArrayList<OnListener>();
		// Each native event goes to every listener in list order; event values match the constants
		// in Event.
		mOnListener = new OnListener(){
			@Override
			public void onDashboardOnEvent(int event, Object object) {
				for(OnListener onListener : mListenerList) {
					onListener.onDashboardOnEvent(event, object);
				}
			}
		};
		// Registered once, when the holder class first creates the singleton.
		nativeSetListener(mOnListener);
	}
	
	public static Dashboard getInstance(){
		return Singleton.instance;
	}
	
	/**
	 * 更新车机管家数据，用于调试
	 * @param speed 速度
	 * @param gsensor 重力参数
	 * @param point 车辆坐标
	 */
	public void updateForDebug(int speed, int gsensor, Point point) {
		if(mInited){
			// point is dereferenced only when mInited is true, so after cleanup a null point goes
			// unnoticed.
			nativeUpdateForDebug(speed, gsensor, point.x, point.y);
		}
	}
	
	/**
	 * 重置
	 */
	public void reset() {
		if(mInited){
			nativeReset();
		}
	}
	
	public DashboardReadings getDashboardReadings() {
		if (mInited) {
			return nativeGetReadings();
		}
		// A null result means cleanup has already run.
		return null;
	}
	
	public interface OnListener {
		void onDashboardOnEvent(int event, Object object);
	}
	
	/**
	 * 添加监听者
	 * @param onListener 监听者
	 */
	public void addListener(OnListener onListener){
		mListenerList.add(onListener);
	}
	
	/**
	 * 移出监听者
	 * @param onListener 监听者
	 */
	public void removeListener(OnListener onListener){
		mListenerList.remove(onListener);
	}
	
	public void cleanup(){
		// The guard makes cleanup run once; later calls do nothing.
		if(mInited){
			mInited = false;
			nativeCleanup();
			mListenerList.clear();
		}
	}
	
	private static native void nativeUpdateForDebug(int speed, int gsensor, int cx, int cy);
	private static native void nativeReset();
	private static native void nativeCleanup();
	private static native void nativeSetListener(OnListener onListener);
	private static native DashboardReadings nativeGetReadings();
	
	public class Event {
		
		/**
		 * 急加速开始
		 */
		public static final int quickAccerlationBegin = 0;
		/**
		 * 急加速结束
		 */
		public static final int quickAccerlationEnd = 1;
		/**
		 * 急刹车开始
		 */
		public static final int hardBrakingBegin = 2;
		/**
		 * 急刹车结束
		 */
		public static final int hardBrakingEnd = 3;
		/**
		 * 怠速开始
		 */
		public static final int idleBegin = 4;
		/**
		 * 怠速结束
		 */
		public static final int idleEnd = 5;
	}
	
	/**
	 * Holds three behaviour counts, a subset of the fields in DashboardReadings.
	 */
	public static class Result {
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
		
		public Result(int countOfQuickAcceleration, int countOfHardBraking, int countOfIdleSpeed) {
			this.countOfQuickAcceleration = countOfQuickAcceleration;
			this.countOfHardBraking = countOfHardBraking;
			this.countOfIdleSpeed = countOfIdleSpeed;
		}
		
	}
}
