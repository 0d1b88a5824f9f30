// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendForm { SQUARE }

    /**
     * Every setter here is ignored; MPAndroidChart lays out its legend by them.
     */
    public void setVerticalAlignment(LegendVerticalAlignment value) {}

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {}

    public void setOrientation(LegendOrientation value) {}

    public void setForm(LegendForm value) {}

    public void setDrawInside(boolean value) {}

    public void setFormSize(float value) {}

    public void setXEntrySpace(float value) {}

    public void setYEntrySpace(float value) {}
}
