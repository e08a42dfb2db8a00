/*
 * Shows a list of PoiItem names as a grid of TextViews, three per row, with a fold icon that
 * collapses the grid to its first row. setItems stores the list and turns the view GONE or VISIBLE
 * but builds nothing, so refreshRows must follow it. refreshRows posts the actual rebuild, which
 * sizes rows and items from the measured width. Clicks on the fold icon flip the folded flag and
 * rebuild, each rebuild then posts a fold-state callback, and item clicks go to the item listener.
 * Runnables given to setPendingAction are posted again whenever the view is attached to a window.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.R;

import java.util.ArrayList;

public class SubPoiView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout poiContainer;
    private ImageView foldIcon;
    /**
     * Item widths divide by this value, while row breaks and the middle-item margins use a literal
     * 3, so both must change together.
     */
    private int itemsPerRow = 3;
    private ArrayList<PoiItem> poiItems;
    private ArrayList<LinearLayout> rowContainers;
    /**
     * Number of rows the items fill, rounded up; it only decides whether folding has anything to
     * hide.
     */
    private int pageCount;
    /**
     * Fold state read by the posted rebuild and by the icon click handler; true means only the
     * first row is built when there is more than one.
     */
    private boolean folded;
    private FoldStateListener foldStateListener;
    private ItemClickListener itemClickListener;
    private boolean foldHidden; //展开折叠图标是否隐藏
    /**
     * Holds at most one action, since setPendingAction clears the list before adding.
     */
    private ArrayList<Runnable> pendingActions = new ArrayList<>();

    public SubPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context c) {
        this.context = c;
        LayoutInflater.from(c).inflate(R.layout.sub_poi_view, this);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views come from the layout inflated in init, and they are looked up once this
        // view's own inflation is done.
        this.poiContainer = (LinearLayout) findViewById(R.id.ll_subPoiContainer);
        this.foldIcon = (ImageView) findViewById(R.id.iv_fold);
        foldIcon.setOnClickListener(this);
        // The lists are created here, not in the constructor, so setItems and refreshRows must not
        // be called before inflation finishes.
        this.poiItems = new ArrayList<>();
        this.rowContainers = new ArrayList<>();
    }

    public void setItems(ArrayList<PoiItem> pois, boolean foldHidden) {
        this.foldHidden = foldHidden;
        // An empty list hides the view and returns before the stored items are replaced, so the
        // previous items stay in poiItems; refreshRows then returns early because the view is not
        // VISIBLE.
        if (pois.size() == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        poiItems.clear();
        poiItems.addAll(pois);
        int size = poiItems.size();
        // Rounds the row count up: 7 items give 7 / 3 + 1 = 3 rows, while 6 items give exactly 2.
        if (size % itemsPerRow == 0) {
            pageCount = size / itemsPerRow;
        } else {
            pageCount = size / itemsPerRow + 1;
        }
    }

    public void refreshRows(final boolean isFold) {
        // Nothing is built while the view is GONE or INVISIBLE, which covers an empty list passed
        // to setItems.
        if (getVisibility() != VISIBLE) {
            return;
        }

        folded = isFold;
        // The rebuild is posted so it runs later on the UI thread, where getMeasuredWidth supplies
        // the top padding, row margins and item widths.
        post(new Runnable() {
            @Override
            public void run() {

                Log.i("showSubPoi", "mDatas.size = " + poiItems.size());
                poiContainer.removeAllViews();
                rowContainers.clear();

                setPadding(getPaddingLeft(), getMeasuredWidth() / 40, getPaddingRight(), getPaddingBottom());

                if (foldHidden) {
                    foldIcon.setVisibility(INVISIBLE);
                } else {
                    // With fewer than four items everything fits in one row, so there is nothing
                    // to fold and the icon is hidden while still taking up its space.
                    if (poiItems.size() < 4) {
                        foldIcon.setVisibility(View.INVISIBLE);
                    } else {
                        foldIcon.setVisibility(View.VISIBLE);
                        if (folded) {
                            foldIcon.setImageResource(R.drawable.unfold);
                        } else {
                            foldIcon.setImageResource(R.drawable.fold);
                        }
                    }
                }


                // i is 1-based and curIdx is its 0-based index into poiItems; a new row is added
                // whenever curIdx is a multiple of 3.
                for (int i = 1; i <= poiItems.size(); i++) {
                    //当前项下标，每3项新起一行
                    int curIdx = i - 1;
                    if (curIdx % 3 == 0) {
                        LinearLayout row = new LinearLayout(context);
                        row.setOrientation(HORIZONTAL);
                        rowContainers.add(row);
                        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        rowLp.bottomMargin = getMeasuredWidth() / 40;
                        poiContainer.addView(row, rowLp);
                    }
                    LinearLayout currentRow = rowContainers.get(rowContainers.size() - 1);


                    TextView poiItem = (TextView) View.inflate(context, R.layout.sub_poi_item, null);
                    poiItem.setText(poiItems.get(curIdx).shortNameAsSubPoi);
                    // Three items share 7/8 of the width minus two gaps of width/40: for a
                    // measured width of 800, (700 - 40) / 3 gives 220 px per item with 20 px gaps.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getMeasuredWidth() * 7 / 8 - getMeasuredWidth() / 40 * 2) / itemsPerRow,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // i % 3 == 2 picks the second item of each row, which alone gets margins on
                    // both sides and so produces the two gaps.
                    if (i % 3 == 2) {
                        params.leftMargin = getMeasuredWidth() / 40;
                        params.rightMargin = getMeasuredWidth() / 40;
                    }
                    currentRow.addView(poiItem, params);
                    // The listener reports the 1-based position and looks the item up at
                    // clickIndex - 1, so callers receive positions starting at 1.
                    final int clickIndex = i;
                    poiItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(clickIndex, poiItems.get(clickIndex - 1));
                            }
                        }
                    });

                    if (foldHidden) {
                        continue;//不隐藏，全部显示。
                    }
                    // When folded with more than one row, the loop stops after the third item and
                    // leaves only the first row built; with foldHidden set, the continue above
                    // skips this check and every item is shown.
                    if (isFold) {
                        if (pageCount > 1 && i == 3) {
                            break;
                        }
                    }
                }

                //回调
                poiContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted after the rows are added; the listener receives 0 for folded and
                        // 1 for unfolded.
                        if (foldStateListener != null) {
                            foldStateListener.onFoldStateChanged(folded ? 0 : 1);
                        }
                    }
                });

            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_fold) {
            // The icon is set here and again by the posted rebuild, which picks the same image
            // from the new folded value.
            if (folded) {
                folded = false;
                foldIcon.setImageResource(R.drawable.fold);

            } else {
                folded = true;
                foldIcon.setImageResource(R.drawable.unfold);
            }
            refreshRows(folded);

        }
    }

    public void setOnFoldStateChangeListener(FoldStateListener listener) {
        this.foldStateListener = listener;
    }

    public interface FoldStateListener {
        void onFoldStateChanged(int foldState);
    }

    public interface ItemClickListener {
        void onItemClick(int position, PoiItem item);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //自动执行重试挂起的action
        for (Runnable action : pendingActions) {
            // The list is not cleared after posting, so each later attach posts the same action
            // again.
            post(action);
        }
    }

    public void setPendingAction(Runnable pendingAction) {
        this.pendingActions.clear();
        pendingActions.add(pendingAction);
    }

}
