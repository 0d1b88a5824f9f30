// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) { super(Collections.singletonList(dataSet)); }

    public PieDataSet getDataSet() { return getDataSetByIndex(0); }
}
