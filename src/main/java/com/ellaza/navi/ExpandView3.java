/*
 * Wraps a native expanded-view renderer behind static methods that share one reference count and
 * the NativeEnv.SyncObject lock. Calls to init and cleanup must be paired. The first init starts
 * the native side and installs a callback; the last cleanup drops all Java event handlers and then
 * tears the native side down. Between them, each other call forwards to native; outside them each
 * is a no-op or returns false, null or 0. Native events reach the registered EventHandlers either
 * at once (refresh) or through a main-thread Handler that carries the event code as the message
 * what.
 */
package com.ellaza.navi;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.mapdal.NativeEnv;

import java.util.ArrayList;

public class ExpandView3
{
	private static final String TAG = "[ExpandView3]";

	/**
	 * Event codes passed to onExpandViewEvent; show and hide are delivered on the main thread,
	 * refresh on the thread that runs the native callback.
	 */
	public static class Event
	{
		public static final int show = 1;
		public static final int refresh = 2;
		public static final int hide = 3;
	}
	public static class UrlType
	{
		public static final int realview = 0;
		public static final int roadnet = 1;
	}
	public static class ExpandViewType
	{
		public static final int unknown = 0;
		public static final int signboard = 1;
		public static final int pattern = 2;
		public static final int normalRoadReal = 3;
		public static final int real = 4;
		public static final int max = Integer.MAX_VALUE;
	}
	/**
	 * Receives Event codes; register through addEventHandler only after init, because earlier
	 * registrations are ignored.
	 */
	public interface EventHandler
	{
		void onExpandViewEvent( int event );
	}

	private static native void nativeInit();
	private static native void nativeSetEventHandler( EventHandler eventHandler );

	private static native void nativeRender( int x, int y, int width, int height );

	private static native void nativeSetViewport( int leftX, int topY, int rightX, int bottomY );
	private static native void nativeCleanup();

	private static native void nativeOpen();
	private static native void nativeCloseOnce();
	private static native boolean nativeShouldDisplay();
	private static native boolean nativeShouldDisplayOpenButton();

	private static native void nativeSetUrlBase( int type, String urlBase );
	private static native String nativeGetUrlBase( int type );
	private static native void nativeSetDataPreference( int type );
	private static native int nativeGetDataPreference();
	private static native boolean nativeLoadStyleSheet( String fileName );
	private static native boolean nativeSelectClass( String className );
	private static native void nativeEnable( boolean enable );
	private static native boolean nativeIsEnabled();
	private static native void nativeSetMaskDrawerTexturePathAndMethod(String pngFileFullPath, int method);
	
	private static native void nativeEnableRealViewForEvType(int evType, boolean useRealViewForGuidance);
	private static native boolean nativeIsRealViewEnabledForEvType(int evType);
	
	private static native boolean nativeLoadStyleSheetV4( String fileName );
	private static native boolean nativeSelectClassV4( String className );
	private static native void nativeEnableV4( boolean enable );

	/**
	 * Number of init calls not yet matched by cleanup; native work happens only while it is above
	 * zero, and it is read and written under NativeEnv.SyncObject.
	 */
	private static int mReferenceCount = 0;
	/**
	 * Handlers that the native callback installed by init and mHandler dispatch to; emptied when
	 * the count returns to zero.
	 */
	private static ArrayList< EventHandler > mEventHandlers = new ArrayList< EventHandler >();
	/**
	 * Main-looper handler; the message what it receives is the event code sent by the native
	 * callback.
	 */
	private static Handler mHandler = new Handler( Looper.getMainLooper() )
	{
		@Override
		public void handleMessage( Message msg )
		{
			ArrayList< EventHandler > handlers;
			synchronized ( NativeEnv.SyncObject )
			{
				// Copies the list under the lock, so a handler can add or remove handlers while
				// the loop below runs without changing what this loop iterates.
				handlers = new ArrayList< EventHandler >( mEventHandlers );
			}
			for ( EventHandler eventHandler : handlers )
			{
				eventHandler.onExpandViewEvent( msg.what );
			}
		}
	};

	public static void closeOnce()
	{
		synchronized ( NativeEnv.SyncObject )
		{
			if ( mReferenceCount > 0 )
			{
				nativeCloseOnce();
			}
		}
	}
	
	public static void open()
	{
		synchronized ( NativeEnv.SyncObject )
		{
			if ( mReferenceCount > 0 )
			{
				nativeOpen();
			}
		}
	}

	/**
	 * 意思：是否可以显示打开按钮
	 * return boolean
	 */
	public static boolean shouldDisplayOpenButton() {
		synchronized ( NativeEnv.SyncObject )
		{
			return ( mReferenceCount > 0 ? nativeShouldDisplayOpenButton() : false );
		}
	}
	/**
	 * 意思：是否需要显示
	 * return boolean
	 */
	public static boolean shouldDisplay() {
		synchronized ( NativeEnv.SyncObject )
		{
			return ( mReferenceCount > 0 ? nativeShouldDisplay() : false );
		}
	}

	public static void init()
	{
		synchronized ( NativeEnv.SyncObject )
		{
			// Only the 0-to-1 transition starts native code, so nested inits share one native
			// instance: init, init, cleanup leaves the count at 1 with native still running.
			if ( ++mReferenceCount == 1 )
			{
				nativeInit();
				// This anonymous handler is only the native-facing entry point and is never placed
				// in mEventHandlers.
				nativeSetEventHandler(new EventHandler() {
					@Override
					public void onExpandViewEvent(int event) {
						// refresh events are dispatched directly, others go through the main thread
						if (event == ExpandView3.Event.refresh) {
							for ( EventHandler eventHandler : mEventHandlers )
							{
								eventHandler.onExpandViewEvent( event );
							}
						}else {
							// Show and hide become an empty message whose what is the event code,
							// handled later in mHandler.handleMessage on the main thread.
							mHandler.sendEmptyMessage(event);
						}
					}
				});
			}
		}
	}

	public static void cleanup()
	{
		synchronized ( NativeEnv.SyncObject )
		{
			// Only the call that brings the count back to zero clears the handlers and releases
			// native resources, with the handlers dropped before native teardown.
			if ( --mReferenceCount == 0 )
			{
				mEventHandlers.clear();
				nativeCleanup();
			}
		}
	}

	public static void setUrlBase( int type, String urlBase )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			if ( mReferenceCount > 0 )
			{
				nativeSetUrlBase( type, urlBase );
			}
		}
	}

	public static String getUrlBase( int type )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			return ( mReferenceCount > 0 ? nativeGetUrlBase( type ) : null );
		}
	}

	public static void setDataPreference( int preference )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			if ( mReferenceCount > 0 )
			{
				nativeSetDataPreference( preference );
			}
		}
	}

	public static int getDataPreference()
	{
		synchronized ( NativeEnv.SyncObject )
		{
			return ( mReferenceCount > 0 ? nativeGetDataPreference() : 0 );
		}
	}
	
	public static void setMaskDrawerTexturePathAndMethod(String pngFileFullPath, int method)
	{
		synchronized ( NativeEnv.SyncObject )
		{
			if ( mReferenceCount > 0 )
			{
				nativeSetMaskDrawerTexturePathAndMethod( pngFileFullPath ,method);
			}
		}
	}

	/**
	 * Converts the rectangle's corners to origin plus size: Rect(10, 20, 110, 80) gives
	 * nativeRender(10, 20, 100, 60); abs keeps width and height positive when right or bottom is
	 * the smaller value.
	 */
	public static void render( Rect viewport )
	{
		long s = System.currentTimeMillis();
		synchronized ( NativeEnv.SyncObject )
		{
			if ( mReferenceCount > 0 )
			{
				nativeRender( viewport.left, viewport.top, Math.abs(viewport.right - viewport.left), Math.abs(viewport.bottom - viewport.top) );
			}
		}
	}

	/**
	 * Unlike render, passes all four corner coordinates unchanged.
	 */
	protected static void setViewport( Rect viewport )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			if ( mReferenceCount > 0 )
			{
				nativeSetViewport( viewport.left, viewport.top, viewport.right, viewport.bottom );
			}
		}
	}

	public static boolean loadStyleSheet( String path )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			return ( mReferenceCount > 0 ? nativeLoadStyleSheet( path ) : false );
		}
	}

	public static boolean selectClass( String className )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			return ( mReferenceCount > 0 ? nativeSelectClass( className ) : false );
		}
	}
	
	/**
	 * Same guard as loadStyleSheet but calls the separate V4 native loader; returns false before
	 * init.
	 */
	public static boolean loadStyleSheetV4( String path )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			return ( mReferenceCount > 0 ? nativeLoadStyleSheetV4( path ) : false );
		}
	}

	public static boolean selectClassV4( String className )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			return ( mReferenceCount > 0 ? nativeSelectClassV4( className ) : false );
		}
	}

	public static void enable( boolean enable )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			if ( mReferenceCount > 0 )
			{
				nativeEnable( enable );
			}
		}
	}
	
	public static void enableV4( boolean enable )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			if ( mReferenceCount > 0 )
			{
				nativeEnableV4(enable);
			}
		}
	}

	public static boolean isEnabled()
	{
		synchronized ( NativeEnv.SyncObject )
		{
			return ( mReferenceCount > 0 ? nativeIsEnabled() : false );
		}
	}

	/**
	 * Ignored before init, and every handler added is discarded by the final cleanup, so callers
	 * must register again after a new init.
	 */
	public static void addEventHandler( EventHandler eventHandler )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			if ( mReferenceCount > 0 )
			{
				mEventHandlers.add( eventHandler );
			}
		}
	}

	public static void removeEventHandler( EventHandler eventHandler )
	{
		synchronized ( NativeEnv.SyncObject )
		{
			if ( mReferenceCount > 0 )
			{
				mEventHandlers.remove( eventHandler );
			}
		}
	}
	
	public static void enableRealViewForEvType(int evType, boolean useRealViewForGuidance){
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeEnableRealViewForEvType(evType, useRealViewForGuidance);
			}
		}
	}
	
	/**
	 * Returns false before init whatever the native setting is.
	 */
	public static boolean isRealViewEnabledForEvType(int evType){
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeIsRealViewEnabledForEvType(evType);
			}
			return false;
		}
	}
}
