/*
 * Shows a speed camera zone panel: the average speed, the speed limit and the formatted distance
 * to the zone exit. The average speed turns red when it exceeds the limit. A styleable boolean
 * read at construction picks the horizontal or vertical layout, and the text views are looked up
 * once from it. setData fills the values and picks the style on each update.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.navi.SpeedCameraZoneData;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;

/**
 * 区间测速View
 *
 */
public class SpeedCameraZoneView extends LinearLayout {

    // 平均车速布局
    private LinearLayout averageSpeedContainer;
    // 平均车速大小
    private TextView averageSpeedText;
    // 平均车速字
    private TextView averageMessageText;
    // 限速值
    private TextView limitSpeedText;
    // 限速字
    private TextView limitMessageText;
    // 区间剩余距离
    private TextView distanceToExitText;
    // 区间剩余距离字
    private TextView distanceToExitMessageText;

    // 是否是横向模式
    private boolean horizontal;

    private Context context;

    public SpeedCameraZoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedCameraZoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取横竖屏配置
        TypedArray typedValue = context.obtainStyledAttributes(attrs, R.styleable.SpeedCameraZoneView);
        // Index 0 is the first attribute of the SpeedCameraZoneView styleable. If it is absent,
        // the default false selects the vertical layout.
        horizontal = typedValue.getBoolean(0, false);
        // The TypedArray must be recycled once its value is read.
        typedValue.recycle();

        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View root = null;
        // Both layouts must contain every id looked up below. Otherwise a field stays null and
        // setData fails on it.
        if (horizontal) {
            root = LayoutInflater.from(context).inflate(R.layout.speed_camera_zone_view_horizontal, this);
        } else {
            root = LayoutInflater.from(context).inflate(R.layout.speed_camera_zone_view, this);
        }

        // average speed
        averageSpeedContainer = (LinearLayout) root.findViewById(R.id.average_speed_container);
        averageSpeedText = (TextView) root.findViewById(R.id.tv_average_speed);
        averageMessageText = (TextView) root.findViewById(R.id.tv_average_message);

        // limit speed
        limitSpeedText = (TextView) root.findViewById(R.id.tv_limit_speed);
        limitMessageText = (TextView) root.findViewById(R.id.tv_limit_message);

        // distance to exit
        distanceToExitText = (TextView) root.findViewById(R.id.tv_distance_to_exit);
        distanceToExitMessageText = (TextView) root.findViewById(R.id.tv_distance_to_exit_message);
    }

    /**
     * 设置区间测速数据
     */
    public void setData(SpeedCameraZoneData speedCameraZoneData) {
        // Speeds are shown as plain numbers, without units.
        averageSpeedText.setText(String.valueOf(speedCameraZoneData.averageSpeed));
        limitSpeedText.setText(String.valueOf(speedCameraZoneData.speedLimit));
        // Only the distance goes through AppHelper's formatting.
        distanceToExitText.setText(AppHelper.getInstance().formatDistance(speedCameraZoneData.distanceToExit));

        // Strictly greater: an average of 80 with a limit of 80 keeps the normal style, while 81
        // switches to red.
        if (speedCameraZoneData.averageSpeed > speedCameraZoneData.speedLimit) {
            averageSpeedContainer.setBackgroundResource(R.drawable.route_speed_limit);
            averageSpeedText.setTextColor(Color.parseColor("#EB2E1E"));
            averageMessageText.setTextColor(Color.parseColor("#EB2E1E"));
        } else {
            averageSpeedContainer.setBackgroundResource(R.drawable.speed_camera_zone_normal_bg);
            averageSpeedText.setTextColor(Color.parseColor("#3c78ff"));
            averageMessageText.setTextColor(Color.parseColor("#3c78ff"));
        }
    }
}
