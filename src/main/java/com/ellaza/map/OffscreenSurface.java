/*
 * Renders a MapRenderer into an offscreen GL surface on its own thread and copies the result into
 * a Bitmap on request. start launches RenderThread, which sets up GL, creates a MapRenderer if
 * none was given and registers this object as its listener. The thread then loops: onNeedsDisplay
 * raises mNeedRender, and the loop draws one frame per request, sleeping mRenderInterval ms
 * between checks. onPause and onResume hold and release the loop through mLock. stop ends the
 * thread, waits for it and frees the bitmap.
 */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NdsPoint;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class OffscreenSurface implements MapRenderer.Listener {
	private static final String TAG = "[OffscreenRenderer]";

	private MapRenderer mMapRenderer;
	private Listener mRenderer;
	private SurfaceGLHelper mGlHelper;
	
	// whether need stop the render thread
	private volatile boolean mNeedStop;
	/**
	 * Set by onNeedsDisplay on any thread and cleared by the render thread just before it draws.
	 */
	private volatile boolean mNeedRender = false;
	private Thread mRenderThread;
	
	// the interval of each render in millisecond
	private int mRenderInterval = 30;
	
	// 截屏得到的bitmap
	private Bitmap mBitmap;
	private IntBuffer mIntBuffer;
	
	private Rect mViewRect = new Rect();
	
	private int mWidth, mHeight;

	public interface Listener {
		public void onSurfaceCreated(GL10 gl);
		public void onSurfaceChanged(GL10 gl, int width, int height);
		public void onDrawFrame(GL10 gl);
		public void onSurfaceDestroyed();
		
	}
	
	/**
	 * renderr may be null; the render thread then creates its own MapRenderer.
	 */
	public OffscreenSurface(int width, int height, MapRenderer renderr) {
		mWidth = width;
		mHeight = height;
		mViewRect.set(0, 0, mWidth, mHeight);
		mMapRenderer = renderr;
	}
	
	public MapRenderer getMapRenderer() {
		return mMapRenderer;
	}
	
	/**
	 * 开启线程
	 */
	public void start() {
		if (mRenderThread == null) {
			mNeedStop = false; // init the state
			mRenderThread = new RenderThread();
			mRenderThread.start();
		}
	}
	
	public void stop() {
		if (mRenderThread != null) {
			mNeedStop = true;
			// Unregistered first, so no further redraw requests arrive while the thread winds
			// down.
			if (mMapRenderer != null) {
				mMapRenderer.removeListener(this);
			}
			
			try {
				// The interrupt wakes the thread from its sleep or pause wait; join then blocks
				// until GL has been released on that thread.
				mRenderThread.interrupt();
				mRenderThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			mRenderThread = null;
			// Dropping the renderer means a later start builds a new MapRenderer, even if one was
			// passed to the constructor.
			mMapRenderer = null;
			
			releaseResources();
		}
	}

	public void setRenderInterval(int interval) {
		mRenderInterval = interval;
	}
	
	public void setListener(Listener renderer) {
		mRenderer = renderer;
	}

	/**
	 * set the viewport of the renderer and the snapshot rectangle
	 */
	public void setViewport(Rect rect) {
		// Needs a renderer: after stop, and until the render thread creates a new one,
		// mMapRenderer is null and this call throws.
		mMapRenderer.setViewport(rect);
		mViewRect.set(rect);
	}
	
	private void drawFrame() {
		// Read once into a local, so a concurrent stop that nulls the field cannot take effect
		// between the check and the draw.
		MapRenderer renderer = mMapRenderer;
		if (renderer != null) {
			renderer.draw();
		}
	}
	
	public Bitmap screenShot() {
		
		if (this.mBitmap == null) {
			// Allocated once at the constructor size; for 800×480 the buffer holds 384000 ints,
			// one per RGBA pixel.
			this.mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			this.mIntBuffer = IntBuffer.allocate(mWidth * mHeight);
		}
		// Before the render thread has set up GL, the bitmap is returned without new pixels.
		if (mGlHelper != null) {
			System.currentTimeMillis();
			snapshot(mGlHelper.getGL(), mViewRect, mBitmap, mIntBuffer);
		}
		return mBitmap;
	}
	
	private final Object mLock = new Object();
	private boolean mIsPaused = false;
	public void onPause() {
		mIsPaused = true;
	}

	/**
	 * Waits once while paused; onResume's notifyAll, or the interrupt from stop, lets the loop
	 * continue.
	 */
	private void tryPauseThread() {
		synchronized(mLock) {
			if (mIsPaused) {
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onResume() {
		synchronized(mLock) {
			if (mMapRenderer != null) {
				// The viewport is applied again before the thread wakes, so the next frame uses
				// mViewRect.
				mMapRenderer.setViewport(mViewRect);
			}
			mIsPaused = false;
			mLock.notifyAll();
		}
	}	
	
	private void releaseResources() {
		if (mBitmap != null) mBitmap.recycle();
		mBitmap = null;
	}

	private boolean snapshot(GL10 gl, Rect viewport, Bitmap bitmap, IntBuffer intBuffer) {
		try {
			if (gl instanceof GL10) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				intBuffer.position(0);
				// Reads a block the size of the bitmap, starting at the viewport's left and top
				// corner; the viewport's own width and height do not limit the read.
				gl.glReadPixels(viewport.left, viewport.top, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
				
				// If stop was requested meanwhile, the pixels are not converted and the bitmap
				// keeps its old content.
				if (mNeedStop) return false;

				MapView.convertPixelToBitmap(intBuffer, bitmap);
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private class RenderThread extends Thread {

		@Override
		public void run() {
			mGlHelper = new SurfaceGLHelper();
			mGlHelper.setupGL(mWidth, mHeight);
			
			if (mMapRenderer == null) {
				try {
					mMapRenderer = new MapRenderer(OffscreenSurface.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mMapRenderer.addListener(OffscreenSurface.this);
			mMapRenderer.setViewport(mViewRect);

			if (mRenderer != null) {
				mRenderer.onSurfaceCreated(mGlHelper.getGL());
				mRenderer.onSurfaceChanged(mGlHelper.getGL(), mWidth, mHeight);
			}

			while (!mNeedStop) {
				tryPauseThread();
				if (mNeedRender) {
					// Cleared before drawing, so a request that arrives during the frame causes
					// one more frame instead of being lost.
					mNeedRender = false;
					
					drawFrame();
					if (mRenderer != null) {
						mRenderer.onDrawFrame(mGlHelper.getGL());
					}
	
					mGlHelper.onDrawFrameEnd();
				}
				
				// The thread skips the sleep when another frame is already pending or a stop is
				// under way.
				if (!mNeedRender && !mNeedStop) {
					try {
						Thread.sleep(mRenderInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} 
			
			if (mRenderer != null) {
				mRenderer.onSurfaceDestroyed();
			}

			mGlHelper.releaseGL();
		}
		
	}

	@Override
	public void onNeedsDisplay() {
		mNeedRender = true;
	}

	/**
	 * Of the renderer's callbacks only onNeedsDisplay is used; the rest do nothing here.
	 */
	@Override public void onAnnotationClicked(Annotation annotation, int hitTestResult) {}
	@Override public void onAnnotationDeselected(Annotation annotation) {}
	@Override public void onAnnotationSelected(Annotation annotation) {}
	@Override public void onCameraAnimationEnded() {}
	@Override public void onCameraChanged(int event) {}
	@Override public void onGestureAnimationEvent(boolean beginOrEnd) {}
	@Override public void onGridTypesLoaded(int[] types) {}
	@Override public void onGridTypesReadyForDraw(int[] types) {}
	@Override public void onMrWillBeginNewFrame() {}
	@Override public void onOnlineDataVersionChecked(boolean isNew) {}
	@Override public void onOverlayDeselected(Overlay overlay) {}
	@Override public void onOverlaySelected(Overlay overlay, Point tapPointInPixel) {}
	@Override public void onOverlaySelectedNds(Overlay overlay, NdsPoint tapPointInNds) {}
	@Override public void onPoiClicked(MapPoiDetail poi) {}
	@Override public void onPoiDeselected(String layerName, Point tapPointInPixel) {}
	@Override public void onPoiDeselectedNds(String layerName, NdsPoint tapPointInNds) {}
	@Override public void onPoiSelected(String layerName, Point tapPointInPixel) {}
	@Override public void onPoiSelectedNds(String layerName, NdsPoint tapPointInNds) {}
	@Override public void onRouteExplorerLayerClicked(int layerId) {}
	@Override public void onTileLoadingFinished() {}
	@Override public void onTrafficEventIconClicked(int eventHandle, TrafficEventInfo eventInfo) {}
	@Override public void onUserRasterDataUpdated(int imageId) {}
}
