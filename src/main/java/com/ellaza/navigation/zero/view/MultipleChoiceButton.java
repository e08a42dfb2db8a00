/*
 * Builds a row of text buttons from a string array and styles the chosen one differently, with
 * rounded backgrounds on the left and right ends and plain ones in the middle. setContent must run
 * before setChoice or any click, because updateChoice walks the choiceViews array that setContent
 * creates. A tap on an item restyles the row and notifies the listener, while setChoice only
 * restyles.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;

/**
 * 一组相同视觉效果的按钮，其中只有一个处于选中状态。只在单行单列显示。
 */
public class MultipleChoiceButton extends LinearLayout{
    private Context context;
    private TextView[] choiceViews;
    private int itemWidth;
    private OnChoiceListener choiceListener;

    public static interface OnChoiceListener{
        public void onChoice(int choice);
    }
    public MultipleChoiceButton(Context context) {
        super(context);
        this.setContext(context);
    }

    public MultipleChoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }
    
    /**
     * Measures the longest string as a centred TextView with no size limit, keeping the first one
     * on ties because the test is strict, and adds the nz_px_40 dimension as padding. The result
     * becomes each item's width only while this view has no width yet.
     */
    public void measureItemWidth(String[] items){
        String middleString = "";
        for(int i=0; i<items.length; i++){
            if(middleString.length() < items[i].length()){
                middleString = items[i];
            }
        }
        TextView mesureView = new TextView(context);
        mesureView.setGravity(Gravity.CENTER);
        mesureView.setText(middleString);
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mesureView.measure(spec,spec);
        itemWidth = mesureView.getMeasuredWidth() 
                + getResources().getDimensionPixelSize(R.dimen.nz_px_40);
        
    }

    public void setContent(String[] items) {
        int childCount = items.length;
        measureItemWidth(items);
        choiceViews = new TextView[childCount];
        // Before layout, getWidth() is 0 and every item gets the measured width; once laid out,
        // the width is shared equally, so 300 px over 3 items gives 100 px each. Items must not be
        // empty once the view has a width, since the width is divided by the count.
        int width = getWidth() == 0 ? itemWidth : getWidth() / childCount;
        // Old items are removed, so repeated calls replace the row instead of appending to it.
        removeAllViews();
        for (int i = 0; i < childCount; i++) {
            TextView child = new TextView(context);
            child.setGravity(Gravity.CENTER);
            child.setText(items[i]);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateChoice(position, true);
                }
            });
            LayoutParams layoutParams = new LayoutParams(width, 
                                        LayoutParams.MATCH_PARENT);
            choiceViews[i] = child;
            addView(child, layoutParams);
        }
    }
    
    public void setChoice(int position){
        updateChoice(position, false);
    }

    /**
     * 更新Button的状态。
     */
    private void updateChoice(int position, boolean notify){
        int count = choiceViews.length;
        for(int i=0; i<count ;i++){
            TextView choiceView = choiceViews[i];
            Drawable drawable;
            // With a single item, index 0 is also the last one, and the left background wins
            // because this branch is tested first.
            if(i == 0){
                drawable =i == position ? getResources().
                        getDrawable(R.drawable.multiple_choice_button_left_choice_bg) : 
                        getResources().getDrawable(R.drawable.multiple_choice_button_left_unchoice_bg);
            }else if(i == count -1){
                drawable =  (i == position ? getResources().
                        getDrawable(R.drawable.multiple_choice_button_right_choice_bg) : 
                        getResources().getDrawable(R.drawable.multiple_choice_button_right_unchoice_bg));
            }else{
                drawable =  (i == position ? getResources().
                        getDrawable(R.drawable.multiple_choice_button_middle_choice_bg) : 
                        getResources().getDrawable(R.drawable.multiple_choice_button_middle_unchoice_bg));
            }
            choiceView.setBackground(drawable);
            // A position outside 0 to count-1 leaves every item unchosen, yet a notifying call
            // still passes that position to the listener.
            if(i == position){
                choiceView.setTextColor(getResources().getColor(R.color.MultipleChoiceButtonChoiceText));
            }else{
                choiceView.setTextColor(getResources().getColor(R.color.MultipleChoiceButtonUnchoiceText));
            }
        }
        if(choiceListener != null && notify){
            choiceListener.onChoice(position);
        }
    }

    public void setOnChoiceListener(OnChoiceListener listener){
        choiceListener = listener;
    }
}
