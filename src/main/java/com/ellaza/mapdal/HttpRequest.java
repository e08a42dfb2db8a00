/*
 * Wraps a native HTTP request object identified by a long handle. Each public accessor passes the
 * handle to a static native method. Once the handle is zero, readers return null or 0 and the
 * header setter does nothing. The private setInvalid zeroes the handle, so every later call falls
 * back to those defaults instead of reaching native code.
 */
package com.ellaza.mapdal;

public class HttpRequest {

	/**
	 * Failure codes numbered consecutively from none (0) up to requestUnauthorized (11), each
	 * defined as an offset from none.
	 */
	public static class FailReason {
		public static final int none = 0;

		public static final int generalError = none + 1;

		public static final int connectError = none + 2;
	
		public static final int sendRequestError = none + 3;

		public static final int networkUnavailableError = none + 4;
		
		public static final int responseError = none + 5;  
		
		public static final int dataReadError = none + 6;

		public static final int dataWriteError = none + 7;
		
		public static final int contentError = none + 8;
		
		public static final int httpStatusError = none + 9;

		public static final int requestTimeout = none + 10;

		public static final int requestUnauthorized = none + 11;				
	}
	
	private static final String TAG = "[HttpRequest]";

	public String getUrl() {
		if (mHandle != 0) {
			return nativeGetUrl(mHandle);
		}		
		return null;
	}
	
	public void setHeaderWithName(String name, String value) {
		if (mHandle != 0) {
			nativeSetHeaderWithName(mHandle, name, value);			
		}
	}

	public String getHeaderWithName(String name) {
		if (mHandle != 0) {
			return nativeGetHeaderWithName(mHandle, name);
		}	
		return null;
	}
	
	/**
	 * Returns 0 when there is no handle, so a loop bounded by this count over the index-based
	 * header accessors runs no times.
	 */
	public int getHeaderCount() {
		if (mHandle != 0) {
			return nativeGetHeaderCount(mHandle);			
		}
		return 0;
	}
	
	public String getHeaderNameAtIndex(int index) {
		if (mHandle != 0) {
			return nativeGetHeaderNameAtIndex(mHandle, index);			
		}
		return null;
	}
	
	public String getHeaderValueAtIndex(int index) {
		if (mHandle != 0) {
			return nativeGetHeaderValueAtIndex(mHandle, index);
		}	
		return null;
	}

	public String getMethod(int index) {
		if (mHandle != 0) {
			return nativeGetMethod(mHandle);
		}	
		return null;		
	}

	public byte[] getPostData() {
		if (mHandle != 0) {
			return nativeGetPostData(mHandle);
		}	
		return null;		
	}

	/**
	 * Zero means no native object; every public method checks it before any native call.
	 */
	private long mHandle = 0;

	public HttpRequest(long handle) {
		super();

		mHandle = handle;
	}
	
	/**
	 * After this, getUrl and the other readers return null or 0 and setHeaderWithName is ignored,
	 * because each one tests the handle first.
	 */
	private void setInvalid() {
		mHandle = 0;
	}


	private static native String nativeGetUrl(long handle);

	private static native void nativeSetHeaderWithName(long handle,
			String name, String value);

	private static native String nativeGetHeaderWithName(long handle,
			String name);

	private static native int nativeGetHeaderCount(long handle);

	private static native String nativeGetHeaderNameAtIndex(long handle, int index);

	private static native String nativeGetHeaderValueAtIndex(long handle, int index);

	private static native String nativeGetMethod(long handle);

	private static native byte[] nativeGetPostData(long handle);

}
