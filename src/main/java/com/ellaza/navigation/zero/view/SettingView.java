/*
 * Settings panel that inflates its layout, binds its views with ButterKnife and wires each control
 * to the map through the shared MapPresenter. Each switch row reads its current check state, flips
 * it, stores the new value in NaviSettings or AppPreferences, and applies it to the matching map
 * layer. The 2D, 3D and satellite buttons act as a single choice: a click checks one,
 * onMapModeSelected changes the renderer, and the other two are then cleared. refreshMapState
 * works in the other direction, pulling the renderer and stored settings back into the controls.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.map.ClusterElement;
import com.ellaza.map.ClusterLayerDataSource;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.SuperclusterOptions;
import com.ellaza.map.Vector2DF;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.FileUtils;
import com.ellaza.navigation.zero.util.WindowBarHelper;

/**
 * 设置控件
 */

public class SettingView extends RelativeLayout {
    private Context context;
    private View rootView;
    /**
     * Taken from MapPresenter.getInstance(); every layer and renderer call in this view goes
     * through it.
     */
    private MapPresenter mapPresenter;

    @BindView(R.id.iv_map2d)
    MyCheckImageView iv_map2d;
    @BindView(R.id.iv_map3d)
    MyCheckImageView iv_map3d;
    @BindView(R.id.iv_satellite)
    MyCheckImageView iv_satellite;
    private Unbinder unbinder;
    /**
     * AppPreferences singleton holding the stored multi-point, supercluster and debug flags that
     * refreshMapState reads.
     */
    private AppPreferences settings;

    // 开关
    @BindView(R.id.setting_view_collect_poi)
    SettingItemView mSettingViewCollectPoi;
    @BindView(R.id.setting_view_traffic)
    SettingItemView mSettingViewTraffic;
    @BindView(R.id.setting_view_heat_map)
    SettingItemView mSettingViewHeatMap;
    @BindView(R.id.setting_view_multi_points)
    SettingItemView mSettingViewMultiPoints;
    @BindView(R.id.setting_view_supercluster)
    SettingItemView mSettingViewSupercluster;
    @BindView(R.id.title_space_view)
    View title_space_view;
    @BindView(R.id.setting_scroll_view)
    ScrollView mSettingScrollView;

    @BindView(R.id.checkbox1)
    CheckBox mCheckBox1;
    @BindView(R.id.checkbox2)
    CheckBox mCheckBox2;
    @BindView(R.id.checkbox3)
    CheckBox mCheckBox3;
    @BindView(R.id.checkbox4)
    CheckBox mCheckBox4;
    @BindView(R.id.checkbox5)
    CheckBox mCheckBox5;
    @BindView(R.id.checkbox6)
    CheckBox mCheckBox6;

    @BindView(R.id.traffic_source_container)
    LinearLayout traffic_source_container;

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.setting_view, this);
        // Must follow inflation, since binding looks up the annotated views among the children
        // just added.
        unbinder = ButterKnife.bind(this);
        settings = AppPreferences.getInstance();
        mapPresenter = MapPresenter.getInstance();

        // 自定义按钮的样式
        setupMapImages();
        // Listeners are attached after binding, so every bound field they use is already set.
        bindClickListeners();
    }

    private void bindClickListeners() {
        mSettingViewCollectPoi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 收藏点
                boolean isChecked = mSettingViewCollectPoi.isLockChecked();
                // The new state is the inverse of the state read just before, and that same value
                // goes to the row, NaviSettings and the presenter.
                mSettingViewCollectPoi.setLockChecked(!isChecked);
                NaviSettings.setShowFavoriteLayer(!isChecked);
                mapPresenter.setFavoritePoiEnabled(!isChecked, false);
            }
        });

        mSettingViewTraffic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 交通事件
                boolean isChecked = mSettingViewTraffic.isLockChecked();
                mSettingViewTraffic.setLockChecked(!isChecked);
                NaviSettings.setEnableTe(!isChecked);
                mapPresenter.getMapRenderer().enableTrafficEventLayer(!isChecked);
            }
        });

        mSettingViewHeatMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 热力图
                boolean isChecked = mSettingViewHeatMap.isLockChecked();
                mSettingViewHeatMap.setLockChecked(!isChecked);
                NaviSettings.setEnableHeatMap(!isChecked);
                mapPresenter.getHeatMapLayer().enableLayer(!isChecked);
            }
        });

        mSettingViewMultiPoints.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 海量点自定义样式的图层
                final boolean isChecked = mSettingViewMultiPoints.isLockChecked();
                // isChecked keeps the state from before the click and is passed on, and the layer
                // builders enable with its inverse, so a row that was off turns the layer on.
                mSettingViewMultiPoints.setLockChecked(!isChecked);
                settings.saveBoolean("enableMultiPoints", !isChecked);
                // Three cases: no cluster elements available yet; elements available but no layer
                // built; or a layer that exists and only needs enabling or disabling.
                if (FileUtils.getClusterElements() == null) {
                    // 初次点击，显示多点
                    new Thread() {
                        @Override
                        public void run() {
                            // Loading and layer setup run on a new thread instead of the click's
                            // thread; the supercluster toggle reads the same asset path.
                            ClusterElement[] elements = FileUtils.loadClusterElements(context, "navicore/other/merged1.cases.png");
                            showMultiPoints(elements, isChecked);
                        }
                    }.start();
                } else {
                    // 第N次切换
                    if (mapPresenter.getMultiPointsLayer() == null) {
                        // 第2次重新初始化显示
                        new Thread() {
                            @Override
                            public void run() {
                                // Builds the layer from the elements FileUtils already holds,
                                // without loading the file again.
                                showMultiPoints(FileUtils.getClusterElements(), isChecked);
                            }
                        }.start();
                    } else {
                        // 第3,4,5,6...次直接隐藏/显示就行
                        mapPresenter.getMultiPointsLayer().enableLayer(!isChecked);
                    }
                }
            }
        });

        mSettingViewSupercluster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 聚合
                final boolean isChecked = mSettingViewSupercluster.isLockChecked();
                mSettingViewSupercluster.setLockChecked(!isChecked);
                settings.saveBoolean("enableSupercluster", !isChecked);
                // Same three-case flow as the multi-point toggle, applied to the supercluster
                // layer.
                if (FileUtils.getClusterElements() == null) {
                    // 初次点击，显示聚合
                    new Thread() {
                        @Override
                        public void run() {
                            ClusterElement[] elements = FileUtils.loadClusterElements(context, "navicore/other/merged1.cases.png");
                            showSupercluster(elements, isChecked);
                        }
                    }.start();
                } else {
                    if (mapPresenter.getSuperclusterLayer() == null) {
                        // 第2次重新初始化显示
                        new Thread() {
                            @Override
                            public void run() {
                                showSupercluster(FileUtils.getClusterElements(), isChecked);
                            }
                        }.start();
                    } else {
                        // 第3,4,5,6...次直接隐藏/显示就行
                        mapPresenter.getSuperclusterLayer().enableLayer(!isChecked);
                    }
                }
            }
        });

        mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each box sends a fixed source index from 1 to 6, with its state, to the
                // renderer. It also copies the state into a static AppPreferences field that
                // refreshMapState reads back.
                mapPresenter.getMapRenderer().setTrafficEventLayerSource(1, isChecked);
                AppPreferences.mapEnabled = isChecked;
            }
        });
        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mapPresenter.getMapRenderer().setTrafficEventLayerSource(2, isChecked);
                AppPreferences.voiceEnabled = isChecked;
            }
        });
        mCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mapPresenter.getMapRenderer().setTrafficEventLayerSource(3, isChecked);
                AppPreferences.trafficEnabled = isChecked;
            }
        });
        mCheckBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mapPresenter.getMapRenderer().setTrafficEventLayerSource(4, isChecked);
                AppPreferences.cameraEnabled = isChecked;
            }
        });
        mCheckBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mapPresenter.getMapRenderer().setTrafficEventLayerSource(5, isChecked);
                AppPreferences.nightMode = isChecked;
            }
        });
        mCheckBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mapPresenter.getMapRenderer().setTrafficEventLayerSource(6, isChecked);
                AppPreferences.autoReroute = isChecked;
            }
        });
    }

    /**
     * The layer must be created before its handle is taken for the data source, and enabling comes
     * last, once the data is attached. It is enabled with !isChecked, which is the state after the
     * click.
     */
    private void showSupercluster(ClusterElement[] elements, boolean isChecked) {
        mapPresenter.initSuperclusterLayer();
        SuperclusterOptions options = new SuperclusterOptions(0, 19, 2.3F);
        // The renderer zoom range is set to 0..19, the same bounds passed to the options above.
        mapPresenter.getMapRenderer().setZoomLevelRange(new Vector2DF(0.0F, 19.0F));
        mapPresenter.getSuperclusterLayer().setDataPreference(0);
        ClusterLayerDataSource dataSource = new ClusterLayerDataSource(mapPresenter.getSuperclusterLayer().getHandle(), elements, options);
        mapPresenter.getSuperclusterLayer().setDataSource(dataSource);
        mapPresenter.getSuperclusterLayer().enableLayer(!isChecked);

    }

    private void showMultiPoints(ClusterElement[] elements, boolean isChecked) {
        mapPresenter.initMultiPointsLayer();
        SuperclusterOptions options = new SuperclusterOptions(0, 15, 0.5F);
        mapPresenter.getMultiPointsLayer().setDataPreference(0);
        // Unlike showSupercluster, this applies a style sheet and leaves the renderer zoom range
        // unchanged.
        mapPresenter.getMultiPointsLayer().setStyleSheetFile("map3d/multipointmap_style_sheet.json");
        ClusterLayerDataSource dataSource = new ClusterLayerDataSource(mapPresenter.getMultiPointsLayer().getHandle(), elements, options);
        mapPresenter.getMultiPointsLayer().setDataSource(dataSource);
        mapPresenter.getMultiPointsLayer().enableLayer(!isChecked);
    }

    private void setupMapImages() {
        // Each array lists the unchecked image first and the checked image second.
        iv_map2d.setImageResIds(new int[]{R.drawable.map2d_unchecked, R.drawable.map2d_checked});
        iv_map3d.setImageResIds(new int[]{R.drawable.map3d_unchecked, R.drawable.map3d_checked});
        iv_satellite.setImageResIds(new int[]{R.drawable.satellite_unchecked, R.drawable.satellite_checked});
    }

    /**
     * 适配状态栏高度
     */
    public void adjustTitleSpace() {
        // Sizes the spacer to the status bar height, so the content below it starts under the bar.
        int statusBarHeight = WindowBarHelper.getInstance().getStatusBarHeight();
        ViewGroup.LayoutParams layoutParams = title_space_view.getLayoutParams();
        layoutParams.height = statusBarHeight;
        title_space_view.setLayoutParams(layoutParams);
    }

    @OnClick(R.id.iv_satellite)
    public void setSatellite() {
        // Tapping the mode that is already checked does nothing, so the renderer is not switched
        // again.
        if (iv_satellite.isChecked()) return;
        iv_satellite.setChecked(true);
        onMapModeSelected(iv_satellite);
    }

    @OnClick(R.id.iv_map2d)
    public void setMap2d() {
        if (iv_map2d.isChecked()) return;
        iv_map2d.setChecked(true);
        onMapModeSelected(iv_map2d);
    }

    @OnClick(R.id.iv_map3d)
    public void setMap3d() {
        if (iv_map3d.isChecked())
            return;
        iv_map3d.setChecked(true);
        onMapModeSelected(iv_map3d);
    }

    /**
     * 恢复位置到top
     */
    public void scrollToTop() {
        mSettingScrollView.scrollTo(0, 0);
    }

    /**
     * 刷新控件状态
     */
    public void refreshMapState() {
        MapRenderer mapRenderer = mapPresenter.getMapRenderer();
        // Satellite is checked first. Otherwise an elevation of exactly 90 means 2D, and any other
        // value, such as 45 or 0, means 3D; these match the values switchTo2d and switchTo3d set.
        if (mapRenderer.isSatelliteLayerEnabled()) {
            iv_satellite.setChecked(true);
            iv_map2d.setChecked(false);
            iv_map3d.setChecked(false);
        } else if (mapRenderer.getElevation() == 90.f) {
            iv_satellite.setChecked(false);
            iv_map2d.setChecked(true);
            iv_map3d.setChecked(false);
        } else {
            iv_satellite.setChecked(false);
            iv_map2d.setChecked(false);
            iv_map3d.setChecked(true);
        }

        boolean showFavoriteLayer = NaviSettings.isShowFavoriteLayer();
        mSettingViewCollectPoi.setLockChecked(showFavoriteLayer);

        boolean enableTe = NaviSettings.isEnableTe();
        mSettingViewTraffic.setLockChecked(enableTe);
        // Traffic events and the heat map are also reapplied to the map here. The favorite,
        // multi-point and supercluster rows only change their display.
        mapPresenter.getMapRenderer().enableTrafficEventLayer(enableTe);

        boolean enableHeatMap = NaviSettings.isEnableHeatMap();
        mSettingViewHeatMap.setLockChecked(enableHeatMap);

        // Both rows default to unchecked when nothing is stored.
        mSettingViewMultiPoints.setLockChecked(settings.loadBoolean("enableMultiPoints", false));
        mSettingViewSupercluster.setLockChecked(settings.loadBoolean("enableSupercluster", false));
        mapPresenter.getHeatMapLayer().enableLayer(enableHeatMap);

        // Both layer rows are shown only when the stored isDebugMode flag is true.
        mSettingViewMultiPoints.setVisibility(settings.loadBoolean("isDebugMode", false) ? VISIBLE : GONE);
        mSettingViewSupercluster.setVisibility(settings.loadBoolean("isDebugMode", false) ? VISIBLE : GONE);

        // setChecked fires a box's change listener only when the value differs, and the listener
        // then sends that source to the renderer again.
        if (settings.isGaotong()) {
            traffic_source_container.setVisibility(VISIBLE);

            mCheckBox1.setChecked(AppPreferences.mapEnabled);
            mCheckBox2.setChecked(AppPreferences.voiceEnabled);
            mCheckBox3.setChecked(AppPreferences.trafficEnabled);
            mCheckBox4.setChecked(AppPreferences.cameraEnabled);
            mCheckBox5.setChecked(AppPreferences.nightMode);
            mCheckBox6.setChecked(AppPreferences.autoReroute);
        } else {
            traffic_source_container.setVisibility(GONE);
        }
    }


    public void onMapModeSelected(MyCheckImageView checkImageView) {
        // Dispatches on the view's id; any id other than the three mode buttons does nothing.
        int id = checkImageView.getId();
        // 设置 2D、3D、卫星 模式切换
        MapRenderer mapRenderer = mapPresenter.getMapRenderer();
        switch (id) {
            case R.id.iv_satellite:
                switchToSatellite(mapRenderer);
                break;
            case R.id.iv_map2d:
                switchTo2d(mapRenderer);
                break;
            case R.id.iv_map3d:
                switchTo3d(mapRenderer);
                break;
        }
    }


    public void switchTo3d(MapRenderer mapRenderer) {
        // 3D
        NaviSettings.setMapLayer(1);
        // Map layer codes used here are 0 for 2D, 1 for 3D and 2 for satellite. Leaving satellite
        // first turns its layer off and reapplies the map style, and only then is the elevation
        // set.
        if (mapRenderer.isSatelliteLayerEnabled()) {
            mapRenderer.enableSatelliteLayer(false);
            mapPresenter.applyMapStyle(false, false, true);
        }
        // Elevation 0 is a value refreshMapState treats as 3D, since it is not 90.
        mapRenderer.setElevation(0.f);

        // Unchecking the other two buttons is handed to AppHelper.postDelayed with a zero delay
        // instead of being done inline.
        AppHelper.getInstance().postDelayed(SettingView.this::clear2dAndSatellite, 0L);
    }

    private void clear2dAndSatellite() {
        iv_map2d.setChecked(false);
        iv_satellite.setChecked(false);
    }

    public void switchTo2d(MapRenderer mapRenderer) {
        // 2D
        NaviSettings.setMapLayer(0);
        if (mapRenderer.isSatelliteLayerEnabled()) {
            mapRenderer.enableSatelliteLayer(false);
            mapPresenter.applyMapStyle(false, false, true);
        }
        // Elevation 90 is the value refreshMapState checks to detect 2D.
        mapRenderer.setElevation(90.f);

        AppHelper.getInstance().postDelayed(SettingView.this::clearSatelliteAnd3d, 0L);
    }

    private void clearSatelliteAnd3d() {
        iv_satellite.setChecked(false);
        iv_map3d.setChecked(false);
    }

    public void switchToSatellite(MapRenderer mapRenderer) {
        // 卫星
        mapRenderer.setElevation(90.f);
        // Satellite uses the same elevation, 90, as 2D; refreshMapState tells them apart only
        // through isSatelliteLayerEnabled.
        NaviSettings.setMapLayer(2);
        mapPresenter.applyMapStyle(false, false, true);

        AppHelper.getInstance().postDelayed(SettingView.this::clear2dAnd3d, 0L);
    }

    private void clear2dAnd3d() {
        iv_map2d.setChecked(false);
        iv_map3d.setChecked(false);
    }
}
