/*
 * Describes a keyword POI search request whose settings all live in a native object reached
 * through mHandle. It is built either with the no-argument constructor followed by setters, or
 * through Builder, which changes one instance as it goes. The package-private constructor wraps a
 * native pointer that already exists. Each setter unpacks Java values such as Point and Rect into
 * ints before the native call, and each getter returns null, false or 0 when the handle is zero.
 * The one exception is getPoiServiceType, which falls back to
 * PoiSearchResult.PoiServiceType.search. PoiSearch.startSearch consumes a request through
 * getHandle.
 */
package com.ellaza.poiquery;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.Logger;

/**
 * 这是一个关键字搜索引擎的请求类<br>
 * <p>
 * 使用方法：<br>
 * 方式1： 使用默认构造函数，然后使用set方法设置参数<br>
 * 方式2：使用builder来构建<br>
 */
public class PoiSearchRequest {
	/**
	 * 保存创建类的native指针
	 */
	private long mHandle = 0;
	/**
	 * 上次查询的结果
	 */
	private PoiSearchResult mPoiSearchResult = null;
	
	private static final String TAG = "[PoiSearchRequest]";
	
	/**
	 * 构造函数
	 */
	public PoiSearchRequest() {
		// A zero handle turns every setter below into a no-op.
		mHandle = nativeCreate();
	}
	
	/**
	 * 构造函数，使用c++的指针来构造
	 * @param handle
	 */
	PoiSearchRequest(long handle) {
		// No native object is created here; this instance simply uses the given pointer, and a 0
		// pointer leaves the request inert.
		mHandle = handle;
	}
	
	/**
	 * 设置底图坐标
	 * @param pt 底图坐标
	 */
	public void setCenter(Point pt) {
		if (mHandle != 0) {
			// A null pt throws only when a handle exists, because pt.x is read inside the guard.
			nativeSetCenter(mHandle, pt.x, pt.y);
		}
	}
	
	/**
	 * 获取底图坐标
	 * @return 底图坐标
	 */
	public Point getCenter() {
		if (mHandle != 0) {
			// The untyped native return value is cast to Point. The getter returns null when there
			// is no handle.
			return (Point)nativeGetCenter(mHandle);
		}
		return null;
	}
	
	/**
	 * 设置距离范围
	 * @param range
	 */
	public void setRange(int range) {
		if (mHandle != 0) {
			// Forwarded as is; no unit conversion or range check happens in Java.
			nativeSetRange(mHandle, range);
		}
	}
	
	/**
	 * 获取距离范围
	 */
	public int getRange() {
		if (mHandle != 0) {
			return nativeGetRange(mHandle);
		}
		return 0;
	}
	
	/**
	 * 设置关键字
	 * @param keyword
	 */
	public void setKeyword(String keyword) {
		if (mHandle != 0) {
			nativeSetKeyword(mHandle, keyword);
		}
	}
	
	/**
	 * 获得关键字
	 */
	public String getKeyword() {
		if (mHandle != 0) {
			return nativeGetKeyword(mHandle);
		}
		return null;
	}
	
	/**
	 * 设置页长度
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		if (mHandle != 0) {
			// The page size goes to native code unchecked, so 0 or a negative value reaches it
			// unchanged.
			nativeSetPageSize(mHandle, pageSize);
		}
	}
	
	/**
	 * 获得页长度
	 */
	public int getPageSize() {
		if (mHandle != 0) {
			return nativeGetPageSize(mHandle);
		}
		return 0;
	}
	
	/**
	 * 设置城市
	 * @param city
	 */
	public boolean setCity(String city) {
		if (mHandle != 0) {
			// false comes both from the native setter and from a missing handle, so a caller
			// cannot tell the two cases apart.
			return nativeSetCity(mHandle, city);
		}
		return false;
	}
	
	/**
	 * 获取城市
	 */
	public String getCity() {
		if (mHandle != 0) {
			return nativeGetCity(mHandle);
		}
		return null;
	}
	
	/**
	 * 指定子结点搜索层级<br>
	 * 0代表不展开<br>
	 * 1表示第一层<br>
	 * 2表示第一层，第二层<br>
	 * 详见 {@link PoiSearch.ChildLevel}
	 */
	public void setChildLevel(int depth) {
		if (mHandle != 0) {
			// Depth is not limited to the ChildLevel values on this side; native code receives any
			// int.
			nativeSetChildLevel(mHandle, depth);
		}
	}
	
	/**
	 * 获取子结点搜索层级<br>
	 * 0代表不展开<br>
	 * 1表示第一层<br>
	 * 2表示第一层，第二层<br>
	 * 详见 {@link PoiSearch.ChildLevel}
	 */
	public int getChildLevel() {
		if (mHandle != 0) {
			return nativeGetChildLevel(mHandle);
		}
		return 0;
	}
	
	/**
	 * 限制上限的最高条数<br>
	 * 
	 * @param maxResultNum
	 */
	public void setMaxResultNum(int maxResultNum) {
		if (mHandle != 0) {
			// The cap is passed as given. getMaxResultNum returns 0 when no handle exists.
			nativeSetMaxResultNum(mHandle, maxResultNum);
		}
	}
	
	/**
	 * 获取上限的最高条数<br>
	 */
	public int getMaxResultNum() {
		if (mHandle != 0) {
			return nativeGetMaxResultNum(mHandle);
		}
		return 0;
	}
	
	/**
	 * 设置最大距离（米）<br>
	 * @param maxRadius
	 */
	public void setMaxRadius(int maxRadius) {
		if (mHandle != 0) {
			// There is no matching getter, so the value cannot be read back through this class.
			nativeSetMaxRadius(mHandle, maxRadius);
		}
	}
	/**
	 * 设置上次出现的行政区划<br>
	 * @param adminCode
	 */
	public void setAdminCode(int adminCode) {
		if (mHandle != 0) {
			nativeSetAdminCode(mHandle, adminCode);
		}	
	}
	/**
	 * 获取上一次出现的行政code<br>
	 */
	public int getAdminCode() {
		if (mHandle != 0) {
			int code = nativeGetAdminCode(mHandle);
			// The code is logged each time it is read, before it is returned.
			Logger.d(8,TAG, "[getAdminCode] code is " + code);
			return code;
		}
		return 0;
	}
	/**
	 * 设置当前页码<br>
	 * @param page
	 */
	public void setCurrentPage(int page) {
		if (mHandle != 0) {
			// The page is logged at error level before the native write, on every call that has a
			// handle.
			Logger.e(TAG, "[setCurrentPage] page is" + page);
			nativeSetCurrentPage(mHandle, page);
		}
		
	}
	/**
	 * 获取当前页码<br>
	 */
	public int getCurrentPage() {
		if (mHandle != 0) {
			int currentPage = nativeGetcurrentPage(mHandle);
			// Each read of the current page writes an error-level log entry.
			Logger.e(TAG, "[getCurrentPage] currentPage is" + currentPage);
			return currentPage;
		}
		return 0;
	}
	/**
	 * 判断当前搜索是否是周边搜索<br>
	 */
	public boolean isNearby() {
		if (mHandle != 0) {
			return nativeIsNearby(mHandle);
		}
		return false;
	}
	/**
	 * 强制设置是否为周边搜索<br>
	 * @param toNeabyAround
	 */
	public void forceNearby(boolean toNeabyAround) {
		if (mHandle != 0) {
			// Sets the flag that isNearby reads back.
			nativeForceNearby(mHandle, toNeabyAround);
		}
	}
	/**
	 * 强制关键字搜索<br>
	 * <br>
	 * 如果需要"关键字搜索"的模式，则enforce = true
	 * <br>
	 */
	public void setForceKeywordSearch(boolean enforce) {
		if (mHandle != 0) {
			// Maps to the native call named "Enforce", and isKeywordSearchEnforced reads back the
			// same flag.
			nativeSetEnforceKeywordSearch(mHandle, enforce);
		}
	}
	
	/**
	 * 获取是否为关键字搜索<br>
	 * <br>
	 */
	public boolean isKeywordSearchEnforced() {
		if (mHandle != 0) {
			return nativeIsKeywordSearchEnforced(mHandle);
		}
		return false;
	}
	
	
	/**
	 * 强制本次搜索，仅在当前地图区域内<br>
	 * <br>
	 * 如果需要优先或者仅显示"当前区域的查询结果"的模式，则enforce = true
	 * 如果不想排除"当前区域外的查询结果"，则enforce = false
	 * <br>
	 * <br>
	 */
	public void setEnforceSearchInCurrentRegion(boolean enforce) {
		if (mHandle != 0) {
			// Forwards the region flag unchanged; isSearchInCurrentRegionEnforced reads the same
			// flag back from native code.
			nativeSetEnforceSearchInCurrentRegion(mHandle, enforce);
		}
	}
	
	/**
	 * 是否仅显示当前区域查询结果<br>
	 * <br>
	 */
	public boolean isSearchInCurrentRegionEnforced() {
		if (mHandle != 0) {
			return nativeIsSearchInCurrentRegionEnforced(mHandle);
		}
		return false;
	}
	
	
	/**
	 * 强制结果根据距离远近排序<br>
	 * <br>
	 * 如果需要优先或者仅显示"按照距离远近排序的查询结果"的模式，则enforce = true
	 * 如果不想排除"按照距离远近排序的查询结果"，则enforce = false
	 * <br>
	 * <br>
	 */
	public void setEnforceSortingByDistance(boolean enforce) {
		if (mHandle != 0) {
			// Forwards the sorting flag unchanged; isSortingByDistanceEnforced reads the same flag
			// back.
			nativeSetEnforceSortingByDistance(mHandle, enforce);
		}
	}
	
	/**
	 * 是否强制结果根据距离远近排序<br>
	 * <br>
	 */
	public boolean isSortingByDistanceEnforced() {
		if (mHandle != 0) {
			return nativeIsSortingByDistanceEnforced(mHandle);
		}
		return false;
	}

	
	/**
	 * 指定向哪个服务商获取poi<br>
	 * <br>
	 * @param serviceType 预设：{@link PoiSearchResult.PoiServiceType}
	 */
	public void setPoiServiceType(int serviceType) {
		if (mHandle != 0) {
			nativeSetPoiServiceType(mHandle, serviceType);
		}
	}
	
	public int getPoiServiceType() {
		if (mHandle != 0) {
			return nativeGetPoiServiceType(mHandle);
		}
		// Unlike the other getters, the no-handle fallback is the search service type rather than
		// 0.
		return PoiSearchResult.PoiServiceType.search;
	}
	
	
	/**
	 * 指定搜索区域， android点转成底图坐标即可<br>
	 * <br>
	 * @param area
	 */
	public void setArea(Rect area) {
		if (mHandle != 0) {
			// The Rect fields are passed in the order left, top, right, bottom with no reordering.
			// A null area throws only when a handle exists.
			nativeSetArea(mHandle, area.left, area.top, area.right, area.bottom);
		}
	}
	
	public void enforceAreaSearch(boolean enforce) {
		if (mHandle != 0) {
			// This flag has no getter in this class.
			nativeEnforceAreaSearch(mHandle, enforce);
		}
	}
	/*******************************
	 * 
	 * 构建器 
	 * 
	 *******************************/
	public static class Builder {
		/**
		 * This single request is created once per Builder and returned by both getPoiSearchRequest
		 * and build.
		 */
		private PoiSearchRequest mPoiSearchRequest;
		
		public Builder() {
			mPoiSearchRequest = new PoiSearchRequest();
		}
		/**
		 * Returns the request while it is still being built; it is the same object build returns
		 * later.
		 */
		public PoiSearchRequest getPoiSearchRequest() {
			return mPoiSearchRequest;
		}
		public Builder setCenter(Point pt) {
			mPoiSearchRequest.setCenter(pt);
			return this;
		}
		public Builder setRange(int range) {
			mPoiSearchRequest.setRange(range);
			return this;
		}
		public Builder setKeyword(String keyword) {
			mPoiSearchRequest.setKeyword(keyword);
			return this;
		}
		
		public Builder setPageSize(int pageSize) {
			mPoiSearchRequest.setPageSize(pageSize);
			return this;
		}
		
		public Builder setCity(String city) {
			// The boolean from setCity is dropped, so a failed city setting goes unnoticed in a
			// builder chain.
			mPoiSearchRequest.setCity(city);
			return this;
		}
		public Builder setChildLevel(int depth) {
			mPoiSearchRequest.setChildLevel(depth);;
			return this;
		}
		public Builder setMaxResultNum(int maxResultNum) {
			mPoiSearchRequest.setMaxResultNum(maxResultNum);;
			return this;
		}
		public Builder setMaxRadius(int maxRadius) {
			mPoiSearchRequest.setMaxRadius(maxRadius);
			return this;
		}
		
		/**
		 * 设置上次出现的行政区划<br>
		 * @param adminCode
		 */
		public Builder setAdminCode(int adminCode) {
			mPoiSearchRequest.setAdminCode(adminCode);
			return this;
		}
		/**
		 * 设置当前页<br>
		 * @param page
		 */
		public Builder setCurrentPage(int page) {
			mPoiSearchRequest.setCurrentPage(page);
			return this;
		}

		/**
		 * 强制搜索是否为周边搜索<br>
		 */
		public Builder forceNearby(boolean nearby) {
			mPoiSearchRequest.forceNearby(nearby);
			return this;
		}
		
		/**
		 * 强制关键字搜索<br>
		 * <br>
		 * 如果需要"关键字搜索"的模式，则enforce = true
		 * <br>
		 * 
		 */
		public Builder setForceKeywordSearch(boolean enforce) {
			mPoiSearchRequest.setForceKeywordSearch(enforce);
			return this;
		}

		/**
		 * 强制本次搜索，仅在当前地图区域内<br>
		 * <br>
		 * 如果需要优先或者仅显示"当前区域的查询结果"的模式，则enforce = true
		 * 如果不想排除"当前区域外的查询结果"，则enforce = false
		 * 
		 * <br>
		 */
		public Builder setEnforceSearchInCurrentRegion(boolean enforce) {
			mPoiSearchRequest.setEnforceSearchInCurrentRegion(enforce);
			return this;
		}
		
		/**
		 * 强制结果根据距离远近排序<br>
		 * <br>
		 * 如果需要优先或者仅显示"按照距离远近排序的查询结果"的模式，则enforce = true
		 * 如果不想排除"按照距离远近排序的查询结果"，则enforce = false
		 * <br>
		 * <br>
		 */
		public Builder setEnforceSortingByDistance(boolean enforce) {
			mPoiSearchRequest.setEnforceSortingByDistance(enforce);
			return this;
		}
		
		/**
		 * 指定向哪个服务商获取poi<br>
		 * <br>
		 * @param serviceType 预设：{@link PoiSearchResult.PoiServiceType}
		 */
		public Builder setPoiServiceType(int serviceType) {
			mPoiSearchRequest.setPoiServiceType(serviceType);
			return this;
		}
		
		/**
		 * 指定搜索区域<br>
		 * <br>
		 * @param area
		 */
		public Builder setArea(Rect area) {
			mPoiSearchRequest.setArea(area);
			return this;
		}
		
		public Builder setEnforceAreaSearch(boolean enforce) {
			mPoiSearchRequest.enforceAreaSearch(enforce);
			return this;
		}
		
		/**
		 * No validation or copy happens; later builder calls still change the returned request.
		 */
		public PoiSearchRequest build() {
			return mPoiSearchRequest;
		}
	}
	
	/**
	 * 获取创建类的调用native层时候需要的本地指针
	 */
	public long getHandle() {
		// This pointer is what PoiSearch.startSearch passes to its native search call; 0 means no
		// native request exists.
		return mHandle;
	}
	/**
	 * 创建native层的对象，并返回对象句柄待后续使用
	 */
	private static native long nativeCreate();
	private static native void nativeSetCenter(long handle, int x, int y);
	private static native Object nativeGetCenter(long handle);
	private static native void nativeSetRange(long handle, int range);
	private static native int nativeGetRange(long handle);
	private static native void nativeSetKeyword(long handle, String keyword);
	private static native String nativeGetKeyword(long handle);
	private static native void nativeSetPageSize(long handle, int pageSize);
	private static native int nativeGetPageSize(long handle);
	private static native boolean nativeSetCity(long handle, String city);
	private static native String nativeGetCity(long handle);
	private static native void nativeSetChildLevel(long handle, int level);
	private static native int nativeGetChildLevel(long handle);
	private static native void nativeSetMaxResultNum(long handle, int maxResultNum);
	private static native int nativeGetMaxResultNum(long handle);
	private static native void nativeSetMaxRadius(long handle, int maxRadius);
	private static native void nativeSetCurrentPage(long handle, int page);
	private static native int nativeGetcurrentPage(long handle);
	private static native int nativeGetAdminCode(long handle);
	private static native void nativeSetAdminCode(long handle, int adminCode);
	private static native boolean nativeIsNearby(long handle);
	private static native void nativeForceNearby(long handle, boolean toNearby);
	private static native void nativeSetEnforceKeywordSearch(long handle, boolean enforce);
	private static native boolean nativeIsKeywordSearchEnforced(long handle);
	private static native void nativeSetEnforceSearchInCurrentRegion(long handle, boolean enforce);
	private static native boolean nativeIsSearchInCurrentRegionEnforced(long handle);
	private static native void nativeSetEnforceSortingByDistance(long handle, boolean enforce);
	private static native boolean nativeIsSortingByDistanceEnforced(long handle);
	private static native void nativeSetPoiServiceType(long handle, int serviceType);
	private static native int nativeGetPoiServiceType(long handle);
	private static native void nativeSetArea(long handle, int left, int top, int right, int bottom);
	private static native void nativeEnforceAreaSearch(long handle, boolean enforce);
}
