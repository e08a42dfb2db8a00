/*
 * A static facade over native HTTP traffic accounting that keeps no Java state. It exposes total
 * request and transfer sizes, reset and save operations, the list of module names, and a report
 * looked up by module name. Every public method forwards directly to its native counterpart.
 */
package com.ellaza.mapdal;

public class HttpTraffic 
{
	private static final String TAG = "[HttpTraffic]";
	
	
	private static native long nativeGetTotalRequestSize();

	private static native long nativeGetTotalTransferSize();

	private static native void nativeReset();

	private static native void nativeSave();

	private static native String[] nativeGetModules();

	private static native HttpTrafficModuleReport nativeGetModuleReportByName(String moduleName);
	
	
	public static long getTotalRequestSize() {
		return nativeGetTotalRequestSize();
	}

	public static long getTotalTransferSize() {
		return nativeGetTotalTransferSize();
	}
	
	public static void reset() {
		nativeReset();
	}
	
	public static void save() {
		nativeSave();
	}	
	
	public static String[] getModules() {
		return nativeGetModules();
	}

	/**
	 * The name is passed through unchanged, and the result is whatever the native lookup returns.
	 */
	public static HttpTrafficModuleReport getModuleReportByName(String moduleName) {
		return nativeGetModuleReportByName(moduleName);
	}
}
