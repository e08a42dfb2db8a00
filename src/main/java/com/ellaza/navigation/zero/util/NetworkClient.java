/*
 * Lazily builds one shared OkHttpClient and the requests sent through it, and shares cookies with
 * the WebView's CookieManager. Each request copies the WebView cookie for its URL into a Cookie
 * header. AppCookieJar writes response cookies back into CookieManager. When reading or writing
 * CookieManager throws, cookieEnabled is cleared and a persistent cookie jar backed by
 * SharedPreferences takes over. Call init before getClient, because that jar is built from the
 * context that init stores.
 */
package com.ellaza.navigation.zero.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.UserAgent;
import com.ellaza.navigation.zero.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 联网通用工具类
 */

public class NetworkClient {

    private OkHttpClient client;
    private Context context;
    /**
     * Shared by buildRequest and AppCookieJar. It is only ever set to false here, so after the
     * first cookie failure the fallback jar stays in use for the life of the process.
     */
    private boolean cookieEnabled = true;//App默认支持cookie功能
    /**
     * Null until getClient first runs. The fallback paths in getCookies and AppCookieJar rely on
     * it.
     */
    private ClearableCookieJar cookieJar;//备用Cookie管理

    public void init(Context context) {
        this.context = context;
        //android 4.x 同步cookie用的CookieSyncManager
        CookieSyncManager.createInstance(MyApplication.getInstance().getApplicationContext());

    }

    private NetworkClient() {
    }

    /**
     * The holder class delays creating the instance until the first call, and JVM class
     * initialization creates it only once.
     */
    public static NetworkClient getInstance() {
        return ClientHolder.instance;
    }

    private static class ClientHolder {
        public static final NetworkClient instance = new NetworkClient();
    }

    public OkHttpClient getClient() {
        // The fallback jar and the client are built together on the first call. Both depend on the
        // context passed to init.
        if (client == null) {
            cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
            HttpLogInterceptor interceptor = new HttpLogInterceptor();
            interceptor.setLevel(HttpLogInterceptor.LogLevel.NONE);
            // AppCookieJar only supplies cookies after cookieEnabled is cleared. Otherwise cookies
            // travel in the Cookie header that buildRequest adds.
            client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .cookieJar(new AppCookieJar())//优先同步WebView的Cookie
                    .addInterceptor(interceptor)
                    .build();
        }
        return client;
    }

    public Request getRequest(String url) {
        return buildRequest(HttpUrl.parse(url), null, "get");
    }

    public Request getRequest(HttpUrl.Builder urlBuilder) {
        return buildRequest(urlBuilder.build(), null, "get");
    }

    public Request postRequest(HttpUrl.Builder urlBuilder, RequestBody body) {
        return buildRequest(urlBuilder.build(), body, "post");
    }

    public Request postRequest(String url, RequestBody body) {
        return buildRequest(HttpUrl.parse(url), body, "post");
    }

    public Request putRequest(String url, RequestBody body) {
        return buildRequest(HttpUrl.parse(url), body, "put");
    }

    public Request patchRequest(RequestBody body, String url) {
        return buildRequest(HttpUrl.parse(url), body, "patch");
    }

    /**
     * Adds the app's User-Agent and any WebView cookie for the URL, then attaches the body
     * according to the method name. A null body, or a method other than put, post or patch, leaves
     * the builder at its default GET.
     */
    private Request buildRequest(HttpUrl url, RequestBody body, String method) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("User-Agent",
                UserAgent.getAgent(MyApplication.getInstance().getApplicationContext()));
        try {
            //请求时需要同步webView设置的cookie
            String cookie = CookieManager.getInstance().getCookie(url.toString());
            if (!TextUtils.isEmpty(cookie)) {
                builder.addHeader("Cookie", cookie);
            }
        } catch (Exception e) {
            //读取WebView的cookie失败时改用备用Cookie管理
            cookieEnabled = false;
            e.printStackTrace();
        }
        if (body != null) {
            switch (method) {
                case "put":
                    builder.put(body);
                    break;
                case "post":
                    builder.post(body);
                    break;
                case "patch":
                    builder.patch(body);
                    break;
            }

        }
        return builder.build();
    }

    /**
     * Splits the WebView cookie string on ';' and each piece on its first '=', so "a=1; b=x=y"
     * gives a=1 and b=x=y. Pieces without '=' are skipped. Every cookie gets the fixed domain
     * written below, not the URL's host.
     */
    public List<Cookie> getCookies(String url) {
        try {
            String cookieStr = CookieManager.getInstance().getCookie(url);
            // Returns null rather than an empty list when the WebView has no cookie for the URL.
            // If CookieManager throws, the catch reads from cookieJar, which exists only after
            // getClient has run.
            if (TextUtils.isEmpty(cookieStr)) return null;
            String[] cookies = cookieStr.split(";");
            List<Cookie> cookieList = new ArrayList<>();
            for (int i = 0; i < cookies.length; i++) {
                String[] entry = cookies[i].split("=", 2);
                if (entry.length >= 2) {
                    Cookie cookie = new Cookie.Builder()
                            .domain("www.test.com")
                            .name(entry[0].trim())
                            .value(entry[1].trim())
                            .build();
                    cookieList.add(cookie);
                }
            }
            return cookieList;
        } catch (Exception e) {
            //读取失败时从备用Cookie管理中获取
            return cookieJar.loadForRequest(HttpUrl.parse(url));
        }
    }

    /**
     * 说明：将响应中的Cookie保存到WebView的Cookie容器中，请求时再从中读取，
     * 使OkHttp的网络请求与WebView共用Cookie
     */
    private class AppCookieJar implements CookieJar {
        /**
         * Writes each cookie under the response URL in its Set-Cookie form, then persists the
         * store: through CookieSyncManager below API 21 and through flush() from 21 on.
         */
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            try {
                if (cookies != null && cookies.size() > 0) {
                    CookieManager manager = CookieManager.getInstance();
                    for (Cookie cookie : cookies) {
                        manager.setCookie(url.toString(), cookie.toString());
                    }
                    if (Build.VERSION.SDK_INT < 21) {
                        CookieSyncManager.getInstance().sync();
                    } else {
                        manager.flush();
                    }
                }
            } catch (Exception e) {
                // One failure switches the whole client to the fallback jar, and this response's
                // cookies are saved there instead.
                cookieEnabled = false;
                //保存到WebView失败时改用备用Cookie管理
                cookieJar.saveFromResponse(url, cookies);
            }

        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl urlx) {
            // While WebView cookies work this returns an empty list, because buildRequest already
            // sends them in the Cookie header.
            if (!cookieEnabled) return cookieJar.loadForRequest(urlx);
            return new ArrayList<Cookie>();
        }

    }

    /**
     * Indexes 0, 1 and 2 each select a host for NativeEnv. Any other value leaves the current host
     * unchanged.
     */
    public void switchServer(int position) {
        switch (position) {
            case 0:
                NativeEnv.setServerHost("core.server-one.example");
                break;
            case 1:
                NativeEnv.setServerHost("w.server-two.example");
                break;
            case 2:
                NativeEnv.setServerHost("zero.server-three.example");
                break;
        }

    }

}
