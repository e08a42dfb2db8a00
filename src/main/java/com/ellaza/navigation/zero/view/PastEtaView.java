/*
 * Shows a horizontal picker of departure times above a bar graph of past travel times, one bar per
 * day for the chosen time. setRoute creates the PastEtaQuerier the first time it is called, then
 * resets the view and starts a request; the success and failure callbacks store or clear the
 * minute list and redraw. A picker selection stores the index, redraws the bars and tells the
 * listener. The picker must already hold its time slots when setRoute or selectCurrentTime run,
 * because both divide by the slot count.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.navi.PastEtaQuerier;
import com.ellaza.navi.RouteBase;
import com.ellaza.navigation.zero.R;

import java.util.Calendar;

/**
 * @Description: 历史用时，选一个出发时刻，柱状图显示过去7天该时刻出发的用时
 */
public class PastEtaView extends LinearLayout implements PastEtaQuerier.Listener {
    private static final int DAY_COUNT = 7;
    private HorizontalPickerView picker;
    private EtaBarGraphView graph;
    private PastEtaQuerier querier;
    private Listener listener;
    /**
     * True from setRoute until a success or failure callback; reset also clears it.
     */
    private boolean loading;
    /**
     * Set by selectCurrentTime and cleared only by reset; picker scrolling does not change it.
     */
    private boolean pickerSelected;
    /**
     * 过去预估用时，单位分钟，按天排列，每天一个时刻一项
     */
    private int[] timeList;
    /**
     * The chosen picker position, also the offset inside each day's block of timeList.
     */
    private int selectedIndex;

    public PastEtaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        picker = new HorizontalPickerView(context, null);
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.nz_px_74)));
        graph = new EtaBarGraphView(context, null);
        addView(graph, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.nz_px_300)));
        picker.setSelectListener(new HorizontalPickerView.SelectListener() {
            @Override
            public void onSelect(String value, int position) {
                // Stored before showSelectedTime, which reads it to pick each day's entry.
                selectedIndex = position;
                showSelectedTime();
                if (listener != null) {
                    listener.onIndexChanged(position);
                }
            }
        });
    }

    private int slotCount() {
        // Each picker entry is one departure slot of the day.
        return picker.getData().size();
    }

    /**
     * 请求该路线的历史用时，请求返回前 isLoading 为 true
     */
    public void setRoute(RouteBase route) {
        if (querier == null) {
            querier = new PastEtaQuerier();
            querier.setDayCount(DAY_COUNT);
            // Minutes between slots, by integer division; 48 slots gives 1440 / 48 = 30.
            querier.setInterval(24 * 60 / slotCount());
            querier.addListener(this);
        }
        // Cancels any request still running and clears the chart before the new request starts.
        reset();
        setVisibility(VISIBLE);
        loading = true;
        querier.startRequest(route);
    }

    @Override
    public void onPastEtaQuerySucceeded(long baseRouteId, int[] timeList) {
        loading = false;
        this.timeList = timeList;
        showSelectedTime();
    }

    @Override
    public void onPastEtaQueryFailed(int errorCode, String description) {
        loading = false;
        timeList = null;
        showSelectedTime();
    }

    /**
     * One bar a day for the chosen time; the querier counts minutes, the graph seconds. A day the
     * list does not reach shows no data.
     */
    private void showSelectedTime() {
        if (timeList == null) {
            graph.setEtaData(null);
            return;
        }
        int slots = slotCount();
        int[] etaData = new int[DAY_COUNT];
        for (int day = 0; day < DAY_COUNT; day++) {
            // Each day takes a block of slot-count entries; with 48 slots and index 16, day 2
            // reads entry 2 * 48 + 16 = 112.
            int index = day * slots + selectedIndex;
            // Minutes become seconds, so 25 becomes 1500; an entry past the end of the list shows
            // as 0.
            etaData[day] = index < timeList.length ? timeList[index] * 60 : 0;
        }
        graph.setEtaData(etaData);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 选中时刻选择器，scrollToNow 为 true 时滚到当前时刻
     */
    public void selectCurrentTime(boolean scrollToNow) {
        // Marked selected even when no scroll is asked for.
        pickerSelected = true;
        if (scrollToNow) {
            Calendar now = Calendar.getInstance();
            int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            // At 14:30 with 48 slots: 870 * 48 / 1440 = 29, the slot holding that time.
            selectIndex(minutes * slotCount() / (24 * 60));
        }
    }

    public void selectIndex(int index) {
        picker.scrollToPosition(index);
    }

    public boolean isPickerSelected() {
        return pickerSelected;
    }

    public void setPastEtaListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 取消未完成的请求并清空图表
     */
    public void reset() {
        if (querier != null) {
            querier.cancelRequest();
        }
        loading = false;
        pickerSelected = false;
        timeList = null;
        // Cleared directly, since showSelectedTime would need the route's data.
        graph.setEtaData(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press on the picker is reported; the picker still gets the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && listener != null
                && ev.getY() >= picker.getTop() && ev.getY() < picker.getBottom()) {
            listener.onPickerClicked();
        }
        // Never intercepts, so the picker and graph still get every touch.
        return false;
    }

    public interface Listener {
        void onPickerClicked();

        void onIndexChanged(int index);
    }
}
