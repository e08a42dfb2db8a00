package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;

public class CityItemView extends RelativeLayout {
	private Context context;
	private View point, line1, line2;
	private TextView cityName;
	private boolean isStartCity, isEndCity;

	public CityItemView(Context context) {
		this(context, null);
	}

	public CityItemView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public CityItemView(Context context, AttributeSet attr, int low) {
		super(context, attr, low);
		init(context);
	}

	private void init(Context c) {
		this.context = c;
		View view = LayoutInflater.from(context).inflate(
				R.layout.enroute_city_download_content_item, this);
		line1 = view.findViewById(R.id.line_1);
		point = view.findViewById(R.id.point);
		line2 = view.findViewById(R.id.line_2);
		cityName = (TextView) view.findViewById(R.id.city);
	}

	/**
	 * 设置城市是起点状态还是前方途径城市状态
	 * @param isStartCity
	 */
	public void setIsStartCity(boolean isStartCity){
		// Green styling is applied on every call, whatever the flag's value.
		this.isStartCity = isStartCity;
		point.setBackgroundResource(R.drawable.green_point);
		line1.setBackgroundResource(R.color.feedback_green);
		line2.setBackgroundResource(R.color.feedback_green);
	}
	
	/**
	 * 设置城市是终点状态
	 * @param isEndCity
	 */
	public void setIsEndCity(boolean isEndCity){
		// Red styling is applied on every call, whatever the flag's value.
		this.isEndCity = isEndCity;
		point.setBackgroundResource(R.drawable.red_point);
		line1.setBackgroundResource(R.color.trip_record_red);
		line2.setBackgroundResource(R.color.trip_record_red);
	}
	
	/**
	 * 设置城市名称
	 * @param cityNameStr
	 * @param hideLine1
	 * @param hideLine2
	 * @param isStartCity
	 */
	public void setCityInfo(String cityNameStr,boolean hideLine1,boolean hideLine2 , boolean isStartCity) {
		// hideLine1 wins over hideLine2, and isStartCity only matters when neither is set. Every
		// branch resets both lines to gray, overriding colours from setIsStartCity or
		// setIsEndCity, so call those afterwards. Both lines are made visible first, then at most
		// one of them is hidden. INVISIBLE keeps the line's space.
		cityName.setText(cityNameStr);
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
		
		if(hideLine1){
			line1.setVisibility(View.INVISIBLE);
			point.setBackgroundResource(R.drawable.green_point);
			line1.setBackgroundResource(R.color.feedback_gray);
			line2.setBackgroundResource(R.color.feedback_gray);
		}else if(hideLine2){
			line2.setVisibility(View.INVISIBLE);
			point.setBackgroundResource(R.drawable.red_point);
			line1.setBackgroundResource(R.color.feedback_gray);
			line2.setBackgroundResource(R.color.feedback_gray);
		} else {
			if(isStartCity){
				point.setBackgroundResource(R.drawable.green_point);
				line1.setBackgroundResource(R.color.feedback_gray);
				line2.setBackgroundResource(R.color.feedback_gray);
			}else{
				point.setBackgroundResource(R.drawable.gray_point);
				line1.setBackgroundResource(R.color.feedback_gray);
				line2.setBackgroundResource(R.color.feedback_gray);
			}
		}
	}
}
