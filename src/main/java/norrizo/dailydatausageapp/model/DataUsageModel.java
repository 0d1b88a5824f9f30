package norrizo.dailydatausageapp.model;

/**
 * Bytes received and sent over Wi-Fi and each SIM during one period, titled by the period's label.
 * It is also stored as Gson JSON per period in the "DailyUsage", "WeeklyUsage", "MonthlyUsage" and
 * "YearlyUsage" preferences, so renaming a field orphans the stored data.
 */
public class DataUsageModel {

    private String title;
    private long wifiRx;
    private long wifiTx;
    private long simOneRx;
    private long simOneTx;
    private long simTwoRx;
    private long simTwoTx;

    public DataUsageModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
