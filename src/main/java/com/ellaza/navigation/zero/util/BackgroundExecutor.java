/*
 * Runs submitted Runnables one at a time, in the order they were submitted, on a single worker
 * thread owned by one lazily created shared instance. Tasks wait in an unbounded queue, and a null
 * task is dropped without error.
 */
package com.ellaza.navigation.zero.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单线程顺序执行后台任务
 */

public class BackgroundExecutor {

    private BackgroundExecutor() {

    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is built the first time getInstance touches this class, and
         * class initialisation guarantees it is built once.
         */
        public static final BackgroundExecutor instance = new BackgroundExecutor();
    }

    public static BackgroundExecutor getInstance() {
        return BackgroundExecutor.InstanceHolder.instance;
    }

    //空闲线程的存活时间
    private long keepAliveTime = 10;
    //存活时间单位：分钟
    private TimeUnit keepAliveUnit = TimeUnit.MINUTES;
    //核心线程数量
    private int corePoolSize = 1;
    //线程池可允许最大线程数量
    private int maximumPoolSize = 1;

    //无界队列暂存任务，拒绝任务时抛出异常
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, keepAliveUnit,
            new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

    public void execute(Runnable runnable) {
        if (null != runnable) {
            executor.execute(runnable);
        }
    }
}
