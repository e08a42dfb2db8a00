/*
 * Lets an app draw strings, drawables, colors, layouts, animations and interpolators either from
 * its own resources or from an external resource package loaded from a file path. init caches the
 * application context and reflective handles to the resource and theme fields of the framework
 * context classes. switchToResources then builds an AssetManager, Resources and Theme for the
 * package, and the getters use them whenever custom mode is on and they were built. Layout
 * inflation writes the custom Resources and Theme into the activity or context through those
 * handles for the duration of the inflate, then puts the saved originals back. All state is static
 * and shared, so the saved originals can hold only one swap at a time.
 */
package com.ellaza.mapdal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 资源管理器, 负责加载, 获取资源.
 */
public class ResourceManager {
    private static final String TAG = "[ResourceManager]";
    /**
     * Set by init and cleared by cleanup; while false, the getters return null or -1 and the
     * switch and restore methods return false.
     */
    private static boolean mInited = false;
    /**
     * When true, the getters and inflate use the application's own resources; it stays true until
     * switchToResources is given an existing path other than "default".
     */
    private static boolean mUseDefault = true;
    private static Context mContext = null;
    /**
     * Resources saved by a switchToCustomResources call so that the matching
     * restoreDefaultResources can put them back; null also means no swap is outstanding, and a
     * second swap before a restore overwrites the saved value.
     */
    private static Resources mDefaultResources = null;
    private static Resources.Theme mDefaultTheme = null;
    private static String mResourcesJarPath = null;
    private static AssetManager mCustomAssets = null;
    private static Resources mCustomResources = null;
    private static Resources.Theme mCustomTheme = null;
    /**
     * Reflected handles to the resource and theme fields of ContextImpl and ContextThemeWrapper,
     * set by init; they stay null if the lookup failed, and every swap then returns false.
     */
    private static Field mContextResourcesField = null;
    private static Field mContextThemeField = null;
    private static Field mActivityThemeField = null;
    /**
     * Set while a custom-resource inflation runs, so that a nested inflate call reads through the
     * already swapped context instead of swapping again and overwriting the saved originals.
     */
    private static boolean mInflating = false;
    private ResourceManager() {
    }
    /**
     * 初始化资源管理器.
     */
    public static void init(Context context) {
        // Runs before the inited check, so even a repeated call goes through it.
        NativeEnv.enforceMainThread();
        // A second call is ignored, so the first context passed in is the one kept until cleanup.
        if (!mInited) {
            // Keeping the application context rather than the caller keeps any activity out of
            // static state; it supplies the default resources, assets, configuration and manifest
            // theme.
            mContext = context.getApplicationContext();

            try {
                // Each lookup has its own try, so a missing ContextThemeWrapper field does not
                // stop the ContextImpl fields from being found; a failure leaves that handle null.
                Class<?> activityClz = Class
                        .forName("android.view.ContextThemeWrapper");
                mActivityThemeField = activityClz.getDeclaredField("mTheme");
                mActivityThemeField.setAccessible(true);
            } catch (Throwable e) {
            }
            try {
                Class<?> contextImplClz = Class
                        .forName("android.app.ContextImpl");
                mContextThemeField = contextImplClz.getDeclaredField("mTheme");
                mContextThemeField.setAccessible(true);
                mContextResourcesField = contextImplClz
                        .getDeclaredField("mResources");
                mContextResourcesField.setAccessible(true);
            } catch (Throwable e) {
            }
            mInited = true;
        }
    }

    public static void cleanup() {
        NativeEnv.enforceMainThread();
        // Custom resources and the context are dropped, but the reflected handles and any saved
        // defaults from an unrestored swap are kept.
        if (mInited) {
            mInited = false;
            mUseDefault = true;
            mResourcesJarPath = null;
            mCustomAssets = null;
            mCustomResources = null;
            mCustomTheme = null;
            mContext = null;
        }
    }

    /**
     * Returns false only when not inited; the result does not say which mode was chosen. "default"
     * in any letter case, or a path to a file that does not exist, goes back to the application's
     * resources; a null path throws NullPointerException from the File constructor.
     */
    public static boolean switchToResources(String resourcesPath) {
        if (!mInited) {
            return false;
        }
        File resourcesFile = new File(resourcesPath);
        if (resourcesPath.equalsIgnoreCase("default") == true ||
                resourcesFile.exists() == false) {
            mUseDefault = true;
            mResourcesJarPath = null;
            mCustomAssets = null;
            mCustomResources = null;
            mCustomTheme = null;
        } else {
            // mUseDefault must be false before getCustomAssets runs, otherwise it returns the
            // application's assets instead of loading the package.
            mUseDefault = false;
            mDefaultResources = null;
            mResourcesJarPath = resourcesPath;
            // Order matters: the Resources are built on mCustomAssets, and the theme on
            // mCustomResources.
            mCustomAssets = getCustomAssets();
            mCustomResources = getCustomResources();
            mCustomTheme = getCustomTheme();
        }
        return true;
    }

    /**
     * Saves the resources of the activity's base context and the theme held in the activity
     * itself, then writes the custom ones in their place; returns false on any reflection failure,
     * including null handles.
     */
    public static boolean switchToCustomResources(Activity activity) {
        if (!mInited) {
            return false;
        }
        try {
            Context context = activity.getBaseContext();
            mDefaultResources = (Resources) mContextResourcesField.get(context);
            mDefaultTheme = (Resources.Theme) mActivityThemeField.get(activity);

            mContextResourcesField.set(context, mCustomResources);
            mActivityThemeField.set(activity, mCustomTheme);
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    public static boolean restoreDefaultResources(Activity activity) {
        if (!mInited) {
            return false;
        }
        // No saved resources means there is no swap to undo, so nothing is written.
        if (mDefaultResources == null) {
            return false;
        }
        try {
            Context context = activity.getBaseContext();
            mContextResourcesField.set(context, mDefaultResources);
            mActivityThemeField.set(activity, mDefaultTheme);
            // Cleared on success and on failure alike, so each swap is undone at most once.
            mDefaultResources = null;
            return true;
        } catch (Throwable e) {
        }
        mDefaultResources = null;
        return false;
    }

    /**
     * Same swap as the Activity overload, but both fields belong to ContextImpl, so it only
     * succeeds when the object passed is itself a ContextImpl; any other context makes the
     * reflective get throw, and false is returned.
     */
    public static boolean switchToCustomResources(Context context) {
        if (!mInited) {
            return false;
        }
        try {
            mDefaultResources = (Resources) mContextResourcesField.get(context);
            mDefaultTheme = (Resources.Theme) mContextThemeField.get(context);

            mContextResourcesField.set(context, mCustomResources);
            mContextThemeField.set(context, mCustomTheme);
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    public static boolean restoreDefaultResources(Context context) {
        if (!mInited) {
            return false;
        }

        if (mDefaultResources == null) {
            return false;
        }
        try {
            mContextResourcesField.set(context, mDefaultResources);
            mContextThemeField.set(context, mDefaultTheme);
            mDefaultResources = null;
            return true;
        } catch (Throwable e) {
        }
        mDefaultResources = null;
        return false;
    }

    /**
     * Custom resources are used only when custom mode is on and they were built; otherwise the
     * application context's resources are returned. getDrawable, getString and getColor follow the
     * same rule.
     */
    public static Resources getResources() {
        if (!mInited) {
            return null;
        }
        if (!mUseDefault && mCustomResources != null) {
            return mCustomResources;
        } else {
            return mContext.getResources();
        }

    }

    public static Drawable getDrawable(int id) {
        if (!mInited) {
            return null;
        }
        if (!mUseDefault && mCustomResources != null) {
            return mCustomResources.getDrawable(id);
        } else {
            return mContext.getResources().getDrawable(id);
        }

    }

    public static String getString(int stringId) {
        if (!mInited) {
            return null;
        }

        String string = null;
        if (!mUseDefault && mCustomResources != null) {
            string = mCustomResources.getString(stringId);
        } else {
            string = mContext.getString(stringId);
        }
        return string;
    }

    public static int getColor(int colorId) {
        if (!mInited) {
            return -1;
        }
        if (!mUseDefault && mCustomResources != null) {
            return mCustomResources.getColor(colorId);
        }
        return mContext.getResources().getColor(colorId);
    }

    /**
     * A null drawable from getDrawable, as before init, clears the background.
     */
    public static void setViewBackgroud(View view, int id) {
        view.setBackgroundDrawable(getDrawable(id));
    }

    /**
     * Three paths: default mode reads the layout XML from the application resources. Inside a
     * running custom inflation it reads through the activity's own resources without a new swap.
     * Otherwise it swaps in the custom resources and theme, so that views created during inflation
     * resolve their attributes from the package.
     */
    public static View inflate(Activity activity, int resourceId,
            ViewGroup group) {
        View view = null;
        if (mUseDefault) {
            view = LayoutInflater.from(activity).inflate(
                    mContext.getResources().getXml(resourceId), group);
        } else if (mInflating) {
            view = LayoutInflater.from(activity).inflate(
                    activity.getResources().getXml(resourceId), group);
        } else {
            XmlResourceParser parser = mCustomResources.getXml(resourceId);
            boolean isOk = false;
            try {
                // The flag is set after the swap and cleared in finally, and the originals are
                // restored only if the swap succeeded; an inflation error is swallowed and null is
                // returned.
                isOk = switchToCustomResources(activity);
                mInflating = true;
                view = LayoutInflater.from(activity).inflate(parser, group);
            } catch (Throwable e) {
            } finally {
                mInflating = false;
                if (isOk) {
                    restoreDefaultResources(activity);
                }
            }
            // The parser is closed after inflation finishes, whatever the outcome.
            if (parser != null) {
                parser.close();
            }
        }
        return view;
    }

    public static View inflate(Context context, int resourceId, ViewGroup group) {
        View view = null;
        // Activities take the other overload because their theme lives in the ContextThemeWrapper
        // field rather than the ContextImpl one.
        if (context instanceof Activity) {
            return inflate((Activity) context, resourceId, group);
        }
        if (mUseDefault) {
            view = LayoutInflater.from(context).inflate(
                    mContext.getResources().getXml(resourceId), group);
        } else if (mInflating) {
            view = LayoutInflater.from(context).inflate(
                    context.getResources().getXml(resourceId), group);
        } else {
            XmlResourceParser parser = mCustomResources.getXml(resourceId);
            boolean isOk = false;
            try {
                // If the swap fails, inflation still goes ahead with the custom parser against the
                // context's unchanged resources and theme, and nothing is restored.
                isOk = switchToCustomResources(context);
                mInflating = true;
                view = LayoutInflater.from(context).inflate(parser, group);
            } catch (Throwable e) {
            } finally {
                mInflating = false;
                if (isOk) {
                    restoreDefaultResources(context);
                }
            }
            if (parser != null) {
                parser.close();
            }
        }
        return view;
    }

    /**
     * Loads an {@link Animation} object from a resource
     * 
     * @param context
     *            Application context used to access resources
     * @param id
     *            The resource id of the animation to load
     * @return The animation object reference by the specified id
     */
    public static Animation loadAnimation(Context context, int id) {
        XmlResourceParser parser = null;
        try {
            // Reads from whichever resources getResources currently selects, so the same id
            // resolves in the external package when custom mode is on.
            parser = getResources().getAnimation(id);
            return createAnimation(context, parser);
        } catch (XmlPullParserException ex) {
            // Parse and I/O errors become NotFoundException carrying the id in hex; for example,
            // id 2130968576 gives "#0x7f040000". A RuntimeException for an unknown tag is not
            // wrapped.
            Resources.NotFoundException rnf = new Resources.NotFoundException(
                    "Can't found animation resource ID #0x"
                            + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } catch (IOException ex) {
            Resources.NotFoundException rnf = new Resources.NotFoundException(
                    "Can't found animation resource ID #0x"
                            + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Loads a {@link LayoutAnimationController} object from a resource
     * 
     * @param context
     *            Application context used to access resources
     * @param id
     *            The resource id of the animation to load
     * @return The animation object reference by the specified id
     */
    public static LayoutAnimationController loadLayoutAnimation(
            Context context, int id) {
        XmlResourceParser parser = null;
        try {
            parser = getResources().getAnimation(id);
            // Tags other than layoutAnimation and gridLayoutAnimation raise a RuntimeException,
            // which passes through unwrapped.
            return createLayoutAnimation(context, parser);
        } catch (XmlPullParserException ex) {
            Resources.NotFoundException rnf = new Resources.NotFoundException(
                    "Can't found animation resource ID #0x"
                            + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } catch (IOException ex) {
            Resources.NotFoundException rnf = new Resources.NotFoundException(
                    "Can't found animation resource ID #0x"
                            + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Loads an {@link Interpolator} object from a resource
     * 
     * @param context
     *            Application context used to access resources
     * @param id
     *            The resource id of the animation to load
     * @return The interpolator object reference by the specified id
     */
    public static Interpolator loadInterpolator(Context context, int id) {
        XmlResourceParser parser = null;
        try {
            // Unlike the other loaders, any failure here, including a missing id or an unknown
            // tag, is swallowed and null is returned.
            parser = getResources().getAnimation(id);
            return createInterpolator(context, parser);
        } catch (Exception e) {
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return null;
    }

    public static boolean isUsingDefault() {
        return mUseDefault;
    }

    /**
     * Reads a constant from a generated R class by its dotted name. For
     * "com.android.internal.R.style.Theme_Holo", pkg is "com.android.internal.R", resKey is
     * "Theme_Holo" and cls is "style", so it reads the static field Theme_Holo of
     * com.android.internal.R$style. Returns -1 before init or when any step fails, such as for a
     * name without ".R.".
     */
    public static int getInnerRIdValue(String resName) {
        if (!mInited) {
            return -1;
        }
        int resId = -1;
        try {
            String pkg = resName.substring(0, resName.indexOf(".R.") + 2);
            int index = resName.lastIndexOf(".");
            String resKey = resName.substring(index + 1, resName.length());
            String val = resName.substring(0, index);
            index = val.lastIndexOf(".");
            String cls = val.substring(index + 1, val.length());
            Class<?> clz = Class.forName(pkg + "$" + cls);
            Field field = clz.getDeclaredField(resKey);
            resId = field.getInt(null);
        } catch (Throwable e) {
        }
        return resId;
    }

    /**
     * Replaces the theme on the ContextThemeWrapper the dialog was built with. It returns false if
     * the dialog's context is not a ContextThemeWrapper or if any reflective step fails, and it
     * does not depend on init.
     */
    public static boolean dialogApplyTheme(Dialog dialog, Resources.Theme theme) {
        try {
            Field context = Class.forName("android.app.Dialog")
                    .getDeclaredField("mContext");
            context.setAccessible(true);
            ContextThemeWrapper contextWrapper = (ContextThemeWrapper) context
                    .get(dialog);
            Field field = Class.forName("android.view.ContextThemeWrapper")
                    .getDeclaredField("mTheme");
            field.setAccessible(true);
            field.set(contextWrapper, theme);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static Resources getCustomResources() {
        // Combines default display metrics with the application's current configuration.
        DisplayMetrics dm = new DisplayMetrics();
        dm.setToDefaults();
        Configuration defConfig = mContext.getResources().getConfiguration();
        Resources res = new Resources(mCustomAssets, dm, defConfig);
        return res;
    }

    /**
     * In default mode the application's assets are returned. Otherwise a new AssetManager is
     * created reflectively and given the package path. A failed construction yields null, while a
     * failed addAssetPath still returns the empty manager.
     */
    private static AssetManager getCustomAssets() {
        if (mUseDefault) {
            return mContext.getAssets();
        }
        Class<?> clz = null;
        Object assetManager = null;
        try {
            clz = Class.forName("android.content.res.AssetManager");
            assetManager = clz.getConstructor((Class[]) null).newInstance((Object[]) null);
            Method method = clz.getDeclaredMethod("addAssetPath", String.class);
            method.invoke(assetManager, mResourcesJarPath);
        } catch (Throwable e) {
        }
        return (AssetManager) assetManager;
    }

    private static Resources.Theme getCustomTheme() {
        // Builds any missing assets or resources first, so the theme can be made even when it is
        // called before them.
        if (mCustomAssets == null) {
            mCustomAssets = getCustomAssets();
        }
        if (mCustomResources == null) {
            mCustomResources = getCustomResources();
        }
        Resources.Theme theme = mCustomResources.newTheme();
        // The manifest's application theme is used when one is set. When the value is 0 or less, a
        // platform default is chosen by API level: up to 10 uses Theme, 11 to 13 use Theme_Holo,
        // and 14 and later use Theme_DeviceDefault.
        int themeId = mContext.getApplicationInfo().theme;
        if (themeId <= 0) {
            int apiLevel = Build.VERSION.SDK_INT;
            if (apiLevel <= 10) {
                themeId = getInnerRIdValue("com.android.internal.R.style.Theme");
            } else if (apiLevel <= 13) {
                themeId = getInnerRIdValue("com.android.internal.R.style.Theme_Holo");
            } else {
                themeId = getInnerRIdValue("com.android.internal.R.style.Theme_DeviceDefault");
            }
        }
        // force=true lets the chosen style override values already in the theme.
        theme.applyStyle(themeId, true);
        return theme;
    }

    /**
     * Consumes elements until the END_TAG at the starting depth or the end of the document. attrs
     * wraps the parser, so each constructor reads the attributes of the tag being visited. A "set"
     * recurses to gather its children before it is added to its own parent. The value returned is
     * the last animation made at this level, which for a single root element is the root.
     */
    private static Animation createAnimation(Context context,
            XmlPullParser parser, AnimationSet parent, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        int type;
        int depth = parser.getDepth();
        Animation animation = null;
        String name = null;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("set")) {
                animation = new AnimationSet(context, attrs);
                createAnimation(context, parser, (AnimationSet) animation,
                        attrs);
            } else if (name.equals("alpha")) {
                animation = new AlphaAnimation(context, attrs);
            } else if (name.equals("scale")) {
                animation = new ScaleAnimation(context, attrs);
            } else if (name.equals("rotate")) {
                animation = new RotateAnimation(context, attrs);
            } else if (name.equals("translate")) {
                animation = new TranslateAnimation(context, attrs);
            } else {
                // An unknown tag stops parsing with a RuntimeException.
                throw new RuntimeException("Unknow animation name: " + name);
            }
            if (parent != null) {
                parent.addAnimation(animation);
            }
        }
        return animation;
    }

    private static Animation createAnimation(Context context,
            XmlPullParser parser) throws XmlPullParserException, IOException {

        // The top-level call has no parent set.
        return createAnimation(context, parser, null,
                Xml.asAttributeSet(parser));
    }

    private static LayoutAnimationController createLayoutAnimation(
            Context context, XmlPullParser parser, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        int type;
        int depth = parser.getDepth();
        String name = null;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            // Only these two tag names are accepted; any other raises a RuntimeException.
            if (!name.equals("layoutAnimation")
                    && !name.equals("gridLayoutAnimation")) {
                throw new RuntimeException("Unknow layout animation name: "
                        + name);
            }
        }
        return null;
    }

    private static LayoutAnimationController createLayoutAnimation(
            Context context, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return createLayoutAnimation(context, parser,
                Xml.asAttributeSet(parser));
    }

    /**
     * Each start tag builds an interpolator from its own attributes and replaces the previous one,
     * so the last element read wins; an unknown tag raises a RuntimeException.
     */
    private static Interpolator createInterpolator(Context context,
            XmlResourceParser parser) throws IOException,
            XmlPullParserException {
        int type;
        int depth = parser.getDepth();
        BaseInterpolator interpolator = null;
        String name;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            AttributeSet attrs = Xml.asAttributeSet(parser);
            name = parser.getName();
            if (name.equals("linearInterpolator")) {
                interpolator = new LinearInterpolator(context, attrs);
                continue;
            }
            if (name.equals("accelerateInterpolator")) {
                interpolator = new AccelerateInterpolator(context, attrs);
                continue;
            }
            if (name.equals("decelerateInterpolator")) {
                interpolator = new DecelerateInterpolator(context, attrs);
                continue;
            }
            if (name.equals("accelerateDecelerateInterpolator")) {
                interpolator = new AccelerateDecelerateInterpolator(context,
                        attrs);
                continue;
            }
            if (name.equals("cycleInterpolator")) {
                interpolator = new CycleInterpolator(context, attrs);
                continue;
            }
            if (name.equals("anticipateInterpolator")) {
                interpolator = new AnticipateInterpolator(context, attrs);
                continue;
            }
            if (name.equals("overshootInterpolator")) {
                interpolator = new OvershootInterpolator(context, attrs);
                continue;
            }
            if (name.equals("anticipateOvershootInterpolator")) {
                interpolator = new AnticipateOvershootInterpolator(context,
                        attrs);
                continue;
            }
            if (name.equals("bounceInterpolator")) {
                interpolator = new BounceInterpolator(context, attrs);
                continue;
            }
            throw new RuntimeException("Unknown interpolator name: " + name);

        }
        return interpolator;
    }


}
