/*
 * Builds each card entirely in code, with no layout file. onCreateViewHolder makes an empty padded
 * vertical container. onBindViewHolder clears that container and refills it from the map at its
 * position: a bold heading for each key, then one quoted blue line for each phrase under it. The
 * adapter holds the caller's list by reference, so changes made through setCards appear only after
 * the adapter is notified.
 */
package com.ellaza.navigation.zero.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navigation.zero.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * One card per map of the list: each map holds a heading and the sample phrases under it. The
 * cards are built in code, a heading over one line per phrase.
 */
public class VoiceAssistantAdapter extends RecyclerView.Adapter<VoiceAssistantAdapter.CardHolder> {
    private Context context;
    private ArrayList<Map<String, ArrayList<String>>> cards;

    public VoiceAssistantAdapter(Context context, ArrayList<Map<String, ArrayList<String>>> cards) {
        this.context = context;
        this.cards = cards;
    }

    /**
     * The list is kept, not copied; notifyDataSetChanged shows it.
     */
    public void setCards(ArrayList<Map<String, ArrayList<String>>> cards) {
        this.cards = cards;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // The padding is read once as a pixel size from the dimension resource and applied to all
        // four sides.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.nz_px_20);
        card.setPadding(padding, padding, padding, padding);
        // The card is a direct child of the RecyclerView, so it needs RecyclerView.LayoutParams;
        // its height wraps however many lines the bind adds.
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardHolder(card);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        LinearLayout card = (LinearLayout) holder.itemView;
        // Holders are recycled, so old lines must be cleared first. A card that showed 1 heading
        // and 2 phrases, then rebound to 1 heading and 1 phrase, would otherwise hold 5 views
        // instead of 2.
        card.removeAllViews();
        // Headings appear in the map's own iteration order; an entry with an empty phrase list
        // shows its heading alone.
        for (Map.Entry<String, ArrayList<String>> entry : cards.get(position).entrySet()) {
            TextView heading = new TextView(context);
            heading.setText(entry.getKey());
            heading.setTextSize(16);
            heading.setTextColor(Color.parseColor("#333333"));
            heading.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            card.addView(heading);
            for (String phrase : entry.getValue()) {
                TextView phraseView = new TextView(context);
                phraseView.setText("“" + phrase + "”");
                phraseView.setTextSize(14);
                phraseView.setTextColor(Color.parseColor("#3c78ff"));
                card.addView(phraseView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cards, so the adapter can be attached before any data
        // arrives.
        return cards == null ? 0 : cards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        CardHolder(LinearLayout itemView) {
            super(itemView);
        }
    }
}
