/*
 * Runs event-driven reverse-geocoding lookups through a native object created in the constructor
 * around an internal callback. Native code reports events to that callback, which caches the
 * ReverseGeocoderDetail on success and then forwards every event to the user's EventHandler, with
 * this wrapper as the source. A static map records each nonzero native handle. cleanup(),
 * finalize() and cleanupAllInternalHandles() each call nativeDestory only when their own map
 * removal succeeds, so a handle is destroyed at most once. start() issues a lookup, and
 * getResult() returns the last cached success.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 反向地理编码
 */
public class ReverseGeocoder {
    private static final String TAG = "[ReverseGeocoder]";
    /**
     * Nonzero while this object owns a native geocoder; zeroed by cleanup() and finalize().
     */
    private long mHandle = 0;
    /**
     * An opaque caller value stored and returned unchanged; the geocoder never reads it.
     */
    private Object mUserData = null;

    private EventHandler mEventHandler = null;
    private InternalEventHandler mInternalEventHandler = null;

    /**
     * Static holder, so one map is shared by all instances and created on first use. Keys are
     * native handles, and the Integer value is always 0, so only the key's presence matters.
     */
    static private class SingletonHolder {
        static ConcurrentHashMap<Long, Integer> mInternalHandleMap
                = new ConcurrentHashMap<Long, Integer>();
    }

    /**
     * Written only by the internal callback on succeeded events. It is not cleared on started,
     * failed or canceled, so getResult() keeps the last success.
     */
    private ReverseGeocoderDetail mReverseGeocoderDetail = null;

    /**
     * 事件定义。
     */
    public class Event {
        /**
         * 无事件。
         */
        final static public int none = 0;

        /**
         * 检索开始。
         */
        final static public int started = 1;

        /**
         * 检索成功结束。
         */
        final static public int succeeded = 2;

        /**
         * 检索失败。
         */
        final static public int failed = 3;

        /**
         * 检索被取消。
         */
        final static public int canceled = 4;
    }

    /**
     * 事件处理器接口。
     *
     */
    public interface EventHandler {

        /**
         * 反向地理编码事件响应。
         *
         * @param reverseGeocoder
         *            反向地理编码对象。
         * @param event
         *            事件码，参见{@linkplain ReverseGeocoder.Event}。
         * @param obj
         *            事件相关对象，比如失败码、详细地理信息。
         */
        void onReverseGeoRequest(ReverseGeocoder reverseGeocoder, int event,
                                 Object obj);
    }

    /**
     * Bridge type handed to nativeAlloc, so native callbacks carry only the event and object. The
     * anonymous implementation adds the ReverseGeocoder argument that the public interface
     * expects.
     */
    private interface InternalEventHandler {
        public void onReverseGeoRequest(int event, Object obj);
    }

    public ReverseGeocoder(EventHandler eventHandler) {
        // Delegates with no user data.
        this(eventHandler, null);
    }

    public ReverseGeocoder(EventHandler eventHandler, Object userData) {
        mEventHandler = eventHandler;

        // 回调，回调到本类，再进行其他处理
        mInternalEventHandler = new InternalEventHandler() {
            @Override
            public void onReverseGeoRequest(int event, Object obj) {
                // Caches the detail before forwarding, so a handler calling getResult() inside
                // onReverseGeoRequest already sees the new detail. The cast assumes native code
                // passes a ReverseGeocoderDetail with succeeded events.
                if (event == ReverseGeocoder.Event.succeeded) {
                    mReverseGeocoderDetail = (ReverseGeocoderDetail) obj;
                }

                // A null eventHandler is allowed; events then only update the cached result.
                if (mEventHandler != null) {
                    mEventHandler.onReverseGeoRequest(ReverseGeocoder.this, event, obj);
                }
            }
        };
        // The callback must exist before this call because it is passed in. A zero return leaves
        // the object inert, and every method below then skips its native call.
        mHandle = nativeAlloc(mInternalEventHandler);
        mUserData = userData;

        if (mHandle != 0) {
            // Registers the handle so that cleanupAllInternalHandles() can find and destroy it.
            SingletonHolder.mInternalHandleMap.put(mHandle, 0);
        }
    }

    public void setDataPreference(int pref) {
        if (mHandle != 0) {
            nativeSetDataPreference(mHandle, pref);
        }
    }

    public int getDataPreference() {
        if (mHandle != 0) {
            return nativeGetDataPreference(mHandle);
        }
        return 0;
    }

    public ReverseGeocoderDetail getResult() {
        if (mHandle != 0) {
            // Reads the cached detail, not native state. It returns null until the first succeeded
            // event, and null after cleanup() even if a result was cached.
            return mReverseGeocoderDetail;
        }
        return null;
    }

    public void start(Point point) {
        if (mHandle != 0) {
            // Passes only point.x and point.y; a null point throws NullPointerException while the
            // handle is live.
            nativeStart(mHandle, point.x, point.y);
        }
    }

    public void cancel() {
        if (mHandle != 0) {
            nativeCancel(mHandle);
        }
    }

    public void setHostUrl(String url) {
        if (mHandle != 0) {
            nativeSetHostUrl(mHandle, url);
        }
    }

    public String getHostUrl() {
        if (mHandle != 0) {
            return nativeGetHostUrl(mHandle);
        }
        return null;
    }

    public void setFilters(String filterStyle, boolean filterSwitch) {
        if (mHandle != 0) {
            nativeSetFilters(mHandle, filterStyle, filterSwitch);
        }
    }

    public void setAccountKey(String ak) {
        if (mHandle != 0) {
            nativeSetAccountKey(mHandle, ak);
        }
    }

    public String getAccountKey() {
        if (mHandle != 0) {
            return nativeGetAccountKey(mHandle);
        }
        return null;
    }

    public static void cleanupAllInternalHandles() {
        // Each entry is removed before its handle is destroyed, so an instance that later runs
        // cleanup() or finalize() finds no entry and skips nativeDestory. Checking the remove
        // result also covers a concurrent cleanup() of the same handle, and ConcurrentHashMap
        // iteration tolerates removal during the loop.
        for (Map.Entry<Long, Integer> entry : SingletonHolder.mInternalHandleMap.entrySet()) {
            long handle = entry.getKey();
            if (SingletonHolder.mInternalHandleMap.remove(handle) != null) {
                nativeDestory(handle);
            }
        }
        SingletonHolder.mInternalHandleMap.clear();
    }

    public void cleanup() {
        if (mHandle != 0) {
            // Unregister first, destroy only if this call removed it, then zero the field, so a
            // repeated cleanup() and finalize() both skip the native call.
            if (SingletonHolder.mInternalHandleMap.remove(mHandle) != null) {
                nativeDestory(mHandle);
            }
            mHandle = 0;
        }
    }

    public void setUserData(Object userData) {
        this.mUserData = userData;
    }

    public Object getUserData() {
        return mUserData;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mHandle != 0) {
                // Same guarded sequence as cleanup(), so an earlier cleanup() or
                // cleanupAllInternalHandles() makes this skip nativeDestory.
                if (SingletonHolder.mInternalHandleMap.remove(mHandle) != null) {
                    nativeDestory(mHandle);
                }
                mHandle = 0;
            }

        } finally {
            // Placed in finally so Object.finalize still runs if native destruction throws.
            super.finalize();
        }
    }

    /**
     * native code
     **/
    private native static long nativeAlloc(InternalEventHandler eventHandler);

    private native static void nativeDestory(long mHandle);

    private native static int nativeGetDataPreference(long mHandle);

    private native static void nativeSetDataPreference(long mHandle, int pref);

    private native static void nativeStart(long mHandle, int x, int y);

    private native static void nativeCancel(long mHandle);

    private native static void nativeSetHostUrl(long mHandle, String url);

    private native static String nativeGetHostUrl(long mHandle);

    private native static void nativeSetFilters(long mHandle, String filterStyle,
                                                boolean filterSwitch);

    private native static void nativeSetAccountKey(long mHandle, String ak);

    private native static String nativeGetAccountKey(long mHandle);
}
