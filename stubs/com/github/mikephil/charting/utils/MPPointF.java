// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** There is no pool: nothing to give back. */
    public static void recycleInstance(MPPointF point) {}
}
