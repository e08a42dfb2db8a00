/*
 * Animates a renderer's map view through a native animator: world center, zoom level or step,
 * elevation, heading, view shift, vertical field of view, and fitting a world area to the view or
 * to a screen rectangle. Setters return this so calls can be chained, and per the class
 * documentation changes are grouped between beginAnimation and commitAnimation. Each native call
 * is guarded by the handle and made while holding NativeEnv.SyncObject. Native start and stop
 * notifications arrive on mListener, which relays them to the listeners in mArrayList.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.NdsRect;

import java.util.ArrayList;

/**
 * 地图渲染引擎动画器类，基于核心库接口实现。提供渲染引擎中基础的视图动画，修改视图实现多种基础动画特效。
 * <p>
 * 例如地图中心移动，放大缩小，视角变化，平滑移动等。
 *
 * <pre>
 * MapAnimator animator = new MapAnimator(renderer);
 * animator.setDuration(2).beginAnimation();
 * </pre>
 */
public class MapAnimator {
	private static final String TAG = "[MapAnimator]";
	/**
	 * Package-private list of registered listeners. Duplicates are allowed and are called once per
	 * copy.
	 */
	ArrayList<Listener> mArrayList = new ArrayList<Listener>();
	private long mHandle = 0;
	
	/**
	 * This single relay is handed to native code at construction. Because it reads mArrayList at
	 * each callback, listeners added later are reached. Adding or removing a listener from inside
	 * a callback changes the list during the for-each loop, and the loop then throws
	 * ConcurrentModificationException.
	 */
	Listener mListener = new Listener() {
		@Override
		public void mapAnimatorDidStopAnimation() {
            for (Listener listener : mArrayList) {
                listener.mapAnimatorDidStopAnimation();
            }
		}
		
		@Override
		public void mapAnimatorDidStartAnimation() {
            for (Listener listener : mArrayList) {
                listener.mapAnimatorDidStartAnimation();
            }
		}
	};

	public void addListener(Listener listener){
		mArrayList.add(listener);
	}
	
	public void removeListener(Listener listener){
		mArrayList.remove(listener);
	}
	/**
	 * 构造函数,创建MapAnimator对象。
	 * 
	 * @param renderer
	 *            地图渲染器对象。
	 */
	public MapAnimator(MapRenderer renderer) {
		synchronized (NativeEnv.SyncObject) {
			// The native animator is bound to the renderer's render handle and to the relay
			// listener, all under the shared native lock.
			mHandle = MapAnimator.nativeCreate(renderer.getMapRenderHandle(), mListener);
		}
	}

	/**
	 * 设置启动到停止动画的时间间隔，单位秒。
	 * <p>
	 * 该值一般不用进行修改。
	 * 
	 * @param duration
	 *            时间，单位：秒。
	 * @return 返回对象本身，支持链式调用风格。
	 */
	public MapAnimator setDuration(float duration) {
		// With no handle, the value is dropped but this is still returned, so a chain keeps
		// running and has no effect.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetDuration(mHandle, duration);
			}
		}
		return this;
	}

	/**
	 * 获取启动到停止动画的时间间隔，单位秒。
	 * <p>
	 * 该值一般不用进行修改。
	 */
	public float getDuration() {
		// 0 when released. Otherwise it is the duration held by native code.
		float retval = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				retval = nativeGetDuration(mHandle);
			}
		}
		return retval;
	}

	/**
	 * 设置在进行放大缩小的时候每次放大缩小的步长值。
	 * 
	 * @param zoomStep
	 *            缩放步长，大于0，步长越大，相同时间间隔变化的地图级别越多。
	 * @return 返回对象本身。
	 */
	public MapAnimator setZoomStep(float zoomStep) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetZoomStep(mHandle, zoomStep);
			}
		}
		return this;
	}

	/**
	 * 获取在进行放大缩小的时候每次放大缩小的步长值。
	 */
	public float getZoomStep() {
		// 0 when released, which is outside the documented range of values above 0.
		float retZOom = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				retZOom = nativeGetZoomStep(mHandle);
			}
		}
		return retZOom;
	}

	/**
	 * 开始动画的设置，与commitAnimation对应使用。
	 * <p>
	 * 在beginAnimation与commitAnimation流程中，只能使用当前Animator的相关设置方法，
	 * 而不能调用其他的Animator对象以及相关的set方法，否者会导致异常。
	 * 
	 * @return 返回对象本身。
	 */
	public MapAnimator beginAnimation() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Opens the batch that nativeCommitAnimation closes. Skipping the commit leaves
				// the native animator inside the begin/commit sequence.
				nativeBeginAnimation(mHandle);
			}
		}
		return this;
	}

	/**
	 * 提交动画设置。
	 * 
	 * @return 返回对象本身。
	 */
	public MapAnimator commitAnimation() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeCommitAnimation(mHandle);
			}
		}
		return this;
	}

	/**
	 * 停止动画效果。
	 * 
	 * @return 返回对象本身。
	 */
	public MapAnimator stopAnimation() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeStopAnimation(mHandle);
			}
		}
		return this;
	}

	/**
	 * 获取当前是否在进行动画。
	 * 
	 * @return 如果动画已经启动，返回true，否者返回false。
	 */
	public boolean isInAnimation() {
		boolean retval = false;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Reflects native state only. With no handle it reports false even if an animation
				// was started earlier.
				retval = nativeIsInAnimation(mHandle);
			}
		}
		return retval;
	}

	/**
	 * 设置地图视图中的地理中心，该设置会导致地图中心平滑移动。
	 * 
	 * @param geoPos
	 *            需要改动到的地理位置。
	 * @return 返回对象本身。
	 */
	public MapAnimator setWorldCenter(Point geoPos) {
		if (mHandle != 0) {
			// The android Point is converted to NDS coordinates before the lock is taken.
			// setWorldCenterNds calls the same native method without this conversion.
			NdsPoint ndsGeoPos = new NdsPoint(geoPos);
			synchronized (NativeEnv.SyncObject) {
				nativeSetWorldCenter(mHandle, ndsGeoPos.x, ndsGeoPos.y);
			}
		}
		return this;
	}
	
	/**
	 * 设置地图视图中的地理中心，该设置会导致地图中心平滑移动。
	 * 
	 * @param geoPos
	 *            需要改动到的地理位置（NDS坐标）。
	 * @return 返回对象本身。
	 */
	public MapAnimator setWorldCenterNds(NdsPoint geoPos) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// geoPos must be non-null because its fields are read directly.
				nativeSetWorldCenter(mHandle, geoPos.x, geoPos.y);
			}
		}
		return this;
	}

	/**
	 * 设置地图级别为一个外部浮点值，该设置将导致地图平滑放大缩小。
	 * 
	 * @param zoomLevel
	 *            缩放级别浮点值。
	 * @return 返回对象本身。
	 */
	public MapAnimator setZoomLevel(float zoomLevel) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetZoomLevel(mHandle, zoomLevel);
			}
		}
		return this;
	}

	/**
	 * 设置视点高度。
	 * 
	 * @param eye
	 *            需要设置到的视点高度。
	 * @return 返回对象本身。
	 */
	public MapAnimator setElevation(float eye) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetElevation(mHandle, eye);
			}
		}
		return this;
	}

	/**
	 * 设置Z轴的旋转角度。
	 * 
	 * @param heading
	 *            目标角度值。
	 * @return 返回对象本身。
	 */
	public MapAnimator setHeading(float heading) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetHeading(mHandle, heading);
			}
		}
		return this;
	}

	/**
	 * 设置透视参数。
	 * 
	 * @param eye
	 *            视点距离地图中心位置的距离。
	 * @param angle
	 *            展开到的角度。
	 * @return 返回对象本身。
	 */
	public MapAnimator setViewShift(float eye, float angle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Both values are sent together in one native call, so eye distance and angle
				// change as one step.
				nativeSetViewShift(mHandle, eye, angle);
			}
		}
		return this;
	}
	
	/**
	 * 设置视角
	 * 
	 * @param fovy 目标视角
	 * @return 返回对象本身。
	 */
	public MapAnimator setFovY(float fovy) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetFovY(mHandle, fovy);
			}
		}
		return this;
	}

	/**
	 * 使得地图基于位置和缩放级别都合适指定区域。
	 * <p>
	 * 改变地图视野视点位置，通过移动位置和缩放级别，使这一个区域限定的地理位置填充当前视图。
	 * 
	 * @param rect
	 *            需要填充的目标区域。
	 * @return 返回对象本身。
	 */
	public MapAnimator fitWorldArea(Rect rect) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Unlike setWorldCenter, the conversion to NDS coordinates happens while the lock
				// is held.
				NdsRect ndsRect = new NdsRect().convertFromRect(rect);
				nativeFitWorldArea(mHandle, ndsRect.left, ndsRect.top,
						ndsRect.right, ndsRect.bottom);
			}
		}
		return this;
	}

	/**
	 * 使指定区域可以填充到指定的屏幕矩形。
	 * 
	 * @param worldArea
	 *            需要显示的区域。
	 * @param screenRect
	 *            需要填充的目标屏幕矩形。
	 * @return 返回对象本身。
	 */
	public MapAnimator fitWorldAreaToRect(Rect worldArea, Rect screenRect) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				NdsRect ndsWorldArea = new NdsRect().convertFromRect(worldArea);
				// The world area is passed as NDS edges, but the screen rectangle is passed
				// unconverted as origin plus size. For example, screen Rect(100, 200, 500, 800)
				// becomes sx=100, sy=200, sw=400 and sh=600.
				nativeFitWorldAreaToScreenArea(mHandle, ndsWorldArea.left,
						ndsWorldArea.top, ndsWorldArea.right,
						ndsWorldArea.bottom, screenRect.left, screenRect.top,
						screenRect.right - screenRect.left, screenRect.bottom
								- screenRect.top);
			}
		}
		return this;
	}

	/**
	 * 放大一级地图。
	 * 
	 * @return 返回对象本身。
	 */
	public MapAnimator setZoomIn() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeZoomIn(mHandle);
			}
		}
		return this;
	}

	/**
	 * 缩小一级地图。
	 * 
	 * @return 返回对象本身。
	 */
	public MapAnimator setZoomOut() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeZoomOut(mHandle);
			}
		}
		return this;
	}

	/**
	 * 放大一级地图，并且指定缩放的中心点。
	 * 
	 * @param screenPos
	 *            屏幕像素坐标点。
	 * @return 返回对象本身。
	 */
	public MapAnimator setZoomInAtScreenPos(PointF screenPos) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The float screen coordinates are passed unchanged.
				nativeZoomInAtScreenPos(mHandle, screenPos.x, screenPos.y);
			}
		}
		return this;
	}

	/**
	 * 缩小一级地图，并且指定缩放的中心点。
	 * 
	 * @param screenPos
	 *            屏幕像素坐标点。
	 * @return 返回对象本身。
	 */
	public MapAnimator setZoomOutAtScreenPos(Point screenPos) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The int screen coordinates of the Point are widened to float for the native
				// call.
				nativeZoomOutAtScreenPos(mHandle, screenPos.x, screenPos.y);
			}
		}
		return this;
	}

	/**
	 * 释放关联的本地对象。
	 */
	public void release() {
		if (mHandle != 0) {
			long handle = mHandle;
			// The field is zeroed before the native release, so a second call does nothing and
			// every other method becomes a no-op that returns defaults.
			mHandle = 0;
			nativeRelease(handle);
		}
	}

	/**
	 * 动画监听接口。
	 */
	public interface Listener {
		/**
		 * 动画开始的时候，通过该接口回复给调用者。
		 */
		void mapAnimatorDidStartAnimation();

		/**
		 * 动画结束的时候，通过该接口回复给调用者。
		 */
		void mapAnimatorDidStopAnimation();
	}

	private static native void nativeSetDuration(long handle, float duration);
	private static native float nativeGetDuration(long handle);
	private static native void nativeSetZoomStep(long handle, float zoomStep);
	private static native float nativeGetZoomStep(long handle);
	private static native void nativeBeginAnimation(long handle);
	private static native void nativeCommitAnimation(long handle);
	private static native void nativeStopAnimation(long handle);
	private static native boolean nativeIsInAnimation(long handle);
	private static native void nativeSetWorldCenter(long handle, int x, int y);
	private static native void nativeSetZoomLevel(long handle, float level);
	private static native void nativeSetElevation(long handle, float value);
	private static native void nativeSetHeading(long handle, float value);
	private static native void nativeSetViewShift(long handle, float d, float a);
	private static native void nativeFitWorldArea(long handle, int left,
			int top, int right, int bottom);
	private static native void nativeFitWorldAreaToScreenArea(long handle,
			int left, int top, int right, int bottom, int sx, int sy, int sw,
			int sh);
	private static native void nativeZoomIn(long handle);
	private static native void nativeZoomOut(long handle);
	private static native void nativeZoomInAtScreenPos(long handle, float x,
			float y);
	private static native void nativeZoomOutAtScreenPos(long handle, float x,
			float y);
	private static native void nativeSetFovY(long handle, float fovy);
	/**
	 * The listener stored by native code is the relay mListener, not any listener added by the
	 * caller.
	 */
	private static native long nativeCreate(long renderer, Listener listener);
	private static native void nativeRelease(long handle);
}
