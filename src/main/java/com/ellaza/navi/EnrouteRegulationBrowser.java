/*
 * Reads regulation results for one route from a native browser created from the route's handle.
 * Each index getter has a matching count getter. getCityCount goes with the city name, admin code
 * and per-city browser getters, getNoticeCount with notices, and getRestrictedRangeCount with
 * ranges. Every getter checks the handle first, so after release() or a failed create, counts and
 * codes return 0 and object getters return null.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.Range;

/**
 * 路线限行浏览器
 */
public class EnrouteRegulationBrowser {

	private static final String TAG = "[EnrouteRegulationBrowser]";
	
	private long mHandle = 0;
	
	public EnrouteRegulationBrowser( RouteBase routeBase ){
		// routeBase must be non-null; a 0 result from nativeCreate leaves the browser inert.
		mHandle = nativeCreate( routeBase.getRouteBase() );
	}

	/**
	 * 获取限行数据中包含能返回城市行政级别禁行数据的城市个数
	 */
	public int getCityCount() {

		int result = 0;
		if( mHandle != 0 ){
			result = nativeGetCityCount( mHandle );
		}
		return result;
	}

	/**
	 * 返回限行数据中第idx个城市的城市名
	 * @param idx
	 */
	public String getCityNameAtIndex(int idx) {

		String result = null;
		if( mHandle != 0 ){
			result = nativeGetCityNameAtIndex( mHandle, idx );
		}
		return result;
	}

	/**
	 * 返回限行数据中第idx个城市的城市行政编号
	 * @param idx
	 */
	public int getCityAdminCodeAtIndex(int idx) {

		int result = 0;
		if( mHandle != 0 ){
			result = nativeGetCityAdminCodeAtIndex( mHandle, idx );
		}
		return result;
	}

	/**
	 * 返回一般性限行提示的数目
	 */
	public int getNoticeCount() {

		int result = 0;
		if( mHandle != 0 ){
			result = nativeGetNoticeCount( mHandle );
		}
		return result;
	}

	/**
	 * 返回第idx个一般性限行通知
	 * @param idx
	 */
	public EnrouteRegulationNotice getNoticeAtIndex(int idx) {

		EnrouteRegulationNotice result = null;
		if( mHandle != 0 ){
			result = nativeNoticeAtIndex( mHandle, idx );
		}
		return result;
	}

	/**
	 * 返回走完该条路线后车辆将处于限行状态的范围数
	 */
	public int getRestrictedRangeCount() {

		int result = 0;
		if( mHandle != 0 ){
			result = nativeGetRestrictedRangeCount( mHandle );
		}
		return result;
	}

	/**
	 * 返回第idx个限行范围
	 * @param idx
	 */
	public Range getRestrictedRangeAtIndex(int idx) {

		Range result = null;
		if( mHandle != 0 ){
			result = nativeGetRestrictedRangeAtIndex( mHandle, idx );
		}
		return result;
	}

	/**
	 * 返回第idx个城市的禁行数据浏览器，未初始化时返回null
	 * @param idx
	 */
	public CityRegulationBrowser getCityRegulationAtIndex(int idx) {

		CityRegulationBrowser result = null;
		if( mHandle != 0 ){
			// A new CityRegulationBrowser wraps the returned handle on every call, so two calls
			// with the same idx give two distinct Java objects over handles obtained from this
			// browser.
			long handle = nativeGetCityRegulationAtIndex(mHandle, idx);
			result = new CityRegulationBrowser(handle);
		}
		return result;
	}
	
	/**
	 * 释放
	 */
	public void release() {
		if( mHandle != 0 ){
			long handle = mHandle;
			// Clearing the field before the native free makes later release() calls and finalize()
			// skip the free.
			mHandle = 0;
			nativeRelease( handle );
		}		
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// release() runs inside try so that an exception from it is printed instead of propagating
		// out of the finalizer.
		try{
			release();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			super.finalize();
		}
	}

    static private native long nativeCreate( long routeBase );
    static private native void nativeRelease( long handle ); 
    static private native int nativeGetCityCount( long handle );
    static private native String nativeGetCityNameAtIndex( long handle, int idx );
    static private native int nativeGetCityAdminCodeAtIndex( long handle, int idx );
    static private native int nativeGetNoticeCount( long handle );
    static private native EnrouteRegulationNotice nativeNoticeAtIndex( long handle, int idx );
    static private native int nativeGetRestrictedRangeCount( long handle );
    static private native Range nativeGetRestrictedRangeAtIndex( long handle, int idx );
    static private native long nativeGetCityRegulationAtIndex( long handle, int idx );	
}
