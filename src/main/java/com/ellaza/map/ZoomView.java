package com.ellaza.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * MapView's built-in zoom bar: a zoom-in and a zoom-out button, each disabled at its end of the
 * renderer's zoom level range.
 */
public class ZoomView extends LinearLayout {
	private static final String TAG = "[ZoomView]";

	/** State codes of setZoomInBackground/setZoomOutBackground. */
	public static class BackgroundType {
		public static final int pressed = 0;
		public static final int disabled = 1;
		public static final int normal = 2;
	}

	private MapView mMapView = null;
	private MapZoomController mZoomController = null;
	private final ImageButton mZoomInButton;
	private final ImageButton mZoomOutButton;
	/** Camera callbacks come from the GL thread; button states change on the main thread. */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ZoomView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mZoomInButton = new ImageButton(context);
		mZoomOutButton = new ImageButton(context);
		addView(mZoomInButton, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mZoomOutButton, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mZoomInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoom(true);
			}
		});
		mZoomOutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoom(false);
			}
		});
	}

	public void setMapView(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Zooms one step about the map centre. Does nothing before the map has its renderer.
	 */
	private void zoom(boolean zoomIn) {
		MapRenderer renderer = mMapView == null ? null : mMapView.getMapRenderer();
		if (renderer == null) {
			return;
		}
		if (mZoomController == null) {
			mZoomController = new MapZoomController(renderer);
		}
		mZoomController.setZoomLevel(renderer.getZoomLevel());
		mZoomController.zoom(zoomIn);
	}

	/**
	 * Enables each button unless the level is at its end of the renderer's zoom level range (x the
	 * minimum, y the maximum).
	 */
	public void updateZoomLevel(final float zoomLevel) {
		MapRenderer renderer = mMapView == null ? null : mMapView.getMapRenderer();
		if (renderer == null) {
			return;
		}
		final Vector2DF range = renderer.getZoomLevelRange();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mZoomInButton.setEnabled(range == null || zoomLevel < range.getY());
				mZoomOutButton.setEnabled(range == null || zoomLevel > range.getX());
			}
		});
	}

	public void setZoomInBackground(String[] imagePaths, int[] types) {
		mZoomInButton.setImageDrawable(loadStates(imagePaths, types));
	}

	public void setZoomOutBackground(String[] imagePaths, int[] types) {
		mZoomOutButton.setImageDrawable(loadStates(imagePaths, types));
	}

	/**
	 * Builds one drawable from asset images, types[i] giving the BackgroundType of imagePaths[i].
	 * A missing asset is skipped.
	 */
	private Drawable loadStates(String[] imagePaths, int[] types) {
		Drawable[] images = new Drawable[3];
		for (int i = 0; i < imagePaths.length && i < types.length; i++) {
			try (InputStream in = getContext().getAssets().open(imagePaths[i])) {
				images[types[i]] = Drawable.createFromStream(in, imagePaths[i]);
			} catch (IOException e) {
			}
		}
		StateListDrawable states = new StateListDrawable();
		if (images[BackgroundType.pressed] != null) {
			states.addState(new int[] { android.R.attr.state_pressed }, images[BackgroundType.pressed]);
		}
		if (images[BackgroundType.disabled] != null) {
			states.addState(new int[] { -android.R.attr.state_enabled }, images[BackgroundType.disabled]);
		}
		if (images[BackgroundType.normal] != null) {
			states.addState(new int[0], images[BackgroundType.normal]);
		}
		return states;
	}
}
