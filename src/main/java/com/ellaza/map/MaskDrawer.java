/*
 * Owns a native mask drawer created for one drawing method and one mask texture, and exposes its
 * handle for other code to use. The constructor creates the native object, binds the texture's
 * handle to it and records the method. setRect then limits the mask to a screen rectangle given by
 * its four edges.
 */
package com.ellaza.map;

import android.graphics.Rect;

/**
 *
 * 遮罩绘制器类，具有输入遮罩方法和绘制方法
 */
public class MaskDrawer {
    private static final String TAG = "[MaskDrawer]";
    private long mHandle = 0;
    private com.ellaza.map.Texture mTexture = null;
    private int mMethod;
    /**
     * Codes accepted by the constructor's method argument and returned by getMethod.
     */
    public class Method {
        public final static int none = 0;
        public final static int stencil = 1;
        public final static int fbo = 2;
        public final static int clear = 3;
    }

    /**
     * 初始化
     * @param texture 遮罩纹理
     * @param method 遮罩方法
     */
    public MaskDrawer(Texture texture, int method) {
        mHandle = nativeCreate(method);
        // Keeping mTexture referenced keeps the Texture object reachable for as long as this
        // drawer is.
        mTexture = texture;
        nativeSetMaskWithTexture(mHandle, texture.getHandle());
        mMethod = method;
    }

    /**
     * 设置遮罩显示区域
     * @param rect 显示区域
     */
    public void setRect(Rect rect) {
        if(mHandle != 0) {
            nativeSetRect(mHandle, rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * 获取句柄
     * @return 句柄
     */
    public long getHandle() {
        return mHandle;
    }

    public int getMethod() {
        return mMethod;
    }
    private static native long nativeCreate(int drawMaskMethod);
    private static native void nativeSetMaskWithTexture(long h, long textureHandle);
    private static native void nativeSetRect(long h, int left, int top, int right, int bottom);
}
