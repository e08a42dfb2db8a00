package com.ellaza.navi;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the engine's junction view (ExpandView3): the enlarged picture of the junction ahead.
 * Each view takes one ExpandView3 reference, which starts the engine side, and gives it back in
 * release().
 */
public class JunctionView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private static final String TAG = "[JunctionView]";

	private final Rect mArea = new Rect();
	/** Redraw interval in ms while shown; 0 draws only when the engine asks. */
	private long mFrameInterval = 0;
	private ExpandView3.EventHandler mRenderHandler;

	private final Runnable mFrameTick = new Runnable() {
		@Override
		public void run() {
			if (mFrameInterval > 0 && isShown()) {
				requestRender();
				postDelayed(this, mFrameInterval);
			}
		}
	};

	public JunctionView(Context context) {
		this(context, null);
	}

	public JunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setRenderer(this);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		ExpandView3.init();
		mRenderHandler = new ExpandView3.EventHandler() {
			@Override
			public void onExpandViewEvent(int event) {
				if (event != ExpandView3.Event.hide) {
					requestRender();
				}
			}
		};
		ExpandView3.addEventHandler(mRenderHandler);
	}

	/**
	 * Removes this view's handler and gives back its reference; the screen that made the view calls
	 * it once, when it lets the view go.
	 */
	public void release() {
		ExpandView3.removeEventHandler(mRenderHandler);
		ExpandView3.cleanup();
	}

	public static void setMaskDrawerTexturePathAndMethod(String texturePath, int method) {
		ExpandView3.setMaskDrawerTexturePathAndMethod(texturePath, method);
	}

	public void addEventHandler(ExpandView3.EventHandler handler) {
		ExpandView3.addEventHandler(handler);
	}

	/**
	 * Frames per second drawn while the view is shown, for the animated real views.
	 */
	public void setFrameRate(int framesPerSecond) {
		mFrameInterval = framesPerSecond > 0 ? 1000 / framesPerSecond : 0;
		removeCallbacks(mFrameTick);
		post(mFrameTick);
	}

	@Override
	protected void onVisibilityChanged(android.view.View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE && mFrameInterval > 0) {
			removeCallbacks(mFrameTick);
			post(mFrameTick);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mArea.set(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		ExpandView3.render(mArea);
	}
}
