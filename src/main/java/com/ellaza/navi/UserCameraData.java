package com.ellaza.navi;

import android.graphics.Point;

/**
 * A camera the user added. position is in world coordinates.
 */
public class UserCameraData {
	public Point position;
	public int type;
	public short speedLimit;
	public String name;
	public String userData;

	public UserCameraData(int x, int y, int type, short speedLimit, String name, String userData) {
		this.position = new Point(x, y);
		this.type = type;
		this.speedLimit = speedLimit;
		this.name = name;
		this.userData = userData;
	}
}
