/*
 * Drives a native heat-map layer that is created on a map renderer's render handle and stored in
 * the mHandle field inherited from NcObject. Each setter checks that the handle is nonzero and
 * then passes its value to native code while holding NativeEnv.SyncObject. That is the same lock
 * the other map classes take around their native calls. The settings cover the data source, URL
 * prefix, data preference, style sheet file and whether the layer is enabled.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NcObject;

public class HeatMapLayer extends NcObject {
	private static final String TAG = "[SuperclusterLayer]";
	
	public HeatMapLayer(MapRenderer mapRenderer) {
		synchronized (NativeEnv.SyncObject) {
			mHandle = HeatMapLayer.nativeCreate(mapRenderer.getMapRenderHandle());
		}
	}
	
	/**
	 * Only the data source's own native handle is passed on. A null dataSource therefore throws
	 * NullPointerException whenever the layer handle is nonzero.
	 */
	public void setDataSource(ClusterLayerDataSource dataSource) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetDataSource(mHandle, dataSource.getHandle());
			}
		}
	}
	
	public void setUrlPrefix(String urlPrefix) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetUrlPrefix(mHandle, urlPrefix);
			}
		}
	}
	
	public void setDataPreference(int dataPreference) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetDataPreference(mHandle, dataPreference);
			}
		}
	}

	public void setStyleSheetFile(String path) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStyleSheetFile(mHandle, path);
			}
		}
	} 
	
	public void enableLayer(boolean enable) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableLayer(mHandle, enable);
			}
		}
	}
	
	private static native long nativeCreate(long mapRenderHandle);
	private static native void nativeSetDataSource(long handle, long dataSourceHandle);
	private static native void nativeSetUrlPrefix(long handle, String urlPrefix);
	private static native void nativeSetDataPreference(long handle, int dataPreference);
	private static native void nativeSetStyleSheetFile(long handle, String filename);
	private static native void nativeEnableLayer(long handle, boolean enabled);
}
