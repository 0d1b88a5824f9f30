/*
 * Draws the pop-up shown over a highlighted chart point, reading out the point's x-axis label and
 * its y value in megabytes. The label comes from the x-axis formatter passed in, so it matches the
 * axis text under the point.
 */
package norrizo.dailydatausageapp.chart_folder;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import norrizo.dailydatausageapp.R;

import java.text.DecimalFormat;

public class UsageMarkerView extends MarkerView {

    private TextView contentView;
    private IAxisValueFormatter formatter;
    private DecimalFormat valueFormat;

    public UsageMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.contentView = findViewById(R.id.tvContent);
        // One decimal place and no forced integer digit: 12.34 shows as 12.3 and 0.5 as .5.
        this.valueFormat = new DecimalFormat("###.0");
        this.formatter = xAxisValueFormatter;
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // The axis argument is null, which AxisLabelFormatter never reads; the text is set before
        // the base call, which measures and lays out the view.
        this.contentView.setText(" " + formatter.getFormattedValue(entry.getX(), null) + " : " + this.valueFormat.format(entry.getY()) + " MB");
        super.refreshContent(entry, highlight);
    }

    // Centers the marker horizontally above the selected point
    @Override
    public MPPointF getOffset() {
        // Half the width, rounded down for odd widths, shifts the left edge back; the full height
        // lifts the bottom edge to the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
