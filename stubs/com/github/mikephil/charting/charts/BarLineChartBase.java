// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;

/** Keeps its axes. Drawing puts one slot per x value across the width and 0 .. largest y over the height. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    public BarLineChartBase(Context context) { super(context); }

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    @Override
    protected void calcMinMax() {
        T data = getData();
        if (data == null) return;
        xAxis.calculate(data.getXMin(), data.getXMax());
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
    }

    /** The pixel point of the entry's value; both axes share one scale here. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        return new MPPointF(pixelX(e.getX()), pixelY(e.getY()));
    }

    protected float slotWidth() {
        T data = getData();
        float slots = data == null ? 1f : data.getXMax() - data.getXMin() + 1f;
        return getWidth() / Math.max(1f, slots);
    }

    protected float pixelX(float x) {
        T data = getData();
        float xMin = data == null ? 0f : data.getXMin();
        return (x - xMin + 0.5f) * slotWidth();
    }

    protected float pixelY(float y) {
        T data = getData();
        float yMax = data == null ? 0f : data.getYMax();
        return yMax <= 0f ? getHeight() : getHeight() - y / yMax * getHeight();
    }
}
