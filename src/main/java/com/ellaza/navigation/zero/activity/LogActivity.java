/*
 * Shows the app's release notes, read from a raw resource as UTF-8 text, under a title bar whose
 * back action closes the screen without animation.
 */
package com.ellaza.navigation.zero.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseActivity;
import com.ellaza.navigation.zero.util.FileUtils;
import com.ellaza.navigation.zero.view.CommonTitleBar;

public class LogActivity extends BaseActivity {
    private Unbinder unbinder;
    @BindView(R.id.tv_changeLog)
    TextView mTvChangeLog;
    @BindView(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        initData();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Binding has to come first, because the listener and text setup below use the bound
        // fields.
        unbinder = ButterKnife.bind(this);

        mTitleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                LogActivity.this.finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onRightClick() {

            }
        });

        // The whole resource is read at once on the main thread while the screen is being created.
        mTvChangeLog.setText(FileUtils.readRawResource(LogActivity.this, R.raw.release_notes, "UTF-8"));
    }

    @Override
    public void onPageChanged(int statusBarHeight) {
        // Pads the title bar by the status-bar height passed in.
        mTitleBar.setSpacerHeight(statusBarHeight);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
