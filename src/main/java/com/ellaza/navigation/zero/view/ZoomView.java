/*
 * Builds a vertical pair of zoom buttons for a map. Each click steps the map's renderer to the
 * next whole zoom level, clamped to the renderer's zoom range, and disables the button that has
 * reached its limit. Button images come from asset files through loadZoomInImages and
 * loadZoomOutImages. onLayout gives each button half the view's height once its normal image
 * exists. setMapView must be called before clicks do anything. Zoom changes reported through
 * onZoomChanged may arrive off the main thread, so ZoomHandler runs the button refresh again
 * there.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ZoomButton;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.MapZoomController;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NativeEnv;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ZoomView extends LinearLayout {
	private float zoomStep = 1.0f;
	private Context context = null;
	private Handler handler = null; // 与主线程通信句柄
	private MapView mapView = null;
	private Vector2DF zoomLevelRange = null; // 地图当前界面缩放级别范围
	public boolean needLayout = true;

	public ZoomButton zoomOutButton = null;
	public ZoomButton zoomInButton = null;

	private Drawable zoomInNormalImg = null;
	private Drawable zoomInDisabledImg = null;
	private Drawable zoomInPressedImg = null;
	private Drawable zoomOutNormalImg = null;
	private Drawable zoomOutDisabledImg = null;
	private Drawable zoomOutPressedImg = null;

	private float targetZoom = 0.0f; // 目标缩放级别

	// 控制器
	private MapZoomController zoomController = null;

	/**
	 * Holds the view only weakly, so a queued message does not keep a detached view alive. It
	 * handles messages on the looper of the thread that built the view, and refreshButtons runs
	 * there.
	 */
	static class ZoomHandler extends Handler {
		private WeakReference<ZoomView> viewRef;

		public ZoomHandler(ZoomView zoomView) {
			viewRef = new WeakReference<ZoomView>(zoomView);
		}

		@Override
		public void handleMessage(Message msg) {
			ZoomView view = viewRef.get();
			if (view != null) {
				view.refreshButtons();
			}
		}
	};

	public ZoomView(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;

		setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		setGravity(Gravity.RIGHT);

		zoomInButton = new ZoomButton(context);
		zoomOutButton = new ZoomButton(context);

		// ZoomButton repeats clicks while it is held; this sets the repeat interval in
		// milliseconds, so a long press steps the zoom again and again.
		zoomInButton.setZoomSpeed(100);
		zoomOutButton.setZoomSpeed(100);

		LayoutParams lp1 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams lp2 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(zoomInButton, lp1);
		addView(zoomOutButton, lp2);

		zoomInButton.setOnClickListener(new OnClickListener() {// zoomInButton设置监听器

					@Override
					public void onClick(View v) {
						setZoom(true);
					}
				});

		zoomOutButton.setOnClickListener(new OnClickListener() {// zoomOutButton设置监听器

					@Override
					public void onClick(View v) {
						setZoom(false);
					}
				});

		// Swaps the image only when a pressed image was loaded; returning false lets the click
		// listener still fire.
		zoomInButton.setOnTouchListener(new View.OnTouchListener() {// zoomin：按下显示一种按钮样式，抬起显示另一种
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (zoomInPressedImg != null) {
								zoomInButton.setImageDrawable(zoomInPressedImg);
							}
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							if (zoomInPressedImg != null) {
								zoomInButton.setImageDrawable(zoomInNormalImg);
							}
						}
						return false;
					}
				});

		// Swaps to the pressed and normal zoom-out images on every press and release, whether or
		// not they have been loaded.
		zoomOutButton.setOnTouchListener(new View.OnTouchListener() {// zoomout：按下显示一种按钮样式，抬起显示另一种
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							zoomOutButton.setImageDrawable(zoomOutPressedImg);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							zoomOutButton.setImageDrawable(zoomOutNormalImg);
						}
						return false;
					}
				});

		this.handler = new ZoomHandler(this);
	}

	/**
	 * 设置地图缩放等级
	 * 
	 * @param zoom
	 *            true时放大,false时缩小
	 */
	private void setZoom(boolean zoom) {

		// Without a map view a click does nothing.
		if (mapView == null) {
			return;
		}
		MapRenderer mr = mapView.getMapRenderer();
		float currentZoomLevel = mr.getZoomLevel();

		// The range is read once and cached; x is the minimum level and y the maximum.
		if (zoomLevelRange == null) {
			zoomLevelRange = mr.getZoomLevelRange();
		}

		// Created on the first click and reused for later ones.
		if (zoomController == null) {
			zoomController = new MapZoomController(mr);
		}
		// This local shadows the targetZoom field, which only onZoomChanged sets.
		float targetZoom;
		if (zoom == true) { // zoomin
			// Adding 0.2 before rounding up moves a level that is already whole by a full step:
			// 4.0 gives ceil(4.2) = 5, and 3.9 gives ceil(4.1) = 5 too. Reaching the maximum
			// disables zoom-in, and a disabled zoom-out is enabled again.
			targetZoom = (float) Math.ceil(currentZoomLevel + 0.2f);
			if (targetZoom >= zoomLevelRange.getY()) {
				targetZoom = zoomLevelRange.getY();
				setZoomInBackgroundImg(BackgroundImg.DISABLED);
			}
			if (!zoomOutButton.isEnabled()) {
				setZoomOutBackgroundImg(BackgroundImg.ENABLED);
			}
		} else {
			// Mirrors zoom-in: 4.0 gives floor(3.8) = 3 and 4.1 gives floor(3.9) = 3. Reaching the
			// minimum disables zoom-out.
			targetZoom = (float) Math.floor(currentZoomLevel - 0.2f);
			if (targetZoom <= zoomLevelRange.getX()) {
				targetZoom = zoomLevelRange.getX();
				setZoomOutBackgroundImg(ZoomView.BackgroundImg.DISABLED);
			}
			if (!zoomInButton.isEnabled()) {
				setZoomInBackgroundImg(ZoomView.BackgroundImg.ENABLED);
			}
		}
		zoomController.setAnimationDuration(0.3f); // 重新设置动画时长
		// The controller starts from the renderer's live level on every click, not from any
		// earlier target.
		zoomController.setZoomLevel(currentZoomLevel); // 更改当前缩放级别
		// 设置缩放目标点
		PointF cp = mr.world2screenNds(mr.getWorldCenterNds());
		// Rounds the screen position of the world centre to the nearest pixel by adding 0.5 before
		// truncating, e.g. 539.6 becomes 540, so the zoom stays anchored on the map centre.
		int wx = (int) (cp.x + 0.5f);
		int wy = (int) (cp.y + 0.5f);
		zoomController.zoomToTargetLevelAtPoint(targetZoom, new Point(wx,
				wy));
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoomStep(float zoomStep) {
		this.zoomStep = zoomStep;
	}

	public ZoomButton getZoomInButton() {
		return zoomInButton;
	}

	public void setZoomInButton(ZoomButton zoomInButton) {
		this.zoomInButton = zoomInButton;
	}

	public ZoomButton getZoomOutButton() {
		return zoomOutButton;
	}

	public void setZoomOutButton(ZoomButton zoomOutButton) {
		this.zoomOutButton = zoomOutButton;
	}

	/**
	 * 加载缩小键的资源
	 * 
	 * @param ids
	 * @param types
	 */
	public void loadZoomOutImages(String[] ids, int[] types) {
		// Takes exactly three asset paths, each paired by index with a ZoomBackgroundImgType
		// value; any other shape is ignored.
		if (null == ids || null == types || ids.length != types.length) {
			return;
		}
		if (ids.length != 3) {
			return;
		}

		for (int i = 0; i < ids.length; i++) {
			InputStream is = null;
			try {
				is = context.getAssets().open(ids[i]);
				switch (types[i]) {
				case ZoomBackgroundImgType.DISABLED:
					zoomOutDisabledImg = Drawable.createFromStream(is, ids[i]);
					// continue here moves on to the next path of the for loop; the finally block
					// still closes the stream.
					continue;
				case ZoomBackgroundImgType.PRESSED:
					zoomOutPressedImg = Drawable.createFromStream(is, ids[i]);
					continue;
				case ZoomBackgroundImgType.ENABLED:
					zoomOutNormalImg = Drawable.createFromStream(is, ids[i]);
					// The normal image is also shown on the button at once.
					zoomOutButton.setImageDrawable(zoomOutNormalImg);

					break;// 正常背景资源需要设置
				}
			} catch (IOException e) {
				// An unreadable asset is skipped and the others still load.
				continue;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}

		}

		// Makes the next onLayout resize the buttons even if the bounds are unchanged.
		needLayout = true;
		requestLayout();
	}

	/**
	 * 加载放大键资源
	 * 
	 * @param ids
	 * @param types
	 */
	public void loadZoomInImages(String[] ids, int[] types) {
		// Follows the same rules as loadZoomOutImages, for the zoom-in button.
		if (null == ids || null == types || ids.length != types.length) {
			return;
		}
		if (ids.length != 3) {
			return;
		}

		for (int i = 0; i < ids.length; i++) {
			InputStream is = null;
			try {
				is = context.getAssets().open(ids[i]);
				switch (types[i]) {
				case ZoomBackgroundImgType.DISABLED:
					zoomInDisabledImg = Drawable.createFromStream(is, ids[i]);
					continue;
				case ZoomBackgroundImgType.PRESSED:
					zoomInPressedImg = Drawable.createFromStream(is, ids[i]);
					continue;
				case ZoomBackgroundImgType.ENABLED:
					zoomInNormalImg = Drawable.createFromStream(is, ids[i]);
					zoomInButton.setImageDrawable(zoomInNormalImg);
					break;// 正常背景资源需要设置
				}
			} catch (IOException e) {
				continue;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}

		needLayout = true;
		requestLayout();
	}

	/**
	 * 当缩放级别变化时，设置按钮的可用状态
	 * 
	 * @param zoomLevel
	 */
	public void onZoomChanged(float zoomLevel) {
		// Stored so refreshButtons can read it later, when the message is handled.
		targetZoom = zoomLevel;
		if (Thread.currentThread().getId() != NativeEnv.getMainThreadId()) // 地图的回调不一定在主线程
		{
			// Off the main thread the refresh is posted to ZoomHandler; on the main thread it runs
			// at once.
			handler.sendEmptyMessage(0);
		} else {
			refreshButtons();
		}
	}

	/**
	 * Returns early until a map view is set. At the maximum only zoom-in is disabled, and at the
	 * minimum only zoom-out. In between, whichever button is disabled is enabled again.
	 */
	private void refreshButtons() {
		if (null == mapView) {
			return;
		}

		if (zoomLevelRange == null) {
			zoomLevelRange = mapView.getMapRenderer().getZoomLevelRange();
		}
		if (targetZoom >= zoomLevelRange.getY()) {
			setZoomInBackgroundImg(BackgroundImg.DISABLED);
		} else if (targetZoom <= zoomLevelRange.getX()) {
			setZoomOutBackgroundImg(ZoomView.BackgroundImg.DISABLED);
		} else {
			if (!zoomInButton.isEnabled()) {
				setZoomInBackgroundImg(BackgroundImg.ENABLED);
			}
			if (!zoomOutButton.isEnabled()) {
				setZoomOutBackgroundImg(ZoomView.BackgroundImg.ENABLED);
			}
		}
	}

	/**
	 * 调整放大键背景资源
	 * 
	 * @param img
	 */
	private void setZoomInBackgroundImg(int img) {
		// DISABLED and ENABLED also change the button's enabled state, and a missing image leaves
		// the current one showing. PRESSED shows its image only on an enabled button.
		switch (img) {
		case BackgroundImg.PRESSED:
			if (zoomInPressedImg != null && zoomInButton.isEnabled()) {
				zoomInButton.setImageDrawable(zoomInPressedImg);
			}
			break;
		case BackgroundImg.DISABLED:
			zoomInButton.setEnabled(false);
			if (zoomInDisabledImg != null) {
				zoomInButton.setImageDrawable(zoomInDisabledImg);
			}
			break;
		case BackgroundImg.ENABLED:
			zoomInButton.setEnabled(true);
			if (zoomInNormalImg != null) {
				zoomInButton.setImageDrawable(zoomInNormalImg);
			}
			break;
		}
	}

	/**
	 * Follows the same rules as setZoomInBackgroundImg, for the zoom-out button.
	 */
	private void setZoomOutBackgroundImg(int img) {
		switch (img) {
		case ZoomView.BackgroundImg.PRESSED:
			if (zoomOutPressedImg != null && zoomOutButton.isEnabled()) {
				zoomOutButton.setImageDrawable(zoomOutPressedImg);
			}
			break;
		case ZoomView.BackgroundImg.DISABLED:
			zoomOutButton.setEnabled(false);
			if (zoomOutDisabledImg != null) {
				zoomOutButton.setImageDrawable(zoomOutDisabledImg);
			}
			break;
		case ZoomView.BackgroundImg.ENABLED:
			zoomOutButton.setEnabled(true);
			if (zoomOutNormalImg != null) {
				zoomOutButton.setImageDrawable(zoomOutNormalImg);
			}
			break;
		}
	}

	/**
	 * Passes the visibility on to both buttons as well.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		zoomInButton.setVisibility(visibility);
		zoomOutButton.setVisibility(visibility);
	}

	/**
	 * Passes the enabled state on to both buttons as well.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		zoomInButton.setEnabled(enabled);
		zoomOutButton.setEnabled(enabled);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Sizes are worked out again only when the bounds changed or an image load asked for it.
		if (!changed) {
			if (!needLayout) {
				return;
			}
		}
		int height = b - t;

		// Each button gets half the height, e.g. 200 px tall gives 100 px each. A button whose
		// normal image is not loaded gets height 0 and takes no space.
		int widthHalf = (int) (height / 2);
		int width = (int) (height / 10);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) zoomOutButton
				.getLayoutParams();
		lp.height = 0;
		if (zoomOutNormalImg != null) {
			lp.height = widthHalf;
			// Once either normal image is in place, later layouts with unchanged bounds skip this
			// work.
			needLayout = false;
		}
		zoomOutButton.setLayoutParams(lp);
		lp = (LinearLayout.LayoutParams) zoomInButton.getLayoutParams();
		lp.height = 0;
		if (zoomInNormalImg != null) {
			lp.height = widthHalf;
			needLayout = false;
		}
		zoomInButton.setLayoutParams(lp);
	}

	/**
	 * Internal image states that share the values 0, 1 and 2 with ZoomBackgroundImgType.
	 */
	static class BackgroundImg {
		private BackgroundImg() {
			// do nothing here
		}

		/** 按钮的正常背景图片 */
		static final int ENABLED = 2;
		/** 按钮不可用的背景图片 */
		static final int DISABLED = 1;
		/** 按钮按下时的背景图片 */
		static final int PRESSED = 0;
	}

	/**
	 * 缩放按钮样式类型
	 */
	public static class ZoomBackgroundImgType {

		private ZoomBackgroundImgType() {
			// 静态工具类，不可实例化
		}

		/**
		 * 按钮按下时的背景图片类型
		 */
		public static final int PRESSED = 0;

		/**
		 * 按钮不可用时的背景图片类型
		 */
		public static final int DISABLED = 1;

		/**
		 * 按钮可用时的背景图片类型
		 */
		public static final int ENABLED = 2;

	}

}
