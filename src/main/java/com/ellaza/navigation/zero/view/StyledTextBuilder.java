/*
 * Builds styled text in two ways. An instance collects segments through chained appendSegment
 * calls, each segment with a size resource, a color resource and an optional bold flag. build()
 * joins the segments into one Spannable and resolves the resources at build time. Segments stay
 * until clear(), so build() can be called repeatedly. The static highlight methods color every
 * literal occurrence of a keyword in existing text.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StyledTextBuilder {
    private Context context;
    private List<TextSegment> segments;

    private StyledTextBuilder(Context context) {
        this.context = context;
        this.segments = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    public StyledTextBuilder appendSegment(String text, int sizeRes, int colorRes) {
        return appendSegment(text, sizeRes, colorRes, false);
    }

    public StyledTextBuilder appendSegment(String text, int sizeRes, int colorRes, boolean isBold) {
        segments.add(new TextSegment(text, sizeRes, colorRes, isBold));
        return this;
    }

    /**
     * Spans are placed by running offsets, so segments "ab" then "cde" get [0,2) and [2,5).
     * Exclusive-exclusive flags keep text inserted at a boundary from taking on a neighbour's
     * style.
     */
    public Spannable build() {
        int currentLength = 0;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < segments.size(); i++) {
            TextSegment textSegment = segments.get(i);
            String text = textSegment.getText();
            int start = currentLength;
            int end = start + text.length();
            spannableStringBuilder.append(text);
            // sizeRes and colorRes are resource ids read through the context's resources. The size
            // becomes an absolute pixel size.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(textSegment.getSizeRes()));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(textSegment.getColorRes()));
            if (textSegment.isBold)
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentLength = end;
        }
        return spannableStringBuilder;
    }

    public static StyledTextBuilder create(Context context) {
        return new StyledTextBuilder(context);
    }

    public static SpannableString highlight(CharSequence content, String keyword, @ColorInt int color) {
        return highlight(content, keyword, color, true);
    }

    public static SpannableString highlight(CharSequence content, String keyword, @ColorInt int color, boolean ignoreCase) {
        SpannableString spannableString = new SpannableString(content);
        // Pattern.quote makes the keyword match literally, so characters such as '.' or '(' are
        // not read as regex syntax.
        Pattern pattern = ignoreCase ? Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE) : Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(spannableString);
        // find resumes after each match, so matches never overlap. For example, keyword "aa" in
        // "aaaa" colors [0,2) and [2,4).
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            // Each match gets its own span. Inclusive-inclusive means text later inserted at
            // either edge also takes the color.
            spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    public void clear() {
        segments.clear();
    }

    /**
     * Plain holder for one appended segment. build() reads isBold directly because there is no
     * getter for it.
     */
    private class TextSegment {
        String text;
        int sizeRes;
        int colorRes;
        boolean isBold;

        public TextSegment(String text, int sizeRes, int colorRes, boolean isBold) {
            this.text = text;
            this.sizeRes = sizeRes;
            this.colorRes = colorRes;
            this.isBold = isBold;
        }

        public String getText() {
            return text;
        }

        public int getSizeRes() {
            return sizeRes;
        }

        public int getColorRes() {
            return colorRes;
        }
    }
}
