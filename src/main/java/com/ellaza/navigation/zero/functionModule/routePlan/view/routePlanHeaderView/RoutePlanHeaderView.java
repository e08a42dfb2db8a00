/*
 * Drives the route-planning header: it inflates its layout, binds the start, end and way-point
 * fields, and keeps the presenter's way-point list in step with the rows in ll_childView, where a
 * row's index is both its tag and its presenter index. Touches and focusPoint record which field
 * is being searched (start -1, end -2, way point its row index) in shared flags and broadcast a
 * FlagCount on the EventBus. Route-type switches, swaps, back presses and complete point sets are
 * reported as bus events. The panel toggles between an expanded layout and a collapsed one-line
 * summary. Rows and presenter entries are removed together by index, so tags must be renumbered
 * with refreshWayPointViews before the next index-based call.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanHeaderView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.event.SwitchNaviModeEvent;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.SoftKeyBoardListener;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.functionModule.routePlan.data.FlagCount;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RoutePlanBackEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.PointChangeStartEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.SelectPointOnMapEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.SetMyPositionEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.PointChangeEndEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.StartRoutePlanEvent;
import com.ellaza.navigation.zero.presenter.FavoritePresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 起始点view
 */
public class RoutePlanHeaderView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept for inflating way-point rows and reading dimensions; bindViews also casts it to
     * Activity, so the view must be created with an Activity context.
     */
    private Context context;
    /**
     * WindowBarHelper singleton, read here only for the status bar height; other methods call
     * WindowBarHelper.getInstance() directly.
     */
    private WindowBarHelper naviSettings;
    /**
     * 路线规划数据
     */
    private NaviPresenter routePlanPresenter;
    /**
     * 当前焦点所在edittext-index
     */
    private int focusIndex = -1;

    @BindView(R.id.et_startPoint)
    EditTextWithKeyboard et_startPoint;
    @BindView(R.id.et_endPoint)
    EditTextWithKeyboard et_endPoint;
    @BindView(R.id.et_keyWord)
    EditTextWithKeyboard et_keyWord;
    /**
     * Holds the way-point rows, each inflated from way_point_edittext_view with an et_wayPoint
     * field and an iv_deleteWayPoint icon; child i matches presenter way point i.
     */
    @BindView(R.id.ll_childView)
    LinearLayout ll_childView;
    @BindView(R.id.ll_directionUp)
    RelativeLayout ll_start;
    @BindView(R.id.iv_addWayPoint)
    ImageView iv_addWayPoint;
    @BindView(R.id.iv_car_routePlan)
    ImageView iv_car_routePlan;
    @BindView(R.id.iv_walkRoutePlan)
    ImageView iv_walkRoutePlan;
    @BindView(R.id.iv_pointChange)
    ImageView iv_pointChange;
    @BindView(R.id.et_setHomeAndCompanyKeyword)
    EditTextWithKeyboard et_setHomeAndCompanyKeyword;
    @BindView(R.id.rl_editTextContainer)
    RelativeLayout rl_editTextContainer;
    /**
     * Sliding indicator under the car and walk buttons; moveRouteTypeIndicator positions it
     * through translationX and the animated path also sets its label.
     */
    @BindView(R.id.tv_routePlanType)
    TextView tv_routePlanType;
    @BindView(R.id.rl_selectMyPositionAndMapPositionEnterView)
    LinearLayout mRlSelectMyPositionAndMapPositionEnterView;
    /**
     * Text of the collapsed summary: the single way-point name, or the joined list built by
     * updateWayPointContainer.
     */
    @BindView(R.id.tv_show_way_point)
    TextView tv_show_way_point;
    /**
     * Its visibility is the collapsed/expanded state: VISIBLE after showWayPointSummary, GONE
     * after restoreExpandedLayout, and isWayPointContainerVisible reads it.
     */
    @BindView(R.id.rl_way_point_container)
    RelativeLayout rl_way_point_container;
    @BindView(R.id.ll_whiteBackGround)
    LinearLayout ll_whiteBackGround;
    /**
     * Fixed height while collapsed and WRAP_CONTENT when expanded; pointChange also uses its
     * height to work out how far the start and end fields slide.
     */
    @BindView(R.id.ll_naviPointContainer)
    LinearLayout ll_naviPointContainer;
    @BindView(R.id.ll_naviPointEditTextContainer)
    LinearLayout ll_naviPointEditTextContainer;
    @BindView(R.id.space_line)
    View space_line;

    /**
     * 键盘打开的高度
     */
    private int keyboardHeight;
    /**
     * 动画帮助类
     */
    private AppHelper animationHelper;
    /**
     * Watches the soft keyboard for the activity; its callback stores the reported height in
     * keyboardHeight when shown and resets it to 0 when hidden.
     */
    private SoftKeyBoardListener keyboardMonitor;
    /**
     * 搜索起点
     */
    private boolean searchingStartPoint;
    /**
     * 搜索终点
     */
    private boolean searchingEndPoint;
    /**
     * 搜索途径点
     */
    private boolean searchingWayPoint;
    /**
     * 當前聚焦在途徑點上
     */
    private boolean wayPointFocused;
    /**
     * 当前获取到焦点的edittext
     */
    private EditTextWithKeyboard focusedEditText;
    /**
     * 途经点输入框列表
     */
    private ArrayList<EditTextWithKeyboard> wayPointEditTexts = new ArrayList<>();
    /**
     * A new dialog is created on each favourites click; it stays null until the first one, which
     * is why the hide and dismiss methods check for null.
     */
    private SelectDialog favoriteDialog;

    private Activity activity;
    /**
     * Starts true to match the car button that bindViews places the indicator under; only the
     * animated path of moveRouteTypeIndicator changes it. It decides whether rows show when
     * expanded, whether the summary can appear, and what syncRouteTypeWithPresenter does.
     */
    private boolean drivingMode = true;
    private Unbinder unbinder;

    /**
     * Two-argument constructor used when the view is inflated from XML; everything else happens in
     * init.
     */
    public RoutePlanHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The singletons are fetched before bindViews because bindViews calls
     * adjustPaddingForStatusBar, which reads naviSettings.
     */
    private void init(Context context) {
        this.context = context;
        animationHelper = AppHelper.getInstance();
        naviSettings = WindowBarHelper.getInstance();
        routePlanPresenter = NaviPresenter.getInstance();
        bindViews(context);
    }

    private void bindViews(Context context) {
        // Inflating with this as the root attaches the layout directly to this RelativeLayout, and
        // ButterKnife then fills the bound fields and click handlers; nothing below may touch a
        // bound view before this line.
        unbinder = ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.route_plan_header_view, this));
        // A non-Activity context would throw ClassCastException here; the activity is needed by
        // the field keyboard listeners and by initKeyboardMonitor.
        activity = (Activity) context;
        adjustPaddingForStatusBar();
        // Posted so it runs after layout, when the car button's left and width are known; the
        // non-animated path only moves the indicator and leaves drivingMode and the presenter
        // alone.
        iv_car_routePlan.post(new Runnable() {
            @Override
            public void run() {
                moveRouteTypeIndicator(iv_car_routePlan, false, 0L);
            }
        });
        // Only start and end get the touch listener here; way-point fields receive it when their
        // rows are built in addWayPointView or refreshWayPointViews.
        et_startPoint.setSoftKeyBoardListener(activity);
        et_endPoint.setSoftKeyBoardListener(activity);
        et_startPoint.setOnTouchListener(editTextTouchListener);
        et_endPoint.setOnTouchListener(editTextTouchListener);
        et_setHomeAndCompanyKeyword.setSoftKeyBoardListener(activity);
        // Must stay after the activity assignment, since the monitor is built from that activity.
        initKeyboardMonitor();
    }

    /**
     * 根据当前状态栏的高度设置布局的padding
     */

    private void adjustPaddingForStatusBar() {
        // Only on API 23 and later is the status bar height added to the current top padding; each
        // call adds it again, so it runs once, at construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rl_editTextContainer.setPadding(rl_editTextContainer.getPaddingLeft(),
                    rl_editTextContainer.getPaddingTop() + naviSettings.getStatusBarHeight(),
                    rl_editTextContainer.getPaddingRight(),
                    rl_editTextContainer.getPaddingBottom());
        }
    }

    @OnClick({R.id.iv_backs})
    public void back() {
        // The keyboard is hidden first; RoutePlanBackEvent is posted only when
        // removeEmptyWayPoints returns false, so a pass that drops presenter-only empty way points
        // replans instead of leaving.
        animationHelper.hideKeyboard(context);
        // 用户点击回退的时候如果途经点中有空格就对其进行删除处理
        boolean empty = removeEmptyWayPoints();
        if (!empty) {
            EventBus.getDefault().post(new RoutePlanBackEvent());
        }
    }

    /**
     * 删除途经点中的空格
     */
    public boolean removeEmptyWayPoints() {
        // Collects the indices of rows whose trimmed text is empty; for rows "A", " ", "" this
        // gives [1, 2].
        ArrayList<Integer> removeIndexList = new ArrayList<>();
        int childCount = ll_childView.getChildCount();
        // 没有途经点，回退的时候也跳转，无需其他处理
        if (childCount == 0) {
            return false;
        }
        for (int i = 0; i < childCount; i++) {
            EditTextWithKeyboard et = ll_childView.getChildAt(i).findViewById(R.id.et_wayPoint);
            String wayPointText = et.getText().toString().trim();
            if ("".equals(wayPointText)) {
                removeIndexList.add(i);
            }
        }
        // 没有空白输入框时，按数据删除空途经点
        if (removeIndexList.size() == 0) {
           // When every row shows text, empties are looked for in the presenter's data instead,
           // and that method's result becomes the return value.
           return removeAllWayPoints();
        } else {
            // Rows are removed from the highest index down so lower indices stay valid: with [1,
            // 2], row 2 goes first and then row 1; ascending order would shift old row 2 to index
            // 1 and then fail on index 2.
            for (int i = removeIndexList.size() - 1; i >= 0; i--) {
                int index = removeIndexList.get(i);
                removeWayPoint(index); // 删除存在的位置
            }
            // Tags and hints of the remaining rows are renumbered from 0 after the removals.
            refreshWayPointViews();
        }
        // Reached after pruning visibly empty rows too, so in that case back() still posts the
        // back event.
        return false;
    }

    /**
     * 删除数据中为空的途经点
     */
    private boolean removeAllWayPoints() {
        // The loop runs from the last listed index to the first, so when the list is ascending the
        // higher rows go first and lower indices keep pointing at the right rows.
        ArrayList<Integer> emptyWayPointIndexes = routePlanPresenter.getEmptyWayPointIndexes();
        int count = emptyWayPointIndexes.size();
        if (count != 0){
            ArrayList<Integer> indexes = routePlanPresenter.getEmptyWayPointIndexes();
            for (int i = count-1; i >= 0; i--){
                int index = indexes.get(i);
                removeWayPoint(index);
            }
            // Renumbers the rows and then moves focus to a missing point or starts planning;
            // returning true keeps back() from posting the back event.
            refreshRoutePlan();
            return true;
        }else {
            return false;
        }

    }

    @OnClick(R.id.iv_hp_show)
    public void show() {
        // 展开途经点面板
        restoreExpandedLayout();
        EventBus.getDefault().post(new FlagCount(searchingStartPoint, focusIndex));
    }

    /**
     * edittext内容是否自动全选
     */
    public void setSearchMode(boolean selectAllOnFocus) {
        // Affects start and end only; way-point fields always select all on focus, as set in
        // addWayPointView.
        et_startPoint.setSelectAllOnFocus(selectAllOnFocus);
        et_endPoint.setSelectAllOnFocus(selectAllOnFocus);
    }

    /**
     * @param isFocused 是否需要获取焦点
     */
    public void addWayPointView(boolean isFocused) {
        // The current row count is the new row's index; three rows is the maximum, and adding the
        // third greys the add icon until removeWayPoint restores it.
        int childCount = ll_childView.getChildCount();
        if (childCount == 3) {
            return;
        }
        if (childCount == 2) {
            iv_addWayPoint.setImageResource(R.drawable.add_way_point_icon_gray);
        }
        ll_childView.setVisibility(View.VISIBLE);
        // When the presenter already holds way points the panel may be collapsed, so it is
        // expanded to show the new row; restoreExpandedLayout does nothing if it is already
        // expanded.
        if (routePlanPresenter.getWayPointCount() != 0) {
            restoreExpandedLayout();
        }
        View childContainer = View.inflate(context, R.layout.way_point_edittext_view, null);
        ll_childView.addView(childContainer, childCount, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        EditTextWithKeyboard editTextWithKeyboard = childContainer.findViewById(R.id.et_wayPoint);
        ImageView imageView = childContainer.findViewById(R.id.iv_deleteWayPoint);
        if (isFocused) {
            // Focus is applied before the tags are set; focusPoint gets the index directly and
            // does not read the tag.
            focusPoint(true, editTextWithKeyboard, childCount);
        }
        imageView.setTag(childCount);
        editTextWithKeyboard.setTag(childCount);
        editTextWithKeyboard.setHint("输入途经点" + (childCount + 1));
        editTextWithKeyboard.setOnTouchListener(editTextTouchListener);
        editTextWithKeyboard.setSelectAllOnFocus(true);
        // Appended so the list index equals the row index, which the touch listener relies on when
        // it looks up a field by its tag.
        wayPointEditTexts.add(editTextWithKeyboard);
        imageView.setOnClickListener(this);
        // Adds a matching entry to the presenter, keeping its way-point list the same length as
        // the rows.
        routePlanPresenter.addWayPointPlaceholder();
    }

    /**
     * 重置途经点面板，只保留第一个途经点
     */
    public void resetWayPointView() {
        // Rebuilds the panel as one row showing presenter way point 0, so that way point and its
        // poiItem must exist; no placeholder is added, since the presenter is expected to hold it
        // already.
        ll_childView.removeAllViews();
        View childContainer = View.inflate(context, R.layout.way_point_edittext_view, null);
        ll_childView.addView(childContainer, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        EditTextWithKeyboard editTextWithKeyboard = childContainer.findViewById(R.id.et_wayPoint);
        ImageView imageView = childContainer.findViewById(R.id.iv_deleteWayPoint);
        imageView.setOnClickListener(this);
        editTextWithKeyboard.setHint("输入途经点" + 1);
        imageView.setTag(0);
        editTextWithKeyboard.setText(this.routePlanPresenter.getWayPoint(0).poiItem.name);
        // Sets the field tag, the touch listener and the field list for the new row, which the
        // lines above leave unset.
        refreshWayPointViews();
    }

    @Override
    public void onClick(View view) {
        // Registered only on delete icons, whose Integer tag is their row index.
        int index = (Integer) view.getTag();
        removeWayPoint(index);
        refreshRoutePlan();
    }

    public void removeWayPoint(int index) {
        // Removes the row and the presenter entry at the same index, then shows the normal add
        // icon because fewer than three rows remain; later rows keep stale tags until
        // refreshWayPointViews runs.
        this.ll_childView.removeViewAt(index);
        this.routePlanPresenter.deleteWayPointAt(index);
        this.iv_addWayPoint.setImageResource(R.drawable.add_way_point_icon);
    }

    /**
     * Renumbers the rows, then lets checkRoutePoints move focus to the first missing point;
     * StartRoutePlanEvent is posted only once no point is missing.
     */
    public void refreshRoutePlan() {
        refreshWayPointViews();
        boolean ready = checkRoutePoints(true);
        if (ready) {
            EventBus.getDefault().post(new StartRoutePlanEvent());
        }
    }

    private void refreshWayPointViews() {
        // Rebuilt from scratch in row order; for example, deleting row 0 of three turns old rows 1
        // and 2 into tags 0 and 1 with hints numbered 1 and 2.
        wayPointEditTexts.clear();
        int childCount = ll_childView.getChildCount();
        if (childCount != 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = this.ll_childView.getChildAt(i);
                ImageView imageView = childAt.findViewById(R.id.iv_deleteWayPoint);
                EditTextWithKeyboard editTextWithKeyboard = childAt.findViewById(R.id.et_wayPoint);
                imageView.setTag(i);
                editTextWithKeyboard.setTag(i);
                editTextWithKeyboard.setHint("输入途经点" + (i + 1));
                editTextWithKeyboard.setOnTouchListener(editTextTouchListener);
                imageView.setOnClickListener(this);
                wayPointEditTexts.add(editTextWithKeyboard);
            }
        }
    }

    /**
     * With requestFocus true it focuses the first missing point, checking an empty way point, then
     * end, then start, and returns true only when none is missing or only the focused field is.
     * With false it posts RoutePlanBackEvent when start and end are set, otherwise refocuses the
     * current field, and returns false.
     */
    public boolean checkRoutePoints(boolean requestFocus) {
        if (ll_childView.getChildCount() != 0) {
            // -1 means every way point has data; any other value is a row index to focus.
            int pendingIndex = routePlanPresenter.findEmptyWayPointIndex();
            if (pendingIndex != -1) {
                EditTextWithKeyboard editTextWithKeyboard = ll_childView.getChildAt(pendingIndex).findViewById(R.id.et_wayPoint);
                if (requestFocus) {
                    focusPoint(true, editTextWithKeyboard, pendingIndex);
                }
            } else {
                if (requestFocus) {
                    // A missing end is skipped when the end field already has focus, so with end
                    // empty and focused and start set, the method returns true.
                    if (!routePlanPresenter.hasEndPoint() && focusedEditText != et_endPoint) {
                        focusPoint(true, et_endPoint, -2);
                    } else if (!routePlanPresenter.hasStartPoint() && focusedEditText != et_startPoint) {
                        focusPoint(true, et_startPoint, -1);
                    } else {
                        return true;
                    }
                } else {
                    if (routePlanPresenter.hasEndPoint() && routePlanPresenter.hasStartPoint()) {
                        EventBus.getDefault().post(new RoutePlanBackEvent());
                    } else {
                        // focusedEditText may still be null here, in which case focusPoint returns
                        // at once.
                        focusPoint(true, focusedEditText, focusIndex);
                    }
                }
                return false;
            }
        } else {
            // Same order of checks as above for the case with no way-point rows.
            if (requestFocus) {
                if (!routePlanPresenter.hasEndPoint() && focusedEditText != et_endPoint) {
                    focusPoint(true, et_endPoint, -2);
                } else if (!routePlanPresenter.hasStartPoint() && focusedEditText != et_startPoint) {
                    focusPoint(true, et_startPoint, -1);
                } else {
                    return true;
                }
            } else {
                if (routePlanPresenter.hasEndPoint() && routePlanPresenter.hasStartPoint()) {
                    EventBus.getDefault().post(new RoutePlanBackEvent());
                } else {
                    focusPoint(true, focusedEditText, focusIndex);
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 点获得焦点改变后searchingStartPoint（标记当前获text为起点还是终点)，destinationContent（为起点时标记为-1，终点时-2，途经点时为其下标）的改变
     *
     * @param hasfocus 点是否获得焦点
     * @param editText 获得焦点的edittext
     */
    public void focusPoint(boolean hasfocus, EditTextWithKeyboard editText, int destinationContent) {
        // A null field is ignored; otherwise the field is recorded, focused through
        // animationHelper, and the flags set from the code: -1 start, -2 end, any other value a
        // way point. searchingWayPoint is not touched here.
        if (editText == null) {
            return;
        }
        focusedEditText = editText;
        animationHelper.setInputFocus(hasfocus, editText);
        if (destinationContent == -1) {
            // 起点获得焦点
            searchingStartPoint = true;
            searchingEndPoint = false;
            wayPointFocused = false;
        } else if (destinationContent == -2) {
            // 终点获得焦点
            searchingEndPoint = true;
            searchingStartPoint = false;
            wayPointFocused = false;
        } else {
            // 途径点获得焦点
            searchingStartPoint = false;
            searchingEndPoint = false;
            wayPointFocused = true;
        }
        focusIndex = destinationContent;
        EventBus.getDefault().post(new FlagCount(searchingStartPoint, focusIndex));
    }


    /**
     * 起点终点切换按钮
     */

    @OnClick(R.id.iv_pointChange)
    public void pointChange() {
        // Disabled until the start and end swap animation ends, where it is re-enabled, so a
        // second tap cannot start overlapping swaps.
        iv_pointChange.setEnabled(false);
        int childCount = ll_childView.getChildCount();
        // With two rows, rows 0 and 1 trade text and the presenter swaps them; focus on row 0
        // moves to row 1, and any other focus, including start (-1) or end (-2), moves to row 0.
        if (childCount == 2) {
            // 获取首尾两个途经点edittext控件
            EditTextWithKeyboard startView = ll_childView.getChildAt(0).findViewById(R.id.et_wayPoint);
            EditTextWithKeyboard endView = ll_childView.getChildAt(1).findViewById(R.id.et_wayPoint);
            String startText = startView.getText().toString();
            String endText = endView.getText().toString();
            if (focusIndex == 0) {
                focusIndex = 1;
                focusedEditText = wayPointEditTexts.get(1);
            } else {
                focusIndex = 0;
                focusedEditText = wayPointEditTexts.get(0);
            }
            this.routePlanPresenter.swapWayPoints(true);
            // With the rows hidden behind the summary, the text is swapped at once without
            // animation.
            if (ll_childView.getVisibility() != View.VISIBLE) {
                // 途经点面板隐藏时直接交换文字
                EventBus.getDefault().post(new PointChangeStartEvent());
                startView.setText(endText);
                endView.setText(startText);
            } else {
                // Both rows fade and slide toward each other, the start row by half of
                // et_startPoint's height and the end row by its negative; text, focus and
                // selection are swapped when the start row's animation ends.
                animationHelper.startFadeTranslateAnimation(startView, 1.0f, 0.3f, 1, 200, 0, 0, 0,
                        et_startPoint.getHeight() * 0.5f, 200, 200, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                startView.setText(endText);
                                endView.setText(startText);
                                focusPoint(true, focusedEditText, focusIndex);
                                animationHelper.selectEditText(focusedEditText);
                                // A 200 ms zero-distance translation replaces the finished one, so
                                // the row sits at its layout position.
                                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                                translateAnimation.setDuration(200);
                                startView.startAnimation(translateAnimation);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }, true);
                EditTextWithKeyboard finalView = endView;
                animationHelper.startFadeTranslateAnimation(endView, 1.0f, 0.3f, 1, 200, 0, 0, 0,
                        -(et_startPoint.getHeight() * 0.5f), 200, 200, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                                translateAnimation.setDuration(200);
                                finalView.startAnimation(translateAnimation);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }, true);
            }
        } else if (childCount == 3) {
            // With three rows, rows 0 and 2 swap and row 1 stays; focus on 0 or 2 moves to the
            // other end, while focus on row 1, start or end is left as is.
            EditTextWithKeyboard startView = ll_childView.getChildAt(0).findViewById(R.id.et_wayPoint);
            EditTextWithKeyboard endView = ll_childView.getChildAt(2).findViewById(R.id.et_wayPoint);
            String startText = startView.getText().toString();
            String endText = endView.getText().toString();
            if (focusIndex == 0) {
                focusIndex = 2;
                focusedEditText = wayPointEditTexts.get(2);
            } else if (focusIndex == 2) {
                focusIndex = 0;
                focusedEditText = wayPointEditTexts.get(0);
            }
            // 交换首尾途经点
            this.routePlanPresenter.swapWayPoints(false);
            // Same hidden-panel shortcut as the two-row case.
            if (ll_childView.getVisibility() != VISIBLE) {
                // 途经点面板隐藏时直接交换文字
                EventBus.getDefault().post(new PointChangeStartEvent());
                startView.setText(endText);
                endView.setText(startText);
            } else {
                animationHelper.startFadeTranslateAnimation(startView, 1.0f, 0.3f, 1, 200, 0, 0, 0,
                        et_startPoint.getHeight() * 0.5f, 200, 200, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                startView.setText(endText);
                                endView.setText(startText);
                                focusPoint(true, focusedEditText, focusIndex);
                                animationHelper.selectEditText(focusedEditText);
                                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                                translateAnimation.setDuration(200);
                                startView.startAnimation(translateAnimation);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }, true);
                EditTextWithKeyboard finalView = endView;
                animationHelper.startFadeTranslateAnimation(endView, 1.0f, 0.3f, 1, 200, 0, 0, 0,
                        -(et_startPoint.getHeight() * 0.5f), 200, 200, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                                translateAnimation.setDuration(200);
                                finalView.startAnimation(translateAnimation);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }, true);
            }
        }
        // For any row count, start and end slide toward each other by half of (container height
        // minus start field height); for a 300 px container and a 100 px field that is 100 px
        // each.
        animationHelper.startFadeTranslateAnimation(et_startPoint, 1.0f, 0.3f, 1, 200, 0, 0, 0,
                ((ll_naviPointContainer.getHeight() - et_startPoint.getHeight()) * 0.5f), 200, 200, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // PointChangeStartEvent is posted when the slide begins, and
                        // PointChangeEndEvent when the follow-up zero translation starts.
                        EventBus.getDefault().post(new PointChangeStartEvent());
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 获取起点终点edittext的文字
                        String startText = et_startPoint.getText().toString();
                        String endText = et_endPoint.getText().toString();
                        et_startPoint.setText(endText);
                        et_endPoint.setText(startText);
                        // The presenter's start and end are updated after the field texts are
                        // swapped.
                        routePlanPresenter.restoreStartEndPoints();
                        // 判断是否可以进行路线规划
                        if (searchingStartPoint && !routePlanPresenter.canStartRoute()) {
                            focusPoint(true, et_endPoint, -2);
                            animationHelper.selectEditText(et_endPoint);
                        } else if (searchingEndPoint && !routePlanPresenter.canStartRoute()) {
                            focusPoint(true, et_startPoint, -1);
                            animationHelper.selectEditText(et_startPoint);
                        }
                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                        translateAnimation.setDuration(200);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                EventBus.getDefault().post(new PointChangeEndEvent());
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        et_startPoint.startAnimation(translateAnimation);
                        // The only place the swap button is enabled again.
                        iv_pointChange.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                }, true);
        animationHelper.startFadeTranslateAnimation(et_endPoint, 1.0f, 0.3f, 1, 200, 0, 0, 0,
                (-((ll_naviPointContainer.getHeight() - et_startPoint.getHeight()) * 0.5f)), 200, 200, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                        translateAnimation.setDuration(200);
                        et_endPoint.startAnimation(translateAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                }, true);
    }

    /**
     * 更新途径点拼接
     */
    public void updateWayPointContainer() {
        // Joins the way-point names with "、", using an empty name for a null entry; way points A,
        // null, C give "A、、C" and a count of 3.
        StringBuilder wayPointBuilder = new StringBuilder();
        for (int i = 0; i < routePlanPresenter.getWayPointCount(); i++) {
            String wayPointName = routePlanPresenter.getWayPoint(i) == null ? "" : routePlanPresenter.getWayPoint(i).poiItem.name;
            if (i != routePlanPresenter.getWayPointCount() - 1) {
                wayPointBuilder.append(wayPointName).append("、");
            } else {
                wayPointBuilder.append(wayPointName);
            }
        }
        tv_show_way_point.setText("经" + routePlanPresenter.getWayPointCount() + "地：" + wayPointBuilder);
    }

    /**
     * 设置家或设置公司
     */
    @OnClick(R.id.iv_searchViewBack)
    public void backInSetHomeAndCompanyView() {
        // Posts the back event without pruning empty way points, unlike back().
        EventBus.getDefault().post(new RoutePlanBackEvent());
    }

    @OnClick(R.id.iv_routePlanBack)
    public void iv_searchViewBack() {
        EventBus.getDefault().post(new RoutePlanBackEvent());
    }

    /**
     * 到家或者去公司
     */
    public EditTextWithKeyboard getHomeAndCompanyEditText() {
        return et_setHomeAndCompanyKeyword;
    }

    /**
     * 搜索关键字输入框
     */
    public EditTextWithKeyboard getSearchEditText() {
        return et_keyWord;
    }

    /**
     * @param view 被点击的路线类型按钮
     */
    @OnClick({R.id.iv_car_routePlan, R.id.iv_walkRoutePlan})
    public void selectRoutePlanType(View view) {
        // 路线规划动画
        moveRouteTypeIndicator(view, true, 300L);
    }

    /**
     * Re-places the indicator under the button for the current mode after layout, without
     * animation, so the mode and presenter stay unchanged.
     */
    public void updateLayout() {
        iv_car_routePlan.post(new Runnable() {
            @Override
            public void run() {
                moveRouteTypeIndicator(drivingMode ? iv_car_routePlan : iv_walkRoutePlan, false, 0L);
            }
        });
    }

    /**
     * @param view     规划类型按钮，指示器移动到其中心
     * @param animated 是否开启动画
     * @param duration 动画时间
     */
    private void moveRouteTypeIndicator(View view, boolean animated, long duration) {
        float toX;
        float fromX = tv_routePlanType.getTranslationX();
        // Centres the indicator under the button with integer halves; a button at left 200 and
        // width 100 and an indicator 60 wide give toX = 250 - 30 = 220.
        toX = (view.getLeft() + view.getWidth() / 2) - tv_routePlanType.getWidth() / 2;
        // Only the animated path switches drivingMode, the transport type and the add button. The
        // non-animated path only moves the indicator, which lets updateLayout
        // reposition it without replanning.
        if (animated) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(tv_routePlanType, "translationX", fromX, toX);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Reached only on the animated path: it sets the mode, the label and the
                    // presenter transport type (1 walk, 0 car), posts SwitchNaviModeEvent, syncs
                    // the presenter and replans.
                    switch (view.getId()) {
                        case R.id.iv_walkRoutePlan:
                            drivingMode = false;
                            tv_routePlanType.setText("步行");
                            routePlanPresenter.getRoutePlan().setTransportationType(1);
                            EventBus.getDefault().post(new SwitchNaviModeEvent());
                            syncRouteTypeWithPresenter();
                            if (routePlanPresenter.startRoute2(false, false)) {
                                // Walking hides way-point rows, so a successful replan expands the
                                // panel and the add button is hidden.
                                restoreExpandedLayout();
                            }
                            iv_addWayPoint.setVisibility(GONE);
                            break;
                        case R.id.iv_car_routePlan:
                            drivingMode = true;
                            tv_routePlanType.setText("驾车");
                            routePlanPresenter.getRoutePlan().setTransportationType(0);
                            EventBus.getDefault().post(new SwitchNaviModeEvent());
                            syncRouteTypeWithPresenter();
                            if (routePlanPresenter.startRoute2(false, false)) {
                                // Driving shows way points again, so a successful replan collapses
                                // them into the summary and the add button returns.
                                collapseWayPointContainer();
                            }
                            iv_addWayPoint.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            animator.start();
        } else {
            tv_routePlanType.setTranslationX(toX);
        }
    }

    /**
     * Must run after drivingMode is set: both modes reset the presenter's way-point state, and
     * driving mode also merges way points.
     */
    public void syncRouteTypeWithPresenter() {
        if (drivingMode) {
            routePlanPresenter.resetWayPointState();
            routePlanPresenter.mergeWayPoints();
        } else {
            routePlanPresenter.resetWayPointState();
        }
    }

    /**
     * 将当前位置设为路线点
     */
    @OnClick(R.id.tv_selectMyPosition)
    public void setMyPositionToRoutePoint() {
        EventBus.getDefault().post(new SetMyPositionEvent());
    }

    /**
     * 选择常用目的地
     */
    @OnClick(R.id.tv_selectRoutePlanPoint)
    public void selectRoutePointInFavorite() {
        // Hides the keyboard, then builds a fresh dialog over the current favourites each time.
        animationHelper.toggleSoftInput(false, et_startPoint);
        favoriteDialog = new SelectDialog(context);
        favoriteDialog.showFavoritesDialog(null, FavoritePresenter.notifyDataChanged().getFavorites());
        showFavoriteDialog();
    }

    /**
     * 选择常用目的地
     */
    private void showFavoriteDialog() {
        // Relies on favoriteDialog having just been created by selectRoutePointInFavorite.
        favoriteDialog.showAtActivityWindow();
    }

    /**
     * 地图选点
     */
    @OnClick(R.id.tv_selectMapPosition)
    public void selectRoutePointOnMap() {
        EventBus.getDefault().post(new SelectPointOnMapEvent());
    }

    /**
     * 设置“我的位置/地图选点”入口的显示状态
     */
    public void setSelectMyPositionAndMapPositionEnterViewVisibility(int visibility) {
        mRlSelectMyPositionAndMapPositionEnterView.setVisibility(visibility);
    }

    public void setWhiteBackGroundVisibility(int visibility) {
        ll_whiteBackGround.setVisibility(visibility);
    }


    /**
     * 获取起点
     */
    public EditTextWithKeyboard getStartPointEditText() {
        return et_startPoint;
    }

    /**
     * 获取终点
     */
    public EditTextWithKeyboard getEndPointEditText() {
        return et_endPoint;
    }

    /**
     * 获取焦点edittext
     */
    public EditTextWithKeyboard getFocusPointEditText() {
        return focusedEditText;
    }

    /**
     * 获取所有途经点
     */
    public ArrayList<EditTextWithKeyboard> getEditTextList() {
        return wayPointEditTexts;
    }

    /**
     * 目的地是否是起点 (用户是否使用起点搜索状态)
     */
    public boolean isStartPointFocused() {
        return searchingStartPoint;
    }

    /**
     * 设置目的地是起点
     */
    public void setIsSearchStartPoint(boolean isStartPoint) {
        searchingStartPoint = isStartPoint;
    }

    /**
     * 获取目的地是终点
     */
    public boolean isEndPointFocused() {
        return searchingEndPoint;
    }

    public boolean isWayPointFocused() {
        return wayPointFocused;
    }

    public boolean isDrivingMode() {
        return drivingMode;
    }

    /**
     * 设置目的地是终点
     */
    public void setIsSearchEndPoint(boolean isEndPoint) {
        searchingEndPoint = isEndPoint;
    }

    /**
     * 设置目的地是否为途经点
     */
    public void setIsSearchWayPoint(boolean isWayPoint) {
        searchingWayPoint = isWayPoint;
    }

    /**
     * 常用目的地列表隐藏
     */

    public void hideFavoriteDialog() {
        // Does nothing when no dialog was ever created or it is already closed.
        if (favoriteDialog != null && favoriteDialog.isShowing()) {
            favoriteDialog.dismiss();
        }
    }

    /**
     * 清除途经点
     */
    public void removeWayPointViews() {
        // Rows, field list and presenter entries are cleared together so the three stay the same
        // length.
        ll_childView.removeAllViews();
        wayPointEditTexts.clear();
        this.routePlanPresenter.clearWayPoints();
    }

    /**
     * 显示途经点（针对驾车模式）
     */
    public void collapseWayPointContainer() {
        // Collapses only in driving mode and only when way-point rows exist.
        if (drivingMode && ll_childView.getChildCount() != 0) {
            showWayPointSummary();
        }
    }

    public void showWayPointSummary() {
        // Collapsed form: fixed height, rows and divider hidden, start and end text reduced with
        // no padding; a single way point shows its name alone, more show the counted list.
        rl_way_point_container.setVisibility(VISIBLE);
        ViewGroup.LayoutParams layoutParams = ll_naviPointContainer.getLayoutParams();
        layoutParams.height = (int) context.getResources().getDimension(R.dimen.nz_px_160);
        ll_naviPointContainer.setLayoutParams(layoutParams);
        ll_childView.setVisibility(GONE);
        space_line.setVisibility(GONE);
        et_startPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.nz_px_26));
        et_endPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.nz_px_26));
        et_startPoint.setPadding(0, 0, 0, 0);
        et_endPoint.setPadding(0, 0, 0, 0);
        if (routePlanPresenter.getWayPointCount() == 1) {
            String text = routePlanPresenter.getWayPoint(0) == null ? "" : routePlanPresenter.getWayPoint(0).poiItem.name;
            tv_show_way_point.setText(text);
        } else {
            updateWayPointContainer();
        }
    }

    public void restoreExpandedLayout() {
        // Does nothing if the summary is already hidden, so repeated calls do not reapply sizes or
        // padding.
        if (rl_way_point_container.getVisibility() == GONE) {
            return;
        }
        rl_way_point_container.setVisibility(GONE);
        ViewGroup.LayoutParams layoutParams = ll_naviPointContainer.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ll_naviPointContainer.setLayoutParams(layoutParams);
        // Way-point rows are shown only in driving mode.
        if (drivingMode) {
            ll_childView.setVisibility(VISIBLE);
        } else {
            ll_childView.setVisibility(GONE);
        }
        space_line.setVisibility(VISIBLE);
        et_startPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.nz_px_30));
        et_endPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.nz_px_30));
        et_startPoint.setPadding(0, (int) context.getResources().getDimension(R.dimen.nz_px_20), 0, (int) context.getResources().getDimension(R.dimen.nz_px_20));
        et_endPoint.setPadding(0, (int) context.getResources().getDimension(R.dimen.nz_px_20), 0, (int) context.getResources().getDimension(R.dimen.nz_px_20));
    }

    public void syncPointViews() {
        // Copies presenter names into the rows by index, so a row must exist for each presenter
        // way point; null entries leave the row's text as it is.
        int wayPointCount = routePlanPresenter.getWayPointCount();
        for (int i = 0; i < wayPointCount; i++) {
            if (routePlanPresenter.getWayPoint(i) != null) {
                View childView = ll_childView.getChildAt(i);
                EditTextWithKeyboard editTextWithKeyboard = childView.findViewById(R.id.et_wayPoint);
                editTextWithKeyboard.setText(routePlanPresenter.getWayPoint(i).poiItem.name);
            }
        }
    }

    /**
     * Acts only on ACTION_UP and always returns false, so the EditText still handles the touch
     * itself.
     */
    private View.OnTouchListener editTextTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.et_startPoint:
                        focusedEditText = et_startPoint;
                        // Tapping the field already being searched changes nothing, so no
                        // duplicate FlagCount is posted.
                        if (searchingStartPoint) {
                            return false;
                        }
                        restoreExpandedLayout();
                        searchingStartPoint = true;
                        searchingEndPoint = false;
                        wayPointFocused = false;
                        focusIndex = -1;
                        EventBus.getDefault().post(new FlagCount(searchingStartPoint, focusIndex));
                        break;
                    case R.id.et_endPoint:
                        focusedEditText = et_endPoint;
                        if (searchingEndPoint) {
                            return false;
                        }
                        restoreExpandedLayout();
                        searchingEndPoint = true;
                        searchingStartPoint = false;
                        wayPointFocused = false;
                        focusIndex = -2;
                        EventBus.getDefault().post(new FlagCount(searchingStartPoint, focusIndex));
                        break;
                    default:
                        // Way-point fields carry their row index as an Integer tag, set in
                        // addWayPointView or refreshWayPointViews.
                        int currentIndex = (int) v.getTag();
                        // In portrait, taps are ignored once a way point search is running; in
                        // landscape every tap is processed. searchingWayPoint is set only here and
                        // cleared only in resetEditState.
                        if (searchingWayPoint && !WindowBarHelper.getInstance().isScreenLandscape()) {
                            return false;
                        }
                        restoreExpandedLayout();
                        searchingEndPoint = false;
                        searchingStartPoint = false;
                        searchingWayPoint = true;
                        wayPointFocused = true;
                        focusIndex = currentIndex;
                        // Valid only while list indices match row tags, which refreshWayPointViews
                        // restores after any removal.
                        focusedEditText = wayPointEditTexts.get(currentIndex);
                        EventBus.getDefault().post(new FlagCount(searchingStartPoint, focusIndex));
                        break;
                }
            }
            return false;
        }

    };

    /**
     * 初始化键盘监听
     */
    public void initKeyboardMonitor() {
        // Built from the activity set in bindViews, so it cannot run before that assignment.
        keyboardMonitor = new SoftKeyBoardListener(activity);
        keyboardMonitor.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
                keyboardHeight = height;
            }

            @Override
            public void onKeyboardHidden(int height) {
                keyboardHeight = 0;
            }
        });
    }

    /**
     * The two route-type buttons and the indicator are always shown or hidden together.
     */
    public void setRouteTypeContentVisibility(final int visibility) {
        iv_car_routePlan.setVisibility(visibility);
        iv_walkRoutePlan.setVisibility(visibility);
        tv_routePlanType.setVisibility(visibility);
    }

    /**
     * 重置面板宽度和上边距
     */
    public void switchToLandscape() {
        // Casts to LinearLayout.LayoutParams, so the parent must be a LinearLayout; width comes
        // from WindowBarHelper's popup width and the top margin is cleared.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        layoutParams.width = WindowBarHelper.getInstance().getPopupWidth();
        layoutParams.topMargin = 0;
        setLayoutParams(layoutParams);
        setRouteTypeContentVisibility(View.VISIBLE);
    }

    /**
     * 按模式调整路线规划面板宽度和路线类型控件的显示
     */
    public void adjustToSlideState(int mode) {
        // Always full width; mode 0 makes the route-type controls INVISIBLE, keeping their space,
        // mode 1 shows them, and any other mode leaves them as they were.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);

        if (mode == 0) {
            setRouteTypeContentVisibility(View.INVISIBLE);
        } else if (mode == 1) {
            setRouteTypeContentVisibility(View.VISIBLE);
        }
    }

    public void resetEditState() {
        // Clears the three search flags but leaves wayPointFocused, focusIndex and
        // focusedEditText; clearing searchingWayPoint lets portrait taps on way points be handled
        // again.
        searchingEndPoint = false;
        searchingStartPoint = false;
        searchingWayPoint = false;
    }

    public void dismissFavoriteDialog() {
        if (this.favoriteDialog != null && this.favoriteDialog.isShowing()) {
            this.favoriteDialog.dismiss();
        }
    }

    /**
     * Closes the favourites dialog before clearing every way-point row and presenter entry.
     */
    public void resetPointViews() {
        // 重置搜索常用目的地列表
        dismissFavoriteDialog();
        // 重置途经点
        removeWayPointViews();
    }


    /**
     * 途经点汇总栏是否显示
     */
    public boolean isWayPointContainerVisible() {
        return rl_way_point_container.getVisibility() == VISIBLE;
    }

    /**
     * 选中第index个途经点输入框
     */
    public void selectWayPoint(int index) {
        // The index must exist in wayPointEditTexts; focus, flags and FlagCount are then handled
        // by focusPoint.
        focusPoint(true, wayPointEditTexts.get(index), index);
    }

    /**
     * 滚动到最后一个途经点
     */
    public void scrollToBottom() {
        // Asks the last row's ancestors to scroll its full rectangle into view; with no rows
        // nothing happens.
        int childCount = ll_childView.getChildCount();
        if (childCount != 0) {
            View last = ll_childView.getChildAt(childCount - 1);
            last.requestRectangleOnScreen(new android.graphics.Rect(0, 0, last.getWidth(), last.getHeight()));
        }
    }

    @OnClick(R.id.ll_whiteBackGround)
    public void ll_whiteBackGround() {
        // 仅消费点击，不做处理
    }
}
