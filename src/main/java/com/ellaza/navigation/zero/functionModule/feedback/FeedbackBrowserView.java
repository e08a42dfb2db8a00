/*
 * Shows a list of the user's feedback entries and a details pane for one selected entry, all
 * inside one custom RelativeLayout. The list is fetched through TrafficFeedbackPresenter, parsed
 * with Gson and fed into a FeedbackAdapter whose scroll listener asks for more pages. Tapping an
 * entry hides the list, fills a header from the list item, then fetches that entry's changelogs
 * and images to build a status timeline. Both the list and the details callbacks hand UI work to
 * userSession.postDelayed with a zero delay. The selected entry, its position and its parsed
 * details are kept in fields shared by the details, back-navigation and supplement code.
 */
package com.ellaza.navigation.zero.functionModule.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.BrowseImageActivity;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.base.LoadMoreListener;
import com.ellaza.navigation.zero.event.dialog.CheckBigImageEvent;
import com.ellaza.navigation.zero.functionModule.feedback.bean.FeedbackItemDetailsBean;
import com.ellaza.navigation.zero.functionModule.feedback.bean.FeedbackRequestBean;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.SupplementMessageView;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.ServerUrls;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FeedbackBrowserView extends RelativeLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private FeedbackAdapter adapter;
    private Context context;
    private ImageView flagImage;
    private TextView titleView;
    private TextView phoneView;
    private TextView descriptionView;
    private TextView submitTimeView;
    private LinearLayout imageContainer;
    /**
     * Maps the string form of each thumbnail ImageView's hashCode to that view's child index in
     * imageContainer, so imageClickListener can tell which thumbnail was tapped; emptied by
     * clearImages.
     */
    private Map<String, Integer> imagePositions = new HashMap<>();
    /**
     * URIs of the thumbnails shown for the current entry, in display order; emptied when an entry
     * is tapped, not by clearImages, and handed to the big-image viewer.
     */
    private List<Uri> imageUris = new ArrayList<>();
    /**
     * 展示数据
     */
    private ScrollView detailsContainer;
    private RelativeLayout detailsTitleContainer;
    private CommonTitleBar titleBar;
    private TextView noDataMessage;
    private FeedbackProgressView progressView;
    private LinearLayout successfulContainer;
    private ScrollView detailsScrollView;
    private LinearLayout failureContainer;
    private RelativeLayout supplementContainer;
    private SupplementMessageView supplementView;
    private OnFeedbackBrowserViewClickListener listener;
    private BaseFragment baseFragment;
    /**
     * Scroll-triggered paging: passes 10 as the limit, with no loading indicator and no scroll to
     * top, unless the adapter already reports no more data. It is registered only in
     * initRecyclerView, after the adapter exists.
     */
    private LoadMoreListener.OnLoadListener loadListener = new LoadMoreListener.OnLoadListener() {
        @Override
        public void onLoadMore() {
            if (!adapter.isNoMore()) {
                loadFeedbacks(false, false, 10);
            }
        }
    };
    /**
     * Stays null until the first non-empty list response creates the adapter, which is why the
     * network callbacks null-check it before clearing its loading flag.
     */
    private LoadMoreListener loadMoreListener;

    public void setOnFeedbackBrowserViewClickListener(OnFeedbackBrowserViewClickListener listener) {
        this.listener = listener;
    }

    public FeedbackBrowserView(Context context) {
        this(context, null);
    }

    public FeedbackBrowserView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * initViews must run before init, because init starts a request whose callbacks touch the
     * inflated views.
     */
    public FeedbackBrowserView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
        init();
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout directly to this view, so the
        // returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_browser_view, this);
        recyclerView = view.findViewById(R.id.feedback_recy);
        detailsContainer = view.findViewById(R.id.feedback_details_container);
        detailsTitleContainer = view.findViewById(R.id.feedback_details_title_container);
        titleBar = view.findViewById(R.id.title_bar);
        // Back taps are forwarded to the outer listener when one is set; right taps are ignored.
        titleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                if (listener != null) {
                    listener.onBackClick();
                }
            }

            @Override
            public void onRightClick() {

            }
        });
        noDataMessage = view.findViewById(R.id.feedback_no_data_message);

        flagImage = view.findViewById(R.id.item_flag);
        titleView = view.findViewById(R.id.feedback_title);
        phoneView = view.findViewById(R.id.tv_user_phone);
        descriptionView = view.findViewById(R.id.tv_user_description);
        submitTimeView = view.findViewById(R.id.tv_user_submit_time);
        imageContainer = view.findViewById(R.id.ll_image_container);

        progressView = view.findViewById(R.id.feedback_progress);
        successfulContainer = view.findViewById(R.id.feedback_details_successful_container);
        detailsScrollView = view.findViewById(R.id.feedback_details_scroll_view);
        failureContainer = view.findViewById(R.id.feedback_details_failure_container);
        supplementContainer = view.findViewById(R.id.supplement_message_container);

        // Both are wired to this view's onClick, whose body is empty, so these taps have no effect
        // here.
        detailsTitleContainer.setOnClickListener(this);
        failureContainer.setOnClickListener(this);

        // Pads the title bar by the status bar height taken from WindowBarHelper.
        refreshTitleBar();
    }

    private Gson gson;
    private AppHelper userSession;

    /**
     * Creates the parser and session helper, then starts the first list load. When the user is not
     * logged in it shows a toast and returns, so no request is made and the adapter stays null.
     */
    private void init() {
        gson = new Gson();
        userSession = AppHelper.getInstance();
        if (!userSession.isLoggedIn()) {
            Toast.makeText(context, "请先登入", Toast.LENGTH_SHORT).show();
            return;
        }
        userSession.showLoading(true);
        // The first load shows the loading indicator, scrolls to top if a list exists, and passes
        // 0 as the limit.
        loadFeedbacks(true, true, 0);
    }

    /**
     * Runs once, when the first non-empty response creates the adapter; attaching loadMoreListener
     * here is what enables paging.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        loadMoreListener = new LoadMoreListener();
        loadMoreListener.setOnLoadListener(loadListener);
        recyclerView.addOnScrollListener(loadMoreListener);
    }

    public void refreshTitleBar() {
        titleBar.setSpacerHeight(WindowBarHelper.getInstance().getStatusBarHeight());
    }

    /**
     * Most recent parsed list response; each successful load replaces it, and refreshCurrentStatus
     * indexes into its feedback list.
     */
    private FeedbackRequestBean feedbackRequest;

    /**
     * Requests the feedback list and applies it. isLoading controls the loading indicator,
     * needScrollToTop resets the scroll position when an adapter already exists, and limit is
     * passed through to the presenter unchanged.
     */
    public void loadFeedbacks(boolean isLoading, final boolean needScrollToTop, int limit) {
        userSession.showLoading(isLoading);
        TrafficFeedbackPresenter.getInstance().fetchWithLimit(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clearing the flag lets the scroll listener trigger another load after this
                // request has ended.
                if (loadMoreListener != null) {
                    loadMoreListener.setLoading(false);
                }
                userSession.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userSession.showLoading(false);
                    }
                }, 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (loadMoreListener != null) {
                    loadMoreListener.setLoading(false);
                }
                // Success needs both status 200 and the reason phrase "OK"; any other combination
                // takes the error branch below.
                if (response.code() == 200 && "OK".equals(response.message())) {
                    String responseContent = response.body().string();
                    // Stored in a field so the posted runnable can read it; a later response
                    // overwrites it.
                    feedbackRequest = gson.fromJson(responseContent, FeedbackRequestBean.class);

                    userSession.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            userSession.showLoading(false);
                            List<FeedbackRequestBean.FeedbacksBean> feedbacksBeans = feedbackRequest.getFeedbacks();
                            // A null or empty list hides the RecyclerView and shows the no-data
                            // message instead.
                            if (feedbacksBeans != null && feedbacksBeans.size() != 0) {
                                if (adapter == null) {
                                    adapter = new FeedbackAdapter(context, feedbacksBeans);
                                    adapter.setOnItemClickListener(feedbackClickListener);
                                    // On the first page, paging stops if fewer than 10 entries
                                    // came back or the count matches lastCount. Example: 7 entries
                                    // gives noMore true; 10 entries with lastCount 0 gives noMore
                                    // false.
                                    adapter.setNoMore(feedbacksBeans.size() < 10 || lastCount == feedbacksBeans.size() ? true : false);
                                    initRecyclerView();
                                } else {
                                    if (needScrollToTop) {
                                        recyclerView.scrollToPosition(0);
                                    }
                                    // Later responses replace the adapter's whole list, so paging
                                    // stops when the count has not grown. Example: lastCount 20
                                    // and 20 returned gives noMore true; 30 returned gives false.
                                    adapter.setNoMore(lastCount == feedbacksBeans.size() ? true : false);
                                    adapter.setFeedbacks(feedbackRequest.getFeedbacks());
                                }
                                // Updated only for non-empty responses, so an empty reply leaves
                                // the previous count in place.
                                lastCount = feedbacksBeans.size();
                            } else {
                                recyclerView.setVisibility(GONE);
                                noDataMessage.setVisibility(VISIBLE);
                            }
                        }
                    }, 0);
                } else {
                    // The body is not read on this path, so the response is closed here; the user
                    // then sees an error toast and the outer listener is asked to go back.
                    response.close();
                    userSession.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(context, "请求错误，请重试", Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                listener.onBackClick();
                            }
                        }
                    }, 0);
                }
            }
        }, limit);
    }

    private int lastCount = 0;
    /**
     * Handles a tap on a list entry. It records the entry and its position, drops the previous
     * details and image URIs, and switches to the details pane with the header filled from the
     * list item. Only then does it fetch the full details by the entry's id.
     */
    private FeedbackAdapter.OnItemClickListener feedbackClickListener = new FeedbackAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FeedbackRequestBean.FeedbacksBean feedback, int position) {
            userSession.showLoading(true);
            FeedbackBrowserView.this.feedback = feedback;
            selectedPosition = position;
            // Cleared first so refreshCurrentStatus does nothing if this details request fails.
            details = null;
            imageUris.clear();
            showFeedbackHeader(feedback);
            TrafficFeedbackPresenter.getInstance().requestWithPath(feedback.getId(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    userSession.showLoading(false);
                    userSession.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLoadFailure();
                        }
                    }, 0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    userSession.showLoading(false);
                    if (response.code() == 200 && "OK".equals(response.message())) {
                        String responseContent = response.body().string();
                        // Kept in the field that refreshCurrentStatus later reads; showDetails
                        // receives the same object.
                        details = gson.fromJson(responseContent, FeedbackItemDetailsBean.class);
                        userSession.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showDetails(details);
                            }
                        }, 0);
                    } else {
                        response.close();
                        userSession.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLoadFailure();
                            }
                        }, 0);
                    }
                }
            });
        }
    };
    private FeedbackItemDetailsBean details;
    private FeedbackRequestBean.FeedbacksBean feedback;
    private int selectedPosition;


    /**
     * Steps back one level. It returns false when a supplement panel or the details pane was
     * closed, and true when already at list level so the caller may leave. The supplement panel is
     * checked before the details pane, so it always closes first. When the list is hidden only
     * because there was no data, control falls through to the list-level branch.
     */
    public boolean onBackPressed() {
        // 列表页不处理
        if (recyclerView.getVisibility() == GONE) {
            if (supplementContainer.getVisibility() == VISIBLE) {
                hideSupplement();
                return false;
            }
            // 如果处理详情页,并且详情页正在显示,取消掉详情页
            if (detailsContainer.getVisibility() == VISIBLE) {
                recyclerView.setVisibility(VISIBLE);
                // Runs before the pane is hidden, so the list row shows the latest status from the
                // details just viewed.
                refreshCurrentStatus();
                detailsContainer.setVisibility(GONE);
                // Emptying the timeline is required, because showDetails computes insert positions
                // from the child count.
                successfulContainer.removeAllViews();
                clearImages();
                return false;
            }
        }
        recyclerView.setVisibility(VISIBLE);
        noDataMessage.setVisibility(GONE);
        return true;
    }

    /**
     * Copies the status of the last changelog into the list entry at selectedPosition and redraws
     * the list. It does nothing when no details or list were loaded, and it assumes the changelog
     * list is non-empty.
     */
    private void refreshCurrentStatus() {
        if (details == null || feedbackRequest == null) {
            return;
        }
        FeedbackItemDetailsBean.ChangelogsBean currentItemBean = details.getChangelogs().get(details.getChangelogs().size() - 1);
        String status = currentItemBean.getStatus();
        FeedbackRequestBean.FeedbacksBean feedback = feedbackRequest.getFeedbacks().get(selectedPosition);
        feedback.setStatus(status);
        adapter.notifyDataSetChanged();
    }

    /**
     * Two back steps. With a supplement panel open, the first call hides it and the second closes
     * the details. With only details open, the first call closes them and the second reaches list
     * level, where its true result is ignored.
     */
    public void goBack() {
        onBackPressed();
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Renders the details for the selected entry, treating the last changelog as the current
     * status that drives the progress view.
     */
    private void showDetails(final FeedbackItemDetailsBean data) {
        List<FeedbackItemDetailsBean.ChangelogsBean> changelogs = data.getChangelogs();
        FeedbackItemDetailsBean.ChangelogsBean last = details.getChangelogs().get(details.getChangelogs().size() - 1);
        progressView.updateStatus(last.getStatus(), data.getResolution());
        // The flag image is shown only when the current status is "Closed" and the resolution is
        // "Done".
        if (last.getStatus().equals("Closed") && data.getResolution().equals("Done")) {
            flagImage.setVisibility(VISIBLE);
        } else {
            flagImage.setVisibility(GONE);
        }
        detailsScrollView.setVisibility(VISIBLE);
        failureContainer.setVisibility(GONE);
        int size = changelogs.size();
        // When successfulContainer starts empty, getChildCount() equals i on each pass, so every
        // row is inserted at index 0. For three changelogs the final top-to-bottom order is 2, 1,
        // 0.
        for (int i = 0; i < size; i++) {
            FeedbackItemDetailsBean.ChangelogsBean item = changelogs.get(i);
            DetailsMessageItem itemView = new DetailsMessageItem(context);
            itemView.titleView.setText(itemView.toStatusText(item.getStatus()));
            itemView.dateView.setText(userSession.formatTime(item.getCreatedTime()));
            itemView.messageView.setText(item.getMessage());
            // The supplement button appears only on the last changelog, and only when that entry's
            // status is "Needs More Info"; the tag carries the details object to
            // supplementClickListener.
            boolean showSupplement = item.getStatus().equals("Needs More Info") && i == (data.getChangelogs().size() - 1);
            itemView.supplementButton.setVisibility(showSupplement ? VISIBLE : GONE);
            if (showSupplement) {
                itemView.supplementButton.setTag(data);
            }
            // The last changelog gets the green dot and black text; earlier ones are grey.
            itemView.updateStyle(i == (data.getChangelogs().size() - 1));
            // newer entries are inserted above the older ones
            successfulContainer.addView(itemView, successfulContainer.getChildCount() - i);
        }

        // A null image list clears the strip. An empty but non-null list leaves the container's
        // visibility unchanged and adds nothing.
        if (data.getImages() == null) {
            clearImages();
        } else {
            if (data.getImages().size() != 0) {
                imageContainer.setVisibility(VISIBLE);
            }
            int index = 0;
            for (String imageName : data.getImages()) {
                // Only the first four image names produce thumbnails and URIs; index keeps
                // counting past them without further effect.
                if (index < 4) {
                    String imageUrl = ServerUrls.getFeedbackUrl() + "/images/" + imageName;
                    try {
                        imageUris.add(Uri.parse(imageUrl));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageView imageView = new ImageView(context);
                    // The stored position is the child count before the view is added, so the four
                    // thumbnails map to 0, 1, 2 and 3.
                    imagePositions.put(String.valueOf(imageView.hashCode()), imageContainer.getChildCount());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setOnClickListener(imageClickListener);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.nz_px_100),
                            getResources().getDimensionPixelSize(R.dimen.nz_px_100));
                    layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.nz_px_20), 0);
                    // Glide loads the full image into the view and shows a version at 0.1 of its
                    // size while the full one arrives.
                    com.bumptech.glide.Glide.with(context).load(imageUrl).thumbnail(0.1f).into(imageView);
                    imageContainer.addView(imageView, imageContainer.getChildCount(), layoutParams);
                }
                index++;
            }
        }
    }

    /**
     * Opens the big-image viewer at the tapped thumbnail. The URI list travels as a sticky
     * EventBus event so the new activity can pick it up after it starts, and the position goes in
     * the "clickPosition" extra. The cast means the context must be an Activity; the 0, 0
     * transition turns off the switch animation.
     */
    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            EventBus.getDefault().postSticky(new CheckBigImageEvent(1, imageUris, true));
            Intent intent = new Intent(context, BrowseImageActivity.class);
            intent.putExtra("clickPosition", (Serializable) imagePositions.get(String.valueOf(v.hashCode())));
            intent.putExtra("showTitleContainer", false);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    };

    /**
     * The tag is set in showDetails on the one row that shows the button.
     */
    private OnClickListener supplementClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showSupplement((FeedbackItemDetailsBean) v.getTag());
        }
    };

    /**
     * Shows the supplement panel for the given details. It resets the presenter, creates the
     * SupplementMessageView once and reuses it afterwards, and fills it with the phone and
     * description of the selected list entry.
     */
    private void showSupplement(FeedbackItemDetailsBean data) {
        supplementContainer.setVisibility(VISIBLE);
        TrafficFeedbackPresenter.getInstance().reset();
        if (supplementView == null) {
            supplementView = new SupplementMessageView(context);
            supplementView.setBaseFragment(baseFragment);
            supplementContainer.addView(supplementView);
        }
        supplementView.setDetails(data, feedback.getUserPhone(), feedback.getDescription());
    }

    /**
     * The fragment is handed over only when the supplement view is first created, so it must be
     * set before the first supplement panel opens.
     */
    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    /**
     * Keeps the supplement view for reuse and only resets it.
     */
    private void hideSupplement() {
        supplementContainer.setVisibility(GONE);
        if (supplementView != null) {
            supplementView.reset();
        }
    }

    /**
     * Results are forwarded only after a supplement view has been created; before that they are
     * dropped.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (supplementView != null) {
            supplementView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Removes the thumbnails, hides the strip and drops the position map; imageUris is left alone
     * and is cleared on the next entry tap instead.
     */
    public void clearImages() {
        imageContainer.removeAllViews();
        imageContainer.setVisibility(GONE);
        imagePositions.clear();
    }

    /**
     * 显示获取详情失败
     */
    private void showLoadFailure() {
        // Swaps the details content for the failure message while the header stays visible.
        detailsScrollView.setVisibility(GONE);
        failureContainer.setVisibility(VISIBLE);
    }

    /**
     * Switches from the list to the details pane and fills the header from the list item, before
     * the details request returns.
     */
    private void showFeedbackHeader(final FeedbackRequestBean.FeedbacksBean data) {
        recyclerView.setVisibility(GONE);
        detailsContainer.setVisibility(VISIBLE);
        titleView.setText(data.getTitle());
        phoneView.setText(data.getUserPhone());
        descriptionView.setText(data.getDescription());
        submitTimeView.setText(userSession.formatTime(data.getCreatedTime()));
    }

    /**
     * One row of the status timeline. As an inner class it uses the outer context and
     * supplementClickListener.
     */
    private class DetailsMessageItem extends RelativeLayout {

        public View statusIcon;
        public TextView titleView;
        public TextView messageView;
        public TextView dateView;
        public TextView supplementButton;

        public DetailsMessageItem(Context context) {
            this(context, null);
        }

        public DetailsMessageItem(Context context, AttributeSet attributeSet) {
            this(context, attributeSet, 0);
        }

        public DetailsMessageItem(Context context, AttributeSet attributeSet, int defStyle) {
            super(context, attributeSet, defStyle);
            initViews();
        }

        public void initViews() {
            View view = LayoutInflater.from(context).inflate(R.layout.check_feedback_item_details_message_item, this);
            statusIcon = view.findViewById(R.id.details_status);
            titleView = view.findViewById(R.id.details_title);
            messageView = view.findViewById(R.id.details_message);
            dateView = view.findViewById(R.id.details_date);
            supplementButton = view.findViewById(R.id.supplement_message);
            supplementButton.setOnClickListener(supplementClickListener);
        }

        public void updateStyle(boolean isLast) {
            statusIcon.setBackgroundResource(isLast ? R.drawable.green_point : R.drawable.gray_point);
            titleView.setTextColor(ContextCompat.getColor(context, isLast ? R.color.black : R.color.gray_normal_color));
            messageView.setTextColor(ContextCompat.getColor(context, isLast ? R.color.black : R.color.gray_normal_color));
        }

        /**
         * Maps the five known status strings to display labels; any other status is returned
         * unchanged.
         */
        public String toStatusText(String lastStatus) {
            String status = lastStatus;
            if (lastStatus.equals("Open")) {
                status = "提交成功";
            } else if (lastStatus.equals("Closed")) {
                status = "处理完成";
            } else if (lastStatus.equals("Needs More Info")) {
                status = "需要补充信息";
            } else if (lastStatus.equals("In Review")) {
                status = "正在处理中";
            } else if (lastStatus.equals("Waiting for Publish")) {
                status = "数据准备上线";
            }
            return status;
        }
    }

    /**
     * onBackClick is called for the title bar's back tap and after a failed list request.
     */
    public interface OnFeedbackBrowserViewClickListener {
        void onBackClick();
    }
}
