// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Minimum follows the chart's data unless set; maximum always does. */
public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private boolean customMinimum;
    private float axisMinimum;
    private float axisMaximum;

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }

    /** The label this axis shows for value, from its formatter. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }

    public void setGranularity(float value) {}

    public void setLabelCount(int count) { setLabelCount(count, false); }

    public void setLabelCount(int count, boolean force) {}

    public void setDrawGridLines(boolean enabled) {}

    public void setCenterAxisLabels(boolean enabled) {}

    public void setAxisMinimum(float value) {
        customMinimum = true;
        axisMinimum = value;
    }

    public float getAxisMinimum() { return axisMinimum; }

    public float getAxisMaximum() { return axisMaximum; }

    /** Takes the data's minimum unless one was set, and the data's maximum. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) axisMinimum = dataMin;
        axisMaximum = dataMax;
    }
}
