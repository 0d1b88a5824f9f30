/*
 * Carries one period's usage as ready-to-show strings. The caller formats every byte count, the
 * three totals included, before setting it, and readers get the strings back unchanged. Nothing
 * ties a total to its received and sent values, so whoever changes one must also set the matching
 * total.
 */
package norrizo.dailydatausageapp.model;

/**
 * One period's usage as display text: a title and the received, sent and total values for Wi-Fi
 * and each SIM, every value already formatted.
 */
public class DataUsageTextModel {

    /**
     * Period label shown as the heading of the row.
     */
    private String title;
    private String wifiRx;
    private String wifiTx;
    /**
     * Formatted sum of Wi-Fi received and sent. For example, 1800 B received and 300 B sent make
     * 2100 B, which the statistics test expects to see shown as 2.05 KB.
     */
    private String wifiTotal;
    private String simOneRx;
    private String simOneTx;
    /**
     * Formatted total for the first SIM, set separately from its received and sent strings.
     */
    private String simOneTotal;
    private String simTwoRx;
    private String simTwoTx;
    /**
     * Stays null unless set, so a single-SIM caller that skips the second SIM leaves all three
     * SIM-two fields null.
     */
    private String simTwoTotal;

    public DataUsageTextModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWifiRx() {
        return wifiRx;
    }

    public void setWifiRx(String wifiRx) {
        this.wifiRx = wifiRx;
    }

    public String getWifiTx() {
        return wifiTx;
    }

    public void setWifiTx(String wifiTx) {
        this.wifiTx = wifiTx;
    }

    public String getWifiTotal() {
        return wifiTotal;
    }

    public void setWifiTotal(String wifiTotal) {
        this.wifiTotal = wifiTotal;
    }

    public String getSimOneRx() {
        return simOneRx;
    }

    public void setSimOneRx(String simOneRx) {
        this.simOneRx = simOneRx;
    }

    public String getSimOneTx() {
        return simOneTx;
    }

    public void setSimOneTx(String simOneTx) {
        this.simOneTx = simOneTx;
    }

    public String getSimOneTotal() {
        return simOneTotal;
    }

    public void setSimOneTotal(String simOneTotal) {
        this.simOneTotal = simOneTotal;
    }

    public String getSimTwoRx() {
        return simTwoRx;
    }

    public void setSimTwoRx(String simTwoRx) {
        this.simTwoRx = simTwoRx;
    }

    public String getSimTwoTx() {
        return simTwoTx;
    }

    public void setSimTwoTx(String simTwoTx) {
        this.simTwoTx = simTwoTx;
    }

    public String getSimTwoTotal() {
        return simTwoTotal;
    }

    public void setSimTwoTotal(String simTwoTotal) {
        this.simTwoTotal = simTwoTotal;
    }
}
