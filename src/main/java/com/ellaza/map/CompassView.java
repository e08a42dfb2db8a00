/*
 * Shows a compass image that rotates to follow the map heading and, in gone-under-north mode,
 * fades out and hides once the heading returns to north. updateHeading stores the mirrored angle
 * and runs startRotationAnimation on the main thread, either directly or through
 * CompassViewHandler. The end of a rotation at north posts mRunnable, whose alpha animation hides
 * the view. Tapping animates the attached MapView's renderer to elevation 90 and then calls the
 * custom listener. mOldHeading, mNewHeading and isFirstEnded are shared by all these callbacks.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ellaza.mapdal.NativeEnv;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class CompassView extends ImageView {

	private static final String TAG = "[CompassView]";

	public static final int ALPHA_ANIMATION_DURATION = 400;// 动画时间;
	/**
	 * The same 400 ms expressed in seconds, 400 / 1000 = 0.4, used for the elevation animation on
	 * click.
	 */
	public static final float ROTATION_ANIMATION_DURATION = (float) ALPHA_ANIMATION_DURATION
			/ (float) 1000;
	private MapView mMapView = null;
	private OnClickListener mOnClickListener = null;
	private float mOldHeading = 0;
	private float mNewHeading = 0;
	private Context mContext = null;
	private Handler mHandler = null;
	private RotateAnimation mAnimation = null;
	private AlphaAnimation mAlphaAnimation = null;
	private boolean mEnableGoneUnderNorthMode = true;
	private MapAnimator mMapAnimator = null;

	/**
	 * Cleared by the first rotation end, so the very first rotation never starts the fade-out even
	 * when it lands on north.
	 */
	private boolean isFirstEnded = true;

	public CompassView(Context context) {
		super(context);
		init(context);
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mOldHeading = 0;
		mContext = context;
		mAlphaAnimation = new AlphaAnimation(1f, 0f);
		mAlphaAnimation.setDuration(ALPHA_ANIMATION_DURATION);
		mAlphaAnimation.setInterpolator(new DecelerateInterpolator());
		mAlphaAnimation.setFillAfter(true);
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Cancels the fade as soon as it starts if the heading has moved off north since
				// the fade was scheduled.
				if (mNewHeading != 360 && mNewHeading != 0) {
					mAlphaAnimation.cancel();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (mNewHeading != 360 && mNewHeading != 0) {
					mAlphaAnimation.cancel();
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the view only if the heading is still north when the fade finishes.
				if (mNewHeading == 360 || mNewHeading == 0) {
					CompassView.this.setVisibility(View.GONE);
				}
			}
		});
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMapView != null) {
					if (mMapAnimator == null) {
						// Created lazily on the first tap; it keeps the renderer of the MapView
						// set at that moment for all later taps.
						mMapAnimator = new MapAnimator(mMapView.getMapRenderer());
					}
					mMapAnimator
							.beginAnimation()
							.setElevation(90)
							.setDuration(ROTATION_ANIMATION_DURATION)
							.commitAnimation();

					// The custom listener runs only when a MapView is set, after the elevation
					// animation is committed.
					if (mOnClickListener != null) {
						mOnClickListener.onClick(v);
					}
				}
			}
		});
		mHandler = new CompassViewHandler(CompassView.this);
	}

	public void enableGoneUnderNorthMode(boolean enable) {
		mEnableGoneUnderNorthMode = enable;
	}

	public void setCustomOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	public OnClickListener getCustomOnClickListener() {
		return mOnClickListener;
	}

	public void setMapView(MapView mapView) {
		mMapView = mapView;
	}

	public void updateHeading(float newHeading) {
		if (getVisibility() == View.GONE && mEnableGoneUnderNorthMode) {
			setVisibility(View.VISIBLE);
		}
		// Mirrors the heading so the needle turns against the map: a heading of 90 becomes 270,
		// and 0 becomes 360.
		newHeading = 360 - newHeading;
		mNewHeading = newHeading;
		if (Thread.currentThread().getId() != NativeEnv.getMainThreadId()) {
			// Dropping any pending message means a burst of updates from other threads produces
			// one rotation, to the latest angle.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessage(0);
		} else {
			startRotationAnimation();
		}
	}

	private void setVisiblityImple(int visiblity) {
		// Showing resets the remembered angle, so the next rotation starts from 0; hiding clears
		// any running animation.
		if (visiblity != View.GONE && visiblity != View.INVISIBLE) {
			mOldHeading = 0;
		} else {
			clearAnimation();
		}
		super.setVisibility(visiblity);
	}

	@Override
	public void setVisibility(final int visiblity) {
		// View state is changed only on the main thread, so calls from other threads are posted to
		// it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setVisiblityImple(visiblity);
		} else {
			post(new Runnable() {

				@Override
				public void run() {
					setVisiblityImple(visiblity);
				}
			});
		}
	}

	private void startRotationAnimation() {
		// Returns early when the target equals the current angle to within 0.000001 degrees; 0 and
		// 360 differ by 360 and so still animate.
		if (Math.abs((mOldHeading - mNewHeading)) < 0.000001
				&& Math.abs(Math.abs((mOldHeading - mNewHeading)) - 360) >= 0.000001) {
			return;
		}

		/**
		 * 旋转View,如果上次的Animation还没有结束，那么结束上次的Animation
		 */
		if (mAnimation != null && !mAnimation.hasEnded()) {
			mAnimation.cancel();
		}

		// Makes the image fully opaque on the 0 to 255 scale before rotating.
		setAlpha(255);
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}

		float newHeading = mNewHeading;
		float oldHeading = mOldHeading;
		/**
		 * 调节角度，跨越0度时按较短方向旋转
		 */
		if (oldHeading > 315 && oldHeading <= 360 && newHeading < 45) {
			// Unwraps across north so the turn takes the short way: from 350 to 10 the target
			// becomes 370, a 20 degree turn instead of 340.
			newHeading += 360;
		} else if (oldHeading < 45 && (newHeading > 315 && newHeading <= 360)) {
			// From 10 to 350 the start becomes 370, so the view turns back 20 degrees.
			oldHeading += 360;
		}

		if (mAnimation != null && mAnimation.hasStarted()) {
			mAnimation.cancel();
		}
		mAnimation = new RotateAnimation(oldHeading, newHeading,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		/**
		 * 首次动画结束时不触发淡出
		 */
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The fade is posted only when this rotation ended at north and it is not the
				// first rotation.
				if ((mNewHeading == 360 || mNewHeading == 0) && !isFirstEnded) {
					mHandler.post(mRunnable);
				}
				isFirstEnded = false;
			}
		});
		mAnimation.setInterpolator(new LinearInterpolator());
		// Stores the unadjusted target, not the value with 360 added that this animation uses.
		mOldHeading = mNewHeading;
		// A 50 ms turn; fillAfter keeps the view at its final angle after the animation ends.
		mAnimation.setDuration(50);
		mAnimation.setFillAfter(true);

		startAnimation(mAnimation);

		invalidate();
	}

	/**
	 * 设置图片背景（Assets路径）
	 * 
	 * @param imagePath
	 */
	public void setBackground(String imagePath) {
		// If the asset cannot be opened or read, the exception is swallowed and the current image
		// stays.
		try {
			InputStream is = mContext.getAssets().open(imagePath);
			try {
				setImageDrawable(Drawable.createFromStream(is, imagePath));
			} finally {
				is.close();
			}
		} catch (IOException e) {
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable d = getDrawable();
		if (d == null) {
			d = getBackground();
		}
		if (d == null) {
			// Takes no space when neither an image nor a background is set.
			setMeasuredDimension(0, 0);
		} else {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int density = dm.densityDpi;
			// 48 dp converted to pixels: at 480 dpi this is 48 * 480 / 160 = 144 px, used for both
			// sides.
			int imageViewSize = (int) (48.0f * density / 160.0f);
			setMeasuredDimension(imageViewSize, imageViewSize);
		}
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Fades only in gone-under-north mode and only while the view is not already gone;
			// reset lets the same animation object run again.
			if (mEnableGoneUnderNorthMode) {
				mAlphaAnimation.reset();
				if (getVisibility() != View.GONE) {
					startAnimation(mAlphaAnimation);
				}
			}
		}
	};

	private static class CompassViewHandler extends Handler {
		/**
		 * The view is held weakly, so a pending message does not keep it alive; once it is
		 * collected, the message does nothing.
		 */
		private WeakReference<CompassView> mCompassView = null;

		public CompassViewHandler(CompassView view) {
			mCompassView = new WeakReference<CompassView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			CompassView view = mCompassView.get();
			if (view != null) {
				view.startRotationAnimation();
			}
		}
	}
}
