/*
 * An immutable triple; the constructor checks nothing, so any field may be null or empty.
 */
package com.ellaza.android.guid;

/**
 * A GUID as stored: marparSign signs guid and callerId (see GuidStorage).
 */
public class GuidInfo {
	private final String guid;
	private final String callerId;
	/**
	 * Stored as given, never recomputed; GuidStorage.saveGuid signs guid and callerId afresh
	 * rather than reading this field.
	 */
	private final String marparSign;

	public GuidInfo(String guid, String callerId, String marparSign) {
		this.guid = guid;
		this.callerId = callerId;
		this.marparSign = marparSign;
	}

	public String getGuid() {
		return guid;
	}

	public String getCallerId() {
		return callerId;
	}

	public String getMarparSign() {
		return marparSign;
	}

	@Override
	public String toString() {
		return "GuidInfo [guid=" + guid + ", callerId=" + callerId + ", marparSign=" + marparSign + "]";
	}
}
