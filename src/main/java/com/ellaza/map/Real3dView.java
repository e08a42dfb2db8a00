/*
 * A GLSurfaceView that renders the shared Real3d scene on demand. Construction takes one Real3d
 * reference and installs a listener that passes each event to the registered handlers and requests
 * a frame on NEEDS_DISPLAY; onDestory gives the reference back. Each frame sets the viewport and
 * draws under NativeEnv.SyncObject, using the surface size recorded in onSurfaceChanged.
 * Visibility changes are postponed through a main-looper Handler while NativeEnv reports that it
 * is in its message loop or timer pump.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.SharedGLContext;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Real3dView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private static final String TAG = "[Real3dView]";

	// 私有常量
	private static final int MESSAGE_SET_VISIBILITY = 1;

	private Rect				mArea			= new Rect();
	private ArrayList<Real3d.Listener> mEventHandlers	= new ArrayList<Real3d.Listener>();
	/**
	 * Keeps posting the visibility message to itself until neither NativeEnv flag is set, then
	 * applies it through the superclass.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_SET_VISIBILITY) {
				if (NativeEnv.isInRunMessageLoop() || NativeEnv.isInTimerPump()) {
					// A new Message is built because the one being handled is recycled after
					// handleMessage returns.
					Message newMessage = new Message();
					newMessage.what = MESSAGE_SET_VISIBILITY;
					newMessage.obj = msg.obj;
					mHandler.sendMessage(newMessage);
				} else {
					setVisibilityOfParent((Integer) msg.obj);
				}
			}
		}
	};

	public Real3dView(Context context) {
		super(context);
		init();
	}
	public Real3dView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public Real3dView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
	}

	/**
	 * The context factory, client version and config chooser are set before setRenderer, because
	 * GLSurfaceView accepts them only before the renderer is set.
	 */
	private void init() {
		setEGLContextFactory(new SharedGLContext());
		setEGLContextClientVersion(2);

		if (Build.VERSION.SDK_INT <= 28) {
			setZOrderMediaOverlay(true);
		}
		// The 8-bit alpha channel together with the TRANSLUCENT format lets the surface blend over
		// the views beneath it.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setRenderer(this);
		// Frames are drawn only on requestRender, which the listener below issues for
		// NEEDS_DISPLAY.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		Real3d.getInstance().init();
		// Real3d holds a single listener, so the most recently constructed view receives all
		// events.
		Real3d.getInstance().setListener(new Real3d.Listener() {
			@Override
			public void onReal3dEvent(int event) {
				for (Real3d.Listener listener : mEventHandlers) {
					listener.onReal3dEvent(event);
				}
				if (event == Real3d.Real3dEvent.NEEDS_DISPLAY) {
					Real3dView.this.requestRender();
				}
			}
		});
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Covers the whole surface; read on the GL thread in onDrawFrame.
		mArea.set(0, 0, width, height);
	}
	@Override
	public void onDrawFrame(GL10 gl) {
		// Holding the lock across both calls keeps other native calls from running between them;
		// Real3d.draw takes the same monitor again, which Java allows.
		synchronized (NativeEnv.SyncObject) {
			Real3d.getInstance().setViewport(mArea);
			Real3d.getInstance().draw(mArea);
		}
	}

	public void addEventHandler(Real3d.Listener handler) {
		mEventHandlers.add(handler);	
	}
	public void removeEventHandler(Real3d.Listener handler) {
		mEventHandlers.remove(handler);
	}

	/**
	 * Balances the init done in the constructor; the native cleanup runs only when this releases
	 * the last reference.
	 */
	public void onDestory() {
		Real3d.getInstance().cleanup();
	}

	/**
	 * Calls the superclass directly so the deferral check in setVisibility is bypassed.
	 */
	private void setVisibilityOfParent(int visibility) {
		super.setVisibility(visibility);
	}
	@Override
	public void setVisibility (int visibility) {
		if (NativeEnv.isInRunMessageLoop() || NativeEnv.isInTimerPump()) {
			Message msg = mHandler.obtainMessage();
			msg.what = MESSAGE_SET_VISIBILITY;
			msg.obj = visibility;
			mHandler.sendMessage(msg);
		} else {
			super.setVisibility(visibility);
		}
	}

	public void setMaskDrawerTexturePathAndMethod(String texturePath, int unpackAlignment) {
		Real3d.getInstance().setMaskDrawerTexturePathAndMethod(texturePath, unpackAlignment);
	}
}
