/*
 * Bridges native indoor-map events to Java listeners and sets or reads the focused floor. The
 * constructor builds an internal proxy and passes it with the renderer handle to nativeAlloc.
 * Native code then calls that proxy with raw building handles, and the proxy wraps each one in an
 * ImBuilding for every registered listener. Floor calls return false or -1 once the controller is
 * released. release can be called directly or through finalize, and it zeroes the handle first so
 * the native object is freed at most once.
 */
package com.ellaza.map;

import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class IndoorMapController {
	private static final String TAG = "IndoorMapController";
	private long mHandle = 0;
	private List<Listener> mListeners = new ArrayList<Listener>();
	private InternalListener mInternalListenerProxy;

	/**
	 * 构造函数
	 * @param mapRenderHandle 渲染对象句柄
	 */
	public IndoorMapController(long mapRenderHandle) {
		mInternalListenerProxy = new InternalListener() {
			@Override
			public void indoorMapControllerOnFocusedBuildingChanged(long buildingHandle,int event) {		
				// Each listener receives its own ImBuilding wrapper around the same building
				// handle. None of these wrappers allocates anything, but calling release on one
				// passes the shared handle to nativeRelease.
				for (Listener listener : mListeners) {
					listener.indoorMapControllerOnFocusedBuildingChanged(
							new ImBuilding(buildingHandle), event);
				}
			}

			@Override
			public void indoorMapControllerOnPoiTapped(PoiItem item,long buildingHandle) {		
				for (Listener listener : mListeners) {
					listener.indoorMapControllerOnPoiTapped(item,
							new ImBuilding(buildingHandle));
				}
			}
			
		};
		mHandle = nativeAlloc(mapRenderHandle, mInternalListenerProxy);
	}
	
	public boolean setFloorIndex(int index){
		boolean result = false;
		if(mHandle != 0){
			result = nativeSetFloorIndex(mHandle,index);
		}
		return result;
	}
	
	
	public int floorIndex(){
		// -1 means the controller has been released. Otherwise the value is the floor index
		// reported by native code.
		int result = -1;
		if(mHandle != 0){
			result = nativeFloorIndex(mHandle);
		}
		return result;
	}
	
	/**
	 * 设置FloorCheck地址
	 */
	public void setUrl(String url){
		if(mHandle != 0){
			nativeSetUrl(mHandle, url);
		}
	}


	/**
	 * Codes passed as the int event argument of the focused-building callbacks.
	 */
	public class IndoorMapControllerBuildingEvent{
		public static final int none = 0;//无事件
		public static final int moveIn = 1;// 进入建筑
		public static final int moveOut = 2;//离开建筑
	}

	/**
	 * internal回调接口
	 */
	public interface InternalListener {
		/**
		 * 切换楼层
		 * 
		 * @param buildingHandle
		 * @param event
		 */
		void indoorMapControllerOnFocusedBuildingChanged(
				long buildingHandle, int event);

		/**
		 * 触摸部分poi
		 */
		void indoorMapControllerOnPoiTapped(PoiItem item,
				long buildingHandle);
	}

	/**
	 * 回调接口
	 */
	public interface Listener {
		/**
		 * 切换楼层
		 * 
		 * @param building
		 * @param event
		 */
		void indoorMapControllerOnFocusedBuildingChanged(
				ImBuilding building, int event);

		/**
		 * 触摸部分poi
		 * 
		 * @param item
		 * @param building
		 */
		void indoorMapControllerOnPoiTapped(PoiItem item, ImBuilding building);
	}

	/**
	 * 向IndoorMapController注册监听,如果要接收buildingChangeEventListener
	 * 
	 * @param buildingChangeEventListener
	 */
	public void addIndoorMapControllerLister(Listener buildingChangeEventListener) {
		// There is no duplicate check. A listener added twice gets every event twice, and one
		// remove call drops only its first occurrence.
		mListeners.add(buildingChangeEventListener);
	}

	/**
	 * 向IndoorMapController移除指定监听
	 * 
	 * @param buildingChangeEventListener
	 */
	public void removeIndoorMapControllerLister(
			Listener buildingChangeEventListener) {
		mListeners.remove(buildingChangeEventListener);
	}

	@Override
	protected void finalize() throws Throwable {
		// The native controller is released before Object's own finalization runs.
		release();
		super.finalize();
	}

	public void release() {
		if (mHandle != 0) {
			long handle = mHandle;
			// The field is cleared before the native release, so a later finalize or release call
			// finds zero and stops.
			mHandle = 0;
			nativeRelease(handle);
		}
	}

	private native long nativeAlloc(long mapRenderHandle, InternalListener listener);

	private native void nativeRelease(long handle);

	private native boolean nativeSetFloorIndex(long handle,int index);

	private native int nativeFloorIndex(long handle);
	
	private native void nativeSetUrl(long handle, String url);
}
