package com.ellaza.mapdal;

/**
 * An integer range from lower to upper.
 */
public class Range {
	public int lower;
	public int upper;

	public Range(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}

	@Override
	public String toString() {
		return "Range [lower=" + lower + ", upper=" + upper + "]";
	}
}
