/*
 * Checkbox-like image view that takes the images for its two states from an id array supplied by
 * the caller.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyCheckImageView extends ImageView{
    private int[] imageResIds;
    private boolean checked;

    public MyCheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public void reset() {
        checked = false;
    }

    /**
     * setImageResIds must first have supplied at least two ids: index 0 is shown when unchecked
     * and index 1 when checked.
     */
    public void setChecked(boolean ck) {
        this.checked = ck;
        if (ck) {
            setImageResource(imageResIds[1]);
        } else {
            setImageResource(imageResIds[0]);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setImageResIds(int[] ids) {
        this.imageResIds = ids;
    }
}
