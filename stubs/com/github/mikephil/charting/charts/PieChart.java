// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/** Draws one arc per entry in its data set's colour, the hole and the centre text. */
public class PieChart extends Chart<PieData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean usePercentValues;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public boolean isUsePercentValuesEnabled() { return usePercentValues; }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }

    public CharSequence getCenterText() { return centerText; }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public void setHoleColor(int color) { holeColor = color; }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setRotationAngle(float degrees) { rotationAngle = degrees; }

    /**
     * Ignored in this stub; MPAndroidChart pads the pie by these offsets.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {}

    public void setDragDecelerationFrictionCoef(float coefficient) {}

    public void setCenterTextTypeface(Typeface typeface) {}

    /**
     * The transparent circle is never drawn here, so its three setters are ignored; the library
     * draws it around the hole.
     */
    public void setTransparentCircleColor(int color) {}

    public void setTransparentCircleAlpha(int alpha) {}

    public void setTransparentCircleRadius(float percent) {}

    /**
     * Touch rotation and tap highlighting are ignored here; the library supports both.
     */
    public void setRotationEnabled(boolean enabled) {}

    public void setHighlightPerTapEnabled(boolean enabled) {}

    public void setEntryLabelColor(int color) {}

    public void setEntryLabelTypeface(Typeface typeface) {}

    public void setEntryLabelTextSize(float size) {}

    /**
     * Unlike the library, no slice labels or values are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getData() == null) return;
        PieDataSet set = getData().getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.abs(set.getEntryForIndex(i).getValue());
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount() && total > 0f; i++) {
            float sweep = 360f * Math.abs(set.getEntryForIndex(i).getValue()) / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), cx, cy, paint);
        }
    }
}
