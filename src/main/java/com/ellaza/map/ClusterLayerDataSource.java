package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * The points a SuperclusterLayer or HeatMapLayer draws, clustered natively with the given options.
 */
public class ClusterLayerDataSource {
	private static final String TAG = "[ClusterLayerDataSource]";

	private long mHandle = 0;

	/**
	 * The elements are copied into parallel arrays for the native side; the array is not kept.
	 */
	public ClusterLayerDataSource(long layerHandle, ClusterElement[] elements, SuperclusterOptions options) {
		int[] xs = new int[elements.length];
		int[] ys = new int[elements.length];
		int[] weights = new int[elements.length];
		for (int i = 0; i < elements.length; i++) {
			xs[i] = elements[i].x;
			ys[i] = elements[i].y;
			weights[i] = elements[i].weight;
		}
		synchronized (NativeEnv.SyncObject) {
			mHandle = nativeCreate(layerHandle, xs, ys, weights, options.minZoom, options.maxZoom, options.radius);
		}
	}

	public long getHandle() {
		return mHandle;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (mHandle != 0) {
				synchronized (NativeEnv.SyncObject) {
					nativeDestroy(mHandle);
				}
				mHandle = 0;
			}
		} finally {
			super.finalize();
		}
	}

	private static native long nativeCreate(long layerHandle, int[] xs, int[] ys, int[] weights,
			int minZoom, int maxZoom, float radius);
	private static native void nativeDestroy(long handle);
}
