/*
 * Shows the about page: a title bar whose back button closes the page, and a version line joining
 * the app label and version name. A long press on that line flips the saved debug flag and names
 * the new state in a toast. onCreate sets the layout before initView and initData, since both look
 * up their views in it.
 */
package com.ellaza.navigation.zero.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseActivity;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.ToastHelper;

/**
 * 关于页：应用名称与版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initData();
    }

    @Override
    public void initView() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleName("关于导航零号");
        titleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                AboutActivity.this.finish();
                // Called right after finish, so the page closes with no transition animation.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    public void initData() {
        TextView versionView = (TextView) findViewById(R.id.tv_version);
        versionView.setText(AppHelper.getInstance().getAppLabel() + " " + AppHelper.getInstance().getVersionName());
        // A long press on the version switches the debug mode that the user center and settings read.
        versionView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The new value is the opposite of AppHelper's current reading and is saved under
                // isDebugMode, so each long press toggles the mode.
                boolean debugMode = !AppHelper.getInstance().isDebugMode();
                AppPreferences.getInstance().saveBoolean("isDebugMode", debugMode);
                ToastHelper.showToast(AboutActivity.this, "调试模式已" + (debugMode ? "开启" : "关闭"), Toast.LENGTH_SHORT);
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
    }

    @Override
    public void onPageChanged(int statusBarHeight) {
        ((CommonTitleBar) findViewById(R.id.title_bar)).setSpacerHeight(statusBarHeight);
    }
}
