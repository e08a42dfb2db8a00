/*
 * Lists HTTP traffic per module from HttpTraffic, with a totals row at the top, and lets the title
 * bar's right action reset the counters. The module names are fetched once in initData.
 * refreshModuleReports then rebuilds the shared report list in place and notifies the adapter,
 * which holds that same list.
 */
package com.ellaza.navigation.zero.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ellaza.mapdal.HttpTraffic;
import com.ellaza.mapdal.HttpTrafficModuleReport;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.adapter.TrafficReportAdapter;
import com.ellaza.navigation.zero.base.BaseActivity;
import com.ellaza.navigation.zero.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class HttpTrafficActivity extends BaseActivity {
    private Unbinder unbinder;
    private ListView moduleListView;
    private CommonTitleBar titleBar;
    private String[] moduleNames = null;
    private List<HttpTrafficModuleReport> moduleReports;
    private TrafficReportAdapter adapter = null;

    /**
     * Running sums over all modules, set back to zero at the start of each refresh.
     */
    long totalRequestSize = 0;
    long totalTransferSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_http_traffic);
        initData();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        unbinder = ButterKnife.bind(this);

        // These two views are looked up directly rather than through bound fields.
        moduleListView = (ListView) findViewById(R.id.moduleLv);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                HttpTrafficActivity.this.finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onRightClick() {
                // The counters are reset before the list is rebuilt, so the refresh shows the
                // cleared values.
                HttpTraffic.reset();
                refreshModuleReports();
            }
        });
        titleBar.setRightTextColor(Color.RED);

        // Fetched once; a null result leaves the list empty on every refresh.
        moduleNames = HttpTraffic.getModules();
        moduleReports = new ArrayList<>();

        // The adapter keeps this list, so refreshModuleReports edits it in place rather than
        // replacing it.
        adapter = new TrafficReportAdapter(this, moduleReports);
        moduleListView.setAdapter(adapter);

        refreshModuleReports();
    }

    @Override
    public void onPageChanged(int statusBarHeight) {
        titleBar.setSpacerHeight(statusBarHeight);
    }

    private void refreshModuleReports() {
        if (null != moduleNames) {
            moduleReports.clear();
            // Zeroing here stops each refresh from adding onto the sums of the one before.
            totalRequestSize = 0;
            totalTransferSize = 0;

            for (String moduleName : moduleNames) {
                HttpTrafficModuleReport moduleReport = HttpTraffic.getModuleReportByName(moduleName);
                // For example, modules with request sizes 100 and 250 give a total request size of
                // 350.
                totalRequestSize += moduleReport.requestSize;
                totalTransferSize += moduleReport.transferSize;
                moduleReports.add(moduleReport);
            }

            HttpTrafficModuleReport totalRport = new HttpTrafficModuleReport("总计", "总计", totalRequestSize, totalTransferSize, 0);
            // Inserted at index 0 after the loop, so the totals row heads the list and the module
            // rows follow in moduleNames order.
            moduleReports.add(0, totalRport);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        // Passing 0, 0 removes the exit animation.
        overridePendingTransition(0, 0);
    }
}
