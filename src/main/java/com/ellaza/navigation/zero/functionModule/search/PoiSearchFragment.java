package com.ellaza.navigation.zero.functionModule.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import adapter.BaseListAdapter;
import adapter.ViewHolder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.ellaza.map.MapAnimator;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.PoiItemBorder;
import com.ellaza.mapdal.PoiItemRoadLine;
import com.ellaza.mapdal.RegionPoiItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.bean.PoiActionLogBean;
import com.ellaza.navigation.zero.event2.PageBackEvent;
import com.ellaza.navigation.zero.event.detail.RoutePointsSetEvent;
import com.ellaza.navigation.zero.event.detail.PoiDetailEvent;
import com.ellaza.navigation.zero.event.detail.PoiSelection;
import com.ellaza.navigation.zero.event.detail.RegionPoiHolder;
import com.ellaza.navigation.zero.event.detail.SearchClosedEvent;
import com.ellaza.navigation.zero.event.detail.TitleHolder;
import com.ellaza.navigation.zero.event.FlagHolder;
import com.ellaza.navigation.zero.event.RouteSearchClearedEvent;
import com.ellaza.navigation.zero.event.poi.OpenFavoritesEvent;
import com.ellaza.navigation.zero.event.poi.IndexHolder;
import com.ellaza.navigation.zero.event.poi.RectBounds;
import com.ellaza.navigation.zero.event.search.NearbyMoreEvent;
import com.ellaza.navigation.zero.event.voice.AssistantFlags;
import com.ellaza.navigation.zero.event.voice.AssistantLabel;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RoutePlanEvent;
import com.ellaza.navigation.zero.functionModule.search.result.PoiSearchResultItem;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAnalysisLexeme;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAssistantManager;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;
import com.ellaza.navigation.zero.presenter.RegulationPresenter;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.presenter.TtsManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.SoftKeyBoardListener;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.CityDistributionViewListView;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;
import com.ellaza.navigation.zero.view.FlowLayout;
import com.ellaza.navigation.zero.view.KeywordSearchMainViewListView;
import com.ellaza.navigation.zero.view.PoiSearchResultListView;
import com.ellaza.navigation.zero.view.PoiSearchResultSlideView;
import com.ellaza.navigation.zero.view.SearchMainViewVerticalSlideView;
import com.ellaza.navigation.zero.view.SearchResultPoiItemView;
import com.ellaza.navigation.zero.view.StyledTextBuilder;
import com.ellaza.navigation.zero.view.SubPoiView;
import com.ellaza.navigation.zero.view.VoiceWakeUpButton;
import com.ellaza.navigation.zero.view.customDialog.ClearHistoryDialog;
import com.ellaza.poiquery.CityDistributionItem;
import com.ellaza.poiquery.CityGroupItem;
import com.ellaza.poiquery.CitySuggestionItem;
import com.ellaza.poiquery.KeywordSuggestionItem;
import com.ellaza.poiquery.PoiActionLog;
import com.ellaza.poiquery.PoiSearchResult;
import com.ellaza.poiquery.TopicFilterChoice;
import com.ellaza.poiquery.TopicFilterItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Stack;

public class PoiSearchFragment extends BaseFragment implements PoiPresenter.PoiSearchListener {

    private static final String TAG = "[PoiSearchFragment]";
    @BindView(R.id.et_keyWord)
    EditTextWithKeyboard et_keyWord;
    @BindView(R.id.iv_clearText)
    ImageView iv_clearText;
    @BindView(R.id.lv_searchResult)
    PoiSearchResultListView lv_searchResult;
    @BindView(R.id.pb_loading)
    ProgressBar pb_loading;
    @BindView(R.id.ll_keywordSearchViewTopBar)
    LinearLayout ll_keywordSearchViewTopBar;
    @BindView(R.id.rl_showSearchView)
    RelativeLayout rl_showSearchView;
    @BindView(R.id.tv_showSearchButtonClickView)
    TextView tv_showSearchButtonClickView;
    @BindView(R.id.tv_serchResultReviewViewBottomBar)
    TextView tv_serchResultReviewViewBottomBar;
    @BindView(R.id.lv_CityDistribution)
    CityDistributionViewListView lv_CityDistribution;
    @BindView(R.id.rl_cityDistributionContainer)
    RelativeLayout rl_cityDistributionContainer;
    @BindView(R.id.voice_wake_up_bt)
    VoiceWakeUpButton mVoiceWakeUpButton;
    @BindView(R.id.iv_searchResultViewTopbarCancel)
    ImageView iv_searchResultViewTopbarCancel;
    @BindView(R.id.v_vertical_line)
    View v_vertical_line;
    @BindView(R.id.searchkeywordViewResultViewListViewBg)
    RelativeLayout searchkeywordViewResultViewListViewBg;
    @BindView(R.id.tv_noResult)
    TextView tv_noResult;
    @BindView(R.id.lv_keywordSearchMainView)
    KeywordSearchMainViewListView mLvKeywordSearchMainView;
    @BindView(R.id.iv_searchViewBack)
    ImageView iv_searchViewBack;
    @BindView(R.id.poi_area_search_view)
    LinearLayout mPoiAreaSearchView;
    @BindView(R.id.area_search_tv)
    TextView mAreaSearchTv;
    @BindView(R.id.view_searchMainViewBg)
    View view_searchMainViewBg;
    @BindView(R.id.horizontal_bg)
    View mHorizontalBg;
    @BindView(R.id.searchResultViewBg)
    View searchResultViewBg;
    @BindView(R.id.vsv_searchMainView)
    SearchMainViewVerticalSlideView vsv_searchMainView;
    @BindView(R.id.poiSearchResultSlideView)
    PoiSearchResultSlideView poiSearchResultSlideView;

    /**
     * Set from getActivity in initFields; later cast to Activity for the notch check and to
     * MainActivity in onMessage, so the host activity must be a MainActivity.
     */
    private Context context;

    private PoiPresenter poiPresenter;
    private MapPresenter mapPresenter;
    private LocationPresenter locationPresenter;
    private NaviPresenter naviPresenter;
    private RegulationPresenter regulationPresenter;
    private AppPreferences appPreferences;
    private AppHelper appHelper;
    private WindowBarHelper windowBarHelper;
    /**
     * Read once from the fragment arguments in onCreateView. When true, input comes from an
     * external EditText, the loading UI and layout passes are skipped, and choices are posted as
     * TitleHolder or PoiSelection events instead of opening details.
     */
    private boolean enterFromRoutePlan;

    private KeywordSearchHeaderView keywordHeaderView;
    /**
     * A single TextView reused as the result list footer for the load-more, loading and end texts.
     * The tag under key 83886080 holds a Boolean that onMoreClicked and the fold listener read, so
     * it must be set before either of them runs.
     */
    private TextView footerLoadingView;

    /**
     * Raw text from the last watcher run. A non-empty value takes priority over the field in
     * getKeyword, and it is the text highlighted in suggestion rows.
     */
    private String lastKeyword;
    /**
     * Tracks the soft keyboard as reported by SoftKeyBoardListener. toggleKeyboard uses it to skip
     * redundant show and hide calls; in route-plan mode no listener is installed, so it stays
     * false.
     */
    private boolean keyboardShown;
    /**
     * Set by prepareSearch, initSearch and some shortcuts so that the next watcher run or answer
     * is treated as a full search. onPoiSearchResult clears it after handling an answer.
     */
    private boolean moreRequested = false;
    private AnimationSet showAnimSet;
    private TranslateAnimation showSlideAnim;
    private AlphaAnimation showFadeAnim;
    private SoftKeyBoardListener softKeyBoardListener;
    private AlphaAnimation topBarFadeIn;
    private AlphaAnimation bgFadeIn;
    private AlphaAnimation topBarFadeOut;
    private AlphaAnimation bgFadeOut;
    private AnimationSet hideAnimSet;
    private AlphaAnimation mainFadeOut;
    private TranslateAnimation hideSlideAnim;
    /**
     * List position at which an automatic next-page load last fired. It stops onScroll from
     * requesting the same page again and goes back to -1 on a new search or new text.
     */
    private int lastLoadMorePos = -1;

    /**
     * Backing list for historyAdapter on the main view. It is refilled from poiPresenter by
     * initHistoryList and emptied whenever search is closed.
     */
    private ArrayList<PoiItem> historyItems = new ArrayList<>();
    private BaseListAdapter<PoiItem> historyAdapter;
    private View historyFooterView;

    private ArrayList<CityDistributionItem> cityDistributionItems = new ArrayList<>();
    private BaseListAdapter<CityDistributionItem> cityDistributionAdapter;

    /**
     * Holds "from-to" view pairs pushed by forward jumpView calls; back navigation pops the top
     * pair and plays it reversed.
     */
    private Stack<String> jumpStack = new Stack<>();

    private View rootView;
    /**
     * Computed in onPoiSearchResult before the list is cleared: true when rows were already listed
     * and the list was not showing suggestions, or when in route-plan mode. It decides whether the
     * search button is hidden.
     */
    private boolean hasResults = false;
    private ClearHistoryDialog clearHistoryDialog;
    /**
     * True while the result list shows suggestions for partial input rather than full search
     * results. It controls highlighting, icon visibility, sub-POI binding, panel layout and
     * whether a tapped POI triggers fetchPoiDetail.
     */
    private boolean suggestionMode = false;
    /**
     * Rows for searchResultAdapter. The adapter holds this same list, so every change here needs
     * notifyDataSetChanged.
     */
    private ArrayList<PoiSearchResultItem> searchResults = new ArrayList<>();
    private BaseListAdapter<PoiSearchResultItem> searchResultAdapter;
    private VoiceAssistantManager voiceManager;
    /**
     * Last history row tapped on the main view, exposed through getSelectedPoi.
     */
    private PoiItem selectedPoi;
    /**
     * Last lexeme received by onVoiceCommand. applyVoiceSelection reads it, so it must run after
     * at least one voice command.
     */
    private VoiceAnalysisLexeme voiceLexeme;
    private Unbinder unbinder;
    private TextWatcher searchTextWatcher;
    /**
     * Field supplied by bindEditText in route-plan mode. getKeyword reads it when lastKeyword is
     * empty, and toggleKeyboard hides the keyboard through its window token.
     */
    private EditText externalEditText;
    private LinearLayout topicFilterHeader;
    private TextView topicFilterTitle;
    private LinearLayout topicFilterContainer;
    /**
     * The filter currently rendered in the header. While it is non-null, showTopicFilter returns
     * without rebuilding anything.
     */
    private TopicFilterItem currentTopicFilter;
    /**
     * Display value of the last tapped filter choice. applyTopicFilterChoices makes the choice
     * with this value the new default.
     */
    private String selectedChoiceName;
    private LinearLayout.LayoutParams choiceLayoutParams;
    /**
     * True while the pending answer is a full or filtered search rather than suggestions.
     * onPoiSearchResult then builds main items instead of suggestion rows, and clears the flag at
     * the end.
     */
    private boolean filterPending;
    private PoiActionLog actionLog;
    private AbsListView.LayoutParams footerLayoutParams;

    /** Set while the result list is flinging; sub-POI views are bound once scrolling stops. */
    private boolean flinging = false;
    /**
     * World bounding rect of the listed results, computed by updateMapViewport.
     * onPanelStateChanged fits the map to it only when all four coordinates are positive.
     */
    private Rect searchArea;

    @OnClick
    public void backUpInPoiSearchView(View view) {
        // A positive visit count hands the back press to PageBackEvent; otherwise the jump stack is
        // popped.
        if (poiPresenter.getVisitCount() > 0) {
            EventBus.getDefault().post(new PageBackEvent(false));
        } else {
            // With an empty stack, jumpView ends up with the "" action, which closes search.
            // Otherwise it pops the last pair and animates back to the previous view.
            jumpView(null, null, true, false);
        }
    }

    @OnClick
    public void clearKeywords() {
        poiPresenter.resetVisitCount();
        // Setting empty text runs the watcher's empty branch, which resets the presenter and map
        // and shows history again. The keyboard then reopens for new input.
        clearInputText();
        toggleKeyboard(true);
    }

    @OnClick
    public void voiceWakeUpButtonClick() {
        // Posts an AssistantLabel with a fixed sample phrase wrapped in quotation marks;
        // onDataReady posts the same label.
        EventBus.getDefault().post(new AssistantLabel(String.format("\u201c%s\u201d", "\u641c\u7d22\u80af\u5fb7\u57fa")));
    }

    @OnClick
    public void searchResultTopBarCancel() {
        exitKeywordSearch();
    }

    @OnClick
    public void clickSearchView() {
        // Goes on only when the search button is enabled or selected, or in route-plan mode, where
        // updateLoadingUi leaves that button alone. Outside route-plan mode, updateLoadingUi
        // disables and deselects the button whenever its second argument is false, so a tap in
        // that state does nothing.
        if (!tv_showSearchButtonClickView.isEnabled() && !tv_showSearchButtonClickView.isSelected() && !enterFromRoutePlan) {
            return;
        }
        // Hides the keyboard, leaves suggestion mode and starts a full search with map animation.
        // The busy flag set here is cleared at the top of onPoiSearchResult.
        toggleKeyboard(false);
        suggestionMode = false;
        appHelper.setBusy(true);
        performSearch(false, true, null);
        onLayoutChanged();
    }

    @OnClick
    public void slideMiddle() {
        // Ignored while sliding is disabled, for example in landscape, in suggestion mode or after
        // showNoResult.
        if (!poiSearchResultSlideView.isSlideEnabled()) {
            return;
        }
        showMiddlePanel(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.poi_search_fragment, container, false);
        // getArguments must be non-null and carry this flag. It is read before initViews because
        // initViews and every later path branch on it.
        enterFromRoutePlan = getArguments().getBoolean("isEnterFromRoutePlanView");
        // initFields assigns the context and presenter singletons that initViews' helpers
        // dereference, so it must run first.
        initFields();
        initViews();
        return rootView;
    }

    public void initFields() {
        context = getActivity();
        poiPresenter = PoiPresenter.getInstance();
        mapPresenter = MapPresenter.getInstance();
        locationPresenter = LocationPresenter.getInstance();
        naviPresenter = NaviPresenter.getInstance();
        appPreferences = AppPreferences.getInstance();
        appHelper = AppHelper.getInstance();
        windowBarHelper = WindowBarHelper.getInstance();
        // The action log comes from the presenter, so poiPresenter has to be assigned before this
        // line.
        actionLog = poiPresenter.getActionLog();
        regulationPresenter = RegulationPresenter.getInstance();
    }

    public void initViews() {
        // ButterKnife binding must come first, because every helper below touches bound views.
        unbinder = ButterKnife.bind(this, rootView);
        // initResultList creates footerLoadingView and searchResultAdapter, which the watcher
        // uses. initTextWatcher only builds the watcher and attaches it nowhere.
        initHeaderAndListeners();
        initResultList();
        initHistoryList();
        initTextWatcher();
        // In route-plan mode et_keyWord gets no listeners and input arrives through
        // bindEditText. onDestroyView skips the matching release.
        if (enterFromRoutePlan) {
            return;
        }
        et_keyWord.setSoftKeyBoardListener(getActivity());
        et_keyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while already in suggestion mode is ignored. The first tap switches the
                // list to suggestions and, if there is a keyword, queries it again as suggestion
                // input.
                if (suggestionMode) {
                    return;
                }
                suggestionMode = true;
                tv_noResult.setVisibility(View.GONE);
                // Leaves the progress bar as it is, and enables the search button only when rows
                // are already listed.
                updateLoadingUi(pb_loading.getVisibility() == View.VISIBLE, searchResults.size() > 0, false);
                if (!TextUtils.isEmpty(getKeyword())) {
                    performSearch(true, true, null);
                }
                onLayoutChanged();
            }
        });
        et_keyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is handled; returning false for any other action lets
                // the default editor handling run.
                if (i != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                clickSearchView();
                return true;
            }
        });
        // The same watcher instance may also be attached to an external field through
        // bindEditText.
        et_keyWord.addTextChangedListener(searchTextWatcher);
        initSoftKeyBoardListener();
    }

    public void initTextWatcher() {
        // Built only once, because bindEditText may call this before or after initViews, and
        // unbindEditText removes the watcher by reference.
        if (searchTextWatcher != null) {
            return;
        }
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // initSearch disables the field while its intro animation plays; text changes in
                // that window start no search.
                if (!et_keyWord.isEnabled()) {
                    return;
                }
                // From here on getKeyword returns this text. When the text is empty, getKeyword
                // falls back to reading the field, which is also empty.
                String currentKeyword = s.toString();
                lastKeyword = currentKeyword;
                tv_noResult.setVisibility(View.GONE);
                // New text hides the city-distribution list and brings back the result list;
                // updateCityDistribution swaps them again if the answer has city rows.
                rl_cityDistributionContainer.setVisibility(View.INVISIBLE);
                lv_searchResult.setVisibility(View.VISIBLE);
                if (!windowBarHelper.isScreenLandscape()) {
                    searchResultViewBg.setVisibility(View.VISIBLE);
                    searchResultViewBg.setAlpha(1.0f);
                }
                // Clearing the filter lets showTopicFilter build a header for the next answer.
                currentTopicFilter = null;
                if (!TextUtils.isEmpty(currentKeyword)) {
                    // The first non-empty text moves from the main view to the result view.
                    // jumpView drops the push when the stack top already ends at the result view,
                    // so further keystrokes do not stack duplicates.
                    if (poiSearchResultSlideView.getVisibility() != View.VISIBLE) {
                        jumpView("KeywordSearchViewMainView", "KeywordSearchViewResultView", false, false);
                        EventBus.getDefault().post(new FlagHolder(false));
                    }
                    // Each change starts from an empty list: the auto-load marker, the panel
                    // position, the adapter rows and the presenter's items are all cleared before
                    // the request.
                    lastLoadMorePos = -1;
                    poiSearchResultSlideView.resetPanel();
                    searchResults.clear();
                    poiPresenter.getPoiItems().clear();
                    if (footerLoadingView != null) {
                        removeFooter();
                    }
                    // Shows the progress bar unless moreRequested is set, and disables both the
                    // search button and the list while the request runs.
                    updateLoadingUi(true, false, false);
                    mapPresenter.clearSearchAndEvents();
                    // moreRequested, set by prepareSearch or initSearch just before setText, turns
                    // this change into a full search with the footer tag set false. Plain typing
                    // asks for suggestions instead.
                    if (!moreRequested) {
                        suggestionMode = true;
                    } else {
                        suggestionMode = false;
                        footerLoadingView.setTag(83886080, false);
                    }
                    performSearch(!moreRequested, false, null);
                } else {
                    // Empty text ends the result view without replaying the stack: pairs are
                    // dropped, FlagHolder(true) is posted, and a clear action is logged and
                    // flushed.
                    if (!jumpStack.isEmpty()) {
                        jumpStack.clear();
                    }
                    EventBus.getDefault().post(new FlagHolder(true));
                    actionLog.addActionClear();
                    actionLog.flush();
                    if (!enterFromRoutePlan) {
                        // The nearby shortcut shows only when not in nearby mode. In route-plan
                        // mode it stays hidden and RouteSearchClearedEvent tells the host the
                        // field was emptied.
                        keywordHeaderView.setNearbySearchShortcutVisible(!poiPresenter.isNearby2());
                    } else {
                        EventBus.getDefault().post(new RouteSearchClearedEvent());
                        keywordHeaderView.setNearbySearchShortcutVisible(false);
                    }
                    poiPresenter.resetSearchState();
                    mapPresenter.resetAll();
                    poiSearchResultSlideView.setVisibility(View.INVISIBLE);
                    searchResultViewBg.setVisibility(View.INVISIBLE);
                    view_searchMainViewBg.setVisibility(View.VISIBLE);
                    view_searchMainViewBg.setAlpha(1.0f);
                    vsv_searchMainView.setVisibility(View.VISIBLE);
                    // The history refresh and list clearing are posted so they run after the main
                    // view has been made visible and laid out.
                    vsv_searchMainView.post(new Runnable() {
                        @Override
                        public void run() {
                            keywordHeaderView.refreshSearchHistory(context);
                            initHistoryList();
                            searchResults.clear();
                            poiPresenter.getPoiItems().clear();
                            searchResultAdapter.notifyDataSetChanged();
                            mapPresenter.clearSearchAndEvents();
                        }
                    });
                    if (!enterFromRoutePlan) {
                        // Focus goes back to et_keyWord only in normal mode; in route-plan mode
                        // that field takes no input.
                        et_keyWord.requestFocus();
                    }
                    updateLoadingUi(false, false, false);
                    postLayoutUpdate();
                }
                // Every change, empty or not, re-runs the orientation-specific layout.
                onLayoutChanged();
            }
        };
    }

    private void exitSearch() {
        // Used when the keyword is restricted: moreRequested false and suggestionMode true make
        // the next typed text a suggestion query, and RoutePlanEvent tells the host the search was
        // abandoned.
        moreRequested = false;
        suggestionMode = true;
        toggleKeyboard(false);
        mapPresenter.resetAll();
        EventBus.getDefault().post(new RoutePlanEvent());
    }

    private void refreshSearchResults() {
        // Outside route-plan mode, a restricted keyword abandons the search before anything is
        // shown.
        if (!enterFromRoutePlan && isRestrictedKeyword()) {
            exitSearch();
            return;
        }
        // Nothing is refreshed with an empty list, or when the presenter holds no result object.
        if (searchResults.size() == 0) {
            return;
        }
        if (searchResults.size() < 1 && !moreRequested) {
            return;
        }
        if (poiPresenter.getPoiSearch().getSearchResult() == null) {
            return;
        }
        if (!enterFromRoutePlan) {
            // Hides the progress bar, hides the search button and switches the top bar to the
            // result-panel buttons. The footer is then rebuilt from scratch.
            updateLoadingUi(false, true, true);
            removeFooter();
            // With more results pending, the footer shows the load-more text (it contains the
            // substring onMoreClicked tests), its tag becomes true, and the drag pane's resting
            // top becomes the measured list height.
            if (poiPresenter.getResultsPending()) {
                footerLoadingView.setTag(83886080, true);
                showFooterText("\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a", R.dimen.nz_px_32, R.color.searchResultListFootLoadMoreTextColor);
                poiSearchResultSlideView.setDragPaneOriginalTop(measureResultsHeight());
            } else {
                poiSearchResultSlideView.resetDragPaneTop();
            }
            // When nothing is pending and fewer than 10 items arrived, the end text is shown. With
            // 10 or more, the footer removed above stays off. Example: 7 items and nothing pending
            // show the end footer; 12 items show none.
            if (!poiPresenter.getResultsPending() && poiPresenter.getPoiItems().size() < 10) {
                showFooterText("\u6211\u53ef\u662f\u6709\u5e95\u7ebf\u7684\uff01", R.dimen.nz_px_24, R.color.searchResultListFootLoadingTextColor);
            }
            searchResultAdapter.notifyDataSetChanged();
            postLayoutUpdate();
        } else {
            // In route-plan mode the list is rebuilt from the presenter's main items without any
            // footer.
            removeFooter();
            searchResults.clear();
            searchResults.addAll(poiPresenter.buildMainItems());
            searchResultAdapter.notifyDataSetChanged();
        }
        String keyword = getKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            // Any non-empty keyword that got this far is queued through
            // SettingManager.enqueueEmptyRequest.
            SettingManager.getInstance().enqueueEmptyRequest(keyword);
        }
    }

    private void postLayoutUpdate() {
        // Posting to the slide view delays the state change until its pending layout is done, so
        // setPanelState works with current heights.
        poiSearchResultSlideView.post(() -> updateSlidePanelState());
    }

    private void updateSlidePanelState() {
        // In landscape the top state is shown and sliding is turned off.
        if (windowBarHelper.isScreenLandscape()) {
            showTopPanel(true);
            poiSearchResultSlideView.setSlideEnabled(false);
            return;
        }
        // For an area search the bottom state is shown, with sliding allowed only when rows exist.
        // In suggestion mode the top state is fixed. Otherwise a non-empty keyword opens the
        // middle state, and sliding follows the panel's visibility.
        if (poiPresenter.getSecondaryFlag()) {
            showBottomPanel(true);
            poiSearchResultSlideView.setSlideEnabled(searchResults.size() != 0);
        } else if (suggestionMode) {
            showTopPanel(true);
            poiSearchResultSlideView.setSlideEnabled(false);
        } else {
            if (!TextUtils.isEmpty(getKeyword())) {
                showMiddlePanel(true);
            }
            if (poiSearchResultSlideView.getVisibility() == View.VISIBLE) {
                poiSearchResultSlideView.setSlideEnabled(true);
            } else {
                poiSearchResultSlideView.setSlideEnabled(false);
            }
        }
    }

    /**
     * Estimates the full list height by inflating and measuring every adapter row with unspecified
     * specs, then adding the footer and, when the list has a header, the topic-filter header.
     * Example: a 60 px footer, three 120 px rows and a 90 px header give 360 + 90 + 60 = 510. Each
     * row comes from getView with no convertView, so the cost grows with the row count.
     */
    public int measureResultsHeight() {
        footerLoadingView.measure(0, 0);
        int footerHeight = footerLoadingView.getMeasuredHeight();
        int totalHeight = 0;
        for (int i = 0; i < searchResultAdapter.getCount(); i++) {
            View child = searchResultAdapter.getView(i, null, lv_searchResult);
            child.measure(0, 0);
            totalHeight += child.getMeasuredHeight();
        }
        int headerHeight = 0;
        if (topicFilterHeader != null) {
            topicFilterHeader.measure(0, 0);
            headerHeight = topicFilterHeader.getMeasuredHeight();
        }
        if (lv_searchResult.getHeaderViewsCount() > 0) {
            totalHeight += headerHeight;
        }
        return totalHeight + footerHeight;
    }

    /**
     * State numbers used throughout: 0 for showTopPanel, 1 for showMiddlePanel and 2 for
     * showBottomPanel. onPanelStateChanged reacts to the same three values.
     */
    public void showTopPanel(boolean animated) {
        poiSearchResultSlideView.setPanelState(0, animated);
    }

    public void showMiddlePanel(boolean animated) {
        poiSearchResultSlideView.setPanelState(1, animated);
    }

    public void showBottomPanel(boolean animated) {
        poiSearchResultSlideView.setPanelState(2, animated);
    }

    public void restorePanelState(boolean animated) {
        // Applying the current state again moves the panel to a recomputed position, as the fold
        // listener needs after it changes the drag pane's original top.
        int currentState = poiSearchResultSlideView.state;
        poiSearchResultSlideView.setPanelState(currentState, animated);
    }

    public KeywordSearchMainViewListView getKeywordListView() {
        return mLvKeywordSearchMainView;
    }

    public PoiSearchResultListView getResultListView() {
        return lv_searchResult;
    }

    private void initHeaderAndListeners() {
        keywordHeaderView = new KeywordSearchHeaderView(context);
        // 吸收点击事件
        keywordHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });
        mLvKeywordSearchMainView.setOverScrollOrientation(1);
        // The nearby shortcut is hidden in route-plan mode; initSearch and the watcher later
        // update it from the nearby flag.
        keywordHeaderView.setNearbySearchShortcutVisible(!enterFromRoutePlan);
        // This header is the main list's only added header, which is why history rows are indexed
        // with position minus one.
        mLvKeywordSearchMainView.addHeaderView(keywordHeaderView);
        mLvKeywordSearchMainView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll reacts. Normal mode hides the keyboard; route-plan
                // mode clears busy on the external field.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    return;
                }
                if (!enterFromRoutePlan) {
                    toggleKeyboard(false);
                    return;
                }
                if (externalEditText != null) {
                    appHelper.setBusy(false, externalEditText);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        keywordHeaderView.setListener(new KeywordSearchHeaderView.KeywordSearchHeaderListener() {
            @Override
            public void onNearbyShortcutClick(View shortcutView) {
                TextView tv = (TextView) shortcutView;
                // The tapped shortcut is told apart by its label, compared with two fixed strings.
                // A label matching neither is used as the search keyword.
                if (tv.getText().toString().equals("\u66f4\u591a")) {
                    // moreRequested is set so that a keyword entered later through the watcher
                    // runs as a full search.
                    moreRequested = true;
                    EventBus.getDefault().post(new NearbyMoreEvent());
                    toggleKeyboard(false);
                } else if (tv.getText().toString().equals("\u6536\u85cf\u5939")) {
                    toggleKeyboard(false);
                    EventBus.getDefault().post(new OpenFavoritesEvent());
                } else {
                    toggleKeyboard(false);
                    // prepareSearch before setText makes the watcher run a full search for the
                    // label. The caret is then moved to the end of the text.
                    prepareSearch();
                    et_keyWord.setText(tv.getText().toString());
                    et_keyWord.setSelection(tv.getText().toString().length());
                    onLayoutChanged();
                }
            }

            @Override
            public void onSearchHistoryItemClick(View historyItem) {
                // prepareSearch comes first so the setText below runs a full search. The
                // restricted check reads lastKeyword through getKeyword, which is why lastKeyword
                // is assigned before it.
                prepareSearch();
                if (!enterFromRoutePlan) {
                    lastKeyword = ((TextView) historyItem).getText().toString();
                    if (isRestrictedKeyword()) {
                        exitSearch();
                        return;
                    }
                    toggleKeyboard(false);
                    et_keyWord.setText(lastKeyword);
                    et_keyWord.setSelection(getKeyword().length());
                } else {
                    // In route-plan mode the keyword is posted as a TitleHolder, since et_keyWord
                    // has no watcher in that mode.
                    EventBus.getDefault().post(new TitleHolder(((TextView) historyItem).getText().toString()));
                }
            }

            @Override
            public void onDeleteSearchHistoryClick() {
                // One dialog is created lazily and shared by both clear prompts. Each use replaces
                // its texts and listener before showing it.
                if (clearHistoryDialog == null) {
                    clearHistoryDialog = new ClearHistoryDialog(context);
                }
                clearHistoryDialog.setupCompactContent("", "\u60a8\u786e\u5b9a\u8981\u6e05\u7a7a\u641c\u7d22\u5386\u53f2\u8bb0\u5f55\u5417\uff1f", "\u53d6\u6d88", "\u786e\u5b9a", new ClearHistoryDialog.ButtonClickListener() {
                    @Override
                    public void onCancel() {
                        clearHistoryDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        keywordHeaderView.clearSearchHistory();
                        clearHistoryDialog.dismiss();
                    }
                });
                clearHistoryDialog.show();
            }
        });
    }

    @Override
    public void loadData(int orientation) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ll_keywordSearchViewTopBar.getLayoutParams();
        // Each call adds the argument to the top bar's top margin, so two calls shift the bar
        // twice.
        params.topMargin += orientation;
        ll_keywordSearchViewTopBar.setLayoutParams(params);
    }

    @OnClick
    public void areaSearch() {
        // The area button's label decides the action. When it shows the text set after a full
        // search, the visible map area is searched. Otherwise, after an empty area answer has
        // changed the label, a plain search around the map centre runs.
        boolean isExpandMode = isAreaSearchMode();
        int left = 0;
        if (isExpandMode) {
            // An area search turns on the secondary flag and turns off selection and anchor mode,
            // so bindPoiInfo measures distances from the map centre.
            poiPresenter.setSecondaryFlag(true);
            poiPresenter.setSelectionFlag(false);
            poiPresenter.setModeFlag(false);
            int top, right, bottom;
            // In landscape the area runs from the side panel's right edge to the content height,
            // between the status bar and the screen bottom. In portrait it is the full width from
            // the top bar's bottom down to the content height minus nz_px_60.
            if (windowBarHelper.isScreenLandscape()) {
                left = windowBarHelper.getPopupWidth();
                top = windowBarHelper.getStatusBarHeight();
                right = windowBarHelper.getContentHeight();
                bottom = windowBarHelper.getScreenHeight();
            } else {
                top = ll_keywordSearchViewTopBar.getBottom();
                right = windowBarHelper.getScreenWidth();
                bottom = windowBarHelper.getContentHeight() - getResources().getDimensionPixelSize(R.dimen.nz_px_60);
            }
            Point topLeft = mapPresenter.getMapRenderer().screen2World(new PointF(left, top));
            Point bottomRight = mapPresenter.getMapRenderer().screen2World(new PointF(right, bottom));
            // The screen corners are converted to world points. The rect takes its top from the
            // bottom-right corner's y and its bottom from the top-left corner's y.
            Rect bbox = new Rect(topLeft.x, bottomRight.y, bottomRight.x, topLeft.y);
            poiPresenter.searchPoiInArea(getKeyword(), bbox);
        } else {
            poiPresenter.setSecondaryFlag(false);
            // The map centre becomes the anchor, and the mode flag makes performSearch search
            // around it.
            poiPresenter.setModeFlag(true);
            poiPresenter.setAnchorPoint(mapPresenter.getMapRenderer().getWorldCenter());
            performSearch(false, true, null);
        }
    }

    private boolean isAreaSearchMode() {
        CharSequence text = mAreaSearchTv.getText();
        // Compares with the label that onPoiSearchResult sets after a full, non-suggestion answer.
        return text != null && text.toString().equals("\u5728\u6b64\u533a\u57df\u5185\u641c\u7d22");
    }

    public void updatePoiAreaVisibility() {
        // Hidden when zoomed out below 7, in nearby mode or in anchor-mode search. Shown when the
        // selection or secondary flag is set. In any other case the visibility is left unchanged;
        // for example, at zoom 10 with no flags set, the view keeps its current state.
        if (mapPresenter.getMapRenderer().getZoomLevel() < 7.0f ||
                poiPresenter.isNearby2() || poiPresenter.getModeFlag()) {
            mPoiAreaSearchView.setVisibility(View.GONE);
        } else if (poiPresenter.getSelectionFlag() || poiPresenter.getSecondaryFlag()) {
            mPoiAreaSearchView.setVisibility(View.VISIBLE);
        }
    }

    public void clearInputText() {
        // The empty text runs the watcher's empty branch.
        et_keyWord.setText("");
    }

    private void showTopicFilter(TopicFilterItem config, boolean forceRecreate) {
        // Returns at once while a filter is shown, so repeated adapter binds of the type 5 row do
        // not rebuild the header. The watcher and applyTopicFilterChoices clear currentTopicFilter
        // to allow a new render.
        if (currentTopicFilter != null) {
            return;
        }
        removeTopicFilterHeader();
        // forceRecreate inflates a fresh header. With false, the views from the last inflate are
        // reused, so a call with false needs an earlier call with true.
        if (forceRecreate) {
            topicFilterHeader = (LinearLayout) View.inflate(context, R.layout.search_result_topic_filter_headerview, null);
            topicFilterTitle = (TextView) topicFilterHeader.findViewById(R.id.topic_filter_title);
            topicFilterContainer = (LinearLayout) topicFilterHeader.findViewById(R.id.topic_filter_content_container);
        }
        currentTopicFilter = config;
        // Each choice's selection is reset to whether it is the default.
        for (int i = 0; i < config.topicFilterChoices.length; i++) {
            TopicFilterChoice choice = config.topicFilterChoices[i];
            currentTopicFilter.topicFilterChoices[i].isSelected = choice.isDefault;
        }
        topicFilterHeader.setClickable(true);
        topicFilterHeader.setBackgroundResource(R.color.white);
        topicFilterContainer.removeAllViews();
        // One layout params object, created once, is shared by every choice view.
        if (choiceLayoutParams == null) {
            choiceLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            choiceLayoutParams.rightMargin = windowBarHelper.getLargePadding();
        }
        TopicFilterChoice[] topicFilterChoices = currentTopicFilter.topicFilterChoices;
        String selectedName = "";
        for (TopicFilterChoice choice : topicFilterChoices) {
            TextView choiceView = new TextView(context);
            choiceView.setText(choice.displayValue);
            choiceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.nz_px_25));
            // The default choice is drawn gray and every other choice blue.
            int textColor = choice.isDefault ? R.color.shallow_gray : R.color.common_blue;
            choiceView.setTextColor(ContextCompat.getColor(context, textColor));
            choiceView.setPadding(0, windowBarHelper.getSmallPadding(), windowBarHelper.getSmallPadding(), windowBarHelper.getSmallPadding());
            // The selected choice gets no click listener and supplies the name shown in the title;
            // every other choice re-runs the search with its own value.
            if (!choice.isSelected) {
                choiceView.setOnClickListener((view) -> onTopicChoiceClick(choice, config, view));
            } else {
                selectedName = choice.displayValue;
            }
            topicFilterContainer.addView(choiceView, choiceLayoutParams);
        }
        Spannable styledText = StyledTextBuilder.create(context)
                .appendSegment("当前显示为", R.dimen.nz_px_27, R.color.shallow_gray)
                .appendSegment(selectedName, R.dimen.nz_px_27, R.color.trip_record_red)
                .appendSegment("结果，是否切换其他城市", R.dimen.nz_px_27, R.color.shallow_gray)
                .build();
        topicFilterTitle.setText(styledText);
        // The header is added only when the list has none; removeTopicFilterHeader takes it off at
        // each performSearch.
        if (lv_searchResult.getHeaderViewsCount() == 0) {
            lv_searchResult.addHeaderView(topicFilterHeader);
        }
    }

    private void onTopicChoiceClick(TopicFilterChoice choice, TopicFilterItem config, View view) {
        // The filter query is built as key and value joined by "=", so key k and value v give
        // "k=v". filterPending makes onPoiSearchResult treat the answer as full results, and the
        // header is redrawn at once with the tapped choice as the default.
        selectedChoiceName = choice.displayValue;
        poiPresenter.searchTopicFilter(config.key + "=" + choice.value);
        filterPending = true;
        showTopicFilter(applyTopicFilterChoices(), false);
    }

    private TopicFilterItem applyTopicFilterChoices() {
        // Clearing currentTopicFilter keeps the following showTopicFilter call from returning
        // early. isDefault moves to every choice whose display value equals selectedChoiceName.
        TopicFilterItem config = currentTopicFilter;
        currentTopicFilter = null;
        for (int i = 0; i < config.topicFilterChoices.length; i++) {
            TopicFilterChoice choice = config.topicFilterChoices[i];
            choice.isDefault = selectedChoiceName.equals(choice.displayValue);
        }
        return config;
    }

    private void removeTopicFilterHeader() {
        // Exceptions from removeHeaderView are caught and logged so a header that is not attached
        // does not abort the caller.
        if (lv_searchResult.getHeaderViewsCount() != 0) {
            try {
                lv_searchResult.removeHeaderView(topicFilterHeader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showFooterText(String text, int textSizeResId, int textColorResId) {
        // The footer's layout params are created once. This method is the only place that attaches
        // the footer to the result list.
        if (footerLayoutParams == null) {
            footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        footerLoadingView.setLayoutParams(footerLayoutParams);
        footerLoadingView.setText(text);
        footerLoadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(textSizeResId));
        footerLoadingView.setTextColor(getResources().getColor(textColorResId));
        // The footer is added only when the list has none, so repeated calls just change its text
        // and style.
        if (lv_searchResult.getFooterViewsCount() == 0) {
            lv_searchResult.addFooterView(footerLoadingView);
        }
    }

    private void removeFooter() {
        if (lv_searchResult.getFooterViewsCount() != 0) {
            try {
                lv_searchResult.removeFooterView(footerLoadingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onMoreClicked() {
        // Runs only while the footer shows the load-more text. A true tag, set by
        // refreshSearchResults when results were pending, first clears the pending flag.
        if (!footerLoadingView.getText().toString().contains("\u66f4\u591a")) {
            return;
        }
        if ((Boolean) footerLoadingView.getTag(83886080)) {
            poiPresenter.setResultsPending(false);
        }
        // Top panel in full-search mode: the drag pane is reset, the map refitted and the main
        // items reloaded without a footer. In suggestion mode the tap becomes a full search.
        // Otherwise pending and map selection are cleared and the list is refreshed through
        // refreshSearchResults.
        if (poiSearchResultSlideView.state == 0 && !suggestionMode) {
            poiSearchResultSlideView.resetDragPaneTop();
            updateMapViewport();
            removeFooter();
            searchResults.clear();
            searchResults.addAll(poiPresenter.buildMainItems());
            searchResultAdapter.notifyDataSetChanged();
        } else if (suggestionMode) {
            clickSearchView();
        } else {
            poiPresenter.setResultsPending(false);
            mapPresenter.clearPoiSelection();
            searchResults.clear();
            searchResults.addAll(poiPresenter.buildMainItems());
            refreshSearchResults();
        }
        // After any of these paths the list counts as full results.
        suggestionMode = false;
    }

    public void showTopBar() {
        ll_keywordSearchViewTopBar.setVisibility(View.VISIBLE);
        ll_keywordSearchViewTopBar.setAlpha(1.0f);
    }

    public void initSearch(boolean prefilled, String keyword, boolean showSearchResults, boolean modeFlag, boolean clearInput) {
        // Outside route-plan mode, a restricted keyword given with showSearchResults abandons the
        // session before any reset.
        if (showSearchResults && keyword != null && RegulationPresenter.getInstance().isRestricted(keyword) && !enterFromRoutePlan) {
            exitSearch();
            return;
        }
        // Clearing the field first runs the watcher's empty branch.
        if (clearInput) {
            clearInputText();
        }
        if (prefilled || poiPresenter.isNearby2()) {
            onLayoutChanged();
        }
        // The presenter is reset and this fragment registered as its listener before any search
        // below can start.
        poiPresenter.resetSearchState();
        poiPresenter.setModeFlag(modeFlag);
        poiPresenter.setOnPoiSearchListener(PoiSearchFragment.this);
        // prefilled is ignored in route-plan mode, so no animation runs and the field is never
        // disabled there.
        if (enterFromRoutePlan) {
            prefilled = false;
        } else {
            keywordHeaderView.setNearbySearchShortcutVisible(!poiPresenter.isNearby2());
        }
        if (prefilled) {
            // Disabling the field makes the watcher ignore text changes until the intro animation
            // ends and turns the field back on.
            et_keyWord.setEnabled(false);
        }
        if (jumpStack != null) {
            jumpStack.clear();
        }
        // The map centre is saved; for an area search, onPanelStateChanged moves the map back to
        // it in the middle state.
        poiPresenter.setLastCenter(new Point(mapPresenter.getMapRenderer().getWorldCenter()));
        // The history footer is taken off here; initHistoryList adds it back when history exists.
        if (mLvKeywordSearchMainView.getFooterViewsCount() != 0) {
            mLvKeywordSearchMainView.removeFooterView(historyFooterView);
        }
        vsv_searchMainView.setInterceptEnabled(true);
        vsv_searchMainView.setVisibility(View.VISIBLE);
        vsv_searchMainView.requestRelayout();
        // The result panel is reset and hidden, while the main view is shown with drag
        // interception on.
        poiSearchResultSlideView.setSlideEnabled(true);
        poiSearchResultSlideView.setVisibility(View.INVISIBLE);
        poiSearchResultSlideView.resetPanel();
        if (modeFlag) {
            prepareSearch();
        }
        updateLoadingUi(false, false, false);
        ll_keywordSearchViewTopBar.setAlpha(1.0f);
        view_searchMainViewBg.setVisibility(vsv_searchMainView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
        view_searchMainViewBg.setAlpha(1.0f);
        searchResultViewBg.setVisibility(View.INVISIBLE);
        searchkeywordViewResultViewListViewBg.setVisibility(View.VISIBLE);
        // The history refresh is posted so it runs after requestRelayout has taken effect.
        vsv_searchMainView.post(new Runnable() {
            @Override
            public void run() {
                keywordHeaderView.refreshSearchHistory(context);
            }
        });
        if (clearInput) {
            searchResults.clear();
            poiPresenter.getPoiItems().clear();
            searchResultAdapter.notifyDataSetChanged();
        }
        // prepareSearch and moreRequested make the setText below run a full search through the
        // watcher. The result panel is shown first because onPoiSearchResult ignores answers while
        // it is hidden.
        if (showSearchResults && keyword != null) {
            prepareSearch();
            poiSearchResultSlideView.setVisibility(View.VISIBLE);
            searchResultViewBg.setVisibility(windowBarHelper.isScreenLandscape() ? View.INVISIBLE : View.VISIBLE);
            searchResults.clear();
            poiPresenter.getPoiItems().clear();
            searchResultAdapter.notifyDataSetChanged();
            moreRequested = true;
            et_keyWord.setText(keyword);
            et_keyWord.setSelection(keyword.length());
            vsv_searchMainView.setVisibility(View.INVISIBLE);
        }
        if (enterFromRoutePlan) {
            // Route-plan mode stays in suggestion mode with both panels fixed, hides the top bar,
            // paints white backgrounds and loads the history list at once.
            suggestionMode = true;
            vsv_searchMainView.setInterceptEnabled(false);
            poiSearchResultSlideView.setSlideEnabled(false);
            mLvKeywordSearchMainView.setVisibility(View.VISIBLE);
            ll_keywordSearchViewTopBar.setVisibility(View.GONE);
            searchResultViewBg.setBackgroundColor(Color.parseColor("#ffffff"));
            view_searchMainViewBg.setBackgroundColor(Color.parseColor("#ffffff"));
            mLvKeywordSearchMainView.setBackgroundColor(Color.parseColor("#ffffff"));
            searchkeywordViewResultViewListViewBg.setBackgroundColor(Color.parseColor("#ffffff"));
            initHistoryList();
        }
        if (prefilled) {
            animateTopBarIn();
            vsv_searchMainView.setAnimationCacheEnabled(false);
            // The intro animation set is built once and reused by later prefilled sessions.
            if (showAnimSet == null) {
                showAnimSet = new AnimationSet(true);
                // Runs for 400 ms. fillAfter keeps the final transform until clearAnimation runs.
                showAnimSet.setDuration(400L);
                showAnimSet.setFillAfter(true);
                showAnimSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the animation ends, the field is enabled so the watcher works
                        // again, then focused and given the keyboard. The animations are cleared
                        // 500 ms later.
                        et_keyWord.setEnabled(true);
                        et_keyWord.requestFocus();
                        toggleKeyboard(true);
                        appHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                vsv_searchMainView.clearAnimation();
                                ll_keywordSearchViewTopBar.clearAnimation();
                            }
                        }, 500L);
                        initHistoryList();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Slides the main view up from half the parent's height to its place while fading
                // in from 0 to 1.
                showSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.0f);
                showAnimSet.addAnimation(showSlideAnim);
                showFadeAnim = new AlphaAnimation(0.0f, 1.0f);
                showAnimSet.addAnimation(showFadeAnim);
            }
            vsv_searchMainView.startAnimation(showAnimSet);
        }
    }

    private void resetResults() {
        // Called before each suggestion query: map results and adapter state are reset and the
        // footer removed.
        mapPresenter.resetAll();
        searchResultAdapter.reset();
        removeFooter();
    }

    private boolean isRestrictedKeyword() {
        // Always false in route-plan mode, whatever the keyword.
        return RegulationPresenter.getInstance().isRestricted(getKeyword()) && !enterFromRoutePlan;
    }

    private void performSearch(boolean isUserInput, boolean animated, String cityName) {
        // isUserInput true means a suggestion query that first clears old results; false means a
        // full search. filterPending is set to the opposite value.
        filterPending = !isUserInput;
        suggestionMode = isUserInput;
        // The topic header is removed at every search; a type 5 row in the answer adds it back.
        removeTopicFilterHeader();
        if (isUserInput) {
            resetResults();
        }
        int searchType = isUserInput ? PoiSearchResult.PoiServiceType.suggestion : PoiSearchResult.PoiServiceType.search;
        // Branch order decides the centre: an explicit city name, then the anchor in mode-flag
        // search, then the anchor in nearby mode (which also hides the origin marker and clears
        // map search), and otherwise currentSearchCenter. The city branch uses the full search
        // type whatever isUserInput says.
        if (!TextUtils.isEmpty(cityName)) {
            poiPresenter.searchPoi(getKeyword(), currentSearchCenter(), cityName, PoiSearchResult.PoiServiceType.search, true, true);
        } else if (poiPresenter.getModeFlag()) {
            poiPresenter.searchPoiAtPoint(getKeyword(), poiPresenter.getAnchorPoint(), searchType, animated);
        } else if (poiPresenter.isNearby2()) {
            poiPresenter.searchPoiAtPoint(getKeyword(), poiPresenter.getAnchorPoint(), searchType, animated);
            mapPresenter.hideOriginMarker();
            mapPresenter.clearSearchAndEvents();
        } else {
            poiPresenter.searchPoiAtPoint(getKeyword(), currentSearchCenter(), searchType, animated);
        }
    }

    private Point currentSearchCenter() {
        // Without a location fix the map centre is used. At zoom 6 or below the user's location is
        // used. Above that, the location is used only when it is in the same city as the map
        // centre. Example: zoom 10 with the map panned to another city searches around the map
        // centre.
        if (!locationPresenter.hasLocationFix()) {
            return mapPresenter.getMapRenderer().getWorldCenter();
        }
        if (!(mapPresenter.getMapRenderer().getZoomLevel() > 6.0f)) {
            return locationPresenter.getLocation();
        }
        return locationPresenter.isSameCity(locationPresenter.getLocation(), mapPresenter.getMapRenderer().getWorldCenter())
                ? locationPresenter.getLocation()
                : mapPresenter.getMapRenderer().getWorldCenter();
    }

    /**
     * Drives the top bar controls. isInit shows the progress bar unless moreRequested is set. The
     * second flag shows the search button enabled, or hides it when the third flag is true. The
     * third flag swaps in the cancel, divider and voice buttons. Example: (true, false, false)
     * from the watcher shows the progress bar, disables the search button and disables the list
     * until the answer arrives.
     */
    private void updateLoadingUi(boolean isInit, boolean registerListeners, boolean showPanelState) {
        if (enterFromRoutePlan) {
            return;
        }
        // The clear icon is hidden for empty text and shown only while the keyboard is up;
        // otherwise its visibility is left as it was.
        if (TextUtils.isEmpty(getKeyword())) {
            iv_clearText.setVisibility(View.GONE);
        } else if (keyboardShown) {
            iv_clearText.setVisibility(View.VISIBLE);
        }
        if (isInit && !moreRequested) {
            iv_clearText.setVisibility(View.GONE);
            pb_loading.setVisibility(View.VISIBLE);
        } else {
            pb_loading.setVisibility(View.GONE);
        }
        if (registerListeners) {
            if (showPanelState) {
                rl_showSearchView.setVisibility(View.GONE);
            } else {
                rl_showSearchView.setVisibility(View.VISIBLE);
                tv_showSearchButtonClickView.setEnabled(true);
                tv_showSearchButtonClickView.setSelected(true);
            }
        } else {
            rl_showSearchView.setVisibility(View.VISIBLE);
            tv_showSearchButtonClickView.setEnabled(false);
            tv_showSearchButtonClickView.setSelected(false);
        }
        if (showPanelState) {
            iv_clearText.setVisibility(View.GONE);
            pb_loading.setVisibility(View.GONE);
            iv_searchResultViewTopbarCancel.setVisibility(View.VISIBLE);
            v_vertical_line.setVisibility(View.VISIBLE);
            mVoiceWakeUpButton.setVisibility(View.VISIBLE);
            rl_showSearchView.setVisibility(View.GONE);
            lv_searchResult.setEnabled(true);
        } else {
            iv_searchResultViewTopbarCancel.setVisibility(View.GONE);
            v_vertical_line.setVisibility(View.GONE);
            mVoiceWakeUpButton.setVisibility(View.GONE);
            if (isInit) {
                lv_searchResult.setEnabled(false);
            } else {
                lv_searchResult.setEnabled(true);
            }
        }
    }

    private void appendNextPage() {
        // Replaces the whole list with suggestion rows built for lastKeyword with the count
        // argument 10. When the presenter holds items, the footer shows the load-more text with
        // tag false.
        searchResults.clear();
        ArrayList<PoiSearchResultItem> nextPageItems = poiPresenter.buildSuggestions(lastKeyword, 10, enterFromRoutePlan);
        if (poiPresenter.getPoiItems().size() > 0) {
            footerLoadingView.setTag(83886080, false);
            showFooterText("\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a", R.dimen.nz_px_32, R.color.searchResultListFootLoadMoreTextColor);
        }
        searchResults.addAll(nextPageItems);
        searchResultAdapter.notifyDataSetChanged();
    }

    private void prepareSearch() {
        // Called before any code sets the keyword text: leaving suggestion mode and setting
        // moreRequested make the watcher's next run a full search, and the stale footer is
        // removed.
        suggestionMode = false;
        moreRequested = true;
        appHelper.setBusy(true);
        removeFooter();
    }

    public void initResultList() {
        // The panel listener is attached here; slideListener handles background fading and map
        // fitting per state.
        poiSearchResultSlideView.setVerticalSlideStateListener(slideListener);
        searchResultAdapter = new BaseListAdapter<PoiSearchResultItem>(context, searchResults
                , R.layout.search_result_review_item) {
            @Override
            public void convert(ViewHolder vh, PoiSearchResultItem item) {
                final View view = vh.getView();
                final int position = vh.getPosition();
                RelativeLayout cityGroupContainer = (RelativeLayout) view.findViewById(R.id.city_group_container);
                // 消费点击事件
                cityGroupContainer.setOnClickListener(null);
                TextView cityNameTv = (TextView) view.findViewById(R.id.city_name);
                TextView cityGroupMore = (TextView) view.findViewById(R.id.city_group_more);
                LinearLayout cityGroupContentLinearLayout = (LinearLayout) view.findViewById(R.id.city_group_content);
                View cityFineLine = view.findViewById(R.id.city_fine_line);
                LinearLayout poiResultLinearLayout = (LinearLayout) view.findViewById(R.id.poi_result_item_container);
                ImageView iv_searchSuggestionViewIcon = (ImageView) poiResultLinearLayout.findViewById(R.id.iv_searchSuggestionViewIcon);
                TextView tv_name = (TextView) poiResultLinearLayout.findViewById(R.id.tv_name);
                TextView tv_poiTypeName = (TextView) poiResultLinearLayout.findViewById(R.id.tv_poiTypeName);
                TextView tv_address = (TextView) poiResultLinearLayout.findViewById(R.id.tv_address);
                RelativeLayout rl_gotoHere = (RelativeLayout) poiResultLinearLayout.findViewById(R.id.rl_gotoHere);
                SubPoiView subPoiView = (SubPoiView) poiResultLinearLayout.findViewById(R.id.subPoiView);
                FlowLayout flowLayout_keywordSuggestion = (FlowLayout) poiResultLinearLayout.findViewById(R.id.flowLayout_keywordSuggestion);
                ImageView iv_SearchWhenEnterFromRoutePlanView = (ImageView) poiResultLinearLayout.findViewById(R.id.iv_SearchWhenEnterFromRoutePlanView);
                ImageView iv_gotoHere = (ImageView) poiResultLinearLayout.findViewById(R.id.iv_gotoHere);
                TextView tv_gotoHere = (TextView) poiResultLinearLayout.findViewById(R.id.tv_gotoHere);
                FlowLayout ll_flagContainer = (FlowLayout) poiResultLinearLayout.findViewById(R.id.flag_container);

                // Rows are recycled, so every bind first resets the shared sub-views before the
                // type-specific setup below.
                flowLayout_keywordSuggestion.setVisibility(View.GONE);
                if (!suggestionMode) {
                    iv_searchSuggestionViewIcon.setVisibility(View.GONE);
                } else {
                    iv_searchSuggestionViewIcon.setVisibility(View.VISIBLE);
                }
                cityGroupContainer.setVisibility(View.GONE);
                cityGroupContentLinearLayout.setVisibility(View.GONE);
                cityFineLine.setVisibility(View.GONE);
                poiResultLinearLayout.setVisibility(View.VISIBLE);
                // Row kinds by type: 0 keyword suggestion, 1 jump to another city, 2 city
                // suggestion, 3 POI, 4 city group, 5 topic filter. Any other value leaves the
                // default layout.
                switch (item.type) {
                    case 0:
                        tv_poiTypeName.setVisibility(View.GONE);
                        tv_address.setVisibility(View.GONE);
                        rl_gotoHere.setVisibility(View.GONE);
                        subPoiView.setVisibility(View.GONE);
                        ll_flagContainer.setVisibility(View.GONE);
                        iv_searchSuggestionViewIcon.setImageResource(R.drawable.search_suggestion_search_icon);
                        setHighlightedText(tv_name, item.keywordSuggestionItem
                                .suggestionKeyword, lastKeyword, Color.BLUE, suggestionMode);
                        KeywordSuggestionItem[] subItems = item.keywordSuggestionItem
                                .subKeywordSuggestionItems;
                        // Sub-keyword chips are rebuilt on each bind, with right and bottom
                        // margins of 20 and 10 px.
                        if (subItems.length > 0) {
                            flowLayout_keywordSuggestion.removeAllViews();
                            for (int i = 0; i < subItems.length; i++) {
                                final KeywordSuggestionItem subItem = subItems[i];
                                TextView subKeywordSuggestionView = (TextView) View
                                        .inflate(context, R.layout.search_sub_keyword_suggestion_view
                                        , null);
                                subKeywordSuggestionView.setText(subItem.shortName);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0, 20, 10);
                                flowLayout_keywordSuggestion.addView(
                                        subKeywordSuggestionView, layoutParams);
                                subKeywordSuggestionView.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Tapping a chip starts a full search for its
                                                // keyword, or posts it as a TitleHolder in
                                                // route-plan mode.
                                                prepareSearch();
                                                toggleKeyboard(false);
                                                if (!enterFromRoutePlan) {
                                                    et_keyWord.setText(subItem.suggestionKeyword);
                                                    et_keyWord.setSelection(getKeyword().length());
                                                } else {
                                                    EventBus.getDefault().post(new TitleHolder(subItem.suggestionKeyword));
                                                }
                                            }
                                        });
                            }
                            flowLayout_keywordSuggestion.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        tv_poiTypeName.setVisibility(View.GONE);
                        tv_address.setVisibility(View.GONE);
                        rl_gotoHere.setVisibility(View.GONE);
                        subPoiView.setVisibility(View.GONE);
                        CitySuggestionItem cityToBeJumpedItem = item.cityToBeJumped;
                        iv_searchSuggestionViewIcon.setImageResource(R.drawable.search_suggestion_search_icon);
                        // The city name is highlighted red inside the sentence; in suggestion mode
                        // the keyword is then highlighted blue.
                        SpannableString searchText = StyledTextBuilder.highlight("\u5728 " + cityToBeJumpedItem.name + " \u641c\u7d22 " + lastKeyword, cityToBeJumpedItem.name, Color.RED);
                        setHighlightedText(tv_name, searchText, lastKeyword, Color.BLUE, suggestionMode);
                        break;
                    case 2:
                        tv_poiTypeName.setVisibility(View.GONE);
                        tv_address.setVisibility(View.GONE);
                        rl_gotoHere.setVisibility(View.GONE);
                        subPoiView.setVisibility(View.GONE);
                        CitySuggestionItem citySuggestionItem = item.citySuggestion.citySuggestionItem;
                        iv_searchSuggestionViewIcon.setImageResource(R.drawable.search_suggestion_search_icon);
                        setHighlightedText(tv_name, lastKeyword + "  " + citySuggestionItem.name, lastKeyword, Color.BLUE, suggestionMode);
                        break;
                    case 4:
                        final CityGroupItem groupItem = item.cityGroupItem;
                        cityGroupContainer.setVisibility(View.VISIBLE);
                        cityGroupContentLinearLayout.setVisibility(View.VISIBLE);
                        poiResultLinearLayout.setVisibility(View.GONE);
                        // The divider under a group is hidden only for the last row of the list.
                        boolean shouldHideFineLine = (position == searchResults.size() - 1);
                        cityFineLine.setVisibility(shouldHideFineLine ? View.GONE : View.VISIBLE);
                        cityNameTv.setText(groupItem.cityName);
                        // A group whose adminCode is -1 gets no more link. Otherwise the link runs
                        // a full search for the keyword in that city.
                        if (groupItem.adminCode == -1) {
                            cityGroupMore.setVisibility(View.GONE);
                        } else {
                            cityGroupMore.setVisibility(View.VISIBLE);
                            cityGroupMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    performSearch(false, true, groupItem.cityName);
                                }
                            });
                        }
                        // useFirst true draws the group folded at its foldIndex.
                        renderCityGroup(cityGroupContentLinearLayout, groupItem, true);
                        break;
                    case 3:
                        final PoiItem poiItem = item.poiItem;
                        tv_poiTypeName.setVisibility(View.VISIBLE);
                        rl_gotoHere.setVisibility(View.VISIBLE);
                        // The first type id picks the icon: 351 gets search_suggestion_bus_icon,
                        // 212 search_suggestion_subway_icon, and any other id or an empty array
                        // the position icon.
                        if (poiItem.typeId.length >= 1) {
                            switch (poiItem.typeId[0]) {
                                case 351:
                                    iv_searchSuggestionViewIcon.setImageResource(R.drawable.search_suggestion_bus_icon);
                                    break;
                                case 212:
                                    iv_searchSuggestionViewIcon.setImageResource(R.drawable.search_suggestion_subway_icon);
                                    break;
                                default:
                                    iv_searchSuggestionViewIcon.setImageResource(R.drawable.search_suggestion_position_icon);
                                    break;
                            }
                        } else {
                            iv_searchSuggestionViewIcon.setImageResource(R.drawable.search_suggestion_position_icon);
                        }

                        // During a fling, sub-POI binding is skipped and the item is left in the
                        // view's tag; the idle scroll handler binds it later.
                        if (!flinging) {
                            subPoiView.setTag(null);
                            bindSubPois(position, subPoiView, poiItem);
                        } else {
                            subPoiView.setTag(poiItem);
                            subPoiView.setVisibility(View.GONE);
                        }
                        String highlightedText = poiItem.name;
                        setHighlightedText(tv_name, highlightedText, lastKeyword, Color.BLUE, suggestionMode);
                        bindPoiInfo(poiItem, tv_poiTypeName, tv_address, iv_gotoHere, tv_gotoHere, iv_SearchWhenEnterFromRoutePlanView, iv_searchSuggestionViewIcon, false, ll_flagContainer);
                        // Same steps as gotoHere: record the POI, set the route points from the
                        // current location to this POI, log the route action, and post
                        // RoutePointsSetEvent; route-plan mode posts the name instead.
                        rl_gotoHere.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!enterFromRoutePlan) {
                                    SettingManager.getInstance().addPoi(poiItem);
                                    PoiItem myLocation = new PoiItem("\u6211\u7684\u4f4d\u7f6e", locationPresenter.getLocation(), locationPresenter.getLocation());
                                    naviPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4, myLocation));
                                    naviPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6, poiItem));
                                    if (poiPresenter.containsPoiItem(poiItem)) {
                                        PoiItem matchedItem = poiPresenter.findPoiItem(poiItem);
                                        actionLog.addActionRouteTo(matchedItem);
                                        actionLog.flush();
                                    }
                                    toggleKeyboard(false);
                                    if (suggestionMode) {
                                        poiPresenter.fetchPoiDetail(poiItem);
                                    }
                                    EventBus.getDefault().post(new RoutePointsSetEvent());
                                } else {
                                    EventBus.getDefault().post(new TitleHolder(poiItem.name));
                                }
                            }
                        });
                        break;
                    case 5:
                        poiResultLinearLayout.setVisibility(View.GONE);
                        // A type 5 row draws nothing itself; its filter appears in the list header
                        // instead.
                        showTopicFilter(item.topicFilterItem, true);
                        break;
                }
            }
        };
        lv_searchResult.setOverScrollOrientation(1);
        lv_searchResult.setAdapter(searchResultAdapter);
        lv_searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header offset is subtracted only when the first row carries a topic filter.
                // Example: with the header present, a tap at list position 3 reads searchResults
                // index 2. A tap on the header becomes negative and is ignored.
                if (!searchResults.isEmpty() && searchResults.get(0).topicFilterItem != null
                        && lv_searchResult.getHeaderViewsCount() != 0) {
                    position = position - lv_searchResult.getHeaderViewsCount();
                }
                if (position < 0) {
                    return;
                }

                // After the adjustment the footer sits at index size, so a tap there goes to
                // onMoreClicked.
                if (position == searchResults.size()) {
                    onMoreClicked();
                    return;
                }
                final PoiSearchResultItem item = searchResults.get(position);
                switch (item.type) {
                    // Keyword suggestions start a full search or post a TitleHolder. A city
                    // suggestion selects its index in result group 4. A city jump selects entry 0
                    // of group 4 with the progress bar shown. POI rows open or pick the POI.
                    // Groups and filters have no row action.
                    case 0:
                        prepareSearch();
                        toggleKeyboard(false);
                        String keywordSuggestion = item.keywordSuggestionItem.suggestionKeyword;
                        if (!enterFromRoutePlan) {
                            et_keyWord.setText(keywordSuggestion);
                            et_keyWord.setSelection(getKeyword().length());
                        } else {
                            EventBus.getDefault().post(new TitleHolder(keywordSuggestion));
                        }
                        break;
                    case 2:
                        prepareSearch();
                        int index = item.citySuggestion.index;
                        poiPresenter.getPoiSearch().select(4, index);
                        break;
                    case 1:
                        prepareSearch();
                        iv_clearText.setVisibility(View.GONE);
                        pb_loading.setVisibility(View.VISIBLE);
                        poiPresenter.getPoiSearch().select(4, 0);
                        break;
                    case 3:
                        onPoiClicked(item.poiItem);
                        break;
                }
            }
        });
        // The footer view is inflated once here and reused by every footer helper.
        footerLoadingView = (TextView) View.inflate(context, R.layout.search_result_loading_footview, null);
        lv_searchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When scrolling stops, every visible row whose sub-POI view still holds a
                    // deferred item is bound. The position -1 means that, in suggestion mode,
                    // those rows show sub-POIs only if getFirstExpandableIndex returns -1.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        flinging = false;
                        for (int i = 0; i < lv_searchResult.getChildCount(); i++) {
                            View child = lv_searchResult.getChildAt(i);
                            SubPoiView subPoiView = (SubPoiView) child.findViewById(R.id.subPoiView);
                            if (subPoiView == null || subPoiView.getTag() == null) {
                                continue;
                            }
                            PoiItem item = (PoiItem) subPoiView.getTag();
                            bindSubPois(-1, subPoiView, item);
                        }
                        break;
                    // A finger scroll hides the keyboard, or clears busy on the external field in
                    // route-plan mode.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (!enterFromRoutePlan) {
                            if (keyboardShown) {
                                toggleKeyboard(false);
                            }
                        } else if (externalEditText != null) {
                            appHelper.setBusy(false, externalEditText);
                        }
                        flinging = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        flinging = true;
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Automatic paging runs only for a visible list of full results, with no load-more
                // pending and the action logged.
                if (lv_searchResult.getVisibility() != View.VISIBLE) return;
                if (suggestionMode) return;
                if (poiPresenter.getResultsPending()) return;
                if (!poiPresenter.getActionLogged()) return;
                int lastPosition = lv_searchResult.getLastVisiblePosition();
                // When the last row becomes visible for the first time at that position, the
                // current touch gesture is cancelled, the loading footer is shown, the list jumps
                // to its end and the next page is requested. lastLoadMorePos stops repeats until a
                // new search resets it.
                if (lastPosition == searchResults.size() - 1 &&
                        lastLoadMorePos != lastPosition) {
                    lv_searchResult.dispatchTouchEvent(MotionEvent.obtain(SystemClock
                            .uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent
                            .ACTION_CANCEL, 0, 0, 0));
                    lastLoadMorePos = lastPosition;
                    showFooterText("\u6b63\u5728\u52a0\u8f7d...", R.dimen.nz_px_24, R.color.searchResultListFootLoadingTextColor);
                    lv_searchResult.setSelection(lv_searchResult.getCount() - 1);
                    poiPresenter.loadNextPage();
                }
            }
        });
        vsv_searchMainView.setOnDragListener(new SearchMainViewVerticalSlideView.DragListener() {
            @Override
            public void onPositionChanged(int top, float fractionAnchors) {
                // Over the first fifth of the drag the main background fades linearly, then stays
                // transparent. Example: a fraction of 0.1 gives alpha 1 - 0.5 = 0.5.
                if (!windowBarHelper.isScreenLandscape() || vsv_searchMainView.getVisibility() == View.VISIBLE) {
                    if (fractionAnchors < 0.2) {
                        view_searchMainViewBg.setAlpha(1 - fractionAnchors * 5);
                    } else {
                        view_searchMainViewBg.setAlpha(0);
                    }
                }
                // Dragging all the way down closes keyword search and empties the history list.
                if (fractionAnchors == 1) {
                    historyItems.clear();
                    historyAdapter.notifyDataSetChanged();
                    exitKeywordSearch();
                }
            }

            @Override
            public void onDragStart() {
                toggleKeyboard(false);
            }

            @Override
            public void onDragSettled(boolean atCapturedLevel, int slideState, float percentage) {
            }
        });
    }

    private PoiSearchResultSlideView.PanelSlideListener slideListener = new PoiSearchResultSlideView.PanelSlideListener() {
        @Override
        public void onPanelSlide(int state, float percentage) {
            // Background alpha follows the slide in portrait: opaque at 0, transparent from
            // anchorRatio onward, linear in between. Example: anchorRatio 0.5 and percentage 0.25
            // give alpha 1 - 0.25 / 0.5 = 0.5.
            if (windowBarHelper.isScreenLandscape()) {
                return;
            }
            if (percentage == 0) {
                searchResultViewBg.setAlpha(1);
            } else if (percentage >= poiSearchResultSlideView.anchorRatio) {
                searchResultViewBg.setAlpha(0);
            } else {
                searchResultViewBg.setAlpha(1 - percentage / poiSearchResultSlideView.anchorRatio);
            }
        }

        @Override
        public void onPanelReset() {
            toggleKeyboard(false);
        }

        @Override
        public void onPanelStateChanged(int slideState, int currentTop) {
            // When the area button carries the in-area label, any state change hides it.
            if (isAreaSearchMode()) {
                mPoiAreaSearchView.setVisibility(View.GONE);
            }
            if (poiSearchResultSlideView.getVisibility() != View.VISIBLE) {
                return;
            }
            // The target rect for fitting the map depends on the state: top fits only in
            // landscape, middle uses an 80 px side inset and jumps the list to its first row,
            // bottom uses 160 px.
            Rect searchRect = null;
            switch (slideState) {
                case 0:
                    lv_searchResult.touchLockState = 0;
                    if (windowBarHelper.isScreenLandscape()) {
                        searchRect = computeSearchRect(0, currentTop);
                    }
                    break;
                case 1:
                    lv_searchResult.touchLockState = 1;
                    lv_searchResult.setFastScrollEnabled(false);
                    searchRect = computeSearchRect(80, currentTop);
                    toggleKeyboard(false);
                    // For an area search, the middle state moves the map back to the centre saved
                    // by initSearch.
                    if (poiPresenter.getSecondaryFlag()) {
                        mapPresenter.getMapRenderer().setWorldCenter(poiPresenter.getLastCenter());
                    }
                    lv_searchResult.setSelection(0);
                    break;
                case 2:
                    searchRect = computeSearchRect(160, currentTop);
                    toggleKeyboard(false);
                    break;
            }
            // The map is fitted only when a target rect exists, results are listed and the
            // results' world area has all coordinates positive. The main view and backgrounds are
            // hidden first so the map shows.
            if (searchRect != null && searchArea != null && searchResults.size() != 0 && searchArea.left > 0 && searchArea.top > 0 && searchArea.right > 0 && searchArea.bottom > 0) {
                vsv_searchMainView.setVisibility(View.INVISIBLE);
                view_searchMainViewBg.setVisibility(View.INVISIBLE);
                if (!windowBarHelper.isScreenLandscape()) {
                    searchResultViewBg.setAlpha(0f);
                }
                // A single result with no borders, road lines or sub-POIs would fit to a single
                // point, so a fixed zoom of 14 is used instead.
                boolean singleZoom = searchResults.size() == 1 && searchResults.get(0).poiItem.poiItemBorders.length == 0 && searchResults.get(0).poiItem.poiItemRoadLines.length == 0 && searchResults.get(0).poiItem.subPoiItems.length == 0;
                MapAnimator animator = mapPresenter.getMapAnimator().beginAnimation().fitWorldAreaToRect(searchArea, searchRect).setDuration(0.3f);
                if (singleZoom) {
                    animator.setZoomLevel(14f);
                }
                animator.commitAnimation();
            }
            // RectBounds carries the panel's visible height (view height minus current top) and
            // the top bar's bottom plus small padding, for other listeners to keep the map clear
            // of these areas.
            EventBus.getDefault().post(new RectBounds(1, slideState, poiSearchResultSlideView.getHeight() - currentTop, ll_keywordSearchViewTopBar.getBottom() + windowBarHelper.getSmallPadding()));
        }
    };

    private Rect computeSearchRect(int inset, int currentTop) {
        Rect searchRect;
        // Landscape uses the right half of the screen, shifted by the notch or status bar height,
        // with 80 px margins, and ignores inset and currentTop. Portrait spans the width minus the
        // inset on each side, from 80 px below the top bar to 80 px above the panel top. Example
        // portrait: inset 80, width 1080, bar bottom 200, currentTop 900 give Rect(80, 280, 1000,
        // 1020).
        int top = ImmersionBar.hasNotchScreen((Activity) context) ? windowBarHelper.getNotchHeight() : windowBarHelper.getStatusBarHeight();
        if (windowBarHelper.isScreenLandscape()) {
            searchRect = new Rect(windowBarHelper.getScreenWidth() / 2 + top + 80, windowBarHelper.getStatusBarHeight() + 80, windowBarHelper.getScreenWidth() - windowBarHelper.getNavigationBarHeight() - 80, windowBarHelper.getScreenHeight() - 80);
        } else {
            searchRect = new Rect(inset, ll_keywordSearchViewTopBar.getBottom() + 80, windowBarHelper.getScreenWidth() - inset, ll_keywordSearchViewTopBar.getBottom() + currentTop - 80);
        }
        return searchRect;
    }

    private void renderCityGroup(LinearLayout cityGroupContentLinearLayout, final CityGroupItem groupItem, boolean useFirst) {
        // Rows come before foldIndex; at foldIndex a fold view replaces the rest and the loop
        // stops. A foldIndex of 0 or useFirst false draws every item. Example: 5 items with
        // foldIndex 3 show items 0 to 2 and a fold view counting 5 - 3 = 2 more; tapping it
        // redraws the group unfolded.
        cityGroupContentLinearLayout.removeAllViews();
        int expandableIndex = groupItem.foldIndex;
        for (int i = 0; i < groupItem.poiItems.length; i++) {
            final PoiItem poiItem = groupItem.poiItems[i];
            if (expandableIndex == 0 || i != expandableIndex || !useFirst) {
                SearchResultPoiItemView itemView = new SearchResultPoiItemView(context);
                itemView.bindItem(poiItem, suggestionMode, enterFromRoutePlan, poiItem.name, getKeyword(), true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPoiClicked(poiItem);
                    }
                });
                itemView.setGotoHereClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoHere(poiItem);
                    }
                });
                cityGroupContentLinearLayout.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                View moreFoldView = LayoutInflater.from(context).inflate(R.layout.city_group_fold_more_view, null);
                // 消费点击事件
                moreFoldView.setOnClickListener(null);
                TextView cityGroupFoldTV = (TextView) moreFoldView.findViewById(R.id.city_group_fold_tv);
                LinearLayout cityGroupFoldLinearLayout = (LinearLayout) moreFoldView.findViewById(R.id.city_group_fold_container);
                cityGroupFoldTV.setText(String.format("\u67e5\u770b\u5176\u4f59%d\u4e2a\u7ed3\u679c", groupItem.poiItems.length - expandableIndex));
                cityGroupFoldLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        renderCityGroup(cityGroupContentLinearLayout, groupItem, false);
                    }
                });
                cityGroupContentLinearLayout.addView(moreFoldView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            }
        }
    }

    private void gotoHere(PoiItem poiItem) {
        // Records the POI in settings, sets route point type 4 to a PoiItem built from the current
        // location and type 6 to the POI, and logs a route action when the presenter knows the
        // item. Detail is fetched only for suggestion rows. Route-plan mode posts the name as a
        // TitleHolder instead.
        if (!enterFromRoutePlan) {
            SettingManager.getInstance().addPoi(poiItem);
            PoiItem myLocation = new PoiItem("\u6211\u7684\u4f4d\u7f6e", locationPresenter.getLocation(), locationPresenter.getLocation());
            naviPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4, myLocation));
            naviPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6, poiItem));
            if (poiPresenter.containsPoiItem(poiItem)) {
                PoiItem matchedItem = poiPresenter.findPoiItem(poiItem);
                actionLog.addActionRouteTo(matchedItem);
                actionLog.flush();
            }
            toggleKeyboard(false);
            if (suggestionMode) {
                poiPresenter.fetchPoiDetail(poiItem);
            }
            EventBus.getDefault().post(new RoutePointsSetEvent());
        } else {
            EventBus.getDefault().post(new TitleHolder(poiItem.name));
        }
    }

    private void onPoiClicked(PoiItem poiItem) {
        // A select action is logged first when the presenter holds a matching item. Normal mode
        // then opens the detail; route-plan mode also logs a route action and posts PoiSelection,
        // fetching detail only for suggestion rows.
        if (poiPresenter.containsPoiItem(poiItem)) {
            PoiItem matchedItem = poiPresenter.findPoiItem(poiItem);
            actionLog.addActionSelect(matchedItem);
            actionLog.flush();
        }
        if (!enterFromRoutePlan) {
            openPoiDetail(poiItem);
        } else {
            if (poiPresenter.containsPoiItem(poiItem)) {
                PoiItem matchedItem = poiPresenter.findPoiItem(poiItem);
                actionLog.addActionRouteTo(matchedItem);
                actionLog.flush();
            }
            EventBus.getDefault().post(new PoiSelection(poiItem, false));
            if (suggestionMode) {
                poiPresenter.fetchPoiDetail(poiItem);
            }
        }
    }

    private void bindPoiInfo(final PoiItem poiItem, TextView typeTextView, TextView addressTextView, ImageView iv_gotoHere, TextView tv_gotoHere, ImageView iv_SearchWhenEnterFromRoutePlanView, ImageView searchSuggestionViewIcon, boolean isFavor, FlowLayout ll_flagContainer) {
        // Without a tag, the type text is made invisible and the default color stays in typeColor,
        // which the address step below tests.
        PoiPresenter.PoiTag poiTag = poiPresenter.buildPoiTag(poiItem);
        int typeColor = context.getResources().getColor(R.color.poiTypeNameColor_default);
        if (poiTag != null) {
            typeTextView.setVisibility(View.VISIBLE);
            typeTextView.setText(poiTag.text);
            typeTextView.setTextColor(poiTag.color);
            typeColor = poiTag.color;
        } else {
            typeTextView.setVisibility(View.INVISIBLE);
        }

        Point referencePoint;
        // Region POIs (type 5) measure distance from their centre, all others from their position.
        if (poiItem.type == 5) {
            referencePoint = ((RegionPoiItem) poiItem).center;
        } else {
            referencePoint = poiItem.position;
        }

        Point origin;
        // Distance origin: history rows use the user's location; anchor or nearby searches use the
        // anchor; area searches use the map centre; all others use the user's location.
        if (isFavor) {
            origin = locationPresenter.getLocation();
        } else if (poiPresenter.getModeFlag() || poiPresenter.isNearby2()) {
            origin = poiPresenter.getAnchorPoint();
        } else if (poiPresenter.getSecondaryFlag()) {
            origin = mapPresenter.getMapRenderer().getWorldCenter();
        } else {
            origin = locationPresenter.getLocation();
        }
        String distanceText = NaviCoreUtil.distance2String(NaviCoreUtil.distance(origin, referencePoint), 3, false).distanceString;
        if (poiItem.type == 5) {
            addressTextView.setText(String.format("%s | %s", distanceText, ((RegionPoiItem) poiItem)
                    .completeName));
        } else {
            String address = poiItem.getSimpleDisplayAddress();
            // With the default color (no tag) the address line shows distance, type name and
            // address. A colored tag with an empty address shows only the distance; otherwise it
            // shows distance and address.
            if (typeColor == context.getResources().getColor(R.color.poiTypeNameColor_default)) {
                addressTextView.setText(String.format("%s | %s | %s", distanceText, poiItem.typeName, address));
            } else if (TextUtils.isEmpty(poiItem.address)) {
                addressTextView.setText(String.format("%s", distanceText));
            } else {
                addressTextView.setText(String.format("%s | %s", distanceText, address));
            }
        }
        // Metro or bus lines replace the address line with flag chips drawn by the presenter.
        if (!TextUtils.isEmpty(poiItem.metroLines) || !TextUtils.isEmpty(poiItem.busLines)) {
            ll_flagContainer.setVisibility(View.VISIBLE);
            addressTextView.setVisibility(View.GONE);
            poiPresenter.renderFlags(ll_flagContainer, poiItem);
        } else {
            addressTextView.setVisibility(View.VISIBLE);
            ll_flagContainer.setVisibility(View.GONE);
        }
        // Route-plan rows hide the go-here controls and show the suggestion icon and the
        // route-plan search icon; normal rows hide the suggestion icon.
        if (enterFromRoutePlan) {
            iv_gotoHere.setVisibility(View.GONE);
            tv_gotoHere.setVisibility(View.GONE);
            searchSuggestionViewIcon.setVisibility(View.VISIBLE);
            iv_SearchWhenEnterFromRoutePlanView.setVisibility(View.VISIBLE);
        } else {
            searchSuggestionViewIcon.setVisibility(View.GONE);
        }
    }

    public void openPoiDetail(PoiItem poiItem) {
        // Region POIs post a RegionPoiHolder. Other POIs post a PoiDetailEvent whose log bean
        // carries the presenter's matching item when one exists; suggestion rows also fetch detail
        // and clear the map search.
        toggleKeyboard(false);
        if (poiItem.type == 5) {
            EventBus.getDefault().post(new RegionPoiHolder((RegionPoiItem) poiItem));
        } else {
            if (poiPresenter.containsPoiItem(poiItem)) {
                PoiItem matchedItem = poiPresenter.findPoiItem(poiItem);
                EventBus.getDefault().post(new PoiDetailEvent(1, 1, poiItem, new PoiActionLogBean(matchedItem, true), suggestionMode, getKeyword()));
            } else {
                EventBus.getDefault().post(new PoiDetailEvent(1, 1, poiItem, new PoiActionLogBean(null, false), suggestionMode, getKeyword()));
            }
            if (suggestionMode) {
                poiPresenter.fetchPoiDetail(poiItem);
            }
            if (suggestionMode) {
                mapPresenter.clearSearchAndEvents();
            }
        }
    }

    private void setHighlightedText(TextView textView, CharSequence originalText, String highlightTarget, int highlightColor, boolean suggestionMode) {
        // Highlighting applies only in suggestion mode; full results show plain text.
        if (suggestionMode) {
            textView.setText(StyledTextBuilder.highlight(originalText, highlightTarget, highlightColor));
        } else {
            textView.setText(originalText);
        }
    }

    public void bindSubPois(int position, final SubPoiView subPoiView, PoiItem poiItem) {
        // In suggestion mode only the row at the presenter's first expandable index gets sub-POIs;
        // every other row hides them.
        if (suggestionMode && poiPresenter.getFirstExpandableIndex() != position) {
            subPoiView.setVisibility(View.GONE);
            return;
        }
        final PoiItem[] subItems = poiItem.subPoiItems;
        ArrayList<PoiItem> subPoiList = new ArrayList<>();
        for (PoiItem subItem : subItems) {
            subPoiList.add(subItem);
        }
        subPoiView.setItems(subPoiList, false);
        if (subItems.length > 0) {
            Runnable refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    subPoiView.refreshRows(true);
                }
            };
            // isAttachedToWindow exists from KitKat on. A detached view, or an older device, keeps
            // the refresh as a pending action for the view to run later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && subPoiView.isAttachedToWindow()) {
                subPoiView.post(refreshRunnable);
            } else {
                subPoiView.setPendingAction(refreshRunnable);
            }

            subPoiView.setOnItemClickListener(new SubPoiView.ItemClickListener() {
                @Override
                public void onItemClick(int index, PoiItem subPoiItem) {
                    toggleKeyboard(false);
                    // Region sub-POIs switch views; other sub-POIs are picked in route-plan mode
                    // or opened in detail. The log bean and logged action use the parent POI's
                    // match.
                    if (subPoiItem.type == 5) {
                        jumpView("KeywordSearchView", "MainView", false, false);
                    } else {
                        if (enterFromRoutePlan) {
                            if (poiPresenter.containsPoiItem(poiItem)) {
                                PoiItem matchedItem = poiPresenter.findPoiItem(poiItem);
                                actionLog.addActionRouteTo(matchedItem);
                                actionLog.flush();
                            }
                            EventBus.getDefault().post(new PoiSelection(subPoiItem, false));
                        } else {
                            if (poiPresenter.containsPoiItem(poiItem)) {
                                PoiItem matchedItem = poiPresenter.findPoiItem(poiItem);
                                EventBus.getDefault().post(new PoiDetailEvent(1, 1, subPoiItem, new PoiActionLogBean(matchedItem, true), suggestionMode, getKeyword()));
                            } else {
                                EventBus.getDefault().post(new PoiDetailEvent(1, 1, subPoiItem, new PoiActionLogBean(null, false), suggestionMode, getKeyword()));
                            }
                            // When results are pending and the main list has exactly one item,
                            // that item's borders are cleared from the map.
                            if (poiPresenter.getResultsPending()) {
                                ArrayList<PoiSearchResultItem> mainItems = poiPresenter.buildMainItems();
                                if (mainItems.size() == 1) {
                                    mapPresenter.clearPoiBorders();
                                }
                            }
                            if (suggestionMode) {
                                mapPresenter.clearSearchAndEvents();
                            }
                        }
                    }
                }
            });
        } else {
            subPoiView.setVisibility(View.GONE);
        }
        // For full results, folding or unfolding sub-POIs while the footer offers load-more and
        // the panel is in the middle state resizes the drag pane by the sub-POI view's height
        // minus nz_px_32, then re-applies the state.
        if (!suggestionMode) {
            subPoiView.setOnFoldStateChangeListener(new SubPoiView.FoldStateListener() {
                @Override
                public void onFoldStateChanged(int foldState) {
                    if (lv_searchResult.getFooterViewsCount() == 1 && footerLoadingView.getText().toString().contains("\u66f4\u591a") && (Boolean) footerLoadingView.getTag(83886080) && poiSearchResultSlideView.state == 1 && poiPresenter.getResultsPending()) {
                        poiSearchResultSlideView.setDragPaneOriginalTop(measureResultsHeight() + subPoiView.getHeight() - getResources().getDimensionPixelSize(R.dimen.nz_px_32));
                        restorePanelState(true);
                    }
                }
            });
        }
    }

    private void initHistoryList() {
        // The adapter and click listener are built once; later calls only refill the list and
        // update the footer.
        if (historyAdapter == null) {
            historyAdapter = new BaseListAdapter<PoiItem>(context, historyItems, R.layout.search_result_review_item) {
                @Override
                public void convert(ViewHolder vh, final PoiItem item) {
                    View view = vh.getView();
                    vh.getPosition();

                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    tv_name.setText(item.name);

                    TextView typeTextView = (TextView) view.findViewById(R.id.tv_poiTypeName);
                    TextView addressTextView = (TextView) view.findViewById(R.id.tv_address);
                    RelativeLayout rl_gotoHere = (RelativeLayout) view.findViewById(R.id.rl_gotoHere);
                    ImageView iv_gotoHere = (ImageView) view.findViewById(R.id.iv_gotoHere);
                    TextView tv_gotoHere = (TextView) view.findViewById(R.id.tv_gotoHere);
                    ImageView iv_SearchWhenEnterFromRoutePlanView = (ImageView) view
                            .findViewById(R.id.iv_SearchWhenEnterFromRoutePlanView);
                    ImageView search_icon = (ImageView) view.findViewById(R.id.iv_searchSuggestionViewIcon);
                    FlowLayout ll_flagContainer = (FlowLayout) view
                            .findViewById(R.id.flag_container);
                    // isFavor true makes distances count from the user's location.
                    bindPoiInfo(item,
                            typeTextView,
                            addressTextView,
                            iv_gotoHere,
                            tv_gotoHere,
                            iv_SearchWhenEnterFromRoutePlanView,
                            search_icon,
                            true,
                            ll_flagContainer);

                    rl_gotoHere.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The POI is added to settings in both modes before the branch.
                            SettingManager.getInstance().addPoi(item);
                            if (!enterFromRoutePlan) {
                                PoiItem myLocation = new PoiItem("\u6211\u7684\u4f4d\u7f6e"
                                    , locationPresenter.getLocation()
                                    , locationPresenter.getLocation());
                                naviPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4, myLocation));
                                naviPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6, item));
                                toggleKeyboard(false);
                                poiPresenter.fetchPoiDetail(item);
                                EventBus.getDefault().post(new RoutePointsSetEvent());
                            } else {
                                EventBus.getDefault().post(new TitleHolder(item.name));
                            }
                        }
                    });
                }
            };
            mLvKeywordSearchMainView.setAdapter(historyAdapter);
            mLvKeywordSearchMainView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Taps on the keyword header are ignored. The position just past the
                            // last history row is the footer, which asks to clear the browse
                            // history.
                            if (position < mLvKeywordSearchMainView.getHeaderViewsCount()) {
                                return;
                            }
                            if (position == mLvKeywordSearchMainView.getHeaderViewsCount() + historyItems.size()) {
                                if (clearHistoryDialog == null) {
                                    clearHistoryDialog = new ClearHistoryDialog(context);
                                }
                                clearHistoryDialog.setupCompactContent("", "\u60a8\u786e\u5b9a\u8981\u6e05\u7a7a\u6d4f\u89c8\u5386\u53f2\u8bb0\u5f55\u5417\uff1f", "\u53d6\u6d88", "\u786e\u5b9a", new ClearHistoryDialog.ButtonClickListener() {
                                    @Override
                                    public void onCancel() {
                                        clearHistoryDialog.dismiss();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // Confirming clears the stored history, the list and the
                                        // footer.
                                        SettingManager.getInstance().clearPoiItems();
                                        historyItems.clear();
                                        historyAdapter.notifyDataSetChanged();
                                        if (mLvKeywordSearchMainView
                                                .getFooterViewsCount() != 0) {
                                            mLvKeywordSearchMainView
                                                    .removeFooterView(historyFooterView);
                                        }
                                        clearHistoryDialog.dismiss();
                                    }
                                });
                                clearHistoryDialog.show();
                            } else {
                                // The offset of one matches the keyword header added in
                                // initHeaderAndListeners.
                                PoiItem item = historyItems.get(position - 1);
                                selectedPoi = item;
                                if (!enterFromRoutePlan) {
                                    if (item.type == 5) {
                                        final RegionPoiItem regionPoiItem = (RegionPoiItem) item;
                                        EventBus.getDefault().post(new RegionPoiHolder(regionPoiItem));
                                    } else {
                                        toggleKeyboard(false);
                                        // A simplified copy using the first brand and type id, or
                                        // 0 when an array is empty, is shown on the map, while the
                                        // full item goes into the detail event and fetch.
                                        PoiItem detailItem = new PoiItem(item.brandId.length > 0 ? item.brandId[0] : 0, item.typeId.length > 0 ? item.typeId[0] : 0, item.name, item.position, item.entryPoint);
                                        mapPresenter.showPoi(detailItem, false);
                                        EventBus.getDefault().post(new PoiDetailEvent(1, 1, item, new PoiActionLogBean(null, false), suggestionMode, item.name));
                                        poiPresenter.fetchPoiDetail(item);
                                    }
                                } else {
                                    poiPresenter.fetchPoiDetail(item);
                                    EventBus.getDefault().post(new PoiSelection(item, false));
                                }
                            }
                        }
                    });
        }
        // The list is refilled from the presenter on every call. The footer is attached only when
        // history exists and only once, and is removed when the history is empty.
        historyItems.clear();
        historyItems.addAll(poiPresenter.getHistoryPoiItems());
        historyAdapter.notifyDataSetChanged();
        int poiItemNum = poiPresenter.getHistoryPoiItems().size();
        if (poiItemNum > 0) {
            if (historyFooterView == null) {
                historyFooterView = View.inflate(context,
                        R.layout.review_poi_history_lv_foot_view, null);
            }
            if (mLvKeywordSearchMainView.getFooterViewsCount() == 0) {
                mLvKeywordSearchMainView.addFooterView(historyFooterView);
            }
        } else {
            if (mLvKeywordSearchMainView.getFooterViewsCount() != 0) {
                mLvKeywordSearchMainView.removeFooterView(historyFooterView);
            }
        }
    }

    public PoiItem getSelectedPoi() {
        return selectedPoi;
    }

    public boolean isSuggestionMode() {
        return suggestionMode;
    }

    @Override
    public void onSearchStart() {
        // A new search allows the automatic next-page load to fire again.
        lastLoadMorePos = -1;
    }

    @Override
    public void onVoiceCommand(VoiceAnalysisLexeme lexeme) {
        // The voice manager is set up on the first command only.
        if (voiceManager == null) {
            voiceManager = VoiceAssistantManager.getInstance();
            voiceManager.initPoiSearch();
        }
        voiceLexeme = lexeme;
        switch (voiceLexeme.intent) {
            case "NEARBY":
            case "POI":
            case "SEARCH":
            case "LIMIT_NUM":
                handleVoiceSearch(voiceLexeme);
                break;
            case "SELECT":
            case "SEARCH_CONTACT":
                if (!TextUtils.isEmpty(et_keyWord.getText().toString())) {
                    int currentSize = searchResults.size();
                    // selectIndex is 1-based. Example: 2 with five listed rows opens
                    // searchResults.get(1), provided that row holds a POI; zero, out-of-range or
                    // non-POI picks give a spoken refusal.
                    if (voiceLexeme.selectIndex != 0 && voiceLexeme.selectIndex <= currentSize && currentSize != 0
                            && searchResults.get(voiceLexeme.selectIndex - 1).poiItem != null) {
                        openPoiDetail(searchResults.get(voiceLexeme.selectIndex - 1).poiItem);
                    } else {
                        TtsManager.getInstance().speak("对不起，还不能进行此操作", false);
                    }
                } else {
                    TtsManager.getInstance().speak("可以先搜搜结果看", false);
                }
                break;
            case "RETURN":
                jumpView(null, null, true, false);
                break;
            case "DEFAULT":
                voiceManager.searchPoi(voiceLexeme.rawWord, locationPresenter.getLocation());
                break;
            default:
                TtsManager.getInstance().speak("您可以叫我搜索清华大学", false);
                break;
        }
    }

    public void handleVoiceSearch(VoiceAnalysisLexeme lexeme) {
        // A nearby request that names a centre word first searches that place through the voice
        // manager. Otherwise anchor and selection modes are cleared and the keyword runs as a full
        // search through the watcher.
        if (lexeme.intent.equals("NEARBY") && !TextUtils.isEmpty(lexeme.searchCenterWord)) {
            voiceManager.searchPoi(lexeme.searchCenterWord, locationPresenter.getLocation());
        } else {
            poiPresenter.setModeFlag(false);
            poiPresenter.setSelectionFlag(false);
            mapPresenter.hideOriginMarker();
            toggleKeyboard(false);
            prepareSearch();
            et_keyWord.setText(lexeme.searchKeyWord);
            et_keyWord.setSelection(lexeme.searchKeyWord.length());
        }
    }

    @Override
    public void onMessage(String message) {
        // Assumes the host context is a MainActivity.
        EventBus.getDefault().post(new AssistantFlags(true, ((MainActivity) context).createAppSettingsIntent()));
    }

    @Override
    public void onDataReady() {
        // Shows the sample phrase label when speech can be interrupted; otherwise posts
        // AssistantFlags(false, 0).
        if (TtsManager.getInstance().isInterruptible()) {
            EventBus.getDefault().post(new AssistantLabel(String.format("\u201c%s\u201d", "\u641c\u7d22\u80af\u5fb7\u57fa")));
        } else {
            EventBus.getDefault().post(new AssistantFlags(false, 0));
        }
    }

    public void applyVoiceSelection(PoiItem poiItem) {
        // Needs voiceLexeme from an earlier onVoiceCommand. Outside the DEFAULT intent, the picked
        // place becomes the anchor for a mode-flag search of the lexeme's keyword; DEFAULT
        // searches the raw words around the current centre.
        if (!voiceLexeme.intent.equals("DEFAULT")) {
            poiPresenter.setModeFlag(true);
            poiPresenter.setSelectionFlag(true);
            poiPresenter.setAnchorPoint(poiItem.position);
            toggleKeyboard(false);
            prepareSearch();
            et_keyWord.setText(voiceLexeme.searchKeyWord);
            et_keyWord.setSelection(voiceLexeme.searchKeyWord.length());
        } else {
            toggleKeyboard(false);
            prepareSearch();
            et_keyWord.setText(voiceLexeme.rawWord);
            et_keyWord.setSelection(voiceLexeme.rawWord.length());
        }
    }

    @Override
    public void onShow() {
        mVoiceWakeUpButton.setHidden(true);
    }

    @Override
    public void onHide() {
        // The voice button comes back only while the result top bar shows its cancel icon, that
        // is, after updateLoadingUi switched it on.
        if (iv_searchResultViewTopbarCancel.getVisibility() == View.GONE) {
            return;
        }
        mVoiceWakeUpButton.show();
    }

    @Override
    public void onPoiSearchResult(ArrayList<PoiItem> items, boolean success) {
        Log.i(TAG, "onSearchComplete");
        // Busy is cleared first, before the visibility check below.
        appHelper.setBusy(false);
        // Answers are ignored while the result panel is hidden; that return also skips the flag
        // reset at the end, so moreRequested and filterPending keep their values.
        if (poiSearchResultSlideView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (success) {
            updateCityDistribution();
            // A null list means no results. An area search relabels the area button, shows it with
            // a toast and clears the map; in every case the list, footer and presenter items are
            // emptied. The no-result text is skipped when the city-distribution list is showing
            // instead.
            if (items == null) {
                if (poiPresenter.getSecondaryFlag()) {
                    Toast.makeText(context, "\u6b64\u533a\u57df\u65e0\u7ed3\u679c", Toast.LENGTH_SHORT).show();
                    mAreaSearchTv.setText("\u6269\u5927\u533a\u57df\u641c\u7d22");
                    mPoiAreaSearchView.setVisibility(View.VISIBLE);
                    mapPresenter.clearSearchAndEvents();
                }
                updateResultCount();
                updateLoadingUi(false, false, false);
                removeFooter();
                searchResults.clear();
                poiPresenter.getPoiItems().clear();
                if (searchResultAdapter != null) {
                    flinging = false;
                    searchResultAdapter.notifyDataSetChanged();
                }
                if (rl_cityDistributionContainer.getVisibility() == View.VISIBLE) {
                    return;
                }
                showNoResult("\u672a\u67e5\u8be2\u5230\u76f8\u5173\u7ed3\u679c\uff01");
            } else {
                // Worked out before the list is cleared, so it describes the rows that were listed
                // before this answer.
                hasResults = (searchResults.size() > 0) && (!suggestionMode || enterFromRoutePlan);
                if (items.size() > 0) {
                    searchResults.clear();
                    if (!enterFromRoutePlan) {
                        // In normal mode, suggestion answers are shown as suggestion rows unless a
                        // full search was requested; filtered or full answers use the presenter's
                        // main items.
                        if (suggestionMode && !filterPending) {
                            if (!moreRequested) {
                                appendNextPage();
                                updateLoadingUi(false, true, hasResults);
                            }
                        } else {
                            searchResults.addAll(poiPresenter.buildMainItems());
                        }
                        flinging = false;
                        searchResultAdapter.notifyDataSetChanged();
                        // Refreshes the footer and panel for requested, filtered or full
                        // (non-suggestion, non-area) answers.
                        if (moreRequested || (poiPresenter.getSecondaryFlag() && !poiPresenter.getSecondaryFlag()) || filterPending || (!suggestionMode && !poiPresenter.getSecondaryFlag())) {
                            refreshSearchResults();
                        }
                        updateResultCount();
                        // Full results refit the map; anchor and nearby searches also show the
                        // origin marker at the anchor.
                        if (!suggestionMode) {
                            updateMapViewport();
                            if (poiPresenter.isNearby2() || poiPresenter.getModeFlag()) {
                                mapPresenter.showOriginMarker(poiPresenter.getAnchorPoint());
                            } else if (poiPresenter.getSecondaryFlag() && !poiPresenter.getSecondaryFlag()) {
                                mapPresenter.showOriginMarker(mapPresenter.getMapRenderer().getWorldCenter());
                            }
                        }
                        // A page of suggestions leaves the mode to the full search that follows.
                        if (!suggestionMode && !isAreaSearchMode()) {
                            mAreaSearchTv.setText("\u5728\u6b64\u533a\u57df\u5185\u641c\u7d22");
                            poiPresenter.setModeFlag(false);
                            resetHint();
                        }
                    } else {
                        // In route-plan mode a full answer clears pending and shows the end footer
                        // when fewer than 10 items arrived; suggestions go through appendNextPage.
                        if (!suggestionMode) {
                            poiPresenter.setResultsPending(false);
                            if (items.size() >= 10) {
                                removeFooter();
                            } else {
                                showFooterText("\u6211\u53ef\u662f\u6709\u5e95\u7ebf\u7684\uff01", R.dimen.nz_px_24, R.color.searchResultListFootLoadingTextColor);
                            }
                            searchResults.addAll(poiPresenter.buildMainItems());
                            searchResultAdapter.notifyDataSetChanged();
                        } else {
                            appendNextPage();
                        }
                    }
                } else {
                    // An empty but non-null list shows only the end footer.
                    showFooterText("\u6211\u53ef\u662f\u6709\u5e95\u7ebf\u7684\uff01", R.dimen.nz_px_24, R.color.searchResultListFootLoadingTextColor);
                }
                if (TextUtils.isEmpty(getKeyword())) {
                    updateLoadingUi(false, false, false);
                }
            }
        } else {
            updateLoadingUi(false, false, false);
            removeFooter();
            // The failure message is picked by data preference: 1, 0, or any other value each have
            // their own text.
            int preference = poiPresenter.getPoiSearch().getDataPreference();
            String errorMessage;
            if (preference == 1) {
                errorMessage = "搜索失败！请检查您的网络连接是否正常";
            } else if (preference == 0) {
                errorMessage = "搜索失败！请检查您的本地是否有离线数据";
            } else {
                errorMessage = "搜索失败！请检查您的网络连接是否正常或本地是否有离线数据";
            }
            showNoResult(errorMessage);
        }
        // Both flags are reset so the next answer is judged by the next request.
        moreRequested = false;
        filterPending = false;
    }

    public void updateCityDistribution() {
        if (poiPresenter.getPoiSearch().getSearchResult() == null) {
            return;
        }
        int cityDistributionNum = poiPresenter.getPoiSearch().getSearchResult().getItemNum(3);
        Log.i(TAG, "cityDistribution cityDistributionNum =  " + cityDistributionNum);
        // When results spread across cities, the distribution list replaces the result list, and an
        // answer with no city rows (a city picked from it) brings the result list back. Row
        // clicks subtract the header count, while the search icon passes its adapter position
        // directly.
        if (cityDistributionNum > 0) {
            rl_cityDistributionContainer.setVisibility(View.VISIBLE);
            lv_searchResult.setVisibility(View.INVISIBLE);
            if (cityDistributionAdapter == null) {
                cityDistributionAdapter = new BaseListAdapter<CityDistributionItem>(context, cityDistributionItems, R.layout.city_distribution_list_item) {
                    @Override
                    public void convert(ViewHolder vh, final CityDistributionItem item) {
                        View view = vh.getView();
                        final int position = vh.getPosition();
                        TextView tv_cityName = (TextView) view.findViewById(R.id.tv_cityName);
                        TextView tv_resultNum = (TextView) view.findViewById(R.id.tv_resultNum);
                        ImageView iv_search = (ImageView) view.findViewById(R.id.iv_search);
                        tv_cityName.setText(item.name);
                        tv_resultNum.setText("" + item.num);
                        iv_search.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The search icon sets moreRequested in normal mode so the answer
                                // goes through refreshSearchResults, and shows the progress bar
                                // while group 3 entry position is selected.
                                moreRequested = !enterFromRoutePlan;
                                iv_clearText.setVisibility(View.GONE);
                                pb_loading.setVisibility(View.VISIBLE);
                                poiPresenter.getPoiSearch().select(3, position);
                            }
                        });
                    }
                };
                lv_CityDistribution.setAdapter(cityDistributionAdapter);
                lv_CityDistribution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        poiPresenter.getPoiSearch().select(3, position - lv_CityDistribution.getHeaderViewsCount());
                    }
                });
            }
            // The list is refilled with entries 0 to n-1 of result group 3.
            cityDistributionItems.clear();
            for (int i = 0; i < cityDistributionNum; i++) {
                CityDistributionItem cityDistributionItem = (CityDistributionItem) poiPresenter.getPoiSearch().getSearchResult().getItemByIndex(3, i);
                Log.i(TAG, "cityDistribution: " + cityDistributionItem.toString());
                cityDistributionItems.add(cityDistributionItem);
            }
            cityDistributionAdapter.notifyDataSetChanged();
        } else {
            rl_cityDistributionContainer.setVisibility(View.INVISIBLE);
            lv_searchResult.setVisibility(View.VISIBLE);
        }
    }

    public void showNoResult(String message) {
        // Empties the list and map, puts the panel in the bottom state for a portrait area search
        // or the top state otherwise, turns sliding off and drops the filter header.
        tv_noResult.setText(message);
        tv_noResult.setVisibility(View.VISIBLE);
        searchResults.clear();
        searchResultAdapter.notifyDataSetChanged();
        mapPresenter.clearSearchAndEvents();
        if (poiPresenter.getSecondaryFlag()) {
            if (windowBarHelper.isScreenLandscape()) {
                showTopPanel(true);
            } else {
                showBottomPanel(true);
            }
        } else {
            showTopPanel(true);
        }
        updateResultCount();
        poiSearchResultSlideView.setSlideEnabled(false);
        removeTopicFilterHeader();
    }

    public void updateResultCount() {
        PoiSearchResult searchResult = poiPresenter.getPoiSearch().getSearchResult();
        // The count comes from the presenter's result, or 0 when there is none; any positive count
        // hides the no-result text.
        int totalCount = searchResult != null ? searchResult.getTotalPoiNumber() : 0;
        Spannable styledText = StyledTextBuilder.create(context)
                .appendSegment("共找到\"", R.dimen.size1, R.color.color2)
                .appendSegment(getKeyword(), R.dimen.size1, R.color.color1)
                .appendSegment("\"相关" + totalCount + "个结果", R.dimen.size1, R.color.color2)
                .build();
        tv_serchResultReviewViewBottomBar.setText(styledText);
        if (totalCount > 0) {
            tv_noResult.setVisibility(View.GONE);
        }
    }

    public void updateMapViewport() {
        // Not used in route-plan mode.
        if (enterFromRoutePlan) {
            return;
        }
        ArrayList<Point> points = new ArrayList<>();
        int itemCount = poiPresenter.buildMainItems().size();
        ArrayList<PoiSearchResultItem> items = poiPresenter.buildMainItems();
        // Unless a single result is pending, up to 10 POI rows are collected, or 11 when the first
        // row is type 5. Rows of type 5 are skipped but still count toward the index. Example:
        // with a filter row first, indexes 1 to 10 give ten points.
        if (!poiPresenter.getResultsPending() || itemCount != 1) {
            int maxItems = items.get(0).type == 5 ? 11 : 10;
            for (int i = 0; i < itemCount; i++) {
                if (items.get(i).type != 5) {
                    if (i >= maxItems) {
                        break;
                    }
                    points.add(items.get(i).poiItem.position);
                }
            }
            mapPresenter.clearPoiSelection();
            mapPresenter.updateSearchResults();
        } else {
            // A single pending result is framed by its road lines, borders, sub-POIs and position
            // together.
            PoiItem poiItem = items.get(0).poiItem;
            PoiItemRoadLine[] roadLines = poiItem.poiItemRoadLines;
            for (PoiItemRoadLine roadLine : roadLines) {
                Point[] linePoints = roadLine.points;
                for (Point point : linePoints) {
                    points.add(point);
                }
            }
            PoiItemBorder[] borders = poiItem.poiItemBorders;
            for (PoiItemBorder border : borders) {
                Point[] borderPoints = border.borderPoints;
                for (Point point : borderPoints) {
                    points.add(point);
                }
            }
            PoiItem[] subItems = poiItem.subPoiItems;
            for (PoiItem subItem : subItems) {
                points.add(subItem.position);
            }
            points.add(poiItem.position);
            mapPresenter.showSinglePoi(poiPresenter.buildMainItems().get(0).poiItem);
        }
        // The resulting rect is what onPanelStateChanged fits the map to.
        searchArea = mapPresenter.getBoundingRect(points);
    }

    private void jumpViewAnimate(String action) {
        Log.i(TAG, "jumpView = " + action);
        // Maps the three recognised actions to cases: main-to-result gives 0, result-to-main gives
        // 1, and the empty action gives 2. Any other string leaves judge at -1 and changes no
        // view.
        int judge = -1;
        switch (action.hashCode()) {
            case -1665581087:
                if (action.equals("KeywordSearchViewResultViewToKeywordSearchViewMainView"))
                    judge = 1;
                break;
            case 0:
                if (action.equals("")) {
                    judge = 2;
                    break;
                }
                break;
            case 1259742185:
                if (action.equals("KeywordSearchViewMainViewToKeywordSearchViewResultView"))
                    judge = 0;
                break;
        }
        switch (judge) {
            // 索引页 ---> 结果页
            case 0: {
                view_searchMainViewBg.setVisibility(View.INVISIBLE);
                lv_searchResult.setVisibility(View.VISIBLE);
                poiSearchResultSlideView.setVisibility(View.VISIBLE);
                vsv_searchMainView.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(new AssistantFlags(false, 0));
                break;
            }
            // Going back to the main view clears the keyword, which runs the watcher's empty
            // branch, and hides the voice button.
            case 1: {
                view_searchMainViewBg.setVisibility(View.VISIBLE);
                view_searchMainViewBg.setAlpha(1.0f);
                clearKeywords();
                EventBus.getDefault().post(new AssistantFlags(false, 0));
                mVoiceWakeUpButton.setHidden(true);
                break;
            }
            // The empty action closes search: in nearby mode the top bar is hidden and the search
            // exits at once; otherwise the exit animation runs and exits when it ends.
            case 2: {
                mPoiAreaSearchView.setVisibility(View.GONE);
                if (poiPresenter.isNearby2()) {
                    ll_keywordSearchViewTopBar.clearAnimation();
                    ll_keywordSearchViewTopBar.setAlpha(0.0f);
                    exitKeywordSearch();
                } else {
                    animateTopBarOut();
                }
            }
        }
    }

    /**
     * Forward calls push "from-to" and play from-To-to, unless the stack top already ends at the
     * target. Back calls with null keys pop and play the reverse; a forward call with a missing
     * key takes the same pop path. Back calls with both keys play the pair without touching the
     * stack. Example: a push of KeywordSearchViewMainView-KeywordSearchViewResultView followed by
     * a back press plays KeywordSearchViewResultViewToKeywordSearchViewMainView; an empty stack
     * plays "".
     */
    public void jumpView(String currentKey, String nextKey, boolean goingBack, boolean reverseInAnimation) {
        String jumpViewAction;
        Log.i(TAG, "jumpView fromView = " + currentKey + ", toView = " + nextKey + ", isBack" + goingBack);
        if (jumpStack == null) {
            jumpStack = new Stack<>();
        }
        if (!goingBack && currentKey != null && nextKey != null) {
            if (!jumpStack.isEmpty()) {
                String lastAction = jumpStack.peek();
                String[] viewPair = lastAction.split("-");
                Log.i("jumpView", viewPair[1] + ", " + nextKey);
                if (viewPair[1].equals(nextKey)) {
                    return;
                }
            }
            jumpStack.add(currentKey + "-" + nextKey);
            jumpViewAction = currentKey + "To" + nextKey;
        } else if (!goingBack || currentKey == null || nextKey == null) {
            if (!jumpStack.isEmpty()) {
                String lastAction = jumpStack.pop();
                String[] viewPair = lastAction.split("-");
                jumpViewAction = viewPair[1] + "To" + viewPair[0];
            } else {
                jumpViewAction = "";
            }
        } else {
            jumpViewAction = currentKey + "To" + nextKey;
        }
        jumpViewAnimate(jumpViewAction);
    }

    public void animateTopBarOut() {
        // The history list is emptied first, so the fading main view shows no rows.
        historyItems.clear();
        historyAdapter.notifyDataSetChanged();
        // The animations are built once; fillAfter false resets the views' transforms afterwards,
        // so the end listener sets the top bar's alpha to 0 to keep it hidden.
        if (topBarFadeOut == null) {
            topBarFadeOut = new AlphaAnimation(1.0f, 0.0f);
            topBarFadeOut.setDuration(400L);
            topBarFadeOut.setFillAfter(false);
            topBarFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_keywordSearchViewTopBar.clearAnimation();
                    ll_keywordSearchViewTopBar.setAlpha(0.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            bgFadeOut = new AlphaAnimation(1.0f, 0.0f);
            bgFadeOut.setDuration(400L);
            bgFadeOut.setFillAfter(false);
        }
        ll_keywordSearchViewTopBar.startAnimation(topBarFadeOut);
        // The main background fades only in portrait, or in landscape while the main view is
        // visible.
        if (!windowBarHelper.isScreenLandscape() || vsv_searchMainView.getVisibility() == View.VISIBLE) {
            view_searchMainViewBg.startAnimation(bgFadeOut);
        }
        if (hideAnimSet == null) {
            hideAnimSet = new AnimationSet(true);
            hideAnimSet.setDuration(400L);
            hideAnimSet.setFillAfter(false);
            hideAnimSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toggleKeyboard(false);
                    exitKeywordSearch();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Slides the main view down by the full parent height while fading out over 400 ms;
            // exitKeywordSearch runs when it ends.
            hideSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
            hideAnimSet.addAnimation(hideSlideAnim);
            mainFadeOut = new AlphaAnimation(1.0f, 0.0f);
            hideAnimSet.addAnimation(mainFadeOut);
        }
        vsv_searchMainView.startAnimation(hideAnimSet);
    }

    private void exitKeywordSearch() {
        // Clears the search flags and results, empties the history, posts SearchClosedEvent for
        // the host and hides the keyboard.
        poiPresenter.setModeFlag(false);
        poiPresenter.setSelectionFlag(false);
        poiPresenter.clearResult();
        mapPresenter.clearSearchAndEvents();
        historyItems.clear();
        historyAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new SearchClosedEvent());
        toggleKeyboard(false);
    }

    public void animateTopBarIn() {
        // The fade-ins are built once and run for 400 ms; the top bar is made visible before it
        // starts.
        if (topBarFadeIn == null) {
            topBarFadeIn = new AlphaAnimation(0.0f, 1.0f);
            topBarFadeIn.setDuration(400L);
            topBarFadeIn.setFillAfter(false);
            bgFadeIn = new AlphaAnimation(0.0f, 1.0f);
            bgFadeIn.setDuration(400L);
            bgFadeIn.setFillAfter(false);
        }
        ll_keywordSearchViewTopBar.setVisibility(View.VISIBLE);
        ll_keywordSearchViewTopBar.setAnimationCacheEnabled(false);
        ll_keywordSearchViewTopBar.startAnimation(topBarFadeIn);
        if (!windowBarHelper.isScreenLandscape() || vsv_searchMainView.getVisibility() == View.VISIBLE) {
            view_searchMainViewBg.startAnimation(bgFadeIn);
        }
    }

    public void initSoftKeyBoardListener() {
        softKeyBoardListener = new SoftKeyBoardListener(getActivity());
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int softKeyboardHeight) {
                keyboardShown = true;
                // Showing the keyboard ends area-search mode. The suggestion search runs again
                // when not in route-plan mode with the panel out of the top state, or in
                // landscape. Example: portrait, normal mode, panel in the middle state: the
                // keyword is re-queried as suggestions; with the panel at the top it is not.
                poiPresenter.setSecondaryFlag(false);
                updateLoadingUi(pb_loading.getVisibility() == View.VISIBLE, searchResults.size() > 0, false);
                if (!(enterFromRoutePlan || poiSearchResultSlideView.state == 0) || windowBarHelper.isScreenLandscape()) {
                    tv_noResult.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(getKeyword())) {
                        performSearch(true, true, null);
                    }
                    onLayoutChanged();
                }
            }

            @Override
            public void onKeyboardHidden(int softKeyboardHeight) {
                keyboardShown = false;
                // While results are shown and not loading, the clear icon is hidden along with the
                // keyboard.
                if (poiSearchResultSlideView.getVisibility() == View.VISIBLE && pb_loading.getVisibility() != View.VISIBLE) {
                    iv_clearText.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setSearchMode(int searchResultState, boolean expandIfNecessary) {
        // Moves the panel, queries the keyword again as suggestions, then opens the keyboard.
        poiSearchResultSlideView.setPanelState(searchResultState, expandIfNecessary);
        if (!TextUtils.isEmpty(getKeyword())) {
            performSearch(true, true, null);
        }
        toggleKeyboard(true);
    }

    public void toggleKeyboard(boolean open) {
        // Opening is skipped when the keyboard is already up. Closing always hides it for the
        // external field when one is bound, and for et_keyWord only when the keyboard is tracked
        // as shown.
        InputMethodManager keyboardManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (open) {
            if (keyboardShown) {
                return;
            }
            et_keyWord.requestFocus();
            keyboardManager.toggleSoftInput(0, 2);
        } else {
            if (externalEditText != null) {
                keyboardManager.hideSoftInputFromWindow(externalEditText.getWindowToken(), 0);
            }
            if (!keyboardShown) {
                return;
            }
            keyboardManager.hideSoftInputFromWindow(et_keyWord.getWindowToken(), 0);
        }
    }

    public void clearPoiHistory() {
        historyItems.clear();
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "poiFragement onStart");
    }

    public void handleBackKey(int keyCode, KeyEvent event) {
        // Back presses are ignored while the exit animation is running.
        if (hideAnimSet != null && !hideAnimSet.hasEnded()) {
            return;
        }
        boolean isBackKey = keyCode == KeyEvent.KEYCODE_BACK;
        if (!isBackKey) {
            return;
        }
        // A positive visit count posts PageBackEvent(true); otherwise the jump stack is popped with
        // the reverse-animation flag.
        if (poiPresenter.getVisitCount() > 0) {
            EventBus.getDefault().post(new PageBackEvent(true));
        } else {
            jumpView(null, null, true, true);
        }
    }

    /**
     * The watcher is created once by initTextWatcher and shared, so the external field triggers
     * the same searches. unbindEditText removes only the watcher; the editor-action listener
     * stays.
     */
    public void bindEditText(EditText externalInput) {
        initTextWatcher();
        externalEditText = externalInput;
        externalInput.addTextChangedListener(searchTextWatcher);
        externalEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // clickSearchView's guard lets route-plan mode through, and the external field's
                // keyboard is then hidden.
                clickSearchView();
                toggleKeyboard(false);
                return true;
            }
        });
    }

    public void unbindEditText(EditText externalInput) {
        externalInput.removeTextChangedListener(searchTextWatcher);
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
        // The keyboard field and listener are released only in normal mode, the only mode that set
        // them up. Unbinding comes last because the lines above still use bound views.
        if (!enterFromRoutePlan) {
            et_keyWord.release();
            softKeyBoardListener.removeOnSoftKeyBoardChangeListener();
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    public void setHint(String hint) {
        et_keyWord.setHint(hint);
    }

    public void resetHint() {
        // Restores the default hint; onPoiSearchResult calls this after a full answer.
        et_keyWord.setHint(getString(R.string.poi_search_title_hint_text));
    }

    public String getKeyword() {
        // A non-empty lastKeyword wins; otherwise the active field is read. In route-plan mode
        // with no lastKeyword, this requires bindEditText to have run first.
        return enterFromRoutePlan ? (TextUtils.isEmpty(lastKeyword) ? externalEditText.getText().toString() : lastKeyword) : (TextUtils.isEmpty(lastKeyword) ? et_keyWord.getText().toString() : lastKeyword);
    }

    public Stack<String> getJumpStack() {
        // Returns the live stack, so callers' pushes and pops affect jumpView.
        return jumpStack;
    }

    @Override
    public void onLayoutChanged() {
        // Landscape uses the side-panel layout and portrait the full-width layout; both do nothing
        // in route-plan mode.
        if (windowBarHelper.isScreenLandscape()) {
            layoutWithNavBar();
        } else {
            layoutWithoutNavBar();
        }
    }

    public void layoutWithNavBar() {
        if (enterFromRoutePlan) {
            return;
        }
        // The result background is shown only in suggestion mode. The horizontal strip behind the
        // side panel appears for full results, with a width of half the drawable's right padding
        // plus the panel width.
        if (poiPresenter.getModeFlag()) {
            searchResultViewBg.setVisibility(suggestionMode ? View.VISIBLE : View.INVISIBLE);
        } else if (suggestionMode) {
            searchResultViewBg.setVisibility(View.VISIBLE);
        } else {
            searchResultViewBg.setVisibility(View.INVISIBLE);
        }
        view_searchMainViewBg.setVisibility(vsv_searchMainView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
        searchResultViewBg.setAlpha(1.0f);
        view_searchMainViewBg.setAlpha(1.0f);
        int panelWidth = windowBarHelper.getPopupWidth();
        if (suggestionMode || (vsv_searchMainView.getVisibility() == View.VISIBLE && !poiPresenter.getModeFlag())) {
            mHorizontalBg.setVisibility(View.GONE);
        } else {
            mHorizontalBg.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams horizontalBgParams = mHorizontalBg.getLayoutParams();
            horizontalBgParams.width = windowBarHelper.getDrawablePadding(R.drawable.radiu_unpressed_bg2).right / 2 + panelWidth;
            mHorizontalBg.setLayoutParams(horizontalBgParams);
        }
        // The drag pane reset and panel update run 10 ms later, after the new layout params have
        // taken effect.
        appHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                poiSearchResultSlideView.resetDragPaneTop();
                postLayoutUpdate();
            }
        }, 10L);
        RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) ll_keywordSearchViewTopBar.getLayoutParams();
        topBarParams.topMargin = windowBarHelper.getAdjustedStatusBarHeight();
        // The top bar spans the screen (-1 is MATCH_PARENT) when empty or showing suggestions, and
        // otherwise matches the side panel width; the result panel follows the same rule.
        if (TextUtils.isEmpty(getKeyword()) || suggestionMode) {
            topBarParams.width = -1;
        } else {
            topBarParams.width = panelWidth;
        }
        ll_keywordSearchViewTopBar.setLayoutParams(topBarParams);
        RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) vsv_searchMainView.getLayoutParams();
        mainParams.width = -1;
        vsv_searchMainView.setLayoutParams(mainParams);
        RelativeLayout.LayoutParams resultParams = (RelativeLayout.LayoutParams) poiSearchResultSlideView.getLayoutParams();
        if (suggestionMode) {
            resultParams.width = -1;
        } else {
            resultParams.width = panelWidth;
        }
        poiSearchResultSlideView.setLayoutParams(resultParams);
        RelativeLayout.LayoutParams poiAreaParams = (RelativeLayout.LayoutParams) mPoiAreaSearchView.getLayoutParams();
        mPoiAreaSearchView.measure(0, 0);
        poiAreaParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        // The area button is centred on a point 30 percent of the content height to the right of
        // the panel. Example: padding 10, panel 600, content height 1000 and button width 200 give
        // 10 + 600 + 300 - 100 = 810.
        poiAreaParams.leftMargin = windowBarHelper.getSmallPadding() + panelWidth + windowBarHelper.getContentHeight() * 3 / 10 - mPoiAreaSearchView.getMeasuredWidth() / 2;
        mPoiAreaSearchView.setLayoutParams(poiAreaParams);
        // IndexHolder passes the left offset taken by the panel.
        EventBus.getDefault().post(new IndexHolder(panelWidth + windowBarHelper.getSmallPadding()));
    }

    public void layoutWithoutNavBar() {
        if (enterFromRoutePlan) {
            return;
        }
        // In portrait the background of whichever view is showing is made visible, every part
        // spans the width, and the area button is centred horizontally.
        if (vsv_searchMainView.getVisibility() != View.VISIBLE) {
            searchResultViewBg.setVisibility(View.VISIBLE);
        } else {
            view_searchMainViewBg.setVisibility(View.VISIBLE);
        }
        mHorizontalBg.setVisibility(View.GONE);
        appHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                poiSearchResultSlideView.resetDragPaneTop();
                postLayoutUpdate();
            }
        }, 10L);
        RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) ll_keywordSearchViewTopBar.getLayoutParams();
        // The top bar sits below the status bar plus small padding.
        topBarParams.topMargin = windowBarHelper.getStatusBarHeight() + windowBarHelper.getSmallPadding();
        topBarParams.width = -1;
        ll_keywordSearchViewTopBar.setLayoutParams(topBarParams);
        RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) vsv_searchMainView.getLayoutParams();
        mainParams.width = -1;
        vsv_searchMainView.setLayoutParams(mainParams);
        RelativeLayout.LayoutParams resultParams = (RelativeLayout.LayoutParams) poiSearchResultSlideView.getLayoutParams();
        resultParams.width = -1;
        poiSearchResultSlideView.setLayoutParams(resultParams);
        RelativeLayout.LayoutParams poiAreaParams = (RelativeLayout.LayoutParams) mPoiAreaSearchView.getLayoutParams();
        poiAreaParams.leftMargin = 0;
        poiAreaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPoiAreaSearchView.setLayoutParams(poiAreaParams);
        EventBus.getDefault().post(new IndexHolder(windowBarHelper.getSmallPadding()));
    }

    public void setHistoryVisible(boolean lock) {
        // Passes the flag through to the header's history container.
        keywordHeaderView.setSearchHistoryContainer(lock);
    }
}
