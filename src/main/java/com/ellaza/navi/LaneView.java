package com.ellaza.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the lane picture of the junction ahead from LaneDetector. Its listeners hear each event
 * after the picture changed; showing or hiding the view itself is left to them.
 */
public class LaneView extends ImageView {
	private static final String TAG = "[LaneView]";

	private final ArrayList<LaneDetector.OnLaneDetectorListener> mListeners = new ArrayList<LaneDetector.OnLaneDetectorListener>();

	private final LaneDetector.OnLaneDetectorListener mDetectorListener = new LaneDetector.OnLaneDetectorListener() {
		@Override
		public void onLaneDetectorEvent(int eventType, Object obj) {
			if (eventType == LaneDetector.Event.hide) {
				setImageDrawable(null);
			} else if (obj instanceof Bitmap) {
				setImageBitmap((Bitmap) obj);
			}
			for (LaneDetector.OnLaneDetectorListener listener : mListeners) {
				listener.onLaneDetectorEvent(eventType, obj);
			}
		}
	};

	public LaneView(Context context) {
		this(context, null);
	}

	public LaneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	/** The view hears the detector while it is in a window, so a closed page's listeners hear no more. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LaneDetector.addListener(mDetectorListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		LaneDetector.removeListener(mDetectorListener);
		super.onDetachedFromWindow();
	}

	public void addListener(LaneDetector.OnLaneDetectorListener listener) {
		mListeners.add(listener);
	}
}
