/*
 * Forwards safety-warning levels reported by a native object to Java listeners. The constructor
 * allocates the native object with an inner callback, and that callback passes each level to every
 * registered Listener in the order they were added. This instance owns the native handle and frees
 * it once, through release() or at finalization.
 */
package com.ellaza.navi;

import java.util.ArrayList;
import java.util.List;

public class NaviSafetyWarning {
    /**
     * 可识别的安全模式报警等级
     */
    public static class SafetyWarningLevel {
        /**
         * 未知
         */
        public final static int WarningLevel_none = 0x00;
        /**
         * 轻微预警
         */
        public final static int WarningLevel_slight = 0x01;
        /**
         * 中度预警
         */
        public final static int WarningLevel_median = 0x02;
        /**
         * 严重预警
         */
        public final static int WarningLevel_critical = 0x03;
        /**
         * 碰撞预警
         */
        public final static int WarningLevel_collsion = 0x04;
        /**
         * 无效报警等级，式样报警系统的最大报警上限
         */
        public final static int WarningLevel_max = 0x05;
    }

    public interface Listener {
        public void onSafetyWarningUpdate(int level);
    }

    public interface OnInnerListener {
        public void onSafetyWarningUpdate(int level);
    }

    /**
     * This is the callback handed to nativeAlloc. It is kept in a field so that it stays reachable
     * for as long as this instance is.
     */
    private OnInnerListener mOnInnerListener;

    private List<Listener> mListeners = new ArrayList<Listener>();

    /**
     * Zero means no native object exists. nativeAlloc sets it and release() resets it to zero.
     */
    private long mHandle = 0;

    public NaviSafetyWarning() {
        mOnInnerListener = new NaviSafetyWarning.OnInnerListener() {

            @Override
            public void onSafetyWarningUpdate(int level) {
                // The level goes out unchanged. A listener that was added twice is called twice.
                for(Listener listener : mListeners) {
                    listener.onSafetyWarningUpdate(level);
                }

            }
        };
        if(mHandle == 0)
            mHandle = nativeAlloc(mOnInnerListener);
    }

    private static native long nativeAlloc(OnInnerListener onInnerListener);

    private static native void nativeRelease(long handle);

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void release() {
        if(mHandle != 0) {
            long handle = mHandle;
            // The handle is cleared before the native call, so a second call does nothing. This
            // covers finalize() running after an explicit release().
            mHandle = 0;
            nativeRelease(handle);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }
}
