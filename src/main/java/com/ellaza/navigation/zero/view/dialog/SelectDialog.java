/*
 * Builds full-screen popup menus and pickers over an Activity and shows them. Each builder
 * inflates one layout into currentView, wires its controls to caller listeners or to dismiss, and
 * calls configurePopup; the caller then shows it with showAtActivityWindow or showAtAnchor. Most
 * builders also store a content region in dialogContentView and install a root touch handler that
 * dismisses on a tap released above that region. While the window is showing, orientation
 * callbacks compare the display rotation with a recorded baseline. On a change they dismiss and
 * re-show the window, so its gravity and padding follow the rotation, and the message center list
 * gets its margins recomputed. Results leave through listener interfaces, caller click listeners
 * and EventBus events.
 */
package com.ellaza.navigation.zero.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.EnrouteRegulationNotice;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.adapter.BaseClickAdapter;
import com.ellaza.navigation.zero.adapter.FavoritesAdapter;
import com.ellaza.navigation.zero.adapter.LimitationTipAdapter;
import com.ellaza.navigation.zero.adapter.ProvinceAdapter;
import com.ellaza.navigation.zero.adapter.SearchAlongWayAdapter;
import com.ellaza.navigation.zero.adapter.VehicleAdapter;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.event.detail.PoiSelection;
import com.ellaza.navigation.zero.event.VehiclePickerClosedEvent;
import com.ellaza.navigation.zero.event.VehicleManagementChosenEvent;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.FeedbackPoiSelectDialogItemView;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.model.VehicleInfo2;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.OrientationListener;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.util.storage.StorageDevice;
import com.ellaza.navigation.zero.util.storage.StorageInfo;
import com.ellaza.navigation.zero.util.storage.scan.StorageScanner;
import com.ellaza.navigation.zero.view.MyCheckButton;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装各类弹出框
 */
public class SelectDialog
        extends PopupWindow
        implements OrientationListener.OrientationCallback {
    /**
     * Used for inflation, resources and colours, and cast to Activity when showing the window or
     * reading the display rotation. The show and rotation paths therefore need an Activity here.
     */
    private Context context;
    /**
     * Root of the layout most recently built. Every builder overwrites it, configurePopup installs
     * it as the window content, and showAtAnchor and updateListMargins change its padding.
     */
    public View currentView;
    /**
     * Called directly when a province is tapped in showProvinceDialog, so it must be set before
     * that dialog can be used.
     */
    ProvinceListener provinceListener;
    /**
     * Called directly when a message center item is tapped, so it must be set before setData's
     * list is shown.
     */
    MessageListener messageListener;
    /**
     * Receives the tapped grid index from showAlongTheWayMenu. It is called directly, so it must
     * be set first.
     */
    OnItemSelectedListener itemListener;
    /**
     * The message center list. setData assigns it, and updateListMargins reads and replaces its
     * layout params.
     */
    private RecyclerView messageList;
    /**
     * Stays null until setData runs. refresh uses the null check to do nothing before then.
     */
    private LimitationTipAdapter messageAdapter;
    /**
     * Kept separately from currentView so onOrientation can tell, by identity, whether the message
     * center is the window now showing.
     */
    private View messageCenterView;
    /**
     * Region the outside-tap handlers measure against. Each builder that sets it replaces the
     * previous value, and the handlers read the field when the touch happens, not when they are
     * installed.
     */
    private View dialogContentView;
    /**
     * Top margin passed to setData. updateListMargins applies it only when the rotation is neither
     * 90 nor 270.
     */
    private int topMargin;
    /**
     * Display rotation recorded as the baseline in onOrientation. A later callback that reads a
     * different rotation triggers a re-show.
     */
    private int lastRotation;
    /**
     * When true, the next orientation callback records the current rotation as the new baseline
     * instead of comparing against a stale one. showAtAnchor sets it when the window opens, and
     * onOrientation sets it after a re-show.
     */
    private boolean needsRotationRecord = true;
    private OrientationListener orientationListener;
    /**
     * Same singleton as WindowBarHelper.getInstance(). Only the vehicle dialog reads screen size
     * and orientation through this field.
     */
    private WindowBarHelper deviceSettings;
    /**
     * Navigation bar height, read once in the constructor. It serves both as the window offset and
     * as the padding that keeps content clear of the bar.
     */
    private int sideMargin;
    /**
     * Day-type toggles of the business-time picker. Only showBusinessTimeDialog assigns them, so
     * resetBusinessTime depends on that method having run.
     */
    private TextView everydayText;
    private TextView holidayText;
    private TextView workdayText;
    /**
     * The five wheels of the business-time picker, in order: start hour, start minute, separator,
     * end hour and end minute.
     */
    private WheelView startHourWheel;
    private WheelView startMinuteWheel;
    private WheelView separatorWheel;
    private WheelView endHourWheel;
    private WheelView endMinuteWheel;
    /**
     * Label text of the day type currently chosen in the business-time picker. It is passed
     * unchanged as dayType on confirm.
     */
    private String selectedTime;
    /**
     * The start and end hour wheels share these lists. initTimeWheelData rebuilds them on every
     * showBusinessTimeDialog call.
     */
    private List<String> hourItems = new ArrayList<>();
    private List<String> minuteItems = new ArrayList<>();
    private List<String> separatorItems = new ArrayList<>();

    /**
     * Must be set before showProvinceDialog is used, because the item click calls this listener
     * without checking it.
     */
    public void setOnProvinceSelectedListener(ProvinceListener list) {
        provinceListener = list;
    }

    /**
     * Must be set before the message center built by setData can take item taps.
     */
    public void setMessageListener(MessageListener list) {
        messageListener = list;
    }

    /**
     * Must be set before an item in showAlongTheWayMenu is tapped.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener list) {
        itemListener = list;
    }

    public SelectDialog(Context context) {
        super(context);
        this.context = context;
        // The listener is enabled while the window is showing and disabled when it is dismissed.
        // onOrientation only re-shows a window that is currently showing.
        orientationListener = new OrientationListener(this.context);
        orientationListener.setCallback(this);
        // Not recomputed later. A navigation bar that changes size after construction keeps the
        // old offset.
        sideMargin = WindowBarHelper.getInstance().getNavigationBarHeight();
        deviceSettings = WindowBarHelper.getInstance();
    }

    /**
     * 限行选择批量窗口弹出框
     *
     * @param itemsOnClick
     */
    public void setListeners(View.OnClickListener itemsOnClick, CancelListener cancelListener) {
        // Builds the batch restriction chooser. Here alone, both cancel paths call
        // cancelListener.onCancel after dismissing. The four choice buttons go straight to
        // itemsOnClick and do not dismiss, so closing the window after a choice is left to that
        // listener.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.restriction_batch, null);
        Button bt_outside_pick = currentView.findViewById(R.id.bt_outside_pickup_car);
        Button bt_local_truck = currentView.findViewById(R.id.bt_local_truck);
        Button bt_field_truck = currentView.findViewById(R.id.bt_field_truck);
        Button bt_local_car = currentView.findViewById(R.id.bt_local_car);
        Button btn_cancel = currentView.findViewById(R.id.btn_cancel);
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
                cancelListener.onCancel();
            }
        });

        //设置按钮监听
        bt_outside_pick.setOnClickListener(itemsOnClick);
        bt_local_truck.setOnClickListener(itemsOnClick);
        bt_field_truck.setOnClickListener(itemsOnClick);
        bt_local_car.setOnClickListener(itemsOnClick);

        configurePopup(currentView);

        // Outside-tap rule: on ACTION_UP, a y coordinate smaller than the content view's getTop
        // dismisses the window. For example, with the top at 1200 a release at y 900 closes the
        // window, while a release at y 1300 does nothing. Down and move events are ignored.
        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                        cancelListener.onCancel();
                    }
                }
                // Returning true consumes every event that reaches the root, so touches on the
                // dimmed area never pass through to views beneath.
                return true;
            }
        });
    }

    /**
     * 显示数据存储路径弹框
     *
     * @param data_store_click
     */
    public void initDataStorePathSelectItemDialog(View.OnClickListener data_store_click) {
        // Compared by exact string with each device path to decide which row shows the selection
        // marker.
        String storagePath = AppPreferences.getInstance().getDataStoragePath();// 获取应用自身存储路径
        List<StorageDevice> mStorageDevices = StorageScanner.StorageDeviceRegistry.getDevices();// 获取系统所有存储设备的列表

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.storage_path_menu, null);

        LinearLayout ll_storage_item_container = currentView.findViewById(R.id.storage_item_container);// 存储路径列表容器
        TextView cancel = currentView.findViewById(R.id.cancel);// 取消按钮
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        // Only devices reporting isAvailable get a row. With no available device the container
        // stays empty and only cancel is usable.
        for (StorageDevice mStorageDevice : mStorageDevices) {
            if (mStorageDevice.isAvailable()) {
                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.
                        storage_path_item, null);

                ImageView select_state_point = view.findViewById(R.id.select_state_point);
                TextView device_type = view.findViewById(R.id.device_type);
                TextView storage_path = view.findViewById(R.id.storage_path);

                // Plain concatenation with no separator added. A root "R" and a directory name "D"
                // give the path "RD", which is also the value shown, compared and stored in the
                // tag.
                String dataPath = mStorageDevice.getRootPath() + AppHelper.getInstance().getNaviDirName();
                File storagedir = new File(dataPath);
                // Creates the application directory on each listed device while the menu is being
                // built, so listing a device also prepares its folder.
                if (!storagedir.exists()) {
                    storagedir.mkdirs();
                }
                String dataType = getStorageTypeLabel(mStorageDevice.getStorageType());

                device_type.setText(dataType);
                storage_path.setText("路径：" + dataPath);

                // A path that differs only in a trailing separator counts as a mismatch, and then
                // no row is marked.
                if (storagePath.equals(dataPath)) {
                    select_state_point.setVisibility(View.VISIBLE);
                }

                // The shared click listener reads the chosen path back from the row's tag.
                view.setTag(dataPath); // 利用tag保存存储路径
                view.setOnClickListener(data_store_click);

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll_storage_item_container.addView(view, layoutParams);
            }
        }

        // Cancel shares the row listener but carries no tag, so that listener has to tell the two
        // apart. This builder does not dismiss on cancel itself.
        cancel.setOnClickListener(data_store_click);

        configurePopup(currentView);

        // The outside tap only dismisses here. Unlike setListeners, it sends no callback.
        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 获取存储设备的说明
     *
     * @param type
     * @return
     */
    private String getStorageTypeLabel(StorageInfo.StorageType type) {
        // INNER and INTERNAL keep the default internal-card label. EXTERNAL maps to the
        // external-card label and USB to "USB". ROOT and REMOTE fall through all branches and also
        // keep the internal-card label. Any other type yields an empty string. For example, USB
        // returns "USB", while REMOTE returns the internal-card label.
        String tip = "内置卡";
        if (type != StorageInfo.StorageType.INNER && type != StorageInfo.StorageType.INTERNAL) {
            if (type == StorageInfo.StorageType.EXTERNAL) {
                tip = "外置卡";
            } else if (type == StorageInfo.StorageType.USB) {
                tip = "USB";
            } else if (type != StorageInfo.StorageType.ROOT && type != StorageInfo.StorageType.REMOTE) {
                tip = "";
            }
        }

        return tip;
    }


    /**
     * 数据管理菜单弹框
     *
     * @param itemsOnClick
     */
    public void showDataStoreMenu(View.OnClickListener itemsOnClick, DatastoreItem stm) {
        // Action menu for one data store item. The check-map, delete and cancel rows all go to
        // itemsOnClick, which must handle closing, including for cancel.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.data_stores_menu, null);
        TextView dataStoreName = currentView.findViewById(R.id.tv_top_name);
        TextView checkMap = currentView.findViewById(R.id.check_map);// 批量查看地图按钮
        View line_1 = currentView.findViewById(R.id.line_1);// 虚线
        TextView delete = currentView.findViewById(R.id.delete);// 删除按钮
        TextView cancel = currentView.findViewById(R.id.cancel);// 取消按钮
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);
        dataStoreName.setText(stm.name);
        // Batch map viewing is hidden for two named stores and for any item with subnodes. The
        // dashed divider is hidden with it, so no orphan line remains.
        if (stm.name.equals("电子眼") || stm.name.equals("基础数据") || stm.hasSubnodes) {
            checkMap.setVisibility(View.GONE);
            line_1.setVisibility(View.GONE);
        }

        checkMap.setOnClickListener(itemsOnClick);
        delete.setOnClickListener(itemsOnClick);
        cancel.setOnClickListener(itemsOnClick);
        configurePopup(currentView);
        //点击外部关闭
        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 收藏Item点击按钮弹框样式一；
     *
     * @param itemsOnClick
     */
    public void showFavoriteMenu(View.OnClickListener itemsOnClick, PoiItem poi) {
        // Short action menu for one favorite POI, titled with the POI name. The two action buttons
        // go to itemsOnClick without dismissing, and only cancel or an outside tap closes it here.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.favorites_min_menu, null);
        TextView btn_cancel = currentView.findViewById(R.id.btn_cancel_item);
        //获得控件
        TextView bt_set_note_name = currentView.findViewById(R.id.bt_set_note_name);//设置备注
        TextView tv_top_name = currentView.findViewById(R.id.tv_top_name);//设置名称
        TextView bt_add_to_table = currentView.findViewById(R.id.bt_add_to_table);//添加到表格
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        tv_top_name.setText(poi.name);
        //  取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
            }
        });

        configurePopup(currentView);

        //设置按钮监听
        bt_set_note_name.setOnClickListener(itemsOnClick);
        bt_add_to_table.setOnClickListener(itemsOnClick);

        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 地图首页收藏点弹框
     *
     * @param itemsOnClick
     */
    public void showFavoritesDialog(View.OnClickListener itemsOnClick, List<NcPoiFavoriteItem> favorites) {
        // Favorites list shown from the map home page. Tapping an item's menu closes the window
        // and posts a PoiSelection for that favorite, so the selection reaches subscribers through
        // EventBus rather than a listener.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.favorites_fragment_dialog, null);
        RecyclerView lv_favorites_item = currentView.findViewById(R.id.lv_favorites_item);
        LinearLayout ll_pop_menu = currentView.findViewById(R.id.ll_pop_menu);
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        FavoritesAdapter adapter_list = new FavoritesAdapter(context, favorites, 2, null, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        lv_favorites_item.setLayoutManager(linearLayoutManager);
        lv_favorites_item.setHasFixedSize(true);
        lv_favorites_item.setNestedScrollingEnabled(false);
        lv_favorites_item.setAdapter(adapter_list);

        adapter_list.setMenuListener(new FavoritesAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                SelectDialog.this.dismiss();
                // The window closes before the event is posted. The position indexes the same list
                // handed to the adapter, so that list must not change while the dialog is open.
                EventBus.getDefault().post(new PoiSelection(favorites.get(position), true));
            }
        });

        ((Button) currentView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
            }
        });

        configurePopup(currentView);
        // 测量View的宽高
        WindowManager windowManager = (WindowManager) context.getSystemService
                (Context.WINDOW_SERVICE);
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so menuHeight is the menu's
        // natural height with no screen limit.
        ll_pop_menu.measure(0, 0);
        // 获取屏幕分辨率
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int menuHeight = ll_pop_menu.getMeasuredHeight();
        // An empty list gets half the screen height, for example 960 px on a 1920 px screen. A
        // menu taller than the screen is capped at four fifths. The division runs first in integer
        // math: 1920 / 5 = 384, and 384 × 4 = 1536. Otherwise the layout height is left as
        // inflated.
        if (favorites.size() == 0) {
            ViewGroup.LayoutParams layoutParams = ll_pop_menu.getLayoutParams();
            layoutParams.height = screenHeight / 2;
            ll_pop_menu.setLayoutParams(layoutParams);
        } else if (menuHeight > screenHeight) {
            ViewGroup.LayoutParams layoutParams = ll_pop_menu.getLayoutParams();
            layoutParams.height = screenHeight / 5 * 4;
            ll_pop_menu.setLayoutParams(layoutParams);
        }
        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 修改备注图标弹框
     */
    public void showChangeRemarkDialog() {
        // Shows only a cancel action. This builder sets no dialogContentView and installs no
        // outside-tap handler, so taps on the dimmed area do not close it.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.dialog_change_remark, null);
        TextView tv_cancel = currentView.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
            }
        });
        configurePopup(currentView);
    }

    /**
     * 用户反馈拍照或从相册选择弹框
     *
     * @param itemsOnClick
     */
    public void initUserFeedbackPhotoOrCameraSelectItemDialog(View.OnClickListener itemsOnClick) {
        // Lets the user take a photo or pick one from the album for feedback. Both choices go to
        // itemsOnClick, which is responsible for closing the window after a choice.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.dialog_user_feedback_photo_or_camera, null);
        TextView shoot = currentView.findViewById(R.id.shoot);// 拍照按钮
        TextView photo = currentView.findViewById(R.id.select_from_photo_album);// 从相册选择按钮
        TextView btn_cancel = currentView.findViewById(R.id.cancel);// 取消
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        shoot.setOnClickListener(itemsOnClick);
        photo.setOnClickListener(itemsOnClick);
        //  取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
            }
        });

        configurePopup(currentView);

        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });


    }

    /**
     * 显示省份弹框
     */
    public void showProvinceDialog(Context contexts) {
        // The order here is the grid's display order. The click handler maps the tapped position
        // back through this list, so the 31 entries and their positions must stay aligned with the
        // adapter.
        List<String> provinces_list = new ArrayList<>();// 省份列表
        provinces_list.add("京");
        provinces_list.add("津");
        provinces_list.add("沪");
        provinces_list.add("渝");
        provinces_list.add("冀");
        provinces_list.add("豫");
        provinces_list.add("鲁");
        provinces_list.add("闽");
        provinces_list.add("川");
        provinces_list.add("滇");
        provinces_list.add("苏");
        provinces_list.add("辽");
        provinces_list.add("吉");
        provinces_list.add("蒙");
        provinces_list.add("浙");
        provinces_list.add("藏");
        provinces_list.add("青");
        provinces_list.add("鄂");
        provinces_list.add("黑");
        provinces_list.add("桂");
        provinces_list.add("晋");
        provinces_list.add("赣");
        provinces_list.add("宁");
        provinces_list.add("陕");
        provinces_list.add("粤");
        provinces_list.add("甘");
        provinces_list.add("黔");
        provinces_list.add("新");
        provinces_list.add("湘");
        provinces_list.add("皖");
        provinces_list.add("琼");

        // Inflation and the adapter use the contexts parameter, not the constructor's context,
        // although showing still casts the constructor's context to Activity.
        LayoutInflater inflater = (LayoutInflater) contexts
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.province_dialog, null);
        RecyclerView rv_item = currentView.findViewById(R.id.rv_item);
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        // With nine columns, the 31 entries fill three full rows and a fourth row of four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(contexts, 9,
                GridLayoutManager.VERTICAL, false);
        rv_item.setHasFixedSize(true);
        rv_item.setNestedScrollingEnabled(false);
        rv_item.setLayoutManager(gridLayoutManager);

        final ProvinceAdapter adapter = new ProvinceAdapter(contexts, provinces_list);
        rv_item.setAdapter(adapter);

        adapter.setOnItemClickedListener(new BaseClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener receives the one-character label before the window closes.
                provinceListener.onProvinceSelected(provinces_list.get(position));
                SelectDialog.this.dismiss();
            }
        });

        configurePopup(currentView);

        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 选择车辆种类
     */
    public void showCarTypeMenu(Context contexts, View.OnClickListener confirmListener) {
        // Only the minibus option is wired. It goes to confirmListener without dismissing, and
        // cancel and outside taps just close the window.
        LayoutInflater inflater = (LayoutInflater) contexts
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.car_type, null);
        TextView btn_cancel = currentView.findViewById(R.id.btn_cancel_item);  // 取消
        TextView bt_minibus = currentView.findViewById(R.id.bt_minibus);// 小客车
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        bt_minibus.setOnClickListener(confirmListener);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
            }
        });

        configurePopup(currentView);

        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 选择动力类型
     */
    public void showPowerTypeMenu(Context contexts, View.OnClickListener powerTypeListener) {
        // Power type picker. The four option views all share powerTypeListener, which must tell
        // them apart by view and close the window itself.
        LayoutInflater inflater = (LayoutInflater) contexts
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.power_type, null);
        TextView btn_cancel = currentView.findViewById(R.id.btn_cancel_item);  // 取消
        TextView bt_no_choice = currentView.findViewById(R.id.bt_no_choice);// 不选择
        TextView bt_pureElectricity = currentView.findViewById(R.id.bt_pureElectricity);// 油车
        TextView bt_plugHybrid = currentView.findViewById(R.id.bt_plugHybrid);// 纯电动
        TextView bt_hybridOilAndElectricity = currentView.findViewById(R.id.bt_hybridOilAndElectricity);// 油电混合
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        bt_no_choice.setOnClickListener(powerTypeListener);
        bt_pureElectricity.setOnClickListener(powerTypeListener);
        bt_plugHybrid.setOnClickListener(powerTypeListener);
        bt_hybridOilAndElectricity.setOnClickListener(powerTypeListener);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
            }
        });

        configurePopup(currentView);

        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 刷新消息中心列表
     */
    public void refresh() {
        // Does nothing until setData has created the adapter. Afterwards it refreshes
        // the list held by that adapter.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取当前弹框的布局
     *
     * @return
     */
    public View getCurrentView() {
        // Lets callers find controls inside whichever layout the latest builder created.
        return currentView;
    }

    /**
     * popwindow 配置
     *
     * @param view
     */
    private void configurePopup(View view) {
        // Disabling clipping lets the MATCH_PARENT window extend over screen decor areas, so the
        // dim background covers the whole display.
        this.setClippingEnabled(false);
        // Uses the currentView field, not the parameter, so every builder must assign currentView
        // before calling this.
        this.setContentView(currentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the window takes key input, and the back key can close it since a
        // background drawable is set.
        this.setFocusable(true);
        // Keeps multi-touch from being split across child views inside the popup.
        this.setSplitTouchEnabled(false);
        // Fills the full-screen window behind the dialog with translucent black. setData
        // replaces this with a lighter colour right after calling this method, so that call must
        // stay after it.
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(colorDrawable);
        //这种 输入框被推起
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 业务时间对话框
     */
    public void showBusinessTimeDialog(BusinessTimeListener timeListener, int propotion) {
        // Builds the business-hours picker: a day type plus start and end times on five wheels.
        // Confirm reports zero-padded hour and minute strings through timeListener, and clear
        // reports a cleared state. propotion is a text size in dp.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //时间选择器
        currentView = inflater.inflate(R.layout.feedback_business_time_dialog_layout, null);

        //初始化数据
        initTimeWheelData();
        // The everyday label is the starting day type, and resetBusinessTime restores the same
        // state.
        everydayText = currentView.findViewById(R.id.select_everyday);
        holidayText = currentView.findViewById(R.id.select_holiday);
        workdayText = currentView.findViewById(R.id.select_workday);
        selectedTime = everydayText.getText().toString();

        startHourWheel = currentView.findViewById(R.id.options1);
        startMinuteWheel = currentView.findViewById(R.id.options2);
        separatorWheel = currentView.findViewById(R.id.options3);
        endHourWheel = currentView.findViewById(R.id.options4);
        endMinuteWheel = currentView.findViewById(R.id.options5);
        // The wheels sit inside a possibly scrolling content view. This listener keeps vertical
        // drags on a wheel from being taken over by the outer ScrollView.
        startHourWheel.setOnTouchListener(wheelTouchListener);
        startMinuteWheel.setOnTouchListener(wheelTouchListener);
        separatorWheel.setOnTouchListener(wheelTouchListener);
        endHourWheel.setOnTouchListener(wheelTouchListener);
        endMinuteWheel.setOnTouchListener(wheelTouchListener);

        ImageView close = currentView.findViewById(R.id.close);
        TextView clear = currentView.findViewById(R.id.clear);
        TextView confirm = currentView.findViewById(R.id.confirm);
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        // A single handler covers the three day-type toggles, clear and close, by switching on
        // view id. Confirm has its own handler because it reads the wheels.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Each day-type case stores that label and gives only the chosen toggle the
                    // pressed background and white text. The other two get the unpressed
                    // background and black text, so exactly one appears selected.
                    case R.id.select_everyday:
                        selectedTime = everydayText.getText().toString();
                        everydayText.setBackgroundResource(R.drawable.feedback_business_item_pressed_bg);
                        holidayText.setBackgroundResource(R.drawable.feedback_business_item_unpressed_bg);
                        workdayText.setBackgroundResource(R.drawable.feedback_business_item_unpressed_bg);
                        everydayText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        holidayText.setTextColor(ContextCompat.getColor(context, R.color.black));
                        workdayText.setTextColor(ContextCompat.getColor(context, R.color.black));
                        break;

                    case R.id.select_holiday:
                        selectedTime = holidayText.getText().toString();
                        everydayText.setBackgroundResource(R.drawable.feedback_business_item_unpressed_bg);
                        holidayText.setBackgroundResource(R.drawable.feedback_business_item_pressed_bg);
                        workdayText.setBackgroundResource(R.drawable.feedback_business_item_unpressed_bg);
                        everydayText.setTextColor(ContextCompat.getColor(context, R.color.black));
                        holidayText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        workdayText.setTextColor(ContextCompat.getColor(context, R.color.black));
                        break;

                    case R.id.select_workday:
                        selectedTime = workdayText.getText().toString();
                        everydayText.setBackgroundResource(R.drawable.feedback_business_item_unpressed_bg);
                        holidayText.setBackgroundResource(R.drawable.feedback_business_item_unpressed_bg);
                        workdayText.setBackgroundResource(R.drawable.feedback_business_item_pressed_bg);
                        everydayText.setTextColor(ContextCompat.getColor(context, R.color.black));
                        holidayText.setTextColor(ContextCompat.getColor(context, R.color.black));
                        workdayText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        break;

                    // Clear notifies the listener, if present, before closing. Close just
                    // dismisses and reports nothing.
                    case R.id.clear:
                        if (timeListener != null) {
                            timeListener.onBusinessTimeCleared();
                        }
                        SelectDialog.this.dismiss();
                        break;

                    case R.id.close:
                        SelectDialog.this.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };
        everydayText.setOnClickListener(clickListener);
        holidayText.setOnClickListener(clickListener);
        workdayText.setOnClickListener(clickListener);
        clear.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeListener != null) {
                    // Each label has its unit suffix split off: "08时" gives "08" and "30分" gives
                    // "30". Hours and minutes therefore reach the listener as zero-padded text,
                    // not numbers.
                    String startHour = hourItems.get(startHourWheel.getCurrentItem()).split("时")[0];
                    String endHour = hourItems.get(endHourWheel.getCurrentItem()).split("时")[0];
                    String startMinute = minuteItems.get(startMinuteWheel.getCurrentItem()).split("分")[0];
                    String endMinute = minuteItems.get(endMinuteWheel.getCurrentItem()).split("分")[0];
                    timeListener.onBusinessTimeConfirmed(selectedTime,
                            startHour, startMinute, endHour, endMinute);
                }
                SelectDialog.this.dismiss();
            }
        });

        // Start and end wheels share the same hour and minute lists, so both offer identical
        // choices.
        startHourWheel.setAdapter(new ArrayWheelAdapter<>(hourItems));
        startMinuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteItems));
        separatorWheel.setAdapter(new ArrayWheelAdapter<>(separatorItems));
        endHourWheel.setAdapter(new ArrayWheelAdapter<>(hourItems));
        endMinuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteItems));
        // The separator wheel holds a single item, and making it non-cyclic stops that item
        // repeating as it scrolls.
        separatorWheel.setCyclic(false);
        startHourWheel.setCurrentItem(0);
        startMinuteWheel.setCurrentItem(0);
        separatorWheel.setCurrentItem(0);
        endHourWheel.setCurrentItem(0);
        endMinuteWheel.setCurrentItem(0);
        // Converts dp to px with the display density and truncates. For example, 16 at density 1.5
        // gives 24, and 15 at density 1.75 gives 26.25, which becomes 26.
        int textSize = (int) (propotion * context.getResources().getDisplayMetrics().density);
        startHourWheel.setTextSize(textSize);
        startMinuteWheel.setTextSize(textSize);
        separatorWheel.setTextSize(textSize);
        endHourWheel.setTextSize(textSize);
        endMinuteWheel.setTextSize(textSize);

        configurePopup(currentView);

        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 解决时间轮与外层ScrollView的滑动冲突
     */
    private View.OnTouchListener wheelTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (dialogContentView instanceof ScrollView) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((ScrollView) dialogContentView).requestDisallowInterceptTouchEvent(false);
                } else {
                    ((ScrollView) dialogContentView).requestDisallowInterceptTouchEvent(true);
                }
            }
            // Returning false lets the wheel handle the same event and scroll normally.
            return false;
        }
    };

    /**
     * 重置业务时间选择器
     */
    public void resetBusinessTime() {
        // Needs the views created by showBusinessTimeDialog. It restores the everyday selection
        // styling and moves every wheel back to its first item, which is 00时, 00分 and the
        // separator.
        selectedTime = everydayText.getText().toString();
        everydayText.setBackgroundResource(R.drawable.feedback_business_item_pressed_bg);
        holidayText.setBackgroundResource(R.drawable.feedback_business_item_unpressed_bg);
        workdayText.setBackgroundResource(R.drawable.feedback_business_item_unpressed_bg);
        everydayText.setTextColor(ContextCompat.getColor(context, R.color.white));
        holidayText.setTextColor(ContextCompat.getColor(context, R.color.black));
        workdayText.setTextColor(ContextCompat.getColor(context, R.color.black));

        startHourWheel.setCurrentItem(0);
        startMinuteWheel.setCurrentItem(0);
        separatorWheel.setCurrentItem(0);
        endHourWheel.setCurrentItem(0);
        endMinuteWheel.setCurrentItem(0);
    }

    /**
     * 初始化业务时间时间轮数据
     */
    private void initTimeWheelData() {
        // The lists are fields shared by the wheel adapters, so they are cleared first to keep
        // repeated dialogs from appending duplicates.
        hourItems.clear();
        minuteItems.clear();
        separatorItems.clear();
        //小时
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourItems.add("0" + i + "时");
            } else {
                hourItems.add(i + "时");
            }
        }
        //分钟
        for (int i = 0; i < 60; i++) {
            if (i % 5 == 0) {
                if (i == 0 || i == 5) {
                    minuteItems.add("0" + i + "分");
                } else {
                    minuteItems.add(i + "分");
                }
            }
        }
        // The only separator entry, shown between the start and end times.
        separatorItems.add("至");
    }


    /**
     * POI错误对话框
     */
    public void initFeedbackPoiErrorSelectDialog(View.OnClickListener poi_error_click) {
        // Lets the user pick a POI error category. Each option carries a fixed string tag, so the
        // shared poi_error_click can identify the category from the tapped view's tag. Only cancel
        // and outside taps close the window here.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.feedback_poi_error_select_dialog, null);
        FeedbackPoiSelectDialogItemView poi_position_error = currentView.findViewById(R.id.poi_position_error);// 位置错误
        FeedbackPoiSelectDialogItemView poi_change_address = currentView.findViewById(R.id.poi_change_address);// 更换地址
        FeedbackPoiSelectDialogItemView poi_remove = currentView.findViewById(R.id.poi_remove);// 移除
        FeedbackPoiSelectDialogItemView poi_message_error = currentView.findViewById(R.id.poi_message_error);// 信息错误
        // These tag strings are what the click listener receives, so renaming any of them changes
        // what the caller sees.
        poi_position_error.setTag("POI_LOCATION_ERROR");
        poi_change_address.setTag("POI_MOVED_TO_NEW_PLACE");
        poi_remove.setTag("POI_NOT_EXISTED");
        poi_message_error.setTag("POI_INFO_ERROR");
        TextView cancel = currentView.findViewById(R.id.cancel);
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        poi_position_error.setOnClickListener(poi_error_click);
        poi_change_address.setOnClickListener(poi_error_click);
        poi_remove.setOnClickListener(poi_error_click);
        poi_message_error.setOnClickListener(poi_error_click);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
            }
        });

        configurePopup(currentView);

        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 新增POI或新增道路类型选择
     */
    public void initFeedbackNewPoiOrRouteSelectDialog(View.OnClickListener poi_route_click) {
        // Lets the user choose between reporting a new POI and reporting a new road. The choice is
        // passed through the view tag to poi_route_click, which is responsible for closing the
        // window.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.feedback_new_poi_route_select_dialog, null);
        FeedbackPoiSelectDialogItemView new_poi_item = currentView.findViewById(R.id.new_poi_item);
        FeedbackPoiSelectDialogItemView new_route_item = currentView.findViewById(R.id.new_route_item);
        TextView cancel = currentView.findViewById(R.id.cancel);
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        // Tags that poi_route_click reads to tell the two options apart.
        new_poi_item.setTag("NEW_POI");
        new_route_item.setTag("NEW_ROUTE");
        new_poi_item.setOnClickListener(poi_route_click);
        new_route_item.setOnClickListener(poi_route_click);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
            }
        });

        configurePopup(currentView);

        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 选择用户性别
     *
     * @param selectSex
     */
    public void setUserSex(View.OnClickListener selectSex) {
        // Gender chooser. Both options go to selectSex without dismissing, so that listener
        // decides when the window closes.
        LayoutInflater mi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = mi.inflate(R.layout.user_sex, null); // 打开布局文件
        TextView btn_cancel = currentView.findViewById(R.id.btn_cancel_item);// 取消
        TextView bt_boy = currentView.findViewById(R.id.bt_boy);// 男
        TextView bt_girl = currentView.findViewById(R.id.bt_girl);// 女
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);
        //  取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
            }
        });
        configurePopup(currentView);
        bt_boy.setOnClickListener(selectSex);
        bt_girl.setOnClickListener(selectSex);
        //点击外部关闭
        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 取消窗口
     */
    @Override
    public void dismiss() {
        // Stops orientation callbacks until the window is shown again.
        orientationListener.disable();
        super.dismiss();
    }

    /**
     * 窗口显示位置
     */
    public void showAtActivityWindow() {
        // Shows the window anchored on the Activity's decor view, with gravity chosen from the
        // current rotation.
        showOnDecorView();
    }

    /**
     * 窗口显示
     */
    private void showOnDecorView() {
        // onOrientation also takes this path when it re-shows the window, so the anchor stays the
        // same across rotations.
        showAtAnchor(((Activity) context).getWindow().getDecorView());
    }

    /**
     * 显示，锚定布局
     */
    public void showAtAnchor(View anchor) {
        // A finishing Activity can no longer show a new window. The return is skipped when the
        // window is already up, so the padding below is still updated.
        if (((Activity) context).isFinishing() && !isShowing()) {
            return;
        }
        // Only a fresh show resets the baseline flag and starts orientation callbacks. Calling
        // this again while showing leaves both unchanged.
        if (!isShowing()) {
            needsRotationRecord = true;
            orientationListener.enable();
        }
        // At rotation 90 the window is placed at the right with an x offset of sideMargin, and the
        // content is padded on the left by the same amount. Rotation 270 mirrors this on the other
        // side.
        if (WindowBarHelper.getInstance().getDisplayRotation() == Surface.ROTATION_90) {
            showAtLocation(anchor, Gravity.RIGHT, sideMargin, 0);
            currentView.setPadding(sideMargin, 0, 0, 0);
        } else if (WindowBarHelper.getInstance().getDisplayRotation() == Surface.ROTATION_270) {
            showAtLocation(anchor, Gravity.LEFT, sideMargin, 0);
            currentView.setPadding(0, 0, sideMargin, 0);
        } else {
            // Any other rotation anchors the window bottom-centre, lifted by sideMargin, and
            // clears the padding.
            showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, sideMargin);
            currentView.setPadding(0, 0, 0, 0);
        }


    }

    /**
     * OrientationCallback#onOrientation()
     *
     * @param orientation
     */
    @Override
    public void onOrientation(int orientation) {
        // The first callback after a show records the rotation as the baseline, so no comparison
        // happens against a value from an earlier session.
        if (needsRotationRecord) {
            lastRotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
            needsRotationRecord = false;
        }
        // Compares display rotations rather than the sensor angle passed in. A change such as from
        // ROTATION_0 to ROTATION_90 triggers the re-show.
        if (lastRotation != ((Activity) context).getWindowManager().getDefaultDisplay().getRotation
                ()) {
            if (isShowing()) {
                // Dismissing first is required, because PopupWindow.showAtLocation does nothing
                // while the window is showing. dismiss also stops the orientation callbacks, and
                // showOnDecorView enables them again.
                dismiss();
                // Only the message center needs its list margins recomputed. It is recognised by
                // identity with the view stored in setData.
                if (messageCenterView != null && currentView == messageCenterView) {
                    //横竖屏切换时列表尚未刷新，延迟更新消息列表外边距
                    AppHelper.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateListMargins();
                        }
                    }, 100L);
                }
                // Re-showing goes through showAtAnchor, which picks gravity and padding for the
                // new rotation.
                showOnDecorView();
            }
            lastRotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation
                    ();
            // Also requests a fresh baseline on the next callback, which matches what showAtAnchor
            // set.
            needsRotationRecord = true;
        }
    }

    /**
     * 消息中心弹框
     */
    public void setData(Context contexts, ArrayList<EnrouteRegulationNotice> lists, int marginTop) {
        // Builds the message center. The list shows the supplied notices, tapping an item calls
        // messageListener and closes the window, and releases above or below the list also close
        // it. marginTop becomes the list's top margin outside rotations 90 and 270.
        LayoutInflater inflater = (LayoutInflater) contexts
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        messageCenterView = inflater.inflate(R.layout.message_center, null);
        // The same view is assigned to both fields, so onOrientation can recognise the message
        // center by identity.
        currentView = messageCenterView;
        topMargin = marginTop;
        // Must be found before updateListMargins, which reads this view's layout params and also
        // pads currentView.
        messageList = messageCenterView.findViewById(R.id.rv_message_list);
        if (WindowBarHelper.getInstance().isScreenLandscape()) {
            updateListMargins();
        } else {
            updateListMargins();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(contexts);

        messageList.setHasFixedSize(true);
        messageList.setNestedScrollingEnabled(false);
        messageList.setLayoutManager(linearLayoutManager);

        // Kept in a field so refresh can later redraw the same list after its contents change.
        messageAdapter = new LimitationTipAdapter(contexts, lists);
        messageList.setAdapter(messageAdapter);

        messageAdapter.setOnItemClickedListener(new BaseClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener runs before the window closes and receives no position.
                messageListener.onMessageClick();
                SelectDialog.this.dismiss();
            }
        });

        configurePopup(messageCenterView);

        setBackgroundDrawable(new ColorDrawable(0x50000000));
        messageCenterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Here outside means outside the list, on either side. With the list spanning y
                // 200 to 900, a release at 150 or 950 dismisses, and a release at 500 does
                // nothing.
                int topHeight = messageCenterView.findViewById(R.id.rv_message_list).getTop();
                int bottomHeight = messageCenterView.findViewById(R.id.rv_message_list).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < topHeight || y > bottomHeight) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 更改消息中心列表外边距
     */
    private void updateListMargins() {
        // The cast assumes the list's parent provides margin layout params. This runs from
        // setData, and again shortly after a rotation re-show.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) messageList.getLayoutParams();

        // At rotation 90 or 270 the list gets a fixed top margin and is shifted right by the popup
        // width. At 270 a right margin of sideMargin is added too. In any other rotation the top
        // margin passed to setData is used and the side margins are cleared. currentView
        // padding is set again here to match showAtAnchor for the same rotation.
        if (WindowBarHelper.getInstance().getDisplayRotation() == Surface.ROTATION_90) {
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.nz_px_58);
            params.leftMargin = WindowBarHelper.getInstance().getPopupWidth();
            params.rightMargin = 0;
            currentView.setPadding((sideMargin), 0, 0, 0);
        } else if (WindowBarHelper.getInstance().getDisplayRotation() == Surface.ROTATION_270) {
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.nz_px_58);
            params.leftMargin = WindowBarHelper.getInstance().getPopupWidth();
            params.rightMargin = sideMargin;
            currentView.setPadding((0), 0, 0, 0);
        } else {
            params.topMargin = topMargin;
            params.leftMargin = 0;
            params.rightMargin = 0;
            currentView.setPadding(0, 0, 0, 0);
        }
        // Reassigning the params makes the list lay out again with the new margins.
        messageList.setLayoutParams(params);
    }

    /**
     * 路线分享对话框
     *
     * @param itemsOnClick
     */
    public void routeShare(View.OnClickListener itemsOnClick) {
        // Route sharing sheet with three share targets. All of them go to itemsOnClick without
        // dismissing.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.route_share, null);

        TextView btn_cancel = currentView.findViewById(R.id.btn_cancel_item);  // 取消
        LinearLayout ll_weChatShare = currentView.findViewById(R.id.ll_weChatShare);// 微信好友分享
        LinearLayout ll_wechatMomentsShare = currentView.findViewById(R.id.ll_wechatMomentsShare);// 朋友圈分享
        LinearLayout ll_linkShare = currentView.findViewById(R.id.ll_linkShare);// 链接分享
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
            }
        });
        configurePopup(currentView);

        ll_weChatShare.setOnClickListener(itemsOnClick);
        ll_wechatMomentsShare.setOnClickListener(itemsOnClick);
        ll_linkShare.setOnClickListener(itemsOnClick);

        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 收藏夹管理
     */
    public void favoritesAdministration(View.OnClickListener itemsOnClick) {
        // Favorites menu with manage and sync actions. Both go to itemsOnClick, and cancel or an
        // outside tap only close the window.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.favorite_administration, null);

        TextView btn_cancel = currentView.findViewById(R.id.btn_cancel_item);  // 取消
        TextView bt_administration = currentView.findViewById(R.id.bt_administration);// 管理
        TextView bt_synchronization = currentView.findViewById(R.id.bt_synchronization);// 同步
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
            }
        });
        configurePopup(currentView);

        bt_administration.setOnClickListener(itemsOnClick);
        bt_synchronization.setOnClickListener(itemsOnClick);

        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = dialogContentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDialog.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 行程记录详情-更多对话框
     *
     * @param moreClickListener
     */
    public void initTripRecordMoreDialog(View.OnClickListener moreClickListener) {
        // More menu for a trip record detail, with delete passed to moreClickListener. It behaves
        // like the other builders but uses method references for cancel and the outside tap.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.trip_record_more_dialog, null);
        TextView cancel = currentView.findViewById(R.id.btn_cancel_item);
        TextView delete = currentView.findViewById(R.id.delete);
        dialogContentView = currentView.findViewById(R.id.select_dialog_content_view);

        // dismissOnClick drops the view argument and dismisses, which matches the anonymous cancel
        // handlers elsewhere.
        cancel.setOnClickListener(this::dismissOnClick);
        configurePopup(currentView);
        delete.setOnClickListener(moreClickListener);
        currentView.setOnTouchListener(this::dismissOnOutsideTouch);
    }

    /**
     * 关闭
     */
    private void dismissOnClick(View view) {
        // Accepts a View only to fit View.OnClickListener.
        dismiss();
    }

    /**
     * 点击外部关闭
     */
    private boolean dismissOnOutsideTouch(View v, MotionEvent event) {
        // Same rule as the inline outside-tap handlers: dismiss on an ACTION_UP above the content
        // region, and consume every event.
        int height = dialogContentView.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
            }
        }
        return true;
    }

    /**
     * 车辆选择窗口
     */
    public void showVehicleSelectDialog(List<VehicleInfo2> vehicleList) {
        // Vehicle picker in a two-column grid. Tapping a vehicle makes it the default and turns on
        // vehicle restriction. The checkbox toggles restriction avoidance. The close button and
        // outside taps post VehiclePickerClosedEvent.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.route_plan_result_select_vehicle, null);
        ImageView iv_close = currentView.findViewById(R.id.iv_close);
        RecyclerView rv_cardList = currentView.findViewById(R.id.rv_cardList);
        LinearLayout ll_selectVehicleParent = currentView.findViewById(R.id.ll_selectVehicleParent);
        MyCheckButton mb_avoidTrafficRestrictions = currentView.findViewById(R.id.mb_avoidTrafficRestrictions);
        ViewGroup.LayoutParams layoutParams = ll_selectVehicleParent.getLayoutParams();
        // Over six vehicles, the panel gets a fixed height. In landscape that is a third of the
        // screen width. In portrait it is a third of the screen height plus the nz_px_100
        // dimension, for example 1920 / 3 = 640 plus that dimension, truncated to int. Six or
        // fewer vehicles use wrap_content.
        if (vehicleList.size() > 6) {
            layoutParams.height = (int) (deviceSettings.isScreenLandscape() ?
                    (deviceSettings.getScreenWidth() / 3) :
                    (deviceSettings.getScreenHeight() / 3 + context.getResources().getDimension
                            (R.dimen.nz_px_100)));
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2,
                GridLayoutManager.VERTICAL, false);
        // The adapter gets the same list, so the vehicleList.size() - 1 check in the click handler
        // matches the adapter's positions.
        VehicleAdapter adapter_list = new VehicleAdapter(context, vehicleList);
        rv_cardList.setHasFixedSize(true);
        rv_cardList.setNestedScrollingEnabled(false);
        rv_cardList.setLayoutManager(gridLayoutManager);
        rv_cardList.setAdapter(adapter_list);
        adapter_list.setOnItemClickedListener(new BaseClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The last position is treated as a separate action. It closes the window and
                // posts VehicleManagementChosenEvent instead of selecting a vehicle.
                if (position == vehicleList.size() - 1) {
                    SelectDialog.this.dismiss();
                    EventBus.getDefault().post(new VehicleManagementChosenEvent());
                } else {
                    // Choosing a vehicle also switches restriction avoidance on and syncs the
                    // checkbox with the stored setting.
                    adapter_list.setDefaultVehicle(position);
                    NaviSettings.setEnableVehicleRestriction(true);
                    mb_avoidTrafficRestrictions.setChecked(NaviSettings.isEnableVehicleRestriction());
                }
            }
        });
        // The checkbox starts from the persisted setting, not from a default.
        mb_avoidTrafficRestrictions.setChecked(NaviSettings.isEnableVehicleRestriction());
        mb_avoidTrafficRestrictions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the persisted setting, mirrors it on the checkbox, and redraws the list so
                // the vehicle cards reflect the new state.
                boolean enable = !NaviSettings.isEnableVehicleRestriction();
                NaviSettings.setEnableVehicleRestriction(enable);
                mb_avoidTrafficRestrictions.setChecked(enable);
                adapter_list.notifyDataSetChanged();
            }
        });
        // The outside-tap handler measures against the vehicle panel itself, since this layout has
        // no select_dialog_content_view region.
        dialogContentView = currentView.findViewById(R.id.ll_selectVehicleParent);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog.this.dismiss();
                // Closing by button and closing by outside tap both post this event, so
                // subscribers see one signal for either way out.
                EventBus.getDefault().post(new VehiclePickerClosedEvent());
            }
        });
        configurePopup(currentView);
        // Uses the vehicle-specific handler so an outside tap posts the close event too.
        currentView.setOnTouchListener(this::handleVehicleOutsideTouch);
    }

    /**
     * 处理车辆选择窗口外部触摸事件
     */
    private boolean handleVehicleOutsideTouch(View v, MotionEvent event) {
        // Like the other outside-tap handlers, but it also posts VehiclePickerClosedEvent, as the close
        // button does.
        int height = dialogContentView.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
                EventBus.getDefault().post(new VehiclePickerClosedEvent());
            }
        }
        return true;
    }

    /**
     * 沿途搜索窗口
     */
    public void showAlongTheWayMenu() {
        // Grid of along-route search categories. Taps forward the index to itemListener and leave
        // the window open.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.route_plan_result_information_along_the_way, null);
        // The bottom control panel acts as the content region for the outside-tap check.
        dialogContentView = currentView.findViewById(R.id.rl_bottomControl);
        RecyclerView rv_bottomControl = currentView.findViewById(R.id.rv_bottomControl);

        // Four columns, so item positions run left to right across rows of four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4,
                GridLayoutManager.VERTICAL, false);
        // 设置适配器
        SearchAlongWayAdapter adapter_list = new SearchAlongWayAdapter(context);
        rv_bottomControl.setHasFixedSize(true);
        rv_bottomControl.setNestedScrollingEnabled(false);
        rv_bottomControl.setLayoutManager(gridLayoutManager);
        rv_bottomControl.setAdapter(adapter_list);

        adapter_list.setOnItemClickedListener(new BaseClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The window stays open here, and itemListener decides whether to dismiss.
                itemListener.onItemSelected(position);
            }
        });

        configurePopup(currentView);
        currentView.setOnTouchListener(this::handleOutsideTouch);
    }

    /**
     * 处理窗口外部触摸事件
     */
    private boolean handleOutsideTouch(View v, MotionEvent event) {
        // Same outside-tap rule as dismissOnOutsideTouch, used by the along-route menu.
        int height = dialogContentView.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
            }
        }
        return true;
    }

    /**
     * itemIndex is the adapter position of the tapped along-route category.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int itemIndex);
    }

    /**
     * province is the one-character label from showProvinceDialog's list.
     */
    public interface ProvinceListener {
        void onProvinceSelected(String province);
    }

    /**
     * Called from the message center before the window closes. No item data is passed.
     */
    public interface MessageListener {
        void onMessageClick();
    }

    /**
     * Used only by setListeners. It fires after the window is dismissed by cancel or by an outside
     * tap.
     */
    public interface CancelListener {
        void onCancel();
    }

    /**
     * Receives the business-time picker's results.
     */
    public interface BusinessTimeListener {

        /**
         * dayType is the chosen toggle's label. The hour and minute values are two-digit strings,
         * such as "08" and "05", taken from the wheel labels.
         */
        void onBusinessTimeConfirmed(String dayType, String startTimeHour,
                                     String startTimeMinute, String endTimeHour, String endTimeMinute);

        /**
         * Called when clear is pressed, just before the window closes.
         */
        void onBusinessTimeCleared();

    }

}
