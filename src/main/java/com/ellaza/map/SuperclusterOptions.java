package com.ellaza.map;

/**
 * The options for creating a SuperCluster
 * 
 */
public final class SuperclusterOptions {

    /**
     * min zoom level to generate clusters on
     */
    public int minZoom;

    /**
     * max zoom level to cluster the points on
     */
    public int maxZoom;

    /**
     * cluster radius in pixels.
     */
    public float radius;

    /**
     * Values are stored as given. Nothing checks that minZoom is at most maxZoom or that radius is
     * positive.
     */
    public SuperclusterOptions(int minZoom, int maxZoom, float radius) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.radius = radius;
    }

    @Override
    public String toString() {
        return "SuperclusterOptions{" +
            "minZoom=" + minZoom +
            ", maxZoom=" + maxZoom +
            ", radius=" + radius +
            '}';
    }
}
