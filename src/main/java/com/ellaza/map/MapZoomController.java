package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.ellaza.mapdal.NdsPoint;

/**
 * 地图缩放控制类。
 * 
 * 
 */
public class MapZoomController {

	// 当前等级
	private float mZoomLevel = 13;
	// 增加或减少一个等级时的步长
	private float mZoomStep = 1;
	// 动画时长
	private float mAnimationDuration = 0.3f;

	// 状态量，记录缩放到哪个等级了。
	@SuppressWarnings("unused")
	private float mTargetZoomLevel;
	// 当前斜率
	@SuppressWarnings("unused")
	private float mSlope = 0.0f;
	// 开始时的斜率
	@SuppressWarnings("unused")
	private float mInitialSlope = 0.0f;
	// 缩放中心
	@SuppressWarnings("unused")
	private Point mZoomCenter = new Point();
	@SuppressWarnings("unused")
	private float mNewZoomLevel;
	// 缩放动画
	private MapAnimator mAnimationController = null;
	// 地图。
	private MapRenderer mMapRenderer = null;

	 
	/**
	 * The zoom level is kept here, starts at 13 and is never read back from the renderer. Call
	 * setZoomLevel to resync after the map zooms by other means.
	 */
	public MapZoomController(MapRenderer mapRenderer) {
		mMapRenderer = mapRenderer;
	}

	/**
	 * 地图缩放。
	 * 
	 * @param zoomIn
	 *            true表示放大一级,
	 *            false表示缩小一级。
	 */
	public void zoom(boolean zoomIn) {
		NdsPoint centerPoint = mMapRenderer.getWorldCenterNds();
		PointF pointF = mMapRenderer.world2screenNds(centerPoint);
		// Rounds to the nearest pixel by adding 0.5 and truncating, e.g. 100.6 becomes 101 and
		// 100.4 becomes 100.
		Point pt = new Point((int) (pointF.x + 0.5f), (int) (pointF.y + 0.5f));
		zoomAtPoint(zoomIn, pt);
	}

	/**
	 * 在指定位置点击缩放。
	 * 
	 * @param zoomIn
	 *            true表示放大一级,
	 *            false表示缩小一级。
	 * @param point
	 *            目标位置, 屏幕坐标系。
	 */
	public void zoomAtPoint(boolean zoomIn, Point point) {
		// No clamping is done. From level 13 with step 1, zooming in asks for 14 and zooming out
		// asks for 12.
		float destination = zoomIn ? mZoomLevel + mZoomStep : mZoomLevel
				- mZoomStep;
		zoomToTargetLevelAtPoint(destination, point);
		return;
	}

	/**
	 * 设置缩放到目标等级并且指定位置点击缩放。
	 * 
	 * @param destination
	 *            目标缩放等级。
	 * @param point
	 *            目标位置, 屏幕坐标系。
	 */
	public void zoomToTargetLevelAtPoint(float destination, Point point) {
		// mZoomLevel jumps to the destination at once, so getZoomLevel reports the target while
		// the animation is still running.
		mZoomLevel = mTargetZoomLevel = destination;
		mInitialSlope = mSlope;

		mZoomCenter.set(point.x, point.y);
		// The animator is created on first use and reused for every later zoom.
		if (mAnimationController == null) {
			mAnimationController = new MapAnimator(mMapRenderer);
		}
		// The animator is given only the target level and the duration.
		mAnimationController.beginAnimation().setZoomLevel(mTargetZoomLevel)
				.setDuration(mAnimationDuration).commitAnimation();
		return;
	}

	/**
	 * 设置当前缩放等级
	 * 
	 * @param zoomLevel
	 *            缩放等级
	 */
	public void setZoomLevel(float zoomLevel) {
		mZoomLevel = zoomLevel;
	}

	/**
	 * 获取当前缩放等级
	 * 
	 * @return 缩放等级
	 */
	public float getZoomLevel() {
		return mZoomLevel;
	}

	/**
	 * 设置缩放时的步长 默认为1
	 * 
	 * @param zoomStep
	 *            缩放步长
	 */
	public void setZoomStep(float zoomStep) {
		mZoomStep = zoomStep;
	}

	/**
	 * 获取缩放时的步长
	 * 
	 * @return 缩放步长
	 */
	public float getZoomStep() {
		return mZoomStep;
	}


	/**
	 * 设置缩放过程中的动画时长 默认是0.3f
	 * 
	 * @param duration
	 *            动画时长
	 */
	public void setAnimationDuration(float duration) {
		mAnimationDuration = duration;
	}

	/**
	 * 获取缩放过程中的动画时长
	 * 
	 * @return 动画时长
	 */
	public float getAnimationDuration() {
		return mAnimationDuration;
	}
}
