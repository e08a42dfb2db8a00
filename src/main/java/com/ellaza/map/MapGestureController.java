/*
 * Wraps a native gesture recognizer bound to a map renderer: the constructor gets a long handle
 * from nativeCreate using the renderer's handle, and every later call passes that handle to a
 * native function. Each public method takes the shared NativeEnv.SyncObject lock and then tests
 * mHandle, so once release has run every call does nothing and getters fall back to 0 or false.
 * Touch input goes in per pointer as down, move and up with a timestamp, and onTouchCancelled
 * reports a cancelled sequence. The Listener instance is handed to the native side by setListener.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * 地图手势类
 *
 */
public final class MapGestureController {
    private static final String TAG = "[MapGestureController]";
    
    /**
     * Native handle. A value of 0 means creation gave nothing or release already ran, and every
     * method checks this under the lock before using it.
     */
    private long mHandle = 0;
    
    /**
     * 监听器
     * 
     *
     */
    public static interface Listener {
        /**
         * Each callback receives the screen position of a recognized gesture, and the
         * double-finger tap receives both touch points.
         */
        boolean mapGestureControllerOnTap(float x, float y);

        boolean mapGestureControllerOnLongPress(float x, float y);

        boolean mapGestureControllerOnDoubleTap(float x, float y);

        boolean mapGestureControllerOnDoubleFingerTap(float x1, float y1, float x2, float y2);

        void mapGestureControllerRequestStoppingExternalAnimations();
    }
    
    /**
     * 创建地图手势类实例
     * 
     * @param renderer
     *            地图层实例
     */
    public MapGestureController(MapRenderer renderer) {
        // Creation happens under the same lock that guards every later native call. A null
        // renderer throws before any native object exists.
        synchronized(NativeEnv.SyncObject) {
            mHandle = nativeCreate(renderer.getMapRenderHandle());
        }
    }
    
    /**
     * 设置监听器
     * 
     * @param listener
     *            监听器实例
     */
    public void setListener(Listener listener) {
        synchronized(NativeEnv.SyncObject) {
            // The listener is kept only on the native side, and nothing is stored on the Java
            // side. With no handle, the call is dropped.
            if (mHandle != 0) {
                nativeSetListener(mHandle, listener);
            }
        }
    }
    
    /**
     * 设置单击延时
     * 
     * @param tapDelay
     *            单击延时
     */
    public void setTapDelay(int tapDelay) {
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                nativeSetTapDelay(mHandle, tapDelay);
            }
        }
    }
    
    /**
     * 取得单击延时
     * 
     * @return 单击延时
     */
    public int getTapDelay() {
        // After release this returns 0 rather than the last delay that was set, so a result of 0
        // cannot tell "no delay" apart from "no handle".
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                return nativeGetTapDelay(mHandle);
            }
        }
        return 0;
    }
    
    /**
     * 设置长按延时
     * 
     * @param longPressDuration
     *            长按延时
     */
    public void setLongPressDuration(int longPressDuration) {
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                nativeSetLongPressDuration(mHandle, longPressDuration);
            }
        }
    }
    
    /**
     * 取得长按延时
     * 
     * @return 长按延时
     */
    public int getLongPressDuration() {
        // Uses the same fallback as getTapDelay and returns 0 once the handle is gone.
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                return nativeGetLongPressDuration(mHandle);
            }
        }
        return 0;
    }
    
    /**
     * 触屏事件处理：触点落下
     * 
     * @param pointerID
     *            触点的ID
     * @param ptX
     *            触点落下位置
     * @param ptY
     *            触点落下位置
     * @param When
     *            事件发生的时间
     */
    public void onTouchDown(int pointerID, float ptX, float ptY, long When) {
        // pointerID links this down event to later move and up events for the same finger. When is
        // passed through unchanged as a long.
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                nativeTouchDown(mHandle, pointerID, ptX, ptY, When);
            }
        }
    }
    
    /**
     * 触屏事件处理：触点移动
     * 
     * @param pointerID
     *            触点的ID
     * @param ptX
     *            触点移动到的位置
     * @param ptY
     *            触点移动到的位置
     * @param When
     *            事件发生的时间
     */
    public void onTouchMove(int pointerID, float ptX, float ptY, long When) {
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                nativeTouchMoved(mHandle, pointerID, ptX, ptY, When);
            }
        }
    }
    
    /**
     * 触屏事件处理：触点抬起
     * 
     * @param pointerID
     *            触点的ID
     * @param ptX
     *            触点的位置
     * @param ptY
     *            触点的位置
     * @param When
     *            事件发生的时间
     */
    public void onTouchUp(int pointerID, float ptX, float ptY, long When) {
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                nativeTouchUp(mHandle, pointerID, ptX, ptY, When);
            }
        }
    }
    
    /**
     * 触屏事件处理：触屏事件被系统取消
     */
    public void onTouchCancelled() {
        // Carries no pointer or time, so it applies to whatever touch state the native recognizer
        // is holding.
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                nativeTouchCancelled(mHandle);
            }
        }
    }
    
    /**
     * 停止惯性滚动的动画
     */
    public void stopInertiaAnimation() {
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                nativeStopInertiaAnimation(mHandle);
            }
        }
    }
    
    /**
     * 使能旋转功能
     * 
     * @param enable
     *            开或关
     */
    public void enableRotation(boolean enable) {
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                nativeEnableRotation(mHandle, enable);
            }
        }
    }
    
    /**
     * 使能仰角功能
     * 
     * @param enable
     *            开或关
     */
    public void enableElevation(boolean enable) {
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                nativeEnableElevation(mHandle, enable);
            }
        }
    }
    
    /**
     * 使能单击滑动放大缩小功能
     * 
     * @param enable
     *            开或关
     */
    public void enableClickDrag(boolean enable) {
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                nativeEnableClickDrag(mHandle, enable);
            }
        }
    }
    
    /**
     * 判断手势控制类的旋转功能是否启用
     * 
     * @return 是否启用
     */
    public boolean isRotationEnabled() {
        // The three is...Enabled getters return false when there is no handle, which reads the
        // same as a disabled feature.
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                return nativeIsRotationEnabled(mHandle);
            }
        }
        return false;
    }
    
    /**
     * 判断手势控制类的抬头功能是否启用
     * 
     * @return 是否启用
     */
    public boolean isElevationEnabled() {
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                return nativeIsElevationEnabled(mHandle);
            }
        }
        return false;
    }
    
    /**
     * 判断手势控制类的单击滑动功能是否启用
     * 
     * @return 是否启用
     */
    public boolean isClickDragEnabled() {
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                return nativeIsClickDragEnabled(mHandle);
            }
        }
        return false;
    }
    
    /**
     * 销毁手势控制类实例
     */
    public void release() {
        // The handle is copied and zeroed before nativeDestroy, so any call that gets the lock
        // afterwards sees 0 and skips. A second release does nothing.
        synchronized(NativeEnv.SyncObject) {
            if (mHandle != 0) {
                long tmp = mHandle;
                mHandle = 0;
                nativeDestroy(tmp);
            }
        }
    }
    
    /**
     * nativeCreate and the tap, press, touch and inertia natives are instance methods, while the
     * listener, enable, query and destroy natives are static. Each one other than nativeCreate
     * takes the handle as an explicit argument.
     */
    private native long nativeCreate(long rh);
    
    private static native void nativeSetListener(long h, Listener listener);
    
    private native void nativeSetTapDelay(long h, int tapDelay);
    
    private native int nativeGetTapDelay(long h);
    
    private native void nativeSetLongPressDuration(long h, int longPressDuration);

    private native int nativeGetLongPressDuration(long h);
    
    private native void nativeTouchDown(long h, int pointerID, float ptX, float ptY, long When);
    
    private native void nativeTouchMoved(long h, int pointerID, float ptX, float ptY, long When);
    
    private native void nativeTouchUp(long h, int pointerID, float ptX, float ptY, long When);
    
    private native void nativeTouchCancelled(long h);
    
    private native void nativeStopInertiaAnimation(long h);
    
    private static native void nativeEnableRotation(long h, boolean enable);
    
    private static native void nativeEnableElevation(long h, boolean enable);
    
    private static native void nativeEnableClickDrag(long h, boolean enable);
    
    private static native boolean nativeIsRotationEnabled(long h);
    
    private static native boolean nativeIsElevationEnabled(long h);
    
    private static native boolean nativeIsClickDragEnabled(long h);
    
    private static native void nativeDestroy(long h);
    
}
