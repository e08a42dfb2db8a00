/*
 * A route point with separate display and entry positions. It can be built from raw coordinates
 * plus details, from two points and a name, or from a single point used for both positions.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * A route point: displayPos is where it is shown, entryPoint where the route goes.
 */
public class PoiFavorite {
	public int type;
	public Point displayPos;
	public Point entryPoint;
	public long poiId;
	public int childPoiNum;
	public String name;
	public String address;
	public String phoneNumber;
	public String regionName;
	public String typeName;

	public PoiFavorite(int type, int displayX, int displayY, int entryX, int entryY, int poiId,
			int childPoiNum, String name, String address, String phoneNumber, String regionName,
			String typeName) {
		this.type = type;
		// The raw x and y pairs are wrapped in new Point objects.
		this.displayPos = new Point(displayX, displayY);
		this.entryPoint = new Point(entryX, entryY);
		// poiId arrives as an int and widens into the long field.
		this.poiId = poiId;
		this.childPoiNum = childPoiNum;
		this.name = name;
		this.address = address;
		this.phoneNumber = phoneNumber;
		this.regionName = regionName;
		this.typeName = typeName;
	}

	public PoiFavorite(Point entryPoint, Point displayPos, String name) {
		// Copies are taken, so later changes to the caller's Point objects don't reach this route
		// point.
		this.entryPoint = new Point(entryPoint);
		this.displayPos = new Point(displayPos);
		this.name = name;
	}

	public PoiFavorite(Point position) {
		// The same point serves as both entry and display position. The name stays null, and each
		// position gets its own copy.
		this(position, position, null);
	}

	@Override
	public String toString() {
		return "PoiFavorite [name=" + name + ", displayPos=" + displayPos + ", entryPoint=" + entryPoint + "]";
	}
}
