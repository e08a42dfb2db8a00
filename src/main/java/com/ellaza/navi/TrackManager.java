/*
 * Wraps a native track recorder behind a singleton whose only state is the static flag mInited.
 * init must succeed first: it checks that NativeEnv is ready, then runs the native setup once on
 * the main thread. Every other operation checks the flag. When it is clear, the operation skips
 * the native call and returns a neutral value: nothing, false, null or ErrorCode.uninitialized.
 * cleanup clears the flag, so later calls fall back to those values until init runs again.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

public class TrackManager {
	@SuppressWarnings("unused")
	private static final String TAG = "[TrackManager]";
	/**
	 * Static, so it is shared by the singleton and every call; it is set only by init and cleared
	 * only by cleanup.
	 */
	private static boolean mInited = false;
	private static native void nativeInit();
	private static native void nativeCleanup();
	private static native boolean nativeIsRecording();
	private static native void nativeStop();
	private static native void nativeDeleteAllTracks();
	private static native String[] nativeGetAllTracks();
	private static native boolean nativeDeleteTrack(String name);
	private static native String nativeGetCurrentTrackName();
	private static native int nativeNewTrack();
	private static native void nativeSetBaseFolder(String path);
	private static native TrackInfo nativeGetTrackInfo(String name);
	
	private TrackManager(){
	}
	/**
	 * Holder class, so the instance is built by the class loader's lazy initialization on the
	 * first getInstance call.
	 */
	private static class SingletonHolder {
		public static final TrackManager instance = new TrackManager();
	}
	
	public static class ErrorCode{
		public static final int succ = 0;
		public static final int noGpsSignal = 1;
		public static final int archiveIsFull = 2;
		public static final int ioError = 3;
		/**
		 * newTrack returns this itself, without any native call, when init has not run.
		 */
		public static final int uninitialized = 999;
	} 
	
	@SuppressWarnings("unused")
	public static class TrackInfo{
		protected boolean mValid;
		public DateTime startTime;
		public DateTime endTime;
		public Point startPos;
		public Point endPos;
		public Rect boundingBox;
		public int length;
		public float maxSpeed;
		
		/**
		 * Fields arrive flat; when valid is false only mValid is set, so the objects stay null and
		 * length and maxSpeed stay 0.
		 */
		private TrackInfo(boolean valid, int startPosX, int startPosY, int endPosX, int endPosY,
				int boundingBoxLeft, int boundingBoxTop, int boundingBoxRight, int boundingBoxBottom,
				int length, float maxSpeed, short startTimeYear, short startTimeMonth, short startTimeDay,
				short startTimeHour, short startTimeMinute, short startTimeSecond, short endTimeYear,
				short endTimeMonth, short endTimeDay, short endTimeHour, short endTimeMinute, short endTimeSecond){
			this.mValid = valid;
			if (valid){
				this.startTime = new DateTime(startTimeYear, startTimeMonth, startTimeDay, startTimeHour, startTimeMinute, startTimeSecond);
				this.endTime = new DateTime(endTimeYear, endTimeMonth, endTimeDay, endTimeHour, endTimeMinute, endTimeSecond);
				this.startPos = new Point(startPosX, startPosY);
				this.endPos = new Point(endPosX, endPosY);
				this.boundingBox = new Rect(boundingBoxLeft, boundingBoxTop, boundingBoxRight, boundingBoxBottom);
				this.length = length;
				this.maxSpeed = maxSpeed;
			}
		}
		@Override
		public String toString() {
			return "TrackInfo [startTime=" + startTime + ", endTime="
					+ endTime + ", startPos=" + startPos + ", endPos="
					+ endPos + ", boundingBox=" + boundingBox + ", length="
					+ length + ", maxSpeed=" + maxSpeed + "]";
		}
	}
	
	public static TrackManager getInstance(){
		return SingletonHolder.instance;
	}
	
	/**
	 * 组件的初始化。
	 * 为了更好的性能，TrackManager采用大量的原生态代码。
	 * 为了让大家更好的理解，接口采用显式的初始化和清理。
	 */
	public void init() throws InitializationException{
		// This check runs before the flag test, so it throws whenever NativeEnv is not ready, even
		// if this manager was initialized earlier.
		if (!NativeEnv.isInited()){
			throw new InitializationException("NativeEnv is not initialized, so that TrackManager cann't be initialized!");
		}
		// A second init is a no-op, and the main-thread check runs only when native setup actually
		// happens.
		if (!mInited){
			NativeEnv.enforceMainThread();
			nativeInit();
			mInited = true;
		}
	}
	
	/**
	 * 组件的清理。
	 * 为了更好的性能，TrackManager采用大量的原生态代码。
	 * 为了让大家更好的理解，接口采用显式的初始化和清理。
	 */
	public void cleanup(){
		if (mInited){
			NativeEnv.enforceMainThread();
			// The flag is cleared before the native cleanup runs; a cleanup without a prior init
			// does nothing.
			mInited = false;
			nativeCleanup();
		}
	}
	
	/**
	 * 删除缓存的轨迹。
	 */
	public void deleteAllTracks(){
		if (mInited){
			nativeDeleteAllTracks();
		}
	}
	
	/**
	 * 删除某条轨迹
	 * @param name 轨迹的名字
	 */
	public boolean deleteTrack(String name) {
		if (mInited){
			return nativeDeleteTrack(name);
		}else{
			return false;
		}
	}
	
	/**
	 * 是否正在录制轨迹
	 */
	public boolean isRecording(){
		if (mInited){
			return nativeIsRecording();
		}else{
			return false;
		}
	}
	
	/**
	 * 停止轨迹录制
	 */
	public void stop(){
		if (mInited){
			nativeStop();
		}
	}
	
	/**
	 * 获取当前轨迹名称
	 */
	public String getCurrentTrackName(){
		String name = null;
		if (mInited){
			String temp = nativeGetCurrentTrackName(); 
			// The native side reports no current track as the text "null" in any letter case,
			// which becomes a Java null; an uninitialized manager also yields null.
			if (!temp.equalsIgnoreCase("null")){
				name = temp;
			}
		}
		return name;
	}
	
	/**
	 * new一条新轨迹！
	 * @return see {@link TrackManager.ErrorCode}
	 */
	public int newTrack() {
		if (mInited){
			return nativeNewTrack();
		}else{
			return  ErrorCode.uninitialized;
		}
	}
	
	/**
	 * 获取所有轨迹的文件名。这个可模拟轨迹的文件名即这里的文件名。
	 * @return 轨迹文件名数组
	 */
	public String[] getAllTracks() {
		if (mInited){
			return nativeGetAllTracks();
		}else{
			return null;
		}
	}
	
	/** 设置轨迹解析文件存放的basefolder。
	 * 
	 * @param path
	 */
	public void setBaseFolder(String path) {
		if (mInited){
			nativeSetBaseFolder(path);
		}
	}
	
	/**
	 * Returns null both when not initialized and when the native result has mValid false, so
	 * callers only receive fully filled TrackInfo objects.
	 */
	public TrackInfo getTrackInfo(String name) {
		if (mInited){
			TrackInfo info = nativeGetTrackInfo(name);
			if (info.mValid){
				return info;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
}
