/*
 * Shows a bottom panel describing one traffic event and lets a logged-in user report it as
 * cleared. show2 fills the icon, title, source and description from a TrafficEventInfo, calls
 * setStatusBarBackground(false), makes the view visible, slides the bottom container in, and marks
 * and centers the event on the map. hide runs when the area outside the panel is tapped. It slides
 * the container out and, only when that animation ends, restores the status bar, hides the view
 * and removes the marker. The remove button sends the stored event's id to
 * TrafficFeedbackPresenter, so show2 must have run first.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.map.TrafficEventInfo;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.LoginActivity;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.AssetDrawables;
import com.ellaza.navigation.zero.util.WindowBarHelper;

public class TrafficEventView extends LinearLayout {

    private Context context;
    private ImageView icon;
    private TextView title;
    private TextView source;
    private TextView content;
    private TextView removeButton;
    private LinearLayout bottomContainer;
    private AppHelper animationHelper;
    private WindowBarHelper infoHelper;
    private MapPresenter mapPresenter;
    private TrafficEventInfo eventInfo;


    public TrafficEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context c) {
        this.context = c;

        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and are found through the returned view.
        View view = LayoutInflater.from(c).inflate(R.layout.traffic_event_view, this
                , true);

        icon = (ImageView) view.findViewById(R.id.traffic_icon);
        title = (TextView) view.findViewById(R.id.traffic_title);
        source = (TextView) view.findViewById(R.id.traffic_source);
        content = (TextView) view.findViewById(R.id.traffic_content);
        removeButton = (TextView) view.findViewById(R.id.traffic_remove);
        bottomContainer = (LinearLayout) view.findViewById(R.id.traffic_bottom_container);

        // Tapping the area outside the panel closes it.
        view.findViewById(R.id.traffic_space).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        bottomContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止点击穿透
            }
        });

        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // animationHelper is assigned at the end of init, after this listener is set, but
                // it is only read at click time; without a login the user gets a toast and the
                // login screen, and nothing is sent.
                if (!animationHelper.isLoggedIn()) {
                    Toast.makeText(context, "请先登入", Toast.LENGTH_SHORT).show();
                    context.startActivity(new
                            Intent(context, LoginActivity.class));
                    return;
                }
                // Uses the event stored by the last show2; the button is hidden when that event
                // has no id.
                TrafficFeedbackPresenter.getInstance().relieveEvent(eventInfo.eventId);
            }
        });

        animationHelper = AppHelper.getInstance();
        infoHelper = WindowBarHelper.getInstance();
        mapPresenter = MapPresenter.getInstance();

    }


    public void show2(TrafficEventInfo eventInfo) {
        this.eventInfo = eventInfo;
        // Events without an id cannot be cleared, so the remove button is taken out of the layout.
        removeButton.setVisibility(TextUtils.isEmpty(eventInfo.eventId) ? GONE : VISIBLE);

        // The asset file is numbered one below the event type, so type 3 loads the file named
        // 2.png.
        String pngName = "navicore/map3d/events/" + (eventInfo.type - 1) + ".png";
        Drawable iconDrawable = AssetDrawables.loadDrawableFromAssets(context,
                pngName);
        // If the asset cannot be loaded, the icon keeps whatever drawable it showed before.
        if (iconDrawable != null) {
            icon.setImageDrawable(iconDrawable);
        }
        title.setText(getTypeName(eventInfo.type));
        source.setText(getSourceName(eventInfo.source));
        content.setText(eventInfo.description);

        infoHelper.setStatusBarBackground(false);
        setVisibility(View.VISIBLE);
        // Same helper as hide, with the 1 and 0 arguments swapped, no listener and a true final
        // flag.
        animationHelper.startTranslateAnimation(bottomContainer,
                0, 0,
                1, 0, 200, null, true);

        // The marker goes on the event's point, and the map is then centered on the same point
        // with a 0.3 animation.
        mapPresenter.showDestinationMarker(eventInfo.ndsPoint.toPoint());

        // 设置地图中心
        mapPresenter.getMapAnimator().beginAnimation().setWorldCenterNds(eventInfo.ndsPoint).setDuration(0.3f).commitAnimation();
    }


    public void hide() {
        // The view stays visible during the slide-out; hiding it, restoring the status bar and
        // removing the marker wait for onAnimationEnd.
        animationHelper.startTranslateAnimation(bottomContainer,
                0, 0,
                0, 1, 200, new Animation
                        .AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation
                                                         animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation
                                                       animation) {
                        // 设置状态栏
                        infoHelper.setStatusBarBackground(true);
                        setVisibility(GONE);
                        mapPresenter.hideDestinationMarker();
                    }

                    @Override
                    public void onAnimationRepeat(Animation
                                                          animation) {

                    }
                }, false);
    }

    private String getTypeName(int type) {
        String typeName;
        // Types outside 1 to 9 give an empty title; the same type also picks the icon file in
        // show2.
        switch (type) {
            case 1:
                typeName = "封路";
                break;
            case 2:
                typeName = "交通拥堵";
                break;
            case 3:
                typeName = "交通事故";
                break;
            case 4:
                typeName = "施工";
                break;
            case 5:
                typeName = "雾";
                break;
            case 6:
                typeName = "雪";
                break;
            case 7:
                typeName = "雨";
                break;
            case 8:
                typeName = "冰雹";
                break;
            case 9:
                typeName = "其它";
                break;
            default:
                typeName = "";
        }
        return typeName;
    }

    private String getSourceName(int type) {

        String typeName;
        // Sources outside 1 to 6 give an empty source line.
        switch (type) {
            case 1:
                typeName = "交管部门公开信息";
                break;
            case 2:
                typeName = "交警平台";
                break;
            case 3:
                typeName = "大数据挖掘平台";
                break;
            case 4:
                typeName = "交通广播";
                break;
            case 5:
                typeName = "外业采集";
                break;
            case 6:
                typeName = "其他";
                break;
            default:
                typeName = "";
        }
        return typeName;
    }
}
