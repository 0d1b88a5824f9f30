// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws one rectangle per entry, stacked in its data set's colours, scaled to the largest value. */
public class BarChart extends BarLineChartBase<BarData> {
    private final Paint paint = new Paint();
    private final RectF rect = new RectF();

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * These setters ignore their argument in this stub. MPAndroidChart stores the flag and uses it
     * when drawing.
     */
    public void setDrawBarShadow(boolean enabled) {}

    public void setDrawValueAboveBar(boolean enabled) {}

    public void setMaxVisibleValueCount(int count) {}

    public void setPinchZoom(boolean enabled) {}

    public void setDrawGridBackground(boolean enabled) {}

    /** Fills bounds with the pixel rectangle of the entry's whole bar. */
    public void getBarBounds(BarEntry e, RectF bounds) {
        float half = getData() == null ? 0f : getData().getBarWidth() / 2f * slotWidth();
        bounds.set(pixelX(e.getX()) - half, pixelY(e.getY()), pixelX(e.getX()) + half, pixelY(0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BarData data = getData();
        if (data == null) return;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                getBarBounds(e, rect);
                float[] stack = e.isStacked() ? e.getYVals() : new float[]{e.getY()};
                float base = 0f;
                for (int k = 0; k < stack.length; k++) {
                    paint.setColor(set.getColor(e.isStacked() ? k : i));
                    canvas.drawRect(rect.left, pixelY(base + stack[k]), rect.right, pixelY(base), paint);
                    base += stack[k];
                }
            }
        }
    }
}
