/*
 * Singleton set of app-wide helpers for the navigation pages: media volume, foreground and
 * charging checks, view animations, a reusable loading dialog, soft-keyboard control, distance,
 * duration, size and time formatting, package-based build checks, digests, permission requests and
 * day/night selection. init(Context) must run once before most members. It stores the context,
 * audio and package managers, the shared Timer, display density and the media volume at start.
 * Later calls to it are ignored, so the first context stays for the life of the process.
 * showLoadingDialog and setLandscape cast that stored context to MainActivity or Activity. Most
 * members after the permission helpers are alternate names that forward to a helper above, and the
 * post and schedule variants share one Handler and one Timer.
 */
package com.ellaza.navigation.zero.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.permission.request.PermissionRequester;
import com.permission.request.PermissionResult;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.DistanceStringInfo;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.bean.DistanceBean;
import com.ellaza.navigation.zero.bean.TimeBean;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapCameraPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.view.RoutePlanPreferenceSettingView;
import com.ellaza.navigation.zero.view.customDialog.TransparentDialog;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AppHelper {
    private Context context;
    private Context applicationContext;
    /**
     * Display density used by dpToPx. It stays 2.0 until init reads the real value, so conversions
     * made before init assume that density.
     */
    private float density = 2.0f;
    private AudioManager audioManager;
    private PackageManager packageManager;
    private Timer timer;
    private SimpleDateFormat dateTimeFormat;
    private AppPreferences preferencePresenter;
    /**
     * Set at the end of the first init call. It turns every later init(Context) into a no-op, so
     * the first context, Timer and saved volume are kept.
     */
    private boolean initialized = false;
    /**
     * Created with the instance, so it posts to the looper of the thread that first calls
     * getInstance. runOnUiThread only reaches the UI thread if that thread was the main one.
     */
    private Handler handler = new Handler();
    private TransparentDialog loadingDialog;
    private View loadingView = null;
    /**
     * Holds only the most recent runnable given to postDelayed. Earlier ones stay queued on the
     * handler but are no longer referenced here.
     */
    private Runnable pendingRunnable;
    /**
     * Last animation started by startTranslateAnimation, read by isAnimationEnded. The fade
     * variant does not touch it.
     */
    private TranslateAnimation translateAnimation;
    private RoutePlanPreferenceSettingView routePlanSettingView;
    /**
     * Media volume read during init, before navigation can change it; getSavedMediaVolume returns
     * it.
     */
    private int savedMediaVolume;

    public static AppHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Lazy holder: the JVM creates INSTANCE once, thread-safely, on the first getInstance call,
     * with no locking on later calls.
     */
    private static class InstanceHolder {
        public static final AppHelper INSTANCE = new AppHelper();
    }

    /**
     * Returns at once after the first call. Order matters here: audioManager must be set before
     * getVolume reads the starting volume. The route preference view is built from the stored
     * context, and getRoutePreferenceText reads it later.
     */
    public void init(Context context) {
        if (initialized == true) {
            return;
        }
        this.context = context;
        this.applicationContext = context.getApplicationContext();
        timer = new Timer();
        audioManager = (AudioManager) (this.context.getSystemService(Context.AUDIO_SERVICE));
        savedMediaVolume = getVolume();
        preferencePresenter = AppPreferences.getInstance();
        this.packageManager = this.context.getPackageManager();

        density = context.getResources().getDisplayMetrics().density;
        routePlanSettingView = new RoutePlanPreferenceSettingView(this.context);
        initialized = true;
    }


    /**
     * 获取系统当前媒体音量
     */
    public int getVolume() {
        // Needs init first, because audioManager is null before it.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取系统最大媒体音量
     */
    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置系统媒体音量
     */
    public void setVolume(int n) {
        // FLAG_PLAY_SOUND makes the system play its feedback tone at the new level. n is meant to
        // lie in 0..getMaxVolume().
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, n, AudioManager.FLAG_PLAY_SOUND);
    }


    /**
     * 检查应用程序是否在前台运行
     */
    public boolean isAppInForeground() {
        ActivityManager mActivityManager = (ActivityManager) (context.getApplicationContext()).getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as running in the background.
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process whose name equals the package name counts, so a process with a
            // suffixed name does not. Only IMPORTANCE_FOREGROUND counts; any lower importance
            // returns false.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断手机是否充电
     */
    public boolean isCharging() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without subscribing to updates.
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        // With no battery intent available, the device is reported as charging.
        if (batteryStatus == null) {
            return true;
        }

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging. A missing EXTRA_STATUS reads as -1 and gives
        // false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * 开始视图(View)平移动画
     */
    public void startTranslateAnimation(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long durationMillis, Animation.AnimationListener listener, boolean fillAfter) {
        // Deltas are fractions of the view's own size: fromXDelta 0 to toXDelta 1 slides the view
        // right by its full width. The new animation replaces the stored one, so isAnimationEnded
        // only reports on the latest call.
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);

        translateAnimation.setDuration(durationMillis);
        // With fillAfter true the view is drawn at the end position after the animation, but its
        // layout bounds stay where they were.
        translateAnimation.setFillAfter(fillAfter);
        if (null != listener) {
            translateAnimation.setAnimationListener(listener);
        }
        view.startAnimation(translateAnimation);
    }

    /**
     * 开始视图(View)渐变平移同步动画
     *
     * @param alphaDuration   透明度动画运行时长
     * @param alphaStartTime  透明度动画延迟
     * @param translDuration  平移动画运行时长
     * @param setDuration     同步执行时长
     */
    public void startFadeTranslateAnimation(View view, float fromAlpha, float toAlpha, long alphaDuration, long alphaStartTime,
                                            float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long translDuration,
                                            long setDuration, Animation.AnimationListener listener, boolean fillAfter) {
        //透明度动画
        AnimationSet animationSet = new AnimationSet(true);
        // The set was created with shareInterpolator true, so the alpha and translate animations
        // run on one interpolator.
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(alphaDuration);
        alphaAnimation.setStartTime(alphaStartTime);
        animationSet.addAnimation(alphaAnimation);

        //平移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, fromXDelta, Animation.ABSOLUTE, toXDelta,
                Animation.ABSOLUTE, fromYDelta, Animation.ABSOLUTE, toYDelta);

        // Unlike startTranslateAnimation, these deltas are absolute pixels: toYDelta 200 moves the
        // view 200 px down.
        translateAnimation.setDuration(translDuration);
        animationSet.addAnimation(translateAnimation);

        // An AnimationSet pushes its own duration down to its children, so setDuration takes over
        // from alphaDuration and translDuration.
        animationSet.setDuration(setDuration);
        animationSet.setAnimationListener(listener);
        animationSet.setFillAfter(fillAfter);
        view.startAnimation(animationSet);
    }

    /**
     * 当前动画是否结束
     */
    public boolean isAnimationEnded() {
        // If no translate animation has been started yet, it counts as ended.
        if (null == translateAnimation) {
            return true;
        }
        return translateAnimation.hasEnded();
    }


    public final boolean isNotTopDown() {
        // True unless the renderer reports an elevation of exactly 90, compared as a float, so any
        // tilt away from straight down counts.
        return MapPresenter.getInstance().getMapRenderer().getElevation() != 90.0F;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        pendingRunnable = runnable;
        handler.postDelayed(runnable, delayMillis);
    }

    public void cancelTimer() {
        if (timer != null) {
            // The timer is cancelled for good and nulled, and init does not recreate it. After
            // this, scheduleTask and scheduleRepeatingTask drop their tasks without error.
            timer.cancel();
            timer = null;
        }
    }

    public final int secondsToMinutes(int n) {
        // Rounds seconds up to whole minutes: 0 gives 0, 1 and 60 give 1, 61 gives 2.
        return (n + 59) / 60;
    }

    /**
     * 把秒转换成：1小时23分钟 或 24分钟
     */
    public String formatDuration(int seconds) {
        int minutes = secondsToMinutes(seconds);
        String text;
        // Example: 1500 s rounds to 25 minutes and gives "25分钟".
        if (minutes < 60) {
            text = minutes + "分钟";
        } else {
            int m = minutes % 60;
            int h = minutes / 60;
            // Example: 3720 s is 62 minutes and gives "1小时2分". Exactly 3600 s gives "1小时" with the
            // minutes left out.
            text = h + "小时" + (m == 0 ? "" : m + "分");
        }

        return text;
    }

    public void showLoadingDialog(boolean isShow) {
        if (isShow) {
            // The dialog and its view are built only once and then reused; later calls only resize
            // and show them.
            if (loadingDialog == null) {
                loadingDialog = new TransparentDialog(context);
                loadingDialog.setCancelable(false);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.getWindow().setWindowAnimations(R.style.loading_dialog_out_style);
                loadingView = View.inflate(context, R.layout.loading_dialog, null);
                // Back dismisses the dialog even though it is not cancelable. Returning false lets
                // the key event go on to default handling.
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            showLoadingDialog(false);
                        }
                        return false;
                    }
                });
            }
            if (loadingView != null) {
                WindowBarHelper windowHelper = WindowBarHelper.getInstance();
                // In portrait the content is a third of the screen width wide and an eighth of the
                // height tall, so 1080 x 2340 gives 360 x 292 px. In landscape the two readings
                // are used the other way round.
                ViewGroup.LayoutParams layoutParams = windowHelper.isScreenLandscape() ? new ViewGroup.LayoutParams(windowHelper.getScreenHeight() / 3, windowHelper.getScreenWidth() / 8) : new ViewGroup.LayoutParams(windowHelper.getScreenWidth() / 3, windowHelper.getScreenHeight() / 8);
                loadingDialog.setContentView(loadingView, layoutParams);
                final ProgressBar progressBar = (ProgressBar) loadingView.findViewById(R.id.progress_loading);
                // Posted so it runs once the content view is attached and the progress bar holds
                // RelativeLayout params to change.
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                        // Height is two thirds of an eighth of the chosen screen reading, and
                        // width is three quarters of that height. A reading of 2340 gives 2340/8 =
                        // 292, then 292*2/3 = 194 high and 145 wide. Integer division truncates at
                        // each step.
                        int size = windowHelper.isScreenLandscape() ? (windowHelper.getScreenWidth() / 8 * 2 / 3) : (windowHelper.getScreenHeight() / 8 * 2 / 3);
                        layoutParams.height = size;
                        layoutParams.width = size * 3 / 4;
                        progressBar.setLayoutParams(layoutParams);
                    }
                });
            }
            // The stored context must be MainActivity or the cast throws. A finishing activity
            // gets no dialog, though the sizing above has already run.
            if (!((MainActivity) context).isFinishing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    public String formatDistanceKm(int n) {
        // Below 100000 and not a whole thousand, it shows one decimal, truncated rather than
        // rounded: 1234 gives 1234/100 = 12, then /10.0, so "1.2". Whole thousands and values of
        // 100000 and up use integer division: 2000 gives "2", 150500 gives "150".
        if (n < 100000 && n % 1000 != 0) {
            return String.format(Locale.getDefault(), "%.1f", n / 100 / 10.0);
        } else {
            return String.valueOf(n / 1000);
        }
    }

    /**
     * 将数字转换成：200米 或者 1公里
     */
    public DistanceBean getDistanceBean(int distance, boolean isMetricUnit) {
        // isMetricUnit picks the second argument to distance2String, 3 when true and 1 when false.
        // Unit codes 1 to 4 map to meters, kilometers, miles and feet, as English abbreviations
        // when isMetricUnit is true and as Chinese words otherwise. Any other code leaves the unit
        // text empty.
        DistanceStringInfo distanceStringInfo = NaviCoreUtil.distance2String(distance, isMetricUnit ? 3 : 1, false);
        String utils = "";
        switch (distanceStringInfo.unit) {
            case 1:
                utils = isMetricUnit ? "m" : "米";
                break;
            case 2:
                utils = isMetricUnit ? "km" : "公里";
                break;
            case 3:
                utils = isMetricUnit ? "mile" : "英里";
                break;
            case 4:
                //英尺
                utils = isMetricUnit ? "ft" : "英尺";
                break;
            default:
                break;
        }
        // split takes a regular expression; the unit texts hold no special characters. The result
        // keeps the text before the first occurrence of the unit, so a string like "1.5km" with
        // "km" gives "1.5".
        String distanceNum = distanceStringInfo.distanceString.split(utils)[0];
        return new DistanceBean(distanceNum, utils);
    }

    /**
     * 把秒转换成：1小时23分钟 或 24分钟
     */
    public TimeBean getTimeBean(int seconds) {
        int minutes = secondsToMinutes(seconds);
        // Same round-up as formatDuration, but split into parts: 3720 s gives hour 1, minute 2,
        // and 59 s gives hour 0, minute 1.
        int hour = minutes / 60;
        int minute = minutes % 60;

        return new TimeBean(hour, minute);
    }

    /**
     * 显示/隐藏软键盘
     */
    public void toggleSoftInput(boolean show, EditText editText) {
        //软键盘服务
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method only shows the keyboard for a focused
        // view.
        if (show) {
            //显示软键盘
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 设置输入框可编辑状态
     */
    public void setInputFocus(boolean edit, EditText editText) {
        //软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focusability is set before requestFocus so the request can take effect. With edit false
        // the field can no longer take focus, and the keyboard is hidden.
        editText.setFocusable(edit);
        editText.setFocusableInTouchMode(edit);
        editText.requestFocus();
        if (edit) {
            editText.requestFocus();
            //显示输入软键盘
            imm.showSoftInput(editText, 0);
        } else {
            //隐藏软键盘
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 把光标移到文本末尾
     */
    public void moveCursorToEnd(EditText editText) {
        if (editText != null) {
            // A selection at the text length puts the caret after the last character; an empty
            // field gives 0.
            int textLength = editText.getText().toString().length();
            editText.setSelection(textLength);
        }
    }


    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(Context context) {
        // The parameter must be an Activity or the cast throws. The input method service comes
        // from the stored context instead.
        Activity activity = (Activity) context;
        InputMethodManager systemService = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor exists, and then there is nothing
        // to hide the keyboard from.
        View decorView = activity.getWindow().peekDecorView();
        if (decorView != null) {
            systemService.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    public String getPoiAddress(PoiItem poiItem) {
        String address;
        // A POI with its own address uses its short display form. Otherwise the address is built
        // from the WmrObject found at its position and that object's parent.
        if (!TextUtils.isEmpty(poiItem.address)) {
            address = poiItem.getSimpleDisplayAddress();
        } else {
            int id = WorldManager.getInstance().getIdByPosition(poiItem.position);
            WmrObject wmrObject = new WmrObject(id);
            WmrObject parent = new WmrObject(wmrObject.getParentId());
            String city = parent.chsName;
            // The parent's chsName comes first, then the object's own. Empty parts are skipped, so
            // if both are empty the result is "".
            address = (TextUtils.isEmpty(city) ? "" : city) +
                    (TextUtils.isEmpty(wmrObject.chsName) ? "" : wmrObject.chsName);
        }
        return address;
    }

    /**
     * 获取两个坐标的距离
     */
    public String getDistanceText(Point start, Point end) {
        // distance2String gets the same 1 as in formatDistance(int), so both give the same text
        // for the same distance value.
        int distance = NaviCoreUtil.distance(start, end);
        DistanceStringInfo distanceStringInfo = NaviCoreUtil.distance2String(distance, 1, false);
        return distanceStringInfo.distanceString;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp * density + 0.5f);
    }

    public boolean is24HourFormat() {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * 格式化文件尺寸的显示
     */
    public String formatFileSize(long n) {
        if (n < 1024) {
            return n + "B";
        }
        // Under 1 MiB, whole kilobytes are truncated: 2047 gives "1KB".
        if (n < (1024 * 1024)) {
            return n / (1024) + "KB";
        }
        // From 1 MiB up to under 10 MiB, one decimal is shown with the unit written as "M": 5 MiB
        // gives "5.0M".
        if (n < (10 * 1024 * 1024)) { //小于10M，精确到小数点一位
            return String.format("%.1fM", (n + .0) / (1024 * 1024));
        }
        // From 10 MiB up to under 1 GiB, whole megabytes are truncated: 20.9 MiB gives "20MB".
        // 1024*1024*1024 still fits in an int.
        if (n < (1024 * 1024 * 1024)) {
            return n / (1024 * 1024) + "MB";
        }
        // From 1 GiB up, one decimal is shown: 1.5 GiB gives "1.5GB".
        return String.format("%.1fGB", (n + .0) / (1024 * 1024 * 1024));
    }

    /**
     * 获取应用程序版本名称信息
     */
    public String getVersionName() {
        // Returns "" only when the package lookup fails; otherwise it returns versionName as the
        // package manager reports it.
        String version = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            return packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 版本号
     */
    public int getVersionCode() {
        // 0 when the lookup fails. The value is read through the int versionCode field.
        int versionCode = 0;
        try {
            PackageInfo pi = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getAppLabel() {
        String packageName = "";
        try {
            PackageInfo info = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            packageName = info.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    //全角转半角
    public String toHalfWidth(String src) {
        // Works on a copy of the characters. The ideographic space 12288 becomes a plain space.
        // Characters 65281 to 65374 drop by 65248, so full-width 'Ａ' (65313) becomes 'A' (65).
        // Everything else is left as it is.
        char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }

        return new String(c);
    }

    public void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }


    public void scheduleTask(TimerTask timerTask, long delay) {
        // After cancelTimer, or for a null task, the task is dropped without error.
        // java.util.Timer runs tasks on its own background thread, not the UI thread. A TimerTask
        // that has already been scheduled cannot be scheduled again.
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, delay);
        }
    }

    /**
     * 指定固定执行时间和频率
     */
    public void scheduleRepeatingTask(TimerTask timerTask, long delay, long peroid) {
        if (timer != null && timerTask != null) {
            // Fixed-delay repetition: each run is planned peroid ms after the previous run
            // actually started.
            timer.schedule(timerTask, delay, peroid);
        }
    }

    //根据包名获取目录名
    public String getNaviDirName() {
        String dirName;
        // Chosen by package name; any package other than the two known ones gets an empty
        // directory name.
        if (isBetaPackage()) {
            dirName = "/mapbar/NaviZero";
        } else if (isReleasePackage()) {
            dirName = "/mapbar/NaviZeroRelease";
        } else {
            dirName = "";
        }

        return dirName;
    }

    /**
     * 判断是否是Beta版本
     */
    public boolean isBetaPackage() {
        return TextUtils.equals("com.ellaza.navigation.zero", context.getPackageName());
    }

    /**
     * 判断是否是Release版本
     */
    public boolean isReleasePackage() {
        return TextUtils.equals("com.ellaza.navigation.zero.release", context.getPackageName());
    }

    public String getPreferenceName() {
        String name;
        // Only the beta package gets its own name. The release package and any other package share
        // "naviZeroRelease".
        if (isBetaPackage()) {
            name = "naviZeroBeta";
        } else {
            name = "naviZeroRelease";
        }

        return name;
    }

    public String getDateString(int offsetDays) {
        Calendar calendar = Calendar.getInstance(); // 获取当前日期时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A negative offset goes back in time; add rolls over month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, offsetDays); // 加上偏移量
        return sdf.format(calendar.getTime());
    }


    /**
     * 检查登录状态
     */
    public boolean isLoggedIn() {
        return AppPreferences.getInstance().loadBoolean("loginState", false);
    }

    public String convertToLocalTime(String utcTimeString) {
        // The parser is created once and kept. It reads the string in the device's default time
        // zone.
        if (dateTimeFormat == null) {
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        // 解析UTC时间字符串
        Date date = null;
        try {
            date = dateTimeFormat.parse(utcTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that cannot be parsed is returned unchanged.
            return utcTimeString;
        }
        // 计算UTC时间戳（毫秒）
        long utcTimestampMillis = date.getTime();

        // 计算北京时间（+8小时）的时间戳（毫秒）
        long beijingTimestampMillis = utcTimestampMillis + (8 * 60 * 60 * 1000); // 8小时 * 60分钟 * 60秒 * 1000毫秒

        // The instant is moved by a fixed 8 hours and formatted in the same default zone it was
        // parsed in, so the wall-clock text moves forward 8 hours whatever the device zone. For
        // example, 20:30:00 becomes 04:30:00 on the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(beijingTimestampMillis);

        SimpleDateFormat localSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return localSdf.format(calendar.getTime());
    }

    public static String sha1(String input) {
        // null or empty input gives null instead of a digest.
        if (input == null || input.length() == 0) {
            return null;
        }

        final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        try {
            // Any failure, including an unknown algorithm name, returns null.
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            instance.update(input.getBytes("UTF-8"));
            byte[] digest = instance.digest();
            char[] chars = new char[digest.length * 2];
            int index = 0;
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, high nibble first. The mask after
                // >>> strips the sign-extended bits, so byte 0xA5 gives "a5", and the result is 40
                // characters long.
                chars[index++] = HEX_DIGITS[b >>> 4 & 0xf];
                chars[index++] = HEX_DIGITS[b & 0xf];
            }
            return new String(chars);
        } catch (Exception e) {
            return null;
        }
    }

    public static String randomString() {
        Random random = new Random();
        String result = "";
        StringBuffer tempBuffer = new StringBuffer();
        String dict = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Ten characters, each drawn uniformly from the 62 letters and digits in dict.
        for (int i = 0; i < 10; i++) {
            tempBuffer.append(dict.charAt(random.nextInt(dict.length())));
        }
        result = tempBuffer.toString();
        return result;
    }

    public String getRoutePreferenceText() {
        // getTempSettingPreferences comes from the view built in init. Each digit 1 to 4 found in
        // it adds one clause after the fixed first phrase: "13" gives "避让交通事件，规避拥堵，不走高速".
        String preferences = routePlanSettingView.getTempSettingPreferences();
        String text = "避让交通事件";
        if (!TextUtils.isEmpty(preferences)) {
            text = text + (preferences.contains("1") ? "，规避拥堵" : "");
            text = text + (preferences.contains("2") ? "，避免收费" : "");
            text = text + (preferences.contains("3") ? "，不走高速" : "");
            text = text + (preferences.contains("4") ? "，高速优先" : "");
        }

        return text;
    }


    /**
     * 判断是否登录
     */
    public boolean checkLoggedIn() {
        boolean isLoggedIn = true;
        if (!isLoggedIn()) {
            isLoggedIn = false;
        }

        return isLoggedIn;
    }

    public void setOrientation(Activity activity, boolean isLandscape) {
        // For landscape the orientation is left to the system and the sensor rather than forced to
        // landscape. Otherwise the activity is locked to portrait.
        activity.setRequestedOrientation(isLandscape ?
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setLandscape(boolean isLandscape) {
        setOrientation((Activity) context, isLandscape);
    }

    public boolean isNavigating() {
        // True if any of three holds: a route is active, the map camera presenter is enabled, or
        // vehicle mode is on.
        return NaviPresenter.getInstance().isRouteActive()
                || MapCameraPresenter.getInstance().isEnabled()
                || NaviSettings.isVehicleMode();
    }

    public boolean isNumeric(String str) {
        // Scans from the end. Only ASCII '0' to '9' pass, so signs, decimal points and full-width
        // digits fail, while an empty string returns true.
        for (int i = str.length(); --i >= 0; ) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }


    /**
     * MD5摘要，返回大写十六进制字符串
     */
    public static String md5(String plainText) {
        MessageDigest md5Digest;
        try {
            // On failure it prints the error and returns "" instead of throwing.
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        // getBytes without a charset encodes with the platform default charset.
        byte[] secretBytes = md5Digest.digest(plainText.getBytes());

        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < secretBytes.length; i++) {
            // Hex values with one digit get a leading 0, so every byte takes two characters. The
            // result is 32 characters, uppercased at the end.
            if (Integer.toHexString(0xFF & secretBytes[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & secretBytes[i]));
            else {
                md5StrBuff.append(Integer.toHexString(0xFF & secretBytes[i]));
            }
        }
        return md5StrBuff.toString().toUpperCase();
    }

    public static String base64Encode(String str) {
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the returned
        // text carries that trailing line break.
        String base64 = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
        return base64;
    }

    public static String formatPoint(Point point) {
        // Coordinates are fixed-point with five decimals: x = 11639745 prints as "116.39745". The
        // format uses the default locale, so the decimal separator follows it.
        return String.format("%.5f,%.5f", point.x / 100000d, point.y / 100000d);
    }

    public static void vibrate2(Context context, long duration) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }

    /**
     * 夜间模式
     */
    public boolean isNightMode() {
        boolean isNightMode = false;
        int judge_mode = NaviSettings.getDayNightMode();
        // Mode 2 decides from the current time and the current location, mode 1 forces night, and
        // any other value means day.
        if (judge_mode == 2) {
            DateTime date = new DateTime();
            isNightMode = NaviCoreUtil.isNight(date, LocationPresenter.getInstance().getLocation());
        } else if (judge_mode == 1) {
            isNightMode = true;
        }
        return isNightMode;
    }

    /**
     * 请求单个权限
     */
    public void requestPermission(Activity activity, final String permission, final PermissionCallback callback) {
        // Before API 23 permissions are granted at install, so the callback fires at once. The
        // same happens when the permission is already granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for this single permission. The result arrives asynchronously and
                // handlePermissionResult routes it.
                new PermissionRequester(activity).request(new String[]{permission}).subscribe((PermissionResult result) -> {
                    handlePermissionResult(permission, callback, result);
                });
            } else {
                // A null callback is allowed in every branch and is simply skipped.
                if (callback != null) {
                    callback.onGranted();
                }
            }
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    private static void handlePermissionResult(String permission, PermissionCallback callback, PermissionResult result) {
        // Results for other permissions are ignored. A denial that can still be asked again goes
        // to onDenied; a denial for good ("don't ask again") goes to onDeniedForever.
        if (result.permission.equals(permission)) {
            if (result.granted) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else if (result.shouldShowRationale) {
                if (callback != null) {
                    callback.onDenied();
                }
            } else {
                if (callback != null) {
                    callback.onDeniedForever();
                }
            }
        }
    }

    // The names the pages call these helpers by; each hands on to the helper above that does the work.

    /**
     * Every page calls this after init(Context): the vehicle mode frees the orientation, otherwise
     * the page stays portrait.
     */
    public void init(Context context, boolean isVehicleMode) {
        // The first init call sets everything up. On later calls init(Context) returns at once and
        // only the orientation is applied again. The context must be an Activity.
        init(context);
        setOrientation((Activity) context, isVehicleMode);
    }



    public boolean isCarMode() {
        return NaviSettings.isVehicleMode();
    }



    /**
     * The debug switch of the settings page; it also selects the debug route share links.
     */
    public boolean isDebugMode() {
        return AppPreferences.getInstance().loadBoolean("isDebugMode", false);
    }

    /**
     * The domestic builds are the beta and release packages; any other package is international.
     */
    public boolean isDomestic() {
        return isBetaPackage() || isReleasePackage();
    }

    public boolean isLockedBrightness() {
        return AppPreferences.getInstance().loadBoolean("lockBrightness", false);
    }

    public String getRouteCalcMode() {
        return NaviSettings.isEnableRoutePreferOffline() ? "离线" : "在线";
    }

    public String getAppName() {
        return getAppLabel();
    }




    /**
     * The media volume when the app started, to put back after navigation changed it.
     */
    public int getSavedMediaVolume() {
        return savedMediaVolume;
    }


    public void notifyGpsLost() {
        // Short toast through the context stored by init.
        showToast(context, "GPS信号丢失");
    }

    // Passwords and signatures

    public String encryptPassword(String password) {
        // Uppercase 32-character MD5 hex of the password, or "" if MD5 is unavailable.
        return md5(password);
    }

    public String signWeChat(String signString) {
        // Lowercase 40-character SHA-1 hex, or null for null or empty input.
        return sha1(signString);
    }









    // Formatting




    public String formatDistance(Point start, Point end) {
        return getDistanceText(start, end);
    }

    public DistanceBean formatDistance(int distance, boolean isMetricUnit) {
        return getDistanceBean(distance, isMetricUnit);
    }

    public String formatDistance(int distance) {
        // Gives the same text that formatDistance(Point, Point) gives for this distance value.
        return NaviCoreUtil.distance2String(distance, 1, false).distanceString;
    }


    public TimeBean formatTime(int seconds) {
        return getTimeBean(seconds);
    }



    /**
     * A server time (UTC) as local "yyyy-MM-dd HH:mm:ss".
     */
    public String formatTime(String utcTime) {
        return convertToLocalTime(utcTime);
    }

    public String formatDate(String utcTime) {
        // Takes the leading yyyy-MM-dd part of the shifted time text.
        return convertToLocalTime(utcTime).substring(0, 10);
    }






    public int dp2px(float dp) {
        return dpToPx(dp);
    }


    // Threads and timers



    public void runOnUiThread(Runnable runnable) {
        // Runs on the handler's looper, the thread that first created the instance, and replaces
        // pendingRunnable.
        postDelayed(runnable, 0);
    }

    public void runOnUiThread(Runnable runnable, int delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public void schedule(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public void schedule(TimerTask timerTask, long delay) {
        // Runs on the Timer's background thread, unlike schedule(Runnable, long), which posts to
        // the handler.
        scheduleTask(timerTask, delay);
    }

    public void schedule(TimerTask timerTask, long delay, long period) {
        scheduleRepeatingTask(timerTask, delay, period);
    }

    // Loading indicator

    public void showLoading(boolean isShow) {
        showLoadingDialog(isShow);
    }

    public void setBusy(boolean isBusy) {
        showLoadingDialog(isBusy);
    }





    // Soft keyboard and edit texts

    public void setBusy(boolean show, EditText editText) {
        // Shows or hides the soft keyboard for editText; the loading dialog is not touched.
        toggleSoftInput(show, editText);
    }







    public void selectEditText(EditText editText) {
        // Makes the field editable, focuses it and shows the keyboard.
        setInputFocus(true, editText);
    }



    public void removeListener(Context context) {
        // Only hides the soft keyboard for the given activity's window.
        hideKeyboard(context);
    }

    // Animations




    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onDeniedForever();
    }

}
