/*
 * Holds one module's traffic totals. compressionRatio is worked out once, in the constructor, so
 * later writes to the public size fields leave it stale.
 */
package com.ellaza.mapdal;

/**
 * Traffic counted for one module. compressionRatio is transferSize / requestSize, 0 when nothing
 * was requested.
 */
public class HttpTrafficModuleReport {
	public String moduleName;
	public String moduleChsName;
	public long requestSize;
	public long transferSize;
	public int requestCount;
	public float compressionRatio;

	public HttpTrafficModuleReport(String moduleName, String moduleChsName, long requestSize,
			long transferSize, int requestCount) {
		this.moduleName = moduleName;
		this.moduleChsName = moduleChsName;
		this.requestSize = requestSize;
		this.transferSize = transferSize;
		this.requestCount = requestCount;
		// The float cast keeps the fraction: 300 transferred of 1200 requested gives 0.25, where
		// long division would give 0.
		this.compressionRatio = requestSize > 0 ? (float) transferSize / requestSize : 0;
	}
}
