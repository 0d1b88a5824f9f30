/*
 * Picks the largest unit that keeps the number below 1024, up to TB, and returns the number and
 * the unit apart or joined by a space.
 */
package norrizo.dailydatausageapp.data_folder;

import java.util.Locale;

/**
 * Formats byte counts in binary units: 1,500 bytes is "1.46 KB", 3 MB is "3.00 MB".
 */
public class ByteFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static FormattedUsage format(long bytes) {
        if (bytes < 1024) {
            return new FormattedUsage(Long.toString(bytes), UNITS[0]);
        }
        double value = bytes;
        int unit = 0;
        // For 5,000,000 bytes the value goes 4882.81, then 4.77, and stops at MB. Past TB the loop
        // ends and the value stays above 1024.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device language.
        return new FormattedUsage(String.format(Locale.US, "%.2f", value), UNITS[unit]);
    }

    public static String formatBytes(long bytes) {
        FormattedUsage usage = format(bytes);
        return usage.getUsedText() + " " + usage.getUnitText();
    }
}
