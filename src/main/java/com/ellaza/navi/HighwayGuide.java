/*
 * Static bridge to native highway guidance. The first addListener registers one internal listener
 * with native, and that listener relays item-change events to every listener added.
 * getNextServiceArea asks native for the next service area and turns an empty result into null.
 */
package com.ellaza.navi;

import android.text.TextUtils;

import java.util.ArrayList;

public class HighwayGuide
{
	private static final String TAG = "[HighwayGuide]";

	public static class Event
	{
		public static final int none = 0;
		public static final int itemsChanged = 1;
	}

	public class Type
	{
		public static final int invalid = 0;
		public static final int IC = 1;
		public static final int JC = 2;
		public static final int SA = 3;
		public static final int PA = 4;
		public static final int TG = 5;
	}

	public interface HighwayGuideListener
	{
		void onHighwayGuideItemsChanged( int event, Object content );
	}

	private static native void nativeSetListener( HighwayGuideListener listener );
	private static native HighwayGuideItem nativeGetNextServiceArea();

	/**
	 * Stays null until the first addListener, so a non-null list also means the native listener
	 * has been registered.
	 */
	private static ArrayList< HighwayGuideListener > mListeners;

	private static HighwayGuideListener mInternalListener = new HighwayGuideListener()
	{
		@Override
		public void onHighwayGuideItemsChanged( int event, Object content )
		{
			for ( HighwayGuideListener listener : mListeners )
			{
				listener.onHighwayGuideItemsChanged( event, content );
			}
		}
	};

	public static void addListener( HighwayGuideListener listener )
	{
		if ( mListeners == null )
		{
			mListeners = new ArrayList< HighwayGuideListener >();
			// the native side only knows the internal listener, which dispatches to all registered ones
			nativeSetListener( mInternalListener );
		}
		mListeners.add( listener );
	}

	public static void removeListener( HighwayGuideListener listener )
	{
		// Nothing to remove before any addListener, or for a null listener.
		if ( listener == null || mListeners == null )
		{
			return;
		}
		mListeners.remove( listener );
	}

	public static HighwayGuideItem getNextServiceArea()
	{
		HighwayGuideItem guideItem = nativeGetNextServiceArea();
		// An item with a null or empty name and type 0 (Type.invalid) counts as no service area.
		return ( ( TextUtils.isEmpty( guideItem.name ) && guideItem.type == 0 ) ? null : guideItem );
	}
}
