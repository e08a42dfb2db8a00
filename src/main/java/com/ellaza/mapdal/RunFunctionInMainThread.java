/*
 * Blocks a calling thread until a function has run on the main thread. It posts a Message carrying
 * the function and this object through NativeEnv, waits on its own monitor until mNotified turns
 * true, and then returns mReturnValue. Whoever runs the message must call setReturnValue, then set
 * mNotified and call notify on this object while holding its lock.
 */
package com.ellaza.mapdal;

import android.os.Message;

final class RunFunctionInMainThread {
    private final static String TAG = "[RunFunctionInMainThread]";
    /**
     * 已发送消息, 后台线程循环等待此属性变化. 多线程访问, 需要用volatile关键字.
     */
    protected volatile boolean mNotified = false;
    private int mReturnValue = 0;
    /**
     * When true, function may be any object and is sent together with appData; otherwise it must
     * be a long[].
     */
    private boolean mInJava = false;

    RunFunctionInMainThread() {
    	mNotified = false;
    	mReturnValue = 0;
    	mInJava = false;
    }
    
    RunFunctionInMainThread(boolean inJava) {
    	mNotified = false;
    	mReturnValue = 0;
        mInJava = inJava;
    }
    
    protected int sendToMainThread(Object function, Object appData) {
        if (mInJava) {
            Message msg = Message.obtain();
            msg.obj = new Object[] { function, appData, this };
            NativeEnv.sendRunInMainThreadMessageInJava(msg);
            synchronized(this) {
                boolean interrupted = false;
                while (!mNotified) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // Interrupts are logged and waiting continues, so an interrupt cannot
                        // cancel the call; the interrupt status is set again once it returns.
                        e.printStackTrace();
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        } else {
            // This path drops appData and casts function to long[], so any other type throws
            // ClassCastException.
            sendToMainThread((long[])function);
        }
        return mReturnValue;
    }
    
    protected int sendToMainThread(long[] function) {
        Message msg = Message.obtain();
        msg.obj = new Object[] { function, this };
        NativeEnv.sendRunInMainThreadMessage(msg);
        synchronized(this) {
            // The loop also absorbs spurious wakeups; here an interrupt is only logged, and the
            // thread keeps waiting without restoring its interrupt status.
            while (!mNotified) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return mReturnValue;
    }

    protected int getReturnValue() {
        return mReturnValue;
    }

    protected void setReturnValue(int value) {
        mReturnValue = value;
    }
    
}
