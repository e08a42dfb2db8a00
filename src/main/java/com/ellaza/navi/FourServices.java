/*
 * Singleton facade over a native search for car service points. After init, which requires
 * NativeEnv, it can list car types and brands and run searches by point, radius and text filters
 * or by brand. Results are then read back from the native side by count and index, so a query must
 * run before getResultNumber and getResultByIndex. When not inited, each data call does nothing or
 * returns 0, null, false, INVALID_INDEX or an empty array.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

public class FourServices
{
	private static final String TAG = "[FourServices]";

	/**
	 * Set from the result of nativeInit, so a failed native init leaves it false and the next init
	 * call tries again.
	 */
	private static boolean mInited = false;

	public class SortRule
	{
		public static final int distance = 0;
		public static final int keyword = 1;
	}

	public static final int INVALID_INDEX = -1;

	private static native boolean nativeInit();
	private static native void nativeCleanup();

	private static native int nativeGetCarTypeNumber();
	private static native String[] nativeGetCarTypeByIndex( int index, int number );
	private static native int nativeQueryCarBrands( String keyword, String sortRule );
	private static native String nativeGetCarBrandByIndex( int index );

	private static native void nativeRequestSort( int sortType );
	private static native boolean nativeQuery( int x, int y, int radius, String name, String category, String phone, int sortType );
	private static native int nativeGetResultNumber();
	private static native FourServicesInfo[] nativeGetResultByIndex( int index, int number );

	private static native int nativeGetCarBrandIndex( String brand );
	private static native String[] nativeGetAllBrands();
	private static native boolean nativeQueryByBrand( int x, int y, int radius, String brand, int sortType );

	private FourServices() {}

	/**
	 * Holder class delays creating the instance until getInstance first runs, and the JVM performs
	 * that class initialization once.
	 */
	private static class SingletonHolder
	{
		public static final FourServices instance = new FourServices();
	}

	public static FourServices getInstance()
	{
		return SingletonHolder.instance;
	}

	public boolean isInited()
	{
		return mInited;
	}

	/**
	 * NativeEnv must be initialized first, or this throws. After the first successful call, repeated
	 * calls do nothing.
	 */
	public void init() throws InitializationException
	{
		if ( !NativeEnv.isInited() )
		{
			throw new InitializationException( "NativeEnv is not initialized, so that FourService cann't be initialized!" );
		}
		if ( !mInited )
		{
			NativeEnv.enforceMainThread();
			mInited = nativeInit();
		}
	}

	public void cleanup()
	{
		NativeEnv.enforceMainThread();
		if ( mInited )
		{
			mInited = false;
			nativeCleanup();
		}
	}

	public int getCarTypeNumber()
	{
		return ( mInited ? nativeGetCarTypeNumber() : 0 );
	}

	/**
	 * Asks native for one entry starting at index; returns null when the array is empty or its
	 * first string is null or empty.
	 */
	public String getCarTypeByIndex( int index )
	{
		if ( mInited )
		{
			String carTypes[] = nativeGetCarTypeByIndex( index, 1 );
			if ( carTypes.length != 0 && !TextUtils.isEmpty( carTypes[0] ) )
			{
				return carTypes[0];
			}
		}
		return null;
	}

	public String[] getCarTypes( int index, int number )
	{
		return ( mInited ? nativeGetCarTypeByIndex( index, number ) : null );
	}

	public int queryCarBrands( String keyword, String sortRule )
	{
		return ( mInited ? nativeQueryCarBrands( keyword, sortRule ) : 0 );
	}

	public String getCarBrandByIndex( int index )
	{
		String carBrand = ( mInited ? nativeGetCarBrandByIndex( index ) : null );
		// Maps an empty native string to null, so callers need only a null check.
		return ( !TextUtils.isEmpty( carBrand ) ? carBrand : null );
	}

	public void requestSort( int sortReuqestType )
	{
		if ( mInited )
		{
			nativeRequestSort( sortReuqestType );
		}
	}

	public void query( Point Point, int radius, String category, String name, String phone )
	{
		if ( mInited )
		{
			// Passes INVALID_INDEX (-1) as the sort type when the caller gives none.
			nativeQuery( Point.x, Point.y, radius, category, name, phone, INVALID_INDEX );
		}
	}
	
	public void query( Point point, int radius, String category, String name, String phone, int sortType )
	{
		if ( mInited )
		{
			nativeQuery( point.x, point.y, radius, category, name, phone, sortType );
		}
	}

	public int getResultNumber()
	{
		return ( mInited ? nativeGetResultNumber() : 0 );
	}

	/**
	 * Takes an inclusive range and turns it into a start and a count: fromIndex 2 and toIndex 5
	 * request 4 results. Returns null before init, when fromIndex exceeds toIndex, when fromIndex
	 * is negative, or when toIndex is 0 or less.
	 */
	public FourServicesInfo[] getResultByIndex( int fromIndex, int toIndex )
	{
		if ( mInited == false )
		{
			return null;
		}
		if ( fromIndex > toIndex )
		{
			return null;
		}
		if ( fromIndex < 0 || toIndex <= 0 )
		{
			return null;
		}
		return nativeGetResultByIndex( fromIndex, toIndex - fromIndex + 1 );
	}

	/**
	 * Takes the start and count directly, with no range checks.
	 */
	public FourServicesInfo[] getResults( int startIndex , int number)
	{
		return ( mInited ? nativeGetResultByIndex( startIndex, number ) : null );
	}

	public int getCarBrandIndex( String carBrandName )
	{
		return ( mInited ? nativeGetCarBrandIndex( carBrandName ) : INVALID_INDEX );
	}

	public String[] getAllBrands()
	{
		// Returns an empty array rather than null before init.
		return ( mInited ? nativeGetAllBrands() : new String[0] );
	}

	public boolean queryByBrand( Point Point, int radius, String brand )
	{
		return ( mInited ? nativeQueryByBrand( Point.x, Point.y, radius, brand, INVALID_INDEX ) : false );
	}
	
	public boolean queryByBrand( Point point, int radius, String brand, int sortType )
	{
		return ( mInited ? nativeQueryByBrand( point.x, point.y, radius, brand, sortType ) : false );
	}
}
