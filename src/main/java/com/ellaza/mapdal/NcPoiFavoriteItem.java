/*
 * Extends PoiItem with an alias kept in a Java field. The item can be built from an engine handle,
 * from JSON, from raw values, or by copying a PoiItem's fields.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * A saved POI; alias is the name the user gave it.
 */
public class NcPoiFavoriteItem extends PoiItem {
	private String mAlias = "";

	protected NcPoiFavoriteItem(long handle) {
		super(handle);
	}

	/**
	 * From the JSON that toJson gives.
	 */
	public NcPoiFavoriteItem(String json) {
		super(json);
	}

	public NcPoiFavoriteItem(String name, Point position, Point entryPoint, String address) {
		super(name, position, entryPoint);
		// The field is set whether or not the address is null; setAddress is called only when
		// there is one.
		this.address = address;
		if (address != null) {
			setAddress(address);
		}
	}

	public NcPoiFavoriteItem(PoiItem item) {
		// Delegates to the four-argument constructor first, since this() must be the first
		// statement. The remaining fields are then copied one by one.
		this(item.name, item.position, item.entryPoint, item.address);
		this.type = item.type;
		this.typeId = item.typeId;
		this.brandId = item.brandId;
		this.phoneNum = item.phoneNum;
		this.poiStableId = item.poiStableId;
		// As with address, setTypeName is skipped for a null type name.
		if (item.typeName != null) {
			setTypeName(item.typeName);
		}
		this.typeName = item.typeName;
	}

	public String getAlias() {
		return mAlias;
	}

	public void setAlias(String alias) {
		mAlias = alias;
	}
}
