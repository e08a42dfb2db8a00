/*
 * Shows a scrollable strip of text cells, stacked or side by side, with room for three cells at
 * most, for choosing one of several filter values. showItems fills it from a list of strings with
 * one selected index, and setFilterItem fills it from a TopicFilterItem's choices and also starts
 * a topic search on click. Both clear the old cells, size the scroll viewport, toggle the arrows
 * and put one-pixel dividers between cells. They share itemWidth, lastItemCount and the cached
 * layout params, so sizes are recomputed only when the item count changes. The isVertical
 * attribute, read once in the constructor, decides which of the two layouts is shown and filled.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.poiquery.TopicFilterChoice;
import com.ellaza.poiquery.TopicFilterItem;

import java.util.List;

public class EnrouteSearchShowFiltrateInfoView extends LinearLayout implements View.OnClickListener {
    private Context context;
    /** 内容布局，根据日夜模式设置背景 */
    private LinearLayout contentView;
    /** 垂直状态下的信息布局 */
    private LinearLayout verticalView;
    /** 水平状态下的信息布局 */
    private LinearLayout horizontalView;
    /** 右箭头 */
    private ImageView arrowRight;
    /** 下箭头 */
    private ImageView arrowDown;
    /** 内容区域 */
    private LinearLayout infoContent;
    /** 内容区域水平显示 */
    private LinearLayout infoContentHorizontal;
    /** 左箭头 */
    private ImageView arrowLeft;
    /** 上箭头 */
    private ImageView arrowUp;
    /** 默认为false；为true时使用水平布局显示信息 */
    private boolean isVertical;
    /** 上次加载的项目数量 */
    private int lastItemCount;
    /**
     * Viewport for the stacked layout; its height is a whole number of cell heights.
     */
    private ScrollView scrollView;
    /**
     * Viewport for the side-by-side layout; its width is a whole number of cell widths.
     */
    private HorizontalScrollView horizontalScrollView;
    /** 每个子项的宽度（也是高度）*/
    private int itemWidth;
    /** item 分隔线布局属性 */
    private LinearLayout.LayoutParams dividerLayoutParams;
    /** item 子项布局属性 */
    private LinearLayout.LayoutParams itemLayoutParams;

    public EnrouteSearchShowFiltrateInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnrouteSearchShowFiltrateInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EnrouteSearchShowFiltrateInfoView);
        // Index 0 is the first attribute of the styleable. The default false shows verticalView.
        isVertical = typedArray.getBoolean(0, false);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.enroute_search_show_filtrate_info_view,
                this);
        contentView = view.findViewById(R.id.content);
        verticalView = view.findViewById(R.id.vertical_view);
        horizontalView = view.findViewById(R.id.horizontal_view);
        infoContent = view.findViewById(R.id.info_content);
        infoContentHorizontal = view.findViewById(R.id.info_content_horizontal);
        arrowLeft = view.findViewById(R.id.arrow_left);
        arrowUp = view.findViewById(R.id.arrow_up);
        arrowRight = view.findViewById(R.id.arrow_right);
        arrowUp = view.findViewById(R.id.arrow_up);
        arrowDown = view.findViewById(R.id.arrow_down);
        scrollView = view.findViewById(R.id.scroll_view);
        horizontalScrollView = view.findViewById(R.id.scroll_view_horizontal);

        // Only the up and down arrows get a click listener, and both go to onClick.
        arrowUp.setOnClickListener(this);
        arrowDown.setOnClickListener(this);

        // When isVertical is true, horizontalView is shown and verticalView is removed from
        // layout.
        verticalView.setVisibility(isVertical ? GONE : VISIBLE);
        horizontalView.setVisibility(isVertical ? VISIBLE : GONE);
    }

    public void showItems(OnItemClickListener listener,
                          List<String> values, int selectedIndex, boolean scrollToFirst) {
        // Viewport sizes and params are only touched when the count changes; a refill with the
        // same count keeps the previous sizes.
        if (lastItemCount != values.size()) {
            itemWidth = getResources().getDimensionPixelOffset(R.dimen.nz_px_78);

            // Example: with cell size W, 2 values make a viewport 2W long and 5 values make one 3W
            // long. An empty list gives a zero-length viewport.
            if (values.size() <= 2) {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                        itemWidth, itemWidth * values.size()));
                horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                        itemWidth * values.size(), itemWidth));
            } else {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                        itemWidth, itemWidth * 3));
                horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                        itemWidth * 3, itemWidth));
            }
            // Built only once, so the cell size is fixed by whichever method first builds it
            // (nz_px_78 here, nz_px_110 in setFilterItem). Later itemWidth values only resize the
            // viewports.
            if (itemLayoutParams == null) {
                itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            }

            if (dividerLayoutParams == null) {
                // Dividers run across the strip. With isVertical the cells sit side by side, so a
                // divider is 1 px wide, full height and inset top and bottom by nz_px_10;
                // otherwise it is 1 px tall, full width and inset left and right.
                if (isVertical) {
                    dividerLayoutParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    dividerLayoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.nz_px_10),
                            0, getResources().getDimensionPixelOffset(R.dimen.nz_px_10));
                } else {
                    dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    dividerLayoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.nz_px_10), 0,
                            getResources().getDimensionPixelOffset(R.dimen.nz_px_10), 0);
                }
                dividerLayoutParams.gravity = isVertical ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;
            }
        }
        // Recorded after the check, so the next call with the same count skips resizing.
        lastItemCount = values.size();

        // Both containers are cleared, although only the one that matches isVertical is refilled.
        infoContent.removeAllViews();
        infoContentHorizontal.removeAllViews();
        // Without scrollToFirst, the scroll offset is kept across refills.
        if (scrollToFirst) {
            scrollView.scrollTo(0, 0);
            horizontalScrollView.scrollTo(0, 0);
        }
        // Arrows show only when there are more items than three cells: 4 items show them, 3 hide
        // them.
        if (values.size() > 3) {
            arrowLeft.setVisibility(VISIBLE);
            arrowUp.setVisibility(VISIBLE);
            arrowRight.setVisibility(VISIBLE);
            arrowDown.setVisibility(VISIBLE);
        } else {
            arrowLeft.setVisibility(GONE);
            arrowUp.setVisibility(GONE);
            arrowRight.setVisibility(GONE);
            arrowDown.setVisibility(GONE);
        }

        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);

            TextView contentView = new TextView(context);
            contentView.setMaxLines(2);
            contentView.getPaint().setFakeBoldText(true);
            contentView.setGravity(Gravity.CENTER);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.nz_px_28));
            contentView.setPadding(WindowBarHelper.getInstance().getSmallPadding(), 0,
                    WindowBarHelper.getInstance().getSmallPadding(), 0);
            // The selected cell is blue and gets no click handler. Each other cell is black and
            // reports its text when tapped.
            contentView.setTextColor(selectedIndex == i ?
                    ContextCompat.getColor(context, R.color.common_blue) : Color.BLACK);
            contentView.setTag(value);
            contentView.setText(value);
            if (selectedIndex != i) {
                contentView.setOnClickListener(view -> notifyItemClick(listener, view));
            }
            if (isVertical) {
                infoContentHorizontal.addView(contentView, itemLayoutParams);
            } else {
                infoContent.addView(contentView, itemLayoutParams);
            }
            // A divider follows each cell except the last, so n cells give n−1 dividers and 2n−1
            // children.
            if (i != values.size() - 1) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.BLACK);
                divider.setLayoutParams(dividerLayoutParams);
                if (isVertical) {
                    infoContentHorizontal.addView(divider);
                } else {
                    infoContent.addView(divider);
                }
            }
        }
    }

    /**
     * 通知条目被点击了。
     */
    private static void notifyItemClick(OnItemClickListener listener, View view) {
        // Sends the cell's shown text, which is the list value it was built from.
        listener.onItemClick(((TextView) view).getText().toString());
    }

    public void setFilterItem(TopicFilterItem item, OnItemClickListener listener, boolean scrollToFirst) {
        boolean isNightMode = AppHelper.getInstance().isNightMode();
        // The background follows night mode on each call; showItems leaves it unchanged.
        contentView.setBackgroundResource(isNightMode ? R.drawable.radiu_unpressed_bg2_night : R.drawable.radiu_unpressed_bg2);

        // The item and its choices array must not be null.
        int length = item.topicFilterChoices.length;

        if (lastItemCount != length) {
            // Here the viewport is always three cells long, whatever the count, unlike in
            // showItems.
            itemWidth = getResources().getDimensionPixelOffset(R.dimen.nz_px_110);

            scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                    itemWidth, itemWidth * 3));
            horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                    itemWidth * 3, itemWidth));

            if (itemLayoutParams == null) {
                itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            }

            if (dividerLayoutParams == null) {
                if (isVertical) {
                    dividerLayoutParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    dividerLayoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.nz_px_10),
                            0, getResources().getDimensionPixelOffset(R.dimen.nz_px_10));
                } else {
                    dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    dividerLayoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.nz_px_10), 0,
                            getResources().getDimensionPixelOffset(R.dimen.nz_px_10), 0);
                }
                dividerLayoutParams.gravity = isVertical ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;
            }
        }
        lastItemCount = length;

        infoContent.removeAllViews();
        infoContentHorizontal.removeAllViews();
        if (scrollToFirst) {
            scrollView.scrollTo(0, 0);
            horizontalScrollView.scrollTo(0, 0);
        }
        if (item.topicFilterChoices.length > 3) {
            arrowLeft.setVisibility(VISIBLE);
            arrowUp.setVisibility(VISIBLE);
            arrowRight.setVisibility(VISIBLE);
            arrowDown.setVisibility(VISIBLE);
        } else {
            arrowLeft.setVisibility(GONE);
            arrowUp.setVisibility(GONE);
            arrowRight.setVisibility(GONE);
            arrowDown.setVisibility(GONE);
        }

        for (int i = 0; i < length; i++) {
            TopicFilterChoice choice = item.topicFilterChoices[i];

            String value = choice.displayValue;

            TextView contentView = new TextView(context);
            contentView.setMaxLines(2);
            contentView.getPaint().setFakeBoldText(true);
            contentView.setGravity(Gravity.CENTER);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.nz_px_28));
            contentView.setPadding(WindowBarHelper.getInstance().getSmallPadding(), 0,
                    WindowBarHelper.getInstance().getSmallPadding(), 0);
            // The default choice is blue and gets no click handler. Other choices are white at
            // night and black by day, while dividers stay black.
            contentView.setTextColor(choice.isDefault ?
                    ContextCompat.getColor(context, R.color.common_blue)
                    : isNightMode ? Color.WHITE : Color.BLACK);
            // The tag holds choice.value rather than the shown text, and it is what the search
            // query uses.
            contentView.setTag(choice.value);
            // Exactly four characters are split 2+2 over two lines: "ABCD" becomes "AB\nCD". Other
            // lengths are left to wrap within two lines.
            if (value.length() == 4) {
                value = value.substring(0, 2) + "\n" + value.substring(2, value.length());
            }
            contentView.setText(value);
            if (!choice.isDefault) {
                contentView.setOnClickListener(view -> notifyTopicChoiceClick(listener, item, view));
            }
            if (isVertical) {
                infoContentHorizontal.addView(contentView, itemLayoutParams);
            } else {
                infoContent.addView(contentView, itemLayoutParams);
            }
            if (i != item.topicFilterChoices.length - 1) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.BLACK);
                divider.setLayoutParams(dividerLayoutParams);
                if (isVertical) {
                    infoContentHorizontal.addView(divider);
                } else {
                    infoContent.addView(divider);
                }
            }
        }
    }

    private static void notifyTopicChoiceClick(OnItemClickListener listener, TopicFilterItem item, View view) {
        TextView textView = (TextView) view;
        // The listener gets the shown text, including any inserted line break, before the search
        // runs with key=tag. Example: key "k" and tag "v" give "k=v".
        listener.onItemClick(textView.getText().toString());
        NaviPresenter.getInstance().searchTopicFilter(item.key + "=" + textView.getTag());
    }

    @Override
    public void onClick(View v) {
        // Arrow clicks end here; the id is read and nothing changes.
        v.getId();
    }

    /**
     * Receives the shown text of a tapped cell; selected or default cells cannot be tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(String text);
    }
}
