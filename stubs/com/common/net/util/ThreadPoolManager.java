// Stand-in for an outside networking utility that no served library provides: the shared pools
// that DownloadTask schedules its attempts on.
package com.common.net.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "download");
        t.setDaemon(true);
        return t;
    });

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }
}
