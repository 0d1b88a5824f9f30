/*
 * Turns chart x-axis positions into label text, with the label source chosen by a chart type fixed
 * at construction. The constructor builds that source once: period lists from UsagePeriodBuilder,
 * thirty dates counted back from today, or the caller's app names. getFormattedValue then
 * truncates each axis value to an int index into it. The five week names are read from string
 * resources for every chart type, but only type 2 reads them. An axis value outside the chosen
 * source's range throws rather than giving a blank label.
 */
package norrizo.dailydatausageapp.chart_folder;

import android.content.Context;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import norrizo.dailydatausageapp.R;
import norrizo.dailydatausageapp.data_folder.UsagePeriodBuilder;
import norrizo.dailydatausageapp.model.UsagePeriod;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AxisLabelFormatter extends ValueFormatter implements IAxisValueFormatter {

    /**
     * Day and abbreviated month, such as 05-Mar, in the default locale; only type 5 uses it.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd-MMM");
    private List<UsagePeriod> entries;
    private String currentLabel;
    private String[] dayLabels;
    private List<String> appNames;
    private String[] weekNames;

    private int chartType;


    public AxisLabelFormatter(BarLineChartBase<?> chart, int chartType, List<String> appNames, Context context) {

        this.chartType = chartType;
        this.appNames = appNames;
        // Ordered newest first, so axis value 0 labels the current week and 4 labels four weeks
        // back; a value of 5 or more falls off the end.
        this.weekNames = new String[]{
                context.getResources().getString(R.string.this_week),
                context.getResources().getString(R.string.last_week),
                context.getResources().getString(R.string.two_week_ago),
                context.getResources().getString(R.string.three_week_ago),
                context.getResources().getString(R.string.four_week_ago)
        };

        // Each type fills only the source its branch in getFormattedValue reads: entries for 1 to
        // 4 and the default, dayLabels for 5, and only the passed-in appNames for 6. Types
        // outside 1 to 6 behave like type 1.
        switch (chartType) {
            case 1:
                entries = UsagePeriodBuilder.getLastDays(7, context);
                return;
            case 2:
                entries = UsagePeriodBuilder.getLastWeeks(context);
                return;
            case 3:
                entries = UsagePeriodBuilder.getLastMonths(context);
                return;
            case 4:
                entries = UsagePeriodBuilder.getLastYears(context);
                return;
            case 5:
                // Labels for the last 30 days, starting with today
                dayLabels = new String[30];
                // Starts at the current moment and steps back one day per slot, so index 29 is 29
                // days before today.
                Calendar instance = Calendar.getInstance();
                for (int dayIndex = 0; dayIndex < 30; dayIndex++) {
                    dayLabels[dayIndex] = dateFormat.format(instance.getTime());
                    instance.add(Calendar.DATE, -1);
                }
                return;
            case 6:
                return;
            default:
                entries = UsagePeriodBuilder.getLastDays(7, context);
                return;
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        switch (chartType) {
            case 1:
                // The cast truncates toward zero, so an axis value of 2.7 reads entry 2.
                int intValue = (int) value;
                // Labels of six characters or more are cut to their first six, so Wednesday
                // becomes Wednes; the length test guarantees substring never runs past the end.
                if (entries.get(intValue).getLabel().length() > 5) {
                    currentLabel = this.entries.get(intValue).getLabel().substring(0, 6);
                    return currentLabel;
                }
                currentLabel = this.entries.get(intValue).getLabel();
                return currentLabel;
            case 2:
                // Type 2 reads the week names by position, not the period labels, so its values
                // must stay within 0 to 4.
                currentLabel = weekNames[(int) value];
                return currentLabel;
            case 3:
                currentLabel = this.entries.get((int) value).getLabel();
                return currentLabel;
            case 4:
                currentLabel = this.entries.get((int) value).getLabel();
                return currentLabel;
            case 5:
                currentLabel = this.dayLabels[(int) value];
                return currentLabel;
            case 6:
                // The chart's x positions must follow the order of the appNames list given to the
                // constructor.
                currentLabel = this.appNames.get((int) value);
                return currentLabel;
            default:
                // Same trimming as type 1, matching the constructor, which also loads seven days
                // here.
                int index = (int) value;
                if (entries.get(index).getLabel().length() > 5) {
                    currentLabel = this.entries.get(index).getLabel().substring(0, 6);
                    return currentLabel;
                }
                currentLabel = this.entries.get(index).getLabel();
                return currentLabel;
        }
    }
}
