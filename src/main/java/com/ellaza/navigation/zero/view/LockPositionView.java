/*
 * Turns a map button into a three-step lock control: unlocked (0), following the current position
 * (1) and compass mode (2). Clicks move from 0 to 1, from 1 to 2 and from 2 back to 1. The click
 * handler, the location listener and the magnetic listener all read the shared state field. Every
 * state change goes through setState, so an optional listener hears about it. Entering compass
 * mode runs a map animation and commits state 2 only from a delayed task, which pendingState
 * guards.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.util.AppHelper;

/**
 * 锁定我的位置
 */
public class LockPositionView extends ImageView implements View.OnClickListener {
    private MapPresenter mapPresenter;
    private LocationPresenter locationPresenter;
    private Context context;
    //当前锁定状态，初始是无锁定
    private int state;

    /**
     * Receives each value passed to setState, including repeats, since setState does not compare
     * the new value with the old state.
     */
    public static interface OnLockStateChangeListener {
        public void onLockStateChanged(int state);
    }

    //切换到罗盘模式时有一个动画需要执行。
    //用此变量记录动画开始时的状态值，动画结束时状态未变才切换
    private int pendingState = state;
    private OnLockStateChangeListener lockStateListener;
    /**
     * Created once, on the first switch into compass mode, and reused for every later switch, so
     * the same task object is posted each time.
     */
    private Runnable resetStateRunnable;
    private LocationPresenter.LocationChangedListener locationListener;
    private LocationPresenter.MagneticFieldAngleListener magneticListener;

    //为false时，点击只把地图移到当前位置，不切换锁定模式
    private boolean enabled = true;


    public LockPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mapPresenter = MapPresenter.getInstance();
        locationPresenter = LocationPresenter.getInstance();
        setImageResource(R.drawable.my_position);
        addLocationListener();
        addMagneticListener();
        state = 0;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a fix a click only shows the toast; neither the state nor the map changes.
        if (!locationPresenter.hasLocationFix()) {
            ToastHelper.showToast(context, "正在获取定位信息...", Toast.LENGTH_SHORT);
            return;
        }
        if (enabled) {
            switchLockMode();
        } else {
            mapPresenter.showMyPosition(true);
        }
    }

    /**
     * 切换 锁定模式
     * 锁定状态： 0-未锁定；1-当前定位点；2-罗盘模式
     */
    public void switchLockMode() {
        switch (state) {
            case 0:
                setImageResource(R.drawable.compass_locking);//到当前位置
                mapPresenter.showMyPosition(true);
                setState(1);
                break;
            case 1:
                setImageResource(R.drawable.car_3d); //到罗盘模式
                pendingState = state;
                // Tilts to elevation 45 and zoom 15 and turns the map to the negated compass
                // heading over 0.5 seconds, the same sign the magnetic listener uses.
                mapPresenter.getMapAnimator().beginAnimation().setDuration(0.5f).
                        setElevation(45).setZoomLevel(15).setHeading(-locationPresenter.getHeading()).commitAnimation();
                if (resetStateRunnable == null) {
                    resetStateRunnable = new Runnable() {
                        public void run() {
                            // 此标记，解决当罗盘模式切换值当前定位点时，点击切换比较快时，这个任务还没执行完，点击事件完成了另外一次。就会执行两次。所以判断一下吗
                            // 只有凭证一致的时候。执行切换状态。
                            if (pendingState == state) {
                                setState(2);
                            }
                        }
                    };
                }
                // Runs 600 ms later, just after the 0.5 s animation. If unlock or setAutoLock has
                // set state to 0 in the meantime, state no longer equals the recorded 1, so
                // compass mode is not entered.
                AppHelper.getInstance().postDelayed(resetStateRunnable, 600);
                break;
            case 2:
                setImageResource(R.drawable.compass_locking);//回到当前定位点
                // State drops to 1 before the animation starts, so the magnetic listener, which
                // acts only in state 2, stops turning the map at once.
                setState(1);
                mapPresenter.getMapAnimator().beginAnimation().
                        setElevation(90).setDuration(0.5f).setZoomLevel(13).setHeading(0).commitAnimation();
            default:
                break;
        }
    }

    private void addLocationListener() {
        if (locationListener == null) {
            locationListener = new LocationPresenter.LocationChangedListener() {
                @Override
                public void onLocationChanged2(Point p) {
                    // With auto-follow on, the first update while unlocked locks onto the
                    // position; state is then 1, so the check below also recentres the map in the
                    // same call.
                    if (locationPresenter.isAutoFollow() && state == 0) {
                        switchLockMode();
                    }
                    if (state != 0) {
                        // In both locked states every update keeps the map centred on the latest
                        // location.
                        mapPresenter.getMapRenderer().setWorldCenter(locationPresenter.getLocation());
                    }
                }
            };
            locationPresenter.addOnLocationChangedListener(locationListener);
        }
    }

    private void addMagneticListener() {
        if (magneticListener == null) {
            magneticListener = new LocationPresenter.MagneticFieldAngleListener() {
                @Override
                public void onAngleChanged(float angle) {
                    if (state == 2) {
                        // Compass readings are ignored while an animation runs, so they don't
                        // override the heading the animation is moving toward.
                        if (!mapPresenter.getMapAnimator().isInAnimation()) {
                            mapPresenter.getMapRenderer().setHeading(-angle);
                        }
                    }
                }
            };
            locationPresenter.addOnMagneticFieldAngleChangedListener(magneticListener);
        }
    }

    /**
     * The view is attached once, with MainActivity's layout, so it is detached when the activity is
     * destroyed. The location presenter outlives it and must not keep it driving the map.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        locationPresenter.removeOnLocationChangedListener(locationListener);
        locationPresenter.removeOnMagneticFieldAngleChangedListener(magneticListener);
    }

    /**
     * 强制解锁，并更换图标
     */
    public void unlock() {
        setState(0);
        setImageResource(R.drawable.my_position);
    }

    /**
     * 解锁，并恢复罗盘及地图状态
     */
    public void resetCompass() {
        unlock();
        // Sets elevation and heading on the renderer directly, with no animation, unlike the way
        // out of compass mode in switchLockMode.
        mapPresenter.getMapRenderer().setElevation(90);
        mapPresenter.getMapRenderer().setHeading(0);
    }

    /**
     * 设置点击时是否切换锁定模式，并强制解锁。
     * enabled =true ，点击切换模式；enabled =false ，点击只移到当前位置
     */
    public void setAutoLock(boolean enabled) {
        // Always unlocks as well, so a later click with enabled true starts again from state 0.
        this.enabled = enabled;
        setState(0);
        setImageResource(R.drawable.my_position);
    }

    private void setState(int newState) {
        state = newState;
        if (lockStateListener != null) {
            lockStateListener.onLockStateChanged(newState);
        }
    }

    public void setOnLockStateChangeListener(OnLockStateChangeListener l) {
        lockStateListener = l;
    }

    public OnLockStateChangeListener getOnLockStateChangeLIistener() {
        return lockStateListener;
    }
}
