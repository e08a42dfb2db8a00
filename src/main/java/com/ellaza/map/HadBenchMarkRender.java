/*
 * A view that doubles as a GL renderer and drives a native benchmark render on the GL thread. The
 * first surface change allocates the native render at the surface size; later changes only move
 * its viewport. Each frame then runs an optional one-shot reset followed by a render, all while
 * holding NativeEnv.SyncObject. The map-listener callbacks are empty, so map events have no effect
 * here.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * @ClassName HadBenchMarkRender
 */
public class HadBenchMarkRender extends View implements GLSurfaceView.Renderer,
		MapRenderer.Listener {
	private static final String TAG = "[Benchmark]";
	
	private static final long ONDRAWFRAME_TIMEOUT = 100;
	private static final int NATIVE_CONDITION_LOCK = 2;
	private static final int REFRESH = 0;
	private static final int IDLE = 1;
	private static final int PAUSE_GL_SURFACE_VIEW = 3;
	private static final int RESUME_GL_SURFACE_VIEW = 4;
	private static final int RESIZE_WINDOW = 5;
	/**
	 * Native handle of the benchmark render, or 0 until createRender has allocated it; onDrawFrame
	 * draws nothing while it is 0.
	 */
	private long mBenchmarkRender;
	private static boolean mEnableRecreateGLContext = true;
	/**
	 * When true, the next onDrawFrame calls nativeReset before rendering and then clears it. It is
	 * set on allocation and by setNeedReset.
	 */
	private boolean mNeedReset;

	public HadBenchMarkRender(Context context) {
		super(context);
		this.mBenchmarkRender = 0;
		this.mNeedReset = true;

		init(context);
	}

	public HadBenchMarkRender(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

		init(context);
	}

	public HadBenchMarkRender(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mBenchmarkRender = 0;
		this.mNeedReset = true;

		init(context);
	}

	private void init(Context context) {
		// Views skip their own onDraw while willNotDraw is set, so clearing it lets this view
		// draw.
		setWillNotDraw(false);
	}

	/**
	 * Example: onSurfaceChanged with 1280x720 calls nativeAlloc(0, 0, 1280, 720). A later 720x1280
	 * change calls nativeSetViewPort(handle, 0, 0, 720, 1280) and flags no reset.
	 */
	public void createRender(int x, int y, int width, int height) {
		long benchmarkRender = mBenchmarkRender;
		if (benchmarkRender == 0) {
			synchronized (NativeEnv.SyncObject) {
				// Re-check under the lock so only one render gets allocated
				if (mBenchmarkRender == 0) {
					mBenchmarkRender = nativeAlloc(x, y, width, height);
					mNeedReset = true;
				}
			}
		} else {
			// Uses the handle read before the branch, so resizing an existing render never
			// allocates a second one.
			nativeSetViewPort(benchmarkRender, x, y, width, height);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The render is created or resized first, and then the new size goes to NativeEnv and the
		// native screen height.
		createRender(0, 0, width, height);
		NativeEnv.resizeScreen(width, height);
		nativeSetScreenHeight(height);
	}

	@Override
	public void onNeedsDisplay() {
	}

	/**
	 * Passing true forces a reset before the next frame; passing false cancels the reset that
	 * allocation flagged.
	 */
	public void setNeedReset(boolean needReset) {
		this.mNeedReset = needReset;
	}

	@Override
	public void onMrWillBeginNewFrame() {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Holding the lock for the whole frame keeps allocation in createRender from interleaving
		// with reset and render.
		synchronized (NativeEnv.SyncObject) {
			if (mBenchmarkRender == 0) {
				return;
			}
			if (mNeedReset) {
				nativeReset(mBenchmarkRender);
				mNeedReset = false;
			}

			nativeRender(mBenchmarkRender);
		}
	}

	/**
	 * Every listener callback from here down is empty.
	 */
	@Override
	public void onAnnotationClicked(Annotation annotation, int area) {
		
	}

	@Override
	public void onAnnotationDeselected(Annotation annotation) {
		
	}

	@Override
	public void onAnnotationSelected(Annotation annotation) {
		
	}

	@Override
	public void onCameraAnimationEnded() {
		
	}

	@Override
	public void onCameraChanged(int changeType) {
		
	}

	@Override
	public void onGestureAnimationEvent(boolean started) {
		
	}

	@Override
	public void onGridTypesLoaded(int[] gridTypes) {
		
	}

	@Override
	public void onGridTypesReadyForDraw(int[] gridTypes) {
		
	}

	@Override
	public void onOnlineDataVersionChecked(boolean checked) {
		
	}

	@Override
	public void onOverlayDeselected(Overlay overlay) {
		
	}

	@Override
	public void onOverlaySelected(Overlay overlay, Point point) {
		
	}

	@Override
	public void onOverlaySelectedNds(Overlay overlay, NdsPoint point) {
		
	}

	@Override
	public void onPoiClicked(MapPoiDetail detail) {
		
	}

	@Override
	public void onPoiSelected(String name, Point point) {
		
	}

	@Override
	public void onPoiSelectedNds(String name, NdsPoint point) {
		
	}

	@Override
	public void onTileLoadingFinished() {
		
	}

	@Override
	public void onTrafficEventIconClicked(int eventId, TrafficEventInfo info) {
		
	}

	@Override
	public void onUserRasterDataUpdated(int flag) {
	}

	@Override
	public void onRouteExplorerLayerClicked(int index) {
		
	}

	@Override
	public void onPoiDeselected(String name, Point point) {
		
	}

	@Override
	public void onPoiDeselectedNds(String name, NdsPoint point) {
		
	}

	private static native long nativeAlloc(int x, int y, int width, int height);

	private static native void nativeRender(long benchmark);

	private static native void nativeReset(long benchmark);

	private static native void nativeSetScreenHeight(int height);

	private static native void nativeSetViewPort(long benchmark, int x, int y,
			int width, int height);
}
