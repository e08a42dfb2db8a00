/*
 * Deprecated overlay that forwards outline colour and width to a native track object, each call
 * holding NativeEnv.SyncObject. Getters return 0 and setters do nothing while mHandle is 0.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

@Deprecated
public class TrackOverlay extends Overlay {
	private static final String TAG = "[TrackOverlay]";

	/**
	 * 构造一个叠加层。
	 * 
	 * @param handle 本地叠加层对象的指针
	 */
	private TrackOverlay(long handle) {
		// Wraps an existing native handle without setting mCreated.
		super(handle);
	}

	/**
	 * 创建一个轨迹叠加层。
	 * 
	 * @param image 要显示的图片
	 */
	public TrackOverlay(String image){
		// The native object is built from the image before the superclass stores its handle;
		// mCreated is set only on this path.
		super(nativeCreate(image));
		mCreated = true;
	}
	
	public void setOutlineColor(int color){
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				nativeSetOutlineColor(mHandle, color);
			}
		}
	}
	
	public int getOutlineColor(){
		if(mHandle != 0)
		{
			synchronized (NativeEnv.SyncObject) {
				return nativeGetOutlineColor(mHandle);
			}
		}else{
			return 0;
		}
	}
	
	/**
	 * 设置宽度。
	 * 
	 * @param width 宽度
	 */
	public void setWidth(float width){
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				nativeSetWidth(mHandle, width);
			}
		}
	}
	
	/**
	 * 获取宽度。
	 * 
	 * @return 宽度
	 */
	public float getWidth(){
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				return nativeGetWidth(mHandle);
			}
		}else{
			return 0;
		}
	}
	
	private static native long nativeCreate(String image);
	private static native void nativeSetOutlineColor(long handle, int color);
	private static native int nativeGetOutlineColor(long handle);
	private static native void nativeSetWidth(long handle, float width);
	private static native float nativeGetWidth(long handle);
}
