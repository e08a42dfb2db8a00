/*
 * Shows up to two tappable sub-POI labels for a route-planning POI, plus a close button, and
 * reports selection, showing and dismissal to one registered listener. setPoiItem either hides the
 * panel or schedules a delayed slide-in, then fills the labels from the item's sub-POI array.
 * dismiss and the close button hide it again. The pendingShowRunnable field is shared state: a
 * newer setPoiItem call or any dismiss replaces or clears it, so a stale delayed show does nothing
 * when it fires. Each label keeps its PoiItem in the view tag, which onClick reads back.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routeResultSelectSubPoiView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;

public class RouteResultSelectSubPoiView extends LinearLayout implements View.OnClickListener {
    private TextView subPoiView1, subPoiView2;
    private Context context;
    private ImageView closeView;
    /**
     * Holds the two labels in display order so setPoiItem can index them by sub-POI position.
     */
    private TextView[] subPoiViews;

    public void setOnRouteSelectSubPoiViewListener(OnRouteSelectSubPoiViewListener listener) {
        this.listener = listener;
    }

    public OnRouteSelectSubPoiViewListener getOnRouteSelectSubPoiViewListener() {
        return listener;
    }

    public interface OnRouteSelectSubPoiViewListener {
        void onSubPoiSelected(PoiItem item);

        void onSubPoiDismissed(boolean isAnimation);

        void onSubPoiShow();
    }

    /**
     * Only one listener is kept; setting another replaces it, and null silences every callback.
     */
    private OnRouteSelectSubPoiViewListener listener;

    /**
     * Marks the most recently scheduled show and is compared by reference inside that Runnable.
     */
    private Runnable pendingShowRunnable;

    public RouteResultSelectSubPoiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteResultSelectSubPoiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.route_result_select_poi_view, this);
        subPoiView1 = view.findViewById(R.id.select_view_1);
        subPoiView2 = view.findViewById(R.id.select_view_2);
        closeView = view.findViewById(R.id.select_close);

        subPoiView1.setOnClickListener(this);
        subPoiView2.setOnClickListener(this);
        closeView.setOnClickListener(this);

        subPoiViews = new TextView[2];
        subPoiViews[0] = subPoiView1;
        subPoiViews[1] = subPoiView2;
    }


    public void setPoiItem(PoiItem item) {
        // A null item, a missing sub-POI array or an empty one all take the immediate, unanimated
        // hide, which also cancels any pending show.
        if (null == item || null == item.subPoiItems || 0 == item.subPoiItems.length) {
            dismiss(false);
            return;
        }

        // Only the first typeId entry is checked; any other value hides the view without animation
        // and skips filling the labels.
        if (item.typeId[0] == 215 || item.typeId[0] == 207) {
            // Show and slide the view in after a short delay
            AppHelper.getInstance().postDelayed(pendingShowRunnable = new Runnable() {
                @Override
                public void run() {
                    // If setPoiItem ran again or dismiss was called during the 350 ms delay, the
                    // field no longer refers to this Runnable, so this show is dropped.
                    if (pendingShowRunnable != this) {
                        return;
                    }
                    pendingShowRunnable = null;
                    // In landscape the visibility is left unchanged, so the animation runs on
                    // whatever visibility the view already has.
                    if (!WindowBarHelper.getInstance().isScreenLandscape()) {
                        setVisibility(VISIBLE);
                    }
                    // Animates the Y offset from -1 to 0 over 500 ms; onSubPoiShow fires when the
                    // animation starts, not when it ends.
                    AppHelper.getInstance().startTranslateAnimation(RouteResultSelectSubPoiView.this, 0F, 0F, -1F, 0F, 500L, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (null != listener) {
                                listener.onSubPoiShow();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    }, false);
                }
            }, 350L);
        } else {
            dismiss(false);
            return;
        }

        // Labels are filled at once while the show is still delayed. Unused ones stay INVISIBLE
        // rather than GONE, so they keep their layout space.
        for (TextView textView : subPoiViews) {
            textView.setVisibility(INVISIBLE);
        }

        // At most two sub POIs are shown
        for (int i = 0; i < item.subPoiItems.length; i++) {
            // With three sub POIs, the loop fills indexes 0 and 1 and returns at 2. With one sub
            // POI, the second label stays invisible.
            if (i == 2) {
                return;
            }
            PoiItem poiItem = item.subPoiItems[i];
            subPoiViews[i].setVisibility(VISIBLE);
            subPoiViews[i].setText(poiItem.shortNameAsSubPoi);
            // This tag is what onClick hands to onSubPoiSelected.
            subPoiViews[i].setTag(poiItem);
        }
    }

    /**
     * Clears the pending show before the GONE check, so even an already hidden view cannot be
     * brought back by a delayed slide-in; in that case no callback fires.
     */
    public void dismiss(boolean needAnimation) {
        pendingShowRunnable = null;
        if (getVisibility() == GONE) {
            return;
        }
        if (needAnimation) {
            // Visibility becomes GONE and onSubPoiDismissed(true) fires only after the 500 ms
            // slide-out ends.
            AppHelper.getInstance().startTranslateAnimation(this, 0F, 0F, 0F, -1F, 500L,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setVisibility(GONE);
                            if (null != listener) {
                                listener.onSubPoiDismissed(true);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    }, false);
        } else {
            setVisibility(GONE);
            if (null != listener) {
                listener.onSubPoiDismissed(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_view_1:
            case R.id.select_view_2: {
                if (null != listener) {
                    listener.onSubPoiSelected((PoiItem) v.getTag());
                }
            }
            break;

            case R.id.select_close: {
                // Hides at once and reports onSubPoiDismissed(true); unlike dismiss, it leaves
                // pendingShowRunnable set, so a show still pending will run.
                setVisibility(GONE);
                if (null != listener) {
                    listener.onSubPoiDismissed(true);
                }
            }
            break;

            default:
                break;

        }
    }

}
