package com.ellaza.mapdal;

import java.util.Locale;

/**
 * One node of a Datastore's tree: a group (hasSubnodes) or a data item. Sizes are in bytes.
 */
public class DatastoreItem {
	public String id;
	public String name;
	public int state;
	public boolean hasSubnodes;
	public int localDataSize;
	public int fullUpdateDataSize;
	public int incrementUpdateDataSize;
	private DatastoreItem[] mSubnodes = new DatastoreItem[0];

	public DatastoreItem(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public DatastoreItem[] getSubnodes() {
		return mSubnodes;
	}

	public void setSubnodes(DatastoreItem[] subnodes) {
		mSubnodes = subnodes != null ? subnodes : new DatastoreItem[0];
		hasSubnodes = mSubnodes.length > 0;
	}

	/**
	 * Whether the name holds keyword, ignoring case; an empty keyword matches everything.
	 */
	public boolean matchesWithKeyword(String keyword) {
		if (keyword == null || keyword.isEmpty()) {
			return true;
		}
		return name != null && name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
	}

	@Override
	public String toString() {
		return "DatastoreItem [id=" + id + ", name=" + name + ", state=" + state + "]";
	}
}
