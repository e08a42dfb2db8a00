/*
 * Forwards gyroscope samples to native code through nativeCallback without running that call on
 * the main thread. onDataChanged calls it directly on any other thread, but on the main thread it
 * lazily starts DaemonThread and posts the sample to that thread's Handler. The init flag, thread
 * and handler are static and shared across threads; cleanup stops the looper with an exit message
 * and joins the thread. setInfomation passes installation and reckoning settings to native code,
 * independent of that state.
 */
package com.ellaza.mapdal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 陀螺仪数据转发。
 */
public class GyroscopeManager {
    
    private final static String TAG = "[GyroscopeManager]";
    /**
     * Guards only thread creation, so two concurrent first calls cannot start two daemon threads.
     */
    private static final Object SYNC = new Object();
    private static final int MESSAGE_UPDATE = 0;
    private static final int MESSAGE_EXIT = 1;
    
    /**
     * volatile because onDataChanged, cleanup and the daemon thread read it from different
     * threads.
     */
    private volatile static boolean mInited = false;
    private static Thread mDaemonThread = null;
    /**
     * Written by the daemon thread inside run and read by the posting thread; it stays null until
     * that thread has built its Handler.
     */
    private volatile static Handler mHandler = null;
    
    private static void init() {
        if (!mInited) {
            mInited = true;
        }
    }
    
    private static void cleanup() {
        if (mInited) {
            // Cleared first so onDataChanged stops posting and the daemon thread's own check can
            // end it; the exit message then stops a running looper, and join blocks the caller
            // until the thread is done.
            mInited = false;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MESSAGE_EXIT);
            }
            if (mDaemonThread != null) {
                try {
                    mDaemonThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Both are nulled so that, after a later re-init, the next main-thread sample
                // starts a fresh thread.
                mDaemonThread = null;
                mHandler = null;
            }
        }
    }
    
    private static void startDaemonThread() {
        synchronized (SYNC) {
            // Second test under the lock: onDataChanged checks mDaemonThread without SYNC, so this
            // keeps a racing caller from starting another thread.
            if (mDaemonThread == null) {
                mDaemonThread = new DaemonThread();
                mDaemonThread.start();
            }
        }
    }
    
    private static class DaemonThread extends Thread {
        
        @Override
        public void run() {
            // Gives this thread a Looper so the Handler created next binds to it rather than to
            // the main thread's looper.
            Looper.prepare();
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MESSAGE_UPDATE:
                            // The object posted by onDataChanged; its fields are read only when
                            // the message is handled, so changes made to it after posting show up
                            // in the values sent.
                            GyroscopeData data = (GyroscopeData) msg.obj;
                            nativeCallback(data.dirSwitch, data.deltaTime, data.temperature,
                                    data.speed, data.gyroOutX, data.gyroOutY, data.gyroOutZ);
                            break;
                        case MESSAGE_EXIT:
                            // Ends Looper.loop in run, letting the thread finish so cleanup's join
                            // returns.
                            Looper.myLooper().quit();
                            break;
                    }
                }
            };
            // If cleanup ran before the handler was visible, it could not send MESSAGE_EXIT.
            if (!mInited) {
                return;
            }
            Looper.loop();
        }
    }
    
    /**
     * 设置传感器数据；在主线程调用时转交后台线程处理。
     */
    public static void onDataChanged(GyroscopeData data) {
        if (mInited) {
            if (Thread.currentThread().getId() == NativeEnv.getMainThreadId()) {
                if (mDaemonThread == null) {
                    startDaemonThread();
                }
                // Just after the thread is started mHandler may still be null, since the daemon
                // thread assigns it inside run; samples arriving in that window are dropped, not
                // queued.
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MESSAGE_UPDATE;
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                }
            }else {
                // Off the main thread the sample goes straight to native code on the calling
                // thread, with no queueing.
                nativeCallback(data.dirSwitch, data.deltaTime, data.temperature,
                        data.speed, data.gyroOutX, data.gyroOutY, data.gyroOutZ);
            }
        }
    }
    
    /**
     * 设置安装的角度、推算时间、是否按GPS航向推算。
     * @param info
     */
    public static void setInfomation(GyroscopeInformation info) {
        // A null info is ignored without error.
        if (info != null) {
            nativeSetInfomation(info.installDegree, info.reckonTime,
                    info.reckonAlongGpsDirection);
        }
    }
    
    private static native void nativeSetInfomation(int installDegree,
            double reckonTime, boolean reckonAlongGpsDirection);
    
    /**
     * 传感器数据结构。
     */
    public static class GyroscopeData {
        public boolean dirSwitch;
        public int deltaTime;
        public int temperature;
        public double speed;
        public double gyroOutX;
        public double gyroOutY;
        public double gyroOutZ;
        
        /**
         * 传感器数据结构
         * @param dirSwitch 方向切换，true表示切换
         * @param deltaTime 采样间隔
         * @param temperature 温度
         * @param speed 车速
         */
        public GyroscopeData(boolean dirSwitch, int deltaTime,
                int temperature, double speed, double gyroOutX,
                double gyroOutY, double gyroOutZ) {
            super();
            this.dirSwitch = dirSwitch;
            this.deltaTime = deltaTime;
            this.temperature = temperature;
            this.speed = speed;
            this.gyroOutX = gyroOutX;
            this.gyroOutY = gyroOutY;
            this.gyroOutZ = gyroOutZ;
        }
        @Override
        public String toString() {
            return "GyroscopeData [dirSwitch=" + dirSwitch + ", deltaTime="
                    + deltaTime + ", temperature=" + temperature + ", speed="
                    + speed + ", gyroOutX=" + gyroOutX + ", gyroOutY="
                    + gyroOutY + ", gyroOutZ=" + gyroOutZ + "]";
        }
    }
    
    /**
     * 陀螺仪安装方式及推算方式。
     */
    public static class GyroscopeInformation {
        /**
         * 安装角度
         */
        public int installDegree;
        
        /**
         * 推算时间
         */
        public double reckonTime;
        
        /**
         * 是否按GPS航向推算
         */
        boolean reckonAlongGpsDirection;
        
        /**
         * 陀螺仪安装方式及推算方式
         * @param installDegree 安装角度
         * @param reckonTime 推算时间
         * @param recokonAlongGpsDirection 按GPS航向推算
         */
        public GyroscopeInformation(int installDegree, double reckonTime,
                boolean recokonAlongGpsDirection) {
            super();
            this.installDegree = installDegree;
            this.reckonTime = reckonTime;
            reckonAlongGpsDirection = recokonAlongGpsDirection;
        }
        @Override
        public String toString() {
            return "GyroscopeInformation [installDegree=" + installDegree
                    + ", reckonTime=" + reckonTime + ", reckonAlongGpsDirection="
                    + reckonAlongGpsDirection + "]";
        }
    }
    
    private static native void nativeCallback(boolean dirSwitch, int deltaTime, int temperature,
            double speed, double gyroOutX, double gyroOutY, double gyroOutZ);
}
