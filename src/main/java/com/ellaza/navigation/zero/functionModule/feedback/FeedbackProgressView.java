/*
 * Renders a three-step progress indicator for a feedback item: each step has a label and a point,
 * and a line joins each pair of neighbouring steps, all inflated from one layout into this
 * LinearLayout. updateStatus is the only method that changes their state. It colours the steps
 * reached with the green point and line resources and the rest gray, and picks the third label's
 * text from the analyst status.
 */
package com.ellaza.navigation.zero.functionModule.feedback;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;

public class FeedbackProgressView extends LinearLayout {

    private Context context;
    private TextView firstText, secondText, thirdText;
    private View firstPoint, secondPoint, thirdPoint, firstLine, secondLine;

    public FeedbackProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Inflating with this as the parent attaches the layout's children directly to this view, so
     * the lookups below search that tree. updateStatus uses every one of these fields, so each id
     * must resolve.
     */
    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.feedback_progress_view, this);
        firstText = (TextView) rootView.findViewById(R.id.first_tv);
        secondText = (TextView) rootView.findViewById(R.id.second_tv);
        thirdText = (TextView) rootView.findViewById(R.id.third_tv);
        firstPoint = rootView.findViewById(R.id.first_point);
        secondPoint = rootView.findViewById(R.id.second_point);
        thirdPoint = rootView.findViewById(R.id.third_point);
        firstLine = rootView.findViewById(R.id.first_line);
        secondLine = rootView.findViewById(R.id.second_line);

    }

    /**
     * status must not be null because equals is called on it, while analyst_status may be null
     * since the literal is the receiver. "Open" marks only the first step as reached and "Closed"
     * marks all three. Any other value, for example "Pending", falls to the last branch and marks
     * the first two.
     */
    public void updateStatus(String status, String analyst_status){
        // The third label's text depends only on analyst_status, whichever status branch runs
        // below.
        if ("Done".equals(analyst_status)){
            thirdText.setText("已上线");
        } else {
            thirdText.setText("已处理");
        }
        if (status.equals("Open")){
            //未处理
            firstText.setTextColor(Color.parseColor("#00bf6c"));
            firstPoint.setBackgroundResource(R.drawable.green_point);

            secondText.setTextColor(Color.parseColor("#cbcdcf"));
            secondPoint.setBackgroundResource(R.drawable.gray_point);

            firstLine.setBackgroundResource(R.color.feedback_gray);

            thirdText.setTextColor(Color.parseColor("#cbcdcf"));
            thirdPoint.setBackgroundResource(R.drawable.gray_point);

            secondLine.setBackgroundResource(R.color.feedback_gray);
        } else if (status.equals("Closed")){
            firstText.setTextColor(Color.parseColor("#00bf6c"));
            firstPoint.setBackgroundResource(R.drawable.green_point);

            secondText.setTextColor(Color.parseColor("#00bf6c"));
            secondPoint.setBackgroundResource(R.drawable.green_point);

            firstLine.setBackgroundResource(R.color.feedback_green);

            thirdText.setTextColor(Color.parseColor("#00bf6c"));
            thirdPoint.setBackgroundResource(R.drawable.green_point);

            secondLine.setBackgroundResource(R.color.feedback_green);
        } else {
            //处理中
            firstText.setTextColor(Color.parseColor("#00bf6c"));
            firstPoint.setBackgroundResource(R.drawable.green_point);

            secondText.setTextColor(Color.parseColor("#00bf6c"));
            secondPoint.setBackgroundResource(R.drawable.green_point);

            firstLine.setBackgroundResource(R.color.feedback_green);

            thirdText.setTextColor(Color.parseColor("#cbcdcf"));
            thirdPoint.setBackgroundResource(R.drawable.gray_point);

            secondLine.setBackgroundResource(R.color.feedback_gray);
        }

    }
}
