package com.ellaza.android.guid;

/**
 * The check file: the device key (serial_androidId) the GUID was made on, the GUID and the record
 * of its creation. valid is true only for a check file read back from storage.
 */
public class CheckInfo {
	private String key;
	private String guid;
	private String guidCopy;
	private boolean valid;

	public CheckInfo() {
	}

	CheckInfo(String key, String guid, String guidCopy) {
		this.key = key;
		this.guid = guid;
		this.guidCopy = guidCopy;
		this.valid = true;
	}

	public boolean isValid() {
		return valid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getGuidCopy() {
		return guidCopy;
	}

	public void setGuidCopy(String guidCopy) {
		this.guidCopy = guidCopy;
	}

	@Override
	public String toString() {
		return "CheckInfo [key=" + key + ", guid=" + guid + ", guidCopy=" + guidCopy + ", valid=" + valid + "]";
	}
}
