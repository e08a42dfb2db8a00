/*
 * Base class for map marks backed by a native object whose handle is held in mHandle. Each
 * accessor reads the volatile handle once into a local and returns a fallback (null, false or -1)
 * when it is 0. Otherwise it calls the matching static native under NativeEnv.SyncObject.
 * Subclasses or package code set the handle and track its life with setCreated and setInvalid.
 * Positions come in screen and world (NDS) form, chosen by the bNds flag of the shared position
 * natives.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

/**
 * 标注类
 * 
 *
 */
public abstract class Mark {
    private static final String TAG = "[Mark]";
    
    /**
     * Volatile so that a handle cleared by setInvalid on one thread is seen by accessors running
     * on another.
     */
    protected volatile long mHandle = 0; // 标注在Native层的句柄。
    /**
     * setCreated is the only writer of this field in this class.
     */
    protected volatile boolean mCreated = false; 
    
    protected void setCreated(boolean created){
        mCreated = created;
    }

    /**
     * Frees nothing in native code. It only makes every later accessor take its zero-handle path.
     */
    protected void setInvalid() {
        mHandle = 0;
    }

    /**
     * 设置标题
     * 
     * @param title
     *            标注的标题
     */
    public void setTitle(String title) {
        // Copying the handle into h means the zero check and the native call use the same value,
        // even if mHandle changes between them.
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeSetTitle(h, title);
            }
        }
    }

    /**
     * 取得标题
     * 
     * @return 标注的标题
     */
    public String getTitle() {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                return nativeGetTitle(h);
            }
        }
        return null;
    }

    /**
     * 设置子标题
     * 
     * @param subTitle
     *            标注的子标题
     */
    public void setSubtitle(String subTitle) {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeSetSubtitle(h, subTitle);
            }
        }
    }

    /**
     * 取得子标题
     * 
     * @return 标注的子标题
     */
    public String getSubtitle() {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                return nativeGetSubtitle(h);
            }
        }
        return null;
    }

    /**
     * 设置位置(屏幕坐标)
     * 
     * @param position
     *            标注的位置
     */
    public void setPosition(Point position) {
        // position must not be null. Its x and y go to the native side with bNds false, which
        // selects screen coordinates.
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeSetPosition(h, position.x, position.y, false);
            }
        }
    }

    /**
     * 取得位置(屏幕坐标)
     * 
     * @return 标注的位置
     */
    public Point getPosition() {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                // nativeGetPosition returns Object. With bNds false the result is cast to Point,
                // and with true it is cast to NdsPoint, as getPositionNds does.
                return (Point) nativeGetPosition(h, false);
            }
        }
        return null;
    }

    /**
     * 设置位置(世界坐标)
     * 
     * @param position
     *            标注的位置
     */
    public void setPositionNds(NdsPoint position) {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeSetPosition(h, position.x, position.y, true);
            }
        }
    }
    
    /**
     * 设置位置(世界坐标)
     * 不加同步锁.
     * 
     * @param position
     *            标注的位置
     */
    public void setPositionNotSync(NdsPoint position) {
            // Same as setPositionNds but without taking NativeEnv.SyncObject. The caller must
            // already hold that lock, or otherwise keep other native calls from running at the
            // same time.
            long h = mHandle;
            if (h != 0) {
                nativeSetPosition(h, position.x, position.y, true);
            }
    }

    /**
     * 取得位置(世界坐标)
     * 
     * @return 标注的位置
     */
    public NdsPoint getPositionNds() {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                return (NdsPoint) nativeGetPosition(h, true);
            }
        }
        return null;
    }

    /**
     * 设置是否能被点击
     * 
     * @param clickable
     *            true(可以被点击),false(不可被点击)
     */
    public void setClickable(boolean clickable) {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeSetClickable(h, clickable);
            }
        }
    }

    /**
     * 指出是否能被点击
     * 
     * @return true(可以被点击),false(不可被点击)
     */
    public boolean isClickable() {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                return nativeIsClickable(h);
            }
        }
        return false;
    }

    /**
     * 设置隐藏
     * 
     * @param hidden
     *            true(隐藏),false(不隐藏)
     */
    public void setHidden(boolean hidden) {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeSetHidden(h, hidden);
            }
        }
    }

    /**
     * 指出是否是隐藏的
     * 
     * @return true(隐藏),false(不隐藏)
     */
    public boolean isHidden() {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                return nativeIsHidden(h);
            }
        }
        // Returns false when there is no handle, which is the same answer as for a visible mark.
        return false;
    }

    /**
     * 设置标签
     * 
     * @param tag
     *            标签
     */
    public void setTag(int tag) {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeSetTag(h, tag);
            }
        }
    }

    /**
     * 取得标签
     * 
     * @return 标签
     */
    public int getTag() {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                return nativeGetTag(h);
            }
        }
        // -1 is the fallback when there is no handle, so a real tag of -1 cannot be told apart
        // from a missing mark.
        return -1;
    }

    /**
     * 是否处于被选中状态
     * 
     * @return 是否是被选中的
     */
    public boolean isSelected() {
        // Mark has no setter for the selected state, which is only read from the native object.
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                return nativeIsSelected(h);
            }
        }
        return false;
    }

    /**
     * 显示/取消显示气泡
     * 
     * @param show
     *            true(显示),false(不显示)
     */
    public void showCallout(boolean show) {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                nativeShowCallout(h, show);
            }
        }
    }

    /**
     * 设置气泡风格
     * 
     * @param style
     *            气泡风格
     */
    public void setCalloutStyle(CalloutStyle style) {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                // Unpacks the style into ten primitives, with the anchor as float x and y. A null
                // style or anchor throws before the native call.
                nativeSetCalloutStyle(h, style.titleSize, style.subtitleSize, style.titleColor, style.subtitleColor, style.titleColorHighlighted, style.subtitleColorHighlighted, style.leftIcon, style.rightIcon, style.anchor
                        .getX(), style.anchor.getY());
            }
        }
    }

    /**
     * 获取气泡风格
     * 
     * @return 气泡风格
     */
    public CalloutStyle getCalloutStyle() {
        long h = mHandle;
        if (h != 0) {
            synchronized(NativeEnv.SyncObject) {
                // The native side returns the CalloutStyle object directly, and the result is null
                // when the handle is 0.
                return nativeGetCalloutStyle(h);
            }
        }
        return null;
    }

    private static native void nativeSetTitle(long h, String title);

    private static native String nativeGetTitle(long h);

    private static native void nativeSetSubtitle(long h, String subTitle);

    private static native String nativeGetSubtitle(long h);

    private static native void nativeSetPosition(long h, int x, int y, boolean bNds);

    private static native Object nativeGetPosition(long h, boolean bNds);

    private static native void nativeSetClickable(long h, boolean clickable);

    private static native boolean nativeIsClickable(long h);

    private static native void nativeSetHidden(long h, boolean hidden);

    private static native boolean nativeIsHidden(long h);

    private static native void nativeSetTag(long h, int tag);

    private static native int nativeGetTag(long h);

    private static native boolean nativeIsSelected(long h);

    private static native void nativeShowCallout(long h, boolean show);

    private static native void nativeSetCalloutStyle(long h, int titleSize, int subtitleSize, int titleColor, int subtitleColor, int titleColorHighlighted, int subtitleColorHighlighted, int leftIcon, int rightIcon,
            float anchorX, float anchorY);

    private static native CalloutStyle nativeGetCalloutStyle(long h);

}
