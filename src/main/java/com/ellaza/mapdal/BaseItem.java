package com.ellaza.mapdal;

/**
 * Base of the items that searches return; type tells the kind of item.
 */
public class BaseItem {
	public int type;
}
