/*
 * Sets up an offscreen EGL pbuffer surface with a context from SharedGLContext, makes it current
 * on the calling thread, and tears it down again. setupGL must run first: releaseGL,
 * onDrawFrameEnd, getGL and checkEglError all use mEgl, which only setupGL assigns. EGL errors are
 * logged and never thrown.
 */
package com.ellaza.map;

import android.util.Log;

import com.ellaza.mapdal.SharedGLContext;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Helper for egl.
 * 
 */
public class SurfaceGLHelper {
	private static final String TAG = "[SurfaceGLHelper]";
	
	private EGL10 mEgl;
	private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;
	private EGLContext mEglContext = EGL10.EGL_NO_CONTEXT;
	private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;
	private EGLConfig mEglConfig;
	/**
	 * Replaced by setupGL's arguments before the pbuffer is created.
	 */
	private int mSurfaceWidth = 100;
	private int mSurfaceHeight = 100;

	/**
	 * 设置egl环境。
	 * 
	 * @param width Surface的宽度
	 * @param height Surface的高度
	 */
	public void setupGL(int width, int height) {
		Log.d(TAG, "[setupGL] before");
		mSurfaceHeight = height;
		mSurfaceWidth = width;
		mEgl = (EGL10) EGLContext.getEGL();
		mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		checkEglError("eglGetDisplay");
		// Without a display, setup stops here and context and surface keep their NO_ values.
		if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
			return;
		}

		// eglInitialize writes the major and minor version into this array.
		int versions[] = new int[2];
		mEgl.eglInitialize(mEglDisplay, versions);
		checkEglError("eglInitialize");
		
		Log.d(TAG, "egl version is " + versions[0] + "." + versions[1]);

		Log.d(TAG, "egl version is " + mEgl.eglQueryString(mEglDisplay, EGL10.EGL_VERSION));

		// 4: OpenGL ES 2.0 renderable bit
		int frameBufferAttribs[] = { EGL10.EGL_COLOR_BUFFER_TYPE,
				EGL10.EGL_RGB_BUFFER, EGL10.EGL_DEPTH_SIZE, 24,
				EGL10.EGL_LEVEL, 0, EGL10.EGL_RENDERABLE_TYPE, 4,
				EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
				EGL10.EGL_NONE };

		int[] numConfigs = new int[1];
		EGLConfig[] configs = new EGLConfig[1];
		// Asks for one config and keeps the first match; numConfigs receives the match count.
		mEgl.eglChooseConfig(mEglDisplay, frameBufferAttribs, configs, 1,
				numConfigs);
		checkEglError("eglChooseConfig");
		mEglConfig = configs[0];

		// 创建context
		mEglContext = new SharedGLContext().createContext(
				mEgl, mEglDisplay, mEglConfig);
		checkEglError("createContext");

		// 创建surface
		int surfaceAttribs[] = { EGL10.EGL_WIDTH, mSurfaceWidth, EGL10.EGL_HEIGHT, mSurfaceHeight, EGL10.EGL_NONE };
		mEglSurface = mEgl.eglCreatePbufferSurface(mEglDisplay, mEglConfig, surfaceAttribs);
		checkEglError("eglCreatePbufferSurface");

		EGLSurface surface = EGL10.EGL_NO_SURFACE;
		// Binds context and pbuffer to the calling thread, so GL calls must come from that thread.
		mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
		checkEglError("eglMakeCurrent");
		
		Log.d(TAG, "[setupGL] after");
	}

	/**
	 * 释放egl环境。
	 */
	public void releaseGL() {
		// Unbinds first so destruction is not deferred while the context is current, then
		// terminates the display and resets the fields so a later setupGL starts fresh.
		mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		
		
		mEgl.eglDestroyContext(mEglDisplay, mEglContext);
		mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
		mEgl.eglTerminate(mEglDisplay);
				
		mEglContext = EGL10.EGL_NO_CONTEXT;
		mEglSurface = EGL10.EGL_NO_SURFACE;
		mEglDisplay = EGL10.EGL_NO_DISPLAY;
		mEglConfig = null;
	}
	
	/**
	 * 每一帧绘制结束时调用。
	 */
	public void onDrawFrameEnd() {
		// Must run on the thread where setupGL made the context current.
		mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
		checkEglError("eglSwapBuffers");
	}
	
	/**
	 * 获取GL10
	 * 
	 * @return GL10
	 */
	public GL10 getGL() {
		return (GL10) mEglContext.getGL();
	}

	/**
	 * 检测EGL调用是否有错误。
	 * 
	 * @param op 调用的方法
	 */
	public void checkEglError(String op) {
		// eglGetError reports the last EGL call on this thread and resets it to EGL_SUCCESS.
		int error = mEgl.eglGetError();
		if (error != EGL10.EGL_SUCCESS) {
			Log.e(TAG, "egl error " + error + " in " + op);
		}
	}

}
