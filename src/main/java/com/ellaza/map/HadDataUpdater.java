/*
 * Bridges a native HAD data source to Java listeners. The constructor builds an inner
 * OnHadTestListener and hands it to nativeAlloc. Native position, obstacle, process-status and
 * control-feedback events arrive through that adapter, which forwards each one to every registered
 * Listener in registration order. Log recording and the SD-route switch act on the same handle
 * under NativeEnv.SyncObject. finalize releases the handle.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName HadDataUpdater
 * @Description Had数据更新
 */
public class HadDataUpdater {
    /**
     * Native updater handle. Each method checks it against 0 before making a native call, and
     * finalize resets it to 0.
     */
    private long mHandle = 0;
    /**
     * Listeners are kept in insertion order. A listener must not add or remove listeners from
     * inside a callback, because the ArrayList iterator then throws
     * ConcurrentModificationException.
     */
    private List<Listener> mListeners;
    private OnHadTestListener mOnHadTestListener;

    public interface Listener {
        void onPositionDataUpdated(MapbarHdPositionData data);

        void onObstacleUpdated(MapbarHdObstacle[] obstacles);

        void onProcessStatusUpdated(MapbarHdProcessStatus status);

        void onControlFeedbackUpdated(MapbarHdControlFeedback feedback);
    }

    public HadDataUpdater() {
        this.mHandle = 0L;
        this.mListeners = new ArrayList();
        // The adapter is held in a field, so it stays reachable as long as this updater. Example:
        // with A then B registered, one obstacle update calls A.onObstacleUpdated(arr) and then B
        // with the same array instance.
        this.mOnHadTestListener = new OnHadTestListener() {
            public void onPositionDataUpdated(MapbarHdPositionData mapbarHdPositionData) {
                Iterator iterator = HadDataUpdater.this.mListeners.iterator();

                while(iterator.hasNext()) {
                    Listener listener = (Listener)iterator.next();
                    listener.onPositionDataUpdated(mapbarHdPositionData);
                }

            }

            public void onObstacleUpdated(MapbarHdObstacle[] mapbarHdObstacles) {
                Iterator iterator = HadDataUpdater.this.mListeners.iterator();

                while(iterator.hasNext()) {
                    Listener listener = (Listener)iterator.next();
                    listener.onObstacleUpdated(mapbarHdObstacles);
                }

            }

            public void onControlFeedbackUpdated(MapbarHdControlFeedback mapbarHdControlFeedback) {
                Iterator iterator = HadDataUpdater.this.mListeners.iterator();

                while(iterator.hasNext()) {
                    Listener listener = (Listener)iterator.next();
                    listener.onControlFeedbackUpdated(mapbarHdControlFeedback);
                }

            }

            public void onProcessStatusUpdated(MapbarHdProcessStatus mapbarHdProcessStatus) {
                Iterator iterator = HadDataUpdater.this.mListeners.iterator();

                while(iterator.hasNext()) {
                    Listener listener = (Listener)iterator.next();
                    listener.onProcessStatusUpdated(mapbarHdProcessStatus);
                }

            }
        };
        // Allocation runs after the adapter exists, so native code receives a non-null listener.
        synchronized(NativeEnv.SyncObject) {
            this.mHandle = nativeAlloc(this.mOnHadTestListener);
        }
    }

    public void startRecordLog() {
        if (this.mHandle != 0L) {
            synchronized(NativeEnv.SyncObject) {
                nativeStartRecordLog(this.mHandle);
            }

        }
    }

    public void stopRecordLog() {
        if (this.mHandle != 0L) {
            synchronized(NativeEnv.SyncObject) {
                nativeStopRecordLog(this.mHandle);
            }

        }
    }

    /**
     * Returns false without asking native code when no handle exists.
     */
    public boolean isRecording() {
        if (this.mHandle != 0L) {
            synchronized(NativeEnv.SyncObject) {
                return nativeIsRecording(this.mHandle);
            }
        } else {
            return false;
        }
    }

    /**
     * Removal matches by equals.
     */
    public void removeListeners(Listener listener) {
        if (this.mListeners.contains(listener)) {
            this.mListeners.remove(listener);
        }

    }

    /**
     * Duplicate registrations are ignored, so each listener receives each event once.
     */
    public void addListeners(Listener listener) {
        if (!this.mListeners.contains(listener)) {
            this.mListeners.add(listener);
        }

    }

    /**
     * The native call takes no on/off argument, so the Java side keeps no state for this setting.
     */
    public void toggleSendingSDRouteToCR() {
        if (this.mHandle != 0L) {
            synchronized(NativeEnv.SyncObject) {
                nativeEnableSendingSDRouteToCR(this.mHandle);
            }

        }
    }

    /**
     * mHandle is cleared before the release call, so any later method call sees 0 and does
     * nothing.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        if (this.mHandle != 0L) {
            long handle = this.mHandle;
            this.mHandle = 0L;
            synchronized(NativeEnv.SyncObject) {
                nativeRelease(handle);
            }
        }

    }

    private static native long nativeAlloc(OnHadTestListener listener);

    private static native void nativeStartRecordLog(long handle);

    private static native void nativeStopRecordLog(long handle);

    private static native boolean nativeIsRecording(long handle);

    private static native void nativeEnableSendingSDRouteToCR(long handle);

    private static native void nativeRelease(long handle);

    /**
     * This is the callback type handed to native code. Its four methods mirror Listener.
     */
    public interface OnHadTestListener {
        void onPositionDataUpdated(MapbarHdPositionData data);

        void onObstacleUpdated(MapbarHdObstacle[] obstacles);

        void onProcessStatusUpdated(MapbarHdProcessStatus status);

        void onControlFeedbackUpdated(MapbarHdControlFeedback feedback);
    }
}
