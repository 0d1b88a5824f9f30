/*
 * Formats chart values as megabyte text with grouped thousands and one decimal place, so 1234.56
 * becomes 1,234.6 MB with the default locale's separators; the axis argument is ignored.
 */
package norrizo.dailydatausageapp.chart_folder;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class UsageValueFormatter extends ValueFormatter implements IAxisValueFormatter {

    private DecimalFormat decimalFormat;

    public UsageValueFormatter() {
        // The 0 before the point keeps a leading zero, so 0.5 prints as 0.5 rather than .5.
        this.decimalFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return this.decimalFormat.format(value) + " MB";
    }

}
