/*
 * Draws a map scale bar with its distance label and, when enabled, a second "inch" bar and label
 * beneath it. updateScale turns a zoom level into a table index, reads the label and distance for
 * that index, converts the distance into a bar width from the screen density and the renderer's
 * traditional map scale, and posts a redraw. onDraw places the bar rectangle by mDrawPos and
 * writes the labels by mTextAlign. It then draws either the nine-patch image or the default frame
 * with the inch ticks. setMapView must be called before updateScale, and the context must be an
 * Activity because updateScale casts it to one to read display metrics.
 */
package com.ellaza.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.ellaza.mapdal.ResourceManager;
import com.ellaza.mapdal.WorldManager;

/**
 * 地图比例尺控件。
 */
public class ScaleView extends View {
	/**
	 * Scales mScaleWidth into the inch bar width up to table index 8, and together with a further
	 * 0.8 at index 7. For example, 200 px gives 161 px.
	 */
	private static final float Miles2TwoKm = 0.805f;
	/**
	 * Factor for the inch bar width from table index 9 up, when the data generation is not 3.
	 */
	private static final float TwoFt2Meter = 0.6096f;
	/**
	 * Centimetres per inch; dividing dpi by it gives pixels per centimetre, about 63 at 160 dpi.
	 */
	private static final float In2Cm = 2.54f;
	/**
	 * Labels for data generations other than 3, indexed by the rounded-up zoom; 18 entries, so
	 * index 0 to 17.
	 */
	private static final String[] SCALE_DESCS = { "500km", "250km", "100km",
			"50km", "25km", "10km", "5km", "2.5km", "1km", "500m", "250m",
			"100m", "50m", "25m", "10m", "5m", "1m", "0.5m" };
	/**
	 * Read at the same index as SCALE_DESCS for the inch label when the generation is not 3.
	 */
	private static final String[] SCALE_DESCS_INCH = { "250mi", "125mi",
			"50mi", "25mi", "12.5mi", "5mi", "2.5mi", "1mi", "0.5mi", "1000ft",
			"500ft", "200ft", "100ft", "50ft", "20ft", "10ft", "2ft", "1ft" };
	/**
	 * Distance values that getScale reads to size the bar for generations other than 3, with the
	 * same 18-entry indexing.
	 */
	private static final int[] SCALE_VALUE = { 1000 * 1000, 500 * 1000,
			200 * 1000, 100 * 1000, 50 * 1000, 20 * 1000, 10 * 1000, 5 * 1000,
			2 * 1000, 1 * 1000, 500, 200, 100, 50, 20, 10, 5, 2 };
	/**
	 * Labels for data generation 3, 20 entries; in that generation this table also supplies the
	 * inch label.
	 */
	private static final String[] SCALE_DESCS_N = { "1000km", "500km", "200km",
			"100km", "50km", "25km", "20km", "10km", "5km", "2km", "1km",
			"500m", "200m", "100m", "50m", "20m", "10m", "5m", "2m", "1m" };
	/**
	 * Distances in metres matching SCALE_DESCS_N entry by entry, e.g. index 5 is 25000 for "25km".
	 */
	private static final int[] SCALE_VALUE_N = { 1000 * 1000, 500 * 1000,
			200 * 1000, 100 * 1000, 50 * 1000, 25 * 1000, 20 * 1000,
			10 * 1000, 5 * 1000, 2 * 1000, 1 * 1000, 500, 200, 100, 50, 20,
			10, 5, 2, 1 };
	private MapView mMapView = null;
	private Paint mPaint = null;
	private NinePatch mNinePatch = null;
	/**
	 * updateScale casts this to Activity, so it must be one.
	 */
	private Context mContext = null;

	private int mDrawPos = Pos.leftTop;// 比例尺的位置
	/**
	 * Stays at this value until updateScale computes a width under 400 px.
	 */
	private int mScaleWidth = 2;// 比例尺缺省的宽度
	private int mScaleHeight = 12;// 比例尺的高度
	/**
	 * Recomputed from mScaleWidth on every updateScale.
	 */
	private int mScaleWidthInch = 2;// 英寸比例尺宽度
	private int mTextColor = 0xff000000;// 文字颜色
	/**
	 * Null until the first updateScale; onDraw draws nothing while it is null.
	 */
	private String mText = null;
	private String mTextInch = null;
	private int mTextSize = 22;// 文字尺寸
	/**
	 * Also the gap between the label baseline and the top of the bar.
	 */
	private int mScaleSpace = 3;// 比例尺间的空白
	private int mScaleLineWidth = 5;// 线宽
	private int mScaleBorderColor = 0xff000000;// 外框颜色
	private int mScaleColor = 0xff000000;// 比例尺颜色
	private int mTextAlign = Align.center;
	/**
	 * When true, onDraw adds the inch label, adds the inch ticks for the default bar, and shifts
	 * the bottom positions up.
	 */
	private boolean mIsInchEnable = false;
	/**
	 * Fetched from mMapView on the first updateScale and kept afterwards.
	 */
	private MapRenderer mMapRenderer = null;
	/**
	 * Fetched once from the renderer by whichever table lookup runs first.
	 */
	private Vector2DF mZoomLevelRange = null;

	private Rect mClipRect = new Rect();
	/**
	 * Reused by every onDraw to hold the main bar rectangle.
	 */
	private Rect mScaleRect = new Rect();
	/**
	 * Holds the inch bar rectangle; set only when the default bar is drawn.
	 */
	private Rect mScaleLineRect = new Rect();
	/**
	 * Scratch points reused by drawScaleDef for the two ticks.
	 */
	private PointF mPoint1 = new PointF();
	private PointF mPoint2 = new PointF();
	private PointF mPoint3 = new PointF();
	private PointF mPoint4 = new PointF();

	/**
	 * 文字相对比例尺的位置
	 */
	public static class Align {
		/**
		 * 居中。
		 */
		static final int center = 0;
		/**
		 * 右对齐。
		 */
		static final int right = 1;
		/**
		 * 左对齐。
		 */
		static final int left = 2;
	}

	/**
	 * 比例尺的位置
	 */
	public static class Pos {
		/**
		 * 左上。
		 */
		public static final int leftTop = 0;
		/**
		 * 左下。
		 */
		public static final int leftBottom = 1;
		/**
		 * 右上。
		 */
		public static final int rightTop = 2;
		/**
		 * 右下。
		 */
		public static final int rightBottom = 3;
	}

	/**
	 * 构造地图比例尺控件。
	 * 
	 * @param context A context
	 * @see View#View(Context)
	 */
	public ScaleView(Context context) {
		super(context);
		// Turns drawing on so onDraw runs for this view.
		setWillNotDraw(false);
		init(context);
		mContext = context;
	}

	/**
	 * 构造地图比例尺控件。
	 * 
	 * @param context A context
	 * @param attrs Attrs
	 * @see View#View(Context, AttributeSet)
	 */
	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		init(context);
		mContext = context;
	}

	/**
	 * One Paint is shared by text, frame and ticks, so settings such as stroke width and shadow
	 * carry over between draw calls.
	 */
	private void init(Context context) {
		mPaint = new Paint();
	}

	/**
	 * 设置地图对象。
	 * 
	 * @param mapView 地图对象
	 */
	public void setMapView(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * 设置比例尺边框颜色。
	 * 
	 * @param color 边框颜色
	 */
	public void setScaleBorderColor(int color){
		// Used for the outer edge of the default bar only; takes effect at the next redraw.
		mScaleBorderColor = color;
	}
	
	/**
	 * 设置比例尺刻度线颜色。
	 * 
	 * @param color 刻度线颜色
	 */
	public void setScaleColor(int color){
		// Fill colour of the default bar; ignored when a nine-patch is set.
		mScaleColor = color;
	}
	
	/**
	 * 设置文字对齐方式。
	 * 
	 * @param textAlign 文字对齐方式
	 * @see Align
	 */
	public void setTextAlign(int textAlign){
		// Any value other than Align.center or Align.left falls into the right-aligned branch of
		// onDraw.
		mTextAlign = textAlign;
	}
	
	/**
	 * 使能英制比例尺。
	 * 
	 * @param enable 是否使能英制比例尺
	 */
	public void enableInchScale(boolean enable){
		// Read only at draw time; no redraw is requested here.
		mIsInchEnable = enable;
	}
	
	/**
	 * 设置文字大小。
	 * 
	 * @param size 文字大小
	 */
	public void setScaleTextSize(int size){
		mTextSize = size;
	}
	
	/**
	 * 设置刻度线宽度
	 * 
	 * @param width 刻度线宽度
	 */
	public void setScaleLineWidth(int width){
		// Used both as the frame inset of the default bar and as the stroke width of the inch
		// ticks.
		mScaleLineWidth = width;
	}
	
	/**
	 * 设置比例尺marker九宫格切割图资源id。
	 * 
	 * @param resId 资源id
	 */
	public void setScaleResource(int resId) {

		// A nine-patch decoded here replaces both the default bar and the inch ticks in onDraw.
		Bitmap bitmap = BitmapFactory.decodeResource(ResourceManager
				.getResources(), resId);
		// getNinePatchChunk returns null for a bitmap that is not a compiled nine-patch.
		// The default bar is drawn in that case.
		byte[] chunk = bitmap.getNinePatchChunk();
		mNinePatch = chunk != null ? new NinePatch(bitmap, chunk, null) : null;
		invalidate();
	}
	
	/**
	 * 更新比例尺
	 * 
	 * @param zoom 地图级别
	 */
	public void updateScale(float zoom) {
		
		// Calls made before setMapView change nothing.
		if(mMapView == null){
			return;
		}
				
        // Negative zoom reads the first table entry.
        if(zoom < 0.0f)
            zoom = 0.0f;
        
        // 限制范围: the rounded-up index stays within the table in use (18 entries, or 20 for generation 3)
        int scaleCount = WorldManager.getInstance().getNaviDataGeneration() != 3 ? SCALE_DESCS.length : SCALE_DESCS_N.length;
        if(zoom > scaleCount - 1)
        	zoom = scaleCount - 1;
        
        if(mMapRenderer == null){
        	mMapRenderer = mMapView.getMapRenderer();
        }
		
		// Rounds up, so zoom 3.2 reads index 4. The clamp above keeps the index within the table in use.
		int intZoom = (int)Math.ceil(zoom); 	
		// Both labels use the same index; in generation 3 they come from the same table.
		mText = getScaleDesc(intZoom);
		mTextInch = getScaleDescInch(intZoom);
		
		// Any Context that is not an Activity makes this cast throw ClassCastException.
		Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		float inchWidth = dm.densityDpi / In2Cm; // 一厘米对应多少像素
		
		// Scales the table distance for this index by the renderer's map scale and the pixels per
		// centimetre above; the result is a width in pixels.
		float scaleTemp = getScale(intZoom) / mMapRenderer.getTraditionalMapScale() * 100 * (inchWidth);
	
		// Widths of 400 px or more are dropped and the previous width is kept, while the labels
		// above still change.
		if(scaleTemp < 400){
			mScaleWidth = (int) (scaleTemp);
		}
		
		// Branch order matters: generation 3 ignores the index, and index 7 then gets the extra
		// 0.8, so 200 px gives 128 px.
		if (WorldManager.getInstance().getNaviDataGeneration() == 3) {
			// The inch text is metric here, so the inch bar matches the metric bar.
			mScaleWidthInch = mScaleWidth;
		}else if(intZoom < 9 && intZoom != 7){
			mScaleWidthInch = (int) (mScaleWidth * Miles2TwoKm);
		}else if(intZoom == 7){
			mScaleWidthInch = (int) (mScaleWidth *  Miles2TwoKm * 0.8);
		}else {
			// Index 9 and up: 200 px gives 121 px.
			mScaleWidthInch = (int) (mScaleWidth * TwoFt2Meter);
		}
		
		// postInvalidate, unlike invalidate, may be called off the UI thread; the new values are
		// drawn on the next frame.
		postInvalidate();
	}
	
	/**
	 * 更新比例尺文字的颜色。
	 * 
	 * @param color 文字颜色
	 */
	public void updateScaleTextColor(int color){
		mTextColor = color;
		invalidate();
	}

	/**
	 * The index must fit the table for the current generation, which updateScale ensures by
	 * clamping; otherwise ArrayIndexOutOfBoundsException is thrown.
	 */
	private String getScaleDesc(int zoom) {
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}
		
		if (WorldManager.getInstance().getNaviDataGeneration() != 3) {
			return SCALE_DESCS[zoom];
		}
		return SCALE_DESCS_N[zoom];
	}
	
	/**
	 * Same index rules as getScaleDesc.
	 */
	private String getScaleDescInch(int zoom) {
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}
		
		if (WorldManager.getInstance().getNaviDataGeneration() != 3) {
			return SCALE_DESCS_INCH[zoom];
		}
		return SCALE_DESCS_N[zoom];
	}

	/**
	 * 设置比例尺文字和刻度线相对位置
	 * 
	 * @param drawPos 比例尺的位置
	 */
	public void setDrawPos(int drawPos) {
		mDrawPos = drawPos;
	}

	@Override
	public void setBackgroundResource(int resId) {
		setScaleResource(resId);
	}

	/**
	 * updateScale is the only caller here and clamps the index first.
	 */
	private int getScale(int zoom) {
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}
		
		if (WorldManager.getInstance().getNaviDataGeneration() != 3) {
			return SCALE_VALUE[zoom];
		}
		return SCALE_VALUE_N[zoom];
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mText == null){
			return;
		}
		
		mPaint.setAntiAlias(true);
		mPaint.setColor(mTextColor);
		mPaint.setTextSize(mTextSize);
		canvas.getClipBounds(mClipRect);

		int startY = 0;
		int endY = 0;
		int startX = 0;
		int endX = 0;

		// Keeps 2 px free at the right edge for the right-hand positions.
		int width = canvas.getWidth() - 2;
		int height = canvas.getHeight();
		// With the defaults (text 22, space 3, height 12), leftTop gives a bar from y 27 to 39
		// starting at x 2, with the label above it; an unknown mDrawPos leaves every coordinate at
		// 0.
		switch (mDrawPos) {
		// 比例尺的位置
			case Pos.leftTop:
				//比例尺上边界y坐标
				startY = mTextSize + 2 + mScaleSpace;
				//比例尺下边界y坐标
				endY = mTextSize + 2 + mScaleSpace + mScaleHeight;
				//比例尺右边界x坐标
				endX = 2 + mScaleWidth;
				//比例尺左边界x坐标
				startX = 2;
				break;
			case Pos.leftBottom:
				startY = height - (2 + mScaleHeight);
				endY = height;
				endX = 2 + mScaleWidth;
				startX = 2;
				break;
			case Pos.rightTop:
				//比例尺上边界y坐标
				startY = mTextSize + 2 + mScaleSpace;
				//比例尺下边界y坐标
				endY = mTextSize + 2 + mScaleSpace + mScaleHeight;
				//比例尺右边界x坐标
				endX = width;
				//比例尺左边界x坐标
				startX = width - mScaleWidth;
				break;
			case Pos.rightBottom:
				startY = height - (2 + mScaleHeight);
				endY = height - 2;
				endX = width;
				startX = width - mScaleWidth;
				break;
			default:
				break;
		}

		if (mIsInchEnable && (mDrawPos == Pos.leftBottom || mDrawPos == Pos.rightBottom)) {
			// In the bottom positions the bar moves up to leave room for the inch text and bar below.
			int inchSpace = endY - startY + 18;
			// With rightBottom on a 100 px canvas the bar spans y 86 to 98; the shift of 12 + 18 =
			// 30 moves it to 56 to 68.
			startY -= inchSpace;
			endY -= inchSpace;
		}

		mScaleRect.set(startX, startY, endX, endY);
		// 文字在比例尺中心
		int centerX = (mScaleRect.left + mScaleRect.right) / 2;
		// Baseline sits mScaleSpace above the bar top in every position, 24 with the defaults.
		int centerY = startY - mScaleSpace;
		if (mTextAlign == Align.center) {
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mText, centerX, centerY, mPaint);// 大文字
			if (mIsInchEnable) {
				// Shifted by half the width difference so it centres on the inch bar; its baseline
				// is one bar height plus 18 below the bar bottom, 69 with the defaults.
				canvas.drawText(mTextInch,
						(mScaleRect.left + mScaleRect.right + (mScaleWidthInch - mScaleWidth)) / 2,
						mScaleRect.bottom * 2 - mScaleRect.top + 18 , mPaint);
			}
		} else if (mTextAlign == Align.left) {
			mPaint.setTextAlign(Paint.Align.LEFT);
			// Left and right alignment put the label at a fixed baseline of mTextSize + 8, 30 with
			// the defaults, whatever mDrawPos is, inset 20 px from the bar edge.
			canvas.drawText(mText, mScaleRect.left + 20,// 左对齐 
					mTextSize + 8, mPaint);// 字距离上面8个像素
			if (mIsInchEnable) {
				canvas.drawText(mTextInch, mScaleRect.left + 20,
						mScaleRect.bottom * 2 - mScaleRect.top
								+ 18, mPaint);
			}
		} else {
			// 右对齐
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mText, mScaleRect.right - 20,
					mTextSize + 8, mPaint);
			if (mIsInchEnable) {
				// Follows the inch bar's right end, which differs from the main bar's by the width
				// difference.
				canvas.drawText(mTextInch, mScaleRect.right - 20 + (mScaleWidthInch - mScaleWidth),
						mScaleRect.bottom * 2 - mScaleRect.top + 18, mPaint);
			}
		}

		// 画比例尺
		if (mNinePatch != null) {
			// The nine-patch stretches over the bar rectangle, and no inch ticks are drawn.
			mNinePatch.draw(canvas, mScaleRect);
		} else {
			// A zero radius clears any shadow before the frame is painted.
			mPaint.setShadowLayer(0, 0, 0, 0xffffffff);
			mPaint.setColor(mScaleBorderColor);
			
			drawScale(canvas, mScaleRect, mScaleLineWidth);
			// 画英寸比例尺
			if(mIsInchEnable){
				// Starts at the main bar's bottom, ends at the inch width, and is one bar height
				// minus 5 tall, e.g. y 39 to 46 with the defaults.
				mScaleLineRect.set(mScaleRect.left, mScaleRect.bottom, 
						mScaleRect.right + (mScaleWidthInch - mScaleWidth), mScaleRect.bottom * 2 - mScaleRect.top - 5);
				// Ticks 8 px long at each end of the inch bar.
				drawScaleDef(canvas, mScaleLineRect, 8, mScaleLineWidth);
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// 画比例尺
	private void drawScale(Canvas g, Rect grect, float penWidth) {
		// With penWidth 5 and rect (2,27,202,39) the inner rect is (7,27,197,34); excluding it and
		// filling paints border-colour bands on the left, right and bottom, leaving the top open.
		Rect newRect = new Rect((int)(grect.left + penWidth), grect.top, (int)(grect.right - penWidth),
				(int)(grect.bottom - penWidth));
		g.clipRect(newRect, Region.Op.DIFFERENCE);
		g.drawRect(grect, mPaint);
		// The second pass widens the hole by 1 px and fills the rect shrunk by 1 px with
		// mScaleColor, leaving a 1 px border-colour edge on each side of the colour stripe; the
		// clips are not restored and stay in force for the rest of onDraw.
		newRect = new Rect(newRect.left - 1, newRect.top, newRect.right + 1,
				newRect.bottom + 1);
		grect = new Rect(grect.left + 1, grect.top + 1, grect.right - 1,
				grect.bottom - 1);
		g.clipRect(newRect, Region.Op.DIFFERENCE);
		mPaint.setColor(mScaleColor);
		g.drawRect(grect, mPaint);
	}
	
	/**
	 * Draws only the two end ticks, each defSize long plus half the pen width; the right tick is
	 * moved in by half the pen, e.g. defSize 8 and pen 5 give ticks from top to top + 10.5.
	 */
	private void drawScaleDef(Canvas g, Rect rect, int defSize, float penWidth) {
		mPoint1.set(rect.left, rect.top);
		mPoint2.set(rect.left, rect.top + defSize);

		mPoint3.set(rect.right - penWidth/2, rect.top + defSize);
		mPoint4.set(rect.right - penWidth/2, rect.top);
		mPaint.setStrokeWidth((int)penWidth);
		g.drawLine(mPoint1.x, mPoint1.y, mPoint2.x, mPoint2.y  + penWidth/2, mPaint);
		g.drawLine(mPoint3.x, mPoint3.y + penWidth/2, mPoint4.x, mPoint4.y, mPaint);
	}
}
