/*
 * Browses traffic-regulation restrictions by city through a native handle. Refresh results reach
 * the caller through a proxy listener that the native side holds for the object's whole life, so
 * setListener can change the target at any time. Each city browser handed out is kept in a pool;
 * refresh and release release every pooled browser, so old browsers must not be used afterwards.
 */
package com.ellaza.navi;

import java.util.ArrayList;

/**
 * 交规限行浏览器
 * 
 */
public class RegulationRestrictionBrowser {
	private static final String TAG = "[RegulationRestrictionBrowser]";
	private long mHandle = 0;
	private RegulationCityListFilter mInternalFilter;
	private RegulationCityListFilter mCityListFilter = null;


	public class RegulationRestrictionAttribute {
		public static final int none = 0; // 无交规限行
		public static final int smallPassengerCar = 1; // 小客车交规限行
	}
	/**
	 * Grows by one on each getCityRegulationByIndex call and is emptied only by refresh or
	 * release.
	 */
	private ArrayList<CityRegulationBrowser> mCityRegulationBrowserPool = new ArrayList<CityRegulationBrowser>();

	public RegulationRestrictionBrowser() {
		// mListenerProxy is non-null here, because the instance initializer below runs before any
		// constructor body.
		mHandle = nativeAlloc(mListenerProxy);
	}

	private Listener mListener = null;
	private Listener mListenerProxy;

	{
		// Reads mListener on each callback, so a listener set after creation still receives
		// events, and with none set the events are dropped.
		mListenerProxy = new Listener() {
			@Override
			public void onRefreshed() {
				if (mListener != null) {
					mListener.onRefreshed();
				}
			}

			@Override
			public void onRefreshFailed() {
				if (mListener != null) {
					mListener.onRefreshFailed();
				}
			}
		};
	}

	public RegulationRestrictionBrowser(String baseUrl) {
		mHandle = nativeAllocWithUrl(baseUrl, mListenerProxy);
	}


	/**
	 * 交规限行城市列表过滤器
	 * 
	 */
	public interface RegulationCityListFilter {
		boolean onAttributeMatched(int attribute);
	}

	/**
	 * 设置过滤器
	 * 
	 * @param filter
	 */
	public void setFilter(RegulationCityListFilter filter) {
		// The internal filter is handed to native code only once; later calls only replace the
		// delegate it reads.
		if (mInternalFilter == null) {
			mInternalFilter = new RegulationCityListFilter() {
				@Override
				public boolean onAttributeMatched(int attribute) {
					if (mCityListFilter != null) {
						return mCityListFilter.onAttributeMatched(attribute);
					}
					// When no filter is set, or it was set to null, every attribute is accepted.
					return true;
				}
			};
			nativeSetFilter(mHandle, mInternalFilter);
		}

		mCityListFilter = filter;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if (mHandle != 0) {
			// Pooled city browsers are released before the native cleanup, and the handle is then
			// set to 0, so a second release does nothing.
			clearCityRegulationPool();
			nativeCleanup(mHandle);
			mHandle = 0;
		}
	}

	/**
	 * 交规限行刷新接口回调
	 * 
	 */
	public interface Listener {
		void onRefreshed(); // 刷新成功
		void onRefreshFailed(); // 刷新失败
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	private void clearCityRegulationPool() {
		for (CityRegulationBrowser cityRegulationBrowser : mCityRegulationBrowserPool) {
			cityRegulationBrowser.release();
		}
		mCityRegulationBrowserPool.clear();
	}

	/**
	 * 刷新城市列表
	 */
	public void refresh() {
		// Releases the browsers handed out so far before reloading the list.
		clearCityRegulationPool();
		nativeRefreshCityList(mHandle);
	}

	/**
	 * 获取交规限行城市列表
	 * 
	 * @return
	 */
	public RegulationCityItem[] getCityList() {
		return nativeGetCityList(mHandle);
	}

	/**
	 * 获取指定索引号的城市的交规数据浏览器实例
	 * 
	 * @param cityIndex
	 * @return
	 */
	public CityRegulationBrowser getCityRegulationByIndex(int cityIndex) {
		// A new wrapper is made on every call, even for an index asked for before, and the pool
		// keeps each one until the next refresh or release.
		CityRegulationBrowser instance = new CityRegulationBrowser(
				nativeGetCityRegulationByIndex(mHandle, cityIndex));
		mCityRegulationBrowserPool.add(instance);
		return instance;
	}

	private static native long nativeAlloc(Listener listener);

	private static native long nativeAllocWithUrl(String baseUrl,
			Listener listener);

	private static native void nativeCleanup(long handle);

	private static native void nativeRefreshCityList(long handle);

	private static native RegulationCityItem[] nativeGetCityList(long handle);

	private static native void nativeSetFilter(long handle, RegulationCityListFilter filter);

	private static native long nativeGetCityRegulationByIndex(long handle, int cityIndex);

}
