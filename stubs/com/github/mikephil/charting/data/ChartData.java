// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Min and max are worked out when asked, so they follow changed entries. Value text is not drawn. */
public abstract class ChartData<S extends IDataSet<? extends Entry>> {
    private final List<S> dataSets;
    private ValueFormatter valueFormatter;

    public ChartData(List<S> dataSets) { this.dataSets = new ArrayList<>(dataSets); }

    public List<S> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    public S getDataSetByIndex(int index) { return dataSets.get(index); }

    public int getEntryCount() {
        int count = 0;
        for (S set : dataSets) count += set.getEntryCount();
        return count;
    }

    public void notifyDataChanged() {}

    public float getXMin() { return extreme(true, false); }

    public float getXMax() { return extreme(true, true); }

    public float getYMin() { return extreme(false, false); }

    public float getYMax() { return extreme(false, true); }

    private float extreme(boolean x, boolean max) {
        float result = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (S set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float v = x ? e.getX() : e.getY();
                result = max ? Math.max(result, v) : Math.min(result, v);
            }
        }
        return getEntryCount() == 0 ? 0f : result;
    }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    /**
     * Value text settings are ignored in this stub; MPAndroidChart passes them to every data set
     * for drawing.
     */
    public void setValueTextSize(float size) {}

    public void setValueTextColor(int color) {}

    public void setValueTypeface(Typeface typeface) {}
}
