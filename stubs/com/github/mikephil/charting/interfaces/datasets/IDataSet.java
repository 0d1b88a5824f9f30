// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<E extends Entry> {
    String getLabel();

    int getEntryCount();

    E getEntryForIndex(int index);

    /** The entry shown at x, or null. */
    E getEntryForXValue(float x);

    List<Integer> getColors();

    /** The colour for index, cycling through the colours. */
    int getColor(int index);
}
