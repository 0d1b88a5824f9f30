// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/** A slice's x is its index. Slice spacing, icon offset and selection shift are drawing details, not kept. */
public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> values, String label) { super(values, label); }

    @Override
    public PieEntry getEntryForXValue(float x) {
        int index = (int) x;
        return index == x && index >= 0 && index < getEntryCount() ? getEntryForIndex(index) : null;
    }

    public void setAutomaticallyDisableSliceSpacing(boolean enabled) {}

    public void setSliceSpace(float spaceDp) {}

    public void setIconsOffset(MPPointF offset) {}

    public void setSelectionShift(float shiftDp) {}
}
