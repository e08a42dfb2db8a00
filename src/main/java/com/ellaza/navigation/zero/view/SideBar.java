/*
 * A vertical letter index bar that draws the strings of a static letter list as evenly spaced
 * rows. A touch's y position is mapped to a row index. When the index changes, the bar tells the
 * listener, shows the letter in the optional hint TextView and highlights that row. Releasing or
 * cancelling the touch clears the highlight and hides the hint. Because the list is static, every
 * instance shares it, and each construction appends one more entry until setLetters replaces the
 * contents.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
    // 触摸事件
    private TouchingLetterListener touchListener;
    // 字母列表
    public static List<String> letters = new ArrayList<String>();
    /**
     * -1 means no letter is selected.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView hintView;

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化letters
        initLetters();
    }

    private void initLetters() {
        // Two constructed instances leave the shared list as ["A", "A"].
        letters.add("A");
    }

    // 重写onDraw
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取高度和宽度
        int height = getHeight();
        int width = getWidth();
        // Row height minus 2 pixels. A height of 520 with 26 letters gives 20 - 2 = 18.
        int singleHeight = (height / letters.size()) - 2;
        int basePadding = singleHeight;

        //绘制字母
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(30);
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
            // The baseline of row i is singleHeight * (i + 1). With 18, letter 0 is at 18 and
            // letter 1 at 36.
            float yPos = singleHeight * i + basePadding;
            canvas.drawText(letters.get(i), xPos, yPos, paint);
            // Reset so the selected colour and fake bold do not carry over to the next letter. The
            // loop sets the other attributes again on each pass.
            paint.reset();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        final TouchingLetterListener listener = touchListener;
        // The fraction of the height scaled by the letter count. With y = 260, height 520 and 26
        // letters, the index is 13. Casting truncates toward zero, so a y just above the top still
        // maps to 0.
        final int index = (int) ((y / getHeight()) * letters.size());

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP and ACTION_CANCEL both clear the selection and hint.
                setBackgroundDrawable(new ColorDrawable(0));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
                break;
            default:
                // Fires only when the index changes, so moving within one row does not repeat the
                // callback. Indexes outside the list are ignored.
                if (oldSelected != index) {
                    if (index >= 0 && index < letters.size()) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters.get(index));
                        }
                        if (hintView != null) {
                            hintView.setText(letters.get(index));
                            hintView.setVisibility(VISIBLE);
                        }
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Every event is consumed, so the bar keeps the whole gesture.
        return true;
    }

    // 触摸事件的回调接口
    public interface TouchingLetterListener {
        public void onTouchingLetterChanged(String s);
    }

    // 设置触摸的监听事件
    public void setOnTouchingLetterChangedListener(
            TouchingLetterListener listener) {
        this.touchListener = listener;
    }

    // 根据新的字符列表更新视图
    public void setLetters(List<String> letters) {
        // An empty list is ignored and the current letters are kept.
        if (letters.size() != 0) {
            SideBar.letters.clear();
            SideBar.letters.addAll(letters);
            invalidate();
        }
    }

}
