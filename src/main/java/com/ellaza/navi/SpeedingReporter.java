package com.ellaza.navi;

import com.ellaza.mapdal.NativeEnv;

/**
 * Static facade over the native speeding reporter. All state lives on the native side, so there is
 * nothing to construct or release here.
 */
public final class SpeedingReporter {
	@SuppressWarnings("unused")
	private static final String TAG = "[SpeedingReporter]";
	private static native void nativeSetCallback(Callback listener);
	private static native void nativeEnable(boolean enable);
	private static native boolean nativeIsEnable();
	private static native void nativeSetBeepThreshold(int threshold);
	private static native int nativeGetBeepThreshold();
	private static native void nativeSetStrategy(int strategy);
	private static native int nativeGetStrategy();
	private static native void nativeResetCounter();
	private static native int nativeGetCounter();
	private static native void nativeEnableInSimulation(boolean enable);
	
	/**
	 * Callback receiving events of #SpeedingReporter (see Event).
	 * 
	 * @ingroup SpeedingReporter
	 */
	public interface Callback {
		/**
		 * type is one of the Event constants. currentspeed and speedlimit are passed through from
		 * native code as they arrive.
		 */
		void onSpeedingEvent(int type, int currentspeed, int speedlimit);
	}
	
	/**
	 * This enum is used to represent speeding report strategy in #SpeedingReporter.
	 * 
	 * @ingroup SpeedingReporter
	 */
	public class Strategy {
		/**
		 * 声音播报
		 */
		public static final int voice = 1;
		/**
		 * 嘟嘟的提示音
		 */
		public static final int beep = 2;
		/**
		 * voice | beep
		 */
		public static final int all = 3;
	}
	
	/**
	 * This enum is used to represent event in #SpeedingReporter.
	 * 
	 * @ingroup SpeedingReporter
	 */
	public class Event {
		/**
		 * 开始超速
		 */
		public static final int startSpeeding = 0;
		/**
		 * 结束超速
		 */
		public static final int endSpeeding = 1;
		/**
		 * 嘟嘟的提示音
		 */
		public static final int beep = 2;
		/**
		 * 新的限速值
		 */
		public static final int newLimitSpeed = 3;
	}
		
	/**
	 * Set speeding callback. <br>
	 * 
	 * @param listener {@link Callback}. If it is empty, SpeedingReporter
	 *              will not send notification to you.
	 * 
	 * @ingroup SpeedingReporter
	 */
	public static void setCallback(Callback listener){
		// Only setCallback, enable and isEnable check for the main thread. The threshold,
		// strategy, counter and simulation calls below do not, so callers must keep their
		// threading consistent themselves.
		NativeEnv.enforceMainThread();
		nativeSetCallback(listener);
	}
	
	/**
	 * This method is used to enable SpeedingReporter. <br>
	 * <br>
	 * 
	 * @param enable Set it to true, if you want report speeding event.
	 * 			   Or set it to false 
	 * 			   
	 * @sa isEnable
	 * 
	 * @ingroup SpeedingReporter
	 */
	public static void enable(boolean enable){
		NativeEnv.enforceMainThread();
		nativeEnable(enable);
	}
	
	/**
	 * Checks whether speeding report is enable.
	 * 
	 * @return Returns true if enable, false otherwise.
	 * @sa enable(boolean)
	 * 
	 * @ingroup SpeedingReporter
	 */
	public static boolean isEnable(){
		NativeEnv.enforceMainThread();
		return nativeIsEnable();
	}
	
	/**
	 * set threshold for reporting speeding BEEP. <br>
	 * <br>
	 * 
	 * @param threshold 
	 * 
	 * @sa getBeepThreshold
	 * 
	 * @ingroup SpeedingReporter
	 */
	public static void setBeepThreshold(int threshold){
		// The value goes to native code unchecked, and getBeepThreshold reads back whatever native
		// code stored.
		nativeSetBeepThreshold(threshold);
	}
	
	/**
	 * get threshold for reporting speeding BEEP. <br>
	 * <br>
	 * 
	 * @sa  setBeepThreshold
	 * 
	 * @ingroup SpeedingReporter
	 */
	public static int getBeepThreshold(){
		return nativeGetBeepThreshold();
	}
	
	/**
	 * Set Strategy of Speeding Report <br>
	 * 
	 * @param strategy (see Strategy). 
	 * @sa getStrategy();
	 * 
	 * @ingroup SpeedingReporter
	 */
	public static void setStrategy(int strategy){
		// Pass a Strategy constant. all (3) is voice (1) combined with beep (2).
		nativeSetStrategy(strategy);
	}
	
	/**
	 * Get Strategy of Speeding Report <br>
	 * 
	 * @return Strategy, 见 Strategy
	 * @sa setStrategy(int);
	 * 
	 * @ingroup SpeedingReporter
	 */
	public static int  getStrategy(){
		return nativeGetStrategy();
	}
	
	/**
	 * get counter of speedings. <br>
	 * <br>
	 * 
	 * @return int value
	 * @sa resetCounter() 
	 * 
	 * @ingroup SpeedingReporter
	 */
	public static int getCounter(){
		return nativeGetCounter();
	}
	
	/**
	 * reset counter of speedings.<br>
	 * <br>
	 * 
	 * @sa getCounter() 
	 * 
	 * @ingroup SpeedingReporter
	 */
	public static void resetCounter(){
		nativeResetCounter();
	}
	
	/**
	 * whether report speeding event in simulation mode.<br>
	 * <br>
	 * 
	 * @param enable true or false 
	 * 
	 * @ingroup SpeedingReporter
	 */
	public static void enableInSimulation(boolean enable){
		 // Unlike enable, this setting has no getter, so it cannot be read back from here.
		 nativeEnableInSimulation(enable);
	}
}
