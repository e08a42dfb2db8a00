// Stand-in for the Baidu speech SDK, which no registry serves: hands out the event manager for
// recognition ("asr") or wake-up ("wp").
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        return new EventManager(name);
    }
}
