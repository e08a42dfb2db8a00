/*
 * Shows a list of feedback entries followed by a single footer row in a RecyclerView. getItemCount
 * reserves one extra slot, getItemViewType gives type 1 to entries and type 2 to the last
 * position, and onCreateViewHolder and onBindViewHolder use that split to inflate and fill the
 * matching holder. The noMore flag decides whether the footer shows a spinner or an end-of-list
 * message. Clicks on entries go to an optional OnItemClickListener together with the entry and its
 * position.
 */
package com.ellaza.navigation.zero.functionModule.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.functionModule.feedback.bean.FeedbackRequestBean;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(FeedbackRequestBean.FeedbacksBean feedback, int position);
    }

    private Context context;
    private AppHelper dateFormatter;
    private List<FeedbackRequestBean.FeedbacksBean> feedbacks;
    /**
     * False means the footer shows its spinner. setNoMore does not notify the adapter, so a change
     * only appears once the footer is bound again, for example after setFeedbacks.
     */
    private boolean noMore = false;
    private  OnItemClickListener onItemClickListener;
    /**
     * Stores the caller's list object itself, so later edits to that list show up once the adapter
     * is notified.
     */
    public FeedbackAdapter(Context context, List<FeedbackRequestBean.FeedbacksBean> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
        this.dateFormatter = AppHelper.getInstance();
    }

    /**
     * Replaces the list and redraws every row; passing null leaves zero rows, not even the footer.
     */
    public void setFeedbacks(List<FeedbackRequestBean.FeedbacksBean> feedbacks) {
        this.feedbacks = feedbacks;
        notifyDataSetChanged();
    }

    public boolean isNoMore() {
        return noMore;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for entry rows; any other type gets the footer layout.
        if(viewType == 1) {
            return new FeedbackViewHolder(LayoutInflater.from(context).inflate(R.layout.feedback_browser_item, parent, false));
        }
        return new BottomViewHolder(LayoutInflater.from(context).inflate(R.layout.feedback_browser_bottom_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
         // Chooses the branch by holder class, which matches the type chosen in
         // onCreateViewHolder.
         if(holder instanceof FeedbackViewHolder) {
             // Only entry positions reach here, and they are always below feedbacks.size() because
             // the last slot is the footer.
             final FeedbackRequestBean.FeedbacksBean feedback = feedbacks.get(position);
             FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) holder;
             feedbackViewHolder.titleView.setText(feedback.getTitle());
             feedbackViewHolder.descriptionView.setText(feedback.getDescription());
             feedbackViewHolder.dateView.setText(dateFormatter.formatDate(feedback.getCreatedTime()));
             // The progress view and the flag both derive their state from the same status and
             // resolution pair.
             feedbackViewHolder.progressView.updateStatus(feedback.getStatus(), feedback.getResolution());
             feedbackViewHolder.updateFlag(feedback.getStatus(), feedback.getResolution());
             // The listener captures this bind's feedback object and position; a new listener
             // replaces it each time the row is rebound.
             feedbackViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // With no listener registered, the click is ignored.
                     if(onItemClickListener != null) {
                         onItemClickListener.onItemClick(feedback, position);
                     }
                 }
             });
         } else if(holder instanceof  BottomViewHolder) {
             // When there is no more data, the spinner is removed from the layout and the
             // end-of-list text is shown; otherwise the spinner is shown with the loading text.
             if(isNoMore()) {
                 BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
                 bottomViewHolder.progressBar.setVisibility(View.GONE);
                 bottomViewHolder.text.setText("没有更多了");
             } else {
                 BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
                 bottomViewHolder.progressBar.setVisibility(View.VISIBLE);
                 bottomViewHolder.text.setText("正在加载");
             }
         }
    }

    @Override
    public int getItemCount() {

        // Example: 5 entries give 6 rows, with positions 0–4 as entries and 5 as the footer; an
        // empty list gives 1 row, the footer alone; null gives 0.
        return feedbacks ==null ?0: feedbacks.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 5 entries: position 4 gives 4+1=5, which is not 6, so it is type 1;
        // position 5 gives 6, which equals 6, so it is type 2. With an empty list, position 0 is
        // the footer.
        if(feedbacks != null && (position +1) != getItemCount() ) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops click forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the row's subviews once so that each bind only sets their content.
     */
    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView titleView;
        private TextView descriptionView;
        private TextView dateView;
        private FeedbackProgressView progressView;
        private ImageView flagView;
        public FeedbackViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.feedback_title);
            descriptionView = (TextView) itemView.findViewById(R.id.feedback_description);
            dateView = (TextView) itemView.findViewById(R.id.feedback_date);
            progressView = (FeedbackProgressView) itemView.findViewById(R.id.feedback_progress);
            flagView = (ImageView) itemView.findViewById(R.id.item_flag);
        }

        /**
         * The flag is shown only when status is exactly "Closed" and resolution is exactly "Done".
         * Status must not be null, since equals is called on it; resolution only needs to be
         * non-null when status matches.
         */
        public void updateFlag(String status, String resolution) {
            if(status.equals("Closed") && resolution.equals("Done")) {
                flagView.setVisibility(View.VISIBLE);
            } else {
                flagView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The footer holder has a spinner and a text view, and its state is set in onBindViewHolder.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        public TextView text;
        public BottomViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_bottom);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
        }

    }


}
