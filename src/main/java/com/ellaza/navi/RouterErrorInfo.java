package com.ellaza.navi;

/**
 * Carried by the route-failed events: a RouteErrorCode and the engine's extra text, which may be
 * null or empty.
 */
public class RouterErrorInfo {
	public int errCode;
	public String additionalMessage;

	public RouterErrorInfo(int errCode, String additionalMessage) {
		this.errCode = errCode;
		this.additionalMessage = additionalMessage;
	}

	@Override
	public String toString() {
		return "RouterErrorInfo{errCode=" + errCode + ", additionalMessage='" + additionalMessage + '\'' + '}';
	}
}
