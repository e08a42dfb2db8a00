/*
 * An OkHttp interceptor whose level is checked on each call: at NONE the request passes straight
 * on, and at BASIC it logs the method and URL, proceeds, then logs the status code with the
 * elapsed milliseconds.
 */
package com.ellaza.navigation.zero.util;

import com.ellaza.mapdal.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the HTTP exchanges of the app's client: nothing, or the request line and the response
 * status with its time.
 */
public class HttpLogInterceptor implements Interceptor {

    public enum LogLevel {
        NONE, BASIC
    }

    /**
     * The field is volatile so that a level set on one thread is seen by intercept calls running
     * on other threads.
     */
    private volatile LogLevel level = LogLevel.NONE;

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }
        Logger.d("HttpLog", "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Converts nanoseconds to whole milliseconds, truncated: 2,500,000 ns gives 2 ms.
        long tookMs = (System.nanoTime() - start) / 1000000;
        Logger.d("HttpLog", "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }
}
