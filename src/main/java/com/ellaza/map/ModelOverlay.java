/*
 * Overlay that shows a 3D model loaded from a file path, with size, heading, scale, height and
 * directional lighting held on the native side. Each setter and getter checks the inherited
 * mHandle, takes NativeEnv.SyncObject and forwards the call to a static native. Getters return
 * 0.0f once the handle is 0.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * 3D模型(原标注)类
 * 
 *
 */
public class ModelOverlay extends Overlay {
    private static final String TAG = "[ModelOverlay]";

    /**
     * Wraps an existing handle and leaves mCreated unchanged. Only the public constructor sets it.
     */
    private ModelOverlay(long h) {
        super(h);
    }

    /**
     * 构造函数
     * 
     * @param modelpath
     *            模型(标注)文件路径
     */
    public ModelOverlay(String modelpath) {
        // nativeCreate runs inside the super call, and its handle goes to Overlay. mCreated is set
        // only on this path.
        super(nativeCreate(modelpath));
        mCreated = true;
    }

    /**
     * 设置在地图上不缩放时的大小
     * 
     * @param size
     *            不缩放时的1像素大小
     */
    public void setKeepScaleSize(float size) {
        // All the setters and getters below follow this pattern: with no handle, the native call
        // is skipped.
        if (mHandle != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeSetKeepScaleSize(mHandle, size);
            }
        }
    }

    /**
     * 取得在地图上不缩放时对模型分辨率的大小
     * 
     * @return 不缩放时的1像素大小
     */
    public float getKeepScaleSize() {
        if (mHandle != 0) {
            synchronized(NativeEnv.SyncObject) {
                return nativeGetKeepScaleSize(mHandle);
            }
        }
        // 0.0f is the no-handle fallback here, and also in getHeading and getScaleFactor.
        return 0.0f;
    }

    /**
     * 设置角度
     * 
     * @param angle
     *            角度
     */
    public void setHeading(float angle) {
        if (mHandle != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeSetHeading(mHandle, angle);
            }
        }
    }

    /**
     * 取得角度
     * 
     * @return 角度
     */
    public float getHeading() {
        if (mHandle != 0) {
            synchronized(NativeEnv.SyncObject) {
                return nativeGetHeading(mHandle);
            }
        }
        return 0.0f;
    }

    /**
     * 设置缩放因子
     * 
     * @param f
     *            缩放因子
     */
    public void setScaleFactor(float f) {
        if (mHandle != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeSetScaleFactor(mHandle, f);
            }
        }
    }

    /**
     * 取得缩放因子
     * 
     * @return 缩放因子
     */
    public float getScaleFactor() {
        if (mHandle != 0) {
            synchronized(NativeEnv.SyncObject) {
                return nativeGetScaleFactor(mHandle);
            }
        }
        return 0.0f;
    }

    /**
     * 设置模型在空间中离地面的高度
     * 
     * @param h
     *            高度
     */
    public void setHeight(float h) {
        // Height can only be set, because no getter for it is declared here.
        if (mHandle != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeSetHeight(mHandle, h);
            }
        }
    }

    /**
     * 设置平行光
     * 
     * @param light_r
     *            相对于世界坐标系的x轴方向的正弦值
     * @param light_u
     *            相对于世界坐标系的y轴方向的正弦值
     * @param light_n
     *            相对于世界坐标系的z轴方向的正弦值
     * @param ambient_r
     *            环境光强度R
     * @param ambient_g
     *            环境光强度G
     * @param ambient_b
     *            环境光强度B
     * @param diff_r
     *            散射光强度R
     * @param diff_g
     *            散射光强度G
     * @param diff_b
     *            散射光强度B
     * @param specular_r
     *            镜面光强度R
     * @param specular_g
     *            镜面光强度G
     * @param specular_b
     *            镜面光强度B
     */
    public void setDirectionalLight(
            float light_r, float light_u, float light_n,
            float ambient_r, float ambient_g, float ambient_b,
            float diff_r, float diff_g, float diff_b,
            float specular_r, float specular_g, float specular_b) {
        // The twelve floats pass through in order: first the light direction r, u, n, then the
        // ambient, diffuse and specular intensities as RGB triples. For example, 0.5f, 0.5f, 0.5f
        // gives a mid-grey ambient.
        if (mHandle != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeDirectionalLight(mHandle,
                        light_r, light_u, light_n,
                        ambient_r, ambient_g, ambient_b,
                        diff_r, diff_g, diff_b,
                        specular_r, specular_g, specular_b);
            }
        }
    }

    /**
     * Returns the handle that the public constructor passes to Overlay.
     */
    private static native long nativeCreate(String modelpath);

    private static native void nativeSetKeepScaleSize(long h, float f);

    private static native float nativeGetKeepScaleSize(long h);

    private static native void nativeSetHeading(long h, float angle);

    private static native float nativeGetHeading(long h);

    private static native void nativeSetScaleFactor(long h, float f);

    private static native float nativeGetScaleFactor(long h);

    private static native long nativeSetKeepScaleSize(long h);

    private static native void nativeSetHeight(long h, float height);

    private static native void nativeDirectionalLight(
    		long h,
    		float light_r, float light_u, float light_n,
    		float ambient_r, float ambient_g, float ambient_b,
    		float diff_r, float diff_g, float diff_b,
    		float specular_r, float specular_g, float specular_b);
}
