// Stand-in for the Baidu speech SDK, which no registry serves. Speech recognition and wake-up are
// a device and cloud service that is not rebuilt here: this plain stand-in hears nothing.
// "asr.start" answers asr.ready, then asr.finish with the "no speech" error (3/3101), then
// asr.exit; "asr.cancel"/"asr.stop" while a recognition runs answer asr.exit. "wp.start" listens
// and never hears the wake-up word; "wp.stop" answers wp.exit. Events arrive on the main thread.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {
    private static final String NO_SPEECH =
            "{\"error\":3,\"sub_error\":3101,\"desc\":\"No speech detected\",\"result_type\":\"final_result\"}";

    private final String name;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean recognizing;
    private boolean wakeUpListening;

    EventManager(String name) {
        this.name = name;
    }

    public void registerListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void send(String command, String params, byte[] data, int offset, int length) {
        switch (command) {
            case "asr.start":
                recognizing = true;
                post("asr.ready", "{}");
                handler.post(() -> {
                    if (recognizing) {
                        recognizing = false;
                        dispatch("asr.finish", NO_SPEECH);
                        dispatch("asr.exit", "{}");
                    }
                });
                break;
            case "asr.cancel":
            case "asr.stop":
                if (recognizing) {
                    recognizing = false;
                    post("asr.exit", "{}");
                }
                break;
            case "wp.start":
                wakeUpListening = true;
                break;
            case "wp.stop":
                if (wakeUpListening) {
                    wakeUpListening = false;
                    post("wp.exit", "{}");
                }
                break;
            default:
                break;
        }
    }

    private void post(final String event, final String params) {
        handler.post(() -> dispatch(event, params));
    }

    private void dispatch(String event, String params) {
        for (EventListener listener : listeners) {
            listener.onEvent(event, params, null, 0, 0);
        }
    }

    @Override
    public String toString() {
        return "EventManager{" + name + "}";
    }
}
