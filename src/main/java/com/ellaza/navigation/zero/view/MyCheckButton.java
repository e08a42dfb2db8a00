/*
 * Image view that shows the check or uncheck drawable for a boolean flag, starting unchecked.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellaza.navigation.zero.R;

public class MyCheckButton extends ImageView{
    private boolean checked;
   
    public MyCheckButton(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }
    
    private void init(){
        this.setImageResource(R.drawable.uncheck);
        checked = false;
    }
    
    /**
     * Sets the drawable on every call, even when the flag is unchanged, so the flag and the image
     * stay in step.
     */
    public void setChecked(boolean ck) {
        this.checked = ck;
        if (ck) {
            setImageResource(R.drawable.check);
        } else {
            setImageResource(R.drawable.uncheck);
        }
    }

    public boolean isChecked() {
        return checked;
    }
}
