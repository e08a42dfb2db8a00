/*
 * A status bar for the navigation screen showing the clock, battery level and charge state, GPS
 * signal strength and a mute icon. At construction it reads a horizontal flag and picks one of
 * three layouts: horizontal, notch or normal. After layout it sizes the bar to the status bar
 * height and, on notched screens, sizes the center gap to the notch width. register installs one
 * broadcast receiver whose time and power events drive refreshTime, updateBattery and
 * updateBatteryState, and unregister removes it. Each display update returns early unless
 * WindowBarHelper's shouldCompensateNotch holds, and colors switch to a dark palette whenever
 * night mode or the horizontal layout is active.
 */
package com.ellaza.navigation.zero.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;

import java.util.Calendar;
import java.util.Locale;

/**
 * 导航页面，顶部状态栏
 */
public class NavigationViewStatusBar extends LinearLayout {

    /**
     * Set by setStatusBarModel and read by updateBatteryState and setGpsStatus to choose between
     * dark and light colors.
     */
    private boolean nightMode;
    //电量
    private int power;
    //GPS信号
    private int gpsStatus;
    /**
     * initView casts this context to Activity, and register and unregister use it for the
     * receiver.
     */
    private Context context;

    private BatteryView batteryView;
    private TextView batteryPowerText;
    private TextView gpsStatusText;
    private TextView timeText;
    private ImageView soundOffIcon;
    private ImageView gpsStatusIcon;
    private ImageView chargeIcon;

    /**
     * Decided once at construction. It selects the notch layout when the bar is not horizontal,
     * and it drops the AM/PM prefix from 12-hour time.
     */
    private boolean hasNotch;
    private WindowBarHelper screenHelper;

    /**
     * 横屏
     */
    private boolean horizontal;

    private BatteryTimeReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * 广播接收器是否已注册
     */
    public boolean registered = false;
    /**
     * May be missing from the inflated layout, which is why refreshTime checks it for null.
     */
    private LinearLayout rightContainer;

    public NavigationViewStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationViewStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only index 0 of the NavigationViewStatusBar styleable is read, as the horizontal flag,
        // with false as the default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationViewStatusBar);
        horizontal = typedArray.getBoolean(0, false);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The context must be an Activity, because of this cast.
        hasNotch = ImmersionBar.hasNotchScreen((Activity) context);
        screenHelper = WindowBarHelper.getInstance();
        inflateLayout();
    }

    /**
     * The horizontal flag takes priority over the notch: a horizontal bar on a notched screen
     * still uses the horizontal layout.
     */
    public void inflateLayout() {
        View statusBarView;
        if (horizontal) {
            statusBarView = LayoutInflater.from(context).inflate(R.layout.status_bar_horizontal_view, this);
        } else {
            if (hasNotch) {
                statusBarView = LayoutInflater.from(context).inflate(R.layout.status_bar_notch_view, this);
            } else {
                statusBarView = LayoutInflater.from(context).inflate(R.layout.status_bar_normal_view, this);
            }
        }
        gpsStatusText = statusBarView.findViewById(R.id.gps_status_tv);
        timeText = statusBarView.findViewById(R.id.time_tv);
        batteryView = statusBarView.findViewById(R.id.status_battery);
        batteryPowerText = statusBarView.findViewById(R.id.battery_power);
        chargeIcon = statusBarView.findViewById(R.id.battery_power_icon);
        gpsStatusIcon = statusBarView.findViewById(R.id.gps_status_iv);
        soundOffIcon = statusBarView.findViewById(R.id.battery_sound_off_icon);
        rightContainer = statusBarView.findViewById(R.id.right_container);

        // 拦截点击，避免事件穿透到下层
        statusBarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        final View root = statusBarView;
        // Posting delays the sizing until after layout. Because the inflated root is this view,
        // its layout params are the ones the parent assigned, and its height is then forced to the
        // status bar height.
        root.post(new Runnable() {
            @Override
            public void run() {
                if (hasNotch) {
                    final View statusBarCenterView = root.findViewById(R.id.center_view);
                    RelativeLayout leftRoot = root.findViewById(R.id.status_bar_left_root);
                    RelativeLayout rightRoot = root.findViewById(R.id.status_bar_right_root);
                    if (leftRoot != null) {
                        LinearLayout.LayoutParams leftRootLayoutParams =
                                (LinearLayout.LayoutParams) leftRoot.getLayoutParams();
                        // From Android P onward, the side groups hug the outer edges and stay
                        // vertically centered; on earlier versions they are centered in their
                        // slot.
                        leftRootLayoutParams.gravity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                                ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER;
                        leftRoot.setLayoutParams(leftRootLayoutParams);
                    }
                    if (rightRoot != null) {
                        LinearLayout.LayoutParams rightRootLayoutParams =
                                (LinearLayout.LayoutParams) rightRoot.getLayoutParams();
                        rightRootLayoutParams.gravity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                                ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER;
                        rightRoot.setLayoutParams(rightRootLayoutParams);
                    }
                    if (statusBarCenterView != null) {
                        LinearLayout.LayoutParams layoutParams =
                                (LinearLayout.LayoutParams) statusBarCenterView.getLayoutParams();
                        // Making the center spacer as wide as the notch keeps the left and right
                        // groups out from under it.
                        layoutParams.width = WindowBarHelper.getInstance().getNotchWidth();
                        statusBarCenterView.setLayoutParams(layoutParams);
                    }
                }
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                layoutParams.height = WindowBarHelper.getInstance().getStatusBarHeight();
                root.setLayoutParams(layoutParams);
            }
        });
        // Draws the clock right away instead of waiting for the first time tick.
        refreshTime();
    }

    public void refreshTime() {
        // When shouldCompensateNotch is false, this also skips the vehicle-mode layout switch
        // further down.
        if (!screenHelper.shouldCompensateNotch()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR runs from 0 to 11, so noon and midnight give 0, which is replaced by 12
        // below. For example, 00:05 shows as 12:05 in 12-hour mode and as 0:05 in 24-hour mode.
        String hour = String.valueOf(calendar.get(Calendar.HOUR));
        String hourOf24Format = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String mins = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MINUTE));

        // An AM_PM value of 0 picks the morning label. The label only appears in the non-notch
        // 12-hour format; at 14:07 that text is the afternoon label, a space, then 2:07, with one
        // leading space.
        String ap = " " + (calendar.get(Calendar.AM_PM) == 0 ? "上午" : "下午");
        if (hour.equals("0")) {
            hour = "12";
        }
        if (AppHelper.getInstance().is24HourFormat()) {
            timeText.setText(hourOf24Format + ":" + mins);
        } else {
            if (hasNotch) {
                timeText.setText(hour + ":" + mins);
            } else {
                timeText.setText(ap + " " + hour + ":" + mins);
            }
        }
        // Only the horizontal layout reacts here; the portrait layout skips both branches.
        boolean vehicleMode = NaviSettings.isVehicleMode();
        // 如果是车机模式，并且横屏情况下
        if (vehicleMode && horizontal) {
            // rightContainer是车机模式下需要隐藏的一块布局，此处需做一个判空的操作
            if (null != rightContainer) {
                // Acting only when the visibility actually changes keeps every tick from
                // reapplying gravity and text size. Vehicle mode hides the right group,
                // right-aligns the time and grows the GPS text to nz_px_34; leaving vehicle mode
                // reverses this with nz_px_24.
                if (rightContainer.getVisibility() == View.VISIBLE) {
                    rightContainer.setVisibility(View.GONE);
                    timeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    gpsStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.nz_px_34));
                }
            }
        } else if (!vehicleMode && horizontal) {
            if (null != rightContainer) {
                if (rightContainer.getVisibility() == View.GONE) {
                    rightContainer.setVisibility(View.VISIBLE);
                    timeText.setGravity(Gravity.CENTER);
                    gpsStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.nz_px_24));
                }
            }
        }
    }

    private void updateBattery(Intent intent) {
        if (!screenHelper.shouldCompensateNotch()) {
            return;
        }
        // The defaults are level 0 and scale 100. Integer math turns level 37 of scale 50 into
        // 37*100/50 = 74 percent.
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 100);
        power = level * 100 / scale;
        batteryView.setPower(power);
        // The charging state comes from AppHelper rather than from this battery intent.
        updateBatteryState(AppHelper.getInstance().isCharging());
        batteryPowerText.setText(String.valueOf(power) + "%");
    }

    /**
     * 更新电池状态
     *
     * @param isCharging 是否正在充电
     */
    private void updateBatteryState(boolean isCharging) {
        if (!screenHelper.shouldCompensateNotch()) {
            return;
        }
        // The dark and light palettes differ only in the normal fill, white versus black. At 20
        // percent or less the fill is red even while charging; above that, charging is green. For
        // example, power 15 while charging is red.
        if (nightMode || horizontal) {
            if (power <= 20) {
                batteryView.setBatteryPaintColor(Color.RED);
            } else {
                if (isCharging) {
                    batteryView.setBatteryPaintColor(Color.GREEN);
                } else {
                    batteryView.setBatteryPaintColor(Color.WHITE);
                }
            }
        } else {
            if (power <= 20) {
                batteryView.setBatteryPaintColor(Color.RED);
            } else {
                if (isCharging) {
                    batteryView.setBatteryPaintColor(Color.GREEN);
                } else {
                    batteryView.setBatteryPaintColor(Color.BLACK);
                }
            }
        }
        chargeIcon.setVisibility(isCharging ? VISIBLE : GONE);
    }

    /**
     * Only codes 100 (strong) and 101 (weak) change the display; any other code is stored but
     * leaves the icon and text as they were. The code is stored only after the
     * shouldCompensateNotch check passes.
     */
    public void setGpsStatus(int gpsStatus) {
        if (!screenHelper.shouldCompensateNotch()) {
            return;
        }
        this.gpsStatus = gpsStatus;
        switch (gpsStatus) {
            case 100:
                // A strong signal follows the dark/light palette, while a weak signal always uses
                // red text and the same icon.
                boolean isDarkImage = nightMode || horizontal;
                gpsStatusIcon.setImageResource(isDarkImage ? R.drawable.status_bar_gps_dark_strong
                        : R.drawable.status_bar_gps_light_strong);
                gpsStatusText.setTextColor(isDarkImage ? Color.WHITE : Color.BLACK);
                gpsStatusText.setText("强");
                break;
            case 101:
                gpsStatusIcon.setImageResource(R.drawable.status_bar_gps_week);
                gpsStatusText.setTextColor(Color.RED);
                gpsStatusText.setText("弱");
                break;
        }
    }

    /**
     * After recoloring, it reruns updateBatteryState and setGpsStatus so the battery fill and GPS
     * text pick up the new mode, using the last stored power and GPS code.
     */
    public void setStatusBarModel(boolean nightMode) {
        if (!screenHelper.shouldCompensateNotch()) {
            return;
        }
        this.nightMode = nightMode;
        boolean isDarkImage = nightMode || horizontal;
        batteryView.setBatteryOutLinesPaintColor(isDarkImage ? Color.WHITE : Color.BLACK);
        updateBatteryState(AppHelper.getInstance().isCharging());
        timeText.setTextColor(isDarkImage ? Color.WHITE : Color.BLACK);
        batteryPowerText.setTextColor(isDarkImage ? Color.WHITE : Color.BLACK);
        chargeIcon.setImageResource(isDarkImage ? R.drawable.status_bar_charge_dark
                : R.drawable.status_bar_charge_light);
        soundOffIcon.setImageResource(isDarkImage ? R.drawable.status_bar_sound_off_dark
                : R.drawable.status_bar_sound_off_light);
        if (horizontal) {
            // The horizontal bar stays transparent, while the vertical bar gets a gradient that
            // matches the mode.
            setBackgroundColor(getResources().getColor(R.color.transparency));
        } else {
            setBackgroundResource(nightMode ? R.drawable.dark_gradient_bg : R.drawable.light_gradient_bg);
        }
        setGpsStatus(gpsStatus);
    }

    public void setSoundOffIconVisible(boolean isOn) {
        if (!screenHelper.shouldCompensateNotch()) {
            return;
        }
        // isOn is the sound state, so the mute icon shows only when sound is off.
        soundOffIcon.setVisibility(isOn ? GONE : VISIBLE);
    }

    public int getPower() {
        return power;
    }

    public int getGpsStatus() {
        return gpsStatus;
    }

    /**
     * Battery-changed is a sticky broadcast, so registering normally delivers the current battery
     * state at once and fills the battery display without waiting for a change.
     */
    public void register() {
        registered = true;
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        receiver = new BatteryTimeReceiver();
        context.registerReceiver(receiver, intentFilter);
        refreshTime();
    }

    /**
     * If register was never called, receiver is null and only the fields are reset.
     */
    public void unregister() {
        registered = false;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        intentFilter = null;
        receiver = null;
    }

    private class BatteryTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored. Each of the four registered actions maps to
            // one update, and a receiver registered without a handler runs on the main thread,
            // where these view updates must happen.
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_TICK:
                    refreshTime();
                    break;
                case Intent.ACTION_BATTERY_CHANGED:
                    updateBattery(intent);
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    updateBatteryState(true);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    updateBatteryState(false);
                    break;
            }
        }
    }

}
