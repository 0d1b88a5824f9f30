// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** Keeps its data, description, legend, marker and highlight. Animations draw the end state at once. */
public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private Highlight[] highlighted;

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() { return data; }

    public void notifyDataSetChanged() {
        calcMinMax();
        invalidate();
    }

    /** Lets subclasses work out their axes from the data. */
    protected void calcMinMax() {}

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public MarkerView getMarker() { return marker; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { selectionListener = listener; }

    /** Highlights the entry at x in the data set, refreshes the marker and tells the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        Entry e = entryAt(x, dataSetIndex);
        if (e == null) {
            highlighted = null;
            if (selectionListener != null) selectionListener.onNothingSelected();
        } else {
            Highlight h = new Highlight(x, e.getY(), dataSetIndex);
            highlighted = new Highlight[]{h};
            // The marker is refreshed here, at highlight time. MPAndroidChart refreshes it only
            // while drawing markers, so in this stub the marker text can be read without the chart
            // being drawn.
            if (marker != null) marker.refreshContent(e, h);
            if (selectionListener != null) selectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    /** Sets the highlights without telling the listener; null or empty clears them. */
    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights == null || highlights.length == 0 ? null : highlights;
        if (highlighted != null && marker != null) {
            for (Highlight h : highlighted) {
                Entry e = entryAt(h.getX(), h.getDataSetIndex());
                // Here too the marker is refreshed at once, whereas MPAndroidChart leaves that to
                // drawing.
                if (e != null) marker.refreshContent(e, h);
            }
        }
        invalidate();
    }

    private Entry entryAt(float x, int dataSetIndex) {
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSetCount()) return null;
        return data.getDataSetByIndex(dataSetIndex).getEntryForXValue(x);
    }

    public void animateY(int durationMillis) { invalidate(); }

    public void animateY(int durationMillis, Easing.EasingFunction easing) { invalidate(); }
}
