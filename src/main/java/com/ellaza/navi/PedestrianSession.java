/*
 * Gives access to pedestrian guidance through one shared instance that the holder class creates on
 * the first getInstance call. The instance has no fields: each method forwards to a static native
 * function, so the handler, the voice switch and the cleanup all act on native state.
 */
package com.ellaza.navi;

/**
 * 步行导航
 * 
 */
public class PedestrianSession {
	public static final String TAG="[PedestrianSession]";
	
	/**
	 * 获取单例对象
	 * @return PedestrianSession
	 */
	public static PedestrianSession getInstance() {
		// The JVM initializes SingletonHolder only on this first access, so the instance is made
		// once and made lazily.
		return SingletonHolder.instance;
	}
	
	private PedestrianSession() {
	}
	
	/**
	 * The type values that onPedestrianGuide receives; text may be null with either type.
	 */
	public class PedestrianEvent {
		public static final int action = 0;
		public static final int speak = 1;
	}

	public interface EventHandler {
		/**
		 * 
		 * 
		 * @param type
		 * 		    PedestrianEvent.action
		 * 			PedestrianEvent.speak
		 * @param text 
		 * 			nullable 语音说明
		 */
		void onPedestrianGuide(int type, String text);
	}
	
	/**
	 * 注册回调对象
	 * @param handler
	 */
	public void setHandler(EventHandler handler) {
		nativeSetHandler(handler);
	}
	
	/**
	 * 设置语音开关
	 * @param on 开/关
	 */
	public void enableVoice(boolean on) {
		nativeEnableVoice(on);
	}
	
	/**
	 * 判断语音是否打开
	 * @return 开/关
	 */
	public boolean isVoiceEnabled() {
		return nativeIsVoiceEnabled();
	}
	
	public void cleanUp() {
		nativeCleanUp();
	}
	
	private static native void nativeInit();
	private static native void nativeSetHandler(EventHandler handler);
	private static native void nativeEnableVoice(boolean on);
	private static native boolean nativeIsVoiceEnabled();
	private static native void nativeCleanUp();
	
	private static class SingletonHolder {
		public static final PedestrianSession instance = new PedestrianSession();
	}
}
