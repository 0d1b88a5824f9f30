/*
 * Holds one app's usage as plain fields with getters and setters. It computes nothing, so every
 * value, the text forms included, is whatever the caller last set.
 */
package norrizo.dailydatausageapp.model;

import android.net.Uri;

/**
 * One installed app's data usage: its name, uid, package and icon, its total bytes with their
 * formatted text and share, and the bytes received and sent over Wi-Fi and each SIM.
 */
public class AppUsageModel {

    private String appName;
    /**
     * Kept apart from packageName, and the class does not check that the two belong together.
     */
    private int uid;
    private String packageName;
    private Uri icon;
    /**
     * Not tied to the per-network fields below, and setting them does not change this total.
     */
    private long bytes;
    /**
     * Not refreshed by setBytes, so callers must set it again whenever bytes changes.
     */
    private String formattedBytes;
    /**
     * Kept apart from percent, and neither setter updates the other.
     */
    private String percentText;
    private int percent;
    /**
     * Received and sent bytes per network. Any sums of these are left to the caller.
     */
    private long wifiRx;
    private long wifiTx;
    private long simOneRx;
    private long simOneTx;
    private long simTwoRx;
    private long simTwoTx;

    /**
     * Each field starts as null or 0 until its setter is called.
     */
    public AppUsageModel() {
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

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public String getFormattedBytes() {
        return formattedBytes;
    }

    public void setFormattedBytes(String formattedBytes) {
        this.formattedBytes = formattedBytes;
    }

    public String getPercentText() {
        return percentText;
    }

    public void setPercentText(String percentText) {
        this.percentText = percentText;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getWifiRx() {
        return wifiRx;
    }

    public void setWifiRx(long wifiRx) {
        this.wifiRx = wifiRx;
    }

    public long getWifiTx() {
        return wifiTx;
    }

    public void setWifiTx(long wifiTx) {
        this.wifiTx = wifiTx;
    }

    public long getSimOneRx() {
        return simOneRx;
    }

    public void setSimOneRx(long simOneRx) {
        this.simOneRx = simOneRx;
    }

    public long getSimOneTx() {
        return simOneTx;
    }

    public void setSimOneTx(long simOneTx) {
        this.simOneTx = simOneTx;
    }

    public long getSimTwoRx() {
        return simTwoRx;
    }

    public void setSimTwoRx(long simTwoRx) {
        this.simTwoRx = simTwoRx;
    }

    public long getSimTwoTx() {
        return simTwoTx;
    }

    public void setSimTwoTx(long simTwoTx) {
        this.simTwoTx = simTwoTx;
    }
}
