/*
 * Runs POI searches through a native engine whose handle is created in the constructor and
 * destroyed in finalize. The constructor gives native code this object and an inner listener, and
 * that listener forwards each event to the outer listeners in the order they were added.
 * startSearch drops the cached result and remembers the request. The cached result is replaced
 * only through updateResult, and clearResult invalidates the cached result's handle before
 * clearing native results. Every instance method checks for a zero handle and becomes a no-op or
 * returns null, false or 0.
 */
package com.ellaza.poiquery;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * POI搜索类
 * <p>
 * 使用方法：<br>
 * <br>
 * 1. 准备好搜索条件 <br>
 * 2. 如果已经启动过PoiSearch，则可调用clearResult，然后复用相同的PoiSearch来查询。<br>
 * 否则，使用构造函数实例化一个新的PoiSearch对象 
 * 3. addListener 为该实例增加监听器来获取查询结果 <br>
 * 4. startSearch 启动查询<br>
 * 5. 等待结果的过程中，该对象已经处于忙碌状态，所以不应该调用startSearch<br>
 * 6. cancelSearch取消查询<br>
 * 7. 结果已经准备好的时候，通过监听器获取<br>
 * 8. getSearchResult 获取上次查询的结果<br>
 * 9. 如果该search对象不再使用，调用clearResult，并清空所有listener
 */
public class PoiSearch {
	/**
	 * 保存创建类的native指针
	 */
	private long mHandle = 0;
	
	/**
	 * 上次查询的结果
	 */
	private PoiSearchResult mPoiSearchResult = null;
	
	/**
	 * POI Search listener<br>
	 * 可能是下面的事件：<br>
	 * <br> 1.开始搜索
	 * <br> 2.搜索取消
	 * <br> 3.搜索完成
	 * <br> 4.搜索失败
	 * <br> 5.页面已加载完毕
	 */
	public interface Listener {
		/**
		 * The inner listener passes type and arg on untouched; the Event constants give the type
		 * codes.
		 */
		public void onPoiSearch(int type, Object arg);
	}
	
	/**
	 * The constants are compile-time static finals, so PoiSearch.Event.queryStarted can be read
	 * without any instance of this inner class.
	 */
	public class Event {
		public final static int queryStarted = 1;
		public final static int queryCancelled = 2;
		public final static int queryFinished = 3;
		public final static int queryFailed = 4;
		public final static int pageLoaded = 5;
	}
	/**
	 * These values match the depths PoiSearchRequest.setChildLevel documents: 0 none, 1 first
	 * level, 2 first and second levels.
	 */
	public class ChildLevel {
		public final static int none = 0;
		public final static int first = 1;
		public final static int second = 2;
	}

	public static class SearchServiceProvider {
		public final static int nglp = 3;
		public final static int unknown = 0;
		public final static int naviCore = 1;
		public final static int search2015 = 2;
	};
	
	private static final String TAG = "[PoiSearch]";
	
	/**
	 * 外部listener列表
	 */
	private ArrayList<Listener> mOutListener = new ArrayList<PoiSearch.Listener>();
	/**
	 * 内部listener，将事件转发给所有外部listener
	 */
	private Listener mInnerListener = new Listener() {
		
		// Outer listeners can be added and removed without any native call, because only this
		// single listener is registered with native code.
		@Override
		public void onPoiSearch(int type, Object arg) {
			// A listener must not call addListener or removeListener while handling an event:
			// changing the ArrayList during this loop makes the next it.next() throw
			// ConcurrentModificationException.
			Iterator<Listener> it = mOutListener.iterator();
			while (it.hasNext()) {
				Listener listener = it.next();
				listener.onPoiSearch(type, arg);
			}
		}
	};
	
	/**
	 * 构造函数
	 */
	public PoiSearch() {
		// If creation returns 0, no callback is registered and every later instance method does
		// nothing.
		mHandle = nativeCreate();;
		if (mHandle != 0) {
			nativeSetCallback(mHandle, this, mInnerListener);
		}
	}
	
	/**
	 * 销毁对应native层的对象
	 */
	private void cleanUp() {
		// Zeroing the handle makes a second cleanUp harmless and turns all guarded methods into
		// no-ops afterwards.
		if (mHandle != 0) {
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}
	
	/**
	 * 获得上次查询的结果
	 */
	public PoiSearchResult getSearchResult() {
		return mPoiSearchResult;
	}
	/**
	 * The previous result object is replaced but not invalidated here, unlike in clearResult.
	 */
	private void updateResult(long handle) {
		mPoiSearchResult = new PoiSearchResult(handle);
	}
	
	/**
	 * 启动搜索<br>
	 * 搜索中传入request，通过Listener来返回搜索结果<br>
	 * 启动时会丢弃之前的结果<br>
	 * @param request 查询请求
	 */
	private PoiSearchRequest mSearchRequest = null;
	/**
	 * With a zero engine handle nothing changes, and the old result and request stay in place. A
	 * null request throws when getHandle is called.
	 */
	public void startSearch(PoiSearchRequest request) {
		if (mHandle != 0) {
			mPoiSearchResult = null;
			mSearchRequest = request;
			nativeSearch(mHandle, request.getHandle());
		}
	}
	
	/**
	 * 当用户选择了一个小类get结果的时候，调用这个函数，函数返回子结点（下一级）<br>
	 * 如果子结点的数目为0，则应该下载该POI的详情，因为该POI已经完整了<br>
	 * 返回在{@link PoiSearchResult}对象中<br>
	 * 之后再从结果对象中获取SubResultGroup
	 */
	public void select(int index, int resultIndex) {
		if (mHandle != 0) {
			nativeSelect(mHandle, index, resultIndex);
		}
	}
	
	/**
	 * 结果回退
	 */
	public void backSearch() {
		if (mHandle != 0) {
			nativeBack(mHandle);
		}
	}
	
	/**
	 * 判断回退是否可用
	 * @return 是否可用
	 */
	public boolean isBackButtonAvailable() {
		if (mHandle != 0) {
			return nativeIsBackButtonAvailable(mHandle);
		}
		return false;
	}
	
	/** 
	 * 添加监听器到搜索引擎<br>
	 * 该监听器会监听 POI搜索的过程中，失败，取消，结果的产生等事件
	 * @param listener
	 */
	public void addListener(Listener listener) {
		// Duplicates are allowed: a listener added twice receives each event twice, and one
		// removeListener call removes only its first occurrence.
		mOutListener.add(listener);
	}
	
	/**
	 * 移除监听器从搜索引擎<br>
	 * 如果要移除的监听器根本不存在，则什么也不会发生
	 * @param listener
	 */
	public void removeListener(Listener listener) {
		mOutListener.remove(listener);
	}
	
	/**
	 * 如果正在查询，则取消查询<br>
	 * 如果没有查询，则不产生任何作用
	 */
	public void cancelSearch() {
		if (mHandle != 0) {
			nativeCancel(mHandle);
		}
	}
	
	/**
	 * 判断是否有下页
	 */
	public boolean hasNextPage() {
		if (mHandle != 0) {
			return nativeHasNextPage(mHandle);
		}
		return false;
	}
	
	/**
	 * 下载下一页
	 */
	public void loadNextPage() {
		if (mHandle != 0) {
			nativeLoadNextPage(mHandle);
		}
	}
	
	/**
	 * 获取POI类型树的根指针
	 */
	public static TypeNode getTypeTree() {
		// Static, so it needs no engine instance and skips the handle check the instance methods
		// make.
		return nativeGetTypeTree();
	}
	/**
	 * 获取POI类型树的JSON字符串
	 */
	public static String getTypeTreeString() {
		return nativeGetTypeTreeString();
	}
	
	/**
	 * 设置服务器的域名和port
	 * 
	 * @param host
	 * @param port
	 */
	public void setUrlHost(String host, int port) {
		if (mHandle != 0) {
			nativeSetUrlHost(mHandle, host, port);
		}
	}
	
	/**
	 * 获取服务器的域名+port
	 */
	public String getUrlHost() {
		if (mHandle != 0) {
			return nativeGetUrlHost(mHandle);
		}
		return null;
	}
	
	/**
	 * 设置查询的topic
	 * 
	 * @param topicName
	 */
	public void setTopicUrl(String topicName) {
		if (mHandle != 0) {
			nativeSetTopicUrl(mHandle, topicName);
		}
	}
	
	/**
	 * 获取查询的topic
	 */
	public String getTopicUrl() {
		if (mHandle != 0) {
			return nativeGetTopicUrl(mHandle);
		}
		return null;
	}
	
	/**
	 * 新增filter查询 类型：替换查询
	 * @param filter
	 */
	public void filterQuery(String filter) {
		if (mHandle != 0) {
			nativeFilterQuery(mHandle, filter);
		}
	}
	
	/**
	 * 设置引擎偏好<br>
	 * 分别为地图结合、数据库、网络<br>
	 * 这三个选项同时只能有一个
	 * 
	 * @see SearchDataPreference
	 * 
	 * @param preference
	 */
	public void setDataPreference(int preference) {
		// The value goes to native code unchecked. The getter below returns 0 when no native
		// object exists.
		if (mHandle != 0) {
			nativeSetDataPreference(mHandle, preference);
		}
	}
	
	/**
	 * 获取搜索引擎的偏好<br>
	 * 
	 * @see SearchDataPreference
	 */
	public int getDataPreference() {
		if (mHandle != 0) {
			return nativeGetDataPreference(mHandle);
		}
		return 0;
	}
	
	/**
	 * 获取请求类
	 */
	public PoiSearchRequest getRequest() {
		return mSearchRequest;
	}
	
	/**
	 * 开启Poi 坐标补偿
	 * @param enable 如果为true， 则相关的poi结果返回做补偿，否则不做补偿。
	 */
	public void enableCompensation(boolean enable) {
		if (mHandle != 0) {
			nativeSetCompensation(mHandle, enable);
		}
	}
	
	public boolean isCompensationEnabled() {
		if (mHandle != 0) {
			return nativeIsCompensationEnabled(mHandle);
		}
		return false;
	}
	
	@Override
	protected void finalize() {
		// Native memory is released before the superclass finalizer runs, and any Throwable from
		// that finalizer is swallowed.
		cleanUp();
		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}
	
	public void clearResult() {
		if (mHandle != 0) {
			// The cached wrapper gives up its handle before native results are cleared, but the
			// reference is kept, so getSearchResult still returns that invalidated object.
			if (mPoiSearchResult != null) {
				mPoiSearchResult.invalidateHandle();
			}
			nativeClearResult(mHandle);
		}
	}
	
	/**
	 * 将encoded json string 转化为poisearchresult 对象，然后从result对象从获取poilist。
	 * @param string 为encoded json string
	 */
	public PoiSearchResult getPoiSearchResultWithJson(String string) {
		// The conversion itself is static and does not use mHandle, yet it runs only when this
		// engine has a handle. The new result is not cached, and a zero handle from native code is
		// still wrapped.
		long handle = 0;
		if(mHandle != 0){
			handle = nativeGetPoiSearchResultWithJson(string);
			return new PoiSearchResult(handle);
		}
		return null;
	}
	
	/**
	 * The key is stored only when a native engine exists, and getAccountKey returns null
	 * otherwise.
	 */
	public void setAccountKey(String accountKey){
		if(mHandle != 0) {
			nativeSetAccountKey(mHandle, accountKey);
		}
	}
	
	public String getAccountKey(){
		if(mHandle != 0) {
			return nativeGetAccountKey(mHandle);
		}
		return null;
	}
	
	public void enableSpecialUserSearch(boolean enable){
		if(mHandle != 0) {
			nativeEnableSpecialUserSearch(mHandle, enable);
		}
	}
	
	/**
	 * 创建native层的对象，并返回对象句柄待后续使用
	 */
	private static native long nativeCreate();
	private static native void nativeDestroy(long handle);
	private static native void nativeSearch(long handle, long requestHandle);
	private static native void nativeSelect(long handle, int index, int resultIndex);
	private static native void nativeBack(long handle);
	private static native boolean nativeIsBackButtonAvailable(long handle);
	private static native void nativeSetCallback(long handle, PoiSearch poiSearch, Listener listener);
	private static native void nativeCancel(long handle);
	private static native boolean nativeHasNextPage(long handle);
	private static native void nativeLoadNextEnroutePage(long handle);
	private static native void nativeLoadNextPage(long handle);
	private static native TypeNode nativeGetTypeTree();
	private static native String nativeGetTypeTreeString();
	private static native void nativeSetUrlHost(long handle, String url, int port);
	private static native String nativeGetUrlHost(long handle);
	private static native void nativeSetTopicUrl(long handle, String topic);
	private static native String nativeGetTopicUrl(long handle);
	private static native void nativeFilterQuery(long handle, String filter);
	private static native void nativeSetDataPreference(long handle, int preference);
	private static native int nativeGetDataPreference(long handle);
	private static native void nativeSetCompensation(long handle, boolean enable);
	private static native boolean nativeIsCompensationEnabled(long handle);
	
	/*
	 * 清空POI搜索结果接口
	 */
	private static native void nativeClearResult(long handle);

	private static native long nativeGetPoiSearchResultWithJson(String string);
	private static native void nativeSetAccountKey(long handle, String accountKey);
	private static native String nativeGetAccountKey(long handle);
	private static native void nativeEnableSpecialUserSearch(long handle, boolean enable);
	
    public void setMaxDistance(int maxDistance) {
    }
}
