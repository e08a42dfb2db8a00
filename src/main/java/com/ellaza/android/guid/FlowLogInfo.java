/*
 * A mutable bean for one step of the GUID flow: every field starts null and is set one at a time,
 * and toString prints all five, nesting the GuidInfo and VerifyInfo strings.
 */
package com.ellaza.android.guid;

/**
 * One step of how the GUID was found or made: flowKey names the step ("setting", "new", ...).
 */
public class FlowLogInfo {
	private String time;
	private String flowKey;
	private String guidCreateInfo;
	/**
	 * Both objects are held by reference, so later changes to a VerifyInfo show through here.
	 */
	private GuidInfo guidInfo;
	private VerifyInfo verifyInfo;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public String getGuidCreateInfo() {
		return guidCreateInfo;
	}

	public void setGuidCreateInfo(String guidCreateInfo) {
		this.guidCreateInfo = guidCreateInfo;
	}

	public GuidInfo getGuidInfo() {
		return guidInfo;
	}

	public void setGuidInfo(GuidInfo guidInfo) {
		this.guidInfo = guidInfo;
	}

	public VerifyInfo getVerifyInfo() {
		return verifyInfo;
	}

	public void setVerifyInfo(VerifyInfo verifyInfo) {
		this.verifyInfo = verifyInfo;
	}

	@Override
	public String toString() {
		// Null fields print as "null".
		return "FlowLogInfo [time=" + time + ", flowKey=" + flowKey + ", guidCreateInfo=" + guidCreateInfo
				+ ", guidInfo=" + guidInfo + ", verifyInfo=" + verifyInfo + "]";
	}
}
