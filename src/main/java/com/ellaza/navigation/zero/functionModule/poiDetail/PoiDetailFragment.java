/*
 * Shows a detail panel for one map point: a search result, a point tapped on the map, a
 * reverse-geocoded spot, a favourite or the user's own location. The panel is a vertical slide
 * view in portrait and a fixed side container in landscape. Each show method resets per-display
 * flags and binds its data into the shared poiState. It then pushes a snapshot onto backStack and
 * calls applyPoiState, which fills both layouts and places map markers. Later results arrive
 * through refreshReverseGeocode and onPoiItemResolved; these rebind poiState only when the
 * result's position matches the shown point, then reapply it without resetting the panel. Panel
 * slide changes re-centre or re-fit the map, while buttons and voice intents post EventBus events
 * or set route plan points. onCreateView must have run before any show method, because it binds
 * the views and creates backStack.
 */
package com.ellaza.navigation.zero.functionModule.poiDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.map.MapPoiDetail;
import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.LoginActivity;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.bean.PoiActionLogBean;
import com.ellaza.navigation.zero.event.dialog.FeedbackMenuEvent;
import com.ellaza.navigation.zero.event.search.PoiItemHolder;
import com.ellaza.navigation.zero.event.poi.RectBounds;
import com.ellaza.navigation.zero.event.poi.VisibilityFlags;
import com.ellaza.navigation.zero.event.poi.PoiDetailToMainViewEvent;
import com.ellaza.navigation.zero.event.poi.RouteToPoiEvent;
import com.ellaza.navigation.zero.event.poi.PoiShownEvent;
import com.ellaza.navigation.zero.event.poi.IndexHolder;
import com.ellaza.navigation.zero.event.poi.PoiPanelStateEvent;
import com.ellaza.navigation.zero.event.poi.OpenRouteEvent;
import com.ellaza.navigation.zero.event.poi.VisibilityHolder;
import com.ellaza.navigation.zero.event.voice.AssistantFlags;
import com.ellaza.navigation.zero.event.voice.AssistantLabel;
import com.ellaza.navigation.zero.event.voice.AssistantState;
import com.ellaza.navigation.zero.event.voice.RoutePointsForNavigationEvent;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAnalysisLexeme;
import com.ellaza.navigation.zero.presenter.FavoritePresenter;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.presenter.TtsManager;
import com.ellaza.navigation.zero.view.FlowLayout;
import com.ellaza.navigation.zero.view.PoiInfoVerticalSlideView;
import com.ellaza.navigation.zero.view.SubPoiView;
import com.ellaza.navigation.zero.view.VoiceWakeUpButton;
import com.ellaza.poiquery.PoiDetailRequest;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import java.util.ArrayList;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class PoiDetailFragment extends BaseFragment {

	/**
	 * Process-wide singletons, fetched in initPresenters each time the view is created.
	 */
	private MapPresenter mapPresenter;
	private PoiPresenter poiDataPresenter;
	private LocationPresenter poiPresenter;
	private NaviPresenter routePlanPresenter;
	private AppPreferences displayPresenter;
	private AppHelper appSettings;
	private WindowBarHelper screenLayout;

	private Context context;
	/**
	 * Selects which feedback entry is shown, in both layouts. It is true after showPoiWithType and
	 * showMyLocation and false after showPoiResult and showMapPoiDetail. showFavoritePoi leaves it
	 * as the previous display set it.
	 */
	private boolean isNewPoiFeedback;
	/**
	 * When true, applyPoiState does not add a type 1 item to the search layer and does not remove
	 * its predecessor from the result layer.
	 */
	private boolean skipRemoveUserPoi;

	/**
	 * Set to the bound PoiItem each time a type 1 state is applied.
	 */
	private PoiItem destinationItem;
	/**
	 * The favourite that collect added during the current display, or null. Every show method
	 * clears it. The async refresh methods write resolved name, address and category into it so
	 * the stored favourite follows the resolved data.
	 */
	private NcPoiFavoriteItem favoriteItem;

	/**
	 * The one mutable state object that all methods read and write. The shown callers pass this
	 * same object back into applyPoiState.
	 */
	private PoiDetailInfo poiState = new PoiDetailInfo();
	/**
	 * Holds at most one snapshot, because pushPoiState clears it before each push.
	 */
	public Stack<PoiDetailInfo> backStack;
	/**
	 * A single event object that is reused; its index is set to the panel state (1 or 2) just
	 * before each post.
	 */
	private PoiPanelStateEvent poiInfoEvent = new PoiPanelStateEvent();
	/**
	 * Read by planRouteToPoi to log a route action, but only when it describes a search result.
	 */
	private PoiActionLogBean actionLog;

	@BindView(R.id.poi_error_feedback_view)
	LinearLayout mPoiErrorFeedbackView;
	@BindView(R.id.voice_wake_up_bt)
	VoiceWakeUpButton mVoiceWakeUpButton;
	@BindView(R.id.rl_poiInfoViewTopBarTopState)
	RelativeLayout rl_poiInfoViewTopBarTopState;
	@BindView(R.id.tv_searchResultReviewTopBarTopStatePoiName)
	TextView tv_searchResultReviewTopBarTopStatePoiName;
	@BindView(R.id.rl_poiInfoViewTopBarMiddleState)
	RelativeLayout rl_poiInfoViewTopBarMiddleState;
	@BindView(R.id.tv_poiInfoViewTopBarMiddleStateBack)
	ImageView tv_poiInfoViewTopBarMiddleStateBack;
	@BindView(R.id.ll_poiInfoViewTopBarBottomState)
	LinearLayout ll_poiInfoViewTopBarBottomState;
	@BindView(R.id.iv_poiInfoViewTopBarTopStateBarBack)
	ImageView iv_poiInfoViewTopBarTopStateBarBack;
	@BindView(R.id.tv_searchResultReviewTopBarBottomStatePoiName)
	TextView tv_searchResultReviewTopBarBottomStatePoiName;
	@BindView(R.id.iv_poiInfoViewTopBarBottomStateBack)
	ImageView iv_poiInfoViewTopBarBottomStateBack;
	@BindView(R.id.iv_poiInfoViewTopBarTitleBarBottomStateCancel)
	ImageView iv_poiInfoViewTopBarTitleBarBottomStateCancel;
	@BindView(R.id.ll_poiInfoContainer)
	LinearLayout ll_poiInfoContainer;
	@BindView(R.id.rl_poiInfoViewTopBar)
	RelativeLayout rl_poiInfoViewTopBar;
	@BindView(R.id.feedback_new_poi)
	LinearLayout feedback_new_poi;
	@BindView(R.id.tv_nearSearch)
	TextView tv_nearSearch;
	@BindView(R.id.ll_navigation)
	LinearLayout ll_navigation;
	@BindView(R.id.iv_collect)
	ImageView iv_collect;
	@BindView(R.id.tv_collect)
	TextView tv_collect;
	@BindView(R.id.ll_callPhone)
	LinearLayout ll_callPhone;
	@BindView(R.id.sp_poiInfoView)
	SubPoiView sp_poiInfoView;
	@BindView(R.id.flag_container)
	FlowLayout mFlagContainer;
	@BindView(R.id.tv_poiInfoViewPoiName)
	TextView tv_poiInfoViewPoiName;
	@BindView(R.id.tv_poiInfoViewAddressMessage)
	TextView tv_poiInfoViewAddressMessage;
	@BindView(R.id.tv_poiInfoViewType)
	TextView tv_poiInfoViewType;
	@BindView(R.id.iv_gotoHere)
	ImageView mIvGotoHere;
	@BindView(R.id.tv_gotoHere)
	TextView mTvGotoHere;

	@BindView(R.id.horizontal_container)
	RelativeLayout mHorizontalContainer;
	@BindView(R.id.horizontal_feedback_new_poi_view)
	LinearLayout mHorizontalFeedbackNewPoiView;
	@BindView(R.id.horizontal_feedback_poi_error_view)
	LinearLayout mHorizontalFeedbackPoiErrorView;
	@BindView(R.id.horizontal_sub_poi_info_container)
	SubPoiView mHorizontalSubPoiInfoContainer;
	@BindView(R.id.horizontal_flag_container)
	FlowLayout mHorizontalFlagContainer;
	@BindView(R.id.horizontal_poi_name)
	TextView mHorizontalhPoiName;
	@BindView(R.id.horizontal_poiInfoViewPoiName)
	TextView mHorizontalPoiInfoViewPoiName;
	@BindView(R.id.horizontal_poiInfoViewAddressMessage)
	TextView mHorizontalhpoiInfoViewAddressMessage;
	@BindView(R.id.horizontal_poiInfoViewType)
	TextView mHorizontalpoiInfoViewType;
	@BindView(R.id.horizontal_collection_icon)
	ImageView mHorizontalCollectionIcon;
	@BindView(R.id.horizontal_collection_tv)
	TextView mHorizontalCollectionTv;

	/**
	 * Looked up with findViewById after ButterKnife binding; initViews attaches the slide and
	 * state listeners to it.
	 */
	public PoiInfoVerticalSlideView poiInfoSlideView;
	private View rootView;
	private Unbinder unbinder;
	private VoiceAnalysisLexeme voiceResult;

	/**
	 * Records a snapshot only while the current poiState is in mode 2. The stack is cleared first,
	 * so it never holds more than the latest copy. The mode is read from the field, not from the
	 * argument. A failed clone only prints the trace, leaving the stack empty.
	 */
	public void pushPoiState(final PoiDetailInfo state) {
		try {
			if (poiState.mode == 2) {
				backStack.clear();
				backStack.add((PoiDetailInfo) state.clone());
			}
		} catch (CloneNotSupportedException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Inflating must come first, because initViews binds fields against rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.poi_detail_fragment, container, false);
		initPresenters();
		initViews();
		return rootView;
	}

	/**
	 * Creates a new backStack on each call, so a snapshot from an earlier view is dropped when the
	 * view is recreated.
	 */
	public void initPresenters() {
		context = getActivity();
		routePlanPresenter = NaviPresenter.getInstance();
		poiPresenter = LocationPresenter.getInstance();
		poiDataPresenter = PoiPresenter.getInstance();
		mapPresenter = MapPresenter.getInstance();
		displayPresenter = AppPreferences.getInstance();
		screenLayout = WindowBarHelper.getInstance();
		appSettings = AppHelper.getInstance();

		backStack = new Stack<>();
	}

	/**
	 * ButterKnife.bind must run before the listeners are attached, since they are set on bound
	 * fields.
	 */
	public void initViews() {
		unbinder = ButterKnife.bind(this, rootView);
		poiInfoSlideView = (PoiInfoVerticalSlideView) rootView.findViewById(R.id.vsv_poiInfoView);
		// This callback drives the map camera whenever the panel settles in a new state.
		poiInfoSlideView.setVerticalSlideStateListener(new PoiInfoVerticalSlideView.VerticalSlideStateListener() {
			@Override
			public void onStateChangedDetail(int state, boolean b, int value, boolean fromTouch) {
				MapRenderer mapRenderer = mapPresenter.getMapRenderer();
				int screenHeight = screenLayout.getContentHeight();
				if (state == 0) {
					return;
				}
				// top and bottom of the rect the bounds are fitted into
				int t = 0, l = 0;
				switch (state) {
					case 2:
						if (!screenLayout.isScreenLandscape()) {
							int fl;
							// 预留出搜索框的露头
							if (poiState.mode == 2) {
								// In mode 2 the top limit is -1 instead of the bottom of the
								// bottom-state bar.
								fl = -1;
							} else {
								fl = ll_poiInfoViewTopBarBottomState.getBottom() + screenLayout.getSmallPadding();
							}
							// Publishes the distance from value to the content bottom, which is
							// the space the panel does not cover. For example, with content height
							// 2000 and value 1400 the third argument is 600.
							EventBus.getDefault().post(new RectBounds(0, 2, screenHeight - value, fl));
							if (poiState.bounds != null) {
								// The fit rect runs from one fifth of the content height down to
								// value. For example, with height 2000 the top is 400 and the
								// bottom is value.
								t = screenHeight / 5;
								l = value;
							}
						}
						// In state 2 the vertical view shift is reset in both orientations, even
						// though the rect is only computed in portrait.
						mapRenderer.setViewShift(0f);
						break;
					case 1:
						if (!screenLayout.isScreenLandscape()) {
							EventBus.getDefault().post(
									new RectBounds(0, 1,
											poiInfoSlideView.getHeight() - value, 0));
						}
						// When bounds exist, the fit rect starts below the status bar. In car mode
						// the map is tilted to 45 and the status bar height is subtracted from the
						// bottom edge.
						if (poiState.bounds != null) {
							t = screenLayout.getStatusBarHeight();
							if (appSettings.isCarMode()) {
								mapRenderer.setElevation(45f);
								l = value - screenLayout.getStatusBarHeight();
							} else {
								l = value;
							}
						}

						// screenHeight / 2 is integer division done before the float cast. For
						// example, height 2000 and value 1200 give -(1000f / 800) = -1.25, so the
						// map centre moves up in proportion to the space left above the panel.
						mapRenderer.setViewShift(-((float) (screenHeight / 2) / (screenHeight - value)));
						// In car mode with the panel in state 1, zoom is capped at 15.
						if (mapRenderer.getZoomLevel() >= 15f
								&& appSettings.isCarMode()) {
							mapRenderer.setZoomLevel(15f);
						}

						break;
					default:
						break;
				}

				int width = screenLayout.getScreenWidth();
				// A region item (poiItem.type 5 inside a type 1 state) fits the whole admin area.
				// For this, adminCode must parse as a decimal int, which is mapped to a world
				// object id.
				if (poiState.type == 1 && poiState.poiItem.type == 5) {
					mapRenderer.fitWorldArea(new WmrObject(WorldManager.getInstance()
							.getIdByAdminCode(Integer.parseInt(((RegionPoiItem) poiState.poiItem).adminCode))).area);
				} else {

					// This is computed in int arithmetic and then scaled to hundredths. For
					// example, height 2000 and value 1200 give (600 - 1000) * 100 / 1000 = -40,
					// which becomes -0.4. Only car mode uses it, as the horizontal view shift.
					float progress = (value / 2 - screenHeight / 2) * 100 / (screenHeight / 2);
					progress = Math.round(progress) / 100f;
					float zoomLevel = mapRenderer.getZoomLevel();
					if (poiState.bounds != null) {
						mapPresenter.getMapAnimator().beginAnimation().setDuration(0.3f);
						// Car mode only re-centres on the point. The other modes fit the bounds
						// into a rect: in landscape it is built from screen height and width, and
						// in portrait it is width/6 .. width - width/6 horizontally and t .. l
						// vertically.
						if (appSettings.isCarMode()) {
							mapPresenter.getMapAnimator().setWorldCenter(poiState.position);
						} else {
							Rect area;
							if (screenLayout.isScreenLandscape()) {
								area = new Rect(screenHeight / 3, screenLayout.getStatusBarHeight() + screenLayout.getSmallPadding()
										, screenHeight, screenLayout.getScreenWidth() * 9 / 10);
							} else {
								area = new Rect(width / 6, t, width - width / 6, l);
							}
							mapPresenter.getMapAnimator().fitWorldAreaToRect(poiState.bounds, area);
						}
						mapPresenter.getMapAnimator().commitAnimation();
					} else if (poiState.pinned && !mapPresenter.getMapAnimator().isInAnimation()) {

						mapPresenter.getMapAnimator().beginAnimation();
						// Zoom choice: 15 when collapsed to state 1 in car mode at zoom ≥ 15;
						// otherwise 14 for a search item. A favourite gets a bounds fit, or 14 if
						// it has no bounds. Any other point keeps the current zoom.
						if (poiInfoSlideView.getState() == 1
								&& appSettings.isCarMode() && zoomLevel >= 15f) {
							poiState.zoomLevel = 15f;
						} else {
							if (poiState.poiItem != null) {
								poiState.zoomLevel = 14f;
							} else if (poiState.favoriteItem != null) {
								// This fit runs as its own beginAnimation/commitAnimation pair
								// nested inside the outer animation.
								poiState.updateBounds(poiState.favoriteItem);
								if (poiState.bounds != null) {
									mapPresenter.getMapAnimator().beginAnimation().fitWorldAreaToRect(poiState.bounds,
											new Rect(width / 6, t, width - width / 6, l)).setDuration(0.3f).commitAnimation();
								} else {
									poiState.zoomLevel = 14f;
								}
							} else {
								poiState.zoomLevel = zoomLevel;
							}

						}
						mapPresenter.getMapAnimator()
								.setZoomLevel(poiState.zoomLevel)
								.setWorldCenter(poiState.position)
								.setDuration(0.3f);
						if (appSettings.isCarMode()) {
							mapPresenter.getMapRenderer().setViewShiftXY(progress, 0f);
						}
						mapPresenter.getMapAnimator().commitAnimation();
					} else {
						// Re-centres only for an editable state, a change not made by touch, and
						// an idle animator. Afterwards editable is set back to true, so clearing
						// it (as onPoiItemResolved does for type 4) suppresses exactly one
						// re-centre.
						if (poiState.editable && !fromTouch && !mapPresenter.getMapAnimator().isInAnimation()) {
							mapPresenter.getMapAnimator().beginAnimation().setDuration(0.3f);
							if (poiInfoSlideView.getState() == 1
									&& appSettings.isCarMode() && mapRenderer.getZoomLevel() > 15f) {
								mapPresenter.getMapAnimator().setZoomLevel(15f);
							}
							mapPresenter.getMapAnimator().setWorldCenter(poiState.position).commitAnimation();
						}
						poiState.editable = true;
					}
				}
			}

			@Override
			public void onStateChanged(int state) {
				switch (state) {
					case 0:
						ll_poiInfoContainer.setBackgroundColor(Color.parseColor("#ffffff"));
						break;
					case 1:
						poiInfoEvent.setIndex(1);
						EventBus.getDefault().post(poiInfoEvent);
						ll_poiInfoContainer.setBackgroundResource(R.drawable.bg_with_top_shadow);

						break;
					case 2:
						poiInfoEvent.setIndex(2);
						EventBus.getDefault().post(poiInfoEvent);
						ll_poiInfoContainer.setBackgroundResource(R.drawable.bg_with_top_shadow);
						break;
					default:
						break;
				}

			}
		});
		// Folding or unfolding sub-points changes the panel content height, so the slide positions
		// are recalculated.
		sp_poiInfoView.setOnFoldStateChangeListener(new SubPoiView.FoldStateListener() {
			@Override
			public void onFoldStateChanged(int isFold) {
				poiInfoSlideView.refreshLayoutPositions();
			}
		});

		// A tapped sub-point replaces the current point as a type 1 state and keeps the current
		// mode, in both layouts.
		sp_poiInfoView.setOnItemClickListener(new SubPoiView.ItemClickListener() {
			@Override
			public void onItemClick(int i, PoiItem poiItem) {
				showPoiItem(poiItem, null);
			}
		});
		mHorizontalSubPoiInfoContainer.setOnItemClickListener(new SubPoiView.ItemClickListener() {
			@Override
			public void onItemClick(int i, PoiItem poiItem) {
				showPoiItem(poiItem, null);
			}
		});
	}

	@Override
	public void loadData(final int addedHeight) {
		RelativeLayout.LayoutParams params = null;
		params = (RelativeLayout.LayoutParams) rl_poiInfoViewTopBarTopState.getLayoutParams();
		rl_poiInfoViewTopBarTopState.setPadding(rl_poiInfoViewTopBarTopState.getPaddingLeft(), rl_poiInfoViewTopBarTopState.getPaddingTop() + addedHeight / 2, rl_poiInfoViewTopBarTopState.getPaddingRight(), rl_poiInfoViewTopBarTopState.getPaddingBottom());
		params.height += addedHeight;
		rl_poiInfoViewTopBarTopState.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) rl_poiInfoViewTopBarMiddleState.getLayoutParams();
		rl_poiInfoViewTopBarMiddleState.setPadding(rl_poiInfoViewTopBarMiddleState.getPaddingLeft(), rl_poiInfoViewTopBarMiddleState.getPaddingTop() + addedHeight / 2, rl_poiInfoViewTopBarMiddleState.getPaddingRight(), rl_poiInfoViewTopBarMiddleState.getPaddingBottom());
		params.height += addedHeight;
		rl_poiInfoViewTopBarMiddleState.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) ll_poiInfoViewTopBarBottomState.getLayoutParams();
		params.topMargin += addedHeight;
		ll_poiInfoViewTopBarBottomState.setLayoutParams(params);

	}

	public void setActionLog(PoiActionLogBean actionLog) {
		this.actionLog = actionLog;
	}

	/**
	 * Read by applyPoiState when a type 1 state is applied.
	 */
	public void setSkipRemoveUserPoi(boolean skipRemoveUserPoi) {
		this.skipRemoveUserPoi = skipRemoveUserPoi;
	}

	public Stack<PoiDetailInfo> getBackStack() {
		return backStack;
	}

	public PoiDetailInfo getPoiState() {
		return poiState;
	}

	@OnClick
	public void topStateBackToPoiSearchReviewView() {
		// The back-style handlers all post VisibilityFlags(false, false); textBack and
		// enterPoiSearchMainView post different flags.
		EventBus.getDefault().post(new VisibilityFlags(false, false));
	}

	@OnClick
	public void searchResultReviewTopBarTopStateGotoHere() {
		routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4,
				new PoiItem("我的位置", poiPresenter.getLocation(),
						poiPresenter.getLocation())));
		planRouteToPoi();
		EventBus.getDefault().post(new RouteToPoiEvent());
	}

	@OnClick
	public void middleStateBackToPoiSearchView() {
		EventBus.getDefault().post(new VisibilityFlags(false, false));
	}

	@OnClick
	public void bottomStateBackToPoiSearchReviewView() {
		EventBus.getDefault().post(new VisibilityFlags(false, false));
	}

	@OnClick
	public void textBack() {

		if (poiState.type == 5) {
			return;
		}

		EventBus.getDefault().post(new VisibilityFlags(true, false));
	}

	@OnClick
	public void enterPoiSearchMainView() {
		// The second flag is true only in mode 2.
		EventBus.getDefault().post(new VisibilityFlags(true, poiState.mode == 2));
	}

	@OnClick
	public void bottomStateBackToMainView() {
		EventBus.getDefault().post(new PoiDetailToMainViewEvent());
	}

	@OnClick
	public void goToHere() {
		if (isMyLocationState()) {
			EventBus.getDefault().post(new OpenRouteEvent());
		} else {
			planRouteToPoi();
			EventBus.getDefault().post(new RouteToPoiEvent());
		}
	}

	/**
	 * Fills the start (plan type 4) with the current location only if none exists. It always sets
	 * this point as the destination (plan type 6), building a PoiItem from title, position and
	 * entry point when no search item is bound. The route action is logged and flushed only for a
	 * search-result action log.
	 */
	public void planRouteToPoi() {
		if (routePlanPresenter.findRoutePlanPoint(4) == null) {
			routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4,
					new PoiItem("我的位置", poiPresenter.getLocation(),
							poiPresenter.getLocation())));
		}
		PoiItem targetPoint;
		if (poiState.poiItem == null) {
			targetPoint = new PoiItem(poiState.title, poiState.position, poiState.entryPoint);
		} else {
			targetPoint = poiState.poiItem;
		}
		routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6, targetPoint));
		if (actionLog != null && actionLog.isSearchResultPoiItem()) {
			poiDataPresenter.getActionLog().addActionRouteTo(actionLog.getPoiItem());
			poiDataPresenter.getActionLog().flush();
		}
	}

	@OnClick
	public void nearSearch() {
		EventBus.getDefault().post(new PoiItemHolder(poiState.poiItem));
	}

	@OnClick
	public void collect() {
		NcPoiFavoriteItem item;
		if (poiState.poiItem != null) {
			item = new NcPoiFavoriteItem(poiState.poiItem);
		} else if (poiState.favoriteItem != null) {
			item = poiState.favoriteItem;
		} else {
			item = new NcPoiFavoriteItem(poiState.title, poiState.position,
					poiState.entryPoint, poiState.address);
			item.setTypeName(poiState.category);
		}
		item.setIntValue("isReverseGeocodeInfo",
				poiState.type == 2 ? 1 : 0);
		if (FavoritePresenter.getInstance().isFavorite(item)) {
			this.favoriteItem = null;
			FavoritePresenter.getInstance().removeFavorite(item);
			poiState.favorite = false;
			iv_collect.setImageResource(R.drawable.poi_info_view_uncollect);
			tv_collect.setText("收藏");
			//横屏
			mHorizontalCollectionIcon.setImageResource(R.drawable.poi_info_view_uncollect);
			mHorizontalCollectionTv.setText("收藏");
		} else {
			this.favoriteItem = item;
			FavoritePresenter.getInstance().addFavorite(item);
			poiState.favorite = true;
			iv_collect.setImageResource(R.drawable.poi_info_view_collect);
			tv_collect.setText("已收藏");
			//横屏
			mHorizontalCollectionIcon.setImageResource(R.drawable.poi_info_view_collect);
			mHorizontalCollectionTv.setText("已收藏");
		}
	}

	@OnClick
	public void callPhone() {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + poiState.phoneNumber.split("\\|")[0])));
	}

	@OnClick
	public void showNewPoiDialogView() {
		if (!appSettings.isLoggedIn()) {
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
		} else {
			((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			EventBus.getDefault().post(new FeedbackMenuEvent(1, false));
		}
	}

	@OnClick
	public void showPoiErrorDialogView() {
		if (!appSettings.isLoggedIn()) {
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 2);
		} else {
			((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			EventBus.getDefault().post(new FeedbackMenuEvent(2, false));
		}
	}

	@OnClick
	public void navigation() {
		routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4,
				new PoiItem("我的位置", poiPresenter.getLocation(),
						poiPresenter.getLocation())));
		PoiItem targetPoint;
		if (poiState.poiItem == null) {
			targetPoint = new PoiItem(poiState.title, poiState.position, poiState.entryPoint);
		} else {
			targetPoint = poiState.poiItem;
		}
		routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6, targetPoint));
		EventBus.getDefault().post(new RoutePointsForNavigationEvent(true));
	}

	/**
	 * Sets type 2 with searchItemType as the mode and binds no data. No detail query is made;
	 * refreshReverseGeocode fills type 2 states.
	 */
	public void showPoiWithType(int searchItemType, String searchHint) {
		favoriteItem = null;
		isNewPoiFeedback = true;
		EventBus.getDefault().post(new PoiShownEvent());
		poiState.setTypeAndMode(2, searchItemType);
		poiState.subtitle = searchHint;
		poiState.bindPoi(null, null, null, null);
		poiInfoSlideView.setDisplayData(poiState);
		pushPoiState(poiState);
		applyPoiState(poiState, true);
	}

	/**
	 * Own-location state: type 6, mode 2, no subtitle and no bound data. Address and title come
	 * later from refreshReverseGeocode.
	 */
	public void showMyLocation() {
		favoriteItem = null;
		isNewPoiFeedback = true;
		EventBus.getDefault().post(new PoiShownEvent());
		poiState.setTypeAndMode(6, 2);
		poiState.subtitle = null;
		poiState.bindPoi(null, null, null, null);
		poiInfoSlideView.setDisplayData(poiState);
		pushPoiState(poiState);
		applyPoiState(poiState, true);
	}

	public void showPoiResult(PoiItem poiResultItem, int searchItemType, int mode, String searchHint) {
		showPoiDetail(poiResultItem, null, searchItemType, mode, searchHint);
	}

	/**
	 * Points picked from the map's own labels are always shown as type 3.
	 */
	public void showMapPoiDetail(MapPoiDetail mapPoiDetail, int mode, String searchHint) {
		showPoiDetail(null, mapPoiDetail, 3, mode, searchHint);
	}

	/**
	 * A null searchHint keeps the previous subtitle. After the state is applied, a detail query is
	 * issued for the point.
	 */
	private void showPoiDetail(PoiItem poiResultItem, MapPoiDetail mapPoiDetail, int searchItemType, int mode, String searchHint) {
		favoriteItem = null;
		isNewPoiFeedback = false;
		EventBus.getDefault().post(new PoiShownEvent());
		poiState.setTypeAndMode(searchItemType, mode);
		if (searchHint != null) {
			poiState.subtitle = searchHint;
		}
		poiState.bindPoi(poiResultItem, mapPoiDetail, null, null);
		poiInfoSlideView.setDisplayData(poiState);
		pushPoiState(poiState);
		applyPoiState(poiState, true);
		queryPoiDetail();
	}

	public void showFavoritePoi(NcPoiFavoriteItem favoritePoiItem, int mode) {
		// A fresh action log that is not a search result, so routing to a favourite is not logged.
		// The subtitle is set after bindPoi, so the favourite's name wins.
		actionLog = new PoiActionLogBean(null, false);
		favoriteItem = null;
		EventBus.getDefault().post(new PoiShownEvent());
		poiState.setTypeAndMode(5, mode);
		poiState.bindPoi(null, null, null, favoritePoiItem);
		poiState.subtitle = favoritePoiItem.name;
		poiInfoSlideView.setDisplayData(poiState);
		pushPoiState(poiState);
		applyPoiState(poiState, true);

		queryPoiDetail();
	}

	/**
	 * Clears drawn borders of the previous point and keeps the current mode. Unlike showPoiDetail,
	 * no detail query is made.
	 */
	public void showPoiItem(PoiItem poiItem, String poiHint) {
		favoriteItem = null;
		mapPresenter.clearPoiBorders();
		EventBus.getDefault().post(new PoiShownEvent());
		poiState.setTypeAndMode(1, poiState.mode);
		if (poiHint != null) {
			poiState.subtitle = poiHint;
		}
		poiState.bindPoi(poiItem, null, null, null);
		poiInfoSlideView.setDisplayData(poiState);
		pushPoiState(poiState);
		applyPoiState(poiState, true);
	}

	/**
	 * Issues an async detail request built from the bound state. Label type defaults to 1 unless a
	 * map detail provides one. The type id is the first entry of the item's typeId; a favourite
	 * with an empty array gets 0, while a search item's array is read without that check.
	 */
	private void queryPoiDetail() {
		// 逆地理编码不用作详情查询
		if (poiState.type == 2
				|| poiState.type == 6) {
			return;
		}
		if (poiState.favoriteItem != null &&
				poiState.favoriteItem.getIntValue("isReverseGeocodeInfo") == 1) {
			return;
		}
		// Resets the traffic-feedback point to this name alone. onPoiItemResolved later sets the
		// full item when the matching result arrives.
		TrafficFeedbackPresenter.getInstance().setPoi(null, poiState.title);
		PoiDetailRequest request;
		int poilabelType = 1;
		if (poiState.mapPoiDetail != null) {
			poilabelType = poiState.mapPoiDetail.poiLabelType;
		}
		int poitype = 0;
		if (poiState.poiItem != null) {
			poitype = poiState.poiItem.typeId[0];
		} else if (poiState.favoriteItem != null) {
			if (poiState.favoriteItem.typeId.length != 0) {
				poitype = poiState.favoriteItem.typeId[0];
			} else {
				poitype = 0;
			}
		}

		request = new PoiDetailRequest.Builder()
				.setPosition(poiState.position)
				.setEntryPoint(poiState.entryPoint)
				.setPoiName(poiState.title)
				.setPoiLabelType(poilabelType)
				.setPoiTypeId(poitype)
				.build();
		poiDataPresenter.getDetailFetcher().query(request);
	}

	/**
	 * Renders poiState into both layouts and onto the map. isVisible true also resets the slide
	 * panel; the async refresh methods pass false so the panel keeps its position.
	 */
	public void applyPoiState(PoiDetailInfo poiState, boolean isVisible) {
		this.poiState = poiState;
		onLayoutChanged();

		mVoiceWakeUpButton.reset();

		feedback_new_poi.setVisibility(isNewPoiFeedback ? View.VISIBLE : View.GONE);
		mPoiErrorFeedbackView.setVisibility(!isNewPoiFeedback ? View.VISIBLE : View.GONE);

		if (isVisible) {
			poiInfoSlideView.resetLayout();
			ll_poiInfoContainer.setBackgroundResource(R.drawable.bg_with_top_shadow);
			if (!screenLayout.isScreenLandscape()) {
				poiInfoSlideView.setVisibility(View.VISIBLE);
			}
		}
		// Distance text is measured from the presenter's anchor point or from the map centre,
		// depending on its flags. If neither flag is set, the previous distanceText stays.
		if (poiDataPresenter.getModeFlag() || poiDataPresenter.getSelectionFlag()) {
			updateAdminName(poiDataPresenter.getAnchorPoint());
		} else if (poiDataPresenter.getSecondaryFlag()) {
			updateAdminName(mapPresenter.getMapRenderer().getWorldCenter());
		}
		if (this.poiState.mode == 2) {
			// In mode 2 the landscape header shows a fixed search label instead of the subtitle.
			mHorizontalhPoiName.setText("搜索");
		} else if (this.poiState.subtitle != null) {
			mHorizontalhPoiName.setText(this.poiState.subtitle);
		}
		if (this.poiState.subtitle != null) {
			tv_searchResultReviewTopBarBottomStatePoiName.setText(this.poiState.subtitle);
		}
		// Sliding is enabled only for states that came from a search.
		poiInfoSlideView.setSlideEnabled(this.poiState.fromSearch);

		mHorizontalPoiInfoViewPoiName.setText(this.poiState.title);
		tv_poiInfoViewPoiName.setText(this.poiState.title);

		String txt;
		// The own-location state shows only the address. Otherwise the line is distance then
		// address, for example "1.2km | Some Road", or just the distance when the address is
		// empty.
		if (isMyLocationState()) {
			txt = this.poiState.address;
		} else {
			txt = this.poiState.distanceText + (TextUtils.isEmpty(this.poiState.address)
					? "" : " | " + this.poiState.address);
		}

		// When the item has metro or bus lines, transit flags replace the address line in both
		// layouts. The text is still set on the hidden address views.
		if (this.poiState.poiItem != null
				&& !(TextUtils.isEmpty(this.poiState.poiItem.metroLines)
				&& TextUtils.isEmpty(this.poiState.poiItem.busLines))) {
			poiDataPresenter.renderFlags(mFlagContainer, this.poiState.poiItem);
			poiDataPresenter.renderFlags(mHorizontalFlagContainer, this.poiState.poiItem);
			mFlagContainer.setVisibility(View.VISIBLE);
			mHorizontalFlagContainer.setVisibility(View.VISIBLE);

			tv_poiInfoViewAddressMessage.setVisibility(View.GONE);
			mHorizontalhpoiInfoViewAddressMessage.setVisibility(View.GONE);
		} else {
			mFlagContainer.setVisibility(View.GONE);
			mHorizontalFlagContainer.setVisibility(View.GONE);
			tv_poiInfoViewAddressMessage.setVisibility(View.VISIBLE);
			mHorizontalhpoiInfoViewAddressMessage.setVisibility(View.VISIBLE);
		}
		tv_poiInfoViewAddressMessage.setText(txt);
		mHorizontalhpoiInfoViewAddressMessage.setText(txt);

		if (TextUtils.isEmpty(this.poiState.category)) {
			tv_poiInfoViewType.setVisibility(View.GONE);
			mHorizontalpoiInfoViewType.setVisibility(View.GONE);
		} else {
			tv_poiInfoViewType.setVisibility(View.VISIBLE);
			mHorizontalpoiInfoViewType.setVisibility(View.VISIBLE);
			tv_poiInfoViewType.setText(this.poiState.category);
			mHorizontalpoiInfoViewType.setText(this.poiState.category);
		}
		// The own-location state shows a route label and icon and hides navigation, because there
		// is no destination.
		if (isMyLocationState()) {
			mTvGotoHere.setText("路线");
			mIvGotoHere.setBackgroundResource(R.drawable.map_main_view_route_icon);
		} else {
			mIvGotoHere.setBackgroundResource(R.drawable.poi_info_view_route_icon);
			mTvGotoHere.setText("到这去");
		}
		refreshSubPoiViews();

		if (TextUtils.isEmpty(this.poiState.phoneNumber)) {
			ll_callPhone.setVisibility(View.GONE);
		} else {
			ll_callPhone.setVisibility(View.VISIBLE);
		}
		if (isMyLocationState()) {
			ll_navigation.setVisibility(View.GONE);
		} else {
			ll_navigation.setVisibility(View.VISIBLE);
		}

		if (this.poiState.favorite) {
			iv_collect.setImageResource(R.drawable.poi_info_view_collect);
			tv_collect.setText("已收藏");
			mHorizontalCollectionIcon.setImageResource(R.drawable.poi_info_view_collect);
			mHorizontalCollectionTv.setText("已收藏");
		} else {
			iv_collect.setImageResource(R.drawable.poi_info_view_uncollect);
			tv_collect.setText("收藏");
			mHorizontalCollectionIcon.setImageResource(R.drawable.poi_info_view_uncollect);
			mHorizontalCollectionTv.setText("收藏");
		}

		// Clears any favourite selection first, so only the current favourite ends up selected.
		mapPresenter.getFavoritePoiLayer().unselectAll();
		poiInfoSlideView.anchorPoint = this.poiState.position;
		// Type 1 records the item in SettingManager and, unless skipped, draws it as a search
		// point. It also removes the item stored in userData from the result layer;
		// onPoiItemResolved stores the replaced item there.
		if (this.poiState.type == 1) {
			destinationItem = this.poiState.poiItem;
			SettingManager.getInstance().addPoi(this.poiState.poiItem);
			if (!skipRemoveUserPoi) {
				mapPresenter.addSearchPoi(this.poiState.poiItem);
				if (this.poiState.poiItem.userData != null) {
					mapPresenter.getSearchResultLayer().removePoiItem((PoiItem) this.poiState.poiItem.userData);
				}
			}
			poiState.lastPoiItem = poiState.poiItem;
			mapPresenter.showSinglePoi(this.poiState.poiItem, false);
		} else {

			// For every non-search type, the point marker and selected detail are cleared before
			// this type's own marker is drawn.
			mapPresenter.hidePointMarker();
			mapPresenter.clearSelectedPoiDetail();
			if (poiState.mode == 2) {
				mapPresenter.setPoiOverlayState(true, false);
			}

			if (this.poiState.type == 2) {
				// 逆地理编码获取名称失败
				if (this.poiState.reverseGeocode == null) {
					PoiItem item = new PoiItem(-1, -1, "",
							new Point(this.poiState.position.x, this.poiState.position.y),
							new Point(this.poiState.entryPoint.x, this.poiState.entryPoint.y));
					poiState.lastPoiItem = item;
					mapPresenter.showUnnamedPoiMarker(item);
				} else {
					// A named marker is drawn only when the geocode result is for this exact
					// position; its label is the geocoded name with a "nearby" suffix. A result
					// for another position draws nothing.
					if (this.poiState.position.equals(this.poiState.reverseGeocode.pos)) {
						PoiItem item = new PoiItem(-1, -1, this.poiState.reverseGeocode.poiName + "附近",
								new Point(this.poiState.position.x, this.poiState.position.y),
								new Point(this.poiState.entryPoint.x, this.poiState.entryPoint.y));
						poiState.lastPoiItem = item;
						mapPresenter.showSinglePoi(item, false);
					}

				}
			} else if (this.poiState.type == 6) {
				// A null position leaves the point at (0, 0). No marker is drawn for the
				// own-location state.
				Point pos = new Point();
				if (this.poiState.position != null) {
					pos.set(this.poiState.position.x, this.poiState.position.y);
				}
				PoiItem item = new PoiItem(-1, -1, "我的位置", pos, pos);
				poiState.lastPoiItem = item;
			} else if (this.poiState.type == 3) {
				// A map-picked point without a resolved item gets a marker built from its title,
				// with true passed as the second argument. Once resolved, the item itself is shown
				// with false.
				if (this.poiState.poiItem == null) {
					PoiItem item = new PoiItem(-1, -1, this.poiState.title,
							new Point(this.poiState.position.x, this.poiState.position.y),
							new Point(this.poiState.entryPoint.x, this.poiState.entryPoint.y));
					poiState.lastPoiItem = item;
					mapPresenter.showSinglePoi(item, true);
				} else {
					poiState.lastPoiItem = poiState.poiItem;
					mapPresenter.showSinglePoi(this.poiState.poiItem, false);
				}
			} else if (this.poiState.type == 4) {
				poiState.lastPoiItem = poiState.poiItem;
				mapPresenter.showSinglePoi(this.poiState.poiItem, false);
			} else if (this.poiState.type == 5) {
				// Outside mode 2, the favourite layer is synced to this one favourite. In mode 2
				// only the home or company slot is set, and only when the favourite is one of
				// them.
				if (this.poiState.mode != 2) {

					ArrayList<NcPoiFavoriteItem> list = new ArrayList<NcPoiFavoriteItem>();
					list.add(this.poiState.favoriteItem);
					mapPresenter.getFavoritePoiLayer().syncItems(list);
				} else {
					if (SettingManager.getInstance().isHome(this.poiState.favoriteItem)) {
						mapPresenter.getFavoritePoiLayer().setHomeItem(this.poiState.favoriteItem);
					} else if (SettingManager.getInstance().isCompany(this.poiState.favoriteItem)) {
						mapPresenter.getFavoritePoiLayer().setCompanyItem(this.poiState.favoriteItem);
					}
				}
				mapPresenter.getFavoritePoiLayer().selectItem(this.poiState.favoriteItem);
			}
			// Search results are redrawn only in mode 1, when there are results and the panel is
			// being shown afresh.
			if (this.poiState.mode == 1
					&& poiDataPresenter.getPoiItems().size() != 0 && isVisible) {
				mapPresenter.updateSearchResults();
			}

		}
	}

	/**
	 * Collects the bound item's child points: for type 1, types 3 and 4 only once an item is
	 * resolved, and type 5 from the favourite. Types 2 and 6 always produce an empty list, which
	 * hides the sub-point view.
	 */
	public void refreshSubPoiViews() {
		ArrayList<PoiItem> items = new ArrayList<PoiItem>();
		if (poiState.type == 1
				|| (poiState.type == 3 && poiState.poiItem != null)
				|| (poiState.type == 4 && poiState.poiItem != null)
				|| poiState.type == 5) {
			PoiItem item = null;
			if (poiState.type == 5) {
				item = poiState.favoriteItem;
			} else {
				item = poiState.poiItem;
			}
			if (item != null) {
				if (item.subPoiItems != null) {
					for (PoiItem subItem : item.subPoiItems) {
						items.add(subItem);
					}
				}
			}
		}
		if (screenLayout.isScreenLandscape()) {
			if (items.size() > 0) {
				mHorizontalSubPoiInfoContainer.setVisibility(View.VISIBLE);
				mHorizontalSubPoiInfoContainer.setItems(items, true);
				mHorizontalSubPoiInfoContainer.refreshRows(true);
			} else {
				mHorizontalSubPoiInfoContainer.setVisibility(View.GONE);
			}
		} else {
			if (items.size() > 0) {
				sp_poiInfoView.setVisibility(View.VISIBLE);
				sp_poiInfoView.setItems(items, false);
				sp_poiInfoView.refreshRows(true);
			} else {
				sp_poiInfoView.setVisibility(View.GONE);
			}
			// Posted so it runs after the new rows are laid out and the slide view measures the
			// updated height.
			sp_poiInfoView.post(new Runnable() {
				@Override
				public void run() {
					poiInfoSlideView.refreshLayoutPositions();
				}
			});
		}
	}

	/**
	 * Applies the latest reverse-geocode result, but only when the panel is showing (or the layout
	 * is landscape) and the state is type 2 or 6.
	 */
	public void refreshReverseGeocode(boolean isVisible) {
		Log.i("PoiDetailFragment", "ReverseGeocoder [refreshReverseGeocodeInfo]");
		if (!isVisible) {
			return;
		}
		if ((poiInfoSlideView.getVisibility() != View.VISIBLE) && !screenLayout.isScreenLandscape()) {
			return;
		}
		if (!(poiState.type == 2
				|| poiState.type == 6)) {
			return;
		}
		ReverseGeocoderDetail reverseGeocode = poiDataPresenter.getReverseGeocoder().getResult();
		// The map's selected point is set from the result before the position check, so it updates
		// even when the result is stale.
		mapPresenter.setSelectedPoi(new PoiItem(reverseGeocode.poiName, reverseGeocode.pos, reverseGeocode.naviPos));
		Log.i("PoiDetailFragment", "ReverseGeocoder refreshReverseGeocodeInfo " + reverseGeocode.pos.toString() + ", " + poiState.position.toString());

		// A result for another position belongs to an earlier tap and is discarded here.
		if (!reverseGeocode.pos.equals(poiState.position.x, poiState.position.y)) {
			return;
		}

		// The favourite flag is saved before bindPoi and restored after it, so the star does not
		// change when the text is rebound.
		boolean isFavorite = poiState.favorite;
		poiState.bindPoi(poiState.poiItem, poiState.mapPoiDetail, reverseGeocode, poiState.favoriteItem);
		poiState.favorite = isFavorite;

		// A favourite added during this display is rewritten with the resolved name, entry point
		// and address.
		if (favoriteItem != null) {
			favoriteItem.setName(poiState.title);
			favoriteItem.setEntryPoint(poiState.entryPoint);
			favoriteItem.setAddress(poiState.address);
			FavoritePresenter.getInstance().updateFavorite(favoriteItem);
		}

		pushPoiState(poiState);
		applyPoiState(poiState, false);

		poiInfoSlideView.post(new Runnable() {
			@Override
			public void run() {
				poiInfoSlideView.refreshLayoutPositions();
			}
		});
	}

	/**
	 * Applies a resolved item for the shown point. A null item is ignored; the selected point is
	 * set even when hidden; an item for another position is ignored.
	 */
	public void onPoiItemResolved(boolean isVisible, PoiItem poiItem) {
		if (poiItem == null) {
			return;
		}
		mapPresenter.setSelectedPoi(poiItem);
		if (!isVisible) {
			return;
		}
		if ((poiInfoSlideView.getVisibility() != View.VISIBLE) && !screenLayout.isScreenLandscape()) {
			return;
		}
		if (!this.poiState.position.equals(poiItem.position)) {
			return;
		}
		TrafficFeedbackPresenter.getInstance().setPoi(poiItem, poiItem.name);
		// Unbound point: the resolved item is bound. For a map-picked point (type 3) the favourite
		// flag is kept, the remembered favourite is updated and a snapshot is pushed.
		if (this.poiState.poiItem == null && this.poiState.favoriteItem == null) {
			boolean isFavorite = poiState.favorite;
			poiState.bindPoi(poiItem, poiState.mapPoiDetail, poiState.reverseGeocode, poiState.favoriteItem);
			if (this.poiState.type == 3) {
				poiState.favorite = isFavorite;
				if (favoriteItem != null) {
					favoriteItem.setAddress(poiState.address);
					favoriteItem.setTypeName(poiState.category);
					FavoritePresenter.getInstance().updateFavorite(favoriteItem);
				}
				pushPoiState(poiState);
			}
			applyPoiState(poiState, false);
		} else if (poiState.poiItem != null) {
			poiItem.userData = poiState.poiItem;
			poiState.poiItem = poiItem;
			poiState.poiItem.poiItemRoadLines = poiItem.poiItemRoadLines;
			poiState.poiItem.poiItemBorders = poiItem.poiItemBorders;
			applyPoiState(poiState, false);
		} else if (poiState.favoriteItem != null) {
			poiState.favoriteItem.poiItemRoadLines = poiItem.poiItemRoadLines;
			poiState.favoriteItem.poiItemBorders = poiItem.poiItemBorders;
		}

		mapPresenter.showRoadLines(poiItem.poiItemRoadLines);
		// Type 4 clears editable so the next slide callback skips its re-centre once; other types
		// compute bounds from the resolved item for the map fit.
		if (this.poiState.type == 4) {
			poiState.editable = false;
		} else {
			poiState.updateBounds(poiItem);
		}

		// Re-sets the slide view to its current state after the new bounds are stored.
		poiInfoSlideView.setState(poiInfoSlideView.getState(), false, true);
	}

	private boolean isMyLocationState() {
		// Type 6 is the own-location state.
		if (poiState == null) {
			return false;
		}
		return poiState.type == 6;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ButterKnife bindings; the bound view fields must not be used after this.
		unbinder.unbind();
	}

	private void updateAdminName(Point anchorPoint) {
		// Stores the formatted distance from anchorPoint to the shown point in distanceText.
		poiState.distanceText = AppHelper.getInstance().getDistanceText(anchorPoint, poiState.position);
	}

	public void onKeyDown(int keyCode, KeyEvent e) {
		// Back hides the panel with the same flags as the back buttons; other keys are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventBus.getDefault().post(new VisibilityFlags(false, false));
		}
	}

	@Override
	public void onLayoutChanged() {
		if (screenLayout.isScreenLandscape()) {
			showLandscapeLayout();
		} else {
			showPortraitLayout();
		}
	}

	public void showLandscapeLayout() {
		mHorizontalContainer.setVisibility(View.VISIBLE);
		poiInfoSlideView.setVisibility(View.GONE);
		mHorizontalFeedbackNewPoiView.setVisibility(isNewPoiFeedback ? View.VISIBLE : View.GONE);
		mHorizontalFeedbackPoiErrorView.setVisibility(!isNewPoiFeedback ? View.VISIBLE : View.GONE);
		// Container width is the popup width plus half the right padding of one background
		// drawable and the full right padding of the shadow drawable. For example, 600 + 8/2 + 12
		// gives 616.
		int width = screenLayout.getPopupWidth()
				+ screenLayout.getDrawablePadding(R.drawable.radiu_unpressed_bg2).right / 2
				+ screenLayout.getDrawablePadding(R.drawable.bg_with_right_shadow).right;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHorizontalContainer.getLayoutParams();
		params.width = width;
		mHorizontalContainer.setLayoutParams(params);
		refreshSubPoiViews();
		// Shifts the map centre sideways so the point is not hidden under the left-hand container.
		mapPresenter.getMapRenderer().setViewShiftXY(0.4f, 0f);
		int padding = screenLayout.getLargePadding();
		mHorizontalContainer.setPadding(padding * 2, screenLayout.getStatusBarHeight(), padding, 0);
		EventBus.getDefault().post(new VisibilityHolder(false));

		// Publishes the horizontal offset taken by the side container; portrait posts -1 instead.
		EventBus.getDefault().post(new IndexHolder(screenLayout.getPopupWidth() + screenLayout.getSmallPadding()));

		EventBus.getDefault().post(new RectBounds(0, 2,
				screenLayout.getSmallPadding(), screenLayout.getStatusBarHeight()));
	}

	public void showPortraitLayout() {
		poiInfoSlideView.setVisibility(View.VISIBLE);
		mHorizontalContainer.setVisibility(View.GONE);
		refreshSubPoiViews();
		mapPresenter.getMapRenderer().setViewShiftXY(0f, 0f);
		EventBus.getDefault().post(new IndexHolder(-1));
	}

	@OnClick
	public void voiceWakeUpButtonClick() {
		// Posts the quoted "start navigation" prompt as the assistant label.
		EventBus.getDefault().post(new AssistantLabel(String.format("“%s”", "开始导航")));
	}

	@Override
	public void onVoiceCommand(VoiceAnalysisLexeme lexeme) {
		voiceResult = lexeme;
		// Handles voice intents. Return hides the panel, and open or yes plans the route and
		// starts navigation. Search-type intents go back to search and pass the lexeme on,
		// flagging whether this point did not come from search. Any other intent is answered by
		// speaking the "start navigation" hint.
		switch (lexeme.intent) {
			case "RETURN":
				EventBus.getDefault().post(new VisibilityFlags(false, false));
				break;
			case "OPEN":
			case "YES":
				planRouteToPoi();
				EventBus.getDefault().post(new RoutePointsForNavigationEvent(false));
				break;
			case "NEARBY":
			case "POI":
			case "SEARCH":
			case "LIMIT_NUM":
			case "DEFAULT":
				textBack();
				EventBus.getDefault().post(new AssistantState(voiceResult, !poiState.fromSearch));
				break;
			default:
				TtsManager.getInstance().speak("您可以说开始导航", false);
				break;
		}
	}

	@Override
	public void onShow() {
		mVoiceWakeUpButton.setActive(true);
	}

	@Override
	public void onHide() {
		mVoiceWakeUpButton.reset();
	}

	@Override
	public void onMessage(String message) {
		EventBus.getDefault().post(new AssistantFlags(true, ((MainActivity) context).createAppSettingsIntent()));
	}

	@Override
	public void onDataReady() {
		if (TtsManager.getInstance().isEnabled()) {
			EventBus.getDefault().post(new AssistantLabel(String.format("“%s”", "开始导航")));
		} else {
			EventBus.getDefault().post(new AssistantFlags(false, 0));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (appSettings.isLoggedIn()) {
					showNewPoiDialogView();
				}
				break;
			case 2:
				if (appSettings.isLoggedIn()) {
					showPoiErrorDialogView();
				}
				break;
			default:
				break;
		}
	}

	@OnClick
	public void doNothing() {
		//用来捕获点击事件
	}
}
