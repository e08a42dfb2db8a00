/*
 * Hosts the feedback screen, which shows either a menu of feedback kinds, a POI search view, or
 * exactly one feedback form in a container, and switches between them. The screen opens on the
 * type named in the fragment arguments; menu taps and search picks then call showFeedback, which
 * clears the previous form and builds the next one from the presenter's point. currentView holds
 * the active form so back, activity results, layout changes and refreshes reach it. The hasChanges
 * flag decides whether back returns to the menu or dismisses the screen through an EventBus event.
 */
package com.ellaza.navigation.zero.functionModule.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.event.dialog.FeedbackMenuEvent;
import com.ellaza.navigation.zero.event.dialog.FeedbackDismissEvent;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.AppFeedbackView;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.CameraFeedbackView;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.FeedbackMainView;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.FeedbackPoiSearchView;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.FeedbackTrafficReportDetailView;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.NewPoiFeedbackView;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.NewRouteFeedbackView;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.PoiInfoErrorView;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.PoiLocationErrorView;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.PoiMoveToNewPlaceView;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.PoiNotExistedView;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * The menu, search view and container live in one layout; at most one form is in the container at
 * a time, and currentView always points at it or is null.
 */
public class FeedbackFragment extends BaseFragment {

    /**
     * Inflated once in onCreateView; every view lookup in initViews goes through it.
     */
    private View rootView;
    private CommonTitleBar titleBar;
    private WindowBarHelper settings;
    private LinearLayout container;
    private TrafficFeedbackPresenter presenter;
    private FeedbackMainView mainView;
    private NewPoiFeedbackView newPoiView;
    private FeedbackPoiSearchView poiSearchView;
    /**
     * Set only when a search result is picked; it stays set across later form switches and is read
     * by others through getSelectedPoi.
     */
    private PoiItem selectedPoi;
    /**
     * The form now in the container, or null for the menu or an unknown type; every type-dispatch
     * method below switches on its runtime class.
     */
    private View currentView;
    /**
     * True means back should return to the menu rather than close the screen; showFeedback clears
     * it, and menu taps, search picks and setHasChanges raise it.
     */
    private boolean hasChanges;
    /**
     * Set to 0 to 4 by the traffic menu buttons just before showFeedback reads it; -1 means no
     * report kind was chosen.
     */
    private int trafficEventType = -1;

    /**
     * initData must run before initViews, because initViews ends by calling showFeedback, which
     * uses presenter at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_feedback_fragment, container, false);
        initData();
        initViews();
        return rootView;
    }

    /**
     * Both helpers are shared singletons, so state such as the nav point is shared with other
     * screens.
     */
    public void initData() {
        settings = WindowBarHelper.getInstance();
        presenter = TrafficFeedbackPresenter.getInstance();
    }

    /**
     * Wires the menu, search view and title bar, then opens the form named in the arguments.
     */
    public void initViews() {
        container = (LinearLayout) rootView.findViewById(R.id.user_feedback_container);
        mainView = (FeedbackMainView) rootView.findViewById(R.id.feedback_main_view);
        mainView.setOnItemClickListener(clickListener);
        poiSearchView = (FeedbackPoiSearchView) rootView.findViewById(R.id.poi_search_view);
        poiSearchView.setOnPoiSearchViewListener(new FeedbackPoiSearchView.OnPoiSearchViewListener() {
            @Override
            public void onSearchNameConfirmed(String keyword) {
                // newPoiView is filled only by the NEW_POI branch, so a name confirmed before that
                // form was ever built is dropped.
                if (newPoiView != null) {
                    newPoiView.setNameText(keyword);
                }
            }

            @Override
            public void onPoiItemSelected(PoiItem poiItem) {
                // Records the pick, sets it as the presenter's nav point, posts a menu event and
                // centres the map on it; hasChanges is then raised so back returns to the menu.
                selectedPoi = poiItem;
                presenter.setNavPoint(poiItem.position);
                EventBus.getDefault().post(new FeedbackMenuEvent(2, true));
                //选择地图中心点
                MapPresenter.getInstance().getMapRenderer().setWorldCenter(poiItem.position);
                hasChanges = true;
            }

            @Override
            public void onBackClicked() {
                // Search back and title back share goBack; false marks them as not coming from the
                // hardware key.
                goBack(false);
            }
        });
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                goBack(false);
            }

            @Override
            public void onRightClick() {

            }
        });

        // Missing keys fall back to empty strings, so an absent type matches no branch and leaves
        // the container empty.
        Bundle args = getArguments();
        showFeedback(args.getString("feedbackType", ""), args.getString("name", ""),
                args.getString("address", ""), args.getString("phoneNum", ""));

    }

    /**
     * windowHeight pushes the title bar spacer and the search title down by the same amount so
     * both clear the window bar.
     */
    @Override
    public void loadData(int windowHeight) {
        titleBar.setSpacerHeight(windowHeight);
        poiSearchView.setTitleMarginTop(windowHeight);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Search type 3 marks a search opened from the menu; goBack checks that value to
                // bring the menu back.
                case R.id.error_poi:
                    //跳转到搜索页面
                    mainView.setVisibility(View.GONE);
                    poiSearchView.showWithKeyword("", 3);
                    break;
                case R.id.new_poi:
                    // Each menu choice raises hasChanges after showFeedback, which has just
                    // cleared it, so back from the new form returns to the menu.
                    showFeedback("NEW_POI", "", "", "");
                    hasChanges = true;
                    break;
                case R.id.new_route:
                    showFeedback("NEW_ROUTE", "", "", "");
                    hasChanges = true;
                    break;
                case R.id.error_app:
                    showFeedback("APP_ERROR", "", "", "");
                    hasChanges = true;
                    break;
                case R.id.camera_error:
                    showFeedback("CAMERA", "", "", "");
                    hasChanges = true;
                    break;
                //交通事件上报
                case R.id.report_accident_bt:
                    // The report kind must be stored before showFeedback, since the TRAFFIC_EVENT
                    // branch reads and then clears it.
                    trafficEventType = 0;
                    showFeedback("TRAFFIC_EVENT", "", "", "");
                    hasChanges = true;
                    break;
                case R.id.report_congestion_bt:
                    trafficEventType = 1;
                    showFeedback("TRAFFIC_EVENT", "", "", "");
                    hasChanges = true;
                    break;
                case R.id.report_roadworks_bt:
                    trafficEventType = 2;
                    showFeedback("TRAFFIC_EVENT", "", "", "");
                    hasChanges = true;
                    break;
                case R.id.report_road_closure_bt:
                    trafficEventType = 3;
                    showFeedback("TRAFFIC_EVENT", "", "", "");
                    hasChanges = true;
                    break;
                case R.id.report_water_logging_bt:
                    trafficEventType = 4;
                    showFeedback("TRAFFIC_EVENT", "", "", "");
                    hasChanges = true;
                    break;
            }
        }
    };

    /**
     * Resets the presenter and flag, hides the menu and search, removes the old form, then builds
     * the form for feedbackType; name, address and phoneNum are passed only to the forms that take
     * them.
     */
    public void showFeedback(String feedbackType, String name, String address, String phoneNum) {
        hasChanges = false;
        presenter.reset();
        poiSearchView.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
        clearViews();
        currentView = null;
        // Showing the menu raises hasChanges, so a back from it goes to the dismiss branch with
        // hasChanges true.
        if (feedbackType.equals("FEEDBACK_MAIN")) {
            hasChanges = true;
            mainView.setVisibility(View.VISIBLE);
        } else if (feedbackType.equals("NEW_POI")) {
            // Kept in a field as well as currentView so the search listener can fill its name
            // later.
            newPoiView = new NewPoiFeedbackView(getActivity());
            newPoiView.setBaseFragment(this);
            newPoiView.resetSelectPosition();
            newPoiView.setOnNameTextViewClickListener(new NewPoiFeedbackView.NameClickListener() {
                @Override
                public void onNameClicked(String keyword) {
                    // Search type 2 marks a name lookup for this form rather than a menu search.
                    poiSearchView.showWithKeyword(keyword, 2);
                }
            });
            currentView = newPoiView;
        } else if (feedbackType.equals("NEW_ROUTE")) {
            NewRouteFeedbackView newRouteFeedbackView = new NewRouteFeedbackView(getActivity());
            newRouteFeedbackView.setBaseFragment(this);
            newRouteFeedbackView.resetSelectPosition();
            newRouteFeedbackView.setRouteAddress(presenter.getNavPoint(), name, address);
            currentView = newRouteFeedbackView;
        } else if (feedbackType.equals("POI_LOCATION_ERROR")) {
            PoiLocationErrorView poiLocationErrorView = new PoiLocationErrorView(getActivity());
            poiLocationErrorView.setBaseFragment(this);
            poiLocationErrorView.clearPosition();
            poiLocationErrorView.fillData(presenter.getNavPoint(), name, address);
            currentView = poiLocationErrorView;
        } else if (feedbackType.equals("POI_MOVED_TO_NEW_PLACE")) {
            PoiMoveToNewPlaceView poiMoveToNewPlaceView = new PoiMoveToNewPlaceView(getActivity());
            poiMoveToNewPlaceView.setBaseFragment(this);
            poiMoveToNewPlaceView.clearPosition();
            poiMoveToNewPlaceView.fillData(presenter.getNavPoint(), name, address);
            currentView = poiMoveToNewPlaceView;
        } else if (feedbackType.equals("POI_NOT_EXISTED")) {
            PoiNotExistedView poiNotExistedView = new PoiNotExistedView(getActivity());
            poiNotExistedView.setBaseFragment(this);
            poiNotExistedView.fillData(presenter.getNavPoint(), name, address);
            currentView = poiNotExistedView;
        } else if (feedbackType.equals("POI_INFO_ERROR")) {
            PoiInfoErrorView poiInfoErrorView = new PoiInfoErrorView(getActivity());
            poiInfoErrorView.setBaseFragment(this);
            poiInfoErrorView.fillData(presenter.getNavPoint(), name, address, phoneNum);
            currentView = poiInfoErrorView;
        } else if (feedbackType.equals("APP_ERROR")) {
            AppFeedbackView appFeedbackView = new AppFeedbackView(getActivity());
            appFeedbackView.setBaseFragment(this);
            currentView = appFeedbackView;
        } else if (feedbackType.equals("CAMERA")) {
            CameraFeedbackView cameraFeedbackView = new CameraFeedbackView(getActivity());
            cameraFeedbackView.setBaseFragment(this);
            cameraFeedbackView.setPoint(presenter.getNavPoint());
            currentView = cameraFeedbackView;
        } else if (feedbackType.equals("TRAFFIC_EVENT")) {
            FeedbackTrafficReportDetailView reportDetailView = new FeedbackTrafficReportDetailView(getActivity());
            reportDetailView.setBaseFragment(this);
            reportDetailView.setPoint(presenter.getNavPoint());
            reportDetailView.setReportType(trafficEventType);
            currentView = reportDetailView;
            // Cleared after use so a later TRAFFIC_EVENT opened from arguments gets -1 instead of
            // a stale kind.
            trafficEventType = -1;
        }
        // An unknown type, or FEEDBACK_MAIN, leaves currentView null and nothing is added.
        if (currentView != null) {
            container.addView(currentView);
        }
    }

    /**
     * Lets the forms decide whether back returns to the menu or closes the screen.
     */
    public void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    public PoiItem getSelectedPoi() {
        return selectedPoi;
    }

    /**
     * Resets the chosen position on forms that hold one; PoiInfoErrorView, PoiNotExistedView and
     * AppFeedbackView are left as they are.
     */
    public void refreshCurrentView() {
        if (currentView instanceof NewPoiFeedbackView) {
            ((NewPoiFeedbackView) currentView).resetSelectPosition();
        } else if (currentView instanceof PoiLocationErrorView) {
            ((PoiLocationErrorView) currentView).clearPosition();
        } else if (currentView instanceof PoiMoveToNewPlaceView) {
            ((PoiMoveToNewPlaceView) currentView).clearPosition();
        } else if (currentView instanceof NewRouteFeedbackView) {
            ((NewRouteFeedbackView) currentView).resetSelectPosition();
        } else if (currentView instanceof CameraFeedbackView) {
            ((CameraFeedbackView) currentView).resetSelectPosition();
        } else if (currentView instanceof FeedbackTrafficReportDetailView) {
            ((FeedbackTrafficReportDetailView) currentView).resetPosition();
        }
    }

    /**
     * Detaches the form but leaves currentView pointing at it.
     */
    private void clearViews() {
        container.removeAllViews();
    }

    /**
     * Back steps one level: it closes the search, or returns from a form to the menu, or dismisses
     * the screen. For example, opened as FEEDBACK_MAIN then tapping new_poi gives hasChanges true
     * with the menu hidden, so the first back shows the menu and the second dismisses. Opened
     * straight as POI_INFO_ERROR gives hasChanges false, so one back dismisses.
     */
    public void goBack(boolean isKeyEvent) {
        if (poiSearchView.getVisibility() == View.VISIBLE) {
            //搜索界面正在显示，直接返回上一级界面
            poiSearchView.finishWithKeyword(poiSearchView.getLastShowSearchKeyword());
            // The menu returns only for a menu search (type 3); a name search from the new POI
            // form just closes and leaves that form showing.
            if (hasChanges && poiSearchView.getCurrentSearchType() == 3) {
                //从菜单进入的搜索，返回时重新显示菜单
                mainView.setVisibility(View.VISIBLE);
            }
        } else if (hasChanges && mainView.getVisibility() == View.GONE) {
            //有修改并且菜单列表没有显示，显示菜单列表
            clearViews();
            // The menu is shown but currentView is kept, so the keyboard step below still finds
            // the old form's field.
            mainView.setVisibility(View.VISIBLE);
        } else {
            //否则隐藏反馈界面
            EventBus.getDefault().post(new FeedbackDismissEvent(isKeyEvent, false, hasChanges));
        }

        // Runs on every branch, hiding the keyboard for the form's current field even after the
        // form has been detached.
        AppHelper appHelper = AppHelper.getInstance();
        if (currentView instanceof NewPoiFeedbackView) {
            appHelper.toggleSoftInput(false, ((NewPoiFeedbackView) currentView).getCurrentEdit());
        } else if (currentView instanceof PoiLocationErrorView) {
            appHelper.toggleSoftInput(false, ((PoiLocationErrorView) currentView).getCurrentEdit());
        } else if (currentView instanceof PoiMoveToNewPlaceView) {
            appHelper.toggleSoftInput(false, ((PoiMoveToNewPlaceView) currentView).getCurrentEdit());
        } else if (currentView instanceof PoiInfoErrorView) {
            appHelper.toggleSoftInput(false, ((PoiInfoErrorView) currentView).getCurrentEdit());
        } else if (currentView instanceof PoiNotExistedView) {
            appHelper.toggleSoftInput(false, ((PoiNotExistedView) currentView).getCurrentEdit());
        } else if (currentView instanceof NewRouteFeedbackView) {
            appHelper.toggleSoftInput(false, ((NewRouteFeedbackView) currentView).getCurrentEdit());
        } else if (currentView instanceof AppFeedbackView) {
            appHelper.toggleSoftInput(false, ((AppFeedbackView) currentView).getCurrentEdit());
        } else if (currentView instanceof CameraFeedbackView) {
            appHelper.toggleSoftInput(false, ((CameraFeedbackView) currentView).getCurrentEdit());
        } else if (currentView instanceof FeedbackTrafficReportDetailView) {
            appHelper.toggleSoftInput(false, ((FeedbackTrafficReportDetailView) currentView).getCurrentEdit());
        }
    }

    /**
     * Only RESULT_OK results go to the form; AppFeedbackView and CameraFeedbackView take photo
     * results through handlePhotoResult, the others through handleActivityResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (currentView instanceof NewPoiFeedbackView) {
                ((NewPoiFeedbackView) currentView).handleActivityResult(requestCode, resultCode, data);
            } else if (currentView instanceof PoiLocationErrorView) {
                ((PoiLocationErrorView) currentView).handleActivityResult(requestCode, resultCode, data);
            } else if (currentView instanceof PoiMoveToNewPlaceView) {
                ((PoiMoveToNewPlaceView) currentView).handleActivityResult(requestCode, resultCode, data);
            } else if (currentView instanceof PoiInfoErrorView) {
                ((PoiInfoErrorView) currentView).handleActivityResult(requestCode, resultCode, data);
            } else if (currentView instanceof PoiNotExistedView) {
                ((PoiNotExistedView) currentView).handleActivityResult(requestCode, resultCode, data);
            } else if (currentView instanceof NewRouteFeedbackView) {
                ((NewRouteFeedbackView) currentView).handleActivityResult(requestCode, resultCode, data);
            } else if (currentView instanceof AppFeedbackView) {
                ((AppFeedbackView) currentView).handlePhotoResult(requestCode, resultCode, data);
            } else if (currentView instanceof CameraFeedbackView) {
                ((CameraFeedbackView) currentView).handlePhotoResult(requestCode, resultCode, data);
            } else if (currentView instanceof FeedbackTrafficReportDetailView) {
                ((FeedbackTrafficReportDetailView) currentView).handleActivityResult(requestCode, resultCode, data);
            }
        }
        // Called for every result, OK or not, so base handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forms with a position call release, while the photo-only forms and the traffic report form
     * clear their photos instead.
     */
    @Override
    public void onLayoutChanged() {
        if (currentView instanceof NewPoiFeedbackView) {
            ((NewPoiFeedbackView) currentView).release();
        } else if (currentView instanceof PoiLocationErrorView) {
            ((PoiLocationErrorView) currentView).release();
        } else if (currentView instanceof PoiMoveToNewPlaceView) {
            ((PoiMoveToNewPlaceView) currentView).release();
        } else if (currentView instanceof PoiInfoErrorView) {
            ((PoiInfoErrorView) currentView).release();
        } else if (currentView instanceof PoiNotExistedView) {
            ((PoiNotExistedView) currentView).release();
        } else if (currentView instanceof NewRouteFeedbackView) {
            ((NewRouteFeedbackView) currentView).release();
        } else if (currentView instanceof AppFeedbackView) {
            ((AppFeedbackView) currentView).clearPhotos();
        } else if (currentView instanceof CameraFeedbackView) {
            ((CameraFeedbackView) currentView).clearPhotos();
        } else if (currentView instanceof FeedbackTrafficReportDetailView) {
            ((FeedbackTrafficReportDetailView) currentView).clearPhotos();
        }
    }

    /**
     * Only the back key is handled; true tells the dismiss event that back came from the hardware
     * key.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(true);
        }
    }
}
