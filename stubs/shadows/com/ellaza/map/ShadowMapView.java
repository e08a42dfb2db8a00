package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stand-in for the engine's map snapshot under Robolectric: the engine draws no frame here, so a
 * snapshot of the map is a plain grey bitmap of the map view's size.
 */
@Implements(MapView.class)
public class ShadowMapView extends ShadowViewGroup {
	@RealObject
	private MapView mapView;

	@Implementation
	public Bitmap screenShot() {
		Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.LTGRAY);
		return bitmap;
	}
}
