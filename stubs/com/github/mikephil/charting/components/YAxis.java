// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private float spaceTop = 10f;

    public YAxis(AxisDependency dependency) {}

    public void setPosition(YAxisLabelPosition value) {}

    /** Space above the largest value, in percent of the range. */
    public void setSpaceTop(float percent) { spaceTop = percent; }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax + Math.abs(dataMax - dataMin) * spaceTop / 100f);
    }
}
