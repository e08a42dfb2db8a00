/*
 * Shared helper for the activity window's status bar, navigation bar, display cutout, screen size
 * and system brightness. init must run first with an Activity context and its window, because most
 * methods read context, window or windowManager, and several cast context to Activity.
 * Measurements try internal resource reflection first, then public resource ids, then
 * manufacturer-specific or fixed values, and finally the visible display frame. Notch, navigation
 * bar and visible-area sizes are kept in fields after the first non-zero result. Brightness
 * dimming saves the current system value and halves it, then uses a content observer to decide
 * whether that value should be restored later.
 */
package com.ellaza.navigation.zero.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.SettingManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 系统状态栏、导航栏工具类
 */
public class WindowBarHelper {

    /**
     * Status bar background view. It is added to the decor view once and reused by every later
     * applyStatusBarBackground call.
     */
    private View barView;
    private Window window;
    private Context context;
    private Drawable drawable;
    private Rect padding;
    /**
     * Filled by getVisibleDisplayLength on the first read in each orientation and not refreshed
     * afterwards.
     */
    private int visibleWidth;
    private int visibleHeight;
    private int maxPopupWidth;
    /**
     * Cache for queryNavigationBarHeight. getNavigationBarHeight resets it to zero whenever no
     * navigation bar is detected, which forces a fresh query on the next call.
     */
    private int navigationBarHeight;
    private DisplayMetrics metrics;
    private WindowManager windowManager;

    /**
     * Set by brightnessObserver when the system brightness changes while dimmed. It is cleared
     * when dimming starts and decides whether the restore writes savedBrightness back.
     */
    private boolean brightnessChanged = false;
    private boolean brightnessDimmed = false;
    /**
     * Brightness captured just before halving, and written back by toggleBrightnessAdjust(false).
     */
    private int savedBrightness = 100;
    /**
     * Zero means the value has not been computed, so a device whose real notch width or height is
     * zero recomputes it on every call.
     */
    private int cachedNotchWidth = 0;
    private int cachedNotchHeight = 0;

    /**
     * new Handler() binds the observer's callbacks to the looper of the thread that first calls
     * getInstance.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            brightnessChanged = true;
        }
    };

    private static class InstanceHolder {
        public static final WindowBarHelper instance = new WindowBarHelper();
    }

    /**
     * @param context 初始化正在运行的Activity
     * @param window 初始化的对象，设置状态栏或导航栏对象
     */
    public void init(Context context , Window window) {
        // context is later cast to Activity in several methods, so it must be an Activity, and it
        // must be the same one that owns window.
        this.context=context;
        this.window=window;
        this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Upper bound for getPopupWidth, converted once from dp to pixels.
        this.maxPopupWidth= AppHelper.getInstance().dpToPx(465.0F);
    }

    public static WindowBarHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取刘海屏宽
     *
     * @return 刘海屏宽
     */
    public int getNotchWidth() {
        // A cached non-zero width returns at once and skips both the model checks and the cutout
        // read.
        if (cachedNotchWidth != 0) {
            return cachedNotchWidth;
        }

        int notchWidth = 0;
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and above, certain device models get fixed pixel widths, which take
            // priority over the reported cutout.
            if (Build.MODEL.equals("MI 8") || Build.MODEL.equals("MI 8 Explorer Edition") || Build.MODEL.equals("MI 8 UD")) {
                notchWidth = 560;
            } else if (Build.MODEL.equals("MI 8 SE")) {
                notchWidth = 540;
            } else if (Build.MODEL.equals("MI8Lite")) {
                notchWidth = 296;
            } else if (Build.MODEL.equals("POCO F1")) {
                notchWidth = 588;
            } else if (Build.MODEL.equals("Redmi 6 Pro")) {
                notchWidth = 352;
            } else if (Build.MODEL.equals("Redmi Note 7")) {
                notchWidth = 116;
            }
            if (notchWidth != 0) return notchWidth;
            // The cutout is null until the decor view has root insets. In that case the width
            // stays 0, and 0 is cached, which means it is computed again on the next call.
            DisplayCutout cutout = getDisplayCutout((Activity) context);
            if (cutout != null) {
                List<Rect> rects = cutout.getBoundingRects();
                if (rects.size() == 0) return 0;
                int left = rects.get(0).left;
                int width = getScreenWidth();
                // Only the first bounding rect is used, and its left edge is mirrored when it lies
                // in the right half. Example: width 1080 with left 300 gives 1080 - 600 = 480;
                // with left 800, left becomes 280 and the width is 520.
                if (left > width / 2) left = width - left;
                notchWidth =  width - left*2;;  // 白边*2 + 刘海宽 = width，按左右边距相等计算
            }
        }else if (isXiaomi()) { //小米
            notchWidth = getXiaomiNotchSize(context)[0];
        } else if (isHuawei()) { //华为
            notchWidth = getHuaweiNotchSize(context)[0];
        } else if (isOppo()) { //Oppo
            notchWidth = 324;
        } else if (isVivo()) { //Vivo
            notchWidth = AppHelper.getInstance().dpToPx(100.0F);
        }
        cachedNotchWidth = notchWidth;
        return cachedNotchWidth;
    }

    /**
     * 获取刘海屏高，取不到时使用状态栏高度
     *
     * @return 刘海屏高
     */
    public int getNotchHeight() {
        if (cachedNotchHeight != 0) {
            return cachedNotchHeight;
        }
        int notchHeight = 0;
        if (Build.VERSION.SDK_INT >= 28) {
            DisplayCutout cutout = getDisplayCutout((Activity) context);
            // A null cutout returns the status bar height at once, skipping the cache.
            if (cutout == null) return getStatusBarHeight();
            List<Rect> rects = cutout.getBoundingRects();
            if (rects.size() != 0) {
                Rect rect = rects.get(0);
                // Example: a 300×80 rect gives 80. A 100×400 rect has a height over 150, so its
                // width of 100 is used instead.
                notchHeight = rect.height(); //高度大于 150 时改取宽度
                if (notchHeight > 150) notchHeight = rect.width();
            }
        } else if (isXiaomi()) { //小米
            notchHeight = getXiaomiNotchSize(context)[1];
        } else if (isHuawei()) { //华为
            notchHeight = getHuaweiNotchSize(context)[1];
        } else if (isOppo()) { //Oppo
            notchHeight = 80;
        } else if (isVivo()) { //Vivo
            notchHeight = AppHelper.getInstance().dpToPx(32.0F);
        }
        // Every path that finds no notch size falls back to the status bar height, so the cached
        // value is non-zero whenever the status bar height is.
        if (notchHeight == 0) notchHeight =  getStatusBarHeight();
        cachedNotchHeight = notchHeight;
        return cachedNotchHeight;
    }

    /**
     * Returns null below API 28, when the decor view is missing, or when it has no root window
     * insets yet, which is the case before it is attached to a window.
     */
    private DisplayCutout getDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) return null;
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets != null) {
            return windowInsets.getDisplayCutout();
        }
        return null;
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public int getStatusBarHeight() {
        // Three fallbacks run in order, and each runs only while result is still 0: reflection on
        // the internal dimen class, the public resource id lookup, and finally the top of the
        // visible display frame.
        int result = 0;
        int height = 0;
        try {
            // The internal R$dimen field holds a resource id. It is read as an int, and then
            // resolved to pixels through the app's Resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            height = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //反射获取失败时，通过系统资源获取
        if (result == 0) {
            int status_bar_height = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (status_bar_height > 0) {
                result = context.getResources().getDimensionPixelSize(status_bar_height);
            }
        }

        if (result == 0) {
            Rect rect = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            result = rect.top;
        }

        return result;
    }

    /**
     * Android 6.0 以上且未开启小米强制全面屏时返回 true
     */
    public boolean shouldCompensateNotch() {
        // Returns false below API 23, and also when the force_black check in isForceBlackEnabled
        // passes.
        if (!isApi23OrLater()) {
            return false;
        } else if (isForceBlackEnabled(context)) {
            return false;
        }
        return true;
    }

    /**
     * 小米刘海屏宽高获取，宽度加 10，高度加 30
     */
    private int[] getXiaomiNotchSize(Context context) {
        // Each entry stays 0 when its resource is absent, and the fixed offsets are added only
        // when the resource exists. Example: a notch_width of 500 gives 510.
        int[] ret = new int[]{0, 0};
        int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
        if (resourceId > 0) {
            ret[0] = context.getResources().getDimensionPixelSize(resourceId) + 10;
        }
        resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            ret[1] = context.getResources().getDimensionPixelSize(resourceId) + 30;
        }
        return ret;
    }

    /**
     * 华为刘海屏宽高获取
     */
    private int[] getHuaweiNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // getNotchSize is invoked reflectively with the class as the receiver. Any exception
            // or error leaves ret at {0, 0}.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } catch (Throwable e) {
            // 其他错误时返回默认值
        }
        return ret;
    }

    public boolean isXiaomi() {
        // All four manufacturer checks compare Build.MANUFACTURER ignoring case.
        return Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }

    public boolean isHuawei() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
    }

    public boolean isOppo() {
        return Build.MANUFACTURER.equalsIgnoreCase("oppo");
    }

    public boolean isVivo() {
        return Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    /**
     * 判断是否为开启了“强制全面屏”（force_black）的小米刘海屏手机
     */
    public boolean isForceBlackEnabled(Context context) {
        // The conditions short-circuit in order, so the global force_black setting is read only on
        // a notched screen from the matching manufacturer. A missing setting counts as 0, that is,
        // off.
        return ImmersionBar.hasNotchScreen((Activity) context) && isXiaomi() && Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1;
    }

    /**
     * 获取当前屏幕的亮度值
     *
     * @return 系统当前屏幕亮度值 0-255
     */
    public int getScreenBrightness(Context context) {
        // Returns 0 when the setting cannot be read, so callers cannot tell a failed read from the
        // lowest brightness.
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    /**
     * 设置当前屏幕亮度值 0-255
     */
    public void setScreenBrightness(Context context, int brightness) {
        try {
            // Writing system settings fails without the write-settings permission; the failure is
            // only logged.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否开启了亮度自动调节
     *
     * @param context
     * @return true 自动调节，否则为固定亮度
     */
    public boolean isAutoBrightness(Context context) {
        boolean automicBrightness = false;
        try {
            // Returns false when the mode setting is missing.
            automicBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

    /**
     * 切换亮度调整状态
     *
     * @param isAdjusted true 亮度减半并监听系统亮度变化，false 恢复原亮度
     */
    public void toggleBrightnessAdjust(boolean isAdjusted) {
        // When brightness is locked or automatic, enabling does nothing, and disabling does
        // nothing unless the screen was dimmed earlier.
        if ((isAdjusted || !brightnessDimmed) && (AppHelper.getInstance().isLockedBrightness() || isAutoBrightness(context))) {
            return;
        }
        // Example: a saved brightness of 200 is written as 100. brightnessChanged is reset first
        // so that only changes made after this point count.
        if (isAdjusted) {
            // 记录当前亮度后减半
            brightnessChanged = false;
            savedBrightness = getScreenBrightness(context);
            setScreenBrightness(context, savedBrightness / 2);
            // The observer watches only the SCREEN_BRIGHTNESS URI itself, with descendants
            // excluded.
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, brightnessObserver);
            brightnessDimmed = true;
        } else {
            // 期间亮度未被其他方式修改时恢复原亮度
            context.getContentResolver().unregisterContentObserver(brightnessObserver);
            brightnessDimmed = false;
            // If the observer saw any change while dimmed, the current brightness is left as it is
            // rather than overwritten with savedBrightness.
            if (!brightnessChanged) {
                setScreenBrightness(context, savedBrightness);
            }
        }
    }

    /**
     * 窗口对象
     */
    public Window getWindow() {
        return window;
    }

    /**
     * 设置状态栏背景
     *
     * @param isFullScreen true 使用主界面状态栏背景，false 透明
     */
    public void setStatusBarBackground(boolean isFullScreen) {
        // A drawable id and a color id are both valid here, because applyStatusBarBackground
        // passes either one to setBackgroundResource.
        int id = isFullScreen ? R.drawable.main_view_status_bar_color : R.color.transparency;
        applyStatusBarBackground(id,true);
    }

    /**
     * 代码实现设置状态栏背景
     * @param colorId 显示资源
     * @param isFontBlack true 字体黑色 false 字体白色
     */
    public void applyStatusBarBackground(int colorId, boolean isFontBlack) {
        // Below API 23 this does nothing at all: no flags, no bar view and no font change.
        if (Build.VERSION.SDK_INT >= 23) {
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            //1280 = SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // The bar view's height is fixed at the status bar height measured when it is first
            // created. Later calls only change its background.
            if (barView == null) {
                //在DecorView上添加一层状态栏高度的View作为状态栏背景
                int status_bar_height = getInstance().getStatusBarHeight();
                barView = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, status_bar_height);
                barView.setLayoutParams(params);
                decorView.addView(barView);
            }
            boolean hadLayer = AppPreferences.getInstance().isHadLayer();
            //图层显示时改为透明
            if ((NaviSettings.isVehicleMode() && AppHelper.getInstance().isNightMode()) || hadLayer) {
                barView.setBackgroundResource(R.color.transparency);
            } else {
                barView.setBackgroundResource(colorId);
            }
            // Dark font is requested only when no layer is shown and the caller asked for black
            // text.
            setStatusBarDarkFont((Activity) context, !hadLayer && isFontBlack);
        }
    }

    /**
     * 设置状态栏字体颜色
     *
     * @param isDark true 深色字体 false 浅色字体
     */
    public void setStatusBarDarkFont(Activity activity, boolean isDark) {
        AppPreferences.getInstance();
        // Vehicle mode at night overrides the caller and always selects the light font.
        if(NaviSettings.isVehicleMode() && AppHelper.getInstance().isNightMode()){
            isDark = false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (isDark) {
                // Both branches configure ImmersionBar the same way except for the
                // statusBarDarkFont flag.
                ImmersionBar.with(activity).statusBarDarkFont(true).navigationBarEnable(false).navigationBarDarkIcon(false).navigationBarColor(R.color.white).init();
            } else {
                ImmersionBar.with(activity).statusBarDarkFont(false).navigationBarEnable(false).navigationBarDarkIcon(false).navigationBarColor(R.color.white).init();
            }
        }
    }

    /**
     * 得到屏幕的宽度
     *
     * @return 屏幕的宽度
     */
    public int getScreenWidth() {
        // getMetrics reports the application display size, which can leave out system bars.
        // getRealDisplayLength reads the full physical size instead. The result is also stored in
        // the metrics field.
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 得到屏幕的高度
     *
     * @return 屏幕的高度
     */
    public int getScreenHeight() {
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 弹出窗宽度
     *
     * @return 宽度
     */
    public int getPopupWidth() {
        // Example: a width of 1920 gives 768, which is then capped at maxPopupWidth; a width of
        // 1000 gives 400. Integer division rounds down.
        int desiredWidth = getScreenWidth() * 2 / 5;
        if (desiredWidth > maxPopupWidth) {
            desiredWidth = maxPopupWidth;
        }
        return desiredWidth;
    }

    public int getContentHeight() {
        int resultHeight = 0;
        // From API 23 the status bar area counts as content; below API 23 it is subtracted as
        // well. Example: real length 2340 and navigation bar 130 give 2210, and with a status bar
        // of 80 below API 23 they give 2130.
        if (isApi23OrLater()) {
            int displayHeight = getRealDisplayLength();
            int rectHeight = getNavigationBarHeight();
            resultHeight = displayHeight - rectHeight;
        } else {
            int rectHeight = getRealDisplayLength() - getNavigationBarHeight();
            int statusBarHeight = getStatusBarHeight();
            resultHeight = rectHeight - statusBarHeight;
        }
        return resultHeight;
    }

    /**
     * Returns the real physical width in landscape and the real physical height in portrait, so
     * the value follows the current orientation.
     */
    private int getRealDisplayLength() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int displayLength = 0;
        try {
            Class<?> clz = Class.forName("android.view.Display");
            Method method = clz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            displayLength = this.isScreenLandscape() ? metrics.widthPixels : metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the reflective read fails, landscape uses the application width. Portrait rebuilds
        // the length as visible height plus the notch or status bar height plus the navigation bar
        // height.
        if (displayLength == 0) {
            if (this.isScreenLandscape()) {
                displayLength = getScreenWidth();
            } else {
                if (ImmersionBar.hasNotchScreen((Activity) context)) {
                    return getVisibleDisplayLength() + getNotchHeight() + getNavigationBarHeight();
                }
                return getVisibleDisplayLength() + getStatusBarHeight() + getNavigationBarHeight();
            }
        }
        return displayLength;
    }

    /**
     * Each orientation measures once and then reuses its cached value, so later changes to the
     * visible frame, such as an open keyboard, are not seen.
     */
    private int getVisibleDisplayLength() {
        if (this.isScreenLandscape()) {
            if (this.visibleWidth == 0) {
                Rect rect = new Rect();
                this.window.getDecorView().getWindowVisibleDisplayFrame(rect);
                this.visibleWidth = rect.right - rect.left;
            }
            return this.visibleWidth;
        } else {
            if (this.visibleHeight == 0) {
                Rect rect = new Rect();
                this.window.getDecorView().getWindowVisibleDisplayFrame(rect);
                this.visibleHeight = rect.bottom - rect.top;
            }
            return this.visibleHeight;
        }
    }

    /**
     * 设置状态栏显示与隐藏
     *
     * @param hide true 隐藏
     */
    public void setStatusBarHidden(boolean hide) {
        // Notched screens set the system UI flags directly, while other screens go through
        // ImmersionBar's hideBar. setImmersiveFlags takes "show", so the argument is inverted.
        if (ImmersionBar.hasNotchScreen((Activity) context)) {
            setImmersiveFlags(!hide);
        } else {
            if (hide) {
                //隐藏
                ImmersionBar.with((Activity) context).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
            } else {
                //展示
                ImmersionBar.with((Activity) context).hideBar(BarHide.FLAG_SHOW_BAR).init();
            }
        }
    }

    /**
     * 通过 SystemUiVisibility 控制状态栏显示
     *
     * @param immersive true 显示状态栏 false 隐藏状态栏
     */
    private void setImmersiveFlags(boolean immersive) {
        int flags = 0;
        if (immersive) {
            //展示
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            //隐藏
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // setSystemUiVisibility replaces the whole flag set, which drops the flags set earlier by
        // applyStatusBarBackground.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 获取导航栏高度，没有导航栏时为 0
     *
     * @return 导航栏高度
     */
    public int getNavigationBarHeight() {
        if (hasNavigationBar()) {
            return queryNavigationBarHeight();
        } else {
            // Resetting the cache here means a navigation bar that reappears is measured again
            // rather than served from a stale value.
            return navigationBarHeight = 0;
        }

    }

    private int queryNavigationBarHeight() {
        // Uses the same three-step fallback as getStatusBarHeight, and each step runs only while
        // the value is still 0.
        if (navigationBarHeight == 0) {
            Resources resources = context.getResources();
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("navigation_bar_height");
                int height = Integer.parseInt(field.get(obj).toString());
                navigationBarHeight = resources.getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (navigationBarHeight == 0) {
                int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (id > 0) {
                    navigationBarHeight = resources.getDimensionPixelSize(id);
                }
            }

            if (navigationBarHeight == 0) {
                Rect rect = new Rect();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                Point realSize = new Point();
                this.windowManager.getDefaultDisplay().getRealSize(realSize);
                // Last fallback: the gap between the bottom of the real screen and the bottom of
                // the visible frame.
                navigationBarHeight = realSize.y - rect.bottom;
            }
        }
        return navigationBarHeight;
    }

    /**
     * 设置屏幕常亮
     *
     * @param isKeepOn 是否常亮
     */
    public void setKeepScreenOn(boolean isKeepOn) {
        if (isKeepOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 全面屏适配（布局延伸到刘海屏区域）
     *
     * @param window                      当前窗口
     * @param shortenToDisplayCutoutArea true 延伸到刘海区域 false 不延伸
     */
    public void setLayoutInDisplayCutout(Window window, boolean shortenToDisplayCutoutArea) {
        // Below API 28 the cutout mode is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (shortenToDisplayCutoutArea) {
                final WindowManager.LayoutParams layoutParams = window.getAttributes();
                // SHORT_EDGES lets the window draw into cutouts on the short edges, and NEVER
                // keeps it out of them. Both branches write the attributes back so the change
                // takes effect.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(layoutParams);
            } else {
                final WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * 判断是否有底部虚拟导航栏
     *
     * @return true 有导航栏
     */
    private boolean hasNavigationBar() {
        // A non-zero force_fsg_nav_bar global setting means gesture navigation, and the method
        // returns false before any measuring. The setting is read only from API 17.
        if (Build.VERSION.SDK_INT >= 17) {
            // 开启了全面屏手势时没有导航栏
            final int retval = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
            if (retval != 0) {
                return false;
            }
        }

        // On API 17, or for the one manufacturer checked, a bar is assumed when visible height
        // plus status bar is shorter than the real length. Example: 2130 + 80 = 2210 < 2340, so
        // the result is true.
        if (Build.VERSION.SDK_INT == 17 || isHuawei()) {
            int actualHeight = getRealDisplayLength();
            int statusBarHeight = getStatusBarHeight();
            int visibleHeight = getVisibleDisplayLength();
            return visibleHeight + statusBarHeight < actualHeight;
        } else {
            // 屏幕真实尺寸比可用尺寸大说明有导航栏
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            // Below API 17 realMetrics stays all zero, so both differences are negative and the
            // result is false.
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(realMetrics);
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // A bar counts as present if the real size exceeds the application size in either
            // dimension. Example: real height 2340 against app height 2210 gives true.
            return realMetrics.widthPixels - displayMetrics.widthPixels > 0 || realMetrics.heightPixels - displayMetrics.heightPixels > 0;
        }
    }

    /**
     * Android 6.0 以上版本
     *
     * @return true 6.0 及以上
     */
    public boolean isApi23OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return 屏幕旋转方向值（Surface.ROTATION_0 等）
     */
    public int getDisplayRotation() {
        // Returns a Surface.ROTATION_* constant, which is relative to the display's natural
        // orientation rather than a direct landscape flag.
        int value = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        return value;
    }

    /*
     * 判断当前是否横屏
     * */
    public boolean isScreenLandscape() {
        return isLandscape(context);
    }

    /**
     * 小间距
     */
    public int getSmallPadding() {
        // Both padding getters return the dimension as a pixel offset, truncated to an int.
        return context.getResources().getDimensionPixelOffset(R.dimen.nz_px_10);
    }

    /**
     * 大间距
     */
    public int getLargePadding() {
        return context.getResources().getDimensionPixelOffset(R.dimen.nz_px_20);
    }

    /**
     * 状态栏高度减去背景上下内边距
     *
     * @return 调整后的高度
     */
    public int getAdjustedStatusBarHeight() {
        // Example: a status bar of 80 and a top padding of 10 give 60. The top padding is doubled;
        // the bottom padding is not read.
        return getStatusBarHeight() - getDrawablePadding(R.drawable.radiu_unpressed_bg2).top * 2;
    }

    /**
     * 获取 Drawable 的内边距
     *
     * @param resId Drawable 资源id
     * @return 内边距
     */
    public Rect getDrawablePadding(int resId) {
        // The drawable and the Rect are rebuilt and stored in fields on every call, so a Rect
        // returned earlier is not updated by later calls.
        drawable = context.getResources().getDrawable(resId);
        padding = new Rect();
        drawable.getPadding(padding);
        return padding;
    }

    // The names the pages call these by; each hands on to the member above that does the work.


    public boolean isLandscape() {
        return isScreenLandscape();
    }





    /**
     * The "keep screen on while navigating" setting, on by default.
     */
    public boolean isKeepScreenOnEnabled() {
        return SettingManager.getInstance().getBoolean("keepScreenOn", true);
    }

    /**
     * Keeps the screen on during navigation when the setting allows it, and lets it go after.
     */
    public void setInNavigation(boolean inNavigation) {
        // The screen is kept on only while navigating with the setting enabled. Ending navigation,
        // or turning the setting off, clears the flag.
        setKeepScreenOn(inNavigation && isKeepScreenOnEnabled());
    }
}
