// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {}

    public void setTypeface(Typeface typeface) {}

    public void setTextSize(float size) {}

    public void setYOffset(float offset) {}
}
