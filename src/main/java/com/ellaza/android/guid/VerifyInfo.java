/*
 * A mutable bean: signature starts null and signatureMatched false until set.
 */
package com.ellaza.android.guid;

/**
 * The outcome of checking a stored GUID's signature.
 */
public class VerifyInfo {
	private String signature;
	/**
	 * The default false makes an unset VerifyInfo read as not matched.
	 */
	private boolean signatureMatched;

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public boolean isSignatureMatched() {
		return signatureMatched;
	}

	public void setSignatureMatched(boolean signatureMatched) {
		this.signatureMatched = signatureMatched;
	}

	@Override
	public String toString() {
		return "VerifyInfo [signature=" + signature + ", signatureMatched=" + signatureMatched + "]";
	}
}
