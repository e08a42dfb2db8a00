/*
 * Wraps a native buffer of arrow coordinates by its address and point count. It also carries a
 * flag saying whether the junction arrow should be redrawn. getArrowPoints copies the points into
 * Java NdsPoint objects through native code, or returns an empty array when the buffer is absent.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;

/**
 * 显示路口的箭头信息类，为一堆的坐标点，需要根据这些坐标点画出箭头的形状
 */
public class ArrowInfo {
	private static final String TAG = "[ArrowInfo]";
	
	/** 本地坐标点缓冲区的地址 */
	private long mPoints;
	/** 本地坐标点缓冲区中的坐标点数量 */
	private int	mSize;
	private boolean mNeedUpdate;
	
	private ArrowInfo(final long pPoints, final int pSize, boolean pNeedUpdate){
		mPoints = pPoints;
		mSize = pSize;
		mNeedUpdate = pNeedUpdate;
	}
	
	public boolean valid(){
		// Both the address and the count must be non-zero; a buffer with 0 points or a null
		// address counts as invalid.
		if( mSize == 0 || mPoints == 0 )	return false;
		return true;
	}
	
	/**
	 * 是否需要重新绘制路口箭头
	 */
	public boolean needUpdate() {
		return mNeedUpdate;
	}
	
	/**
	 * 箭头点地址，传递给 {@linkplain ArrowInfo#getArrowPoints() 获取点值}时使用
	 * @return
	 */
	public long getPoints() {
		return mPoints;
	}
	
	/**
	 * 获取坐标点数量，如果返回0则不需要绘制箭头
	 * @return
	 */
	public int getPointNumber() {
		return mSize;
	}
	
	/**
	 * 清除对本地内存数据的引用
	 */
	private void clearRef(){
		mPoints = 0;
		mSize = 0;
	}
	
	
	public NdsPoint[] getArrowPoints(){
		// The same check as valid() guards the native call, so a zero address is never passed to
		// native code and callers get an empty array instead of null.
		if(mSize == 0 || mPoints == 0)	return new NdsPoint[0];
		return nativeGetArrowPoints(mPoints, mSize);
	}
	
	private static native void nativeFreeNativeMemory(long pointerJni);
	
	private static native NdsPoint[] nativeGetArrowPoints(long pointerJni,int aSize);
}
