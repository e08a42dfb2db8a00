/*
 * Map annotation for a point of interest that only adds a public annotationType field and passes
 * its constructor arguments to Annotation.
 */
package com.ellaza.navigation.zero.view;

import android.graphics.Point;

import com.ellaza.map.Annotation;
import com.ellaza.map.Vector2DF;

public class PoiAnnotation extends Annotation {
    /**
     * 注记类型
     */
    public int annotationType;

    public PoiAnnotation(int type, Point point, int level, Vector2DF positionOffset) {
        super(type, point, level, positionOffset);
    }
}
