/*
 * Shows a search panel for picking or naming a place, with a text box, a result list and back,
 * clear and confirm buttons. Each text change stores the text and then either asks the shared
 * TrafficFeedbackPresenter to search or clears the list. The presenter's answer arrives in
 * searchListener, which swaps in the new result list and refreshes the adapter. searchType, set by
 * showWithKeyword, picks the behaviour: type 2 names a new place and reports the typed name on
 * confirm, while type 3 shows history on empty text and reports a tapped item to the listener. Any
 * item tap posts a FeedbackPoiSelectEvent on the EventBus, and the adapter draws a header row
 * above the results that explains what is listed or why nothing is.
 */
package com.ellaza.navigation.zero.functionModule.feedback.modelView;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.adapter.BaseRecyclerAdapter;
import com.ellaza.navigation.zero.event.dialog.FeedbackPoiSelectEvent;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.SoftKeyBoardListener;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel is shown by showWithKeyword and hidden with GONE by finishWithKeyword; it also serves
 * as the click and editor-action listener for its own buttons and text box.
 */
public class FeedbackPoiSearchView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    private Context context;
    private ImageView backButton;
    private EditTextWithKeyboard searchEdit;
    private ImageView clearButton;
    private RecyclerView resultRecycler;
    private TextView confirmButton;
    private LinearLayout titleContainer;
    private ResultAdapter resultAdapter;
    private List<PoiItem> results;
    private OnPoiSearchViewListener poiSearchViewListener;
    private TrafficFeedbackPresenter poiSearchPresenter;
    /**
     * Latest text of the search box, updated on every edit including clears; a type 2 confirm
     * reports it as the new name.
     */
    private String lastInputKeyword = "";
    /**
     * Keyword the panel was opened with; for type 2, Back reports it, so anything typed since
     * opening is dropped.
     */
    private String lastShowKeyword = "";
    /**
     * Set only from presenter results; when the list is empty it picks the header that offers
     * adding a place instead of the search-failure message.
     */
    private boolean hasMore;
    /**
     * Only the values 2 and 3 get special handling in this class; any other value gets the plain
     * search behaviour.
     */
    private int searchType;
    private SoftKeyBoardListener softKeyBoardHelper;

    /**
     * Takes the presenter's list by reference rather than copying it, so later clear and addAll
     * calls in this view act on that same list object.
     */
    private TrafficFeedbackPresenter.FeedbackSearchListener searchListener = new TrafficFeedbackPresenter.FeedbackSearchListener() {
        @Override
        public void onPoiResult(List<PoiItem> results, boolean hasMore) {
            FeedbackPoiSearchView.this.results = results;
            FeedbackPoiSearchView.this.hasMore = hasMore;
            resultAdapter.notifyDataSetChanged();
        }
    };

    public void setOnPoiSearchViewListener(OnPoiSearchViewListener poiSearchViewListener) {
        this.poiSearchViewListener = poiSearchViewListener;
    }

    public FeedbackPoiSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTitleMarginTop(int top){
        LayoutParams params = (LayoutParams) titleContainer.getLayoutParams();
        // The requested top margin is increased by the nz_px_10 dimension; the cast assumes the
        // title container sits in a LinearLayout, since LayoutParams here resolves to
        // LinearLayout.LayoutParams.
        params.topMargin = top + getResources().getDimensionPixelOffset(R.dimen.nz_px_10);
        titleContainer.setLayoutParams(params);
    }

    public FeedbackPoiSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_poi_search_view, this);
        backButton = view.findViewById(R.id.iv_back);
        searchEdit = view.findViewById(R.id.find_edit);
        clearButton = view.findViewById(R.id.iv_clearText);
        resultRecycler = view.findViewById(R.id.feedback_poi_search_recy);
        confirmButton = view.findViewById(R.id.confirm);
        titleContainer = view.findViewById(R.id.search_title_container);
        // The presenter comes from getInstance, so the search listener is set on a shared object
        // rather than on one owned by this view.
        poiSearchPresenter = TrafficFeedbackPresenter.getInstance();
        poiSearchPresenter.setFeedbackSearchListener(searchListener);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        // Creates results and resultAdapter, which the text watcher added by initListeners reads
        // and refreshes.
        initRecycler();
        initListeners();
    }

    private void initRecycler() {
        results = new ArrayList<>();
        resultAdapter = new ResultAdapter();
        resultRecycler.setLayoutManager(new LinearLayoutManager(context,
                RecyclerView.VERTICAL, false));
        resultRecycler.setAdapter(resultAdapter);
        // Touching the list hides the keyboard; returning false leaves the touch to the
        // RecyclerView, so scrolling and taps still work.
        resultRecycler.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppHelper.getInstance()
                        .toggleSoftInput(false, searchEdit);
                return false;
            }
        });
        resultAdapter.setOnItemClickedListener(new BaseRecyclerAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // The event carries the tapped place and whether the panel is naming a new place
                // (type 2); position already has the header offset removed, so it indexes results
                // directly.
                FeedbackPoiSelectEvent dialogEvent = new FeedbackPoiSelectEvent(results.get(position), searchType == 2);
                EventBus.getDefault().post(dialogEvent);
                // Only type 3 also reports the pick straight to the listener.
                if (poiSearchViewListener != null && searchType == 3) {
                    poiSearchViewListener.onPoiItemSelected(results.get(position));
                }
                AppHelper.getInstance()
                        .setInputFocus(false, searchEdit);
            }
        });
    }

    public void initSoftKeyBoard(){
        // The cast needs the view to have been created with an Activity context; any other context
        // throws ClassCastException.
        softKeyBoardHelper = new SoftKeyBoardListener((Activity)context);
        softKeyBoardHelper.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int softKeyBoardHeight) {
                // The cursor is shown only while the soft keyboard is open.
                searchEdit.setCursorVisible(true);
            }

            @Override
            public void onKeyboardHidden(int softKeyBoardHeight) {
                searchEdit.setCursorVisible(false);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        // Only the unspecified action hides the keyboard and is consumed; returning false for
        // other actions leaves their default handling in place.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            AppHelper.getInstance()
                    .toggleSoftInput(false, searchEdit);
            handle = true;
        }
        return handle;
    }

    private void initListeners() {
        initSoftKeyBoard();
        searchEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requests input focus on touch and returns false, so the edit text still receives
                // the touch.
                AppHelper.getInstance()
                        .setInputFocus(true, searchEdit);
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                lastInputKeyword = keyword;
                // A non-empty keyword starts a search whose results arrive later through
                // searchListener; the list is not cleared here, so earlier results stay visible
                // until then.
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(VISIBLE);
                    poiSearchPresenter.searchPoi(keyword);
                } else {
                    // An empty box clears the list at once and refills it with history only for
                    // type 3.
                    results.clear();
                    clearButton.setVisibility(GONE);
                    if(searchType == 3){
                        results.addAll(PoiPresenter.getInstance().getHistoryPoiItems());
                    }
                    resultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public int getCurrentSearchType() {
        return searchType;
    }

    public void setCurrentSearchType(int currentType) {
        this.searchType = currentType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back tells the listener first and then hides the panel; for type 2,
                // finishWithKeyword also reports the opening keyword.
                if (poiSearchViewListener != null)
                    poiSearchViewListener.onBackClicked();
                finishWithKeyword(lastShowKeyword);
                AppHelper.getInstance()
                        .setInputFocus(false, searchEdit);
                break;
            case R.id.iv_clearText:
                // Clearing the text runs the text watcher, which empties the list and hides this
                // button.
                searchEdit.setText("");
                break;
            case R.id.confirm:
                // For type 2, Confirm hands the current text to the listener and hides the panel;
                // other types only drop focus and leave the panel open.
                if (searchType == 2) {
                    finishWithKeyword(lastInputKeyword);
                }
                AppHelper.getInstance()
                        .setInputFocus(false, searchEdit);
                break;
        }
    }

    public void finishWithKeyword(String keyword) {
        // Every call hides the panel, but only type 2 reports the name.
        if (poiSearchViewListener != null && searchType == 2) {
            poiSearchViewListener.onSearchNameConfirmed(keyword);
        }
        setVisibility(GONE);
    }

    public void showWithKeyword(String keyword, int searchType) {
        // The type is stored before the setText below, because setText runs the text watcher,
        // which reads searchType to decide whether to load history.
        this.searchType = searchType;
        results.clear();
        // Example: showWithKeyword("", 2) clears results, sets the naming label and hint,
        // refreshes so no old rows remain, and the following setText("") leaves zero items.
        if (searchType == 2) {
            confirmButton.setText("确定");
            searchEdit.setHint("请输入这个地点的招牌名称");
            if (TextUtils.isEmpty(keyword))
                resultAdapter.notifyDataSetChanged();
        } else {
            confirmButton.setText("搜索");
            searchEdit.setHint("请输入想要报错的地点名称");
        }
        this.lastShowKeyword = keyword;
        setVisibility(VISIBLE);
        searchEdit.setText(keyword);
        // keyword must not be null, because its length is read here to put the cursor after the
        // last character.
        searchEdit.setSelection(keyword.length());
        AppHelper.getInstance()
                .setInputFocus(true, searchEdit);
    }

    public String getLastShowSearchKeyword() {
        return lastShowKeyword;
    }

    /**
     * Row 0 is a header when isHeader says so, and result i sits at position i + headerOffset.
     */
    class ResultAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

        private int headerOffset = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new HeaderHolder(LayoutInflater.from(context)
                        .inflate(R.layout.feedback_poi_search_result_header_item, parent, false));
            } else {
                return new ResultItemHolder(LayoutInflater.from(context)
                        .inflate(R.layout.feedback_poi_search_result_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ResultItemHolder) {
                // Example: with three results the positions are 0 for the header and 1 to 3 for
                // results, giving itemPos 0 to 2.
                int itemPos = position - headerOffset;
                // Without a header row the first position is a result item
                if (itemPos == -1)
                    itemPos = 0;
                PoiItem item = results.get(itemPos);
                ResultItemHolder resultHolder = (ResultItemHolder) holder;
                resultHolder.nameView.setText(item.name);
                String shortAddress = item.getSimpleDisplayAddress();
                int distance = NaviCoreUtil.distance(LocationPresenter.getInstance()
                        .getLocation(), item.position);
                String distanceString = NaviCoreUtil.distance2String(distance, 3, false)
                        .distanceString;
                resultHolder.addressView.setText(String.format("%s | %s", distanceString, shortAddress));
                resultHolder.rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports position minus headerOffset, which is the index onItemClicked
                        // reads from results.
                        itemClickListener.onItemClicked(position - headerOffset);
                    }
                });
            } else if (holder instanceof HeaderHolder) {
                // Example: with results present, type 3 and an empty box, the list holds history,
                // so the history header is shown.
                if (results.size() != 0) {
                    if(searchType == 2){
                        ((HeaderHolder) holder).headerText.setText("您正在新增的地点是不是");
                    } else {
                        if (TextUtils.isEmpty(searchEdit.getText())) {
                            ((HeaderHolder) holder).headerText.setText("您之前搜索过的记录是");
                        } else {
                            ((HeaderHolder) holder).headerText.setText("您要报错的地点是不是");
                        }
                    }
                } else {
                    // With no results, the header either says nothing was found and Confirm can
                    // add the place (hasMore true) or says the search failed.
                    if (hasMore){
                        ((HeaderHolder) holder).headerText.setText("无搜索结果\n请点击“确定”新增地点");
                    } else {
                        String errorMsg;
                        int dataPreference = poiSearchPresenter.getPoiSearch()
                                .getDataPreference();
                        // The failure message follows the search's data preference: 1 points to
                        // the network connection, 0 to local offline data, and any other value to
                        // both.
                        if (dataPreference == 1) {
                            errorMsg = "搜索失败！\n请检查您的网络连接是否正常";
                        } else if (dataPreference == 0) {
                            errorMsg = "搜索失败！\n请检查您的本地是否有离线数据";
                        } else {
                            errorMsg = "搜索失败！\n请检查您的网络连接是否正常或本地是否有离线数据";
                        }
                        ((HeaderHolder) holder).headerText.setText(errorMsg);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Example: three results give 4 (header plus three); no results with text typed give
            // 1, the header alone; no results with an empty box give 0.
            int count = 0;
            if (results.size() != 0) {
                count += 1;
                count += results.size();
            } else {
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    count += 1;
                }
            }
            return count;
        }

        /**
         * For type 2 the header depends on entered text. For other types it depends on having
         * results or entered text.
         */
        public boolean isHeader(int pos) {
            if(searchType == 2){
                // For type 2 with results but an empty box, position 0 becomes a result row rather
                // than a header.
                return pos == 0 && !TextUtils.isEmpty(searchEdit.getText().toString());
            } else {
                return pos == 0 && (results.size() != 0
                        || !TextUtils.isEmpty(searchEdit.getText().toString()));
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                // View type 0 makes onCreateViewHolder build a HeaderHolder, and 1 a
                // ResultItemHolder.
                return 0;
            } else {
                return 1;
            }
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView headerText;

        public HeaderHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.feedback_search_header_content);
        }
    }

    class ResultItemHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView addressView;
        private RelativeLayout rootView;

        public ResultItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            addressView = itemView.findViewById(R.id.tv_address);
            rootView = itemView.findViewById(R.id.root_view);
        }
    }

    /**
     * onBackClicked fires on Back before hiding, onPoiItemSelected fires only for type 3 item
     * taps, and onSearchNameConfirmed fires only for type 2, through Back, Confirm or a direct
     * finishWithKeyword call.
     */
    public interface OnPoiSearchViewListener {
        void onBackClicked();

        void onPoiItemSelected(PoiItem item);

        void onSearchNameConfirmed(String searchName);
    }
}
