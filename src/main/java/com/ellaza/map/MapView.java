/*
 * Hosts a map inside an Android view group: a GLSurfaceView child draws a main MapRenderer and an
 * optional eagle-eye renderer, with optional zoom, compass and scale child views laid over it. A
 * daemon timer thread posts a message to a main-thread handler every interval. The handler
 * requests a frame only when mNeedRefresh has been set, usually by renderer callbacks, so the
 * when-dirty surface merges flagged redraws into at most one per tick. Renderers and gesture
 * controllers are created on the GL thread in onSurfaceCreated, and touches are consumed without
 * effect until then. Touches go to a GestureDetector and to one of two MapGestureControllers,
 * chosen by whether the first touch lies in the eagle-eye viewport; tap, long-press and double-tap
 * results end in overridable on* hooks. GL pause, resume and resize are put off to the main thread
 * while the native timer pump or message loop runs, and a screenshot hands a bitmap to the render
 * thread and waits for it to be filled.
 */
package com.ellaza.map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.SharedGLContext;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * 提供地图展示的视图控件.
 * <p>
 * <p>
 * 在GL表面创建后初始化{@link MapRenderer}, 并将触屏事件交给{@link MapGestureController}处理.
 */
public class MapView extends ViewGroup implements GLSurfaceView.Renderer, View.OnTouchListener, MapRenderer.Listener {

	/**
	 * Static, so one setting applies to every MapView in the process; it is read in each
	 * onSurfaceCreated and changed through enableRecreateGLContext.
	 */
	private static boolean mEnableRecreateGLContext = true; // GL表面创建时是否需要重新创建地图引擎的GL环境

	/**
	 * Message codes for MapViewHandler. The timer thread posts code 0 (REFRESH). IDLE has no case
	 * of its own, so it falls to the default branch, which runs cleanup; any other unknown code
	 * does the same.
	 */
	private final static int REFRESH = 0;
	private final static int IDLE = 1;
	private final static int NATIVE_CONDITION_LOCK = 2;
	private final static int PAUSE_GL_SURFACE_VIEW = 3;
	private final static int RESUME_GL_SURFACE_VIEW = 4;
	private final static int RESIZE_WINDOW = 5;
	private final static long ONDRAWFRAME_TIMEOUT = 100L;
	private final static String TAG = "[MapView]";

	/**
	 * 地图渲染区域控件.
	 * <p>
	 * <p>
	 * 包装了{@link GLSurfaceView}, 封装了对于GL的环境操作.
	 * 
	 * @see GLSurfaceView
	 */

	private class CustomGLSurfaceView extends GLSurfaceView {

		public CustomGLSurfaceView(Context context) {
			super(context);
		}

		/**
		 * Resizing the GL surface while the native timer pump or message loop is active is put
		 * off: the arguments are packed into a RESIZE_WINDOW message and replayed later through
		 * superSurfaceChanged.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			if (NativeEnv.isInRunMessageLoop() || NativeEnv.isInTimerPump()) {
				SurfaceChangeParams params = new SurfaceChangeParams(holder, format, w, h);
				// 在消息循环或定时器中时, 转到主线程再处理
				Message message = MapView.this.mHandler.obtainMessage();
				message.what = RESIZE_WINDOW;
				message.obj = params;
				MapView.this.mHandler.sendMessage(message);
			} else {
				super.surfaceChanged(holder, format, w, h);
			}
		}

		// 由主线程直接调用父类的surfaceChanged
		public void superSurfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			// Skips the pump check in the override above. The handler calls this only after the
			// pump has ended, so the resize reaches GLSurfaceView instead of being put off again.
			super.surfaceChanged(holder, format, w, h);
		}

		public void surfaceCreated(SurfaceHolder holder) {
			super.surfaceCreated(holder);
		};

		public void surfaceDestroyed(SurfaceHolder holder) {
			super.surfaceDestroyed(holder);
		};

		public void onPause() {
			super.onPause();
		}

		public void onResume() {
			super.onResume();
		}

		public void queueEvent(Runnable r) {
			super.queueEvent(r);
		}
	}

	/**
	 * 主线程消息处理.
	 * <p>
	 * <p>
	 * 负责按需刷新、与渲染线程同步、GL的暂停与恢复以及窗口尺寸变化.
	 */
	static class MapViewHandler extends Handler {
		// 在主线程声明MapViewHandler，确保了handleMessage在主线程
		// 这里使用弱引用，避免MapView不能被正确回收
		private WeakReference<MapView> mMapView = null;

		public MapViewHandler(MapView mapView) {
			mMapView = new WeakReference<MapView>(mapView);
		}

		/**
		 * Runs on the thread whose looper the handler was built on, the thread that constructed
		 * the MapView. Every case fetches the view again from the weak reference.
		 */
		public void handleMessage(Message msg) {
			MapView mapView = mMapView.get();
			// Once the MapView has been collected, any queued message is dropped without effect.
			if (mapView == null)
				return;

			switch (msg.what) {
			// Posted by the timer thread each tick; refreshAtNeed turns a set mNeedRefresh into
			// one requestRender.
			case REFRESH:

				mapView.refreshAtNeed();

				break;
			// Hand-off with another thread that shares mMainThreadLock. If mOnDrawFrame is set,
			// the handler clears it, sets the refresh flag when the frame timed out and no
			// response is awaited, clears the timeout, and wakes the waiters.
			case NATIVE_CONDITION_LOCK:
				synchronized (mapView.mMainThreadLock) {
					if (mapView.mOnDrawFrame) {
						mapView.mOnDrawFrame = false;

						if (!mapView.mWatingForResponse) {
							// 没有等待中的请求且绘制超时, 需要刷新地图
							if (mapView.mDrawFrameTimeout) {
								mapView.mNeedRefresh = true;
							}
						}

						mapView.mDrawFrameTimeout = false;
						mapView.mMainThreadLock.notifyAll();

						try {
							// After waking the other side, the main thread itself blocks on the
							// same lock until something notifies it again, so the UI thread is
							// held for that time.
							mapView.mMainThreadLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// gl surface的pause和resume在主线程执行
			case PAUSE_GL_SURFACE_VIEW:
				// While a pump is active the message is posted again rather than handled. The same
				// message keeps cycling through the queue until the pump ends and onPause can run.
				if (NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop()) {
					// 仍在timerPump或runMessageLoop中, 重发一次稍后处理
					sendEmptyMessage(PAUSE_GL_SURFACE_VIEW);
				} else {
					if (mapView.mGlSurfaceView != null) {
						mapView.mGlSurfaceView.onPause();
					}
				}
				break;
			case RESUME_GL_SURFACE_VIEW:
				if (NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop()) {
					// 仍在timerPump或runMessageLoop中, 重发一次稍后处理
					sendEmptyMessage(RESUME_GL_SURFACE_VIEW);
				} else {
					if (mapView.mGlSurfaceView != null) {
						mapView.mGlSurfaceView.onResume();
					}
				}
				break;
			// 处理resize
			case RESIZE_WINDOW:
				// A Message is recycled after dispatch, so it can't be posted again. A fresh
				// message carries over the same what and the SurfaceChangeParams object.
				if (NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop()) {
					// 仍在timerPump或runMessageLoop中, 重发一次稍后处理
					Message newMessage = obtainMessage();
					newMessage.what = msg.what;
					newMessage.obj = msg.obj;
					sendMessage(newMessage);
				} else {
					if (mapView.mGlSurfaceView != null) {
						SurfaceChangeParams params = (SurfaceChangeParams) msg.obj;
						mapView.mGlSurfaceView.superSurfaceChanged(params.holder, params.format, params.w, params.h);
					}
				}
				break;
			// Reached by IDLE, which onSurfaceCreated posts when renderer creation fails. cleanup
			// then stops the timer and releases everything on the main thread.
			default:
				mapView.cleanup();
				break;
			}
		}
	}

	/**
	 * <p>
	 * 手势检测器
	 * <p>
	 * 用于检测滑动的开始并记录双击的时间与位置.
	 * 
	 * @see #onScrollStarted()
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// Records that a drag happened since the last ACTION_UP; ACTION_UP or the end of the
			// fling animation reads it to report onScrollFinished.
			mIsGestureMove = true;

			// 自ACTION_UP后的第一次滑动才通知滚屏开始
			if (mIsFirstScroll) {
				onScrollStarted();
			}

			mIsFirstScroll = false;

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// 记录双击的时间与位置
			mDoubleTapTime = System.nanoTime();
			// Uses the System.nanoTime clock, not the MotionEvent time base that onTouch uses.
			mDoubleTapPosX = e.getX(0);
			mDoubleTapPosY = e.getY(0);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
	}

	/**
	 * Carries the four surfaceChanged arguments across the message queue for a put-off resize.
	 */
	private static class SurfaceChangeParams {
		public SurfaceHolder holder;
		public int format;
		public int w;
		public int h;

		public SurfaceChangeParams(SurfaceHolder holder, int format, int w, int h) {
			this.holder = holder;
			this.format = format;
			this.w = w;
			this.h = h;
		}
	}

	/** GLSurfaceView的包装器. */
	private CustomGLSurfaceView mGlSurfaceView = null;
	/**
	 * 地图渲染器.
	 * <p>
	 * <p>
	 * 封装了对地图引擎的操作的对象. 在GL表面创建后创建MapRenderer的实例.
	 * 
	 * @see MapRenderer
	 */
	protected MapRenderer mMapRenderer = null;
	/** 鹰眼地图渲染器. */
	protected MapRenderer mSmallMapRenderer = null;
	/**
	 * 鹰眼地图视口.
	 * <p>
	 * <p>
	 * 鹰眼地图在整个MapView的大小和位置.
	 * 
	 * @see #MapView(Context, AttributeSet)
	 */
	private Rect mSmallViewport = new Rect(0, 0, 0, 0);
	/**
	 * 鹰眼地图是否可响应事件. 默认为false，即鹰眼地图不响应事件.
	 * 
	 * @see #MapView(Context, AttributeSet)
	 * @see #enableSmallViewRespondEvent(boolean)
	 */
	private volatile boolean mSmallMapRendererEnableRespondEvent = false;
	/**
	 * 是否需要鹰眼地图, 默认false, 即不需要鹰眼地图.
	 * <p>
	 * <p>
	 * 在构造时或解析xml布局文件时对地图的视图进行配置.
	 * 
	 * @see #MapView(Context, AttributeSet)
	 * @see #MapView(Context, boolean, Rect)
	 */
	private boolean mNeedSmallMapRenderer = false;
	/**
	 * 是否显示鹰眼地图, 默认false, 即不显示鹰眼地图.
	 * <p>
	 * <p>
	 * 在构造时或解析xml文件时, 如果需要鹰眼地图将成为true.
	 * 
	 * @see #setSmallViewVisible(boolean)
	 */
	protected volatile boolean mSmallMapRendererVisiable = false;
	/**
	 * 刷新标识.
	 * <p>
	 * <p>
	 * 由定时线程周期检查, 为true时请求渲染.
	 * 
	 * @see #onNeedsDisplay()
	 */
	private volatile boolean mNeedRefresh = false;
	/**
	 * When false, onNeedsDisplay from the main renderer writes false into mNeedRefresh, which also
	 * drops a refresh already pending. The eagle-eye listener ignores this switch.
	 */
	private boolean mEnableRefresh = true;
	// 在主线程声明Handler, 供定时线程和渲染线程向主线程发送消息
	private Handler mHandler = null;
	/**
	 * Press flags are set by renderer callbacks (annotation, overlay, POI, traffic icon) and by
	 * onSingleTap's own hit tests. onSingleTap reads them to decide what was hit and resets them
	 * all at its end.
	 */
	private volatile boolean mIsPressOnAnnotation = false;
	private volatile boolean mIsPressOnPoi = false;
	private volatile boolean mLongPress = false;
	private volatile boolean mIsPressOnTrafficEventIcon = false;

	/******************************** 刷新地图 **************************************/
	private Thread mTimerThread = null;
	// 默认刷新频率16ms
	// 即60fps
	private int mMapViewRefreshInterval = 16;
	/**
	 * Used instead of mMapViewRefreshInterval while mIsContinueRefreshMapView is set; in that mode
	 * each tick forces a refresh.
	 */
	private int mContinueRefreshInterval = 16;// 默认连续刷新16ms，60fps
	private boolean mIsContinueRefreshMapView = false;
	/**
	 * Read by the timer loop and by onTouch; once cleanup sets it, the timer stops posting and
	 * touches are swallowed.
	 */
	private volatile boolean mNeedStop = false;

	/******************************** 地图截图 **************************************/
	// 用于截取地图为Bitmap
	private IntBuffer mPixelsBuffer = null;
	/**
	 * Cached screenshot bitmap, reused while its size matches the requested rectangle. A soft
	 * reference lets the system reclaim it under memory pressure, after which a new one is made.
	 */
	private SoftReference<Bitmap> mSnapBitmapReference = null;

	/**
	 * mIsInFling comes from onGestureAnimationEvent. When a fling is running at ACTION_UP,
	 * scroll-finish is left for the animation end.
	 */
	private boolean mIsInFling = false;
	private boolean mIsGestureMove = false;

	/**
	 * True until the first onScroll after an ACTION_UP, so onScrollStarted fires once per drag.
	 */
	private boolean mIsFirstScroll = true;

	/**
	 * Guarded by its own monitor, because listeners are added from any thread and iterated on the
	 * GL thread in drawBegin and drawEnd.
	 */
	private java.util.ArrayList<OnDrawListener> mDrawListeners = new java.util.ArrayList<OnDrawListener>();

	/** 是否使用MapView的内置控件，包括缩放栏，指南针和比例尺. */
	private boolean mUseBuiltInControl = false;
	/** 是否显示MapView的内置控件，包括缩放栏，指南针和比例尺. */
	private boolean mEnableShowBuiltInControl = true;

	/** 地图缩放栏. */
	protected ZoomView zoomView = null;
	/** 地图指南针 */
	protected CompassView compassView = null;
	/** 地图比例尺 */
	protected ScaleView scaleView = null;

	/**
	 * Monitor and flags shared between the main-thread handler's NATIVE_CONDITION_LOCK case and
	 * other threads.
	 */
	private Object mMainThreadLock = new Object();
	private volatile boolean mAndroidLockActivated = false;
	private volatile boolean mOnDrawFrame = false;
	private volatile boolean mDrawFrameTimeout = false;
	private volatile boolean mWatingForResponse = false;

	/* 截屏相关变量 */
	private Bitmap mSnapShot = null;
	/**
	 * Screenshot hand-off state: the requesting thread sets mSnapShot, mSnapViewRect and
	 * mNeedSnapShot, and the render thread writes mSnapShotSucc and notifies on mSnapShot.
	 */
	private volatile boolean mNeedSnapShot = false;
	private volatile boolean mIsOnPause = false;
	private volatile boolean mSnapShotSucc = false;
	private volatile Rect mSnapViewRect = null;
	private GL10 mGl10 = null;

	/** 用户触屏数量与标识 */
	private int[] mTouchIds = new int[10];
	/** X坐标数组 */
	private int[] mTouchXs = new int[10];
	/** Y坐标数组 */
	private int[] mTouchYs = new int[10];

	/**
	 * Written by GestureListener.onDoubleTap.
	 */
	private long mDoubleTapTime = 0;
	private float mDoubleTapPosX = 0;
	private float mDoubleTapPosY = 0;

	/**
	 * Integer screen position of the last single tap; the main-map annotation hit test reads it.
	 */
	private Point mLastSingleClickPos = new Point();

	/**
	 * CN: 类成员变量gestureDetector用于处理手势操作;
	 * 
	 * @see GestureListener
	 */
	private GestureDetector mGestureDetector = null;

	/** 是否开启多点操作 */
	private boolean mIsDoubleOperationEnabled = true;

	/** CN: 类成员变量mEnableZOrderOnTop用于设置是否在ZOrder Top显示 */
	private boolean mEnableZOrderOnTop = false;
	/** 是否开启背景透明 */
	private boolean mEnableBackgroundTransparent = false;
	/** 是否开启 Multisample Anti-Aliasing */
	private boolean mEnableMSAA = true;

	/**
	 * Created once in initMapGestureController when a renderer exists; until then onTouch passes
	 * nothing to a controller.
	 */
	private MapGestureController mMapGestureController;
	/**
	 * Made lazily on the first two-finger tap.
	 */
	private MapZoomController mMapZoomController = null;
	// 第一次触屏的时间, 触屏事件的时间都相对于它计算
	private long mFirstTouchTime = -1L;
	/**
	 * Exists only when an eagle-eye renderer was created; onTouch routes touches inside
	 * mSmallViewport to it.
	 */
	private MapGestureController mSmallMapMapGestureController;

	/**
	 * 构造方法
	 * <p>
	 * <p>
	 * 该方法用于直接由代码创建控件时将会调用.
	 * <p>
	 * <p>
	 * 无鹰眼，不响应事件，不使用自带控件
	 * 
	 * @param context
	 *            Activity引用
	 */
	public MapView(Context context) {
		// With no attributes, eagle-eye, built-in controls, z-order-on-top and transparency all
		// keep their field defaults.
		super(context);
		init(context);
	}

	/**
	 * 构造方法
	 * <p>
	 * <p>
	 * 该方法用于xml解析时被调用.
	 * <p>
	 * <p>
	 * <b>相关XML属性:</b>
	 * <ol>
	 * <li>smallView: boolean; 是否需要鹰眼</li>
	 * <li>smallViewLeft: int; 鹰眼左边界</li>
	 * <li>smallViewTop: int; 鹰眼上边界</li>
	 * <li>smallViewRight: int; 鹰眼右边界</li>
	 * <li>smallViewBottom: int; 鹰眼下边界</li>
	 * <li>smallViewEnableEvent: boolean; 鹰眼是否响应事件</li>
	 * <li>useBuiltInControl: boolean; 是否使用内置控件</li>
	 * </ol>
	 * 
	 * @see #parseAttributes(AttributeSet)
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes must be parsed before init, since init reads the z-order, transparency and
		// built-in-control flags as it builds the GL view.
		parseAttributes(attrs);
		initSmallView(attrs);
		init(context);
	}

	/**
	 * 构造方法
	 * <p>
	 * <p>
	 * 该方法用于xml解析时被调用.
	 * <p>
	 * <p>
	 * <b>相关XML属性:</b>
	 * <ol>
	 * <li>smallView: boolean; 是否需要鹰眼</li>
	 * <li>smallViewLeft: int; 鹰眼左边界</li>
	 * <li>smallViewTop: int; 鹰眼上边界</li>
	 * <li>smallViewRight: int; 鹰眼右边界</li>
	 * <li>smallViewBottom: int; 鹰眼下边界</li>
	 * <li>smallViewEnableEvent: boolean; 鹰眼是否响应事件</li>
	 * <li>useBuiltInControl: boolean; 是否使用内置控件</li>
	 * </ol>
	 * 
	 * @see #parseAttributes(AttributeSet)
	 */
	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(attrs);
		initSmallView(attrs);
		init(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            Activity引用
	 * @param needSmallMapRenderer
	 *            是否需要鹰眼
	 * @param smallViewport
	 *            鹰眼视口
	 * @param useBuiltInControl
	 *            是否使用内置控件
	 */
	public MapView(Context context, boolean needSmallMapRenderer, Rect smallViewport, boolean useBuiltInControl) {
		// With null attributes parseAttributes is skipped, so z-order-on-top and background
		// transparency stay false on this path.
		super(context, null);

		mNeedSmallMapRenderer = needSmallMapRenderer;

		mUseBuiltInControl = useBuiltInControl;

		if (needSmallMapRenderer) {
			// Copies the caller's rectangle, so later changes to it don't move the eagle-eye;
			// without an eagle-eye the argument is ignored and may be null.
			mSmallViewport.set(smallViewport);
			mSmallMapRendererVisiable = true;
		}
		init(context);
	}

	/**
	 * 构造方法
	 * <p>
	 * 不使用内置控件
	 * 
	 * @param context
	 *            Activity引用
	 * @param needSmallMapRenderer
	 *            是否需要鹰眼
	 * @param smallViewport
	 *            鹰眼视口
	 */
	public MapView(Context context, boolean needSmallMapRenderer, Rect smallViewport) {
		this(context, needSmallMapRenderer, smallViewport, false);
	}

	/**
	 * 主线程通知.
	 * <p>
	 * <p>
	 * 向主线程的MapViewHandler发送通知.
	 */
	private final void notifyMainThread() {
		// Wakes the main-thread side of the NATIVE_CONDITION_LOCK hand-off.
		mHandler.sendEmptyMessage(NATIVE_CONDITION_LOCK);
	}

	/**
	 * 初始化鹰眼地图.
	 * 
	 * @see #mSmallViewport
	 * @see #mSmallMapRendererEnableRespondEvent
	 * @see #mNeedSmallMapRenderer
	 * @see #mSmallMapRendererVisiable
	 */
	private final void initSmallView(AttributeSet attrs) {
		// 初始化小视
		mNeedSmallMapRenderer = attrs.getAttributeBooleanValue(null, "smallView", false);
		// Missing edge attributes default to 0, so a smallView declared with no bounds gets an
		// empty viewport. Eagle-eye events stay off unless smallViewEnableEvent is given.
		if (mNeedSmallMapRenderer) {
			mSmallViewport.left = attrs.getAttributeIntValue(null, "smallViewLeft", 0);
			mSmallViewport.top = attrs.getAttributeIntValue(null, "smallViewTop", 0);
			mSmallViewport.right = attrs.getAttributeIntValue(null, "smallViewRight", 0);
			mSmallViewport.bottom = attrs.getAttributeIntValue(null, "smallViewBottom", 0);
			mSmallMapRendererEnableRespondEvent = attrs.getAttributeBooleanValue(null, "smallViewEnableEvent", false);
			mSmallMapRendererVisiable = true;
		}
	}

	/**
	 * 初始化内置控件.
	 * <p>
	 * <p>
	 * 包括缩放栏, 指南针和比例尺三个内置控件.
	 * 
	 * @param context
	 *            Activity
	 * @see #mUseBuiltInControl
	 * @see #zoomView
	 * @see #compassView
	 * @see #scaleView
	 * @see #onLayout(boolean, int, int, int, int)
	 */
	private void initBuiltInControl(Context context) {
		// 初始化控制条
		zoomView = new ZoomView(context);
		compassView = new CompassView(context);
		scaleView = new ScaleView(context);

		// 把MapView传给三个控制控件
		zoomView.setMapView(this);
		compassView.setMapView(this);
		scaleView.setMapView(this);

		/* 设置控制控件的图标 */
		String[] bgzoomoutString1 = { "navicore/res/zoomout.png", "navicore/res/zoomout_disable.png",
				"navicore/res/zoomout_pressed.png" };
		String[] bgzoominString1 = { "navicore/res/zoomin.png", "navicore/res/zoomin_disable.png",
				"navicore/res/zoomin_pressed.png" };
		// The same status array goes with both image arrays, entry for entry.
		int[] bgzoomStatus = { 2, 1, 0 };
		zoomView.setZoomOutBackground(bgzoomoutString1, bgzoomStatus);
		zoomView.setZoomInBackground(bgzoominString1, bgzoomStatus);

		compassView.setBackground("navicore/res/compass.png");
		// Added after the GL view in init, so these children come later in drawing order and
		// appear over the map.
		addView(zoomView);
		addView(compassView);
		addView(scaleView);
	}

	/**
	 * 解析XML布局文件.
	 * 
	 * @see #mUseBuiltInControl
	 * @see #initBuiltInControl(Context)
	 */
	private void parseAttributes(AttributeSet attrs) {
		// 是否使用自带控件
		mUseBuiltInControl = attrs.getAttributeBooleanValue(null, "useBuiltInControl", false);
		// Z order是否置顶
		mEnableZOrderOnTop = attrs.getAttributeBooleanValue(null, "enableZOrderOnTop", false);
		// 背景是否透明
		mEnableBackgroundTransparent = attrs.getAttributeBooleanValue(null, "enableBackgroundTransparent", false);
	}

	/**
	 * 初始化
	 * <p>
	 * <p>
	 * 对象构造时调用的初始化, 初始化时需要提供{@link Context}.
	 */
	private final void init(Context context) {

		// The order of calls here matters: GLSurfaceView accepts the context factory, client
		// version and config chooser only before setRenderer.
		mGestureDetector = new GestureDetector(context, new GestureListener());

		mGlSurfaceView = new CustomGLSurfaceView(context);
		mGlSurfaceView.setEGLContextFactory(new SharedGLContext());
		mGlSurfaceView.setEGLContextClientVersion(NativeEnv.getGLVersion());
		// mEnableMSAA starts true, so MyConfigChooser is chosen unless enableBackgroundTransparent
		// below replaces it.
		if (mEnableMSAA) {
			// 使用 Multisample Anti-Aliasing
			mGlSurfaceView.setEGLConfigChooser(new MyConfigChooser());
		} else {
			// RGBA各8位, 16位深度, 8位模板
			mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		}
		// 清空色，默认透明
		mGlSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// Below API 11 the EGL context is lost on pause and onSurfaceCreated runs again on resume.
		if (Build.VERSION.SDK_INT >= 11) {
			/* 切换到后台再返回不需重建gl环境 */
			mGlSurfaceView.setPreserveEGLContextOnPause(true);
		}
		if (mEnableZOrderOnTop) {
			enableZOrderOnTop();
		}

		// Installs a plain 8/8/8/8/16/8 chooser, which replaces the multisample chooser set above.
		if (mEnableBackgroundTransparent) {
			enableBackgroundTransparent();
		}

		// WHEN_DIRTY means frames are drawn only on requestRender, which refreshAtNeed,
		// requestRender and the screenshot path call.
		mGlSurfaceView.setRenderer(this);
		mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		this.setOnTouchListener(this);
		addView(mGlSurfaceView);

		if (mUseBuiltInControl) {
			this.initBuiltInControl(context);
		}
		// Built here so it binds to the constructing thread's looper; the timer thread and
		// renderer callbacks post to it.
		mHandler = new MapViewHandler(this);

		// Each loop sleeps one interval, then posts REFRESH. At the default 16 ms that is about 62
		// ticks a second. In continuous mode the flag is forced true first, so every tick draws a
		// frame.
		mTimerThread = new Thread() {
			public void run() {
				while (!mNeedStop) {
					try {
						if (mIsContinueRefreshMapView) {
							Thread.sleep(mContinueRefreshInterval);
							// 在需要连续刷新的情况下，一律刷新
							mNeedRefresh = true;
						} else {
							Thread.sleep(mMapViewRefreshInterval);
						}
					} catch (InterruptedException e) {
					}

					if (!mNeedStop) {
						// Checked again after the sleep so that, once cleanup sets mNeedStop, no
						// message goes to a handler that is being torn down.
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		};

		// Daemon, so this thread never keeps the process alive.
		mTimerThread.setName("MapTimerDaemon");
		mTimerThread.setDaemon(true);
		mTimerThread.start();
	}

	/**
	 * 清除
	 * <p>
	 * <p>
	 * 支持{@link #finalize()}所做的动作.
	 */
	private final void cleanup() {

		// The timer is stopped and joined before mHandler is nulled; otherwise a tick could still
		// call sendEmptyMessage on a null handler. join waits at most about one sleep interval.
		mNeedStop = true;
		try {
			mTimerThread.join();
		} catch (InterruptedException ex) {
		}

		// 在销毁主MapView时
		if (mHandler != null) {
			// 把刷新状态改为否，不再影响后续销毁
			mNeedRefresh = false;
			// Drops queued refresh, pause, resume and resize messages so none runs against
			// released renderers.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		// 释放鹰眼资源
		if (mSmallMapRenderer != null) {
			// Renderers are released and nulled so onDrawFrame, onTouch and screenShot see null
			// and do nothing. A second cleanup call finds them null and skips this.
			mSmallMapRenderer.clearAll();
			mSmallMapRenderer = null;
		}

		if (mMapRenderer != null) {
			mMapRenderer.clearAll();
			mMapRenderer = null;
		}

		// Detaches the GL view and built-in controls before the reference is dropped;
		// mGlSurfaceView is null afterwards, so the null checks elsewhere become no-ops.
		removeAllViews();

		mGlSurfaceView = null;

	}

	/**
	 * 按需刷新.
	 * <p>
	 * <p>
	 * mNeedRefresh为true时请求渲染并清除刷新标识.
	 */
	private final void refreshAtNeed() {
		// Test-and-clear. Many onNeedsDisplay calls between two ticks yield one requestRender, and
		// nothing happens after cleanup.
		if (mNeedRefresh && mGlSurfaceView != null) {
			mGlSurfaceView.requestRender();
			// 把刷新标识清空
			mNeedRefresh = false;
		}
	}

	protected void requestRender() {
		// Asks for a frame at once, bypassing mNeedRefresh and the timer.
		mGlSurfaceView.requestRender();
	}

	/**
	 * 获取MapRender
	 * <p>
	 * <p>
	 * 返回主地图渲染器.
	 * 
	 * @return 主地图渲染器
	 */
	public final MapRenderer getMapRenderer() {
		return mMapRenderer;
	}

	/**
	 * 获取鹰眼地图渲染器.
	 * 
	 * @return 鹰眼地图渲染器
	 */
	public final MapRenderer getSmallMapRenderer() {
		return mSmallMapRenderer;
	}

	/**
	 * 是否允许鹰眼响应事件.
	 * 
	 * @param enable
	 *            true表示允许
	 */
	public final void enableSmallViewRespondEvent(boolean enable) {
		mSmallMapRendererEnableRespondEvent = enable;
	}

	/**
	 * 返回该MapView在Window中的可见区域
	 * 
	 * @return 该区域的矩形表现
	 */
	public final Rect getViewRect() {
		// Window coordinates of the visible part only; a view clipped or off screen gives a
		// smaller or empty rectangle.
		Rect rect = new Rect();
		// getGlobalVisibleRect 得到可见的区域
		getGlobalVisibleRect(rect);
		return rect;
	}

	/**
	 * 设置鹰眼是否可见.
	 * 
	 * @param visible
	 *            true表示可见
	 */
	public void setSmallViewVisible(boolean visible) {
		// Does nothing before onSurfaceCreated has made the eagle-eye renderer, or when there is
		// none. A real change sets the refresh flag so the next tick redraws with or without it.
		if (mSmallMapRenderer == null) {
			return;
		}
		if (this.mSmallMapRendererVisiable != visible) {
			// 进行状态改变
			this.mSmallMapRendererVisiable = visible;
			// 主动要求刷新
			mNeedRefresh = true;
			if (visible) {
				mSmallMapRenderer.switchToForeground();
			} else {
				mSmallMapRenderer.switchToBackground();
			}
		}
	}

	/**
	 * 设置鹰眼视口.
	 * 
	 * @param viewport
	 *            元素为左，上，右，下的矩形
	 */
	public void setSmallViewport(Rect viewport) {
		if (viewport != null) {
			mSmallViewport.set(viewport);
			// 如果鹰眼渲染器已经初始化了，同时改变Renderer的Viewport
			if (mSmallMapRenderer != null) {
				// When the renderer doesn't exist yet, the stored viewport is applied later in
				// onSurfaceCreated.
				mSmallMapRenderer.setViewport(mSmallViewport, false);
			}
		}
	}

	/**
	 * 获取鹰眼的视口.
	 * 
	 * @return 元素为左，上，右，下的矩形
	 */
	public Rect getSmallViewport() {
		return mSmallViewport;
	}

	@Override
	public void onAnnotationClicked(Annotation annotation, int hitTestResult) {

	}

	@Override
	public void onAnnotationDeselected(Annotation annotation) {

	}

	@Override
	public void onAnnotationSelected(Annotation annotation) {
		// Consumed by onSingleTap, which then skips the POI and overlay tests for the tap.
		mIsPressOnAnnotation = true;

	}

	@Override
	public void onCameraAnimationEnded() {

	}

	@Override
	public void onCameraChanged(int type) {
		/* 指南针 */
		if ((type & 4) == 4) {
			// Bit 4 of type: the compass is shown again only when built-in controls are allowed to
			// show, then its heading is updated.
			if (compassView != null) {
				if ((compassView.getVisibility() != View.VISIBLE) && mEnableShowBuiltInControl) {
					compassView.setVisibility(View.VISIBLE);
				}
				compassView.updateHeading(mMapRenderer.getHeading());
			}
		}

		/* 比例尺 */
		if ((type & 2) == 2) {
			// Bit 2 of type updates the scale bar from the current zoom level.
			if (scaleView != null) {
				scaleView.updateScale(mMapRenderer.getZoomLevel());
			}
		}

		/* 缩放栏 */
		if ((type & 0x80) == 0x80) {
			// Bit 0x80 of type updates the zoom bar from the same zoom level.
			if (zoomView != null) {
				zoomView.updateZoomLevel(mMapRenderer.getZoomLevel());
			}
		}
	}

	@Override
	public void onGestureAnimationEvent(boolean isRunning) {
		// Ends a drag that turned into a fling: when the animation stops after a scroll,
		// onScrollFinished(false) fires here, because ACTION_UP skipped it while mIsInFling was
		// true.
		mIsInFling = isRunning;

		// 惯性动画结束且发生过滑动时, 通知滚屏结束
		if (!mIsInFling && mIsGestureMove) {
			onScrollFinished(false);
			mIsGestureMove = false;
		}
	}

	@Override
	public void onGridTypesLoaded(int[] gridCodes) {

	}

	@Override
	public void onGridTypesReadyForDraw(int[] gridCodes) {

	}

	@Override
	public void onMrWillBeginNewFrame() {

	}

	/**
	 * The main renderer's redraw request; the timer picks it up on its next tick.
	 */
	@Override
	public void onNeedsDisplay() {
		// 允许刷新时才设置刷新标识
		mNeedRefresh = mEnableRefresh;

	}

	@Override
	public void onOnlineDataVersionChecked(boolean success) {

	}

	@Override
	public void onOverlayDeselected(Overlay overlay) {

	}

	@Override
	public void onOverlaySelected(Overlay overlay, Point point) {
		mIsPressOnAnnotation = true;

	}

	@Override
	public void onOverlaySelectedNds(Overlay overlay, NdsPoint ndspoint) {

	}

	@Override
	public void onPoiClicked(MapPoiDetail poi) {
		// Set by the renderer's POI callback, and also when onSingleTap calls onPoiClicked itself.
		mIsPressOnPoi = true;

	}

	@Override
	public void onPoiDeselected(String layer, Point point) {

	}

	@Override
	public void onPoiDeselectedNds(String layer, NdsPoint point) {

	}

	@Override
	public void onPoiSelected(String layer, Point point) {

	}

	@Override
	public void onPoiSelectedNds(String layer, NdsPoint point) {

	}

	@Override
	public void onRouteExplorerLayerClicked(int hitTestValue) {

	}

	@Override
	public void onTileLoadingFinished() {

	}

	@Override
	public void onTrafficEventIconClicked(int type, TrafficEventInfo trafficEventInfo) {
		// Keeps the next single tap from counting as a touch on the map itself.
		mIsPressOnTrafficEventIcon = true;

	}

	@Override
	public void onUserRasterDataUpdated(int gridType) {

	}

	/**
	 * 空实现, 供子类重写.
	 * 
	 * @see SurfaceHolder.Callback
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * 设置Z顺序
	 * 
	 * @param onTop
	 *            true表示置顶
	 */
	public void setZOrderOnTop(boolean onTop) {
		// Before any surface exists, or after cleanup, these setters do nothing.
		if (mGlSurfaceView != null) {
			mGlSurfaceView.setZOrderOnTop(onTop);
		}

	}

	/**
	 * 设置Z顺序.
	 * 
	 * @param isMediaOverlay
	 *            true表示置于媒体层之上
	 */
	public void setZOrderMediaOverlay(boolean isMediaOverlay) {
		if (mGlSurfaceView != null) {
			mGlSurfaceView.setZOrderMediaOverlay(isMediaOverlay);
		}
	}

	/** View层回调: 在每次渲染前(同{@link Renderer#onDrawFrame(GL10)}时). */
	protected void drawBegin() {
		// Runs on the GL thread under the list's monitor, so a listener that adds or removes
		// listeners from inside the callback runs into the iteration in progress.
		synchronized (mDrawListeners) {
			for (OnDrawListener l : mDrawListeners) {
				l.onDrawBegin();
			}
		}
	}

	/** View层回调: 在每次渲染后(同{@link Renderer#onDrawFrame(GL10)}时). */
	protected void drawEnd() {
		synchronized (mDrawListeners) {
			for (OnDrawListener l : mDrawListeners) {
				l.onDrawEnd();
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		// Kept for tryScreenShotInRenderThread, which has no GL argument of its own.
		mGl10 = gl;
		// 清屏幕, 清空渲染缓存
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		drawBegin();

		// Shared with native code. The main map is drawn first and the eagle-eye after it, so the
		// eagle-eye appears on top.
		synchronized (NativeEnv.SyncObject) {
			// 主引擎进行绘制
			if (mMapRenderer != null) {

				mMapRenderer.draw();

			}

			// A hidden eagle-eye is skipped but keeps its renderer.
			if (mSmallMapRendererVisiable) {
				// 是否需要鹰眼, 需要且可见
				if (mSmallMapRenderer != null) {
					mSmallMapRenderer.draw();

				}
			}
		}

		// Pixels are read after both renderers have drawn, so a screenshot includes the eagle-eye
		// when visible.
		snapshotOnDrawFrame(gl);

		drawEnd();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The native screen and the main viewport take the full surface size; the eagle-eye keeps
		// the rectangle stored in mSmallViewport.
		NativeEnv.resizeScreen(width, height);
		if (mMapRenderer != null) {
			mMapRenderer.setViewport(new Rect(0, 0, width, height));
		}

		if (mSmallMapRenderer != null) {
			mSmallMapRenderer.setViewport(mSmallViewport, false);
		}

	}

	/**
	 * 实现接口回调{@link Renderer}.
	 * <p>
	 * <p>
	 * 在GL准备就绪时, 初始化{@link MapRenderer}的实例.
	 * 
	 * @see Renderer
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Can run again after the EGL context is lost, for example after a pause below API 11.
		if (mEnableRecreateGLContext) {
			NativeEnv.recreateGlContext();
		}
		// Transparent clear colour, matching the translucent surface format set in init.
		gl.glClearColor(0, 0, 0, 0);
		// Renderers survive surface re-creation; only the GL context is rebuilt above.
		// createMapRenderer gets the view's layout bounds; when it returns null the default
		// MapRenderer is used.
		if (mMapRenderer == null) { // 只创建一次
			try {
				mMapRenderer = createMapRenderer(new Rect(getLeft(), getTop(), getRight(), getBottom()), this);
				if (mMapRenderer == null) {
					mMapRenderer = new MapRenderer(this);
				}
				// The eagle-eye reports to mSmallMapListener, so its callbacks never reach this
				// view's main-map handlers.
				if (mNeedSmallMapRenderer) {
					mSmallMapRenderer = new MapRenderer(mSmallMapListener);
					mSmallMapRenderer.setViewport(mSmallViewport);
				}

				// Gives the scale and zoom bars the starting zoom level only when both exist, that
				// is with built-in controls.
				if (scaleView != null && zoomView != null) {
					float zoomLevel = mMapRenderer.getZoomLevel();
					scaleView.updateScale(zoomLevel);
					zoomView.updateZoomLevel(zoomLevel);
				}
			} catch (InitializationException e) {
				// 异常情况，当地图引擎出现异常的时候
				Logger.e(TAG, "Error on initializing MapRenderer");
				Logger.e(TAG, e.getMessage());
				e.printStackTrace();
				mMapRenderer = null;
				mSmallMapRenderer = null;
				// Any failure leaves both renderers null, and IDLE makes the main thread run
				// cleanup, which stops the timer and removes the views.
				mHandler.sendEmptyMessage(IDLE);
			} catch (Exception e) {
				e.printStackTrace();
				mMapRenderer = null;
				mSmallMapRenderer = null;
				mHandler.sendEmptyMessage(IDLE);
			}
		}

		// Called on every surface creation; it creates controllers only once but sets the main
		// controller's listener again each time.
		initMapGestureController();
	}

	private void initMapGestureController() {
		// With no renderer, for example after a failed init, no controller is made and touches
		// stay ignored.
		if (mMapGestureController == null && mMapRenderer != null) {
			mMapGestureController = new MapGestureController(mMapRenderer);
		}
		if (mSmallMapMapGestureController == null && mSmallMapRenderer != null)
			mSmallMapMapGestureController = new MapGestureController(mSmallMapRenderer);

		if (mMapGestureController == null) {
			return;
		}

		// Each callback returns false after running its hook.
		mMapGestureController.setListener(new MapGestureController.Listener() {

			public boolean mapGestureControllerOnTap(float x, float y) {
				onSingleTap(x, y);
				return false;
			}

			public boolean mapGestureControllerOnDoubleTap(float x, float y) {
				// The world point is taken before the animation starts, so onDoubleClick gets the
				// position under the finger at the old zoom level.
				PointF screenPos = new PointF(x, y);
				Point point = mMapRenderer.screen2World(screenPos);
				MapAnimator animator = mMapRenderer.getMapAnimator();
				animator.beginAnimation();
				animator.setZoomInAtScreenPos(screenPos);
				animator.commitAnimation();
				// The zoom-in is wrapped in begin and commit, then the subclass hook is told.
				onDoubleClick(point);
				return false;
			}

			public boolean mapGestureControllerOnLongPress(float x, float y) {
				onLongPress(x, y);
				return false;
			}

			public boolean mapGestureControllerOnDoubleFingerTap(float x1, float y1, float x2, float y2) {
				onDoubleFingerTap();
				return false;
			}

			public void mapGestureControllerRequestStoppingExternalAnimations() {
				onMapGestureControllerRequestStoppingExternalAnimations();
			}
		});
	}

	/**
	 * 鹰眼地图相机状态改变响应函数
	 * 
	 * @param type
	 *            相机状态
	 */
	public void onSmallViewCameraChanged(int type) {

	}

	/** 鹰眼地图渲染器的回调监听. */
	private MapRenderer.Listener mSmallMapListener = new MapRenderer.Listener() {

		public void onMrWillBeginNewFrame() {

		}

		public void onPoiSelectedNds(String layer, NdsPoint point) {

		}

		public void onPoiSelected(String layer, Point point) {

		}

		public void onPoiDeselectedNds(String layer, NdsPoint point) {

		}

		public void onPoiDeselected(String layer, Point point) {

		}

		public void onPoiClicked(MapPoiDetail poi) {

		}

		public void onOverlaySelectedNds(Overlay overlay, NdsPoint point) {

		}

		public void onOverlaySelected(Overlay overlay, Point point) {

		}

		public void onOverlayDeselected(Overlay overlay) {

		}

		public void onOnlineDataVersionChecked(boolean hasNewVersion) {

		}

		public void onTileLoadingFinished() {

		}

		// The eagle-eye camera changes go only to onSmallViewCameraChanged, never to the built-in
		// controls.
		public void onCameraChanged(int type) {
			onSmallViewCameraChanged(type);

		}

		public void onAnnotationClicked(Annotation ann, int drawInfo) {

		}

		public void onAnnotationSelected(Annotation ann) {

		}

		public void onAnnotationDeselected(Annotation ann) {

		}

		public void onUserRasterDataUpdated(int gridType) {

		}

		public void onRouteExplorerLayerClicked(int hitTestValue) {

		}

		public void onTrafficEventIconClicked(int identifier, TrafficEventInfo trafficEventInfo) {

		}

		public void onNeedsDisplay() {
			// Unlike the main renderer's onNeedsDisplay, this sets the flag even when
			// mEnableRefresh is false.
			mNeedRefresh = true;
		}

		public void onCameraAnimationEnded() {

		}

		public void onGestureAnimationEvent(boolean isRunning) {

		}

		public void onGridTypesLoaded(int[] gridCodes) {

		}

		public void onGridTypesReadyForDraw(int[] gridCodes) {

		}
	};

	/**
	 * 单击位置的拾取检测.
	 * <p>
	 * <p>
	 * 依次检测Annotation, POI和Overlay, 并通知单击事件.
	 */
	private void onSingleTap(float x, float y) {
		// Recorded first, because the main-map annotation hit test below reads it.
		mLastSingleClickPos.set((int) x, (int) y);

		// 主地图有鹰眼
		// 并且鹰眼可以相应事件
		// 并且第一触屏在鹰眼的区域范围内
		if (mSmallMapRenderer != null && mSmallMapRendererVisiable && mSmallMapRendererEnableRespondEvent
				&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
			// Chosen when the eagle-eye is shown, accepts events, and the first touch of the
			// gesture, saved by onTouch, fell inside its viewport. This branch tests POI and
			// overlay only, not annotations.
			PointF screenPos = new PointF(x, y);

			Point Point = new Point((int) x, (int) y);
			MapPoiDetail poi = mSmallMapRenderer.hitTestPoi(Point);
			// A POI counts as pressed only when it is found and its poiLabelType is non-zero. Here
			// the flag is assigned both ways, so a value left over from a renderer callback is
			// overwritten.
			if (poi != null && poi.poiLabelType != 0) {
				mIsPressOnPoi = true;
			} else {
				mIsPressOnPoi = false;
			}
			if (mIsPressOnPoi) {
				onPoiClicked(poi);
			}

			// Overlays are tested only when nothing else was hit and the POI test returned null,
			// so a found POI with label type 0 still blocks the overlay test.
			if (!mIsPressOnPoi && !mIsPressOnAnnotation && poi == null) {
				Overlay overlay = mSmallMapRenderer.hitTestOverlay(Point);
				if (overlay != null) {
					onOverlayClicked(overlay);
				}
			}

			// True only when no annotation, POI, found POI object or traffic icon took the tap.
			// Both the plain and the NDS click hooks get the same value.
			boolean hasTouchedMap = !mIsPressOnAnnotation && !mIsPressOnPoi && poi == null
					&& !mIsPressOnTrafficEventIcon;
			onSingleClick(mSmallMapRenderer.screen2World(screenPos), hasTouchedMap);
			onSingleClickNds(mSmallMapRenderer.screen2WorldNds(screenPos), hasTouchedMap);

			// A negative result means no route-explorer layer was hit.
			int hitTestValue = mSmallMapRenderer.hitTestRouteExplorerLayer(screenPos);
			if (hitTestValue >= 0) {
				onRouteExplorerLayerClicked(hitTestValue);
			}
		} else if (mMapRenderer != null) {
			// 提交地图引擎之前判断是否有mMapRenderer，即是否完成主地图初始化，并且判断是否已经被销毁
			PointF screenPos = new PointF(x, y);
			Point Point = new Point((int) x, (int) y);
			// Builds a square of half-width dpiFactor around the tap for the first annotation's
			// own hit test. Tap (100, 200) with dpiFactor 2.0 gives Rect(98, 198, 102, 202).
			float dpiFactor = mMapRenderer.getDpiFactor();
			Rect rect = new Rect((int) (Point.x - dpiFactor), (int) (Point.y - dpiFactor),
					(int) (Point.x + dpiFactor), (int) (Point.y + dpiFactor));
			// Only the first annotation gets the single-click callback with its hit-test code; the
			// whole array goes to onAnnotationsClicked.
			Annotation[] annotations = this.mMapRenderer.hitTestAnnotations(mLastSingleClickPos);
			// 这里先处理Annotation的相关hitTest，拿出所有的Annotation集合
			if (annotations != null && annotations.length > 0) {
				mIsPressOnAnnotation = true;
				onAnnotationClicked(annotations[0], annotations[0].hitTest(rect));
				onAnnotationsClicked(annotations);
			}

			MapPoiDetail poi = null;
			// A hit annotation, or one flagged earlier by onAnnotationSelected or
			// onOverlaySelected, suppresses the POI test.
			if (!mIsPressOnAnnotation) {
				poi = mMapRenderer.hitTestPoi(Point);
				if (poi != null && poi.poiLabelType != 0) {
					mIsPressOnPoi = true;
				}

				if (mIsPressOnPoi) {
					onPoiClicked(poi);
				}
			}

			// Same rule as the eagle-eye branch: no annotation, no pressed POI and no POI object
			// before overlays are tested.
			if (!mIsPressOnAnnotation && !mIsPressOnPoi && poi == null) {

				Overlay overlay = mMapRenderer.hitTestOverlay(Point);

				if (overlay != null) {
					onOverlayClicked(overlay);
				}
			}

			// The world and NDS points come from the same screen position, so both hooks describe
			// the same tap.
			boolean hasTouchedMap = !mIsPressOnAnnotation && !mIsPressOnPoi && poi == null
					&& !mIsPressOnTrafficEventIcon;
			onSingleClick(mMapRenderer.screen2World(screenPos), hasTouchedMap);
			onSingleClickNds(mMapRenderer.screen2WorldNds(screenPos), hasTouchedMap);

			int hitTestValue = mMapRenderer.hitTestRouteExplorerLayer(screenPos);
			if (hitTestValue >= 0) {
				onRouteExplorerLayerClicked(hitTestValue);
			}
		}
		// Reset in every case, including when neither renderer exists, so press state never leaks
		// into the next tap.
		mIsPressOnAnnotation = false;
		mIsPressOnPoi = false;
		mIsPressOnTrafficEventIcon = false;
	}

	private void onLongPress(float x, float y) {
		// Read at ACTION_UP to report onLongPressUp, and cleared on the next ACTION_DOWN.
		mLongPress = true;
		if (mMapRenderer != null) {
			Point point = mMapRenderer.screen2World(new PointF(x, y));
			// The one-argument hook fires only when not on an annotation; the two-argument hook
			// always fires and carries that flag.
			if (!mIsPressOnAnnotation)
				onLongPressDown(point);
			onLongPressDown(point, mIsPressOnAnnotation);
		}
	}

	private void onDoubleFingerTap() {

		if (mMapZoomController == null) {
			// Assumes mMapRenderer exists; the controller that calls this is only built after the
			// renderer.
			mMapZoomController = new MapZoomController(mMapRenderer);
		}

		// The target level is found by taking 0.2 off and flooring. 12.0 gives 11.8 and then 11;
		// 12.5 gives 12.3 and then 12; 12.15 gives 11.95 and then 11.
		float zoomLevel = mMapRenderer.getZoomLevel();
		zoomLevel -= 0.2f;
		zoomLevel = (float) Math.floor(zoomLevel);

		mMapZoomController.setAnimationDuration(0.3f);
		// The zoom controller starts from the current level and animates for 0.3 to the target.
		mMapZoomController.setZoomLevel(mMapRenderer.getZoomLevel());

		NdsPoint ndsPoint = mMapRenderer.getWorldCenterNds();

		PointF point = mMapRenderer.world2screenNds(ndsPoint);
		// The world centre's screen position, rounded to the nearest pixel by adding 0.5 before
		// truncating, is used as the zoom anchor.
		Point newPoint = new Point((int) (point.x + 0.5f), (int) (point.y + 0.5f));

		mMapZoomController.zoomToTargetLevelAtPoint(zoomLevel, newPoint);

		onDoubleFingerClicked();

	}

	/*********************************************************
	 * 与单击或多击有关的回调(用于通知)
	 *********************************************************/

	/** 双击. */
	public void onDoubleClick(Point point) {

	}

	/** 双指单击. */
	public void onDoubleFingerClicked() {

	}

	/**
	 * 单击.
	 * 
	 * @param point
	 *            单击位置
	 * @param hasTouchedMap
	 *            当前点是否击中了地图本身
	 */
	public void onSingleClick(Point point, boolean hasTouchedMap) {

	}

	/**
	 * 单击.
	 * 
	 * @param point
	 *            单击位置NDS坐标
	 * @param hasTouchedMap
	 *            当前点是否击中了地图本身
	 */
	public void onSingleClickNds(NdsPoint point, boolean hasTouchedMap) {

	}

	/**
	 * 长按按下
	 * 
	 * @param pt
	 *            地图点
	 * @see #onLongPressDown(Point, boolean)
	 */
	public void onLongPressDown(Point pt) {

	}

	/**
	 * 长按按下.
	 * 
	 * @param pt
	 *            地图点
	 * @param containAnnotations
	 *            是否按在Annotation上.
	 * @see #mIsPressOnAnnotation
	 */
	public void onLongPressDown(Point pt, boolean containAnnotations) {

	}

	/**
	 * 长按抬起
	 * 
	 * @param pt
	 *            地图点
	 * @see #onLongPressUp(Point, boolean)
	 */
	public void onLongPressUp(Point pt) {

	}

	/**
	 * 长按抬起
	 * 
	 * @param pt
	 *            地图点
	 * @param containAnnotations
	 *            是否按在Annotation上.
	 * @see #mIsPressOnAnnotation
	 */
	public void onLongPressUp(Point pt, boolean containAnnotations) {

	}

	/**
	 * 一组Annotation被单击.
	 * <p>
	 * <p>
	 * 在单击的位置进行Annotation的拾取.
	 * 
	 * @param annotations
	 *            在点击位置的annotations.
	 */
	public void onAnnotationsClicked(Annotation[] annotations) {

	}

	/** Overlay图层被单击. */
	public void onOverlayClicked(Overlay overlay) {

	}

	/**
	 * 开始滚屏的消息.
	 * 
	 * @see #onScrollFinished(boolean)
	 */
	public void onScrollStarted() {

	}

	/**
	 * 结束上一次{@link #onScrollStarted()}开始的滚屏事件.
	 * 
	 * @param stopped
	 *            true表示在手指抬起时结束, false表示在惯性动画结束时结束.
	 */
	public void onScrollFinished(boolean stopped) {

	}

	/** 手势控制器要求停止外部动画. */
	protected void onMapGestureControllerRequestStoppingExternalAnimations() {
	}

	/*********************************************************
	 * 与View生命周期有关的方法或回调
	 *********************************************************/

	public void onPause() {

		// GLSurfaceView.onPause is put off to the main thread while a native pump runs. The
		// renderers are sent to background right away either way.
		if (!NativeEnv.isInTimerPump() && !NativeEnv.isInRunMessageLoop()) {

			if (mGlSurfaceView != null) {
				mGlSurfaceView.onPause();
			}

		} else {

			mHandler.sendEmptyMessage(PAUSE_GL_SURFACE_VIEW);

		}

		// Moving to background and compacting caches frees engine memory while paused.
		if (this.mMapRenderer != null) {

			this.mMapRenderer.switchToBackground();

			this.mMapRenderer.compactCache();

		}

		// A hidden eagle-eye was already moved to background by setSmallViewVisible(false), so it
		// is skipped here.
		if (this.mSmallMapRenderer != null && this.mSmallMapRendererVisiable) {

			this.mSmallMapRenderer.switchToBackground();
			this.mSmallMapRenderer.compactCache();

		}

		// While set, onTouch returns false, and tryScreenShot briefly resumes GL around its frame.
		this.mIsOnPause = true;

	}

	public void onResume() {

		// 通知地图引擎切换到前台
		if (this.mSmallMapRenderer != null && this.mSmallMapRendererVisiable) {

			// The order is the reverse of onPause: renderers come to foreground before the GL
			// thread resumes, so the first frame after resume draws a foreground engine.
			this.mSmallMapRenderer.switchToForeground();

		}

		if (this.mMapRenderer != null) {

			this.mMapRenderer.switchToForeground();

		}

		// 在定时器或消息循环中时, 交给主线程稍后恢复
		if (!NativeEnv.isInTimerPump() && !NativeEnv.isInRunMessageLoop()) {

			if (mGlSurfaceView != null) {
				mGlSurfaceView.onResume();
			}

		} else {

			mHandler.sendEmptyMessage(RESUME_GL_SURFACE_VIEW);

		}

		this.mIsOnPause = false;

	}

	/**
	 * 暂停GLSurfaceView
	 * <p>
	 * <p>
	 * 在定时器或消息循环中调用时, 交给主线程稍后暂停.
	 * 
	 * @see #resumeGLSurfaceView()
	 */
	protected void pauseGLSurfaceView() {
		// Same deferral rule as onPause, without touching renderer state or mIsOnPause.
		if (!NativeEnv.isInTimerPump() && !NativeEnv.isInRunMessageLoop()) {

			if (mGlSurfaceView != null) {
				mGlSurfaceView.onPause();
			}

		} else {

			mHandler.sendEmptyMessage(PAUSE_GL_SURFACE_VIEW);

		}
	}

	/**
	 * 恢复GLSurfaceView.
	 * <p>
	 * <p>
	 * 在定时器或消息循环中调用时, 交给主线程稍后恢复.
	 * 
	 * @see #pauseGLSurfaceView()
	 */
	protected void resumeGLSurfaceView() {
		if (!NativeEnv.isInTimerPump() && !NativeEnv.isInRunMessageLoop()) {

			if (mGlSurfaceView != null) {
				mGlSurfaceView.onResume();
			}

		} else {

			mHandler.sendEmptyMessage(RESUME_GL_SURFACE_VIEW);

		}
	}

	public void onDestroy() {
		// Must be called from the thread that owns mHandler, since cleanup empties its queue and
		// joins the timer there.
		cleanup();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Each child is measured with the parent's own specs, so every child may take the whole
		// map area.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 要考虑到加入其他View之后的情形
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = this.getChildCount();
		// Every child is first given the full bounds; the GL view and built-in controls are then
		// placed again below.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(l, t, r, b);
		}

		/* adjust the ZoomView/CompassView/ScaleView layout */

		float density = this.getResources().getDisplayMetrics().densityDpi;

		// Margin in pixels scaled from a 160-dpi base, with the dpi truncated to int first. At 480
		// dpi it is 44 * 480 / 160 = 132.
		int borderDistance = 44 * (int) density / 160;
		int landscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1
				: 0;

		if (mGlSurfaceView != null) {
			// Laid again at local origin (0, 0) over the view's full width and height.
			mGlSurfaceView.measure(0, 0);
			mGlSurfaceView.layout(0, 0, getWidth(), getHeight());
		}

		if (zoomView != null && mUseBuiltInControl) {
			if (landscape != 0) {
				// One of two bottom-right zoom bar rectangles is chosen by
				// zoomView.getOrientation(). Heights scale from 160 dpi: at 480 dpi, 183 becomes
				// 549 px and 124 becomes 372 px.
				if (zoomView.getOrientation() == 1) {
					zoomView.layout(r - borderDistance * 2 - 50, b - (int) ((183F * density) / 160F), r
							- borderDistance - 50, b);
				} else {
					zoomView.layout(r - borderDistance * 2 - 300, b - (int) ((124F * density) / 160F), r
							- borderDistance - 50, b);
				}
			} else {
				if (zoomView.getOrientation() == 1) {
					zoomView.layout(getWidth() - 300, getHeight() - (int) ((183F * density) / 160F), getWidth() - 40,
							getHeight());
				} else {
					zoomView.layout(r - 300, b - (int) ((124F * density) / 160F), r - 40, b);
				}
			}
		}

		if (compassView != null && mUseBuiltInControl) {
			int compassHeight = compassView.getMeasuredHeight();
			int compassWidth = compassView.getMeasuredWidth();
			// Pinned at a fixed 40, 120 pixel offset, sized by its measured size from onMeasure.
			compassView.layout(40, 120, 40 + compassWidth, 120 + compassHeight);
		}

		if (scaleView != null && mUseBuiltInControl) {
			if (landscape != 0) {
				// The scale bar sits between 75 and 48 dp above the bottom edge; at 480 dpi that
				// is 225 and 144 pixels up.
				scaleView
						.layout(r - 360, b - (int) ((75F * density) / 160F), r - borderDistance - 50,
								b - (int) ((48F * density) / 160F));
			} else {
				scaleView.layout(getWidth() - 360, getHeight() - (int) ((75F * density) / 160F), getWidth() - 40,
						getHeight() - (int) ((48F * density) / 160F));
			}
		}

	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Finalization also runs cleanup, so an undestroyed view still stops its timer thread.
			// cleanup is written to tolerate a second call after onDestroy.
			cleanup();
		} finally {
			super.finalize();
		}
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Every time passed to the gesture controllers is relative to the first touch this view
		// ever received.
		if (mFirstTouchTime == -1) {
			mFirstTouchTime = event.getEventTime();
		}
		// Before the renderer exists or after cleanup starts, touches are consumed so nothing
		// below reacts to them.
		if (mMapRenderer == null || mNeedStop) {
			return true;
		}
		
		// While paused the event is declined and the gesture detector never sees it.
		if (mIsOnPause)
			return false;

		// The detector sees every event before the filters below, so scroll and double-tap
		// tracking continue even for two-finger events that get rejected.
		mGestureDetector.onTouchEvent(event);

		int nPointerCount = event.getPointerCount();

		// With two-finger operation off, only events with exactly two pointers are declined; one
		// pointer or three and more still pass.
		if (!mIsDoubleOperationEnabled && nPointerCount == 2) {
			return false;
		}

		int nAction = event.getAction();
		int maskedAction = nAction & MotionEvent.ACTION_MASK;
		switch (maskedAction) {
		case MotionEvent.ACTION_DOWN: {
			mLongPress = false;
			// Slot 0 holds the first touch, which decides routing for the eagle-eye until the next
			// down, pointer-up or up event overwrites it.
			mTouchIds[0] = event.getPointerId(0);
			mTouchXs[0] = (int) (event.getX(0) + 0.5F);
			mTouchYs[0] = (int) (event.getY(0) + 0.5F);
			// The eagle-eye controller takes over when the eagle-eye is shown, accepts events and
			// contains the touch; otherwise the main controller gets it if it exists.
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable && mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				// 有鹰眼图，并且鹰眼图响应事件
				// 这个时候鹰眼图优先接管触屏响应
				mSmallMapMapGestureController.onTouchDown(mTouchIds[0], event.getX(0), event.getY(0),
						event.getEventTime() - mFirstTouchTime);
			} else if (mMapGestureController != null) {
				mMapGestureController.onTouchDown(mTouchIds[0], event.getX(0), event.getY(0), event.getEventTime()
						- mFirstTouchTime);
			}
			return true;
		}

		case MotionEvent.ACTION_POINTER_DOWN: // 第一个手指down后down第二个手指
		{
			// Takes the pointer index packed into the action. A second finger going down gives
			// index 1, whose id and rounded position overwrite slot 0 and so decide the routing.
			int pointerId = (nAction & MotionEvent.ACTION_POINTER_ID_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
			// Indices from 2 up are declined, so a third or later finger is never passed to a
			// controller.
			if (pointerId <= 1) { // 只响应前2个手指
				mTouchIds[0] = event.getPointerId(pointerId);
				mTouchXs[0] = (int) (event.getX(pointerId) + 0.5F);
				mTouchYs[0] = (int) (event.getY(pointerId) + 0.5F);
				if (mSmallMapRenderer != null && mSmallMapRendererVisiable && mSmallMapRendererEnableRespondEvent
						&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
					// 有鹰眼图，并且鹰眼图响应事件
					// 这个时候鹰眼图优先接管触屏响应
					mSmallMapMapGestureController.onTouchDown(mTouchIds[0], event.getX(pointerId),
							event.getY(pointerId), event.getEventTime() - mFirstTouchTime);
				} else if (mMapGestureController != null) {
					mMapGestureController.onTouchDown(mTouchIds[0], event.getX(pointerId), event.getY(pointerId),
							event.getEventTime() - mFirstTouchTime);
				}
				return true;
			}
			return false;
		}

		case MotionEvent.ACTION_POINTER_UP:
		// 前2个手指中的一个手指up
		{
			int pointerId = (nAction & MotionEvent.ACTION_POINTER_ID_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
			// Same decoding and two-finger limit as pointer-down; the lifted finger's position
			// decides which controller gets onTouchUp.
			if (pointerId <= 1) { // 只响应前2个手指
				mTouchIds[0] = event.getPointerId(pointerId);
				mTouchXs[0] = (int) (event.getX(pointerId) + 0.5F);
				mTouchYs[0] = (int) (event.getY(pointerId) + 0.5F);
				if (mSmallMapRenderer != null && mSmallMapRendererVisiable && mSmallMapRendererEnableRespondEvent
						&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
					// 有鹰眼图，并且鹰眼图响应事件
					// 这个时候鹰眼图优先接管触屏响应
					mSmallMapMapGestureController.onTouchUp(mTouchIds[0], event.getX(pointerId),
							event.getY(pointerId), event.getEventTime() - mFirstTouchTime);
				} else if (mMapGestureController != null) {
					mMapGestureController.onTouchUp(mTouchIds[0], event.getX(pointerId), event.getY(pointerId),
							event.getEventTime() - mFirstTouchTime);
				}
				return true;
			}
			return false;
		}

		case MotionEvent.ACTION_MOVE: {
			// Fills slots 0 to pointerCount - 1 of the ten-slot arrays. Routing still goes by slot
			// 0, so a two-finger move goes wholly to one controller.
			for (int i = 0; i < nPointerCount; i++) {
				mTouchIds[i] = event.getPointerId(i);
				mTouchXs[i] = (int) (event.getX(i) + 0.5F);
				mTouchYs[i] = (int) (event.getY(i) + 0.5F);
			}
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable && mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				// 有鹰眼图，并且鹰眼图响应事件
				// 这个时候鹰眼图优先接管触屏响应
				for (int i = 0; i < nPointerCount; i++) {
					mSmallMapMapGestureController.onTouchMove(mTouchIds[i], event.getX(i), event.getY(i),
							event.getEventTime() - mFirstTouchTime);
				}
			} else if (mMapGestureController != null) {
				for (int i = 0; i < nPointerCount; i++) {
					mMapGestureController.onTouchMove(mTouchIds[i], event.getX(i), event.getY(i), event.getEventTime()
							- mFirstTouchTime);
				}
			}
			return true;
		}

		case MotionEvent.ACTION_CANCEL: {
			// The eagle-eye gets onTouchUp for each pointer, while the main controller gets one
			// onTouchCancelled per pointer.
			for (int i = 0; i < nPointerCount; i++) {
				mTouchIds[i] = event.getPointerId(i);
				mTouchXs[i] = (int) (event.getX(i) + 0.5F);
				mTouchYs[i] = (int) (event.getY(i) + 0.5F);
			}
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable && mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				// 有鹰眼图，并且鹰眼图响应事件
				// 这个时候鹰眼图优先接管触屏响应
				for (int i = 0; i < nPointerCount; i++) {
					mSmallMapMapGestureController.onTouchUp(mTouchIds[i], event.getX(i), event.getY(i),
							event.getEventTime() - mFirstTouchTime);
				}
			} else if (mMapGestureController != null) {
				for (int i = 0; i < nPointerCount; i++) {
					mMapGestureController.onTouchCancelled();
				}
			}
			// A cancelled gesture also drops any annotation press so it doesn't affect the next
			// tap.
			mIsPressOnAnnotation = false;
			return true;
		}

		case MotionEvent.ACTION_UP: {
			// A long press in progress ends here, with the same one- and two-argument hook rule as
			// onLongPress.
			if (mLongPress) {
				Point Point = mMapRenderer.screen2World(new PointF(event.getX(0), event.getY(0)));
				if (!mIsPressOnAnnotation) {
					onLongPressUp(Point);
				}
				onLongPressUp(Point, mIsPressOnAnnotation);
			}
			mTouchIds[0] = event.getPointerId(0);
			mTouchXs[0] = (int) (event.getX(0) + 0.5F);
			mTouchYs[0] = (int) (event.getY(0) + 0.5F);
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable && mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				// 有鹰眼图，并且鹰眼图响应事件
				// 这个时候鹰眼图优先接管触屏响应
				mSmallMapMapGestureController.onTouchUp(mTouchIds[0], event.getX(0), event.getY(0),
						event.getEventTime() - mFirstTouchTime);
			} else {
				if (mMapGestureController != null) {
					mMapGestureController.onTouchUp(mTouchIds[0], event.getX(0), event.getY(0), event.getEventTime()
							- mFirstTouchTime);
				}
				// 没有fling时
				// 但是发生过onScroll回调
				// 需要发送结束滚屏消息
				if (!mIsInFling && mIsGestureMove) {
					// The drag ends with stopped = true only when no fling is running; otherwise
					// onGestureAnimationEvent reports the end later.
					onScrollFinished(true);
					mIsGestureMove = false;
				}
			}
			// Re-armed so the next drag fires onScrollStarted again.
			mIsFirstScroll = true;
			return true;
		}

		}

		return false;
	}

	/**
	 * 地图是否允许刷新.
	 * 
	 * @param enable
	 *            true允许
	 */
	public void enableRefresh(boolean enable) {
		// Takes effect on the next onNeedsDisplay.
		mEnableRefresh = enable;
	}

	/***
	 * 是否显示MapView自带的缩放，指南针和比例尺控件.
	 * 
	 * @param enableShow
	 *            是否显示MapView自带的控件
	 */
	public void enableShowBuiltInControl(boolean enableShow) {
		// Does nothing without built-in controls, or when the state doesn't change, so visibility
		// changes made elsewhere aren't overwritten.
		if (!mUseBuiltInControl) {
			return;
		}

		if (mEnableShowBuiltInControl == enableShow) {
			return;
		}

		mEnableShowBuiltInControl = enableShow;
		if (!enableShow) {
			if (zoomView != null) {
				zoomView.setVisibility(View.INVISIBLE);
			}

			if (compassView != null) {
				compassView.setVisibility(View.INVISIBLE);
			}

			if (scaleView != null) {
				scaleView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (zoomView != null) {
				zoomView.setVisibility(View.VISIBLE);
			}

			if (compassView != null) {
				compassView.setVisibility(View.VISIBLE);
			}

			if (scaleView != null) {
				scaleView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获取MapView自带的Zoom控件.
	 * 
	 * @return Zoom控件
	 */
	public ZoomView getZoomView() {
		return this.zoomView;
	}

	/**
	 * 设置MapView自带的Zoom控件.
	 * 
	 * @param zoomView
	 *            Zoom控件
	 */
	public void setZoomView(ZoomView zoomView) {
		this.zoomView = zoomView;
	}

	/**
	 * 获取MapView自带的Compass控件.
	 * 
	 * @return Compass控件
	 */
	public CompassView getCompassView() {
		return this.compassView;
	}

	/**
	 * 设置MapView自带的Compass控件.
	 * 
	 * @param compassView
	 *            Compass控件
	 */
	public void setCompassView(CompassView compassView) {
		this.compassView = compassView;
	}

	/**
	 * 获取MapView自带的Scale控件.
	 * 
	 * @return Scale控件
	 */
	public ScaleView getScaleView() {
		return this.scaleView;
	}

	/**
	 * 设置MapView自带的Scale控件.
	 * 
	 * @param scaleView
	 *            Scale控件
	 */
	public void setScaleView(ScaleView scaleView) {
		this.scaleView = scaleView;
	}

	/*********************************************************
	 * 与截屏有关的函数 snapshot
	 * 
	 * tryScreenShot
	 * 
	 * screenShot, screenShotInRenderThread
	 *********************************************************/

	/**
	 * 在渲染回调中完成截屏.
	 * <p>
	 * <p>
	 * 调用{@link #snapshot(GL10, Rect, Bitmap, IntBuffer)}读取像素, 完成后唤醒等待截屏的线程.
	 * 
	 * @param gl
	 *            GL接口
	 */
	protected void snapshotOnDrawFrame(GL10 gl) {
		// Runs on the GL thread after both renderers have drawn; a frame with no pending request
		// skips it.
		if (mNeedSnapShot && mSnapShot != null) {
			try {
				mSnapShotSucc = snapshot(gl, mSnapViewRect, mSnapShot, mPixelsBuffer);
			} catch (Exception e) {
			} finally {
				// 唤醒等待截屏的线程
				synchronized (mSnapShot) {
					// Notified in finally, so the waiting thread wakes even when reading pixels
					// throws; mSnapShotSucc then stays false.
					mSnapShot.notify();
				}
			}
		}
	}

	private boolean snapshot(GL10 gl, Rect rect, Bitmap bitmap, IntBuffer pixelsBuffer) {
		boolean ret = false;
		// False only when gl is null. The render-thread path passes mGl10, which is null until the
		// first onDrawFrame, so it returns false before any frame has been drawn.
		if (gl instanceof GL10) {
			try {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();

				// Reads w by h pixels with the lower-left corner at rect.left, rect.top. The
				// rectangle is already in bottom-up GL coordinates, and only its origin is used;
				// the size comes from the bitmap.
				pixelsBuffer.position(0);
				gl.glReadPixels(rect.left, rect.top, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelsBuffer);
				convertPixelToBitmap(pixelsBuffer, bitmap);
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 将一个IntBuffer转换为Bitmap.
	 * <p>
	 * <p>
	 * 交换每个像素的R和B通道, 并将从OpenGL读出的行上下翻转写入Bitmap.
	 */
	protected static void convertPixelToBitmap(IntBuffer pixelsBuffer, Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Works in place on the buffer's backing array, so the buffer must wrap an array, as
		// screenShot's IntBuffer.wrap does.
		int all = w * h;
		int rgbA = 0x00FF0000, rgbB = 0x000000FF, rgbC = 0xFF00FF00;
		int mod, c, skip;

		// 先按4个一组处理, 剩余的单独处理
		mod = all % 4;
		// Unrolled by four, with the remainder handled in the switch below. For 10 pixels, skip is
		// 8 and mod is 2, so indices 0 to 7 are done in the loop and 9, then 8, in case 2.
		skip = all / 4 * 4;
		int[] pixels = pixelsBuffer.array();
		for (int i = 0; i < skip; i += 4) {
			int r = pixels[i];
			// Keeps the alpha and green bytes and swaps the lowest and third bytes: 0x11223344
			// becomes 0x11003300 | 0x22 | 0x440000 = 0x11443322.
			pixels[i] = (rgbC & r) | ((rgbA & r) >> 16) | ((rgbB & r) << 16);
			r = pixels[i + 1];
			pixels[i + 1] = (rgbC & r) | ((rgbA & r) >> 16) | ((rgbB & r) << 16);
			r = pixels[i + 2];
			pixels[i + 2] = (rgbC & r) | ((rgbA & r) >> 16) | ((rgbB & r) << 16);
			r = pixels[i + 3];
			pixels[i + 3] = (rgbC & r) | ((rgbA & r) >> 16) | ((rgbB & r) << 16);
		}
		// Each case breaks, so only the last mod pixels are converted here; with mod 0 nothing is
		// left.
		switch (mod) {
		case 3:
			c = all - 1;
			int r = pixels[c];
			pixels[c] = (rgbC & r) | ((rgbA & r) >> 16) | ((rgbB & r) << 16);
			c--;
			r = pixels[c];
			pixels[c] = (rgbC & r) | ((rgbA & r) >> 16) | ((rgbB & r) << 16);
			c--;
			r = pixels[c];
			pixels[c] = (rgbC & r) | ((rgbA & r) >> 16) | ((rgbB & r) << 16);
			break;
		case 2:
			c = all - 1;
			r = pixels[c];
			pixels[c] = (rgbC & r) | ((rgbA & r) >> 16) | ((rgbB & r) << 16);
			c--;
			r = pixels[c];
			pixels[c] = (rgbC & r) | ((rgbA & r) >> 16) | ((rgbB & r) << 16);
			break;
		case 1:
			c = all - 1;
			r = pixels[c];
			pixels[c] = (rgbC & r) | ((rgbA & r) >> 16) | ((rgbB & r) << 16);
			break;
		}
		// Starts at the last row with a negative stride so the bottom-up GL rows land top-down.
		// For w 3 and h 2, the offset is 3: bitmap row 0 takes pixels 3 to 5 and row 1 takes
		// pixels 0 to 2.
		bitmap.setPixels(pixelsBuffer.array(), all - w, -w, 0, 0, w, h);
	}

	private boolean tryScreenShot(Rect rect, Bitmap bitmap) {
		try {
			// Sets the hand-off fields before the frame request so the render thread finds them
			// all when it draws.
			mSnapShot = bitmap;
			mSnapViewRect = rect;
			mSnapShotSucc = false;
			mNeedSnapShot = true;

			// 暂停状态下临时恢复GL渲染, 以便完成截屏
			if (mIsOnPause) {
				// A paused GLSurfaceView draws nothing, so it is resumed just for this frame and
				// paused again after the wait.
				mGlSurfaceView.onResume();
			}
			// 等待渲染线程完成截屏
			synchronized (mSnapShot) {
				// The request is made while holding the bitmap's monitor, and the render thread's
				// notify needs that same monitor, so the notify can't finish between requestRender
				// and wait.
				mGlSurfaceView.requestRender();
				mSnapShot.wait();
			}

			// mIsOnPause is read again here; an onResume during the wait leaves the view running.
			if (mIsOnPause) {
				mGlSurfaceView.onPause();
			}
			mNeedSnapShot = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mSnapShotSucc;
	}

	// 该函数必须在GL渲染线程运行.
	private boolean tryScreenShotInRenderThread(Rect rect, Bitmap bitmap) {
		try {
			// Must run on the GL thread; it reads the buffer left from the last drawn frame and
			// waits for nothing.
			mSnapShotSucc = snapshot(mGl10, rect, bitmap, mPixelsBuffer);
		} catch (Exception e) {

		}

		return mSnapShotSucc;
	}

	private Bitmap screenShot(Rect rect, boolean inRenderThread) {
		Bitmap bitmap = null;
		// Returns null before the renderer exists, after cleanup, or for a null rectangle.
		if (mGlSurfaceView == null || mMapRenderer == null || rect == null) {
			return bitmap;
		}
		try {
			int w = rect.width();
			int h = rect.height();
			// Flips y to GL's bottom-left origin using the viewport height. With height 800,
			// screen rectangle (0, 100, 200, 300) becomes (0, 500, 200, 700).
			Rect viewport = mMapRenderer.getViewport();

			// 转换为以左下角为原点的GL坐标
			Rect newRect = new Rect(rect.left, viewport.height() - rect.bottom, rect.right, viewport.height() - rect.top);

			// Reuses the cached bitmap when it hasn't been reclaimed and its size matches. The
			// caller may therefore get the same Bitmap object on later calls, now overwritten.
			if (mSnapBitmapReference == null || mSnapBitmapReference.get() == null) {
				mSnapBitmapReference = new SoftReference<Bitmap>(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
			}
			bitmap = mSnapBitmapReference.get();

			if (bitmap.getWidth() != w || bitmap.getHeight() != h) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mSnapBitmapReference = new SoftReference<Bitmap>(bitmap);
			}

			// The int buffer only grows. One of 1000 ints is kept for a 20 by 30 request, with its
			// limit cut to 600 below.
			if (mPixelsBuffer == null || mPixelsBuffer.capacity() < w * h) { // 为 ReadPixels 分配内存缓存
				mPixelsBuffer = IntBuffer.wrap(new int[w * h]);
			}

			// Resets position and limit so glReadPixels writes from the start and only w * h ints
			// count.
			mPixelsBuffer.clear();
			mPixelsBuffer.limit(w * h);

			boolean result = false;
			if (!inRenderThread) {
				// 等待渲染线程完成截屏
				result = tryScreenShot(newRect, bitmap);
			} else {
				result = tryScreenShotInRenderThread(newRect, bitmap);
			}

			// A failed read returns null instead of a bitmap with stale pixels.
			bitmap = result ? bitmap : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 主线程获取截取的地图快照.
	 * 
	 * @return 地图快照
	 */
	public Bitmap screenShot() {
		Bitmap ret = null;
		if (mMapRenderer != null) {
			// Blocks the calling thread until the render thread has drawn, so it must not be the
			// GL thread.
			ret = screenShot(mMapRenderer.getViewport(), false);
		}
		return ret;
	}

	/**
	 * GL渲染线程的方式获取截取的地图快照.
	 * <p>
	 * <p>
	 * 该函数必须在GL渲染线程运行.
	 * 
	 * @return 地图快照，该快照可能会在下次调用时被重用，所以一次操作完成，或者复制一个实例后再使用.
	 */
	public Bitmap screenShotInRenderThread() {
		Bitmap ret = null;
		if (mMapRenderer != null) {
			// The rectangle is the whole main viewport, and the result is read from the last frame
			// drawn.
			ret = screenShot(mMapRenderer.getViewport(), true);
		}
		return ret;
	}

	@Override
	public void setVisibility(int visibility) {

		if (mGlSurfaceView != null) {
			// The GL child is switched as well as this group.
			mGlSurfaceView.setVisibility(visibility);
		}
		super.setVisibility(visibility);
	}

	/**
	 * 是否允许两指的事件操作.
	 * 
	 * @param enable
	 *            true允许
	 */
	public void enableDoubleOperation(boolean enable) {
		mIsDoubleOperationEnabled = enable;
	}

	/**
	 * 两指的事件操作是否允许.
	 * 
	 * @return true允许
	 * @see #onTouch(View, MotionEvent)
	 */
	public boolean isDoubleOperationEnable() {
		return mIsDoubleOperationEnabled;
	}

	/**
	 * 添加一个渲染回调监听.
	 * 
	 * @param l
	 *            渲染回调监听
	 * @see #drawBegin()
	 * @see #drawEnd()
	 */
	public void addOnDrawListener(OnDrawListener l) {
		// Listeners are held strongly until removed; removal uses equals, so one call removes a
		// single entry of a duplicate.
		synchronized (mDrawListeners) {
			mDrawListeners.add(l);
		}
	}

	public void removeOnDrawListener(OnDrawListener l) {
		synchronized (mDrawListeners) {
			mDrawListeners.remove(l);
		}
	}

	/**
	 * 地图置于顶.
	 * 
	 * @see GLSurfaceView#setZOrderOnTop(boolean)
	 */
	public void enableZOrderOnTop() {
		// Must be called before the surface is attached to take effect; init calls it right after
		// building the GL view.
		mGlSurfaceView.setZOrderOnTop(true);
	}

	private void enableBackgroundTransparent() {
		// The config chooser is replaced here, so transparency disables multisampling. init calls
		// this before setRenderer, as GLSurfaceView requires.
		mGlSurfaceView.setZOrderOnTop(true);
		mGlSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
	}

	public void setFrameRateLimit(int fps) {

		// Integer milliseconds per tick: 30 fps gives 33 ms, which reads back as 1000 / 33 = 30;
		// 60 fps gives 16 ms, which reads back as 62. Zero fps throws ArithmeticException.
		mMapViewRefreshInterval = 1000 / fps;

	}

	public int getFrameRateLimit() {

		// Derived from the stored interval, so it can differ from the value passed to
		// setFrameRateLimit.
		return 1000 / mMapViewRefreshInterval;

	}

	/**
	 * 是否连续刷新地图
	 * <p>
	 * <p>
	 * 连续刷新时定时线程每个间隔都会请求刷新
	 */
	public void enableContinuouslyRefresh(boolean isContinueRefreshMapView, int fps) {
		mIsContinueRefreshMapView = isContinueRefreshMapView;
		// With fps of zero or less, the mode is still set but the previous continuous interval is
		// kept.
		if (mIsContinueRefreshMapView && fps > 0) {
			mContinueRefreshInterval = 1000 / fps;
		}
	}

	public MapGestureController getMapGestureController() {
		return mMapGestureController;
	}

	public static void enableRecreateGLContext(boolean enable) {
		mEnableRecreateGLContext = enable;
	}

	/**
	 * 子类可以重写以自行指定实例化的MapRenderer.
	 * <p>
	 * 返回null时使用默认的MapRenderer.
	 */
	protected MapRenderer createMapRenderer(Rect viewport, MapRenderer.Listener listener) {
		// Called once on the GL thread with the layout bounds and this view as listener; returning
		// null keeps the default MapRenderer.
		return null;
	}

	/**
	 * Both callbacks run on the GL thread inside onDrawFrame, before and after the frame's
	 * renderers and screenshot.
	 */
	public static interface OnDrawListener {
		public void onDrawBegin();

		public void onDrawEnd();
	}

	class MyConfigChooser implements GLSurfaceView.EGLConfigChooser {
		/**
		 * The attribute list is a flat key-value array that ends in EGL_NONE, and the multisample
		 * pair of attributes sits just before that end marker.
		 */
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] configAttributes = new int[] {
					EGL10.EGL_LEVEL,
					0,

					// OpenGL ES 2.0 (EGL_OPENGL_ES2_BIT)
					EGL10.EGL_RENDERABLE_TYPE,
					4,

					EGL10.EGL_COLOR_BUFFER_TYPE,
					EGL10.EGL_RGB_BUFFER,

					// 红色8位
					EGL10.EGL_RED_SIZE,
					8,

					// 绿色8位
					EGL10.EGL_GREEN_SIZE,
					8,

					// 蓝色8位
					EGL10.EGL_BLUE_SIZE,
					8,

					// Alpha8位
					EGL10.EGL_ALPHA_SIZE,
					8,

					// 16位深
					EGL10.EGL_DEPTH_SIZE,
					16,

					// 8位模板
					EGL10.EGL_STENCIL_SIZE,
					8,

					// Multisample Anti-Aliasing
					EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4,

					EGL10.EGL_NONE };

			// 选中配置
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfigs = new int[1];
			egl.eglChooseConfig(display, configAttributes, configs, 1, numConfigs);
			// The last five entries are EGL_SAMPLE_BUFFERS, 1, EGL_SAMPLES, 4, EGL_NONE.
			// Overwriting the first of them with EGL_NONE ends the list early, and the second
			// request is made without multisampling.
			if (numConfigs[0] == 0) {
				// 不支持多重采样时, 去掉多重采样属性再选一次
				configAttributes[configAttributes.length - 5] = EGL10.EGL_NONE;
				egl.eglChooseConfig(display, configAttributes, configs, 1, numConfigs);
			}
			// Only one matching config is requested. The chooser asks for RGBA8888, 16-bit depth,
			// 8-bit stencil and 4 samples, drops multisampling when nothing matches, and returns
			// null only when that also fails.
			return numConfigs[0] == 0 ? null : configs[0];
		}
	}
}
