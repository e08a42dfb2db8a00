package com.ellaza.map;

/**
 * One point of a cluster layer's data: its NDS position and its weight.
 */
public class ClusterElement {
	public int x;
	public int y;
	public int weight;

	public ClusterElement(int x, int y, int weight) {
		this.x = x;
		this.y = y;
		this.weight = weight;
	}
}
