/*
 * Holds one app's row for the background/foreground list. A caller fills every field through
 * setters and the list reads them back as they are. No conversion links the text fields to the
 * numeric progress, so the caller that sets percentage must also set a matching progress.
 */
package norrizo.dailydatausageapp.model;

import android.net.Uri;

/**
 * One app's row on the background / foreground screen. The usage values arrive already
 * formatted; percentage is the text shown and progress the bar value (0 to 100).
 */
public class BackgroundForegroundModel {

    private String appName;
    private int uid;
    private String packageName;
    private Uri icon;
    /**
     * Already-formatted text, not a byte count, so any sorting or summing by usage has to happen
     * before the value is put here.
     */
    private String backgroundUsage;
    private String foregroundUsage;
    /**
     * Display text only; it is never parsed, and the bar follows progress, not this.
     */
    private String percentage;
    /**
     * Bar value, 0 to 100 per the class comment; nothing here clamps an out-of-range value.
     */
    private int progress;

    public BackgroundForegroundModel() {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Uri getIcon() {
        return icon;
    }

    public void setIcon(Uri icon) {
        this.icon = icon;
    }

    public String getBackgroundUsage() {
        return backgroundUsage;
    }

    public void setBackgroundUsage(String backgroundUsage) {
        this.backgroundUsage = backgroundUsage;
    }

    public String getForegroundUsage() {
        return foregroundUsage;
    }

    public void setForegroundUsage(String foregroundUsage) {
        this.foregroundUsage = foregroundUsage;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
