package norrizo.dailydatausageapp.model;

/**
 * Bytes used over one period on Wi-Fi and on mobile data (both SIMs together), received and sent
 * added.
 */
public class MobileUsageModel {

    private long wifiUsage;
    private long mobileUsage;

    public MobileUsageModel() {
    }

    public long getWifiUsage() {
        return wifiUsage;
    }

    public void setWifiUsage(long wifiUsage) {
        this.wifiUsage = wifiUsage;
    }

    public long getMobileUsage() {
        return mobileUsage;
    }

    public void setMobileUsage(long mobileUsage) {
        this.mobileUsage = mobileUsage;
    }
}
