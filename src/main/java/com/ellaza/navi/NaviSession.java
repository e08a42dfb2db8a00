/*
 * Singleton front end to a native navigation engine: route calculation and activation, simulated
 * navigation, GPS input and debugging, and voice settings. init() must run after NativeEnv is
 * ready. It prepares GpsTracker, WorldManager and a NaviDataHolder, then gives the engine an inner
 * event handler. Most public calls check the static mInited flag and return a fixed default (null,
 * false or 0) when it is unset. Many of them also call NativeEnv.enforceMainThread(), and a few
 * also lock NativeEnv.SyncObject. Engine events reach the inner handler, which relays them to
 * every registered EventHandler.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;

import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.MapbarGpsSatellite;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * There is one instance per process, obtained through getInstance(). The init flag and the GPS
 * debugger are static; the handler list and the data holder are instance fields of that single
 * object.
 */
public class NaviSession {
    /**
     * 算路方式
     * @see #startRoute(RoutePlan, int)
     */
    public class RouteMethod {
        /**
         * 单条路径
         */
        public final static int single = 0;
        /**
         * 多条路径（单条件）
         */
        public final static int multipleRule = 1;
        /**
         * 多条路径（多条件）
         */
        public final static int multipleResult = 2;
    }

    /**
     * The codes are neither contiguous nor sorted here. Only tracking and smoothTracking have
     * their params replaced before delivery, in mInnerEventListener.
     */
    public class Event {
        /**
         * 新路径已成功算出，并且已切换该新路径进行导航
         */
        public final static int newRouteTaken = 14;
        /**
         * 路径偏航，需要重新算路
         */
        public final static int needsReroute = 15;
        /**
         * 模拟导航开始
         */
        public final static int simNaviBegin = 16;
        /**
         * 模拟导航结束
         */
        public final static int simNaviEnd = 17;
        /**
         * 在线路径计算失败
         */
        public final static int onlineRouteFailedInPreferOnlineMode = 55;

        /**
         * 算路开始
         */
        public final static int routeStarted = 1;
        /**
         * 算路完成
         */
        public final static int routeComplete = 3;
        /**
         * 算路错误
         */
        public final static int routeFailed = 5;
        /**
         * 重新算路开始
         */
        public final static int rerouteStarted = 2;
        /**
         * 重新算路完成
         */
        public final static int rerouteComplete = 4;
        /**
         * 导航模块完成一次track操作
         */
        public final static int tracking = 8;
        /**
         * 到达目的地
         */
        public final static int destArrived = 7;
        /**
         * 重新算路失败
         */
        public final static int rerouteFailed = 6;
        /**
         * 终点已取消 onNaviSessionEvent的params为int类型：取消原因 (deprecated)
         */
        public final static int routeCancelled = 10;
        /**
         * 重新算路已取消 onNaviSessionEvent的params为int类型：取消原因 (deprecated)
         */
        public final static int rerouteCancelled = 11;
        /**
         * 路径已经移除 onNaviSessionEvent的params为int类型：取消原因 (deprecated)
         */
        public final static int routeRemoved = 0x0019;
        /**
         * 模拟导航已暂停
         */
        public final static int simNaviPaused = 0x003b;
        /**
         * 平滑导航过程
         */
        public final static int smoothTracking = 0x0039;
        /**
         * 正在算路
         */
        public final static int routing = 0x0009;
        /**
         * 导航开始
         */
        public final static int naviBegin = 0x0014;

        /**
         * 导航结束
         */
        public final static int naviEnded = 0x0038;

        /**
         * 到达途径点 params:int 到达的第几个途径点（从0开始）
         */
        public final static int wayPointArrived = 0x0013;

        /**
         * 新的转向箭头出现
         */
        public final static int newArrow = 0x001B;
        /**
         * 转向箭头移除
         */
        public final static int deleteArrow = 0x001C;

        /**
         * 开始广播语音
         */
        public final static int soundBegin = 0x0015;
        /**
         * 语音广播结束
         */
        public final static int soundEnd = 0x0016;

        /**
         * TMC信息更新,导航使用
         */
        public final static int routeTmcUpdated = 0x21;
        /**
         * 在离线首选模式下，离线算路失败，在线路径可用
         */
        public final static int offlineRouteFaildInAutoMode = 0x0022;

        /**
         * 模拟导航距离重置
         */
        public final static int simNaviDistanceReset = 0x003a;
    }
    public class TrafficDirection {
        /**
         * 右侧行驶
         */
        public final static int rightHand = 0;
        /**
         * 左侧行驶
         */
        public final static int leftHand = 1;
    }
    public class AvoidUTurnMode {
        /**
         * 禁止避免掉头
         */
        public final static int disable = 0;
        /**
         * 自动
         */
        public final static int auto = 1;
        /**
         * 总是避免掉头
         */
        public final static int always = 2;
    }
    public class TmcReportError {
        /**
         * 上传成功
         */
        public final static int none = 0;
        /**
         * 上传失败
         */
        public final static int netFailed = 1;

    }

    /**
     * 摄像头信息
     */
    public class CameraDataState {
        /**
         * 未知状态
         */
        public final static int none = 0;
        /**
         * 使用会员摄像头信息
         */
        public final static int vip = 1;
        /**
         * 使用公共摄像头信息
         */
        public final static int normal = 2;
    }

    /**
     * Passed to the native side by setDelegate(), which does nothing until init() has run.
     */
    public interface NaviSessionDelegate {
        /**
         * get the dpi factor,usually is screen dpi / DisplayMetrics.DENSITY_DEFAULT
         * @return The dpi factor.
         */
        public float onGetMapDpiFactor();

        /**
         * get the map scale
         * @return The map scale.
         */
        public float onGetMapScale();
    }
    /**
     * 事件回调接口
     */
    public interface EventHandler {
        /**
         * 回调函数,所有参数都可能是空引用
         * @param evtCode 事件码，参见 {@link NaviSession.Event}
         * @param params 事件携带的参数, 某些事件可以没有参数，也有可能带有某些简单（如：int）类型
         */
        void onNaviSessionEvent(int evtCode, Object params);
    }
    private static TTSManager mTTSManager;

    /**
     * Static, so getVehicleRestrictions() can read it too. init() sets it to true before
     * nativeInit runs, and cleanup() sets it to false before nativeCleanup runs, so any call made
     * during either native step already sees the new state.
     */
    private static boolean mInited = false;

    /**
     * Copy-on-write, so a handler can be added or removed during a dispatch without affecting the
     * iteration in progress. A handler added twice receives every event twice.
     */
    private CopyOnWriteArrayList<EventHandler> mEventHandlers = new CopyOnWriteArrayList<EventHandler>();

    /**
     * Created in init() and set to null in cleanup(). Every GPSDebugger method treats null as "no
     * debugger" and returns false or 0.
     */
    private static GpsDebugger mGpsDebugger;

    /**
     * Registered with the engine through nativeInit. For tracking (8) and smoothTracking (0x39) it
     * replaces params with the holder's naviSessionData or smoothNaviData, so every handler gets
     * that same shared object. Other codes pass params through unchanged.
     */
    private EventHandler mInnerEventListener = new EventHandler(){
        @Override
        public void onNaviSessionEvent(int evtCode, Object params) {
            for (EventHandler handler : mEventHandlers) {
                // The holder fields are read at dispatch time, once for each handler in the loop.
                if(evtCode == Event.tracking) {
                    params = mNaviDataHolder.naviSessionData;
                }else if(evtCode == Event.smoothTracking) {
                    params = mNaviDataHolder.smoothNaviData;
                }
                handler.onNaviSessionEvent(evtCode, params);
            }
        }
    };
    /**
     * Created in init() just before nativeInit and passed to it. It is null before the first
     * init(), so getNaviDataHolder() returns null until then.
     */
    private NaviDataHolder mNaviDataHolder;

    /**
     * Private, so getInstance() is the only way to get a session.
     */
    private NaviSession(){

    }
    /**
     * Holder idiom: the instance is built on the first getInstance() call, and class
     * initialization ensures it is built only once.
     */
    private static class SingletonHolder{
        public final static NaviSession instance = new NaviSession();
    }
    public static NaviSession getInstance(){
        return SingletonHolder.instance;
    }
    
    public NaviDataHolder getNaviDataHolder(){
    	return mNaviDataHolder;
    }
    private static final String TAG = "[NaviSession]";
    /**
     * Registers no handler. Use addEventHandler() to receive events.
     */
    public void init(Context context, NaviSessionParams params)
            throws InitializationException
    {
        init(context, null, params);
    }
    /**
     * 导航初始化（新版需要的资源文件较多，在初始化前请确保assets中已存在navi文件夹中的所有资源）
     * @param context  -> Context对象（传入MapActivity的引用）
     * @param handler  -> Event事件监听器
     * @param params   -> NaviSessionParams事件
     * @throws InitializationException -> InitializationException异常
     */
    public void init(final Context context, EventHandler handler,
                     NaviSessionParams params) throws InitializationException
    {
        // Checked on every call, even when already initialized, so calling init() before NativeEnv
        // is ready always throws.
        if(!NativeEnv.isInited())
            throw new InitializationException("NativeEnv is not initialized, "
                    + "so that NaviSession cann't be initialized!");
        // A repeat call while initialized does nothing, and its handler argument is ignored.
        if(!mInited) {
            NativeEnv.enforceMainThread();
            mGpsDebugger = new GpsDebugger();

            // The context is used only here, to get the LocationManager. params supplies the
            // GPS-source choice and the debug flag.
            GpsTracker.getInstance().init((LocationManager)context.getSystemService(Context.LOCATION_SERVICE),
                    params.useNaviCoreGPS, params.debugGPSMode);
            // Initialized only if it is not already. cleanup() tears it down whether or not this
            // session initialized it.
            if(!WorldManager.getInstance().isInited()) {
                WorldManager.getInstance().init();
            }
            if(handler != null)
                mEventHandlers.add(handler);
            // Set before the holder and nativeInit, so any call back into this class during
            // nativeInit passes the mInited checks.
            mInited = true;
            mNaviDataHolder = new NaviDataHolder();
            // The reroute, route-removal, voice-feedback, debug-GPS and ETA-log flags from params
            // are passed to the engine as given.
            nativeInit(mInnerEventListener,mNaviDataHolder,
                    params.autoReroute,params.autoRemoveRoute,
                    params.voiceFeedback,params.debugGPSMode,params.enableEtaLog);
        }
    }
    private native static void nativeInit(EventHandler eventHandler, NaviDataHolder dataHolder,
                                          boolean autoReroute, boolean autoRemoveRoute, boolean voiceFeedback,
                                          boolean debugGPSMode, boolean enableEtaLog);
    private native static void nativeCleanup();
    /**
     * Teardown order is: engine, WorldManager, GPS debugger, GpsTracker, then the handler list.
     * Handlers are dropped, so they must be added again after a later init().
     */
    public void cleanup() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Cleared first, so calls that arrive during teardown take the uninitialized path.
            mInited = false;
            nativeCleanup();
            if(WorldManager.getInstance().isInited()) {
                WorldManager.getInstance().cleanup();
            }
            if(mGpsDebugger != null) {
                mGpsDebugger.stop();
                mGpsDebugger = null;
            }
            GpsTracker.getInstance().cleanup();
            mEventHandlers.clear();
        }
    }
    public boolean isInited() {
        return mInited;
    }
    /**
     * 打开/关闭算路时的约束选项（Deprecated）
     * <br>该接口已废弃，条件型限制选项已合并为普通限制选项
     * @param enable 是/否打开约束
     */
    public void enableConditionalRestriction(boolean enable) {
        // Only logs a message. The flag has no effect.
        if(mInited) {
            Logger.d(4, TAG,
                    "[enableConditionalRestriction] -> function is deprecated now.");
        }
    }

    private native static void nativeSetDataPreference(int preference);
    public void setDataPreference(int preference) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            nativeSetDataPreference(preference);
        }
    }
    private native static int nativeGetDataPreference();
    public int getDataPreference() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetDataPreference();
        }
        // 2 is the fixed fallback returned when the session is not initialized.
        return 2;
    }

    private native static void nativeStartRoute(long plan, int method);
    private native static void nativeStartRouteWithJson(long plan, String json);
    /**
     * 启动路径计算<br>
     * 该接口是异步进行，不会阻塞调用线程，调用该接口，将持续接收到路径变化相关事件
     * @param plan 路线规划实例（不能为空）
     * @param method 路径计算方式，取值
     * @see RouteMethod
     */
    public void startRoute(RoutePlan plan, int method) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // plan must be non-null once initialized, because its native handle is read before the
            // call.
            nativeStartRoute(plan.getRoutePlan(), method);
        }

    }

    /**
     * 启动路径计算<br>对外开放的接口
     * @param plan 路线规划实例
     * @param jsonStr 路径及引擎全局配置的json字符串
     */
    public void startRouteWithJson(RoutePlan plan, String jsonStr) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // jsonStr is passed to the engine as given. plan must be non-null, as in startRoute.
            nativeStartRouteWithJson(plan.getRoutePlan(), jsonStr);
        }

    }

    private native static void nativeCancelRouting();
    /**
     * 终止正在进行路径计算
     */
    public void cancelRouting() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            nativeCancelRouting();
        }
    }

    private native static RouteBase nativeGetRoute();
    /**
     * 获取当前激活的路径
     * @return 如果当前没有激活的路径，则返回 null
     */
    public RouteBase getRoute() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            RouteBase route = nativeGetRoute();
            // A result whose native handle is 0 means there is no active route, and null is
            // returned instead.
            return route.getRouteBase()==0?null:route;
        }
        return null;
    }
    private native static RoutePlan nativeGetPlan();
    /*
     * 获取引擎当前的全局配置(包括算路选项)
     */
    public RoutePlan getPlan() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetPlan();
        }
        return null;
    }
    private native static void nativeTakeRoute(long route);
    /**
     * 激活指定的路径
     */
    public void takeRoute(RouteBase route) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Holding SyncObject keeps activation from overlapping any other code that takes the
            // same lock. removeRoute, the simulation start and end calls, and segment grabbing
            // hold it as well. route must be non-null.
            synchronized (NativeEnv.SyncObject) {
                nativeTakeRoute(route.getRouteBase());
            }
        }
    }

    private native static void nativeTakeRouteQuietly(long route);
    /**
     * 激活指定的路径，不带播报
     */
    public void takeRouteQuietly(RouteBase route) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            synchronized (NativeEnv.SyncObject) {
                // Same locking and non-null rule as takeRoute, but uses the engine's quiet
                // variant.
                nativeTakeRouteQuietly(route.getRouteBase());
            }
        }
    }

    private native static void nativeRemoveRoute();

    /**
     * 移除当前激活的路径
     */
    public void removeRoute() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            synchronized (NativeEnv.SyncObject) {
                nativeRemoveRoute();
            }
        }
    }

    private native static boolean nativeIsRouting();
    /**
     * 判断目前引擎状态是否处于启动了导航的状态中
     */
    public boolean isRouting() {
        // Reports engine state only after init(). Before that it is always false.
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeIsRouting();
        }
        return false;
    }

    private native static int nativeGetStepCounter();
    /**
     * 获取到已走过的路径点数量
     */
    public int getStepCounter() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetStepCounter();
        }
        return 0;
    }

    private native static boolean nativeCanResumeNavigation(long plan);
    /**
     * 判断当前是否有可以恢复的历史导航，注意：恢复只是恢复上次导航时的最后一条路径。
     * 使用后续的 resumeNavigation 函数可以恢复导航。
     * <br>注： 内存中最多只保存3条路径做为可恢复路径
     * @return true 表示可以恢复。
     */
    public boolean canResumeNavigation() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Passing 0 as the plan handle skips the plan comparison, the same as
            // canResumeNavigation(null).
            return nativeCanResumeNavigation(0);
        }
        return false;
    }

    /**
     * 判断当前是否有可以恢复的历史导航，注意：恢复只是恢复上次导航时的最后一条路径。
     * 使用后续的 resumeNavigation 函数可以恢复导航。
     * <br>注： 内存中最多只保存3条路径做为可恢复路径
     * @param plan 要恢复路径对应得路径规划（会与历史路径的规划作比较），指定为 null 表示不做比较
     * @return true 表示可以恢复。
     */
    public boolean canResumeNavigation(RoutePlan plan) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // A null plan falls back to the 0 handle. Otherwise the plan's native handle is
            // compared by the engine.
            return plan == null?nativeCanResumeNavigation(0):nativeCanResumeNavigation(plan.getRoutePlan());
        }
        return false;
    }

    private native static void nativeResumeNavigation();
    /**
     * 恢复最近一次可以恢复的导航
     * <br>该函数要在调用 {@link #canResumeNavigation} 后，而且返回为true 才能使用。
     */
    public void resumeNavigation() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Does not call canResumeNavigation() itself. That check is the caller's job.
            nativeResumeNavigation();
        }
    }


    private native static void nativeSetAvoidUTurnMode(int mode);
    /**
     * 设置避免掉头模式
     * @param mode 具体模式
     * @see AvoidUTurnMode
     */
    public void setAvoidUTurnMode(int mode) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            nativeSetAvoidUTurnMode(mode);
        }
    }

    private native static String nativeGetErrorStr();
    /**
     * 获取最近一次的错误描述
     *
     * @return 返回错误描述
     */
    public String getErrorStr() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetErrorStr();
        }
        return null;
    }

    private native static boolean nativeIsPositionFixed();
    /**
     * 检测引擎logic状态，判断当前GPS位置以确定可准确用于导航
     * <br> 为 true 时可准确导航，定位未出现前可预先使用地图包的数据显示位置
     * @return true 则定位不再漂移
     */
    public boolean isPositionFixed(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeIsPositionFixed();
        }
        return false;
    }

    private native static NaviSessionData nativeGetNaviData();

    /**
     * 获取导航数据
     *
     * @return
     *         成功，返回总剩余时间、总剩余距离；
     *         失败，返回null；
     */
    public NaviSessionData getNaviData(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetNaviData();
        }
        return null;
    }

    private native static void nativeStartSimulation();
    /**
     * 启动模拟导航<br>
     * 开启后持续接收到模拟导航相关事件，参见{@link NaviSession.Event}
     */
    public void startSimulation(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Starting and ending a simulation lock SyncObject. Pausing, resuming and the speed or
            // interval setters do not.
            synchronized (NativeEnv.SyncObject) {
                nativeStartSimulation();
            }
        }
    }

    private native static void nativeEndSimulation();
    /**
     * 结束模拟导航
     */
    public void endSimulation(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            synchronized (NativeEnv.SyncObject) {
                nativeEndSimulation();
            }
        }
    }
    private native static boolean nativeIsInSimulation();
    /**
     * 导航引擎是否处于模拟导航的过程中
     * @return true 表示目前处于模拟导航过程中（不包括模拟导航暂停）
     */
    public boolean isInSimulation(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeIsInSimulation();
        }
        return false;
    }

    private native static void nativePauseSimulation();
    /**
     * 暂停模拟导航
     */
    public void pauseSimulation(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Pausing goes straight to the engine, with only the init and thread checks.
            nativePauseSimulation();
        }
    }
    private native static void nativeResumeSimulation();
    /**
     * 恢复/继续模拟导航
     */
    public void resumeSimulation(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            nativeResumeSimulation();
        }
    }

    private native static boolean nativeIsSimulationPaused();
    /**
     * 模拟导航过程是否处于暂停状态
     * @return true 为暂停状态。
     */
    public boolean isSimulationPaused(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeIsSimulationPaused();
        }
        return false;
    }

    private native static void nativeSetSimulationSpeed(float speed);
    /**
     * 设置模拟导航的模拟速度
     * @param speed 具体速度值
     */
    public void setSimulationSpeed(float speed) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // The value is passed through without checking it against the range the getter
            // documents.
            nativeSetSimulationSpeed(speed);
        }
    }
    private native static float nativeGetSimulationSpeed();
    /**
     * 获取模拟导航的模拟速度
     * @return 取值范围[0.5, 30], 1.0 是原始速度；
     *         在双击导航的时候最大基础速度为  30.0，应该略大于最大双击倍数 20.0；
     *         单击导航的时候最大基础速度为 100.0；
     */
    public float getSimulationSpeed() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetSimulationSpeed();
        }
        // 0f is the uninitialized fallback and lies below the documented minimum of 0.5.
        return 0f;
    }

    private native static void nativeEnableRepeatSimulation(boolean flag);
    /**
     * 设置循环模拟导航
     */
    public void enableRepeatSimulation(boolean e){
        if(mInited) {
            NativeEnv.enforceMainThread();
            nativeEnableRepeatSimulation(e);
        }
    }
    private native static boolean nativeIsRepeatSimulationEnabled();
    /**
     * 循环模拟导航是否允许
     * @return 是
     */
    public boolean isRepeatSimulationEnabled() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeIsRepeatSimulationEnabled();
        }
        return false;
    }

    private native static void nativeSetSimulationInterval(int interval);
    /**
     * 设置模拟导航的位置更新时间间隔
     * @param interval (ms) 更新间隔
     */
    public void setSimulationInterval(int interval) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // interval is in milliseconds and is passed through as given.
            nativeSetSimulationInterval(interval);
        }
    }
    /**
     * 在地图包出现问题，或者其他原因使得定位无法到达的时，调用该函数使引擎暂停GPS坐标的处理。
     * 若使用单击导航等需要引擎处理坐标的功能，不能调用此函数。
     * 使用该函数导航引擎会停止语音播报。
     */
    public void pauseNavi(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Pauses GPS processing in the engine. resumeNavi() reverses it, and isNaviPaused()
            // reports the state.
            nativePauseNavi();
        }
    }
    private native static void nativePauseNavi();

    /**
     * 在使用 pauseNavi 暂停导航引擎之后调用此函数恢复导航引擎正常工作。
     */
    public void resumeNavi(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            nativeResumeNavi();
        }
    }
    private native static void nativeResumeNavi();
    /**
     * 当前导航引擎是否在暂停状态中
     * @return true返回表示暂停了，不会对GPS坐标做任何处理
     */
    public boolean isNaviPaused(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeIsNaviPaused();
        }
        return false;
    }
    private native static boolean nativeIsNaviPaused();
    
    /**
     * 根据坐标点获取路段列表信息
     * @param pos 要定位的    前显示区地图坐标系下的像素位置
     * @param radius 是坐标偏差容忍度，单位为像素
     */
    private native static boolean nativeTryGrabSegments(int posX, int posY, short radius);
    public boolean tryGrabSegments(Point pos, short radius) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            synchronized (NativeEnv.SyncObject) {
                // Only pos.x and pos.y are read, so pos must be non-null once initialized. The
                // call holds SyncObject.
                return nativeTryGrabSegments(pos.x, pos.y, radius);
            }
        }
        return false;
    }

    private native static SegmentGrabInfo nativeGrabSegment(int posX, int posY, short radius);
    /**
     * 根据坐标点获取路段信息
     * @param pos 要定位的    前显示区地图坐标系下的像素位置
     * @param radius 是坐标偏差容忍度，单位为像素
     */
    public SegmentGrabInfo grabSegment(Point pos, short radius) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            SegmentGrabInfo result;
            synchronized (NativeEnv.SyncObject) {
                result = nativeGrabSegment(pos.x, pos.y, radius);
            }
            // A result whose valid flag is false is returned as null.
            return	result.valid?result:null;
        }
        return null;
    }

    private native static void nativeSetRouteUrlBase(String baseUrl);
    public void setRouteUrlBase(String baseUrl) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            nativeSetRouteUrlBase(baseUrl);
        }
    }
    private native static String nativeGetRouteUrlBase();
    public String getRouteUrlBase(){
        // Unlike the setter, this calls the engine without checking mInited or the thread.
        return nativeGetRouteUrlBase();
    }
    private native static void nativeSetEnrouteTiUrlBase(String baseUrl);
    public void setEnrouteTiUrlBase(String baseUrl) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            nativeSetEnrouteTiUrlBase(baseUrl);
        }
    }
    private native static void nativeEnableSound(boolean enable);
    public void enableSound(boolean enable){
        // Checks mInited and locks SyncObject, but does not call enforceMainThread().
        if(mInited) {
            synchronized (NativeEnv.SyncObject) {
                nativeEnableSound(enable);
            }
        }
    }
    private native static boolean nativeIsSoundEnabled();
    public boolean isSoundEnabled(){
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeIsSoundEnabled();
        }
        return false;
    }

    private native static void nativeEnableOfflineCameraData(boolean enable);
    /**
     * 设置是否使用离线摄像头数据，此选项只在getNaviData时有效，使用离线摄像头数据将导致延误导航数据的实时性，
     * 但可以在没有接入Internet的情况下获取摄像头信息，不影响导航功能的使用.
     * @param enable true：使用离线摄像头信息，false：向服务器请求摄像头信息
     */
    public void enableOfflineCameraData(boolean enable){
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Per its doc, the setting affects only the data returned by getNaviData().
            nativeEnableOfflineCameraData(enable);
        }
    }
    private native static void nativeEnableModule(int targetModule, boolean enable);
    private native static boolean nativeIsModuleEnabled(int targetModule);

    /** @hide 不对外开放 */
    public void onLocationChanged(Location location) {
        // Passes fixes to GpsTracker without a thread check. Fixes that arrive before init() or
        // after cleanup() are dropped.
        if(mInited) {
            GpsTracker.getInstance().onLocationChanged(location);
        }
    }

    /** @hide 不对外开放 */
    public void onSatelliteStatusChanged(Iterable<GpsSatellite> satellites) {
        // Android satellite overload. Dropped when uninitialized, like location updates.
        if(mInited) {
            GpsTracker.getInstance().onSatelliteStatusChanged(satellites);
        }
    }
    /** @hide 不对外开放 */
    public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> satellites) {
        // Overload for the library's own satellite type. It has the same drop rule.
        if(mInited) {
            GpsTracker.getInstance().onSatelliteStatusChanged(satellites);
        }
    }
    public void enableGps(boolean enable) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Delegates to GpsTracker. The session adds only the init and main-thread checks.
            GpsTracker.getInstance().enableGps(enable);
        }
    }

    /** @hide 不对外开放 */
    public boolean isGpsEnabled() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return GpsTracker.getInstance().isGpsEnabled();
        }
        return false;
    }

    public void enableGpsSpeedZeroPolicy(boolean enable) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Delegates to GpsTracker's speed-zero policy switch. The getter below reads it back,
            // or false before init().
            GpsTracker.getInstance().enableSpeedZeroPolicy(enable);
        }
    }
    public boolean isGpsSpeedZeroPolicyEnabled() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return GpsTracker.getInstance().isSpeedZeroPolicyEnabled();
        }
        return false;
    }
    /** @hide 不对外开放 */
    public void setSignalLostDelay(int delay) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // delay goes to GpsTracker unchanged.
            GpsTracker.getInstance().setSignalLostDelay(delay);
        }
    }
    public void useExperienceAccuracyForGps(boolean use) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            GpsTracker.getInstance().useExperienceAccuracy(use);
        }
    }
    public boolean isUsingExperienceAccuracyForGps() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return GpsTracker.getInstance().isUsingExperienceAccuracy();
        }
        return false;
    }
    public boolean GPSIsInDebugMode() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // init() always creates a debugger and cleanup() clears it, so this is true from
            // init() until cleanup().
            return mGpsDebugger != null;
        }
        return false;
    }

    public boolean GPSDebuggerLoad(String path) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            if(mGpsDebugger != null)
                return mGpsDebugger.load(path);
            else
                return false;
        }
        return false;
    }

    public int GPSDebuggerGetFrameNumber() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            if(mGpsDebugger != null)
                return mGpsDebugger.getFrameNumber();
            else
                return 0;
        }
        return 0;
    }

    public void GPSDebuggerSetFrameByIndex(int index) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            if(mGpsDebugger != null)
                mGpsDebugger.setFrameByIndex(index);
        }
    }

    public void GPSDebuggerPlay() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            if(mGpsDebugger != null)
                mGpsDebugger.play();
        }
    }

    public void GPSDebuggerPause() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            if(mGpsDebugger != null)
                mGpsDebugger.pause();
        }
    }

    public void GPSDebuggerStop() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Stops playback but keeps the debugger object, so GPSIsInDebugMode() stays true.
            if(mGpsDebugger != null)
                mGpsDebugger.stop();
        }
    }
    public void GPSDebuggerSetSpeed(int hertz) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // The rate is passed to the debugger as given, in hertz per the parameter name.
            if(mGpsDebugger != null)
                mGpsDebugger.setSpeed(hertz);
        }
    }

    public TTSRoleDescription[] TTSEnumRoles() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // A static TTSManager call. The session adds only the init and thread checks.
            return TTSManager.enumTTSRoles();
        }
        return null;
    }

    public TTSRoleDescription TTSGetRole() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return TTSManager.getRole();
        }
        return null;
    }
    private native static void nativeEnableVanGuide(boolean enable);
    public void enableVanGuide(boolean enable) {
        if(mInited) {
            // Unlike most setters here, this has no main-thread check. isVanGuideEnabled() below
            // has none either.
            nativeEnableVanGuide(enable);
        }
    }
    private native static boolean nativeIsVanGuideEnabled();
    public boolean isVanGuideEnabled() {
        if(mInited) {
            return nativeIsVanGuideEnabled();
        }
        return false;
    }
    /**
     * 获取到车辆限行信息
     */
    private native static RestrictionInfo[] nativeGetVehicleRestriction();
    /**
     * Static, so it can be called without getInstance(). It reads the same static mInited flag.
     */
    public static RestrictionInfo[] getVehicleRestrictions(){
        if(mInited){
            return nativeGetVehicleRestriction();
        }
        return null;
    }
    private native static void nativeInitHadLogic();
    /**
     * 给hadloic模块初始化的时候用
     */
    public void initHadLogic(){
        if(mInited){
            // Only runs after init(), and has no thread check.
            nativeInitHadLogic();
        }
    }
    public void TTSSetRole(TTSRoleDescription role) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // role goes to TTSManager as given. TTSResetRole() below restores it through
            // TTSManager.resetRole().
            TTSManager.setRole(role);
        }
    }
    public void TTSResetRole() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            TTSManager.resetRole();
        }
    }
    public void TTSSetDelayedDuration(long durationBefore, long durationAfter) {
        if(mInited) {
            // No thread check. The before-playback delay is set first, then the after-playback
            // delay.
            TTSManager.setDelayedDurationBeforePlayTTS(durationBefore);
            TTSManager.setDelayedDurationAfterPlayTTS(durationAfter);
        }
    }

    public void addEventHandler(EventHandler handler) {
        // Has no mInited check, so handlers can be registered before init(). cleanup() clears the
        // whole list.
        mEventHandlers.add(handler);
    }
    public void removeEventHandler(EventHandler handler) {
        // Removes one occurrence. A handler that is not registered is ignored.
        mEventHandlers.remove(handler);
    }

    private native static void nativeApplyRoutePreference(int preference);
    /*
     * 应用导航首选项
     * @param preference 首选项 取值参考@{link RoutePreference}
     */
    public void applyRoutePreference(int preference){
        if(mInited){
            // Has no main-thread check. preference is passed through unchecked.
            nativeApplyRoutePreference(preference);
        }
    }

    private native static void nativeSetDelegate(NaviSessionDelegate obj);
    public void setDelegate(NaviSessionDelegate delegate){
        if(mInited){
            // Ignored before init(), and init() does not set a delegate itself, so call this after
            // init().
            nativeSetDelegate(delegate);
        }
    }
}
