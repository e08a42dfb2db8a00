/*
 * Describes one en-route city query over a route and relays its results to listeners. The
 * constructor gives native code the route's handle plus mEnrouteCityRequestEventListener. Native
 * events reach that listener, which calls every listener in mListeners in the order they were
 * added. The request is run by passing it to EnrouteCityFetcher.startRequest, which reads
 * getRequestHandle(). Once the handle is 0, the getters return null or 0 and setExpectedStateLevel
 * does nothing.
 */
package com.ellaza.navi;

import java.util.ArrayList;
import java.util.List;

/**
 * 沿途城市查询器请求对象
 */
public class EnrouteCityRequest {

    private static final String TAG = "[EnrouteCityRequest]";

    /**
     * EnrouteCityRequest 对应的请求监听器
     * @see #addListener(EnrouteCityRequestEventListener)
     * @see #removeListener(EnrouteCityRequestEventListener)
     */
    public interface EnrouteCityRequestEventListener {

        /**
         * 监听请求事件变化
         * @param eventCode 查看 {@link EnrouteCityRequest.Event} 对应的常量
         * @param eventData 事件对应的数据
         */
        void onEnrouteCityRequestEvent(int eventCode, Object eventData);
    }


    /**
     * Define event code
     * @see EnrouteCityRequestEventListener#onEnrouteCityRequestEvent(int, Object)
     */
    public static class Event {
        static final public int none = 0;

        /**
         * 查询开始
         */
        static final public int queryStarted = 1;

        /**
         * 查询取消
         */
        static final public int queryCancelled = 2;

        /**
         * 查询失败
         */
        static final public int queryFailed = 3;

        /**
         * 查询成功
         */
        static final public int succeeded = 4;
    }
    
    /**
     * Define expected state level
     * @see #getExpectedStateLevel()
     * @see #setExpectedStateLevel(int)
     */
    public static class StateLevel {
        /**
         * 查询国家
         */
        public static final int  country     = 0;

        /**
         * 查询省级
         */
        public static final int  province    = 1;

        /**
         * 查询市
         */
        public static final int  city        = 2;

        /**
         * 查询区域
         */
        public static final int  district    = 3;
    }
    
    /**
     * Native request handle; 0 means not allocated or already released, and this is the value
     * EnrouteCityFetcher receives through getRequestHandle().
     */
    private long mHandle = 0;

    /**
     * Package-visible and unsynchronized. addListener does not check for duplicates, so a listener
     * added twice is called twice per event, and removeListener drops only its first occurrence.
     */
    List<EnrouteCityRequestEventListener> mListeners = new ArrayList<EnrouteCityRequestEventListener>();

    /**
     * The single listener given to native code at construction; field initializers run before the
     * constructor body, so it exists by then. A listener must not add or remove listeners from
     * inside its callback, because the for-each over the ArrayList would then throw
     * ConcurrentModificationException.
     */
    EnrouteCityRequestEventListener mEnrouteCityRequestEventListener = new EnrouteCityRequestEventListener() {
        @Override
        public void onEnrouteCityRequestEvent(int eventCode, Object eventData) {
         
            for (EnrouteCityRequestEventListener enrouteCityRequestEventListener : mListeners) {
                enrouteCityRequestEventListener.onEnrouteCityRequestEvent(eventCode, eventData);
            }
        }
    };

    /**
     * 构造函数
     * @param routeBase
     */
    public EnrouteCityRequest(RouteBase routeBase) {
        // routeBase must be non-null. If nativeAlloc returns 0 the request stays inert: getters
        // return null or 0 and the fetcher passes 0 on.
        mHandle = nativeAlloc(routeBase.getRouteBase(), mEnrouteCityRequestEventListener);
    }

    /**
     * 获取出发地所在城市名
     * @return 出发地所在城市名
     */
    public String getFromCity() {
        String result = null;
        if(mHandle != 0) {
            result = nativeGetFromCity(mHandle);
        }
        return result;
    }

    /**
     * 获取目的地所在城市名
     * @return 目的地城市所在城市名
     */
    public String getToCity() {
        String result = null;
        if(mHandle != 0) {
            result = nativeGetToCity(mHandle);
        }
        return result;
    }

    /**
     * 设置预期返回城市行政单位级别，目前支持国家、省级、市级、区四个级别
     * @param level 行政单位级别
     * @see StateLevel
     */
    public void setExpectedStateLevel(int level) {
        if(mHandle != 0) {
            nativeSetExpectedStateLevel(mHandle, level);
        }
    }

    /**
     * 获取预期返回城市行政单位级别，目前支持国家、省级、市级、区四个级别
     * @see #setExpectedStateLevel(int)
     * @see StateLevel
     */
    public int getExpectedStateLevel() {
        // The default 0 equals StateLevel.country, so after release() this returns the same value
        // as a request set to country level.
        int result = 0;
        if(mHandle != 0) {
            result = nativeGetExpectedStateLevel(mHandle);
        }
        return result;
    }

    /**
     * 释放请求对象
     */
    public void release() {
        if(mHandle != 0) {
            long handle = mHandle;
            // Clearing the field before the native free makes a second release() or the later
            // finalize() a no-op.
            mHandle = 0;
            nativeRelease(handle);
        }
    }

    /**
     * 添加查询请求事件监听器
     * @see EnrouteCityRequestEventListener
     */
    public void addListener(EnrouteCityRequestEventListener listener) {
        mListeners.add(listener);
    }

    /**
     * 移除查询请求事件监听器
     * @see EnrouteCityRequestEventListener
     */
    public void removeListener(EnrouteCityRequestEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 获取请求实例句柄，供内部使用
     * @hide
     */
    protected long getRequestHandle() {
        // Returns 0 after release(), and EnrouteCityFetcher.startRequest passes that value to
        // native code unchanged.
        return mHandle;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native request if release() was never called, then runs Object's finalizer.
        release();
        super.finalize();
    }
    
    static private native long nativeAlloc(long baseHandle, EnrouteCityRequestEventListener listener);
    static private native void nativeRelease(long handle);
    static private native void nativeSetExpectedStateLevel(long handle, int level);
    static private native int nativeGetExpectedStateLevel(long handle);
    static private native String nativeGetFromCity(long handle);
    static private native String nativeGetToCity(long handle);
}
