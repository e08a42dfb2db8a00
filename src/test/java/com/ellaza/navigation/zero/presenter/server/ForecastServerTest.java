/*
 * Checks WeatherRestrictionPresenter's restriction and weather requests against the local server,
 * recording every listener callback as a string in answers. setUp resets the singleton's cached
 * restriction and city code and marks a location as known, so each request goes to the server.
 * ShadowCity decides which city any position falls in, from the name set just before each request.
 * Tests wait on answers becoming non-empty and then read its first entry.
 */
package com.ellaza.navigation.zero.presenter.server;

import static com.ellaza.navigation.zero.presenter.server.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.TestEngine;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.WeatherRestrictionPresenter;
import com.ellaza.navigation.zero.util.NetworkClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Job 7 against the stand-in restriction and weather APIs: today's plate restriction in the city
 * of the position, and the weather there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCity.class)
public class ForecastServerTest {
    /**
     * Synchronized because the listener may be called from threads other than the test's.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<>());
    private WeatherRestrictionPresenter presenter;

    @Before
    public void setUp() throws Exception {
        Context context = ServerTestSupport.start();
        presenter = WeatherRestrictionPresenter.getInstance();
        // Reset by reflection so that a restriction or city code left in the singleton by earlier
        // use does not answer for this test.
        TestEngine.set(presenter, "restrictionBean", null);
        TestEngine.set(presenter, "cityCode", "");
        // Marks a location as known to LocationPresenter, without any position source in the test.
        TestEngine.set(LocationPresenter.getInstance(), "hasLocation", true);
        presenter.init(new WeatherRestrictionPresenter.WeatherListener() {
            @Override
            public void onWeatherLoaded(WeatherRestrictionPresenter.CurrentWeather weather) {
                // A null weather is still recorded, as "no weather", so the wait ends; its second
                // word then fails the parseInt check in weatherAtPosition.
                answers.add(weather == null ? "no weather" : weather.getWeather() + " " + weather.getTemperature());
            }

            @Override
            public void onWeatherFailed() {
                answers.add("weather failed");
            }

            @Override
            public void onRestrictionLoaded(String number) {
                answers.add(number);
            }

            @Override
            public void onRestrictionFailed() {
                answers.add("restriction failed");
            }
        }, context);
    }

    @Test
    public void restrictionOfCityToday() throws Exception {
        ShadowCity.name = "北京市";
        // Fetches the city list first; getCityCode afterwards shows that the shadowed city name
        // was matched to a code from that list.
        presenter.requestRestrictionCities();
        await("the restriction", () -> !answers.isEmpty());
        assertEquals("110100", presenter.getCityCode());
        // Uses the JVM's current date, so the expected answer depends on the day the test runs: no
        // restriction on Saturday or Sunday, otherwise two digits joined as in "1和6".
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        if (today == DayOfWeek.SATURDAY || today == DayOfWeek.SUNDAY) {
            assertEquals("不限行", answers.get(0));
        } else {
            assertTrue(answers.get(0), answers.get(0).matches("\\d和\\d"));
        }

        // A city the service has no restrictions for.
        answers.clear();
        ShadowCity.name = "三亚市";
        // Cleared again so that requestRestriction looks up the new city name instead of reusing
        // the code found for the first city.
        TestEngine.set(presenter, "cityCode", "");
        presenter.requestRestriction();
        await("the restriction", () -> !answers.isEmpty());
        assertEquals("非限行城市", answers.get(0));
    }

    @Test
    public void weatherAtPosition() throws Exception {
        // the requests as they leave the app: the position goes out over https
        List<HttpUrl> sent = Collections.synchronizedList(new ArrayList<>());
        OkHttpClient client = NetworkClient.getInstance().getClient();
        // Swaps in a copy of the app's client that records each request URL, and the finally block
        // puts the original client back even if the wait fails.
        TestEngine.set(NetworkClient.getInstance(), "client", client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().url());
            return chain.proceed(chain.request());
        }).build());
        try {
            presenter.requestWeather(new Point(11639832, 3990923));
            await("the weather", () -> !answers.isEmpty());
        } finally {
            TestEngine.set(NetworkClient.getInstance(), "client", client);
        }
        // Only the first request that left the app is checked for https.
        assertTrue(sent.toString(), sent.get(0).isHttps());
        String[] weather = answers.get(0).split(" ");
        assertEquals(2, weather.length);
        assertFalse(weather[0].isEmpty());
        // parseInt throws on anything that is not a whole number, which fails the test: "12"
        // passes, "12.5" or "weather" does not.
        Integer.parseInt(weather[1]);
    }
}
