/*
 * Wraps a detail-query request that lives entirely in native code, reached through a long handle
 * created in the constructor. Every setter forwards its value to native code with that handle, and
 * every getter reads it back, so no request fields are stored on the Java side. When the handle is
 * zero, setters drop their input and getters return null or 0. The nested Builder applies each
 * setting to one wrapped instance at once, and getHandle exposes the pointer so other native calls
 * can consume the request.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

/**
 * 详情查询的请求的对象模型
 */
public class PoiDetailRequest {
	/**
	 * 保存创建类的native指针
	 */
	private long mHandle = 0;
	
	private static final String TAG = "[PoiDetailRequest]";
	
	/**
	 * 构造函数
	 */
	public PoiDetailRequest() {
		// A zero result means no native object exists; each method below checks for it instead of
		// failing.
		mHandle = nativeCreate();
	}
	
	/**
	 * 设置要详情查询的兴趣点名称
	 * @param name 兴趣点名称
	 */
	public void setPoiName(String name) {
		// With a zero handle the name is silently discarded, so a later getPoiName returns null
		// rather than this value.
		if (mHandle != 0) {
			nativeSetPoiName(mHandle, name);
		}
	}
	
	/**
	 * 获取要详情查询的兴趣点名称
	 * @return 兴趣点名称
	 */
	public String getPoiName() {
		if (mHandle != 0) {
			return nativeGetPoiName(mHandle);
		}
		return null;
	}
	
	/**
	 * 设置底图坐标
	 * @param pt 底图坐标
	 */
	public void setPosition(Point pt) {
		if (mHandle != 0) {
			// The point is read only inside the guard, so a null pt throws NullPointerException
			// only when a native object exists. Only x and y cross into native code, not the Point
			// itself.
			nativeSetPosition(mHandle, pt.x, pt.y);
		}
	}
	
	/**
	 * 获取底图坐标
	 * @return 底图坐标
	 */
	public Point getPosition() {
		if (mHandle != 0) {
			// Native code returns an untyped Object, which is cast to android.graphics.Point here.
			return (Point)nativeGetPosition(mHandle);
		}
		return null;
	}
	
	/**
	 * 设置入口点的经纬度坐标（适用于建筑物停车场等详细信息的获取）
	 * @param pt
	 */
	public void setEntryPoint(Point pt) {
		if (mHandle != 0) {
			// Same x/y unpacking as setPosition, but it is stored in a separate native slot, so
			// position and entry point never overwrite each other.
			nativeSetEntryPoint(mHandle, pt.x, pt.y);
		}
	}
	
	/**
	 * 获取入口点的经纬度坐标
	 */
	public Point getEntryPoint() {
		if (mHandle != 0) {
			return (Point)nativeGetEntryPoint(mHandle);
		}
		return null;
	}
	
	/**
	 * 设置兴趣点类型（NAVI, USER, CS_POI ...）
	 * @param type
	 */
	public void setPoiLabelType(int type) {
		if (mHandle != 0) {
			nativeSetPoiLabelType(mHandle, type);
		}
	}
	
	/**
	 * 获取兴趣点类型
	 */
	public int getPoiLabelType() {
		if (mHandle != 0) {
			return nativeGetPoiLabelType(mHandle);
		}
		// 0 doubles as the no-handle result, so callers cannot tell a missing native object from a
		// stored type of 0.
		return 0;
	}
	
	/**
	 * 设置兴趣点小类ID
	 * @param type
	 */
	public void setPoiTypeId(int type) {
		if (mHandle != 0) {
			nativeSetPoiTypeId(mHandle, type);
		}
	}
	
	/**
	 * 获取兴趣点小类ID
	 */
	public int getPoiTypeId() {
		if (mHandle != 0) {
			return nativeGetPoiTypeId(mHandle);
		}
		return 0;
	}
	
	/**
	 * 设置子结点搜索深度<br>
	 * 深度为正，表示向下展开（向child展开）<br>
	 * 深度为负，表示向上搜索父亲<br>
	 * 0代表不展开
	 * @param depth
	 */
	public void setChildrenPoiSearchDepth(int depth) {
		// The signed depth passes through unchanged: for example, -1 asks for parents and 2 for
		// two child levels. Java does no range check.
		if (mHandle != 0) {
			nativeSetChildrenPoiSearchDepth(mHandle, depth);
		}
	}
	
	/**
	 * 获取子结点的搜索深度<br>
	 * 深度为正，表示向下展开（向child展开）<br>
	 * 深度为负，表示向上搜索父亲<br>
	 * 0代表不展开
	 */
	public int getChildrenPoiSearchDepth() {
		if (mHandle != 0) {
			return nativeGetChildrenPoiSearchDepth(mHandle);
		}
		return 0;
	}
	
	/**
	 * 获取创建类的调用native层时候需要的本地指针
	 */
	public long getHandle() {
		return mHandle;
	}
	
    /**
     * Each Builder call changes the wrapped request immediately, so build only hands back that
     * same object. There is no builder step for the children search depth; set it on the built
     * request instead.
     */
    public static class Builder {
        private PoiDetailRequest mPoiDetailRequest;
        
        public Builder() {
            mPoiDetailRequest = new PoiDetailRequest();
        }
        public Builder setPoiName(String poiName) {
            mPoiDetailRequest.setPoiName(poiName);
            return this;
        }
        public Builder setPosition(Point pt) {
            mPoiDetailRequest.setPosition(pt);
            return this;
        }
        
        public Builder setEntryPoint(Point pt) {
            mPoiDetailRequest.setEntryPoint(pt);
            return this;
        }
        
        public Builder setPoiLabelType(int poiLabelType) {
            mPoiDetailRequest.setPoiLabelType(poiLabelType);
            return this;
        }
        
        public Builder setPoiTypeId(int poiTypeId) {
            mPoiDetailRequest.setPoiTypeId(poiTypeId);
            return this;
        }
        
        /**
         * Returns the same instance on every call, so builder calls made after build still change
         * a request that was already returned.
         */
        public PoiDetailRequest build() {
            return mPoiDetailRequest;
        }
    }
	
	/**
	 * 创建native层的对象，并返回对象句柄待后续使用
	 */
	private static native long nativeCreate();
	private static native void nativeSetPoiName(long handle, String poiName);
	private static native String nativeGetPoiName(long handle);
	private static native void nativeSetPosition(long handle, int x, int y);
	private static native Object nativeGetPosition(long handle);
	private static native void nativeSetEntryPoint(long handle, int x, int y);
	private static native Object nativeGetEntryPoint(long handle);
	private static native void nativeSetPoiLabelType(long handle, int type);
	private static native int nativeGetPoiLabelType(long handle);
	private static native void nativeSetPoiTypeId(long handle, int type);
	private static native int nativeGetPoiTypeId(long handle);
	private static native void nativeSetChildrenPoiSearchDepth(long handle, int depth);
	private static native int nativeGetChildrenPoiSearchDepth(long handle);
}
