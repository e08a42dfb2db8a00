/*
 * Lists trip records from the TripHistory singleton and, when one is chosen, loads the full trip
 * asynchronously and shows it in a detail panel with its track drawn on a masked map. initData
 * must run before initView: it fetches the singletons and the record list and registers this
 * fragment for history data changes. A record supplied through setCurrentRecord before the view is
 * created sets hasRecord, so the fragment opens straight into the preview and closing the preview
 * also leaves the page. hidePreview and closePreview reset the map and either return to the list
 * or post a LabelHolder event to go back to the main view.
 */
package com.ellaza.navigation.zero.functionModule.trip;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.map.MapRenderer;
import com.ellaza.navi.TripRecord;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.base.BindingAdapter;
import com.ellaza.navigation.zero.binding.TripRecordBinding;
import com.ellaza.navigation.zero.cache.SyncBase;
import com.ellaza.navigation.zero.event.text.LabelHolder;
import com.ellaza.navigation.zero.event.placeholder.TripPreviewShownEvent;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.ScaleViewHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

public class TripRecordPreviewFragment extends BaseFragment
        implements SyncBase.DataChangeListener<TripRecordExt> {
    /**
     * The list given to the adapter when it is created, taken from recordManager.getItems().
     */
    private List<TripRecordExt> tripRecords;
    private BindingAdapter<TripRecordExt> previewAdapter;
    private TripHistory recordManager;
    private WindowBarHelper displaySettings;
    private TripRecordExt currentRecord;
    /**
     * Fixed in initData from whether currentRecord was already set; later calls to
     * setCurrentRecord do not change it.
     */
    private boolean hasRecord;
    private AppHelper loadingHelper;
    private MapRenderer mapRenderer;
    private TripRecordBinding binding;
    private MapPresenter mapPresenter;
    private SelectDialog moreMenuDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.trip_record_preview_fragment, container,
                false);
        // initView reads tripRecords, recordManager and hasRecord, which initData sets up.
        initData();
        initView();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Announces that the preview page is on screen once its view exists.
        EventBus.getDefault().post(new TripPreviewShownEvent());
    }

    public void initView() {
        // 3 is the data binding variable id of an item
        previewAdapter = new BindingAdapter<>(tripRecords, R.layout.trip_record_preview_item,
                3);
        // Tapping a list item starts loading that record.
        previewAdapter.setListener(this::loadWithDelay);
        binding.tripRecordList.setLayoutManager(
                new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,
                        false));
        binding.tripRecordList.setAdapter(previewAdapter);
        binding.titleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                closePreview();
            }

            @Override
            public void onRightClick() {
            }
        });

        binding.detailsBackButton.setOnClickListener(this::onCloseClick);
        // Clicks on the preview card go to onPreviewClick, whose body is empty.
        binding.previewItemBinding.getRoot().setOnClickListener(TripRecordPreviewFragment::onPreviewClick);
        binding.previewItemBinding.itemLayout.setBackgroundResource(R.color.white);
        ScaleViewHelper.attach(binding.customScaleView);
        // A preset record is shown at once with its own start and end names; otherwise a live
        // query of the history runs with no delay.
        if (hasRecord) {
            showPreview(currentRecord, currentRecord.tripRecord.startName,
                    currentRecord.tripRecord.endName);
        } else {
            recordManager.scheduleLiveQuery(0L);
        }
    }

    private void loadWithDelay(final Object record) {
        // The load is deferred through loadingHelper.postDelayed with zero delay instead of
        // running inside the click callback.
        loadingHelper.postDelayed(() -> loadRecord(record), 0L);
    }

    private void loadRecord(final Object record) {

        // The spinner shown here is hidden in onRecordLoaded whatever the outcome.
        loadingHelper.showLoading(true);
        recordManager.loadTrip((TripRecordExt) record,
                (trip, success) -> onRecordLoaded(record, trip, success));
    }

    private void onRecordLoaded(final Object record, TripRecordExt trip, boolean success) {
        loadingHelper.showLoading(false);
        if (success) {
            // The loaded trip is shown, but with the start and end names of the list item that was
            // tapped.
            showPreview(trip, ((TripRecordExt) record).tripRecord.startName,
                    ((TripRecordExt) record).tripRecord.endName);
        } else {
            // On failure the list stays as it is and a short retry message appears.
            Toast.makeText(getActivity(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }


    private void onCloseClick(View v) {
        hidePreview();
    }

    public void initData() {
        hasRecord = currentRecord != null;
        recordManager = TripHistory.getInstance();
        loadingHelper = AppHelper.getInstance();
        mapPresenter = MapPresenter.getInstance();
        mapRenderer = mapPresenter.getMapRenderer();
        displaySettings = WindowBarHelper.getInstance();
        tripRecords = recordManager.getItems();
        recordManager.addOnDataChangeListener(this);
        // Asks the trip detail cache to sync with no delay.
        TripDetailCache.getInstance().scheduleSync(0L);
    }

    private void showPreview(TripRecordExt tripRecordExt, String startText, String endText) {
        // Stored so that the more menu's delete acts on the record now on screen.
        currentRecord = tripRecordExt;
        binding.detailsLayout.setVisibility(View.VISIBLE);
        binding.previewItemBinding.moreButton.setVisibility(View.VISIBLE);
        binding.previewItemBinding.arrowView.setVisibility(View.GONE);
        binding.previewContainer.setVisibility(View.GONE);
        TripRecord record = tripRecordExt.tripRecord;
        // The names are written into the TripRecord, which is then wrapped in a new TripRecordExt
        // and bound as variable 3 of the preview card.
        record.setStartName(startText);
        record.setEndName(endText);
        TripRecordExt recordExt = new TripRecordExt(record);
        binding.previewItemBinding.setVariable(3, recordExt);
        // Applies the binding right away so the card shows the new record before the map work
        // below.
        binding.executePendingBindings();
        binding.previewItemBinding.moreButton.setOnClickListener(this::showMoreMenu);
        mapPresenter.resetCameraTopDown();

        if (tripRecordExt.tripRecord != null) {
            TripRecord tripRecord = recordExt.tripRecord;

            mapPresenter.showTripTrack(tripRecord);
            mapRenderer.enableMaskDraw(true);
            // Semi-transparent black (alpha 0xAA) dims the map under the trip track.
            mapRenderer.setMaskColor(0xAA000000);
            // The camera fit is delayed by 10 ms through drawRouteDelayed.
            drawRouteDelayed(Arrays.asList(record.points));
            mapPresenter.applyMapStyle(false, false, true);
        }
    }

    private void showMoreMenu(View v) {
        // The menu dialog is built the first time only and reused after that.
        if (moreMenuDialog == null) {
            moreMenuDialog = new SelectDialog(getActivity());
            moreMenuDialog.initTripRecordMoreDialog(moreMenuListener);
        }
        moreMenuDialog.showAtActivityWindow();
    }

    private void drawRouteDelayed(List<Point> points) {
        loadingHelper.postDelayed(() -> fitRouteToScreen(points), 10L);
    }

    private void fitRouteToScreen(List points) {
        // Margins come from display metrics: with padding 20, status bar 24, width 1080 and
        // content height 1800 the rect is (80, 96, 1000, 1200), so the route fits in the upper two
        // thirds.
        int leftOffset = 4 * displaySettings.getLargePadding();
        int topOffset = 4 * displaySettings.getStatusBarHeight();
        int rightOffset =
                displaySettings.getScreenWidth() - 4 * displaySettings.getLargePadding();
        int bottomOffset = displaySettings.getContentHeight() * 2 / 3;
        Rect anchor = new Rect(leftOffset, topOffset, rightOffset, bottomOffset);
        mapRenderer.fitWorldAreaToRect(mapPresenter.getBoundingRect(points), anchor);
    }

    private void resetMap() {
        // Clears the track, turns off the mask and restores the status bar background set up for
        // the preview.
        mapPresenter.clearTripTrack();
        mapRenderer.enableMaskDraw(false);
        WindowBarHelper.getInstance().setStatusBarBackground(true);
    }

    public void setCurrentRecord(TripRecordExt currentRecord) {
        this.currentRecord = currentRecord;
    }

    private View.OnClickListener moreMenuListener = this::onMoreMenuClick;

    private void onMoreMenuClick(View v) {
        // Only the delete entry is handled: it removes the shown record from history, returns to
        // the list and closes the menu.
        if (v.getId() == R.id.delete) {
            recordManager.remove(currentRecord);
            hidePreview();
            moreMenuDialog.dismiss();
        }
    }

    private void hidePreview() {
        // A page opened on a preset record is left entirely; otherwise the list comes back in
        // place of the details.
        if (hasRecord) {
            closePreview();
        }
        resetMap();
        binding.detailsLayout.setVisibility(View.GONE);
        binding.previewItemBinding.moreButton.setVisibility(View.GONE);
        binding.previewItemBinding.arrowView.setVisibility(View.VISIBLE);
        binding.previewContainer.setVisibility(View.VISIBLE);
    }

    public void handleKeyEvent(int keyCode, KeyEvent event) {
        if (binding == null) {
            return;
        }
        // While the list is visible, back leaves the page; while details are shown, it hides them.
        // The binding check covers calls before the view exists.
        if (binding.previewContainer.getVisibility() == View.VISIBLE) {
            closePreview();
        } else {
            hidePreview();
        }
    }

    @Override
    public void onDataChange(List<TripRecordExt> dataList) {
        // Acts only while the inherited pendingConfigChange flag is set: it takes the new list,
        // redraws, scrolls to the top and schedules another live query.
        if (pendingConfigChange) {
            tripRecords = dataList;
            previewAdapter.notifyDataSetChanged();
            binding.tripRecordList.scrollToPosition(0);
            recordManager.scheduleLiveQuery(0L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initData so the history stops calling back into this
        // fragment.
        recordManager.removeOnDataChangeListener(this);
    }

    private void closePreview() {
        resetMap();
        // After the map is reset, the page asks for the main view.
        EventBus.getDefault().post(new LabelHolder("MainView"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 or later the layout is offset by the status bar height again on every resume.
        if (displaySettings.isApi23OrLater()) {
            loadData(WindowBarHelper.getInstance().getStatusBarHeight());
        }
    }

    @Override
    public void loadData(int height) {
        binding.titleBar.setSpacerHeight(height);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) binding.detailsBackButton
                        .getLayoutParams();
        // setMargins replaces the margins instead of adding to them, so calling this again with
        // the same height leaves the back button where it was.
        layoutParams.setMargins(WindowBarHelper.getInstance().getLargePadding(), height, 0, 0);
        binding.detailsBackButton.setLayoutParams(layoutParams);
    }

    @Override
    public void onLayoutChanged() {

    }

    private static void onPreviewClick(View v) {

    }
}
