/*
 * Shows POI search results as numbered map markers and a slide-up list, and turns a tap, a marker
 * click or a spoken command into a chosen destination. onCreateView builds the views and the list
 * adapter, then showResults draws one annotation per item, fits the map to their bounding
 * rectangle and opens the slide panel. The panel's state listener animates the map into the space
 * left above the panel. poiItems is the shared index: list rows, marker tags and voice selections
 * all resolve through it, with 1-based numbers shown to the user and 0-based lookups. Every
 * selection path ends in selectDestination, which stores the current location as start and the
 * item as end, closes the page and posts a navigation event.
 */
package com.ellaza.navigation.zero.functionModule.voiceAssistant;

import adapter.BaseListAdapter;
import adapter.ViewHolder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.PoiSearchResultLayer;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.event2.PageBackEvent;
import com.ellaza.navigation.zero.event.voice.AssistantFlags;
import com.ellaza.navigation.zero.event.voice.AssistantLabel;
import com.ellaza.navigation.zero.event.voice.RoutePointsForNavigationEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.TtsManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.PoiSearchResultListView;
import com.ellaza.navigation.zero.view.PoiSearchResultSlideView;
import com.ellaza.navigation.zero.view.VoiceWakeUpButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectDestinationFragment extends BaseFragment implements View.OnClickListener,
        PoiSearchResultLayer.PoiClickedListener {
    private Context context;
    private View rootView;
    private TextView titleView;
    private RelativeLayout titleRoot;
    private TextView bottomBar;
    private PoiSearchResultSlideView slideView;
    private VoiceWakeUpButton wakeUpButton;
    private VoiceAssistantManager assistant;
    private String navigationText;
    private BaseListAdapter<PoiItem> poiAdapter;
    private View topView;
    private PoiSearchResultListView resultList;
    /**
     * Replaced by reference in setPoiItems and showResults; the adapter, the markers and the voice
     * index lookups all read whatever list this currently points to.
     */
    private ArrayList<PoiItem> poiItems = new ArrayList<>();
    /**
     * Marker positions in the same order as poiItems, rebuilt on each showResults and used only to
     * compute mapRect.
     */
    private ArrayList<Point> points = new ArrayList<>();
    /**
     * Null until showResults runs, and the panel listener skips its map animation while it is
     * null.
     */
    private Rect mapRect;
    /**
     * Both anchors are created together on the first showResults and reused for every annotation
     * after that.
     */
    private Vector2DF annotationAnchor;
    private Vector2DF iconTextAnchor;
    private MapRenderer mapRenderer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.voice_select_destination_fragment, container, false);
        // initData must run first because initAdapter hands context to the adapter, and initViews
        // must precede showResults, which writes titleView and posts to slideView. getArguments()
        // must be non-null here. The list shown is whatever setPoiItems stored beforehand, or the
        // empty initial list.
        initData();
        initViews();
        showResults(poiItems, getArguments().getString("titleName", "选择终点"),
                getArguments().getString("navigation", ""));
        return rootView;
    }

    public void initData() {
        context = getActivity();
        assistant = VoiceAssistantManager.getInstance();
    }

    public void initViews() {
        titleRoot = (RelativeLayout) rootView.findViewById(R.id.title_root);
        topView = rootView.findViewById(R.id.top_view);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        wakeUpButton = (VoiceWakeUpButton) rootView.findViewById(R.id.voice_wake_up_bt);
        slideView = (PoiSearchResultSlideView) rootView.findViewById(R.id.result_slide_view);
        resultList = (PoiSearchResultListView) rootView.findViewById(R.id.select_list);
        bottomBar = (TextView) rootView.findViewById(R.id.bottom_bar);

        rootView.findViewById(R.id.iv_back).setOnClickListener(this);

        topView.setOnClickListener(this);
        titleRoot.setOnClickListener(this);
        wakeUpButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);

        initSlideListener();
        initAdapter();
    }

    private void initSlideListener() {
        slideView.setVerticalSlideStateListener(new PoiSearchResultSlideView.VerticalSlideStateListener() {
            @Override
            public void onPanelStateChanged(int i, int top) {
                Rect pad = null;
                // States 1 and 2 give the same padding, and any other state leaves pad null so the
                // map does not move. Example: top 600, title bottom 100 and screen width 1080 give
                // Rect(80, 180, 1000, 580), fitting the results between the title bar and the
                // panel edge.
                switch (i) {
                    case 1:
                        pad = new Rect(80, titleRoot.getBottom() + 80,
                                WindowBarHelper.getInstance().getScreenWidth() - 80,
                                top + titleRoot.getBottom() - 120);
                        break;
                    case 2:
                        pad = new Rect(80, titleRoot.getBottom() + 80,
                                WindowBarHelper.getInstance().getScreenWidth() - 80,
                                top + titleRoot.getBottom() - 120);
                        break;
                    default:
                        break;
                }
                if (pad != null && mapRect != null) {
                    MapPresenter.getInstance().getMapAnimator()
                            .beginAnimation()
                            .fitWorldAreaToRect(mapRect, pad)
                            .setDuration(0.3f)
                            .commitAnimation();
                }
            }

            @Override
            public void onPanelReset() {

            }

            @Override
            public void onPanelSlide(int top, float ratio) {

            }
        });
    }

    public void setPoiItems(ArrayList<PoiItem> items) {
        // Only swaps the reference; nothing is redrawn until showResults receives the list, as
        // onCreateView does with it.
        this.poiItems = items;
    }

    public void showResults(ArrayList<PoiItem> items, String title, String navigationText) {
        if (mapRenderer == null) {
            mapRenderer = MapPresenter.getInstance().getMapRenderer();
        }
        if (annotationAnchor == null) {
            annotationAnchor = new Vector2DF(0, 0);
            iconTextAnchor = new Vector2DF(0.5f, 0.5f);
        }
        // The map style is reset and route resources are released before the result markers are
        // added.
        MapPresenter.getInstance().applyMapStyle(false, false, false);
        NaviPresenter.getInstance().releaseRouteResources();
        titleView.setText(title);
        this.poiItems = items;
        this.navigationText = navigationText;
        points.clear();
        for (int i = 0; i < poiItems.size(); i++) {
            Point position = poiItems.get(i).position;
            points.add(position);
            // Each marker shows its 1-based number, matching the list row, and is tagged with its
            // 0-based index so onAnnotationClick can map it back into poiItems; the first item
            // shows "1" and has tag 0.
            Annotation annotation = new Annotation(7, position, 1416, annotationAnchor);
            annotation.setIconTextSize(33);
            annotation.setIconText(String.valueOf((i + 1)), -1, -1, iconTextAnchor);
            annotation.setTag(i);
            annotation.enableAutoScale(true);
            mapRenderer.addAnnotation(annotation);
        }
        // initViews builds the adapter before onCreateView calls this, so on that path the adapter
        // is refreshed with the new list.
        if (poiAdapter != null) {
            poiAdapter.setItems(poiItems);
        }
        // Bounding rectangle of all marker positions, fitted later by the panel listener.
        mapRect = MapPresenter.getInstance().getBoundingRect((List) points);
        // The panel opens after a random delay of 100 to 299 ms, and the work is then queued on
        // slideView. The drag pane rests at half its maximum height, and switching to state 1
        // fires onPanelStateChanged above, which animates the map to mapRect.
        AppHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                slideView.post(new Runnable() {
                    @Override
                    public void run() {
                        slideView.setDragPaneOriginalTop(slideView.getDragPanelMaxHeight() / 2);
                        slideView.setPanelState(1, true);
                    }
                });
            }
        }, (int) (Math.random() * 200 + 100));


        TtsManager.getInstance().speak("查询到以下结果，您可以说选择第几个", true);
    }

    private void initAdapter() {
        poiAdapter = new BaseListAdapter<PoiItem>(context, poiItems,
                R.layout.voice_select_destination_item) {
            @Override
            public void convert(ViewHolder holder, PoiItem item) {
                View view = holder.getItemView();
                TextView index = (TextView) view.findViewById(R.id.tv_index);
                TextView title = (TextView) view.findViewById(R.id.tv_item_title);
                TextView message = (TextView) view.findViewById(R.id.tv_item_message);
                TextView dis = (TextView) view.findViewById(R.id.tv_distance);
                // Row numbers are 1-based from the holder position, the same numbers the markers
                // show and the user speaks.
                index.setText(String.valueOf(holder.getPosition() + 1));
                title.setText(item.name);
                message.setText(String.format("%s | %s", item.typeName, item.address));
                // The distance runs from the current location to the item and is formatted by
                // NaviCoreUtil for display.
                dis.setText(NaviCoreUtil.distance2String(NaviCoreUtil.distance(
                        LocationPresenter.getInstance().getLocation(), item.position), 3, false).distanceString);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDestination(item);
                    }
                });
            }
        };
        resultList.setAdapter(poiAdapter);
    }

    @Override
    public void onMessage(final String text) {
        // context is cast to MainActivity, so the fragment must be attached to that activity or
        // this throws ClassCastException.
        EventBus.getDefault().post(new AssistantFlags(true, ((MainActivity) context).createAppSettingsIntent()));
    }

    @Override
    public void onDataReady() {
        // While speech can be interrupted, a hint label holding a quoted sample selection phrase
        // is posted; otherwise flags are posted with false and 0.
        if (TtsManager.getInstance().isInterruptible()) {
            EventBus.getDefault().post(new AssistantLabel(String.format("“%s”", "第二个")));
        } else {
            EventBus.getDefault().post(new AssistantFlags(false, 0));
        }
    }

    @Override
    public void loadData(final int height) {
        // Resizes the top spacer view to the given height in pixels.
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        layoutParams.height = height;
        topView.setLayoutParams(layoutParams);
    }

    @Override
    public void onLayoutChanged() {

    }

    public boolean onKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeSelection();
                break;
            default:
                break;
        }
        // Returns false in every case, including after closing on back.
        return false;
    }

    public void onAnnotationClick(Annotation annotation, int i) {
        // The tag is the 0-based index that showResults gave the marker.
        selectDestination(poiItems.get(annotation.getTag()));
    }

    @Override
    public void onVoiceCommand(VoiceAnalysisLexeme item) {
        final String intent = item.intent;
        int action = -1;
        // Intents are mapped to action codes first. SELECT_DEFAULT gets code 4, which, like any
        // unlisted intent, reaches the default branch and speaks the unsupported-command reply.
        switch (intent) {
            default: break;
            case "SELECT":
                action = 0;
                break;
            case "SEARCH_CONTACT":
                action = 1;
                break;
            case "RETURN":
                action = 2;
                break;
            case "DEFAULT":
                action = 3;
                break;
            case "SELECT_DEFAULT":
                action = 4;
                break;
        }
        switch (action) {
            default:
                TtsManager.getInstance().speak("当前页面还不支持该指令", false);
                break;
            case 3:
                // DEFAULT re-parses the raw words into a selection and handles it through this
                // same method when it carries an intent; otherwise a not-understood reply is
                // spoken.
                VoiceAnalysisLexeme selection = SpeechResult.getInstance().parseSelection(item.rawWord);
                if (!TextUtils.isEmpty(selection.intent)) {
                    onVoiceCommand(selection);
                } else {
                    TtsManager.getInstance().speak("对不起，我还不懂您的意思", false);
                }
                break;
            case 2:
                closeSelection();
                break;
            case 0:
            case 1:
                final int size = poiItems.size();
                // selectIndex is 1-based. With 5 items, 0 and 6 are rejected with a spoken retry
                // prompt, while 3 selects poiItems.get(2).
                if (item.selectIndex == 0 || item.selectIndex > size || size == 0) {
                    TtsManager.getInstance().speak("您的选择超出了选择范围，请重新选择", true);
                    break;
                }
                selectDestination(poiItems.get(item.selectIndex - 1));
                break;
        }
    }

    private void closeSelection() {
        // Collapses the panel, posts a page-back event, then removes all markers from the shared
        // renderer and stops speech. mapRenderer is set in showResults, which onCreateView always
        // calls.
        slideView.setPanelState(1, false);
        EventBus.getDefault().post(new PageBackEvent(false));
        mapRenderer.removeAllAnnotations();
        assistant.stopPlayback();
    }

    private void selectDestination(PoiItem item) {
        assistant.stopPlayback();
        // The start point (type 4) wraps the current location, passed twice to the PoiItem
        // constructor, and the chosen item becomes type 6. Both are stored before closeSelection
        // tears the page down.
        NaviPresenter.getInstance().setRoutePlanPoint(new RoutePlanPointDetail(4,
                new PoiItem("我的位置",
                        LocationPresenter.getInstance().getLocation(),
                        LocationPresenter.getInstance().getLocation())));
        NaviPresenter.getInstance().setRoutePlanPoint(new RoutePlanPointDetail(6, item));
        closeSelection();
        // The event flag is true only when a non-empty navigation argument was given to
        // showResults.
        EventBus.getDefault().post(new RoutePointsForNavigationEvent(!TextUtils.isEmpty(navigationText)));
    }

    @Override
    public void onShow() {
        wakeUpButton.setHidden(false);
    }

    @Override
    public void onHide() {
        wakeUpButton.show();
    }

    @Override
    public void onPoiClicked(PoiItem poiItem) {
        // POI clicks from the map layer take the same selection path as list rows and markers.
        selectDestination(poiItem);
    }

    @Override
    public void onClick(View v) {
        // top_view and title_root also use this listener but match no branch, so a tap on them is
        // consumed and nothing else happens.
        int i = v.getId();
        if (i == R.id.bottom_bar) {
            slideView.setPanelState(1, true);
        } else if (i == R.id.iv_back) {
            closeSelection();
        } else if (i == R.id.voice_wake_up_bt) {
            // The wake-up button posts the same sample-phrase hint as onDataReady and stops any
            // playback.
            EventBus.getDefault().post(new AssistantLabel(String.format("“%s”", "第二个")));
            assistant.stopPlayback();
        }
    }
}
