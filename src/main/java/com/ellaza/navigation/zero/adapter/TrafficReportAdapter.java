/*
 * Fills a list widget with one row per HttpTrafficModuleReport. Each row shows the module name,
 * the sum of request and transfer bytes, and a detail line with upload and download sizes plus an
 * optional compression percentage. Sizes are formatted by the AppHelper singleton, and rows are
 * reused through a holder kept in each row view's tag.
 */
package com.ellaza.navigation.zero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.mapdal.HttpTrafficModuleReport;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;

import java.util.List;

public class TrafficReportAdapter extends BaseAdapter {

    private List<HttpTrafficModuleReport> reports;
    private Context context;
    private AppHelper formatter;

    public TrafficReportAdapter(Context context, List<HttpTrafficModuleReport> reports) {
        this.context = context;
        this.reports = reports;
        formatter = AppHelper.getInstance();
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportViewHolder holder = null;
        // A new row is inflated and its three TextViews are stored in the tag; a reused row reads
        // them back, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.http_traffic_item_layout, null);
            holder = new ReportViewHolder();
            holder.moduleNameView = (TextView) convertView.findViewById(R.id.moduleName);
            holder.totalSizeView = (TextView) convertView.findViewById(R.id.totalSize);
            holder.detailSizeView = (TextView) convertView.findViewById(R.id.detailSize);
            convertView.setTag(holder);
        } else {
            holder = (ReportViewHolder) convertView.getTag();
        }

        HttpTrafficModuleReport report = reports.get(position);
        holder.moduleNameView.setText(report.moduleChsName);
        // The total is request size plus transfer size, so 2048 + 6144 gives 8192 bytes before
        // formatting.
        holder.totalSizeView.setText(formatter.formatFileSize(report.requestSize + report.transferSize));

        // Fake bold is set again on every bind, so new and reused rows both end up bold.
        holder.moduleNameView.getPaint().setFakeBoldText(true);
        holder.totalSizeView.getPaint().setFakeBoldText(true);

        String template = String.format("upload: " + formatter.formatFileSize(report.requestSize) + " download: " + formatter.formatFileSize(report.transferSize));
        float compressionRatio = report.compressionRatio;
        // Only a positive ratio adds the percentage, so 0.25 becomes " compression: 25.0%" and 0
        // or a negative value leaves it out.
        if (compressionRatio > 0) {
            template += String.format(" compression: %.1f%%", (double) compressionRatio * 100.0);
        }
        holder.detailSizeView.setText(template);


        return convertView;
    }

    /**
     * Items are not looked up in the list: every position returns null here and id 0 below.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    final class ReportViewHolder {
        TextView moduleNameView;
        TextView totalSizeView;
        TextView detailSizeView;
    }
}
