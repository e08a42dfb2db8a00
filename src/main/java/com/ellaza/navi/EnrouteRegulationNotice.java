/*
 * Data holder for one general regulation notice, as returned by
 * EnrouteRegulationBrowser.getNoticeAtIndex. Fields are public and shapes is kept by reference.
 * toString prints the array's elements via Arrays.toString, which prints "null" for a null array.
 */
package com.ellaza.navi;

import java.util.Arrays;

/**
 * 沿途限行通知
 */
public class EnrouteRegulationNotice {
	public boolean hasUnavoidableTerms;//是否有不可避开的禁限行信息
	public String title;
	public String subtitle;
	public RestrictionShape[] shapes;

	public EnrouteRegulationNotice(boolean hasUnavoidableTerms, String title, String subtitle, RestrictionShape[] shapes) {
		this.hasUnavoidableTerms = hasUnavoidableTerms;
		this.title = title;
		this.subtitle = subtitle;
		this.shapes = shapes;
	}

	@Override
	public String toString() {
		return "EnrouteRegulationNotice{" +
				"hasUnavoidableTerms=" + hasUnavoidableTerms +
				", title='" + title + '\'' +
				", subtitle='" + subtitle + '\'' +
				", shapes=" + Arrays.toString(shapes) +
				'}';
	}
}
