/*
 * Wraps a native en-route city query object held as a long handle. The constructor allocates it,
 * setBaseUrl and getBaseUrl set and read its query URL, and startRequest hands it the native
 * handle of an EnrouteCityRequest. Each public method first checks that the handle is non-zero.
 * After release(), or if allocation returned 0, setters do nothing and getBaseUrl returns null.
 */
package com.ellaza.navi;

/**
 * 沿途城市查询器
 */
public class EnrouteCityFetcher {

    private static final String TAG = "[EnrouteCityFetcher]";

    private long mHandle = 0;

    public EnrouteCityFetcher() {
        mHandle = nativeAlloc();
    }

    /**
     * 设置沿途城市查询url
     * @param url ，沿途城市查询url
     */
    public void setBaseUrl(String url) {
        if(mHandle != 0) {
            nativeSetBaseUrl(mHandle, url);
        }
    }

    /**
     * 获取沿途城市查询url
     * @return 沿途城市查询url，未初始化时返回null
     */
    public String getBaseUrl() {
        String result = null;
        if(mHandle != 0) {
            result = nativeGetBaseUrl(mHandle);
        }
        return result;
    }

    /**
     * 开始查询沿途城市信息
     * @param request 沿途城市请求对象
     * @see EnrouteCityRequest
     */
    public void startRequest(EnrouteCityRequest request) {
        if(mHandle != 0) {
            // request must be non-null; a request that was already released passes handle 0
            // through unchanged.
            nativeStartRequest(mHandle, request.getRequestHandle());
        }
    }

    /**
     * 释放沿途城市查询对象
     */
    public void release() {
        if(mHandle != 0) {
            // The field is cleared before the native free, so a second release() or the later
            // finalize() call finds 0 and does not free again.
            long handle = mHandle;
            mHandle = 0;
            nativeRelease(handle);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
    
    static private native long nativeAlloc();
    static private native void nativeRelease(long handle);
    static private native void nativeSetBaseUrl(long handle, String url);
    static private native String nativeGetBaseUrl(long handle);
    static private native void nativeStartRequest(long handle, long request);
}
