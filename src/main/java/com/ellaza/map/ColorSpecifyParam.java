package com.ellaza.map;

/**
 * Colors of a ColorfulPolylineOverlay: segColorIndices holds one index into pallette per segment.
 */
public class ColorSpecifyParam {
	public byte[] segColorIndices;
	public int[] pallette;
	public int mergeMode;

	public ColorSpecifyParam(byte[] segColorIndices, int[] pallette, int mergeMode) {
		this.segColorIndices = segColorIndices;
		this.pallette = pallette;
		this.mergeMode = mergeMode;
	}
}
