/*
 * A static front end to a native location service. init creates one internal callback, hands it to
 * native code, and that callback fans each event out to every registered Listener together with
 * its own user data. cleanup tears down the native side and drops all listeners. Until init has
 * run, the queries return null, SwitchChoice.none or false, and commands are ignored. A simulation
 * can be started at most once, because the mInSimulation flag is never cleared here.
 */
package com.ellaza.mapdal;

import java.util.ArrayList;

public class LocationManager {
    private static final String TAG = "[LocationManager]";

    /**
     * Event codes are not contiguous (0 to 2, 5 to 7, then 12 and 13), so compare against the
     * constants rather than a range.
     */
    public static class Event {
        public static final int gpsConnected = 0;

        public static final int gpsDisconnected = 1;

        public static final int gpsUpdated = 2;

        public static final int gpsConnectedForDisplay = 12;

        public static final int gpsDisconnectedForDisplay = 13;
        
        public static final int switchChoiceBegin = 5;
        
        public static final int switchChoiceEnd = 6;
        
        public static final int recognizeFinished = 7;
    }

    public static class SwitchChoice {
        public static final int none = 0;
    
        public static final int inMainRoad = 1;
    
    	public static final int inSideRoad = 2;
    
    	public static final int upBridge = 3;
    
    	public static final int downBridge = 4;
    }

	/**
	 * The only callback native code receives; it carries no user data, which the fan-out in init
	 * adds per listener.
	 */
	private static interface InternalListener {
		public abstract void onEventChanged(int event, Object data);
	}
	
    public interface Listener {
		public abstract void onEventChanged(int event, Object data, Object userData);
	}
	
    /**
     * Pairs a listener with the object that is passed back to it as the third argument of every
     * event.
     */
    private static class ListenerData {
    	Listener listener;
    	Object data;
    	
    	public ListenerData(Listener listener, Object data) {
    		this.listener = listener;
    		this.data = data;
    	}
    }

	private static InternalListener mInternalListener;
	private static ArrayList<ListenerData> mListeners = new ArrayList<ListenerData>();

	private static boolean mInited = false;
	private static boolean mInSimulation = false;

	/**
	 * mInited makes repeated calls harmless. The callback object is built before nativeInit, so
	 * native code is never handed a null listener.
	 */
	public static void init() {
		if (!mInited) {
			mInternalListener = new InternalListener() {
				public void onEventChanged(int event, Object data) {
					// Listeners are called in the order they were added, each with the same event
					// and native data plus its own stored user data.
					for(ListenerData listener: mListeners) {
						listener.listener.onEventChanged(event, data, listener.data);
					}
				}
			};			
			
			nativeInit(mInternalListener);
			mInited = true;
		}
	}

	/**
	 * Listeners are cleared, so after a later init callers must register them again. mInSimulation
	 * is left unchanged.
	 */
	public static void cleanup() {
		if (mInited) {
			mInited = false;
			nativeCleanup();
			mInternalListener = null;
			mListeners.clear();
		}
	}	
	
		/**
		 * Duplicates are allowed; a listener added twice is notified twice per event.
		 */
		public static void addListener(Listener listener, Object data) {
			if(mListeners!=null){
				mListeners.add(new ListenerData(listener, data));
			}
		}
	
		/**
		 * Compares by identity and removes only the first matching entry, so a listener added
		 * twice needs two calls to remove.
		 */
		public static void removeListener(Listener listener) {
			if(mListeners!=null){
				for(int i=0;i<mListeners.size();i++){
					if(mListeners.get(i).listener==listener){
						mListeners.remove(i);
						break;
					}
				}
			}
		}

	/**
	 * Returns null before init; afterwards it returns whatever the native query gives.
	 */
	public static MapbarGpsInfo getGpsInfo() {
		MapbarGpsInfo gpsInfo;
		if (mInited) {
			gpsInfo = nativeGetGpsInfo();
		} else {
			gpsInfo = null;
		}
		return gpsInfo;
	}

	public static MapbarGpsInfo getOriginalGpsInfo() {
		MapbarGpsInfo gpsInfo;
		if (mInited) {
			gpsInfo = nativeGetOriginalGpsInfo();
		} else {
			gpsInfo = null;
		}
		return gpsInfo;	
	}		
	
	/**
	 * Runs only after init and only if no simulation was started before. Because nothing here
	 * resets the flag, a second call does nothing even after cleanup and init.
	 */
	public static void startSimulation(String trackFileName) {
		if (mInited && !mInSimulation) {
			mInSimulation = true;
			nativeStartSimulation(trackFileName);
		}
	}	

	public static void setSwitchChoice(int choice) {
		if (mInited) {
			nativeSetSwitchChoice(choice);
		}
	}	

	/**
	 * Before init this reports SwitchChoice.none (0) instead of asking native code.
	 */
	public static int getSwitchChoice() {
		if (mInited) {
			return nativeGetSwtichChoice();
		} else {
			return SwitchChoice.none;
		}		
	}	

	public static void enableOnlineMapMatching(boolean enabled) {
		if (mInited) {
			nativeEnableOnlineMapMatching(enabled);
		}
	}	

	public static boolean isOnlineMapMatchingEnabled() {
		if (mInited) {
			return nativeIsOnlineMapMatchingEnabled();
		} else {
			return false;
		}
	}	

	public static boolean isInSimulation() {
		return mInSimulation;
	}
	
	
	private static native void nativeInit(InternalListener listener);
	private static native void nativeCleanup();
	private static native void nativeStartSimulation(String trackFileName);
	private static native void nativeSetSwitchChoice(int choice);
	private static native int nativeGetSwtichChoice();
	private static native MapbarGpsInfo nativeGetGpsInfo();
	private static native MapbarGpsInfo nativeGetOriginalGpsInfo();
	private static native void nativeEnableOnlineMapMatching(boolean enabled);
	private static native boolean nativeIsOnlineMapMatchingEnabled();
	
}
