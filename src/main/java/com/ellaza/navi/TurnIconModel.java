/*
 * Plain value object describing a turn icon: its type, exit direction, icon id, driving side and
 * per-exit flags. The only constructor is private. The nested Type and TrafficDirection classes
 * supply the codes for the type and trafficDirection fields.
 */
package com.ellaza.navi;

import java.util.Arrays;

public class TurnIconModel {
	
	public boolean	valid;
	
	public int 		type;						// 见 Type
	public int 		toDirection;				// 路口的出口方向
	public int 		iconId;						
	public int 		trafficDirection;			// 车辆的行驶方向（左右里行）
	/**
	 * toString prints this array with Arrays.toString, so the two bytes 1 and 0 appear as [1, 0]
	 * and a null array as null.
	 */
	public byte[] 	allExits;					//全部出口标志
	
	private TurnIconModel(boolean _valid, int _type, int _toDirection, byte[] _exits, int _iconId, int _trafficDirection){
		valid					=_valid;
		type 					= _type;
		toDirection 			= _toDirection;
		allExits				= _exits;
		iconId					= _iconId;
		trafficDirection 		= _trafficDirection;
	}

	@Override
	public String toString() {
		return "TurnIconModel{" +
				"valid=" + valid +
				", type=" + type +
				", toDirection=" + toDirection +
				", iconId=" + iconId +
				", trafficDirection=" + trafficDirection +
				", allExits=" + Arrays.toString(allExits) +
				'}';
	}

	public static class Type {
		/**
		 * 未定义的类型。
		 */
		public static final int none = 0;

		/**
		 * 路口（其实也指多叉路口），主干道或匝道与匝道之间。
		 */
		public static final int junction = 1;

		/**
		 * 环岛、转盘等复杂型的路口。
		 */
		public static final int rotary = 2;

		/**
		 * 用iconId。
		 */
		public static final int iconId = 3;

	}
	
	public static class TrafficDirection{
		/**
		 * 右行
		 */
		public static final int rightHand = 0;
		
		/**
		 * 左行
		 */
		public static final int leftHand = 1;
	}
}
