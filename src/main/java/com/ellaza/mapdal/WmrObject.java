package com.ellaza.mapdal;

import android.graphics.Rect;

/**
 * One administrative area of WorldManager, filled in from the engine by its WMR id.
 */
public class WmrObject {
	public int id;
	public String chsName;
	public String pinyin;
	public int level;
	public boolean specialAdmin;
	/** Whether pedestrian data exists for the area. */
	public boolean hasPed;
	/** Degrees times 100000. */
	public Rect area;

	public WmrObject(int id) {
		this.id = id;
		nativeFill(this, id);
	}

	public int getParentId() {
		return nativeGetParentId(id);
	}

	/**
	 * The child areas; with withVirtualNode the engine's grouping nodes are included.
	 */
	public WmrObject[] getChildrenWithVirtualNode(boolean withVirtualNode) {
		int[] ids = nativeGetChildIds(id, withVirtualNode);
		if (ids == null) {
			return new WmrObject[0];
		}
		WmrObject[] children = new WmrObject[ids.length];
		for (int i = 0; i < ids.length; i++) {
			children[i] = new WmrObject(ids[i]);
		}
		return children;
	}

	@Override
	public String toString() {
		return "WmrObject [id=" + id + ", chsName=" + chsName + ", level=" + level + "]";
	}

	private static native void nativeFill(WmrObject object, int id);

	private static native int nativeGetParentId(int id);

	private static native int[] nativeGetChildIds(int id, boolean withVirtualNode);
}
