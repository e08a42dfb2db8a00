/*
 * Manages user avoidance areas and avoided road segments through a lazily initialised native
 * module. Every public method first calls ensureInited, which needs the navigation session to be
 * ready and runs nativeInit at most once. If the session is not ready, each method skips native
 * code and returns false, 0 or null. Areas are addressed by index and sent to native code as plain
 * rectangle edges plus a name.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

/**
 * 回避细节管理器<br/>
 * 您可以通过调用 AvoidanceManager.getInstance()获得
 * 
 */
public class AvoidanceManager {
	private static final String TAG = "AvoidanceManager";

	private static void printLog(String functionName) {
	}

	private static class SingleHolder {
		public static final AvoidanceManager instance = new AvoidanceManager();
	}

	public static AvoidanceManager getInstance() {
		return SingleHolder.instance;
	}
	
	/**
	 * Stays false until nativeInit has run once; it is read and written only inside the
	 * synchronized ensureInited.
	 */
	private boolean mNativeInited = false;

	/**
	 * Native init runs once the session is ready. If the session is not ready when the holder
	 * class loads, nativeInit is retried by later calls until the session is ready.
	 */
	private AvoidanceManager() {
		if (!ensureInited()) {
			Logger.e(TAG, "NaviSession Uninitialized");
		}

	}

	/**
	 * Synchronized, so two threads cannot both see mNativeInited as false and call nativeInit
	 * twice. Returns false while the session is not ready, leaving mNativeInited unchanged so a
	 * later call can retry.
	 */
	private synchronized boolean ensureInited() {
		if (!NaviSession.getInstance().isInited()) {
			return false;
		}
		if (!mNativeInited) {
			nativeInit();
			mNativeInited = true;
		}
		return true;
	}

	/** 
	 * 保存用户回避信息到文件
	 */
	public boolean saveAvoidanceInfo2File() {
		if (ensureInited()) {
			return nativeSaveAvoidanceInfo2File();
		} else {
			printLog("saveAvoidanceInfo2File");
		}
		// False here covers both an uninitialised session and a failed native save.
		return false;
	}
	
	/** 添加用户回避区域
	 */
	public boolean addArea(AvoidanceArea area){
		if (ensureInited()) {
			// The Rect is split into its four edges for the native call; a null area or null
			// area.area throws NullPointerException before native code is reached.
			return nativeAddArea(area.area.left, area.area.top, area.area.right, area.area.bottom, area.name);
		} else {
			printLog("addArea");
		}
		return false;
	}
	
	/** 
	 * 删除第index个用户区域
	 * @param index
	 */
	public void removeAreaByIndex(int index){
		if (ensureInited()) {
			nativeRemoveAreaByIndex(index);
		} else {
			printLog("removeAreaByIndex");
		}
	}
	
	/** 
	 * 删除所有的回避区域 
	 */
	public void removeAllAreas(){
		if (ensureInited()) {
			nativeRemoveAllAreas();
		} else {
			printLog("removeAllAreas");
		}
	}
	
	/** 
	 * 使所有的回避区域生效或失效 
	 * @param enable 
	 */
	public void enableAllAreas(boolean enable){
		if (ensureInited()) {
			nativeEnableAllAreas(enable);
		} else {
			printLog("enableAllAreas");
		}
	}
	
	/** 
	 * 获取回避区域的数量 
	 */
	public int getAreaNumber(){
		if (ensureInited()) {
			return nativeGetAreaNumber();
		} else {
			printLog("getAreaNumber");
		}
		// A count of 0 is also returned when the session is not ready, so 0 alone does not tell an
		// empty list from an uninitialised one.
		return 0;
	}	
	
	/** 
	 * 获取索引值为index的回避区域的 {@link AvoidanceArea} 对象
	 * @param index 
	 */
	public AvoidanceArea getArea(int index){
		if (ensureInited()) {
			// Asks native code for a range of one area starting at index; an empty result, such as
			// for an index out of range, gives null.
			AvoidanceArea[] areas = nativeGetArea(index, 1);
			if (areas.length == 0)
				return null;
			return areas[0];
		} else {
			printLog("getArea");
		}
		return null;
	}	
	
	/** 
	 * 获取索引值为 startIndex至endIndex间的回避区域的 {@link AvoidanceArea} 集合  
	 * @param startIndex 
	 * @param endIndex 
	 */
	public AvoidanceArea[] getArea(int startIndex,int endIndex){
		if (ensureInited()) {
			// The count is inclusive of both ends, e.g. startIndex 2 and endIndex 4 give 4 - 2 + 1
			// = 3 areas.
			return nativeGetArea(startIndex, endIndex-startIndex+1);
		} else {
			printLog("getArea");
		}
		// Unlike the single-index getArea, this returns null rather than an empty array when the
		// session is not ready.
		return null;
	}	
	
	/** 
	 * 获取从索引值index开始的回避区域的 {@link AvoidanceArea} 集合
	 * @param index 
	 * @param count 要获取的回避区域的数量 
	 */
	public AvoidanceArea[] getAreas(int index, int count) {
		if (ensureInited()) {
			return nativeGetArea(index, count);
		} 
		else {
			printLog("getAreas");
		}
		return null;
	}
	
	/** 
	 * 替换index下的回避区域
	 * @param index 
	 * @param newArea 新的回避区域的 {@link AvoidanceArea} 对象
	 */
	public boolean replaceAreaByIndex(int index,AvoidanceArea newArea){
		if (ensureInited()) {
			// The replacement is passed as edges plus name, just as in addArea.
			return nativeReplaceAreaByIndex(index,newArea.area.left, newArea.area.top,newArea.area.right,newArea.area.bottom,newArea.name);
		} else {
			printLog("replaceAreaByIndex");
		}
		return false;
	}
	
	/** 清空所有回避路段 */
	public void clearAvoidedSegments(){
		if (ensureInited()) {
			nativeClearAvoidedSegments();
		} else {
			printLog("clearAvoidedSegments");
		}
	}
	/** 
	 * 回避路段
	 * @param position 
	 * @param widthMargin 细节设置宽度
	 * @return true：路段回避成功， false：该路段不存在或其它原因的失败
	 */
	public boolean avoidSegmentByPos(Point position,int widthMargin){
		if (ensureInited()) {
			// Position is given in the same x/y integer coordinates as Point, and widthMargin is
			// passed through unchanged.
			return nativeAvoidSegmentByPos(position.x,position.y,widthMargin);
		} else {
			printLog("avoidSegmentByPos");
		}
		return false;
	}
	
	private static native boolean nativeAddArea(int left, int top, int right, int bottom, String name);


	private static native boolean nativeAvoidSegmentByPos(int x, int y, int widthMargin);


	private static native void nativeClearAvoidedSegments();


	private static native void nativeEnableAllAreas(boolean enable);

	private static native AvoidanceArea[] nativeGetArea(int index, int count);


	private static native int nativeGetAreaNumber();

	private static native void nativeInit();


	private static native void nativeRemoveAllAreas();


	private static native void nativeRemoveAreaByIndex(int index);


	private static native boolean nativeReplaceAreaByIndex(int index, int left, int top,int right,int bottom, String name);


	private static native boolean nativeSaveAvoidanceInfo2File();




}
