/*
 * A layout that stacks two full-size, centred children: a TurnIconDrawView that receives a
 * TurnIconModel, and an ImageView showing a PNG from the app assets. setTurnIconModel and
 * setTurnIconId each show their own child and hide the other with GONE, so only one is visible at
 * a time.
 */
package com.ellaza.navi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class TurnIconView extends RelativeLayout {
	private static final String TAG = "[TurnIconView]";
	
	private Context mContext;
	private TurnIconDrawView mTurnIconDrawView;
	private ImageView mTurnIconImageView;
	/**
	 * -1 means no image loaded yet, so the first setTurnIconId with any other id reads the asset.
	 */
	private int mTurnIconId = -1;
	
	public TurnIconView(Context context) {
		this(context, null);
	}

	public TurnIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TurnIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mTurnIconDrawView = new TurnIconDrawView(context);
		mTurnIconImageView = new ImageView(context);
		LayoutParams layoutParams_drawView = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LayoutParams layoutParams_imageView = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams_drawView.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParams_imageView.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.addView(mTurnIconDrawView, layoutParams_drawView);
		this.addView(mTurnIconImageView, layoutParams_imageView);
	}
	
	public void setTurnIconModel(TurnIconModel turnIcon){
		mTurnIconImageView.setVisibility(View.GONE);
		mTurnIconDrawView.setVisibility(View.VISIBLE);
		mTurnIconDrawView.updateTurnIconModel(turnIcon);
	}
	
	public void setTurnIconId(int nIconId){
		mTurnIconImageView.setVisibility(View.VISIBLE);
		mTurnIconDrawView.setVisibility(View.GONE);
		// The visibility swap above runs on every call, but the asset is read only when the id
		// changes; the id is stored before loading, so a failed load is not attempted again for
		// the same id.
		if (mTurnIconId != nIconId){
			mTurnIconId = nIconId;
			// For id 12 this is navicore/ev/v3/turn_icons/turn_icons12.png inside the assets
			// folder.
			String path = "navicore/ev/v3/turn_icons/turn_icons" + nIconId + ".png";
	        Drawable drawable = loadImageFromAsserts(path);
	        // When loading fails, the previously shown image stays in place.
	        if(drawable != null){
	        	mTurnIconImageView.setImageDrawable(drawable);
	        }
		}
	}
	
	/**
	 * Returns null on any exception, such as a missing asset, after printing its stack trace; once
	 * opened, the stream is closed in finally.
	 */
	private Drawable loadImageFromAsserts(String uri) {  
        try {  
            // 从assets文件夹中获取文件并读取数据  
            AssetManager assets = mContext.getResources().getAssets();  
            InputStream is = assets.open(uri);  
            try {
                // 根据读取的数据解析生成Drawable  
                Drawable drawable = Drawable.createFromStream(is, null);  
                return drawable;  
            } finally {
                is.close();
            }
        } catch (Exception e) {  
            e.printStackTrace();  
            return null;  
        }  
    }  
}
