package com.ellaza.navi;

import java.util.Arrays;

/**
 * pixels and states are parallel arrays: pixels[i] is the position for states[i].
 */
public class TmcSections {
	/**
	 * A length array, which save the location(length from begin of line).
	 */
	public int[] pixels;
	
	/**
	 * A state array, which save the traffic info of different segment.
	 */
	public int[] states;
	
	/**
	 * The size of TmcSections
	 * length = states.length;
	 */
	public int length;
	
	/**
	 * passed (-1) is the only negative state. unknown (0) is a different case from segments
	 * already driven.
	 */
	public class State {
		/** 还没获取到交通信息*/
		public static final int unknown = 0;
		/** 通畅*/
		public static final int light = 1;
		/** 局部缓慢*/
		public static final int medium = 2;
		/** 拥堵*/
		public static final int heavy = 3;
		/** 严重堵塞*/
		public static final int blocked = 4;
		/** 未开通Tmc服务*/
		public static final int none = 5;
		
		/** 已经过的路段, 未获取到TMC信息*/
		public static final int passed = -1;
	}
	
	public TmcSections(){}
	
	public TmcSections(int[] pixels, int[] states) {
		set(pixels, states);
	}

	/**
	 * The arrays are stored as given, not copied, so later changes by the caller show through.
	 * states must be non-null, and length follows states, not pixels.
	 */
	protected void set(int[] pixels, int[] states) {
		this.pixels = pixels;
		this.states = states;
		this.length = states.length;
	}

	@Override
	public String toString() {
		return "TmcSections{" +
				"pixels=" + Arrays.toString(pixels) +
				", states=" + Arrays.toString(states) +
				", length=" + length +
				'}';
	}
}
