package com.ellaza.poiquery;

/**
 * Carried by a failed POI search: the error code of the query.
 */
public class PoiSearchErrorInfo {
	public int code;

	public PoiSearchErrorInfo(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "PoiSearchErrorInfo{code=" + code + '}';
	}
}
