package com.ellaza.mapdal;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Makes every GL view's context share its objects (textures, buffers) with the first context
 * created, so the engine's resources serve all views. The version is NativeEnv.getGLVersion().
 */
public class SharedGLContext implements GLSurfaceView.EGLContextFactory {
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	/** Null until the first context exists (EGL10's constants are only touched on the GL thread). */
	private static EGLContext mSharedContext = null;
	private static int mContextCount = 0;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] attribList = { EGL_CONTEXT_CLIENT_VERSION, NativeEnv.getGLVersion(), EGL10.EGL_NONE };
		synchronized (SharedGLContext.class) {
			EGLContext context = egl.eglCreateContext(display, config,
					mSharedContext != null ? mSharedContext : EGL10.EGL_NO_CONTEXT, attribList);
			if (context != null && context != EGL10.EGL_NO_CONTEXT) {
				if (mSharedContext == null) {
					mSharedContext = context;
				}
				mContextCount++;
			}
			return context;
		}
	}

	/**
	 * The shared context is kept until the last context is destroyed.
	 */
	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		synchronized (SharedGLContext.class) {
			mContextCount--;
			if (context != mSharedContext) {
				egl.eglDestroyContext(display, context);
			}
			if (mContextCount <= 0) {
				if (mSharedContext != null) {
					egl.eglDestroyContext(display, mSharedContext);
				}
				mSharedContext = null;
				mContextCount = 0;
			}
		}
	}
}
