/*
 * Mutable holder for a map marker's anchor point, rotation, radius, zoom state and label, with one
 * getter and setter per field and no validation. getAnchor returns the stored Point itself, so
 * changing that object also changes the marker.
 */
package com.ellaza.navigation.zero.functionModule.restrictionBrowser;

import android.graphics.Point;

/**
 * Describe:地图上的标记物
 */

public class MapMarker  {
	/*地标位置*/
	private Point anchor;
	/*角度*/
	private float rotation;
	/*半径*/
	private float radius;
	/*缩放状态*/
	private float zoom;
	/*标签*/
	private String label;

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public Point getAnchor() {
		return anchor;
	}

	public void setAnchor(Point anchor) {
		this.anchor = anchor;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
