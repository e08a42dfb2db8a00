/*
 * Fetches the current weather for the device location and the driving-restriction number for its
 * city over HTTP, and reports both to a single WeatherListener. init must run first: it wires the
 * location and world services and registers a connectivity receiver and a minute-tick receiver,
 * which release later unregisters. The restriction path runs in stages: requestRestrictionCities
 * loads the city list once, requestRestriction matches the current city name to get a city code,
 * and then it asks for today's number. A successful response schedules another request an hour
 * later; a failure schedules a retry 2 seconds later, but only while networkLost is set. OkHttp
 * callback threads and timer tasks share the task fields and cached results.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navigation.zero.bean.RestrictionBean;
import com.ellaza.navigation.zero.bean.RestrictionMessageBean;
import com.ellaza.navigation.zero.bean.WeatherBean;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.NetworkClient;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class WeatherRestrictionPresenter {

    private WeatherListener listener;
    private WorldManager worldManager;
    private LocationPresenter locator;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * Holds null until the first result; after that it holds either the fetched number or the
     * non-restricted-city text.
     */
    private String restrictionNumber;
    private RestrictionBean restrictionBean;
    /**
     * Looked up only while empty; once a match is found, every later request reuses it.
     */
    private String cityCode = "";
    private IntentFilter timeFilter;
    /**
     * Set by the connectivity receiver and read by both failure handlers to decide whether a
     * 2-second retry is scheduled.
     */
    public boolean networkLost = false;
    private NetBroadcastReceiver netReceiver;
    private Context context;
    /**
     * For weather, weatherTask holds the 2-second failure retry and weatherRetryTask the hourly
     * refresh; for restriction it is the other way round, with restrictionRetryTask as the
     * 2-second retry and restrictionTask as the hourly one. Each new schedule cancels the task
     * already held in its field.
     */
    private TimerTask weatherTask, restrictionTask, weatherRetryTask, restrictionRetryTask;
    private boolean weatherEnabled = true;
    private boolean restrictionEnabled = true;

    private static class WeatherPresenterHolder {
        private static final WeatherRestrictionPresenter instance = new WeatherRestrictionPresenter();
    }

    private WeatherRestrictionPresenter() {

    }

    /**
     * Must run before any request method, because each of them reads locator or listener.
     */
    public void init(WeatherListener listener, Context context) {
        this.worldManager = WorldManager.getInstance();
        this.locator = LocationPresenter.getInstance();

        this.listener = listener;
        this.context = context;

        registerNetworkReceiver();

        timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(timeTickReceiver, timeFilter);
    }


    public static WeatherRestrictionPresenter getInstance() {
        return WeatherPresenterHolder.instance;
    }


    /**
     * 监听网络状态
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netReceiver = new NetBroadcastReceiver();
        context.registerReceiver(netReceiver, filter);
    }

    /**
     * 结束，销毁
     */
    public void release() {
        // Shuts down the executor and connection pool of the client shared through NetworkClient,
        // which affects every user of that client; catching the exception here still lets the
        // receivers be unregistered.
        try {
            NetworkClient.getInstance().getClient().dispatcher().executorService().shutdown();
            NetworkClient.getInstance().getClient().connectionPool().evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.unregisterReceiver(netReceiver);
        context.unregisterReceiver(timeTickReceiver);
    }

    public class NetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int status = NativeEnv.getNetworkStatus(context);
                // Any status other than 1 sets networkLost and fires both requests at once; their
                // failure handlers then retry every 2 seconds while the flag stays set.
                if (status != 1) {
                    networkLost = true;
                    requestWeather(locator.getLocation());
                    requestRestriction();
                } else {
                    networkLost = false;
                }
            }
        }
    }

    public void requestRestrictionCities() {
        // The city list is fetched only while restrictionBean is null; a transport failure retries
        // at once with no delay, while a non-200 or non-OK reply is not retried here.
        if (restrictionBean == null) {
            //获取限行城市列表
            Request request = new Request.Builder()
                    .url("https://restriction-api.example/limitline/p1/city?apiKey=YOUR_API_KEY")
                    .build();
            NetworkClient.getInstance().getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    requestRestrictionCities();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();
                    String s1 = response.message();
                    if (code == 200 && "OK".equals(s1)) {
                        // Chaining requestRestriction here lets the first restriction result
                        // follow as soon as the city list arrives, since requestRestriction
                        // returns early while the list is null.
                        restrictionBean = gson.fromJson(response.body().string(), RestrictionBean.class);
                        //再请求
                        requestRestriction();
                    }
                    response.close();
                }
            });
        }
    }

    public void requestWeather(Point location) {
        // Without a location fix it returns with nothing scheduled, so the next attempt comes only
        // from a connectivity change or a task that is already pending.
        if (!locator.hasLocationFix()){
            return;
        }

        HttpUrl.Builder builder = HttpUrl.parse("https://weather-api.example/opentsp/cms/api/weather/v2/forecastByLocation").newBuilder();
        builder.addQueryParameter("language", "zh_CN");
        builder.addQueryParameter("cata", "json");
        // Positions are integers scaled by 100000, so x = 11639750 is sent as lng 116.3975.
        builder.addQueryParameter("lng", String.valueOf(location.x / (float) (100000)));
        builder.addQueryParameter("lat", String.valueOf(location.y / (float) (100000)));
        Request request = new Request.Builder()
                .url(builder.build())
                .build();
        NetworkClient.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure cancels the hourly refresh, so polling continues only through the
                // 2-second retry while networkLost is set.
                listener.onWeatherFailed();

                //将循环检查的停止
                if (weatherRetryTask != null) {
                    weatherRetryTask.cancel();
                    weatherRetryTask = null;
                }

                if (networkLost) {
                    if (weatherTask != null) {
                        weatherTask.cancel();
                    }
                    weatherTask = new TimerTask() {
                        @Override
                        public void run() {
                            requestWeather(locator.getLocation());
                        }
                    };
                    AppHelper.getInstance().schedule(weatherTask, (long) (2 * 1000));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (weatherTask != null) {
                    weatherTask.cancel();
                    weatherTask = null;
                }

                //天气
                WeatherBean weatherBean = gson.fromJson(response.body().string(), WeatherBean.class);
                // Only code "0" counts as success, and only the first data entry is read; any
                // other code reaches the listener as onWeatherLoaded(null) rather than
                // onWeatherFailed.
                if (weatherBean != null && weatherBean.getCode() != null && TextUtils.equals(weatherBean.getCode(), "0")) {

                    CurrentWeather currentWeather = new CurrentWeather();
                    currentWeather.setWeather(weatherBean.getData().get(0).getCurrentWeather().getWeather());
                    currentWeather.setTemperature(weatherBean.getData().get(0).getCurrentWeather().getTemperature());

                    listener.onWeatherLoaded(currentWeather);
                } else {
                    listener.onWeatherLoaded(null);
                }

                //设置循环检查，无限递归
                if (weatherRetryTask != null) {
                    weatherRetryTask.cancel();
                }
                weatherRetryTask = new TimerTask() {
                    @Override
                    public void run() {
                        requestWeather(locator.getLocation());
                    }
                };
                // The refresh is rescheduled after every response, whether it parsed or not: 1000
                // * 60 * 60 = 3,600,000 ms, one hour.
                AppHelper.getInstance().schedule(weatherRetryTask, 1000 * 60 * 60);
            }
        });
    }

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Calendar calendar = Calendar.getInstance();
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            // The tick arrives once a minute, and only the 00:00 tick asks again, so the query
            // picks up the new date when the day changes.
            if (h == 0 && m == 0) {
                requestRestriction();
            }
        }

    };

    public void requestRestriction() {
        if (!locator.hasLocationFix()){
            return;
        }
        if (restrictionBean == null) {
            return;
        }

        //根据城市
        if (TextUtils.isEmpty(cityCode)) {
            WmrObject wmrObject = new WmrObject(worldManager.getCityId(worldManager.getIdByPosition(locator.getLocation())));
            for (RestrictionBean.DataBean bean : restrictionBean.getData()) {
                if (bean.getCityName().equals(wmrObject.chsName)) {
                    cityCode = bean.getCityCode();
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(cityCode)) {
            // No hourly task is scheduled on this path, so a city without a match is checked again
            // only on the next external trigger.
            listener.onRestrictionLoaded("非限行城市");
            restrictionNumber = "非限行城市";

            return;
        }

        //根据日期
        String date = AppHelper.getInstance().getDateString(0);
        String path = String.format("https://restriction-api.example/limitline/p1/limitInfoByTime?cityCode=%s&date=%s&type=7&apiKey=YOUR_API_KEY", cityCode, date);

        Request request = new Request.Builder()
                .url(path)
                .build();
        NetworkClient.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onRestrictionFailed();

                if (restrictionTask != null) {
                    restrictionTask.cancel();
                    restrictionTask = null;
                }
                if (networkLost) {
                    if (restrictionRetryTask != null) {
                        restrictionRetryTask.cancel();
                    }
                    restrictionRetryTask = new TimerTask() {
                        @Override
                        public void run() {
                            requestRestriction();
                        }
                    };

                    AppHelper.getInstance().schedule(restrictionRetryTask, (long) (1000 * 2));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (restrictionRetryTask != null) {
                    restrictionRetryTask.cancel();
                    restrictionRetryTask = null;
                }

                int code = response.code();
                String s = response.message();
                if (code == 200 && "OK".equals(s)) {
                    RestrictionMessageBean messageBean = gson.fromJson(response.body().string(), RestrictionMessageBean.class);

                    // An OK reply with no data entries asks again at once and returns, which skips
                    // the hourly schedule below.
                    if (messageBean == null || messageBean.getInfo() == null || messageBean.getInfo().getData() == null || messageBean.getInfo().getData().isEmpty()) {
                        requestRestriction();
                        return;
                    } else {
                        RestrictionMessageBean.InfoBean.DataBean dataBean = messageBean.getInfo().getData().get(0);

                        restrictionNumber = dataBean.getNumber();
                        listener.onRestrictionLoaded(dataBean.getNumber());
                    }
                }
                // A non-200 or non-OK reply still reaches this point and reschedules the hourly
                // request without notifying the listener.
                response.close();
                if (restrictionTask != null) {
                    restrictionTask.cancel();
                }
                restrictionTask = new TimerTask() {
                    @Override
                    public void run() {
                        requestRestriction();
                    }
                };
                AppHelper.getInstance().schedule(restrictionTask, (long) (1000 * 60 * 60));
            }
        });
    }

    public String getRestrictionNumber() {
        return restrictionNumber;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * OkHttp runs enqueue callbacks on background threads, so every method here is called off the
     * main thread.
     */
    public interface WeatherListener {

        void onWeatherLoaded(CurrentWeather currentWeather);

        void onWeatherFailed();

        void onRestrictionLoaded(String restrictionNumber);

        void onRestrictionFailed();
    }


    /**
     * Inner class holding the weather text and temperature copied from the first forecast entry.
     */
    public class CurrentWeather {
        String weather;
        String temperature;

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }
    }
}
