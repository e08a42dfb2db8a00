/*
 * Wraps a native city traffic-regulation browser identified by a handle that the creator supplies.
 * On construction it registers an internal listener with native code and keeps the returned
 * delegate handle. Native refresh results reach the internal listener, which forwards them to
 * whatever user listener is set at that moment. Every query passes mHandle to native code, and
 * release frees both handles once.
 */
package com.ellaza.navi;

/** 城市限行查看器 */
public class CityRegulationBrowser {
	private static final String TAG = "[CityRegulationBrowser]";

	/** 本地代理句柄 */
	private long mDelegateHandle = 0L;

	/** 本地内存的CityRegulationBrowser地址 */
	private long mHandle = 0L;
	
	/**
	 * mInternalListener is a field initializer, so Java assigns it before this constructor body
	 * runs, and nativeInit never receives null.
	 */
	protected CityRegulationBrowser(long handle) {
		mHandle = handle;
		mDelegateHandle = nativeInit(mHandle, mInternalListener);
	}
	
	protected void release(){
		// Zeroing both handles after the native release makes later release calls no-ops. The
		// query methods do not check the handle, so they still pass 0 to native code after
		// release.
		if (mHandle != 0) {
			nativeRelease(mHandle, mDelegateHandle);
			mHandle = 0L;
			mDelegateHandle = 0L;
		}
	}
	
	/**
	 * 城市限行查看器状态委托类 主要提供数据刷新的回调
	 */
	public interface Listener {
		/**
		 * 收到数据刷新回调时调用
		 */
		public void onRegulationRefreshed();

		/**
		 * 收到数据刷新失败回调时调用
		 */
		public void onRegulationRefreshFailed();
	}

	/**
	 * 过滤类型
	 * */
	public static class FilterType {
		//本地客车
		public final static int localSmallPassengerCar = 1;
		//外地客车
		public final static int nonLocalSmallPassengerCar = 2;
		//本地货车
		public final static int localTruck = 3;
		//外地货车
		public final static int nonLocalTruck = 4;
		//所有外地
		public final static int allSmallPassengerCar = 5;
	}
	
	/* 用户层监听器对象 */
	private Listener mListener = null;

	/**
	 * Can be called at any time, including with null. The internal listener reads this field on
	 * each callback, so a new listener takes effect from the next refresh result.
	 */
	public void setListener(Listener outListener) {
		mListener = outListener;
	}
	
	/**
	 * java层内部listener
	 */
	private Listener mInternalListener = new Listener() {
		
		@Override
		public void onRegulationRefreshed() {
			// 回调用户层
			if (mListener != null) {
				mListener.onRegulationRefreshed();
			}
		}
		
		@Override
		public void onRegulationRefreshFailed() {
			// 回调用户层
			if (mListener != null) {
				mListener.onRegulationRefreshFailed();
			}
		}
	};
	/**
	 * 立即刷新数据,本函数为异步调用
	 * 成功时会回调Listener.onRegulationRefreshed()
	 * 失败时会回调Listener.onRegulationRefreshFailed()
	 */
	public void refresh() {
		nativeRefresh(mHandle);
	}

	/** 获取地区名称 */
	public String getCityName() {
		return nativeGetCityName(mHandle);
	}
	
	/** 获取地区代码 */
	public int getAdminCode(){
		return nativeGetAdminCode(mHandle);
	}
	
	/** 获取限行数据条数*/
	public int getRegulationNum() {
		return nativeGetRegulationNum(mHandle);
	}
	
	/** 根据索引得到限行记录 */
	public RegulationRestriction getRegulationRestrictionByIndex(int index){
		return nativeGetRegulationRestrictionByIndex(mHandle, index);
	}

	/**
	 * 设置限行过滤
	 * @param type 参见{@link FilterType}
	 */
	public void setFilterType(int type){
		// Unlike the query methods, the filter call also needs the delegate handle from
		// nativeInit, passed alongside the browser handle.
		nativeSetFilterType(mHandle, mDelegateHandle, type);
	}
	
	private static native long nativeInit(long handle, Listener listener);

	private static native void nativeRelease(long handle, long delegateHandle);
	
	private static native void nativeRefresh(long handle);

	private static native String nativeGetCityName(long handle);
	
	private static native int nativeGetAdminCode(long handle);
	
	private static native int nativeGetRegulationNum(long handle);

	private static native RegulationRestriction nativeGetRegulationRestrictionByIndex(long handle,int index);

	private static native void nativeSetFilterType(long handle, long mDelegateHandle, int type);
}
