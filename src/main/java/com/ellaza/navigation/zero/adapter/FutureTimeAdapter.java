/*
 * Lays out a horizontal time chart as RecyclerView rows: a wide edge row at each end and, between
 * them, one bar row for each entry in colors. Edge rows use viewTypeBoth and a width based on the
 * screen width. Middle rows read their bar and label settings from the parallel lists at position
 * - 1, so every list must be at least as long as colors. The first edge row shows the three
 * bottomTimes labels and its chart, the last row shows neither, and a tap on a middle row reports
 * its adapter position to the listener.
 */
package com.ellaza.navigation.zero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.FutureTimeItemView;

import java.util.ArrayList;
import java.util.List;

public class FutureTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Labels for the three views in the first edge row; setBottomTime replaces them by index 0 to
     * 2.
     */
    private String [] bottomTimes={"11.30","11.30","11.30"};
    private ArrayList<String> bottomTexts;
    private List<Integer>colors;
    private List<Integer> textSizes;
    private ArrayList<Integer>barWidths;
    private ArrayList<Float>barHeights;
    /**
     * Any value other than the default view type 0 returned by super.getItemViewType works here.
     */
    private int viewTypeBoth=1001;
    private ArrayList<String> topTexts;

    public void setListener(OnTimeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Set this before a middle row is tapped, because the click handler calls it directly.
     */
    OnTimeClickListener listener;

    public interface OnTimeClickListener{
        void onTimeClick(int position);
    }

    public FutureTimeAdapter(Context context, ArrayList<String> bottomTexts,List<Integer> colors,
                             ArrayList<Integer> textSizes,ArrayList<Integer> barWidths,ArrayList<Float> barHeights,ArrayList<String> topTexts) {
        this.context = context;
        this.bottomTexts=bottomTexts;
        this.colors=colors;
        this.textSizes=textSizes;
        this.barWidths=barWidths;
        this.barHeights=barHeights;
        this.topTexts=topTexts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType==viewTypeBoth){
            View view = LayoutInflater.from(context).inflate(R.layout.future_time_both_sides_view,parent,false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Edge rows take half the screen width in portrait and a quarter in landscape, minus
            // the nz_px_55 dimension. With a 1080 px portrait width and that dimension at 55 px,
            // the width is 1080/2 - 55 = 485 px.
            if (!WindowBarHelper.getInstance().isScreenLandscape()){
                layoutParams.width =(int)( WindowBarHelper.getInstance().getScreenWidth()/2- context.getResources().getDimension(R.dimen.nz_px_55));
            }else {
                layoutParams.width =(int)( WindowBarHelper.getInstance().getScreenWidth()/4- context.getResources().getDimension(R.dimen.nz_px_55));
            }
            view.setLayoutParams(layoutParams);
            return new GroupTimeViewHolder(view) ;
        }else {
            return new SingleTimeViewHolder(LayoutInflater.from(context).inflate(R.layout.future_time_item,parent,false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Middle rows map adapter position p to list index p - 1 because position 0 is the leading
        // edge row, so position 1 reads index 0.
        if (holder instanceof SingleTimeViewHolder) {
            ((SingleTimeViewHolder) holder).timeView.setBottomTimeTextColor(colors.get(position - 1));
            ((SingleTimeViewHolder) holder).timeView.setBottomTimeTextSize(textSizes.get(position - 1));
            ((SingleTimeViewHolder) holder).timeView.setBarGraphWidth(barWidths.get(position - 1));
            ((SingleTimeViewHolder) holder).timeView.setBottomTimeText(bottomTexts.get(position - 1));
            ((SingleTimeViewHolder) holder).timeView.setBarGraphHeighPercent(barHeights.get(position-1));

            ((SingleTimeViewHolder) holder).timeView.setTopTimeText(topTexts.get(position-1));
            // A non-empty top label draws the bar with the first pair of colors. An empty or null
            // label uses one color for both ends.
            if (!TextUtils.isEmpty(topTexts.get(position-1))){
                ((SingleTimeViewHolder) holder).timeView.setBarColors(0xff6189ff,0xffB8D4FF);
            }else {
                ((SingleTimeViewHolder) holder).timeView.setBarColors(0xffDDDDDD,0xffDDDDDD);
            }
            ((SingleTimeViewHolder) holder).timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the bind-time adapter position, not the list index, so the listener
                    // gets the index plus 1.
                    listener.onTimeClick(position);
                }
            });
        }else if (holder instanceof GroupTimeViewHolder){
            // Only the leading edge row shows the bottomTimes labels and the chart; both day
            // labels stay hidden on both edge rows.
            if (position==0){
                ((GroupTimeViewHolder)holder).leftView.setBottomTimeText(bottomTimes[0]);
                ((GroupTimeViewHolder)holder).centerView.setBottomTimeText(bottomTimes[1]);
                ((GroupTimeViewHolder)holder).rightView.setBottomTimeText(bottomTimes[2]);
                ((GroupTimeViewHolder)holder).dayBeforeView.setVisibility(View.GONE);
                ((GroupTimeViewHolder)holder).nextDayView.setVisibility(View.GONE);
                ((GroupTimeViewHolder)holder).chartLayout.setVisibility(View.VISIBLE);

            }
            else {
                ((GroupTimeViewHolder)holder).dayBeforeView.setVisibility(View.GONE);
                ((GroupTimeViewHolder)holder).nextDayView.setVisibility(View.GONE);
                ((GroupTimeViewHolder)holder).chartLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two rows are added for the edges: 5 colors give 7 rows, and positions 0 and 6 are the
        // edge rows.
        return colors.size()+2;
    }

    class SingleTimeViewHolder extends RecyclerView.ViewHolder{
        FutureTimeItemView timeView;
        public SingleTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = (FutureTimeItemView) itemView.findViewById(R.id.futureTimeView);
        }
    }

    class GroupTimeViewHolder extends RecyclerView.ViewHolder{
        FutureTimeItemView leftView;
        FutureTimeItemView centerView;
        FutureTimeItemView rightView;
        TextView dayBeforeView;
        TextView nextDayView;
        RelativeLayout chartLayout;
        public GroupTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            leftView = (FutureTimeItemView) itemView.findViewById(R.id.left_future_time);
            centerView = (FutureTimeItemView) itemView.findViewById(R.id.center_future_time);
            rightView = (FutureTimeItemView) itemView.findViewById(R.id.right_future_time);
            dayBeforeView = itemView.findViewById(R.id.tv_the_day_before);
            nextDayView = itemView.findViewById(R.id.tv_the_next_day);
            chartLayout= itemView.findViewById(R.id.rl_bar_chart);
        }
    }

    @Override
    public int getItemViewType(int position) {
        //前天和后天用特别的布局
        if (position==0||position>=colors.size()+1){
            return viewTypeBoth;
        }else {
            // Middle rows fall back to the default view type, which onCreateViewHolder turns into
            // a SingleTimeViewHolder.
            return super.getItemViewType(position);
        }
    }

    public void setBottomTime(int position,String bottomTime){
        // position must be 0, 1 or 2 or the array access throws; the new text shows only when the
        // first row is bound again.
        bottomTimes[position]=bottomTime;
    }

}
