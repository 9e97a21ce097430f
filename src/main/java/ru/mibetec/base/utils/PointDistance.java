/*
 * Computes the Euclidean distance between two points; for example, (0,0) to (3,4) gives 5.
 */
package ru.mibetec.base.utils;

public final class PointDistance {
    public static final PointDistance INSTANCE = new PointDistance();

    public final float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        double dy = y1 - y2;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    private PointDistance() { }
}
