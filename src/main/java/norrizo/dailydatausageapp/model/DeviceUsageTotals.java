package norrizo.dailydatausageapp.model;

/**
 * Received and sent bytes of the whole device on one network over one period.
 */
public class DeviceUsageTotals {

    private long rxBytes;
    private long txBytes;

    public DeviceUsageTotals() {
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }
}
