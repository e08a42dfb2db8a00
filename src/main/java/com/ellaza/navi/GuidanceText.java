/*
 * Plain data holder for one guidance instruction, filled once by its constructor and printed field
 * by field by toString.
 */
package com.ellaza.navi;

public class GuidanceText {
	public int icon;
	public String action;
	public String name;
	public TurnIconModel turnIconModel;
	public String exitNumber;
	/**
	 * Named values for the icon field.
	 */
	public class GuidanceTextIcon
	{
		public static final int none = 0;
		public static final int exit = 1;
	}

	public GuidanceText( int icon, String action, String name , TurnIconModel model , String exitNumber ) {
		this.icon = icon;
		this.action = action;
		this.name = name;
		this.turnIconModel = model;
		this.exitNumber = exitNumber;
	}
	
	@Override
	public String toString() {
		return "GuidanceText{" + "icon=" + icon + ", action='" + action + '\'' + ", name='" + name + '\'' + ", turnIconModel=" + turnIconModel + ", exitNumber=" + exitNumber + '}';
	}
}
