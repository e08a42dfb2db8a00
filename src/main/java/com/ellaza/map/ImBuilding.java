/*
 * Wraps one indoor building held by native code and exposes its floor count, per-floor GeoJSON
 * overlays, floor names, visible POIs and bounding box. An instance either allocates its own
 * native building from a map data path or wraps a handle given to it, as IndoorMapController does
 * in its callbacks. Once the handle is zero, each query returns a fallback instead: -1 floors, a
 * null overlay, box or POI array, or a one-element array holding an empty string for the names.
 * release zeroes the handle before freeing, so calling it again does nothing.
 */
package com.ellaza.map;

import android.graphics.Rect;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NdsRect;
import com.ellaza.mapdal.PoiItem;

public class ImBuilding {
	private static final String TAG = "ImBuilding";

	private long mHandle = 0; 
	
	public ImBuilding(String mapDataPath){
		if (mHandle == 0) {
			mHandle = nativeAllocWithMapDataPath(mapDataPath);
		}
	}
	
	public ImBuilding(long handle) {
		mHandle = handle;
	}
	
	/**
	 * 楼层数目
	 * @return -1表示对象不可用
	 */
	public int getFloorCount(){
		if(mHandle != 0){
			return nativeGetFloorCount(mHandle);
		}
		return -1;
	}
	
	/**
	 * 获取某一楼层的覆盖物
	 */
	public GeoJsonOverlay getGeoJsonOverlayOfFloor(int floorIndex){
		GeoJsonOverlay result = null;
		if (mHandle != 0) {
			// A new GeoJsonOverlay wrapper is built on each call around the native handle for that
			// floor. floorIndex is not range-checked here.
			result = new GeoJsonOverlay(nativeGetGeoJsonOverlayOfFloor(mHandle,floorIndex));
		}
		return result;
	}

	/**
	 * 获取某一楼层的名字,顺序与覆盖物的顺序一致
	 */
	public String[] getNameOfFloor(){
		if(mHandle != 0){
			return nativeGetNames(mHandle);
		}else{
			Logger.e(TAG, "[getNameOfFloor] -> Native object is NULL!");
			return new String[]{""};
		}
	}
	
	/**
	 * 获取建筑外框的矩形
	 */
	public Rect getBoundingBox(){
		Rect result = null;
		if (mHandle != 0) {
			// The native result arrives as Object and is cast to NdsRect, then converted to an
			// android Rect.
			NdsRect rect = (NdsRect)nativeGetBoundingBox(mHandle);
			result = rect.convertToRect();
		}else{
			Logger.e(TAG, "[getBoundingBox] -> Native object is NULL!");
		}
		return result;
	}
	
	/**
	 * 获取某一楼层的所有可见POI顺序与覆盖物的顺序一致
	 */
	public PoiItem[] getPoiItemsOfFloor(int floorIndex){
		if (mHandle != 0) {
			return nativeGetPoiItemsOfFloor(mHandle, floorIndex);
		}else{
			Logger.e(TAG, "[getPoiItemsOfFloor] -> Native object is NULL!");
		}
		return null;
	}
	
	public void release(){
		if(mHandle != 0){
			// The field is cleared before the native release, so later queries take the fallback
			// paths.
			long handle = mHandle;
			mHandle = 0;
			nativeRelease(handle);
		}
	}
	
	private static native long nativeAllocWithMapDataPath(String mapDataPath);
	private static native int nativeGetFloorCount(long handle);
	private static native long nativeGetGeoJsonOverlayOfFloor(long handle,int floorIndex);
	private static native String[] nativeGetNames(long handle);
	private static native Object nativeGetBoundingBox(long handle);
	private static native PoiItem[] nativeGetPoiItemsOfFloor(long handle, int floorIndex);
	private native void nativeRelease(long handle);
}
