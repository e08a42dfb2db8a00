/*
 * Extends the map view with a Real3d layer drawn between the main map and the small map on each GL
 * frame. Once the surface exists, one listener on the Real3d singleton forwards its events to the
 * handlers registered here. That listener also updates two flags: open, and needs display. A frame
 * draws Real3d only when both flags are set and Real3d rendering is enabled. The singleton is
 * cleaned up with the view.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ellaza.mapdal.NativeEnv;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NaviMapView extends MapView {
	
	private boolean mEnableRenderMap = true;
	
	private boolean mEnableRenderReal3d = true;
	
	/**
	 * Viewport for Real3d, reset to (0, 0, width, height) on each surface change.
	 */
	private Rect mReal3dViewport = new Rect();
	
	private boolean mIsOpenReal3d;
	
	private boolean mNeedDisplayReal3d;
	
	private ArrayList<Real3d.Listener> mEventHandlers = 
			new ArrayList<Real3d.Listener>();
	
	public NaviMapView(Context context) {
		super(context);
	}

	public NaviMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NaviMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public NaviMapView(Context context, boolean enableOpenglSurface,
			Rect mapBoundsInPixelRect) {
		super(context, enableOpenglSurface, mapBoundsInPixelRect);
	}
	
	private void initReal3d() {
		Real3d.getInstance().init();
		
		Real3d.getInstance().setListener(new Real3d.Listener() {
			@Override
			public void onReal3dEvent(int eventType) {
				ArrayList<Real3d.Listener> handlers;
				// Handlers are copied under the lock and called outside it, so a handler may add
				// or remove handlers without disturbing this loop.
				synchronized (mEventHandlers) {
					handlers = new ArrayList<Real3d.Listener>(mEventHandlers);
				}
				for (Real3d.Listener listener : handlers) {
					listener.onReal3dEvent(eventType);
				}
				// Handlers run before the flags change, so they see the state from before this
				// event. Type 4 clears both flags and asks for a redraw, so the next frame drops
				// Real3d. Types 1 and 5 only set a flag and wait for the next frame.
				switch (eventType) {
				case 1:
					mIsOpenReal3d = true;
					break;
				case 4:
					mNeedDisplayReal3d = false;
					mIsOpenReal3d = false;
					onNeedsDisplay();
					break;
				case 5:
					mNeedDisplayReal3d = true;
					break;
				}
			}
		});
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		drawBegin();
		
		// The three renderers draw under the shared native lock, in the order main map, Real3d,
		// small map, so each later one paints over the earlier ones.
		synchronized (NativeEnv.SyncObject) {
			if (mMapRenderer != null && mEnableRenderMap) {
				mMapRenderer.draw();
			}

			if ( mEnableRenderReal3d && (mIsOpenReal3d && mNeedDisplayReal3d) ) {
				Real3d.getInstance().setViewport(mReal3dViewport);
				Real3d.getInstance().draw(mReal3dViewport);
			}
			
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable) {
				mSmallMapRenderer.draw();
			}
		}
		snapshotOnDrawFrame(gl);
		
		drawEnd();
	}
	
	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		super.onSurfaceChanged(unused, width, height);
		
		mReal3dViewport.set(0, 0, width, height);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);

		// Real3d is set up after the parent's surface setup, so it is hooked up again each time a
		// GL surface is created.
		initReal3d();
	}
	
	public void enableRenderMap(boolean enable) {
		mEnableRenderMap = enable;
	}

	public boolean isRenderMapEnabled() {
		return mEnableRenderMap;
	}
	
	public void enableRenderSmallMap(boolean enable) {
		mSmallMapRendererVisiable = enable;
	}
	
	public boolean isRenderSmallMapEnabled() {
		return mSmallMapRendererVisiable;
	}
	
	public void enableRenderReal3d(boolean enable) {
		mEnableRenderReal3d = enable;
	}

	public boolean isRenderReal3dEnabled() {
		return mEnableRenderReal3d;
	}
	/**
	 * 打开real3d
	 */
	public void openReal3d() {
		// Only the open flag is set; Real3d also needs the needs-display flag, which only an event
		// of type 5 sets, before it is drawn.
		mIsOpenReal3d = true;
		onNeedsDisplay();
	}
	
	/**
	 * 关闭real3d
	 */
	public void closeReal3d() {
		mIsOpenReal3d = false;
		onNeedsDisplay();
	}

	public boolean isReal3dViewOpen() {
		return mIsOpenReal3d;
	}
	
	public void addReal3dEventHandler(Real3d.Listener handler) {
		synchronized (mEventHandlers) {
			mEventHandlers.add(handler);
		}
	}
	
	public void removeReal3dEventHandler(Real3d.Listener handler) {
		synchronized (mEventHandlers) {
			mEventHandlers.remove(handler);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Real3d.getInstance().cleanup();
	}
}
