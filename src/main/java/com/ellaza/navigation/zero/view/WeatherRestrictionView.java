/*
 * Small panel showing the current temperature, a weather icon and today's restriction numbers, fed
 * by the shared WeatherRestrictionPresenter through its WeatherListener callbacks. On the first
 * location update, a one-shot listener requests weather for that point, the restriction and the
 * restriction city list, then unregisters itself. Each callback sets a flag and posts its UI
 * changes to the UI thread. The panel becomes visible only once both weather and restriction have
 * loaded, and either failure clears both flags. The number chips are rebuilt from scratch on every
 * restriction result.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.WeatherRestrictionPresenter;

import java.util.ArrayList;
import java.util.List;

public class WeatherRestrictionView extends LinearLayout implements WeatherRestrictionPresenter.WeatherListener {
    private View rootView;
    private Context context;
    private ImageView weatherPictureView;
    private TextView temperatureView;
    private TextView lastNumberView;
    private LinearLayout lastNumberContainer;
    private List<TextView> restrictionViews;
    private String[] restrictionNumbers;
    private WeatherRestrictionPresenter presenter;
    private LocationPresenter locationProvider;
    private LocationPresenter.LocationChangedListener locationListener;
    private boolean hasWeather = false;
    private boolean hasRestriction = false;

    public WeatherRestrictionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化WeatherRestrictionPresenter和定位监听，加载布局
     */
    public void initView(Context context) {
        this.context = context;

        presenter = WeatherRestrictionPresenter.getInstance();
        // init is given this view as the listener that receives the weather and restriction
        // callbacks below.
        presenter.init(this, context);
        locationProvider = LocationPresenter.getInstance();
        restrictionViews = new ArrayList<>();
        addLocationListener();

        rootView = LayoutInflater.from(context).inflate(R.layout.weather_restriction_view, this);
        weatherPictureView = rootView.findViewById(R.id.iv_weather_picture);
        temperatureView = rootView.findViewById(R.id.tv_weather_temperature);
        lastNumberView = rootView.findViewById(R.id.tv_last_number_restriction);
        lastNumberContainer = rootView.findViewById(R.id.ll_lastNumber);

        // The empty listener makes the panel clickable, so taps are consumed rather than passed to
        // views underneath.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void addLocationListener() {
        locationListener = new LocationPresenter.LocationChangedListener() {
            @Override
            public void onLocationChanged2(Point location) {
                updateLocation();
                releasePresenter();
                presenter.requestRestrictionCities();
                // Because the listener removes itself after the first fix, the three requests run
                // once per registration, and later location changes do not refresh the data.
                locationProvider.removeOnLocationChangedListener(locationListener);
            }
        };
        locationProvider.addOnLocationChangedListener(locationListener);
    }

    /**
     * 根据当前位置加载天气
     */
    private void updateLocation() {
        Point point = locationProvider.getLocation();
        presenter.requestWeather(point);
    }

    private void releasePresenter() {
        presenter.requestRestriction();
    }

    /**
     * 将px转换为dp
     */
    private int pxToDp(int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Both the input and the result are rounded: with density 2.0, 26 px gives 26.5 / 2 + 0.5
        // = 13.75, which is truncated to 13.
        return (int) ((px + 0.5f) / density + 0.5f);
    }

    private void setWeatherPicture(String type) {
        // The type must be a numeric string, or parseInt throws NumberFormatException. Codes 0 to
        // 33 index weatherIcons, which holds exactly 34 entries, so index i is the icon for code
        // i. Codes outside the listed values leave the previous image in place.
        int i = Integer.parseInt(type);
        if (i >= 0 && i <= 33) {
            weatherPictureView.setImageResource(weatherIcons[Integer.parseInt(type)]);
        } else if (i == 49) {
            weatherPictureView.setImageResource(R.drawable.weather_strong_fog);
        } else if (i == 53) {
            weatherPictureView.setImageResource(R.drawable.weather_wumai);
        } else if (i == 54) {
            weatherPictureView.setImageResource(R.drawable.weather_moderate_haze);
        } else if (i == 55) {
            weatherPictureView.setImageResource(R.drawable.weather_heavy_haze);
        } else if (i == 56) {
            weatherPictureView.setImageResource(R.drawable.weather_severe_haze);
        } else if (i == 57) {
            weatherPictureView.setImageResource(R.drawable.weather_heavy_fog);
        } else if (i == 58) {
            weatherPictureView.setImageResource(R.drawable.weather_moststrong_fog);
        }
    }

    /**
     * 根据数字创建TextView，设置样式，添加到LinearLayout容器中，同时存入List<TextView>
     */
    private void showRestrictionNumbers(String content) {
        // The chips from the previous result are removed before new ones are built; the loop bound
        // is the previous split array, whose length matches the list size at this point.
        if (restrictionViews.size() != 0) {
            for (int i = 0; i < restrictionNumbers.length; i++) {
                lastNumberContainer.removeView(restrictionViews.get(i));
            }
            restrictionViews.clear();
        }
        // The numbers arrive joined by 和, so a string of two numbers joined by it yields two
        // chips.
        restrictionNumbers = content.split("和");
        for (int i = 0; i < restrictionNumbers.length; i++) {
            TextView textView = new TextView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            textView.setText(restrictionNumbers[i]);
            // The px dimension is converted to dp first because setTextSize(float) reads its
            // argument as scaled pixels.
            textView.setTextSize(pxToDp(getResources().getDimensionPixelSize(R.dimen.nz_px_26)));
            textView.setBackground(getResources().getDrawable(R.drawable.restriction_number));
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(pxToDp(getResources().getDimensionPixelSize(R.dimen.nz_px_11)), 0,
                    pxToDp(getResources().getDimensionPixelSize(R.dimen.nz_px_11)), 0);
            // This is the same params object created above, so the gravity and margin set here
            // take effect when addView lays out the chip.
            LinearLayout.LayoutParams params = (LayoutParams) textView.getLayoutParams();
            params.gravity = Gravity.CENTER;
            // Chips are separated by a smaller right margin, and the last chip gets a larger gap
            // after it.
            if (i != restrictionNumbers.length - 1) {
                params.rightMargin = (int) (getResources().getDimension(R.dimen.nz_px_10) + 0.5);
            } else {
                params.rightMargin = (int) (getResources().getDimensionPixelSize(R.dimen.nz_px_22) + 0.5);
            }
            lastNumberContainer.addView(textView);
            restrictionViews.add(textView);
        }
    }

    /**
     * 设置当前地区的限行尾号，分三种情况
     */
    @Override
    public void onRestrictionLoaded(final String content) {
        hasRestriction = true;

        // There are three cases: 不限行 shows the row with a plain message, 非限行城市 hides the whole
        // row, and any other string is treated as a list of numbers.
        if (content.equals("不限行")) {
            // The UI changes are posted, so they run on the UI thread whichever thread delivers
            // the callback.
            lastNumberView.post(new Runnable() {
                @Override
                public void run() {
                    lastNumberContainer.setVisibility(VISIBLE);
                    lastNumberView.setText("今日不限行" + " ");
                }
            });
        } else if (TextUtils.equals("非限行城市", content)) {
            lastNumberContainer.post(new Runnable() {
                @Override
                public void run() {
                    lastNumberContainer.setVisibility(GONE);
                }
            });
        } else {
            lastNumberContainer.post(new Runnable() {
                @Override
                public void run() {
                    lastNumberContainer.setVisibility(VISIBLE);
                    showRestrictionNumbers(content);
                }
            });
            lastNumberView.post(new Runnable() {
                @Override
                public void run() {
                    lastNumberView.setText("尾号限行");
                }
            });
        }

        // The flag is set before posting, so the visibility check in the posted runnable already
        // sees it.
        updateVisibility();
    }

    @Override
    public void onRestrictionFailed() {
        // A failure clears both flags, so the panel is not made visible again until weather and
        // restriction both load again; a panel that is already visible stays visible.
        hasRestriction = false;
        hasWeather = false;
    }

    /**
     * 设置温度和天气图标
     */
    @Override
    public void onWeatherLoaded(final WeatherRestrictionPresenter.CurrentWeather weather) {
        // A null result is ignored without touching hasWeather, so an earlier success still
        // counts.
        if (weather == null) {
            return;
        }
        hasWeather = true;

        temperatureView.post(new Runnable() {
            @Override
            public void run() {
                // "0.0" is shown as 0. Other values are parsed as floats and truncated toward
                // zero, so 25.8 becomes 25 and -3.7 becomes -3.
                if (TextUtils.equals("0.0", weather.getTemperature())) {
                    temperatureView.setText("0");
                } else {
                    float temperature = Float.valueOf(weather.getTemperature());
                    int temp = (int) temperature;
                    temperatureView.setText(String.format("%d", temp));
                }
            }

        });
        weatherPictureView.post(new Runnable() {
            @Override
            public void run() {
                setWeatherPicture(weather.getWeather());
            }
        });

        updateVisibility();

    }

    @Override
    public void onWeatherFailed() {
        hasWeather = false;
        hasRestriction = false;
    }

    /**
     * This method never hides the panel. Its check runs on the UI thread after the text and icon
     * updates already queued there.
     */
    private void updateVisibility() {
        post(new Runnable() {
            @Override
            public void run() {
                if (hasWeather && hasRestriction) {
                    setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Delegates entirely to the presenter's release(); this view's flags and widgets are left
     * unchanged.
     */
    public void refresh() {
        presenter.release();
    }

    //存入天气图标
    int[] weatherIcons = new int[]{R.drawable.weather_qing, R.drawable.weather_duoyun, R.drawable.weather_yin,
            R.drawable.weather_zhenyu, R.drawable.weather_leizhenyu, R.drawable.weather_leizhenyubanyoubingbao,
            R.drawable.weather_yujiaxue, R.drawable.weather_xiaoyu, R.drawable.weather_zhongyu,
            R.drawable.weather_dayu, R.drawable.weather_baoyu, R.drawable.weather_dabaoyu,
            R.drawable.weather_tedabaoyu, R.drawable.weather_zhenxue, R.drawable.weather_xiaoxue,
            R.drawable.weather_zhongxue, R.drawable.weather_daxue, R.drawable.weather_baoxue,
            R.drawable.weather_wu, R.drawable.weather_dongyu, R.drawable.weather_shachenbao,
            R.drawable.weather_xiaoyu_zhongyu, R.drawable.weather_zhongyu_dayu, R.drawable.weather_dayu_baoyu,
            R.drawable.weather_baoyu_dabaoyu, R.drawable.weather_dabaoyu_tedabaoyu, R.drawable.weather_xiaoxue_zhongxue,
            R.drawable.weather_zhongxue_daxue, R.drawable.weather_daxue_baoxue, R.drawable.weather_fuchen,
            R.drawable.weather_yangsha, R.drawable.weather_qiangshachenbao, R.drawable.weather_dense_foggy,
            R.drawable.weather_snow
    };
}
