/*
 * Wraps a native HAD map layer attached to a MapRenderer. Each setter and query checks that the
 * handle is non-zero, takes NativeEnv.SyncObject and calls native code. Queries fall back to false
 * or 0 when no handle exists. The layer also hands out the native animation-controller handle that
 * HadAnimationController uses for its calls. finalize releases the layer.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

public class HadLayer {
	private static final String TAG = "[HadLayer]";
	/**
	 * Native layer handle. A value of 0 means allocation returned nothing or the layer was
	 * released.
	 */
	private long mHandle;

	public HadLayer(MapRenderer render) {
		this.mHandle = 0;
		synchronized (NativeEnv.SyncObject) {
			// The renderer's native handle binds this layer to that renderer. If this returns 0,
			// every later call does nothing and queries return their defaults.
			this.mHandle = nativeAlloc(render.getMapRenderHandle());
		}
	}

	/**
	 * @param IntArray
	 *            需加载道路区域idlist
	 */
	public void setPreloadIds(int[] IntArray) {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The id array is passed to native code as given.
				nativePreloadIds(this.mHandle, IntArray);
			}
		}
	}

	/**
	 * HAD图层显示
	 * 
	 * @param flag
	 */
	public void enableHadLayer(boolean flag) {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableHadLayer(this.mHandle, flag);
			}
		}
	}

	/**
	 * @return true是显示
	 */
	public boolean isHadLayerEnable() {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeIsHadLayerEnable(this.mHandle);
			}
		}
		// A false result can mean either that the layer is hidden or that no native layer exists.
		return false;
	}

	/**
	 * 是否显示车道中线
	 * 
	 * @param flag
	 */
	public void enableHadLinkShow(boolean flag) {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableHadLinkShow(this.mHandle, flag);
			}
		}
	}

	/**
	 * 是否显示车道
	 * 
	 * @param flag
	 */
	public void enableHadLaneShow(boolean flag) {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableHadLaneShow(this.mHandle, flag);
			}
		}
	}

	/**
	 * 车道边界
	 * 
	 * @param flag
	 */
	public void enableHadLaneBoundaryShow(boolean flag) {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableHadLaneBoundaryShow(this.mHandle, flag);
			}
		}
	}

	/**
	 * 是否显示HAD对象
	 * 
	 * @param flag
	 */
	public void enableHadObjectShow(boolean flag) {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableHadObjectShow(this.mHandle, flag);
			}
		}
	}

	public void setMinDisplayLevel(float level) {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetMinDisplayLevel(this.mHandle, level);
			}
		}
	}

	/**
	 * @return 当前基准高度
	 */
	public float getCurrentBaseHeight() {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeCurrentBaseHeight(this.mHandle);
			}
		}
		// A real base height of 0 cannot be told apart from the no-handle fallback.
		return 0;
	}

	public void setDataPreference(int DataPreference) {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetDataPreference(this.mHandle, DataPreference);
			}
		}
	}

	/**
	 * HadAnimationController's methods skip their native call when this returns 0, so animation
	 * settings are dropped while this layer has no handle.
	 */
	public long getHadAnimationController() {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetHadAnimationController(this.mHandle);
			}
		}
		return 0;
	}

	public float getDisplayMinZoom() {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetHadLayerDisplayMinZoom(this.mHandle);
			}
		}
		return 0;
	}

	/**
	 * type takes a HadRenderDataType code. For example,
	 * enableHadRenderDataType(HadRenderDataType.shadow, false) passes 10 and false.
	 */
	public void enableHadRenderDataType(int type, boolean flag) {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableHadRenderDataType(this.mHandle, type, flag);
			}
		}
	}

	public boolean hadRenderDataTypeEnabled(int type) {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeHadRenderDataTypeEnabled(this.mHandle, type);
			}
		}
		return false;
	}

	/**
	 * 设置had样式
	 * 
	 * @param Style
	 *            样式
	 */
	public boolean selectStyleClass(String Style) {
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeSelectStyleClass(this.mHandle, Style);
			}
		}
		// Returns false when no handle exists, as well as when native code rejects the style.
		return false;
	}

	/**
	 * Clearing mHandle before release means each object releases its handle at most once.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (this.mHandle != 0L) {
			long handle = this.mHandle;
			this.mHandle = 0L;
			nativeRelease(handle);
		}
	}

	/**
	 * HAD离线文件目录
	 * 
	 * @param Path
	 *            目录路径
	 */
	public void setHadOfflineFilePath(String Path) {
		// The handle only decides whether the call happens; native code receives the path alone.
		if (this.mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetHadOfflineFilePath(Path);
			}
		}
	}

	private static native long nativeAlloc(long handle);

	private static native void nativePreloadIds(long handle, int[] IntArray);

	private static native void nativeEnableHadLayer(long handle, boolean flag);

	private static native boolean nativeIsHadLayerEnable(long handle);

	private static native void nativeEnableHadLinkShow(long handle, boolean flag);

	private static native void nativeEnableHadLaneShow(long handle, boolean flag);

	private static native void nativeEnableHadLaneBoundaryShow(long handle, boolean flag);

	private static native void nativeEnableHadObjectShow(long handle, boolean flag);

	private static native void nativeSetMinDisplayLevel(long handle, float level);

	private static native float nativeCurrentBaseHeight(long handle);

	private static native void nativeSetDataPreference(long handle, int DataPreference);

	private static native long nativeGetHadAnimationController(long handle);

	private static native float nativeGetHadLayerDisplayMinZoom(long handle);

	private static native void nativeEnableHadRenderDataType(long handle, int type, boolean flag);

	private static native boolean nativeHadRenderDataTypeEnabled(long handle, int type);

	private static native boolean nativeSelectStyleClass(long handle, String Style);

	private static native void nativeRelease(long handle);

	private static native void nativeSetHadOfflineFilePath(String Path);

	/**
	 * The codes run from 0 to 10, and max (11) equals the number of codes before it.
	 */
	public static class HadRenderDataType {
		public static final int arrows = 0;
		public static final int text = 1;
		public static final int filledArea = 2;
		public static final int stoppingLocation = 3;
		public static final int crosswalk = 4;
		public static final int roadFace = 5;
		public static final int guardrail = 6;
		public static final int medianStrip = 7;
		public static final int marking = 8;
		public static final int pier = 9;
		public static final int shadow = 10;
		public static final int max = 11;
	}
}
