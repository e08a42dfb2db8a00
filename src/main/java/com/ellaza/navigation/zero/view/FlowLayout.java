/*
 * Lays out children left to right in rows, starting a new row when the next child, margins
 * included, would pass the width inside the padding. onMeasure runs this row breaking against the
 * offered width and sizes the layout to the widest row by the sum of row heights. onLayout repeats
 * the breaking against the actual width, rebuilds the rows and rowHeights lists, and places each
 * row below the previous one. Both passes stop at lineCountLimit rows.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
	
	/**
	 * Maximum number of rows. Children beyond it add no size in onMeasure and are not placed in
	 * onLayout.
	 */
	private int lineCountLimit = 10000;
	
	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int lineWidth = 0;
		int lineHeight = 0;

		int width = 0;
		int height = 0;
		int lineCount = 1;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			final MarginLayoutParams lp = (MarginLayoutParams) child
					.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Example: with 300 px available and children 120, 120 and 100 px wide, the first two
			// share a row (240) and the third, reaching 340, opens a second row.
			if (lineWidth + childWidth > widthSpecSize - getPaddingLeft() - getPaddingRight()) {
				// At the limit the current row is closed and the remaining children are left out
				// of the size.
				if (lineCount == lineCountLimit) {
					width = Math.max(lineWidth, width);
					height += lineHeight;
					break;
				} else {
					width = Math.max(width, lineWidth);
					height += lineHeight;
					lineCount++;
					lineHeight = childHeight;
					lineWidth = childWidth;
				}

			} else {
				lineHeight = Math.max(lineHeight, childHeight);
				lineWidth += childWidth;
			}
			// The last row is closed here because no later child triggers a break.
			if (i == childCount - 1) {
				width = Math.max(lineWidth, width);
				height += lineHeight;
			}
		}

		// For AT_MOST and UNSPECIFIED specs the content size plus padding is used; EXACTLY keeps
		// the offered size.
		if (widthSpecMode != MeasureSpec.EXACTLY) {
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			widthSpecSize = width + paddingLeft + paddingRight;
		}

		if (heightSpecMode != MeasureSpec.EXACTLY) {
			int paddingTop = getPaddingTop();
			int paddingBottom = getPaddingBottom();
			heightSpecSize = height + paddingTop + paddingBottom;
		}

		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	/**
	 * Rows from the latest onLayout pass, cleared and rebuilt on each pass.
	 */
	private List<List<View>> rows = new ArrayList<>();
	private List<Integer> rowHeights = new ArrayList<>();

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		rows.clear();
		rowHeights.clear();
		int width = getWidth();
		int lineWidth = 0;
		int lineHeight = 0;

		List<View> lineViews = new ArrayList<>();

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child
					.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
				rowHeights.add(lineHeight);
				rows.add(lineViews);

				lineHeight = childHeight + lp.topMargin + lp.bottomMargin;						
				lineWidth = 0;
				lineViews = new ArrayList<>();
			}
			lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
			lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
			lineViews.add(child);
		}
		rowHeights.add(lineHeight);
		rows.add(lineViews);

		int left = getPaddingLeft();
		int top = getPaddingTop();

		// Rows past lineCountLimit are built but not placed.
		int lineNums = Math.min(rows.size(), lineCountLimit);
		for (int i = 0; i < lineNums; i++) {
			lineViews = rows.get(i);
			lineHeight = rowHeights.get(i);

			for (int j = 0; j < lineViews.size(); j++) {
				View child = lineViews.get(j);
				// GONE children still count in the row breaking above; they are skipped only when
				// placing.
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();

				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();

				child.layout(lc, tc, rc, bc);

				left += child.getMeasuredWidth() + lp.leftMargin
						+ lp.rightMargin;

			}
			left = getPaddingLeft();
			// Each row moves top down by its tallest child, margins included.
			top += lineHeight;
		}
	}

	/**
	 * onMeasure and onLayout cast each child's params to MarginLayoutParams, so XML children get
	 * that type here, with their margins read.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * The new limit takes effect on the next measure and layout pass; this setter does not request
	 * one.
	 */
	public void setLineCountLimit(int lineCountLimit) {
		this.lineCountLimit = lineCountLimit;
	}

}
