/*
 * Shows a list of strings as a horizontal strip of fixed-width, centred TextViews and reports
 * which one sits in the middle. setItems builds the strip from the text settings made beforehand.
 * The first onLayout pads the strip so the first and last tabs can reach the centre. Of two linked
 * strips, the one touched or clicked last drives the other by mirroring its scroll offset. When a
 * touch ends, TabTouchListener and TabSettleHandler snap the strip to the nearest tab, so linkWith
 * must be called before any touch or click.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;

import java.util.List;

public class TabScrollView extends HorizontalScrollView {
	/**
	 * The paired strip, set through linkWith; touches, clicks and driven scrolls use it directly,
	 * so it must be set before any of them happens.
	 */
	TabScrollView linkedScroller;
	private int centerOffset;
	private int itemWidth;
	private int itemTextColor;
	private int itemTextSize;
	private int itemTextSpace;
	private boolean textBold;
	private boolean centered;
	private List<String> items;
	private boolean laidOut;
	private LinearLayout itemContainer;
	private TabScrollListener scrollListener;
	private boolean autoScrolling = false;
	int scrollOffset;
	/**
	 * Pixels between the starts of neighbouring tabs: tab width plus a margin on each side, e.g.
	 * 200 + 2 × 10 = 220.
	 */
	int itemStride;
	/**
	 * Cleared on touch and set again by TabSettleHandler once the strip stops; onItemCentered
	 * fires only while it is false.
	 */
	public boolean interactive;
	public boolean touchIdle = true;
	/**
	 * Set by a touch, cleared once the strip has settled on a tab.
	 */
	public boolean scrolling;
	private TabSelectListener selectListener;

	public TabScrollView(Context context) {
		this(context, null);
	}

	public TabScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public TabScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setItems(Context context, List<String> items) {
		// Zero means unset, so the defaults are size 12, spacing 10 and opaque black; the setters
		// must run before this call to have any effect.
		itemTextSize = (itemTextSize == 0) ? 12 : itemTextSize;
		itemTextSpace = (itemTextSpace == 0) ? 10 : itemTextSpace;
		itemTextColor = (itemTextColor == 0) ? 0xff000000 : itemTextColor;
		this.items = items;
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				getTextViewWidth(), LinearLayout.LayoutParams.MATCH_PARENT);

		textParams.setMargins(itemTextSpace, 0, itemTextSpace, 0);
		itemStride = (itemWidth = getTextViewWidth()) + itemTextSpace * 2;
		for (int i = 0; i < this.items.size(); i++) {
			String text = this.items.get(i);
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setTextSize(itemTextSize);
			tv.setTextColor(itemTextColor);

			if (textBold) {
				tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			}
			tv.setGravity(Gravity.CENTER);
			final int position = i;
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectItem(position);

				}
			});
			itemContainer.addView(tv, textParams);
		}

		addView(itemContainer);
		setOnTouchListener(new TabTouchListener(this));

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!laidOut && itemContainer != null) {
			laidOut = true;
			FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Padding that puts tab 0 in the middle at scroll 0, e.g. 1080 / 2 − 200 / 2 − 10 =
			// 430, halved to 215 when linkWith was given true. The same padding on the right lets
			// the last tab reach the middle.
			centerOffset = ((getMeasuredWidth() / 2) - itemWidth / 2)
					- itemTextSpace;
			if (centered) {
				centerOffset /= 2;
			}
			itemContainer.setPadding(centerOffset, 0, centerOffset, 0);
			itemContainer.setLayoutParams(contentLp);
		}
	}

	public void setMeasured(boolean measured) {
		this.laidOut = measured;
	}

	public void setTextColor(int color) {
		this.itemTextColor = color;
	}

	public void setTextSize(int size) {
		this.itemTextSize = size;
	}

	public void setTextSpace(int space) {
		this.itemTextSpace = space;
	}

	public void setSelectListener(TabSelectListener listener) {
		this.selectListener = listener;
	}

	public int getTextViewWidth() {
		return (TabScrollView.this.getResources()
				.getDimensionPixelSize(R.dimen.nz_px_100));
	}

	public void setTextBold(boolean bold) {
		this.textBold = bold;
	}

	public void linkWith(TabScrollView other, boolean center) {
		this.linkedScroller = other;
		this.centered = center;

	}

	public void setScrollListener(TabScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrollOffset = l;
		// Only the driving strip pushes its offset to the linked one, so the two never bounce
		// scrolls back and forth. It also reports the tab nearest the centre, e.g. offset 500 with
		// stride 220 rounds 2.27 to item 2.
		if (autoScrolling) {
			linkedScroller.smoothScrollTo(l, 0);
			if (scrollListener != null && !interactive) {
				scrollListener.onItemCentered(items.get((int) Math
						.round((double) scrollOffset / (double) itemStride)));
			}
		}
	}

	/**
	 * Both branches animate: smooth goes to the absolute offset of index, the other moves by the
	 * difference from scrollOffset. The listener is told at once, before the animation ends, and
	 * index must lie within items.
	 */
	public void scrollToItem(boolean smooth, int index) {
		if (smooth) {
			this.smoothScrollTo(itemStride * index, 0);
		} else {
			this.smoothScrollBy(itemStride * index - scrollOffset, 0);
		}
		if (selectListener != null) {

			selectListener
					.onItemSelected(items.get(index), index);
		}
	}

	private void selectItem(int position) {
		linkedScroller.autoScrolling = false;
		autoScrolling = true;
		scrollToItem(true, position);
	}

	@Override
	public void fling(int velocityX) {
		// Cuts the fling speed to 7/12, e.g. 1200 becomes 700, so a flick travels fewer tabs.
		super.fling(velocityX * 7 / 12);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Any touch makes this strip the driver and pauses centre reports on both strips until the
		// settle handler sets interactive again.
		linkedScroller.autoScrolling = false;
		autoScrolling = true;
		this.interactive = false;
		linkedScroller.interactive = false;

		return super.onTouchEvent(ev);
	}

	public interface TabSelectListener {
		public void onItemSelected(String item, int position);
	}

	public interface TabScrollListener {
		public void onItemCentered(String item);
	}
}
