/*
 * Builds the header of the keyword search screen: a row of nearby-search shortcut labels and a
 * flow of up to ten saved search-history entries, all inflated into this layout. Every tap is
 * forwarded to one KeywordSearchHeaderListener, which is read at click time, so it can be set
 * after construction; taps before that are ignored. The constructor runs initViews before
 * refreshSearchHistory because the refresh writes into the flow view that initViews looks up.
 * PoiPager does the loading and clearing of history, and the view only mirrors what it returns.
 */
package com.ellaza.navigation.zero.functionModule.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.record.PoiPager;
import com.ellaza.navigation.zero.view.FlowLayout;

import java.util.ArrayList;

/**
 * 关键字搜索主界面中的头部视图
 */
public class KeywordSearchHeaderView extends RelativeLayout {

    /**
     * menu数组
     */
    String[] shortcutLabels = new String[]{"美食", "酒店", "银行", "加油站", "停车场", "收藏夹", "更多"};
    /**
     * Inflating with this as root attaches the layout and returns this view, so headerView is the
     * header itself.
     */
    private View headerView;
    private View v_bottomLine;
    private LinearLayout ll_nearSearchShortView;
    private RelativeLayout rl_searchHistoryContainer;
    private ImageView iv_deleteSearchHistory;
    private FlowLayout fl_searchHistory;
    private View nearbySearchShortcutLine;

    /**
     * 搜索历史记录的读取与清除
     */
    private PoiPager historyManager;

    /**
     * May be null; every dispatch below checks it before calling.
     */
    private KeywordSearchHeaderListener listener;

    /**
     * 设置点击事件监听
     *
     * @param listener
     */
    public void setListener(KeywordSearchHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Both shorter constructors chain to the three-argument one, so all paths inflate the views
     * and load history.
     */
    public KeywordSearchHeaderView(Context context) {
        this(context, null);
    }

    public KeywordSearchHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeywordSearchHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must come first: refreshSearchHistory fills fl_searchHistory, which is only assigned
        // here.
        initViews(context);
        refreshSearchHistory(context);
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initViews(Context context) {
        headerView = LayoutInflater.from(context).inflate(R.layout.keyword_search_main_header, this);
        nearbySearchShortcutLine = headerView.findViewById(R.id.nearby_search_shortcut_line);
        v_bottomLine = headerView.findViewById(R.id.v_bottomLine);
        ll_nearSearchShortView = (LinearLayout) headerView
                .findViewById(R.id.ll_nearSearchShortView);
        rl_searchHistoryContainer = (RelativeLayout) headerView
                .findViewById(R.id.rl_searchHistoryContainer);
        iv_deleteSearchHistory = (ImageView) headerView
                .findViewById(R.id.iv_deleteSearchHistory);
        // The delete icon only notifies the listener; it removes no entries itself.
        iv_deleteSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteSearchHistoryClick();
                }
            }
        });
        fl_searchHistory = (FlowLayout) headerView
                .findViewById(R.id.fl_searchHistory);
        // One TextView per label, added in array order, so the seven labels appear left to right
        // as listed.
        for (String labelName : shortcutLabels) {
            TextView tv = (TextView) View.inflate(context, R.layout.nearby_search_short_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each label gets weight 1, so any spare space in the row is split evenly among them.
            params.weight = 1;
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.nz_px_5);
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.nz_px_5);
            tv.setText(labelName);
            ll_nearSearchShortView.addView(tv, params);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener receives the tapped TextView, so it can read the label text
                        // from it.
                        listener.onNearbyShortcutClick(v);
                    }
                }
            });
        }
    }

    /**
     * 刷新历史搜索条目
     */
    public void refreshSearchHistory(Context context) {
        // Created once and reused by later refreshes and by clearSearchHistory.
        if (historyManager == null) {
            historyManager = new PoiPager(context);
        }
        // Reloads before reading so entries saved since the last refresh are shown.
        historyManager.loadSearchHistory();
        // Without this, each refresh would append a second copy of every entry.
        fl_searchHistory.removeAllViews();//移除所有子view
        ArrayList<String> histories = historyManager.getSearchHistory();
        // An empty history hides the whole history area.
        if (histories.size() < 1) {
            rl_searchHistoryContainer.setVisibility(View.GONE);
        } else {
            rl_searchHistoryContainer.setVisibility(View.VISIBLE);
            // itemCount rises before the check, so with 12 entries items 1 to 10 are added and the
            // 11th stops the loop; entries keep the order getSearchHistory returns.
            int itemCount = 0;
            int maxItemNum = 10;
            for (String history : histories) {
                itemCount++;
                if (itemCount > maxItemNum) {
                    break;
                }
                TextView tv = (TextView) View
                        .inflate(context, R.layout.search_history_text_view, null);
                tv.setText(history);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // Raw pixel margins, not dimension resources: 0 left and 10 top, right and bottom.
                params.setMargins(0, 10, 10, 10);
                fl_searchHistory.addView(tv, params);
                tv.setOnClickListener(view -> {
                    // The listener gets the tapped TextView, whose text is the history string.
                    dispatchHistoryClick(view);
                });
            }

        }
    }

    private void dispatchHistoryClick(View view) {
        if (listener != null) {
            listener.onSearchHistoryItemClick(view);
        }
    }

    /**
     * 设置关键字搜索界面顶部快捷键是否显示
     */
    public void setNearbySearchShortcutVisible(boolean visible) {
        ll_nearSearchShortView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The separator line is toggled with the row, so neither shows without the other.
        nearbySearchShortcutLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置搜索历史区域是否显示
     */
    public void setSearchHistoryContainer(boolean isShow) {
        // refreshSearchHistory sets the container's visibility again from the data, so a later
        // refresh can undo this.
        rl_searchHistoryContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        v_bottomLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 清除历史记录
     */
    public void clearSearchHistory() {
        // historyManager is never null here because the constructor's refresh creates it.
        fl_searchHistory.removeAllViews();
        rl_searchHistoryContainer.setVisibility(View.GONE);
        historyManager.clearSearchHistory();
    }


    /**
     * Callbacks for the three kinds of tap in this header; the two that take a View receive the
     * tapped TextView.
     */
    public interface KeywordSearchHeaderListener {
        public void onDeleteSearchHistoryClick();

        public void onNearbyShortcutClick(View v);

        public void onSearchHistoryItemClick(View v);

    }
}
