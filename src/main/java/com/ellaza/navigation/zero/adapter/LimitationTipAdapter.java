/*
 * Renders a list of EnrouteRegulationNotice entries in a RecyclerView, one card per notice.
 * onCreateViewHolder inflates the item layout and the view holder looks up its child views once;
 * onBindViewHolder then restyles and fills those recycled views for each position. Notices with
 * unavoidable terms get a red card with white text, the rest a yellow card with brown text. A tap
 * on the details text is passed by position to the click listener inherited from BaseClickAdapter.
 */
package com.ellaza.navigation.zero.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navi.EnrouteRegulationNotice;
import com.ellaza.navigation.zero.R;

import java.util.ArrayList;

public class LimitationTipAdapter extends BaseClickAdapter {

    /**
     * Stored by reference from the constructor, not copied, so getItemCount and binding always
     * read the caller's current list; changes made outside show only after the adapter is
     * notified.
     */
    private ArrayList<EnrouteRegulationNotice> notices;
    private Context context;

    public LimitationTipAdapter(Context context, ArrayList<EnrouteRegulationNotice> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public LimitationTipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.limitation_tip_list_item, parent, false);
        LimitationTipViewHolder limitationTipViewHolder = new LimitationTipViewHolder(view);
        return limitationTipViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LimitationTipViewHolder limitationTipViewHolder = (LimitationTipViewHolder) holder;
        // Both branches set the background, all three text colours and the divider colour, because
        // holders are recycled: a card first bound as red and later reused for a yellow notice
        // would otherwise keep its white text.
        if (notices.get(position).hasUnavoidableTerms) {
            limitationTipViewHolder.noticeLayout.setBackgroundResource(R.drawable.half_round_red_bg_selector);
            limitationTipViewHolder.detailsView.setTextColor(Color.parseColor("#ffffff"));
            limitationTipViewHolder.titleView.setTextColor(Color.parseColor("#ffffff"));
            limitationTipViewHolder.subtitleView.setTextColor(Color.parseColor("#ffffff"));
            limitationTipViewHolder.dividerLine.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            limitationTipViewHolder.noticeLayout.setBackgroundResource(R.drawable.round_corner_yellow_bg);
            limitationTipViewHolder.detailsView.setTextColor(Color.parseColor("#C28444"));
            limitationTipViewHolder.titleView.setTextColor(Color.parseColor("#C28444"));
            limitationTipViewHolder.subtitleView.setTextColor(Color.parseColor("#C28444"));
            limitationTipViewHolder.dividerLine.setBackgroundColor(Color.parseColor("#FEE365"));
        }
        limitationTipViewHolder.titleView.setText(notices.get(position).title);
        limitationTipViewHolder.subtitleView.setText(notices.get(position).subtitle);
        // An empty subtitle hides the view with GONE so it takes no space; TextUtils.equals treats
        // a null subtitle as different from "", so a null subtitle leaves the view VISIBLE.
        if (TextUtils.equals("", notices.get(position).subtitle)) {
            limitationTipViewHolder.subtitleView.setVisibility(View.GONE);
        } else {
            limitationTipViewHolder.subtitleView.setVisibility(View.VISIBLE);
            // Gravity is set only on this branch; the GONE branch leaves whatever gravity the
            // describe layout already has.
            limitationTipViewHolder.describeLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
        limitationTipViewHolder.detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured when this row was bound is passed unchanged to the
                // inherited listener.
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * Caches the six child views of one card so that each bind avoids calling findViewById again.
     */
    static class LimitationTipViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView detailsView;
        RelativeLayout noticeLayout;
        LinearLayout describeLayout;
        View dividerLine;

        public LimitationTipViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            detailsView = itemView.findViewById(R.id.tv_seeDetails);
            noticeLayout = itemView.findViewById(R.id.rl_notice);
            describeLayout = itemView.findViewById(R.id.ll_describe);
            dividerLine = itemView.findViewById(R.id.my_line);
        }
    }
}
