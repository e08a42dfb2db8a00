/*
 * Carries an error code and text for an en-route city request. EnrouteCityError lists the codes: 0
 * for success, 1 to 6 for server-side or missing-data failures, and values from 101 for cases
 * where the server answered normally. The fields are mutable through setters and are not
 * validated.
 */
package com.ellaza.navi;

public class EnrouteCityErrorInfo {

	/**
	 * 错误值
	 */
	private int errorCode;
	/**
	 * 错误描述
	 */
	private String errorText;
	
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorText() {
		return errorText;
	}
	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public EnrouteCityErrorInfo(int errorCode, String errorText) {
		super();
		this.errorCode = errorCode;
		this.errorText = errorText;
	}
	
	@Override
	public String toString() {
		// The error text is wrapped in single quotes, so a null text prints as 'null'.
		return "EnrouteCityErrorInfo{" +
				"errorCode=" + errorCode +
				", errorText='" + errorText + '\'' +
				'}';
	}

	public static class EnrouteCityError{
		/**
		 * Zero means success; codes 1 to 5 mirror errors returned by the server, and 6 means the
		 * request did not return usable data.
		 */
		public static final int succ = 0;
		/**
		 * 服务端返回的errorCode，方法不支持(Method_not_supported)
		 */
		public static final int methodNotSupported = 1;
		/**
		 * 服务端返回的errorCode，参数错误(Param_error)
		 */
		public static final int paramError = 2;
		/**
		 * 服务端返回的errorCode，路径数据不支持(Routing_data_not_supported)
		 */
		public static final int routingDataNotSupported = 3;
		/**
		 * 服务端返回的errorCode，起点终点相同(Donot_need_find_route)
		 */
		public static final int sameOriginDest = 4;
		/**
		 * 服务端返回的errorCode，路径失败错误码(Route_falied)
		 */
		public static final int routeFailed = 5;
		/**
		 * 缺少数据 请求没有正确返回
		 */
		public static final int missingData = 6;
		/**
		 * 服务端正确返回的errorCode，根据本地交通数据分析结果无需向服务器请求
		 */
		public static final int needNotRequest = 101;
		/**
		 * 服务端正确返回的errorCode，无法提供服务
		 */
		public static final int noResponse = 102;

		/**
		 * 服务端正确返回的errorCode
		 */
		public static final int responseDataError = 102;
	}
}
