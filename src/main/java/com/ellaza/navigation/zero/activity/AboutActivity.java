package com.ellaza.navigation.zero.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseActivity;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.view.CommonTitleBar;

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
    }

    @Override
    public void onPageChanged(int statusBarHeight) {

    }
}
