/*
 * Plain holder for one app's counted traffic. A caller sets the uid, names, icon and the two byte
 * deltas through setters after the no-argument constructor, and reads them back unchanged. Nothing
 * here is computed or checked.
 */
package norrizo.dailydatausageapp.model;

import android.net.Uri;

/**
 * One app's traffic counted against a stored baseline, for devices without NetworkStatsManager:
 * the bytes received and sent since the baseline was recorded.
 */
public class AppUsageRecord {

    /**
     * The uid whose traffic the deltas count; 0 until setUid is called.
     */
    private int uid;
    private String appName;
    private String packageName;
    private Uri icon;
    /**
     * Received bytes since the baseline; a long, so counts past Integer.MAX_VALUE (about 2 GB)
     * still fit.
     */
    private long rxDelta;
    /**
     * Sent bytes since the baseline, set independently of rxDelta, so no total is kept here.
     */
    private long txDelta;

    public AppUsageRecord() {
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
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

    public long getRxDelta() {
        return rxDelta;
    }

    public void setRxDelta(long rxDelta) {
        this.rxDelta = rxDelta;
    }

    public long getTxDelta() {
        return txDelta;
    }

    public void setTxDelta(long txDelta) {
        this.txDelta = txDelta;
    }
}
