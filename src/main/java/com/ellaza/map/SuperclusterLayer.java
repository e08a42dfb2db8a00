/*
 * Wraps a native cluster layer created on a renderer's native handle. Each setter forwards its
 * value to native code under the global NativeEnv.SyncObject lock and does nothing while mHandle
 * is 0, so if the native create returned 0 every setter is a no-op.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NcObject;

/**
 *
 * 点聚合。
 *
 */
public class SuperclusterLayer extends NcObject {
    private static final String TAG = "[SuperclusterLayer]";

    public SuperclusterLayer(MapRenderer mapRenderer) {
        // Creation takes the same lock the setters use, so it cannot interleave with them.
        synchronized (NativeEnv.SyncObject) {
            mHandle = nativeCreate(mapRenderer.getMapRenderHandle());
        }
    }

    /**
     * source must not be null while the layer exists, since its handle is read before the native
     * call.
     */
    public void setDataSource(ClusterLayerDataSource source){
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetDataSource(mHandle, source.getHandle());
            }
        }
    }

    public void setUrlPrefix(String prefix){
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetUrlPrefix(mHandle, prefix);
            }
        }
    }

    public void setDataPreference(int id){
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetDataPreference(mHandle, id);
            }
        }
    }

    public void setStyleSheetFile(String cssFile){
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetStyleSheetFile(mHandle, cssFile);
            }
        }
    }

    public void enableLayer(boolean enable){
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeEnableLayer(mHandle, enable);
            }
        }
    }

    // 调用nativeCreate后要设置mHandle
    private static native long nativeCreate(long mapRenderHandle);
    private static native void nativeSetDataSource(long handle, long dataSourceHandle);
    private static native void nativeSetUrlPrefix(long handle, String prefix);
    private static native void nativeSetDataPreference(long handle, int prefId);
    private static native void nativeSetStyleSheetFile(long handle, String cssUrl);
    private static native void nativeEnableLayer(long handle, boolean enable);

}
