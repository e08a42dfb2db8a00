/*
 * Shows the user's vehicles in a list and switches the same screen into an edit panel for adding,
 * editing or deleting a vehicle, with storage handled by the VehicleManager singleton.
 * onCreateView must run first: it inflates the layout, sets context and the RecyclerView, binds
 * the views, then builds the adapter from presenter.getVehicles(). Tapping a row fills the form
 * and records selectedIndex and selectedVehicle, which the save and delete paths read later. The
 * title bar's right text decides what its click does, and exitEditMode returns to the list or,
 * when already on the list, posts a RoutePlanBackEvent.
 */
package com.ellaza.navigation.zero.functionModule.vehicleManagement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.adapter.BaseClickAdapter;
import com.ellaza.navigation.zero.adapter.VehicleManagementAdapter;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RoutePlanBackEvent;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.model.VehicleInfo2;
import com.ellaza.navigation.zero.presenter.VehicleManager;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;
import com.ellaza.navigation.zero.view.MyCheckImageView;
import com.ellaza.navigation.zero.view.customDialog.ClearHistoryDialog;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementing the adapter's ItemClickListener routes row taps to onItemClick.
 */
public class VehicleManagementFragment extends BaseFragment implements BaseClickAdapter.ItemClickListener {
    private Unbinder unbinder;
    private VehicleManagementAdapter listAdapter;
    private WindowBarHelper dataManager;
    /**
     * Set in initRecyclerView from getActivity(); initViews casts it to Activity, so it must be
     * assigned before that call.
     */
    public Context context;
    private RecyclerView recyclerView;
    @BindView(R.id.iv_arrow)
    MyCheckImageView iv_arrow;
    @BindView(R.id.ll_listContainer)
    LinearLayout ll_listContainer;
    @BindView(R.id.ll_editCar)
    LinearLayout ll_editCar;
    @BindView(R.id.rl_carType)
    RelativeLayout rl_carType;
    @BindView(R.id.iv_showCarType)
    MyCheckImageView iv_showCarType;
    @BindView(R.id.rl_powerType)
    RelativeLayout rl_powerType;
    @BindView(R.id.iv_showPowerType)
    MyCheckImageView iv_showPowerType;
    @BindView(R.id.ed_carNumber)
    EditTextWithKeyboard mEdCarNumber;
    @BindView(R.id.ll_checkProvince)
    LinearLayout ll_checkProvince;
    @BindView(R.id.tv_carType)
    TextView tv_carType;
    @BindView(R.id.tv_powerType)
    TextView tv_powerType;
    @BindView(R.id.ed_brandModel)
    EditTextWithKeyboard mEdBrandModel;
    @BindView(R.id.tv_province)
    TextView tv_province;
    @BindView(R.id.title_bar)
    CommonTitleBar mTitleBar;
    @BindView(R.id.tv_addSuccess)
    TextView tv_addSuccess;
    
    /**
     * Shared by the car-type, power-type and province pickers. Each opening replaces it, and the
     * item click listeners dismiss whatever it points to at the moment of the click.
     */
    private SelectDialog popupMenu;
    private View rootView;
    private VehicleManager presenter;
    private ClearHistoryDialog confirmDialog;
    /**
     * Set in onItemClick together with selectedIndex; updateVehicle and deleteVehicle receive
     * both.
     */
    private VehicleInfo2 selectedVehicle;
    private int selectedIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must be set before setupAdapter reads presenter.getVehicles().
        presenter = VehicleManager.getInstance();
        rootView = inflater.inflate(R.layout.fragment_vehicle_management_view, container, false);
        // Order matters: initRecyclerView needs rootView from the line above, and it sets context
        // and recyclerView, which initViews and setupAdapter then use.
        initRecyclerView();
        initViews();
        setupAdapter();
        return rootView;
    }

    public void setupAdapter() {
        // The presenter's list is passed straight to the adapter, and row taps come back through
        // onItemClick.
        listAdapter = new VehicleManagementAdapter(context, presenter.getVehicles());
        listAdapter.setOnItemClickedListener(this);
        recyclerView.setAdapter(listAdapter);
    }

    public void initRecyclerView() {
        context = getActivity();
        dataManager = WindowBarHelper.getInstance();
        recyclerView = rootView.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void initViews() {
        // Binds the @BindView fields, which stay null before this line; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        iv_arrow.setImageResIds(new int[]{R.drawable.car_gray_arrow_down, R.drawable.car_gray_arrow_up});
        iv_showCarType.setImageResIds(new int[]{R.drawable.restriction_show, R.drawable.restriction_hint});
        iv_showPowerType.setImageResIds(new int[]{R.drawable.restriction_show, R.drawable.restriction_hint});
        mEdCarNumber.setSoftKeyBoardListener((Activity) context);
        mEdBrandModel.setSoftKeyBoardListener((Activity) context);
        mEdCarNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Upper-case the plate number without re-triggering this watcher
                mEdCarNumber.removeTextChangedListener(this);
                mEdCarNumber.setText(s.toString().toUpperCase());
                // Moves the cursor to the end using the length of the text before upper-casing, so
                // typing 'a12' gives 'A12' with the cursor at 3.
                mEdCarNumber.setSelection(s.toString().length());
                mEdCarNumber.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        mTitleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                // The title bar's back button behaves the same as the hardware back key in
                // onKeyDown.
                exitEditMode();
            }

            @Override
            public void onRightClick() {
                onTitleRightClick();
            }
        });
    }

    @Override
    public void onLayoutChanged() {

    }

    @Override
    public void loadData(int statusHeight) {
        // Sizes the title bar's spacer to statusHeight.
        mTitleBar.setSpacerHeight(statusHeight);
    }

    public void onTitleRightClick() {
        // The right text acts as a mode flag: '添加' opens an empty add form, '删除' asks to delete
        // the row chosen in onItemClick, and any other text does nothing.
        if(TextUtils.equals("添加",mTitleBar.getRightText())){
            ll_listContainer.setVisibility(View.GONE);
            ll_editCar.setVisibility(View.VISIBLE);
            mTitleBar.setTitleName("车辆添加");
            // Hiding the right text is what later sends addSuccess down the add path instead of
            // the update path.
            mTitleBar.setRightTextVisibility(View.INVISIBLE);
            // Resets the form to its defaults: province '京', car type '小客车', and every other field
            // empty.
            tv_province.setText("京");
            mEdCarNumber.setText("");
            tv_carType.setText("小客车");
            tv_powerType.setText("");
            mEdBrandModel.setText("");
        }else if (TextUtils.equals("删除",mTitleBar.getRightText())) {
            // The dialog is built once and reused. Its confirm handler reads selectedIndex and
            // selectedVehicle when pressed, so it always deletes the row selected most recently.
            if (confirmDialog == null) {
                confirmDialog = new ClearHistoryDialog(context);
                confirmDialog.setupCompactContent("", "确认删除该条车辆信息吗",
                        "取消", "确认", new ClearHistoryDialog.ButtonClickListener() {
                            @Override
                            public void onCancel() {
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                presenter.deleteVehicle(selectedIndex,selectedVehicle);
                                // Deletes the vehicle, then leaves the still-visible edit panel;
                                // exitEditMode then refreshes the list.
                                exitEditMode();
                                confirmDialog.dismiss();
                            }
                        });
            }
            confirmDialog.show();
        }
    }

    @OnClick(R.id.tv_addSuccess)
    public void addSuccess() {
        boolean saved;
        // The plate is the province prefix plus the typed part, so '京' and 'A12345' give
        // '京A12345'. onItemClick splits it back after the first character.
        String carNumber = tv_province.getText().toString()+mEdCarNumber.getText().toString();
        VehicleInfo2 vehicleInfo = new VehicleInfo2(
                carNumber,
                tv_carType.getText().toString(),
                tv_powerType.getText().toString(),
                mEdBrandModel.getText().toString(),
                false
        );
        // A visible right text ("delete") means an existing vehicle is being edited
        if(mTitleBar.getRightTextVisibility()==View.VISIBLE){
            // The update receives the old vehicle and its index along with the new data.
            saved = presenter.updateVehicle(context,selectedIndex,selectedVehicle, vehicleInfo);
        }else{
            saved = presenter.addVehicle(context, vehicleInfo);
        }
        // When the presenter returns false, the form stays open with its input intact.
        if(saved){
            exitEditMode();
        }
    }

    @OnClick(R.id.rl_carType)
    public void carType() {
        // Toggles the indicator icon; the dismiss listener below always clears it.
        if (iv_showCarType.isChecked()) {
            iv_showCarType.setChecked(false);
        } else {
            iv_showCarType.setChecked(true);
        }
        // A fresh dialog replaces popupMenu on every tap.
        popupMenu = new SelectDialog(context);
        popupMenu.showCarTypeMenu(context, brandClickListener);
        popupMenu.showAtActivityWindow();
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_showCarType.setChecked(false);
            }
        });
    }


    private View.OnClickListener brandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the minibus button is handled; any other click leaves the menu open and the
            // type unchanged.
            if (v.getId() == R.id.bt_minibus) {
                tv_carType.setText("小客车");
                popupMenu.dismiss();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // A picker still showing when the fragment resumes is dismissed and shown again at the
        // activity window.
        if ( popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            popupMenu.showAtActivityWindow();
        }
    }

    @OnClick(R.id.rl_powerType)
    public void powerType() {
        if (iv_showPowerType.isChecked()) {
            iv_showPowerType.setChecked(false);
        } else {
            iv_showPowerType.setChecked(true);
        }
        popupMenu = new SelectDialog(context);
        popupMenu.showPowerTypeMenu(context, powerClickListener);
        popupMenu.showAtActivityWindow();
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_showPowerType.setChecked(false);
            }
        });
    }
    private View.OnClickListener powerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each handled button sets the power-type text and closes the menu, and bt_no_choice
            // clears the field. Unknown ids leave the menu open.
            switch (v.getId()){
                case R.id.bt_pureElectricity:
                    tv_powerType.setText("油车");
                    popupMenu.dismiss();
                    break;
                case R.id.bt_hybridOilAndElectricity:
                    tv_powerType.setText("油电混合");
                    popupMenu.dismiss();
                    break;
                case R.id.bt_plugHybrid:
                    tv_powerType.setText("纯电动");
                    popupMenu.dismiss();
                    break;
                case R.id.bt_no_choice:
                    tv_powerType.setText("");
                    popupMenu.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    @OnClick(R.id.ll_checkProvince)
    public void checkProvince() {
        if (iv_arrow.isChecked()) {
            iv_arrow.setChecked(false);
        } else {
            iv_arrow.setChecked(true);
        }
        popupMenu = new SelectDialog(context);
        // The province choice arrives through the listener set below, which only updates
        // tv_province.
        popupMenu.showProvinceDialog(context);
        popupMenu.showAtActivityWindow();
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_arrow.setChecked(false);
            }
        });
        popupMenu.setOnProvinceSelectedListener(new SelectDialog.ProvinceListener() {
            @Override
            public void onProvinceSelected(String province) {
                tv_province.setText(province);
            }
        });
    }

    private void exitEditMode() {
        // Returns early when the views are not bound, for example if onKeyDown or resetEditState
        // arrives before initViews; every step below uses bound views.
        if(iv_arrow==null) return;

        iv_arrow.setChecked(false);
        // From the edit panel this returns to the list; from the list it posts a
        // RoutePlanBackEvent on the default EventBus instead.
        if (ll_editCar.getVisibility() == View.VISIBLE) {
            ll_editCar.setVisibility(View.GONE);
            ll_listContainer.setVisibility(View.VISIBLE);
            mTitleBar.setTitleName("我的车辆");
            mTitleBar.setRightText("添加");
            AppHelper.getInstance().hideKeyboard(context);

            // Refreshes the rows after an add, update or delete, and builds the adapter if none
            // exists yet.
            if(listAdapter!=null)
                listAdapter.notifyDataSetChanged();
            else {
                listAdapter = new VehicleManagementAdapter(context, presenter.getVehicles());
                listAdapter.setOnItemClickedListener(this);
                recyclerView.setAdapter(listAdapter);
            }
        } else {
            EventBus.getDefault().post(new RoutePlanBackEvent());
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the back key is handled; it leaves edit mode or, from the list, posts the
                // back event.
                exitEditMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in initViews.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(int position) {
        selectedIndex = position;
        // position must be a valid index into presenter.getVehicles(), and the element at that
        // index is cast to VehicleInfo2.
        selectedVehicle = (VehicleInfo2) presenter.getVehicles().get(position);
        String carNumber = selectedVehicle.getCarNumber();
        ll_listContainer.setVisibility(View.GONE);
        ll_editCar.setVisibility(View.VISIBLE);
        mTitleBar.setTitleName("编辑车辆");
        // With '删除' as the right text, a later title-bar click asks to delete this vehicle.
        mTitleBar.setRightText("删除");
        // Requires a plate with at least one character; '京A12345' fills province '京' and number
        // 'A12345', while an empty plate throws StringIndexOutOfBoundsException.
        tv_province.setText(carNumber.substring(0,1));
        mEdCarNumber.setText(carNumber.substring(1,carNumber.length()));
        tv_carType.setText(selectedVehicle.getCarType());
        tv_powerType.setText(selectedVehicle.getPowerType());
        mEdBrandModel.setText(selectedVehicle.getBrandType());
    }

    /**
     * Public entry point that leaves edit mode and closes any open picker.
     */
    public void resetEditState() {
        cancelEdit();
    }

    private void cancelEdit() {
        // exitEditMode is called only while the edit panel is showing, so this path never posts
        // the back event from the list.
        if (ll_editCar.getVisibility() == View.VISIBLE) {
            exitEditMode();
        }
        if(popupMenu!=null && popupMenu.isShowing())
            popupMenu.dismiss();
    }
}
