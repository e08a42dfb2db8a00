/*
 * A feedback form row that shows a title, an optional required mark and a picture of the map area
 * under a selection marker. captureSelectedPosition first measures the marker image view. After a
 * delay, it takes a screenshot of the shared map view, crops the region the marker covers, and
 * shows the crop in that same image view. The crop origin depends on the orientation and on the
 * screen sizes reported by WindowBarHelper.
 */
package com.ellaza.navigation.zero.functionModule.feedback.baseView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.util.WindowBarHelper;

/**
 * @description: 反馈中选择位置视图
 *
 */
public class FeedbackSelectPositionCommonView extends RelativeLayout {
	private Context context;

	private String title;
	private boolean isHas;

	private LinearLayout titleContainer;
	private ImageView positionIcon;
	private TextView nameView;
	private TextView hasNoFlag;
	private ImageView positionSelectIv;

	private WindowBarHelper mapState;

	public FeedbackSelectPositionCommonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FeedbackSelectPositionCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Index 0 is the title and index 1 is the required flag, following the styleable's
		// declared order; the flag defaults to hidden.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedbackSelectPositionCommonView);
		title = a.getString(0);
		isHas = a.getBoolean(1, false);
		a.recycle();

		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		mapState = WindowBarHelper.getInstance();

		View convertView = LayoutInflater.from(context).inflate(R.layout.feedback_select_position_common_view, this, true);

		titleContainer = convertView.findViewById(R.id.title_container);
		positionIcon = convertView.findViewById(R.id.position_icon);
		nameView = convertView.findViewById(R.id.name);
		hasNoFlag = convertView.findViewById(R.id.flag);
		positionSelectIv = convertView.findViewById(R.id.position_select_iv);

		nameView.setText(title);//标题名称
		hasNoFlag.setVisibility(isHas ? View.VISIBLE : View.GONE);//标识（*）显示
	}

	/**
	 * 用于获取到中心位置点的坐标，保存到图片中
	 */
	public void captureSelectedPosition() {
		// Posted so that the size is read after layout. The crop below needs a non-zero size that
		// fits inside the screenshot, or Bitmap.createBitmap throws IllegalArgumentException.
		positionSelectIv.post(new Runnable() {
			@Override
			public void run() {
				selectHeight = positionSelectIv.getHeight();
				selectWidth = positionSelectIv.getWidth();
			}
		});

		// Queued after the size-reading runnable and run 400 ms later, so selectWidth and
		// selectHeight are already set when the crop happens.
		positionSelectIv.postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = MapPresenter.getInstance().getMapView().screenShot();

				Bitmap createBMP;
				int x;
				int y;
				// Landscape crops from the left edge and centres vertically on the screen height.
				// Portrait centres horizontally on the screen width and vertically on the content
				// height. For example, a width of 1080 with a selection of 200 gives x 440, and a
				// content height of 1800 with a selection of 300 gives y 750.
				if (mapState.isScreenLandscape()) {
					x = 0;
					y = mapState.getScreenHeight() / 2 - selectHeight / 2;
				} else {
					x = (mapState.getScreenWidth() - selectWidth) / 2;
					y = mapState.getContentHeight() / 2 - selectHeight / 2;
				}

				//生成图片
				createBMP = Bitmap.createBitmap(bmp, x, y, selectWidth, selectHeight);
				positionSelectIv.setImageBitmap(createBMP);

				// The marker is hidden only after the screenshot and the crop are done.
				MapPresenter.getInstance().hidePointMarker();
			}
		}, 400L);
	}

	/**
	 * Written by the first posted runnable and read by the delayed one; both run on the UI thread
	 * through the view's message queue.
	 */
	private int selectWidth;
	private int selectHeight;

	public ImageView getPositionSelectIv() {
		return positionSelectIv;
	}
}
