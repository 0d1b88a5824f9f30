// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** A stacked bar: getY() is the sum of the stack values. */
public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float[] yVals, Drawable icon) {
        super(x, sum(yVals), icon);
        this.yVals = yVals;
    }

    public float[] getYVals() { return yVals; }

    public boolean isStacked() { return yVals != null; }

    private static float sum(float[] vals) {
        float total = 0f;
        if (vals != null) for (float v : vals) total += v;
        return total;
    }
}
