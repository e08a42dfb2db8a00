/*
 * Creates a native guidance-text generator and fans its text and distance callbacks out to any
 * number of Java listeners. The native side holds only mInnerListener, which forwards each call to
 * mOutListeners in the order they were added. release frees the native handle, and finalize calls
 * release as a fallback.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class GuidanceTextGenerator
{
	private static final String TAG = "[GuidanceTextGenerator]";

	public interface GuidanceTextGeneratorChangedListener
	{
		void onTextChanged( GuidanceText guidanceText );
		void onDistanceChanged( int distance );
	}

	private static native long nativeCreate( GuidanceTextGeneratorChangedListener guidanceTextGeneratorChangedListener );
	private static native void nativeRelease( long handle );

	private long mHandle = 0;
	/**
	 * Reads mOutListeners only when invoked; by the time the constructor calls nativeCreate, both
	 * fields have been initialized.
	 */
	private GuidanceTextGeneratorChangedListener mInnerListener = new GuidanceTextGeneratorChangedListener() {
		@Override
		public void onTextChanged( GuidanceText guidanceText ) {
			for ( GuidanceTextGeneratorChangedListener listener : mOutListeners )
			{
				listener.onTextChanged( guidanceText );
			}
		}

		@Override
		public void onDistanceChanged( int distance ) {
			for ( GuidanceTextGeneratorChangedListener listener : mOutListeners )
			{
				listener.onDistanceChanged( distance );
			}
		}
	};
	private ArrayList< GuidanceTextGeneratorChangedListener > mOutListeners = new ArrayList< GuidanceTextGeneratorChangedListener >();

	public GuidanceTextGenerator() {
		mHandle = nativeCreate( mInnerListener );
	}

	public void release()
	{
		if ( mHandle != 0 )
		{
			// Clears mHandle before the native release, so a second release or the later finalize
			// does nothing.
			long handle = mHandle;
			mHandle = 0;
			nativeRelease( handle );
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		release();
	}

	public void addListener( GuidanceTextGeneratorChangedListener guidanceTextGeneratorChangedListener )
	{
		mOutListeners.add( guidanceTextGeneratorChangedListener );
	}

	public void removeListener( GuidanceTextGeneratorChangedListener guidanceTextGeneratorChangedListener )
	{
		mOutListeners.remove( guidanceTextGeneratorChangedListener );
	}
}
