/*
 * Carries the switches for a navigation session: automatic rerouting, removal of the travelled
 * route, leaving the simulated-driving mode, voice prompts, use of the core GPS, debug GPS and ETA
 * logging. It can be filled from explicit flags, or from defaults that native code writes into the
 * object.
 */
package com.ellaza.navi;

public class NaviSessionParams {
	public boolean autoReroute; // 是否偏航自动进行重新计算路线
	public boolean autoRemoveRoute; // 是否自动删除已走过的路线
	public boolean allowManualStartMode; // 是否允许退出导航模拟前进模式
	public boolean voiceFeedback; // 是否开启导航语音播报
	public boolean useNaviCoreGPS; // 是否使用导航内核GPS
	public boolean debugGPSMode; // 用于导航内核调试GPS功能，当模拟前进时使用该GPS
	/** est模块：导航期间是否需要打印预估到达时间日志 */
	public boolean enableEtaLog;

	/**
	 * Copies each flag from its argument into the field of the same name.
	 */
	public NaviSessionParams(int nBorderType, boolean autoReroute,
			boolean autoRemoveRoute, boolean allowManualStartMode,
			boolean voiceFeedback, boolean debugGPSMode, boolean enableEtaLog) {
		this.autoReroute = autoReroute;
		this.autoRemoveRoute = autoRemoveRoute;
		this.allowManualStartMode = allowManualStartMode;
		this.voiceFeedback = voiceFeedback;
		this.debugGPSMode = debugGPSMode;
		this.enableEtaLog = enableEtaLog;
	}

	/**
	 * Updates only these four flags; the others keep their values.
	 */
	private void set(boolean autoReroute, boolean autoRemoveRoute,
			boolean voiceFeedback, boolean enableEtaLog) {
		this.autoReroute = autoReroute;
		this.autoRemoveRoute = autoRemoveRoute;
		this.voiceFeedback = voiceFeedback;
		this.enableEtaLog = enableEtaLog;
	}

	/**
	 * The order matters: native defaults are written first, then debugGPSMode is forced to false,
	 * so a native default of true does not survive.
	 */
	public NaviSessionParams() {
		nativeSetDefault(this);
		this.debugGPSMode = false;
	}

	private static native void nativeSetDefault(NaviSessionParams param);

	@Override
	public String toString() {
		return "NaviSessionParams [autoReroute=" + autoReroute
				+ ", autoRemoveRoute=" + autoRemoveRoute
				+ ", allowManualStartMode=" + allowManualStartMode
				+ ", voiceFeedback=" + voiceFeedback + ", useNaviCoreGPS="
				+ useNaviCoreGPS + ", debugGPSMode=" + debugGPSMode + "]";
	}
}
