package com.ellaza.map;

/**
 * 气泡风格. Mark.setCalloutStyle sends every field to the engine, so anchor must be set.
 */
public class CalloutStyle {
	public int titleSize;
	public int subtitleSize;
	public int titleColor;
	public int subtitleColor;
	public int titleColorHighlighted;
	public int subtitleColorHighlighted;
	public int leftIcon;
	public int rightIcon;
	public Vector2DF anchor;

	/**
	 * Built by the engine for Mark.getCalloutStyle, in the order Mark.setCalloutStyle sends them.
	 */
	public CalloutStyle(int titleSize, int subtitleSize, int titleColor, int subtitleColor,
			int titleColorHighlighted, int subtitleColorHighlighted, int leftIcon, int rightIcon,
			float anchorX, float anchorY) {
		this.titleSize = titleSize;
		this.subtitleSize = subtitleSize;
		this.titleColor = titleColor;
		this.subtitleColor = subtitleColor;
		this.titleColorHighlighted = titleColorHighlighted;
		this.subtitleColorHighlighted = subtitleColorHighlighted;
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		this.anchor = new Vector2DF(anchorX, anchorY);
	}
}
