/*
 * Shows a list of image URIs in a swipeable pager, with one page inflated ahead of time for each
 * URI and loaded with Glide. The URI list and a flag arrive in a sticky CheckBigImageEvent, which
 * EventBus delivers when onResume registers. The intent extras read in onCreate set the start page
 * and whether the title bar shows. The title reads page / total and is refreshed by the page
 * listener and after each removal. removeCurrentImage deletes the same index from the URI list and
 * the view list, so the two stay aligned, and the adapter then rebuilds its pages from the view
 * list.
 */
package com.ellaza.navigation.zero.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseActivity;
import com.ellaza.navigation.zero.event.dialog.CheckBigImageEvent;
import com.ellaza.navigation.zero.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen pager over image URIs received as a sticky CheckBigImageEvent. The right title-bar action
 * deletes the shown image and reports RESULT_OK to the caller.
 */
public class BrowseImageActivity extends BaseActivity {

    /**
     * Set by BrowseImageActivity_ViewBinding when ButterKnife.bind runs in initData; null before
     * that and after onDestroy unbinds.
     */
    @BindView(R.id.check_big_iv_viewPager)
    ViewPager mCheckViewPager;
    @BindView(R.id.title_bar)
    CommonTitleBar mTitleBar;

    /**
     * Created in setupImages; stays null if the event carries no URIs.
     */
    private ImagePagerAdapter imageAdapter;
    /**
     * One inflated page per URI, in URI order, so index i here matches index i in imageUris.
     */
    private List<View> imageViews = null;
    /**
     * Start page from the intent extra, default 0; read in onCreate, before the sticky event can
     * arrive in onResume and use it.
     */
    private int clickPosition;
    private boolean showTitleContainer;
    /**
     * Index of the shown page, kept up to date by PageChangeListener and used by
     * removeCurrentImage to pick what to delete.
     */
    private int currentPosition = 0;
    /**
     * Taken from the event's shared flag; when true, a tap on any page closes the screen.
     */
    private boolean finishOnClick;
    private List<Uri> imageUris = null;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_big_image);
        // initData runs first because it binds the views; initView then uses mTitleBar, which is
        // null until bound.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, and EventBus throws on a second
        // registration, so register only once. Registering also delivers the sticky CheckBigImageEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        imageViews = new ArrayList<>();
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
        showTitleContainer = getIntent().getBooleanExtra("showTitleContainer", false);
        // GONE rather than INVISIBLE, so a hidden title bar takes no space in the layout.
        mTitleBar.setVisibility(showTitleContainer ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        unbinder = ButterKnife.bind(this);

        // Back closes with no transition animation; the right action deletes the image on screen.
        mTitleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                BrowseImageActivity.this.finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onRightClick() {
                removeCurrentImage();
            }
        });
    }

    @Override
    public void onPageChanged(int statusBarHeight) {
        // Pads the title bar by the status-bar height the base class passes in.
        mTitleBar.setSpacerHeight(statusBarHeight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Pairs with the register-once check in onResume, so the sticky subscription ends with the
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void setupImages() {
        // A null or empty list builds nothing, and the pager is left with no adapter.
        if (imageUris != null && imageUris.size() > 0) {
            for (int i = 0; i < imageUris.size(); i++) {
                // Pages are inflated up front with no parent, so each one can be added to the
                // pager as it is later.
                View imageItem = LayoutInflater.from(getApplicationContext()).inflate(R.layout.check_big_image_item, null);
                ImageView image = (ImageView) imageItem.findViewById(R.id.check_big_iv);
                // Glide.with(this) ties each load to this activity's lifecycle.
                com.bumptech.glide.Glide.with(this)
                        .load(imageUris.get(i))
                        .into(image);

                imageViews.add(imageItem);
            }
            imageAdapter = new ImagePagerAdapter();
            mCheckViewPager.setAdapter(imageAdapter);
            // The listener is added before setCurrentItem so that the jump fires onPageSelected
            // and sets currentPosition; when clickPosition is 0 nothing fires, and currentPosition
            // is already 0.
            mCheckViewPager.addOnPageChangeListener(new PageChangeListener());
            mCheckViewPager.setCurrentItem(clickPosition);
            // The title counts from 1: with clickPosition 2 and five URIs it shows 3 / 5.
            updateTitle(String.valueOf(clickPosition + 1));
        }
    }

    private void updateTitle(String content) {
        // The total is the live URI count, so it drops after each removal.
        mTitleBar.setTitleName(String.format("%s / %s", content, imageUris.size()));
    }

    // Removes the image on the current page and tells the caller that the list changed
    public void removeCurrentImage() {
        // Both lists lose the same index so they stay aligned; setResult runs before the empty
        // check, so the caller gets RESULT_OK even when the last image goes and the screen closes.
        imageViews.remove(currentPosition);
        imageUris.remove(currentPosition);
        setResult(RESULT_OK);
        if (imageViews.size() == 0) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop its pages
            // and instantiate them again from the shorter list.
            imageAdapter.notifyDataSetChanged();
        }
        updateTitle(String.valueOf(currentPosition + 1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void CheckBigImageEvent(CheckBigImageEvent event) {
        // Sticky delivery on the main thread means this runs during registration in onResume if
        // the event was posted earlier, and the pager is built from it at that point.
        imageUris = event.uris;
        finishOnClick = event.shared;
        setupImages();
    }

    /**
     * Only page selection matters here; the scroll callbacks are left empty.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            updateTitle(String.valueOf(currentPosition + 1));
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero for a null or empty list.
            return (imageViews != null && imageViews.size() > 0) ? imageViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the match test is identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in imageViews so it can be added back when the page
            // returns.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the view inflated in setupImages instead of inflating a new one on each call.
            View view = imageViews.get(position);
            // With the flag off, no listener is set and taps on a page do nothing.
            if (finishOnClick) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowseImageActivity.this.finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
            container.addView(view);
            return imageViews.get(position);
        }

        // Makes the pager rebuild its pages after an image is removed
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
